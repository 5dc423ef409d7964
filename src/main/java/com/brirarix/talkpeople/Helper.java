/*
 * Builds the offer address from saved attribution data and opens People after a delay. The query
 * is a format string whose six placeholders take campaign, media_source, af_ad, af_adset, the
 * AppsFlyer uid and gaid, in that order.
 */
package com.brirarix.talkpeople;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;

public class Helper {
    public static final String url_main = "https://example.com/";

    public static String buildUrl(String baseUrl, String query, Context context) {
        SharedPreferences saved = PeopleApp.sharedPreferences;
        // A key that was never saved fills its slot with the text null.
        return baseUrl + String.format(query, saved.getString("campaign", "null"), saved.getString("media_source", "null"),
                saved.getString("af_ad", "null"), saved.getString("af_adset", "null"),
                AppsFlyerLib.getInstance().getAppsFlyerUID(context), saved.getString("gaid", "null"));
    }

    public static void openPeople(Activity activity, Context context) {
        // Posting to the main looper runs the start on the UI thread three seconds later, whatever
        // thread calls this.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            activity.startActivity(new Intent(context, People.class));
            activity.finish();
        }, 3000);
    }
}
