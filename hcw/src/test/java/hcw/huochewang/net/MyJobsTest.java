/*
 * Robolectric tests for the my tab and the screens it opens; each starts from start(name), which
 * registers a driver, logs in and switches to the tab. The tests tap and type, wait for toasts,
 * and confirm results either on screen after pausing and resuming the main screen, or straight
 * from the server through UserLoad, ContactsList or the server log. They cover profile and
 * password edits, contacts with verification codes, messages and about pages, the home address,
 * identity photos and review states, logout, and the help and message pages.
 */
package hcw.huochewang.net;

import static hcw.huochewang.net.TestServer.click;
import static hcw.huochewang.net.TestServer.post;
import static hcw.huochewang.net.TestServer.row;
import static hcw.huochewang.net.TestServer.settle;
import static hcw.huochewang.net.TestServer.startNext;
import static hcw.huochewang.net.TestServer.tap;
import static hcw.huochewang.net.TestServer.type;
import static hcw.huochewang.net.TestServer.waitForToast;
import static hcw.huochewang.net.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import hcw.huochewang.net.activity.AboutActivity;
import hcw.huochewang.net.activity.AddressActivity;
import hcw.huochewang.net.activity.AuthIdentityActivity;
import hcw.huochewang.net.activity.HelpActivity;
import hcw.huochewang.net.activity.LoginActivity;
import hcw.huochewang.net.activity.MainActivity;
import hcw.huochewang.net.activity.Road4AccountActivity;
import hcw.huochewang.net.activity.Road4SendOutActivity;
import hcw.huochewang.net.activity.ServiceDetailActivity;
import hcw.huochewang.net.activity.SystemMsgActivty;
import hcw.huochewang.net.activity.WordsActivity;
import hcw.huochewang.net.fragment.MyFragment;
import hcw.huochewang.net.fragment.SendOutFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11 to 17: the My tab. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    /**
     * Used to query or change server data directly, bypassing the app's screens.
     */
    private final OkHttpClient http = new OkHttpClient();
    private String phone;
    private MainActivity main;
    /**
     * Root view of MyFragment, fetched after the tab switch; start must run before any test step
     * that uses it or main.
     */
    private View my;

    private void start(String name) throws Exception {
        phone = TestServer.newDriver(name);
        main = TestServer.login(phone, "pw");
        tap(main, R.id.rb_tab_my);
        settle();
        my = TestServer.viewOf(main, MyFragment.class);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the UserLoad response text for this driver; tests match substrings or pull fields
     * out with a regex.
     */
    private String user() throws Exception {
        return post(http, "UserLoad", new FormBody.Builder().add("id", "id-" + phone).build());
    }

    @Test
    public void profileAndAccount() throws Exception {
        start("林师傅");
        assertEquals("林师傅", text(my, R.id.tv_name));
        // A new driver starts unverified, so the auth entry shows the prompt to verify.
        assertEquals("马上认证", text(my, R.id.tv_auth));

        click(my.findViewById(R.id.tv_user_data));
        Road4AccountActivity account = startNext(main, Road4AccountActivity.class);
        assertEquals("账号管理", text(account.getWindow().getDecorView(), R.id.tv_title));
        tap(account, R.id.tv_edit_data);
        Road4AccountActivity data = startNext(account, Road4AccountActivity.class);
        assertEquals("林师傅", text(data.getWindow().getDecorView(), R.id.et_name));
        type(data, R.id.et_name, "林大师傅");
        tap(data, R.id.b_edit);
        waitForToast("修改成功");
        // The edit screen finishes itself once the server accepts the name.
        assertTrue(data.isFinishing());
        // Pausing and resuming the main screen gives MyFragment a chance to reload the profile;
        // the wait then shows the new name arrived.
        TestServer.mainScreen.pause().resume();
        waitUntil(() -> "林大师傅".equals(text(my, R.id.tv_name)));

        // Three attempts: a mismatched confirmation, then a wrong old password with a matching
        // confirmation, then a correct one, each with its own toast.
        tap(account, R.id.tv_edit_psd);
        Road4AccountActivity psd = startNext(account, Road4AccountActivity.class);
        assertEquals("修改登录密码", text(psd.getWindow().getDecorView(), R.id.tv_title));
        type(psd, R.id.et_old, "pw");
        type(psd, R.id.et_psd, "pw2");
        type(psd, R.id.et_confirm_psd, "pw3");
        tap(psd, R.id.b_edit);
        waitForToast("登录密码两次输入不一致！");
        type(psd, R.id.et_old, "bad");
        type(psd, R.id.et_confirm_psd, "pw2");
        tap(psd, R.id.b_edit);
        waitForToast("原登录密码错误");
        type(psd, R.id.et_old, "pw");
        tap(psd, R.id.b_edit);
        waitForToast("修改登录密码成功");
        // Logging in with the new password shows that the change reached the server.
        TestServer.login(phone, "pw2");
    }

    /**
     * Covers the contact screens: a countdown left mid-way, adding a default contact with a backup
     * phone, refusing to delete the default, and picking the contact on the send-out form.
     */
    @Test
    public void contactsAddedDeletedAndChosenForABill() throws Exception {
        start("何师傅");
        click(my.findViewById(R.id.tv_contacts));
        ActivityController<Road4SendOutActivity> contacts = TestServer.startNextController(main, Road4SendOutActivity.class);
        Road4SendOutActivity list = contacts.get();
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver are collected instead of thrown, so a timer firing after
        // the screen is gone shows up in the list.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            tap(list, R.id.b_add_contacts);
            ActivityController<Road4SendOutActivity> left = TestServer.startNextController(list, Road4SendOutActivity.class);
            type(left.get(), R.id.et_phone, TestServer.newPhone());
            tap(left.get(), R.id.tv_code);
            waitUntil(() -> text(left.get().getWindow().getDecorView(), R.id.tv_code).startsWith("已发送("));
            // Destroys the add screen while its code countdown is still running.
            left.pause().stop().destroy();
            // Real time passes so that at least one countdown tick would fire after destruction.
            Thread.sleep(1500);
            settle();
            assertEquals("leaving during the countdown stops it", new ArrayList<Throwable>(), crashes);
        } finally {
            // Reset in finally so that the collecting handler does not leak into later tests.
            RxJavaPlugins.reset();
        }
        tap(list, R.id.b_add_contacts);
        Road4SendOutActivity add = startNext(list, Road4SendOutActivity.class);
        assertEquals("新增联系人", text(add.getWindow().getDecorView(), R.id.tv_title));
        type(add, R.id.et_name, "何师傅");
        type(add, R.id.et_phone, phone);
        tap(add, R.id.tv_code);
        // Waits for both the server-side code and the countdown label, since sending is
        // asynchronous.
        waitUntil(() -> TestServer.codeFor(phone) != null && text(add.getWindow().getDecorView(), R.id.tv_code).startsWith("已发送("));
        type(add, R.id.et_code, TestServer.codeFor(phone));
        String backup = TestServer.newPhone();
        type(add, R.id.et_backup_phone, backup);
        tap(add, R.id.b_save);
        // With a backup phone typed, saving is refused until a backup code is entered.
        waitForToast("备用验证码不能为空.");
        tap(add, R.id.tv_back_code);
        waitUntil(() -> TestServer.codeFor(backup) != null);
        // Picks a code certain to differ from the real one: if the real code is 999999 it types
        // 000000, otherwise 999999.
        type(add, R.id.et_back_code, "999999".equals(TestServer.codeFor(backup)) ? "000000" : "999999");
        ((CheckBox) add.findViewById(R.id.cb_default)).setChecked(true);
        tap(add, R.id.b_save);
        waitForToast("备用手机验证码错误");
        type(add, R.id.et_back_code, TestServer.codeFor(backup));
        tap(add, R.id.b_save);
        // A correct save finishes the add screen.
        waitUntil(add::isFinishing);

        // Pause and resume make the contact list reload from the server.
        contacts.pause().resume();
        RecyclerView rows = list.findViewById(R.id.rv_contacts);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // A second, non-default contact is added directly on the server, with its own code fetched
        // first.
        post(http, "AuthCodeSend", new FormBody.Builder().add("phone", backup).build());
        post(http, "ContactsEdit", new FormBody.Builder().add("id", "second-" + phone).add("userId", "id-" + phone)
                .add("contactor", "何二").add("phone", backup).add("authCode", TestServer.codeFor(backup)).build());
        contacts.pause().resume();
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // Manage mode reveals the per-row delete controls; the wait covers that.
        tap(list, R.id.tv_manage);
        waitUntil(() -> row(rows, 0).findViewById(R.id.rl_manage).isShown());
        // The row holding the driver's own phone is the default, so its index is found rather than
        // assumed.
        int theDefault = text(row(rows, 0), R.id.tv_phone).equals(phone) ? 0 : 1;
        click(row(rows, theDefault).findViewById(R.id.tv_delete));
        waitForToast("不能删除默认联系人!");
        click(row(rows, 1 - theDefault).findViewById(R.id.tv_delete));
        waitForToast("删除成功");
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // The server no longer lists the deleted second contact.
        assertTrue(!post(http, "ContactsList", new FormBody.Builder().add("userId", "id-" + phone).build()).contains("second-"));

        tap(main, R.id.rb_tab_delivery);
        settle();
        View form = TestServer.viewOf(main, SendOutFragment.class);
        // The send-out form preselects the default contact, and picking it in the chooser finishes
        // the chooser.
        waitUntil(() -> text(form, R.id.tv_concat).equals("联系人 " + phone));
        click(form.findViewById(R.id.tv_concat));
        Road4SendOutActivity choose = startNext(main, Road4SendOutActivity.class);
        RecyclerView choices = choose.findViewById(R.id.rv_contacts);
        waitUntil(() -> choices.getAdapter().getItemCount() == 1);
        click(row(choices, 0));
        waitUntil(choose::isFinishing);
    }

    @Test
    public void messagesAndAboutPages() throws Exception {
        start("罗师傅");
        click(my.findViewById(R.id.tv_msg));
        SystemMsgActivty msgs = startNext(main, SystemMsgActivty.class);
        RecyclerView list = msgs.findViewById(R.id.rv_msg);
        // The server returns two system messages; row 1 is the one checked.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("冬季行车安全提示", text(row(list, 1), R.id.tv_title));
        assertEquals("2026-12-10 08:00:00", text(row(list, 1), R.id.tv_time));
        click(row(list, 1));
        // A message row starts a page with its URL built from the server address and the message
        // id path, plus the message title.
        Intent page = shadowOf(msgs).getNextStartedActivity();
        assertEquals(TestServer.get().url() + "UploadFile/SysMsg/2/2.html", page.getStringExtra("url"));
        assertEquals("冬季行车安全提示", page.getStringExtra("title"));

        click(my.findViewById(R.id.tv_about));
        AboutActivity about = startNext(main, AboutActivity.class);
        assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(TestServer.get().url() + "UploadFile/About/About.html",
                shadowOf((android.webkit.WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(my.findViewById(R.id.tv_my_service_agree));
        Intent agreement = shadowOf(main).getNextStartedActivity();
        // The two agreement entries start pages with fixed URLs that do not come from TestServer.
        assertEquals("http://freight.example/yhxy.html", agreement.getStringExtra("url"));
        assertEquals("用户服务协议", agreement.getStringExtra("title"));
        click(my.findViewById(R.id.tv_my_agree));
        assertEquals("http://freight.example/yszc.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void homeAddressIsSaved() throws Exception {
        start("马师傅");
        click(my.findViewById(R.id.tv_address));
        AddressActivity address = startNext(main, AddressActivity.class);
        // An empty address is refused before any request.
        tap(address, R.id.b_commit);
        waitForToast("地址不能为空！");
        type(address, R.id.et_address, "广东省深圳市宝安区");
        tap(address, R.id.b_commit);
        waitForToast("修改成功");
        assertTrue(address.isFinishing());
        // The saved address is read back from UserLoad.
        assertTrue(user().contains("\"address\":\"广东省深圳市宝安区\""));
    }

    /**
     * Writes a small solid-colour PNG into dir and returns an Intent carrying its file Uri, as an
     * image picker's result would.
     */
    private static Intent picked(File dir, String name) throws Exception {
        File image = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (OutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(image));
    }

    @Test
    public void identityPhotosAreUploadedAndTheUserWaitsForReview() throws Exception {
        start("高师傅");
        click(my.findViewById(R.id.tv_auth));
        AuthIdentityActivity auth = startNext(main, AuthIdentityActivity.class);
        type(auth, R.id.et_name, "高大山");
        type(auth, R.id.et_id, "410102199001011234");
        // Name and id number alone are refused because the front photo is missing.
        tap(auth, R.id.b_sure);
        waitForToast("请上传正面照！");

        File dir = auth.getCacheDir();
        int[] slots = {R.id.rl_id_1, R.id.rl_id_2, R.id.rl_header_1, R.id.rl_header_2};
        int[] codes = {188, 189, 190, 191};
        for (int i = 0; i < 4; i++) {
            tap(auth, slots[i]);
            // Each slot starts a GET_CONTENT request for images; the photo is handed back through
            // receiveResult as the picker's answer.
            Intent picker = shadowOf(auth).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            assertEquals("image/*", picker.getType());
            shadowOf(auth).receiveResult(picker, Activity.RESULT_OK, picked(dir, "photo" + i + ".png"));
            // After the two id photos, submitting still asks for the head photo.
            if (i == 1) {
                tap(auth, R.id.b_sure);
                waitForToast("真实头像！");
            }
        }
        // The view is no longer shown once all four photos are in.
        assertTrue(!auth.findViewById(R.id.tv_4).isShown());
        tap(auth, R.id.b_sure);
        waitForToast("已提交认证，耐心等待审核");
        assertTrue(auth.isFinishing());

        String user = user();
        // Submission sets the user's state to 1 and stores the id number.
        assertTrue(user, user.contains("\"state\":1") && user.contains("\"licenceCode\":\"410102199001011234\""));
        // Pulls the avatar file name out of the JSON text and fetches it from the user's upload
        // folder, expecting a non-empty 200 response.
        String avatar = user.replaceAll(".*\"avatar\":\"([^\"]+)\".*", "$1");
        Request photo = new Request.Builder().url(TestServer.get().url() + "UploadFile/User/id-" + phone + "/" + avatar).build();
        try (okhttp3.Response response = http.newCall(photo).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().bytes().length > 0);
        }
        TestServer.mainScreen.pause().resume();
        waitUntil(() -> "认证中".equals(text(my, R.id.tv_auth)));

        // verified (state 2): shown as such, and the screen no longer opens
        post(http, "UserEdit", new FormBody.Builder().add("id", "id-" + phone).add("state", "2").build());
        TestServer.mainScreen.pause().resume();
        waitUntil(() -> "已认证".equals(text(my, R.id.tv_auth)));
        // Clearing first means a null here shows that the click started nothing.
        shadowOf(main).clearNextStartedActivities();
        click(my.findViewById(R.id.tv_auth));
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }

    @Test
    public void logOutBlanksThePasswordAndShowsTheLoginScreen() throws Exception {
        start("梁师傅");
        click(my.findViewById(R.id.b_login_out));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // After the confirm, the main activity finishes and the login screen opens with the phone
        // filled and the password empty.
        assertTrue(main.isFinishing());
        LoginActivity login = startNext(main, LoginActivity.class);
        assertEquals(phone, text(login.getWindow().getDecorView(), R.id.et_name));
        assertEquals("", text(login.getWindow().getDecorView(), R.id.et_psd));
    }

    @Test
    public void helpAndWords() throws Exception {
        start("宋师傅");
        // The help and message screens are built directly rather than opened from the tab.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView hot = help.findViewById(R.id.rv_hot);
        waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 2);
        assertEquals("热门问题", text(help.getWindow().getDecorView(), R.id.tv_hot));
        // Clicking a question inserts its answer as the row below, taking the count from 2 to 3.
        click(row(hot, 0));
        waitUntil(() -> hot.getAdapter().getItemCount() == 3);
        assertEquals("在货源页选择出发地、目的地和车型车长，列表会按条件刷新。", text(row(hot, 1), R.id.tv_content));
        RecyclerView types = help.findViewById(R.id.rv_question);
        waitUntil(() -> types.getAdapter().getItemCount() == 2);
        click(row(types, 0));
        ServiceDetailActivity detail = startNext(help, ServiceDetailActivity.class);
        assertEquals("账号问题", text(detail.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView entries = detail.findViewById(R.id.rv_service_detail);
        waitUntil(() -> entries.getAdapter().getItemCount() == 2);
        // Clicking the same entry twice expands and then collapses it, 2 to 3 to 2 rows.
        click(row(entries, 1));
        waitUntil(() -> entries.getAdapter().getItemCount() == 3);
        click(row(entries, 1));
        waitUntil(() -> entries.getAdapter().getItemCount() == 2);

        WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().get();
        tap(words, R.id.b_commit);
        // An empty message is refused before any request.
        waitForToast("留言不能为空");
        type(words, R.id.et_word, "希望增加夜间货源");
        tap(words, R.id.b_commit);
        waitForToast("留言成功.");
        assertTrue(words.isFinishing());
        // The server log shows that the message arrived with the driver's id.
        assertTrue(TestServer.get().log().contains("words from id-" + phone + ": 希望增加夜间货源"));
    }
}
