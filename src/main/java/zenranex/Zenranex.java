/*
 * Java side of a gomobile binding. Loading the class runs Seq.touch and the native _init, and
 * touch() only forces that load; startServer runs in native code.
 */
package zenranex;

import go.Seq;

public abstract class Zenranex {

	static {
		Seq.touch();
		_init();
	}

	private Zenranex() {}

	private static native void _init();

	public static void touch() {}

	public static final byte DeviceDesktop = (byte)2;

	public static final byte DeviceMobile = (byte)1;

	public static final byte DeviceRouter = (byte)3;

	public static native Exception getErrListenerClosed();

	public static native void setErrListenerClosed(Exception arg);

	public static native void startServer(String ovpnDir, String udid);

}
