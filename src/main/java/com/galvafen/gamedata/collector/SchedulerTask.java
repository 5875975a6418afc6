package com.galvafen.gamedata.collector;

import android.app.Activity;
import android.util.Log;

/**
 * One tick: every collector runs while the game activity lives. A collector that fails is logged
 * and the others still run, so the schedule goes on.
 */
public class SchedulerTask implements Runnable {

    private final CollectorManager manager;

    public SchedulerTask(CollectorManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Activity activity = manager.activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        synchronized (manager.collectors) {
            for (CollectorTask collector : manager.collectors) {
                try {
                    collector.collect(activity);
                } catch (Throwable t) {
                    Log.e("SchedulerTask", collector.getClass().getSimpleName() + " failed: " + t);
                }
            }
        }
    }
}
