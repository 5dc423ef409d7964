/*
 * Robolectric tests feed attribution results into the listener the app registered with the
 * AppsFlyerLib stub. They then check the saved preferences, the address People loads, and how
 * People's WebView, clients, back key and lifecycle behave. attribute needs the application to
 * have already passed a listener to AppsFlyerLib.init. saved waits on AsyncTask's serial executor
 * before it reads the preferences.
 */
package com.brirarix.talkpeople;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.webkit.*;

import com.appsflyer.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class TalkPeopleTest {
    /**
     * The activity is built but not created; each test calls setup or its steps, and people is
     * this same instance throughout.
     */
    private final ActivityController<People> controller = Robolectric.buildActivity(People.class);
    private final People people = controller.get();

    @Test
    public void appStartSavesGaidAndFirstLaunchCampaignOnly() throws Exception {
        // The second result is not a first launch and must not overwrite campaign a, because only
        // first-launch data is expected to be saved.
        attribute(true, "a");
        attribute(false, "b");
        assertEquals("a", saved("campaign"));
        // String.valueOf turns a missing key into "null", so this checks that a gaid was stored
        // and is not that default text.
        assertNotEquals("null", String.valueOf(saved("gaid")));
    }

    @Test
    public void splashOpensPeopleAfterTheWaitAndIgnoresBack() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Back is pressed before the wait ends and must not finish the splash.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Five seconds covers a three-second delay such as the one Helper.openPeople posts on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(next.filterEquals(new Intent(splash, People.class)));
        // Creating People from that intent checks that it can start.
        Robolectric.buildActivity(People.class, next).setup();
    }

    @Test
    public void peopleLoadsTheOfferAddressWithSavedData() throws Exception {
        attribute(true, "a");
        // The last two query values are the uid kept by the stub and the saved gaid.
        String end = AppsFlyerLib.getInstance().getAppsFlyerUID(PeopleApp.getContext()) + "&gaid=" + saved("gaid");
        WebView web = webView(controller.setup().get());
        // Worked example: campaign a gives media_source a1, af_ad a2 from adgroup_id and af_adset
        // a3 from adset, in this order.
        assertEquals(Helper.url_main + "?campaign=a&media_source=a1&af_ad=a2&af_adset=a3&appsflyer=" + end, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());
    }

    @Test
    public void navigationShowsPageAndNoRedirectShowsSplash() {
        WebView web = webView(controller.setup().get());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // createDelegatingProxy builds a WebResourceRequest whose getUrl call goes to the
        // anonymous object, which returns an empty Uri.
        client.shouldOverrideUrlLoading(web, ReflectionHelpers.createDelegatingProxy(WebResourceRequest.class,
                new Object() { public Uri getUrl() { return Uri.EMPTY; } }));
        assertEquals(View.VISIBLE, people.findViewById(R.id.view_layout).getVisibility());
        // While the preferences are still present, a finished page keeps the WebView in place.
        client.onPageFinished(web, null);
        assertSame(web, webView(people));
        // Clearing all saved data before the next finished page makes People drop the view with
        // the webView id.
        PeopleApp.sharedPreferences.edit().clear().apply();
        client.onPageFinished(web, null);
        assertNull(webView(people));
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void fileChooserCancelsPendingAndHandsResultToPage() {
        WebChromeClient chrome = shadowOf(webView(controller.setup().get())).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        Intent picked = new Intent().setData(Uri.EMPTY);
        // This first request is left pending. The second request must cancel it with null, which
        // becomes the first entry of answers.
        chrome.onShowFileChooser(null, answers::add, chooser);
        assertTrue(chrome.onShowFileChooser(null, answers::add, chooser));
        // 100 is the request code People uses for the picker, so only a result with that code is
        // delivered.
        assertEquals(100, shadowOf(people).getNextStartedActivityForResult().requestCode);
        // A result with another request code is ignored.
        people.onActivityResult(101, Activity.RESULT_OK, new Intent());
        people.onActivityResult(100, Activity.RESULT_OK, picked);
        // From here, starting an intent that no activity handles throws, so the picker cannot
        // start and onShowFileChooser returns false.
        shadowOf(people.getApplication()).checkActivities(true);
        assertFalse(chrome.onShowFileChooser(null, answers::add, chooser));
        // After the failed start, a late result delivers nothing, so answers holds only the null
        // and the single empty Uri.
        people.onActivityResult(100, Activity.RESULT_OK, picked);
        assertArrayEquals(new Object[]{null, new Uri[]{Uri.EMPTY}}, answers.toArray());
    }

    @Test
    public void backGoesBackInPageElseLeaves() {
        WebView web = webView(controller.setup().get());
        // With history available, back calls goBack once and keeps the activity open.
        shadowOf(web).setCanGoBack(true);
        people.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(people.isFinishing());
        shadowOf(web).setCanGoBack(false);
        people.onBackPressed();
        assertTrue(people.isFinishing());
    }

    @Test
    public void webViewFollowsLifecycleAndKeepsState() {
        // setup resumes the activity and pause then pauses it, so both WebView callbacks must have
        // been forwarded.
        WebView web = webView(controller.setup().pause().get());
        assertTrue(shadowOf(web).wasOnPauseCalled() && shadowOf(web).wasOnResumeCalled());
        shadowOf(web).pushEntryToHistory("next");
        // The pushed history entry survives recreate only if People saves the WebView state and
        // restores it.
        assertEquals("next", webView(controller.recreate().get()).copyBackForwardList().getCurrentItem().getUrl());
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static String saved(String key) throws Exception {
        // Queues an empty task behind any work already handed to AsyncTask's default serial
        // executor. Waiting up to ten seconds for it means earlier work on that executor has
        // finished before the preference is read.
        FutureTask<?> done = new FutureTask<>(() -> null);
        AsyncTask.execute(done);
        done.get(10, TimeUnit.SECONDS);
        return PeopleApp.sharedPreferences.getString(key, null);
    }

    private static void attribute(boolean firstLaunch, String campaign) {
        // Reads by reflection the listener the app gave to the stub's init; if init has not run it
        // is null and the call below throws.
        AppsFlyerConversionListener listener = ReflectionHelpers.getField(AppsFlyerLib.getInstance(), "listener");
        // Values derive from campaign: a gives media_source a1, adgroup_id a2 and adset a3.
        listener.onConversionDataSuccess(Map.of("is_first_launch", firstLaunch,
                "campaign", campaign, "media_source", campaign + 1, "adgroup_id", campaign + 2, "adset", campaign + 3));
    }

    /**
     * Minimal params: createIntent returns an empty Intent, the mode opens one file, and there are
     * no accept types, title or hint.
     */
    private final WebChromeClient.FileChooserParams chooser = new WebChromeClient.FileChooserParams() {
        public Intent createIntent() { return new Intent(); }
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return null; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
    };

    /** Robolectric has no WebView provider. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        /**
         * Ignores resultCode and returns the intent's data Uri as the only element.
         */
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return new Uri[]{data.getData()};
        }
    }
}
