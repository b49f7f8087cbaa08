// Stand-in for gomobile's Seq runtime: loads the native library (stubs/native/zenranex.c) behind zenranex.Zenranex.
package go;

public class Seq {
    static { System.loadLibrary("gojni"); }

    public static void touch() {}
}
