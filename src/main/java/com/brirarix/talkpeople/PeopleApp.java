/*
 * Sets up push messaging and attribution at process start. It stores values in one preferences
 * file under keys that match the names in People's query template. The advertising ID is fetched
 * on a background thread and saved under gaid, or as the text "null" if the lookup throws. The
 * attribution listener writes the campaign fields only when the data marks a first launch.
 */
package com.brirarix.talkpeople;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.onesignal.OneSignal;

import java.util.Map;

public class PeopleApp extends Application {
    private static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    /**
     * Assigned in onCreate, so it is null for any code that runs before Application.onCreate.
     */
    public static SharedPreferences sharedPreferences;
    private static Context context;
    public static Context getContext() {
        return context;
    }

    @Override public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
        sharedPreferences = getSharedPreferences("com.appsflyer", MODE_PRIVATE);
        // getAdvertisingIdInfo blocks, so it runs off the main thread, and gaid may be stored
        // after the first activity has already started.
        AsyncTask.execute(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                sharedPreferences.edit().putString("gaid", adInfo.getId()).apply();
            } catch (Exception e) {
                sharedPreferences.edit().putString("gaid", "null").apply();
            }
        });
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override public void onConversionDataSuccess(Map<String, Object> conversionData)
            {
                Log.v("test_attr", conversionData.toString());
                // Only the first-launch conversion writes these keys, so later launches keep the
                // values from install.
                if ((Boolean) conversionData.get("is_first_launch")) {
                    // Concatenating with "" turns a missing key into the text "null" instead of a
                    // null string.
                    sharedPreferences.edit().putString("campaign", "" + conversionData.get("campaign")).apply();
                    sharedPreferences.edit().putString("media_source", "" + conversionData.get("media_source")).apply();
                    // af_ad is filled from the adgroup_id field.
                    sharedPreferences.edit().putString("af_ad", "" + conversionData.get("adgroup_id")).apply();
                    sharedPreferences.edit().putString("af_adset", "" + conversionData.get("adset")).apply();
                }
            }
            @Override public void onConversionDataFail(String errorMessage) {}
            @Override public void onAppOpenAttribution(Map<String, String> conversionData) {}
            @Override public void onAttributionFailure(String errorMessage) {}
        };
        AppsFlyerLib.getInstance().init(APPSFLYER_DEV_KEY, conversionListener, this);
        AppsFlyerLib.getInstance().startTracking(this);
    }
}
