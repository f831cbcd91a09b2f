/*
 * Robolectric tests for the splash and home activities: app start, push-notification routing, the
 * home buttons and the native-ad fallback. Each check starts an activity, acts on its views, and
 * reads the intents it launched, in order, from the application shadow. The ad classes expose
 * static failLoads flags that tests set and that are reset after each test.
 */
package com.jallera.cartoonartpicsphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.jallera.cartoon.art.pics.photo.editor.R;
import com.jallera.cartoonartpicsphotoeditor.neurallib.HomeActivity;
import com.jallera.cartoonartpicsphotoeditor.neurallib.SplashPage;
import com.jallera.cartoonartpicsphotoeditor.otherlib.Gallery_Main;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import zalnovio.CameraActivity;

/** App start, push taps, home buttons, home ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Store details prefix that rate and share links are expected to use, followed by the app's
     * package name.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=";
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();

    @After
    public void reset() {
        // The flags are static and outlive a test, so they are cleared to keep a failing-ads case
        // from leaking into the next test.
        NativeAd.failLoads = com.facebook.ads.AdView.failLoads = false;
    }

    private static Activity start(Class<? extends Activity> c) {
        // setup drives the activity from create through resume, and idling the main looper then
        // runs work it posted.
        Activity a = Robolectric.buildActivity(c).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private Intent next() {
        // Pops the next queued started-activity intent, so reads must follow the click order; null
        // means nothing more was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private static View byText(View v, String text) {
        // Depth-first search for a TextView whose text matches exactly; null if none does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void click(Activity a, String text) {
        // performClick returns true only when a click listener ran, so this also checks the button
        // is wired; a missing text fails with a NullPointerException.
        assertTrue(text, byText(a.getWindow().getDecorView(), text).performClick());
    }

    @Test
    public void appStartSetsUpServicesAndAsksPermissions() {
        // The log check and the opened handler rely on application start, which runs before the
        // test body.
        assertFalse(ShadowLog.getLogsForTag("Fabric").isEmpty());
        assertNotNull(OneSignal.openedHandler);
        SplashPage home = (SplashPage) start(SplashPage.class);
        // Camera and storage are requested together, camera first.
        assertArrayEquals(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertSame(home.showcaseContainer, home.bannerAdView.getParent());
    }

    // "" = data without customkey, null = no data
    private void tap(String key) throws Exception {
        OneSignal.openedHandler.notificationOpened(new OSNotificationOpenResult(
                key == null ? null : new JSONObject().put(key.isEmpty() ? "other" : "customkey", key)));
    }

    @Test
    public void pushKeysRoute() throws Exception {
        // A url- prefix is expected to open the store details page for the rest of the value over
        // https.
        tap("url-com.example.app");
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"), i.getData());
        // A web prefix opens the remainder of the value as given.
        tap("web http://127.0.0.1/page");
        assertEquals(Uri.parse("http://127.0.0.1/page"), next().getData());
        tap("camera");
        assertEquals(CameraActivity.class.getName(), next().getComponent().getClassName());
        tap("");
        tap(null);
        // One null after both taps shows that neither missing customkey nor missing data started
        // anything.
        assertNull(next());
    }

    @Test
    public void homeButtonsStartTheirIntents() {
        // Every check runs for both activity classes, with the class named in the first failure
        // message.
        for (Class<? extends Activity> c : new Class[]{SplashPage.class, HomeActivity.class}) {
            Activity home = start(c);
            assertEquals(1, ((ViewGroup) home.findViewById(R.id.plus_one_standard_button)).getChildCount());
            home.findViewById(R.id.lydownloads).performClick();
            assertEquals(c + "", Gallery_Main.class.getName(), next().getComponent().getClassName());
            click(home, "Feedback");
            // Feedback starts a wrapper intent, so the send intent is read from its EXTRA_INTENT.
            Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            click(home, "More apps");
            assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", next().getDataString());
            click(home, "Rate us");
            assertEquals(STORE + pkg, next().getDataString());
            click(home, "Share app");
            Intent share = next();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("Hey check out my app at: " + STORE + pkg, share.getStringExtra(Intent.EXTRA_TEXT));
            home.findViewById(R.id.lygallery).performClick();
            assertEquals(CameraActivity.class.getName(), next().getComponent().getClassName());
            // The camera button also finishes the home screen.
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void storeButtonsToastWhenNoStoreApp() {
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        // With activity checking on, starting an intent that nothing resolves throws, so rate and
        // share take their toast path.
        shadowOf(app).checkActivities(true);
        for (Class<? extends Activity> c : new Class[]{SplashPage.class, HomeActivity.class}) {
            Activity home = start(c);
            ShadowToast.reset();
            click(home, "Rate us");
            click(home, "Share app");
            // Both buttons show the same toast, so the count and the latest text are enough.
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals("Please Install Google Play Store!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void nativeAdLoadedOrFailedShowsOnPageOne() {
        for (Class<? extends Activity> c : new Class[]{SplashPage.class, HomeActivity.class}) {
            for (boolean fail : new boolean[]{false, true}) {
                // Each class runs once with loads succeeding and once with them failing.
                NativeAd.failLoads = com.facebook.ads.AdView.failLoads = fail;
                Activity home = start(c);
                String at = c.getSimpleName() + " fail=" + fail;
                // The pager is expected to open on page 1, where the ad views sit.
                assertEquals(at, 1, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
                ViewGroup page = home.findViewById(R.id.nativeAdContainer);
                ViewGroup express = home.findViewById(R.id.adView);
                if (fail) {
                    // On failure the express ad view is expected inside the native ad container,
                    // shown, with one child.
                    assertSame(at, page, express.getParent());
                    assertTrue(at, express.isShown());
                    assertEquals(at, 1, express.getChildCount());
                } else {
                    assertEquals(at, "Test ad", ((TextView) page.findViewById(R.id.nativeAdTitle)).getText());
                }
                if (c == SplashPage.class) {
                    View banner = home.findViewById(R.id.colmir_main_ad_id);
                    // Only the splash page has this banner; it shows when ads fail and is gone
                    // when they load.
                    assertEquals(at, fail ? View.VISIBLE : View.GONE, banner.getVisibility());
                }
            }
        }
    }
}
