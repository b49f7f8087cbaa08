/*
 * Runs on the WorkManager schedule set up in RunVpnLoader and starts RunVpnService with action
 * "w", which leads into the service's throttled sync branch.
 */
package run.vpn;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class RunVpnWorker extends Worker {
    public final Context context;

    public RunVpnWorker(final Context context, final WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public Result.Success doWork() {
        try {
            final Intent i = new Intent(context, RunVpnService.class);
            i.setAction("w");
            ContextCompat.startForegroundService(context, i);
        } catch (Exception ignored){}
        // Success is returned even when the start failed, so WorkManager does not retry before the
        // next period.
        return new Result.Success();
    }
}
