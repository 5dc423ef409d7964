// Stand-in for the AppsFlyer SDK: with no attribution server, every install is organic.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
    }

    /**
     * Reports every launch as organic at once on the calling thread, unlike the SDK, which waits
     * for its attribution server.
     */
    public void startTracking(Application application) {
        boolean firstLaunch = !install(application).contains("uid");
        getAppsFlyerUID(application);
        listener.onConversionDataSuccess(Map.of("af_status", "Organic", "is_first_launch", firstLaunch));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences install = install(context);
        if (!install.contains("uid")) {
            install.edit().putString("uid", UUID.randomUUID().toString()).apply();
        }
        return install.getString("uid", null);
    }

    private static SharedPreferences install(Context context) {
        return context.getSharedPreferences("appsflyer_install", Context.MODE_PRIVATE);
    }
}
