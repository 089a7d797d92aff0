/*
 * Runs the login and registration screens against the server's users table by typing a phone
 * number and clicking submit, then checks the toast, the next screen or the stored user row.
 * Replies arrive later than the click, so results are awaited with waitFor instead of being read
 * at once.
 */
package com.dravevel.android.emergentpro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.android.dravevel.emergent.R;
import com.dravevel.android.AppTest;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.common.GetUnique;
import com.dravevel.android.emergentpro.register.RegisterActivity;
import java.util.Map;
import org.junit.Test;

public class LoginActivityTest extends AppTest {

    /**
     * RegisterActivity is passed here too, which compiles only because it is a LoginActivity
     * subclass sharing these view ids.
     */
    private void submit(LoginActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.login_et_phone)).setText(phone);
        activity.findViewById(R.id.login_btn_submit).performClick();
    }

    private Map<String, String> user(String phone) {
        // Yields the first row with this phone, or null when there is none, in which case the
        // following get would throw.
        return server.table("users").stream().filter(u -> phone.equals(u.get("phone"))).findFirst().orElse(null);
    }

    @Test
    public void approvedPhoneWithThisDeviceOpensHome() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        submit(login, "13800000001");
        waitFor("home", login::isFinishing);
        assertEquals(TabMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // After login, the row's mac field must equal the identifier GetUnique computes for this
        // device.
        assertEquals(GetUnique.GetUnique(login), user("13800000001").get("mac"));
    }

    @Test
    public void replyDecidesWaitOrToast() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        submit(login, "123");
        // The 11-digit check happens locally: "123" produces the toast at once, with no wait.
        assertEquals("请输入11位正确有效的手机号码！", lastToast());
        submit(login, "13800000003");
        waitFor("under review", () -> "审核中".equals(lastToast()));
        submit(login, "13911112222");
        waitFor("registered", () -> "注册成功请等待审核...".equals(lastToast()));
        // An unknown phone is registered on the spot with status "2", and the screen stays open.
        assertEquals("2", user("13911112222").get("status"));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void registrationRegistersTheDeviceFromTheSplash() {
        // The device id comes from the macstr extra instead of being computed on this screen.
        RegisterActivity register = start(RegisterActivity.class, new Intent().putExtra("macstr", "device-from-splash"));
        assertEquals("注册", title(register));
        submit(register, "13922223333");
        waitFor("registered", () -> "注册成功请等待审核...".equals(lastToast()));
        assertEquals("device-from-splash", user("13922223333").get("mac"));
    }
}
