// Stand-in for the Android device that hosts the app: Robolectric plays the device here.
// It starts the server stand-in, points Config.BASEURL at it, launches SplashActivity as the
// launcher would, answers the phone dialog as a user does, waits out the 3 s welcome page and
// shows the home screen: it prints the grid's names and writes target/home.png.
// Run it with: mvn -B test -Dtest=StartApp   (its name keeps it out of the plain test run)
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.TourServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /** An approved user of the stand-in's data (stubs/server/data.tsv, section [users]). */
    private static final String PHONE = System.getProperty("phone", "13800000001");

    @Test
    public void start() throws Exception {
        TourServer server = TourServer.start();
        com.branezo.tourist.Config.BASEURL = server.baseUrl();
        System.out.println("server stand-in: " + server.baseUrl());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = null;
        for (int i = 0; i < 500 && dialog == null && !splash.isFinishing(); i++) {
            idle(20);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        if (dialog != null) {
            System.out.println("device check: unknown device, phone dialog; typing " + PHONE);
            ((EditText) shadowOf(dialog).getView()).setText(PHONE);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            idle(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null && splash.isFinishing()) {
                break;
            }
        }
        if (next == null) {
            throw new AssertionError("the app closed: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("device check passed: after the 3 s welcome page the home screen opens");
        TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        GridView grid = (GridView) home.findViewById(com.android.dravevel.emergent.R.id.main_gv);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(i == 0 ? "" : "  ").append(grid.getAdapter().getItem(i));
        }
        System.out.println("home screen: " + names);

        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
    }
}
