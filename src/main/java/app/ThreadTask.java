package app;

import run.vpn.RunVpnService;
import zenranex.Zenranex;

/**
 * The service's long-running thread: the native server, with the app's files dir and client id.
 */
public final class ThreadTask implements Runnable {
    public final RunVpnService service;

    public ThreadTask(int id, RunVpnService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The call blocks for as long as the server runs, so it must stay off the main thread.
        Zenranex.startServer(service.getFilesDir().getAbsolutePath(), service.preferences.getClientId());
    }
}
