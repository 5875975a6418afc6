/*
 * Keeps the application context and the game's config in one shared instance and starts the data
 * collectors. init must run first, because until then both getters return null.
 */
package com.galvafen.gamedata;

import android.app.Activity;
import android.content.Context;

import com.galvafen.gamedata.collector.CollectorManager;
import com.galvafen.sdk.common.GalvaFenGameConfig;

/**
 * The SDK's data part: keeps the app context and the game's config, and starts the collectors.
 */
public class GalvaFenGameData {

    private static GalvaFenGameData instance;

    private Context context;
    private GalvaFenGameConfig configParams;

    /**
     * Created on the first call, and every later call returns that same object.
     */
    public static GalvaFenGameData getInstance() {
        if (instance == null) {
            instance = new GalvaFenGameData();
        }
        return instance;
    }

    public void init(Activity activity, GalvaFenGameConfig config) {
        // This keeps the application context rather than the activity, so holding it does not keep
        // the activity alive.
        this.context = activity.getApplicationContext();
        this.configParams = config;
        CollectorManager.getInstance().init(activity);
        CollectorManager.getInstance().startScheduler();
    }

    public Context getContext() {
        return context;
    }

    public GalvaFenGameConfig getConfigParams() {
        return configParams;
    }
}
