/*
 * Drives the splash screen's device check against the test server. The id from GetUnique is
 * matched to a user row's mac field, and the reply leads to home, login, registration, a phone
 * prompt, or a toast followed by finishing. Phone answers go through an AlertDialog with an
 * EditText, and the main looper is then idled so the click's work runs. The reply comes from a
 * background thread and starts the timed welcome page, so waiting for the next screen moves the
 * Robolectric clock in steps. Tests edit user rows and the static SplashActivity.propertiesmap,
 * and where those writes fall relative to launch matters.
 */
package com.dravevel.android.emergentpro.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import com.dravevel.android.AppTest;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.common.GetUnique;
import com.dravevel.android.emergentpro.login.LoginActivity;
import com.dravevel.android.emergentpro.register.RegisterActivity;
import java.time.Duration;
import java.util.Map;
import java.util.stream.IntStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import z.com.basic.SpFile;

public class SplashActivityTest extends AppTest {

    private SplashActivity launch() {
        // setup runs create, start and resume, so the device check has already been sent when this
        // returns.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    private String deviceId() {
        // This is the same id the activity sends, so tests can plant it in a user row's mac or
        // look for it after linking.
        return GetUnique.GetUnique(RuntimeEnvironment.getApplication());
    }

    /** Types a phone into the phone dialog and confirms it. */
    private void answerPhone(String phone) {
        // The dialog appears only once the check's reply reports an unknown device, hence the
        // wait.
        waitFor("phone dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = (EditText) shadowOf(dialog).getView();
        edit.setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so the caller's assertions see its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The 3 s welcome page counts from the check's reply, which comes from a background thread: the clock moves on while waiting. */
    private static boolean nextStartedAfterWelcome(SplashActivity splash) {
        // The clock moves only while waitFor polls, 100 ms each time, so a 3000 ms welcome takes
        // about 30 polls after the reply starts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(splash).peekNextStartedActivity() != null;
    }

    @Test
    public void approvedPhoneLinksDeviceAndOpensHomeWithCachesFilled() {
        SplashActivity splash = launch();
        answerPhone("13800000001");
        // Linking is checked on the server: some user row must now hold this device id as its mac.
        waitFor("device linked", () -> server.table("users").stream().anyMatch(u -> deviceId().equals(u.get("mac"))));
        waitFor("home", () -> nextStartedAfterWelcome(splash));
        // scenics and types1 to types9 fill from separate loads; if any of the nine is still
        // empty, the wait goes on.
        waitFor("caches", () -> !SpFile.getString("scenics").isEmpty() && IntStream.rangeClosed(1, 9).noneMatch(n -> SpFile.getString("types" + n).isEmpty()));
        Intent home = nextStarted(splash);
        assertEquals(TabMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(SpFile.getString("cities").contains("雨城区"));
        assertTrue(SpFile.getString("vediocitys").contains("region"));
        // the linked device now passes the check by itself
        SplashActivity again = launch();
        waitFor("home again", () -> nextStartedAfterWelcome(again));
    }

    @Test
    public void newPhoneRegistersUnderReviewAndCloses() {
        SplashActivity splash = launch();
        answerPhone("13900001111");
        waitFor("closed", splash::isFinishing);
        assertEquals("注册成功请等待审核...", lastToast());
        // The phone gets a new user row with status "2", the state that matches the review toast.
        Map<String, String> user = server.table("users").stream().filter(u -> "13900001111".equals(u.get("phone"))).findFirst().get();
        assertEquals("2", user.get("status"));
        assertNull(nextStarted(splash));
    }

    @Test
    public void deviceUnderReviewDisabledOrUncheckedGetsItsToastAndCloses() {
        // Giving this row the device id makes the check return it, and its state produces the
        // review toast.
        server.table("users").get(2).put("mac", deviceId());
        SplashActivity splash = launch();
        waitFor("closed", splash::isFinishing);
        assertEquals("审核中，请等待审核后再登录", lastToast());

        // Clearing row 2 before marking row 3 leaves only one row matching the device.
        server.table("users").get(2).put("mac", "");
        server.table("users").get(3).put("mac", deviceId());
        SplashActivity disabled = launch();
        waitFor("closed", disabled::isFinishing);
        assertEquals("您的账号暂未启用", lastToast());

        // With no active network the check cannot be sent, and the screen shows the submit-failure
        // toast instead.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity offline = launch();
        waitFor("closed", offline::isFinishing);
        assertEquals("数据提交失败，请稍后再试！", lastToast());
    }

    @Test
    public void settingsRouteToLoginOrRegistration() {
        server.table("users").get(1).put("mac", deviceId());
        SplashActivity splash = launch();
        // This write comes after launch yet still routes to login, so the flag is read when the
        // reply is handled, not at start.
        SplashActivity.propertiesmap.put("isLogin", "1");
        waitFor("login", () -> nextStartedAfterWelcome(splash));
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        server.table("users").get(1).put("mac", "");
        // Declared outside the lock and assigned once inside it, so it stays effectively final and
        // the lambda below may use it.
        SplashActivity unknown;
        synchronized (server) { // the server answers the device check only after the setting is changed
            unknown = launch();
            SplashActivity.propertiesmap.put("isPhoneRegiest", "1");
        }
        waitFor("registration", () -> shadowOf(unknown).peekNextStartedActivity() != null);
        Intent register = nextStarted(unknown);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The registration screen receives the device id as macstr.
        assertEquals(deviceId(), register.getStringExtra("macstr"));
    }

    @Test
    public void phoneOfWrongLengthIsRefused() {
        SplashActivity splash = launch();
        // Seven digits are rejected with a toast, and the splash screen stays open for another
        // try.
        answerPhone("1380000");
        assertEquals("请输入11位正确有效的手机号码！", lastToast());
        assertFalse(splash.isFinishing());
        assertNotNull(splash);
    }
}
