package hcw.huochewang.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.freight.server.FreightServer;

import com.lzy.okgo.OkGo;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.CheckBox;

import hcw.huochewang.net.activity.LoginActivity;
import hcw.huochewang.net.activity.MainActivity;
import hcw.huochewang.net.activity.Road4SendOutActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

/**
 * The server's replacement on a loopback port, one for the whole run, with the app pointed at it;
 * and what the tests do as a user would: wait for the app, type, tap.
 */
public final class TestServer {

    private static FreightServer server;

    private TestServer() {
    }

    public static synchronized FreightServer get() {
        if (server == null) {
            try {
                server = FreightServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("freight.server", server.url());
            System.setProperty("amap.rest", server.url());
        }
        return server;
    }

    /**
     * Runs the main looper, letting background work land, until the condition holds; a condition
     * that throws (the screen is between two states) does not hold yet.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (true) {
            Exception last = null;
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting", last);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's next request to the endpoint fails as a dropped connection does. */
    public static void failNext(String endpoint) throws Exception {
        AtomicBoolean armed = new AtomicBoolean(true);
        Interceptor drop = chain -> {
            if (chain.request().url().encodedPath().endsWith("/" + endpoint + ".ashx") && armed.getAndSet(false)) {
                throw new IOException("连接中断");
            }
            return chain.proceed(chain.request());
        };
        Field interceptors = OkHttpClient.class.getDeclaredField("interceptors");
        interceptors.setAccessible(true);
        interceptors.set(OkGo.getOkHttpClient(), Collections.singletonList(drop));
    }

    /** Lets queued work of the main looper run for a while. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The auth code that the server's log shows for the phone, the latest one. */
    public static String codeFor(String phone) {
        String code = null;
        Pattern pattern = Pattern.compile("SMS to " + phone + ": .* (\\d{6})");
        List<String> log = get().log();
        synchronized (log) {
            for (String line : log) {
                Matcher m = pattern.matcher(line);
                if (m.find()) {
                    code = m.group(1);
                }
            }
        }
        return code;
    }

    /** Registers a user through the server's endpoints, as another app would. */
    public static void registerUser(String phone, String password, String name, int type) throws Exception {
        OkHttpClient client = new OkHttpClient();
        post(client, "AuthCodeSend", new FormBody.Builder().add("phone", phone).build());
        post(client, "UserRegister", new FormBody.Builder().add("id", "id-" + phone).add("name", name)
                .add("loginCode", phone).add("loginPwd", password).add("authCode", codeFor(phone))
                .add("type", String.valueOf(type)).build());
    }

    /** Posts to an endpoint of the server as another app would; the answer must be a success. */
    public static String post(OkHttpClient client, String endpoint, FormBody body) throws Exception {
        Request request = new Request.Builder().url(get().url() + "App/" + endpoint + ".ashx").post(body).build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            String text = response.body().string();
            if (!text.contains("\"success\":true")) {
                throw new AssertionError(endpoint + ": " + text);
            }
            return text;
        }
    }

    /** The first list under the view. */
    public static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the entry of that name in the list. */
    public static void choose(ListView entries, String name) {
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (name.equals(entries.getAdapter().getItem(i))) {
                entries.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Picks an address in the selector of the screen that the tap started. */
    public static void pickAddress(Activity from, String... names) {
        Road4SendOutActivity pick = startNext(from, Road4SendOutActivity.class);
        settle();
        ListView entries = findList(pick.findViewById(R.id.fl_content));
        for (String name : names) {
            choose(entries, name);
        }
        if (!pick.isFinishing()) {
            throw new AssertionError("the address selector is still open");
        }
    }

    /** The row of a list at that position, laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The main screen of the last login, to pause and resume it. */
    public static ActivityController<MainActivity> mainScreen;

    /** The activity that the app asked Android to start next, started. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        return startNextController(from, type).get();
    }

    public static <T extends Activity> ActivityController<T> startNextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static int users;

    /**
     * ButterKnife ignores a click until the one before it has been handled on the main looper; a
     * test that ended in between would leave it ignoring them in the next test.
     */
    public static void clicksEnabled() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A phone number that no test has used yet. */
    public static synchronized String newPhone() {
        return String.format("135%08d", ++users * 7919 % 100000000);
    }

    /** A newly registered driver's phone; its password is "pw". */
    public static String newDriver(String name) throws Exception {
        String phone = newPhone();
        registerUser(phone, "pw", name, 4);
        return phone;
    }

    /** The login screen, launched as Android does from the manifest's launcher intent. */
    public static LoginActivity launch() {
        get();
        clicksEnabled();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (!LoginActivity.class.getName().equals(launcher.getComponent().getClassName())) {
            throw new AssertionError("the launcher is " + launcher.getComponent());
        }
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** Logs in from the app's start (agreement ticked) and returns the main screen. */
    public static MainActivity login(String phone, String password) {
        LoginActivity login = launch();
        type(login, R.id.et_name, phone);
        type(login, R.id.et_psd, password);
        ((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(true);
        tap(login, R.id.b_login);
        waitUntil(login::isFinishing);
        mainScreen = startNextController(login, MainActivity.class);
        settle();
        return mainScreen.get();
    }

    /** The view of the shown fragment of that class, among the activity's fragments and theirs. */
    public static View viewOf(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment found = find(activity.getSupportFragmentManager().getFragments(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        }
        return found.getView();
    }

    private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment;
            }
            Fragment child = find(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public static void waitForToast(String text) {
        try {
            waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\", the latest: " + ShadowToast.getTextOfLatestToast());
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Taps the view, and lets the main looper handle the tap. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
