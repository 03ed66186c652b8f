/*
 * Drives the driver app's login screen under Robolectric against the shared TestServer: the update
 * offer on launch, login and its refusals, registration, password recovery with its code
 * countdown, and the two agreement links. Each test launches LoginActivity, types into fields by
 * id, taps views and then waits for a toast, a dialog or a view's text. Register and recovery are
 * reached by links on the same LoginActivity, and the title text shows which form is up. The
 * version test changes the server's advertised version and restores it in finally, because
 * sameVersionOffersNothing expects no dialog.
 */
package hcw.huochewang.net;

import static hcw.huochewang.net.TestServer.launch;
import static hcw.huochewang.net.TestServer.tap;
import static hcw.huochewang.net.TestServer.type;
import static hcw.huochewang.net.TestServer.waitForToast;
import static hcw.huochewang.net.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import hcw.huochewang.net.activity.LoginActivity;
import hcw.huochewang.net.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 to 4: the version check, log in, register, find password. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Reads a TextView's current text by id; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // Raising the advertised version above 1.0 is what makes the launch offer an update;
        // finally puts 1.0 back so no other test sees a dialog.
        TestServer.get().version().addProperty("versionDriver", "1.1");
        try {
            LoginActivity login = launch();
            // The dialog comes up only after the version answer arrives, so the test waits before
            // reading its message.
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("版本号：1.1"));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Accepting starts the download, and the install intent is read only once a started
            // activity shows up.
            waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            Intent install = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The package goes to the installer as a content URI under the app's FileProvider
            // authority, not as a file path.
            assertEquals("hcw.huochewang.net.widget.MyFileProvider", install.getData().getAuthority());
            File apk = new File(android.os.Environment.getExternalStorageDirectory(), "zybDriver/driver-1.0.apk");
            // A non-empty file shows the download was actually written, not just begun.
            assertTrue(apk.length() > 0);
        } finally {
            TestServer.get().version().addProperty("versionDriver", "1.0");
        }
    }

    @Test
    public void sameVersionOffersNothing() {
        launch();
        // settle lets pending work finish, so a null here means no dialog at all rather than a
        // check that has not answered yet.
        TestServer.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void driverLoginIsRememberedAndOpensMain() throws Exception {
        String phone = TestServer.newDriver("钱师傅");
        MainActivity main = TestServer.login(phone, "pw");
        assertTrue(main.findViewById(R.id.rv_supply).isShown());
        assertEquals("钱师傅", MyApplication.getGlobalUserBean().user.name);
        // A second launch shows the remembered phone in the name field, while the password field
        // stays empty.
        LoginActivity again = launch();
        assertEquals(phone, text(again, R.id.et_name));
        assertEquals("the password is not kept", "", text(again, R.id.et_psd));
    }

    @Test
    public void loginRefusals() throws Exception {
        LoginActivity login = launch();
        CheckBox agree = login.findViewById(R.id.agree_checkbox);
        // The agreement box is still unchecked, so the first try is refused for that before the
        // fields themselves are checked.
        type(login, R.id.et_name, "13900000001");
        type(login, R.id.et_psd, "123456");
        tap(login, R.id.b_login);
        waitForToast("尚未勾选同意协议！");
        agree.setChecked(true);

        type(login, R.id.et_name, "");
        tap(login, R.id.b_login);
        waitForToast("登录账号不能为空.");
        type(login, R.id.et_name, "13900000001");
        type(login, R.id.et_psd, "");
        tap(login, R.id.b_login);
        waitForToast("密码不能为空.");

        type(login, R.id.et_psd, "wrong");
        tap(login, R.id.b_login);
        waitForToast("密码错误");

        // 13800000001 is the number the supply tests dial for an offer's owner, so this is a known
        // account that is not a driver.
        type(login, R.id.et_name, "13800000001");
        type(login, R.id.et_psd, "123456");
        tap(login, R.id.b_login);
        waitForToast("请使用司机账号登录");
        // A refused login leaves the screen open and starts no other activity.
        assertTrue(!login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerWithTheCodeSentThenLogIn() {
        LoginActivity login = launch();
        tap(login, R.id.tv_register);
        TestServer.settle();
        assertEquals("注册", text(login, R.id.tv_title));
        String phone = TestServer.newPhone();
        type(login, R.id.et_name, phone);
        // With a phone typed, the code button is enabled; once tapped it shows a countdown
        // beginning 已发送( and stays disabled.
        assertTrue(login.findViewById(R.id.tv_code).isEnabled());
        tap(login, R.id.tv_code);
        waitUntil(() -> text(login, R.id.tv_code).startsWith("已发送("));
        assertTrue(!login.findViewById(R.id.tv_code).isEnabled());

        type(login, R.id.et_nickname, "孙师傅");
        // Picks a code sure to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(login, R.id.et_code, "000000".equals(TestServer.codeFor(phone)) ? "111111" : "000000");
        type(login, R.id.et_psd, "secret");
        type(login, R.id.et_confirm_psd, "secret");
        tap(login, R.id.b_register);
        waitForToast("验证码错误");

        type(login, R.id.et_code, TestServer.codeFor(phone));
        tap(login, R.id.b_register);
        waitForToast("注册成功");
        waitUntil(() -> "登录".equals(text(login, R.id.tv_title)));

        MainActivity main = TestServer.login(phone, "secret");
        assertEquals("孙师傅", MyApplication.getGlobalUserBean().user.name);
        assertTrue(main.findViewById(R.id.rv_supply).isShown());
    }

    @Test
    public void leavingDuringTheCodeCountdownStopsIt() throws Exception {
        // Errors that reach RxJava's global handler are collected instead of thrown, so the final
        // assert can demand that there were none.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            LoginActivity login = launch();
            // The same steps run on both the register and the recovery forms, since each starts
            // its own countdown.
            for (int screen : new int[]{R.id.tv_register, R.id.tv_forget_psd}) {
                tap(login, screen);
                TestServer.settle();
                type(login, R.id.et_name, TestServer.newPhone());
                tap(login, R.id.tv_code);
                waitUntil(() -> text(login, R.id.tv_code).startsWith("已发送("));
                tap(login, R.id.iv_back);
                // Wall-clock time passes after leaving, so a countdown still running would fire
                // against a form that is gone.
                Thread.sleep(1500);
                TestServer.settle();
                assertEquals("登录", text(login, R.id.tv_title));
            }
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            // Restores RxJava's default error handling even when the test fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void findPasswordSetsTheNewOne() throws Exception {
        String phone = TestServer.newDriver("周师傅");
        LoginActivity login = launch();
        tap(login, R.id.tv_forget_psd);
        TestServer.settle();
        type(login, R.id.et_name, phone);
        tap(login, R.id.tv_code);
        waitUntil(() -> text(login, R.id.tv_code).startsWith("已发送("));
        type(login, R.id.et_code, TestServer.codeFor(phone));
        type(login, R.id.et_psd, "newpw");
        // Mismatched confirmation first; only a matching pair succeeds and returns to the login
        // form.
        type(login, R.id.et_confirm_psd, "other");
        tap(login, R.id.b_edit);
        waitForToast("两次密码不一致.");
        type(login, R.id.et_confirm_psd, "newpw");
        tap(login, R.id.b_edit);
        waitForToast("找回密码成功.");
        waitUntil(() -> "登录".equals(text(login, R.id.tv_title)));

        type(login, R.id.et_name, phone);
        // The old password must now be refused, and the new one must log in.
        type(login, R.id.et_psd, "pw");
        ((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(true);
        tap(login, R.id.b_login);
        waitForToast("密码错误");
        TestServer.login(phone, "newpw");
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity login = launch();
        // Each link starts a view intent carrying its page's address; getNextStartedActivity
        // consumes them in order.
        tap(login, R.id.tv_agree);
        assertEquals("http://freight.example/yszc.html", shadowOf(login).getNextStartedActivity().getDataString());
        tap(login, R.id.tv_service_agree);
        assertEquals("http://freight.example/yhxy.html", shadowOf(login).getNextStartedActivity().getDataString());
    }
}
