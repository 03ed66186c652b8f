package hcw.huochewang.net;

import static hcw.huochewang.net.TestServer.tap;
import static hcw.huochewang.net.TestServer.type;
import static hcw.huochewang.net.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import hcw.huochewang.net.activity.LoginActivity;
import hcw.huochewang.net.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    private LoginActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @Test
    public void driverLogsInAndMainOpens() throws Exception {
        TestServer.registerUser("13600000001", "pw1", "王师傅", 4);
        LoginActivity login = launch();
        type(login, R.id.et_name, "13600000001");
        type(login, R.id.et_psd, "pw1");
        ((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(true);
        tap(login, R.id.b_login);
        waitUntil(() -> login.isFinishing());
        MainActivity main = TestServer.startNext(login, MainActivity.class);
        assertTrue(main.findViewById(R.id.rv_supply) != null);
    }
}
