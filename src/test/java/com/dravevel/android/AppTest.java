/*
 * Abstract Robolectric base that, before every test, starts a TourServer, points the static
 * Config.BASEURL at it and loads the main properties into SplashActivity.propertiesmap. Subclasses
 * drive activities with the start, nextStarted, text, pick and layout helpers. Network replies
 * arrive through the main looper, so tests call waitFor, which repeatedly idles that looper until
 * a condition holds. fillCaches builds on waitFor to make city, video-city and type lists
 * available in SpFile before tests that read them.
 */
package com.dravevel.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import com.android.dravevel.emergent.R;
import com.branezo.tourist.Config;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.TourServer;
import z.com.basic.SpFile;

/** Base of the app's tests: the server stand-in, the settings SplashActivity reads, and waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TourServer server;

    @Before
    public void startServer() {
        server = TourServer.start();
        server.reset();
        // BASEURL is static and is set before any request is made in the test, so every request
        // targets this test's server.
        Config.BASEURL = server.baseUrl();
        // The map is static; assigning it before each test gives code that reads it the properties
        // from the app's resources, whatever test ran earlier.
        SplashActivity.propertiesmap = Common.readMainProperties(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (replies come from background threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock deadline of 15 seconds from the first call; the condition is still checked
        // once more after each idle before the deadline is tested.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task queued on the main looper, so callbacks posted from background
            // threads are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                // A short pause between polls lets background threads make progress instead of
                // spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Fills the caches that SplashActivity's skipPage fills (cities, types, video cities). */
    protected void fillCaches() {
        // The requests are started together with null context and listeners, and completion is
        // judged only by the SpFile keys becoming non-empty.
        RequestData.getCitys(null, null);
        RequestData.getVedioCity(null);
        // Type lists 1 to 9 are requested separately, and the wait below checks the same range
        // through each key "types" + n.
        for (int n = 1; n <= 9; n++) {
            RequestData.getTypes(null, n, null);
        }
        waitFor("caches", () -> !SpFile.getString("cities").isEmpty() && !SpFile.getString("vediocitys").isEmpty()
                && IntStream.rangeClosed(1, 9).noneMatch(n -> SpFile.getString("types" + n).isEmpty()));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through creation, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the next started intent off the shadow's queue, so consecutive calls see
        // consecutive launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        // Throws a ClassCastException if the view with that id is not a TextView.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String title(Activity activity) {
        return text(activity, R.id.base_tv_title);
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Opens a filter's dialog and picks the entry with that name. */
    protected static void pick(Activity activity, int filterId, String name) {
        // The dialog is read right after the click, so this relies on the click showing its dialog
        // synchronously.
        activity.findViewById(filterId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by equals against the name, and every matching position is
            // clicked, not only the first.
            if (name.equals(items.getItem(i))) {
                dialog.getListView().performItemClick(null, i, i);
            }
        }
    }

    /** Lays a list out at a phone size, so its rows exist. */
    protected static void layout(ViewGroup view) {
        // Measure must come before layout; the exact 720 by 2400 size gives the list room to
        // create its rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 2400);
    }
}
