/*
 * Application subclass that sets up the app-wide libraries once, when the process starts. It
 * exposes two static handles: the application Context and the last resumed ZActivity. The
 * lifecycle callback registered in onCreate keeps that activity handle current. Only the resumed
 * and destroyed hooks do anything.
 */
package com.braledor.traffic.haikou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.braledor.traffic.haikou.kit.NotificationHelper;

import org.litepal.LitePal;

import xuqk.github.zlibrary.ZLibrary;
import xuqk.github.zlibrary.baseui.ZActivity;

public class App extends Application {

    /**
     * Set at the start of onCreate, so getContext returns null only if it is called before the
     * Application is created.
     */
    private static App sInstance;

    /**
     * The activity in front, kept while it is resumed.
     */
    private static ZActivity sCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ZLibrary.init(this);
        LitePal.initialize(this);
        NotificationHelper.createDefaultChannel();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Other activity types are not tracked, so the field keeps the last ZActivity even
                // while another kind of activity is in front.
                if (activity instanceof ZActivity) {
                    sCurrentActivity = (ZActivity) activity;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one held, so destroying an
                // activity in the background leaves the current one in place.
                if (sCurrentActivity == activity) {
                    sCurrentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Context getContext() {
        return sInstance;
    }

    public static ZActivity getCurrentActivity() {
        return sCurrentActivity;
    }
}
