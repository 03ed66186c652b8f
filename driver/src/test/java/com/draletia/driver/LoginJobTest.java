package com.draletia.driver;

import static com.draletia.driver.TestServer.tap;
import static com.draletia.driver.TestServer.type;
import static com.draletia.driver.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draletia.driver.activity.LoginActivity;
import com.draletia.driver.activity.MainActivity;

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
        TestServer.registerUser("13600000002", "pw1", "王师傅", 4);
        LoginActivity login = launch();
        type(login, R.id.et_name, "13600000002");
        type(login, R.id.et_psd, "pw1");
        tap(login, R.id.b_login);
        waitUntil(() -> login.isFinishing());
        MainActivity main = TestServer.startNext(login, MainActivity.class);
        assertTrue(main.findViewById(R.id.rv_supply) != null);
    }
}
