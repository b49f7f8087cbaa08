package run.vpn;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.ServiceLauncher;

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
            ServiceLauncher.start(context, i);
        } catch (Exception igored){}
        return new Result.Success();
    }
}
