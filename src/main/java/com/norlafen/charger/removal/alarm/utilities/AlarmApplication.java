package com.norlafen.charger.removal.alarm.utilities;

import android.app.Application;

/**
 * The application class named in the manifest. It creates the AppOpenManager, which follows the
 * activities from then on.
 */
public class AlarmApplication extends Application {

    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
