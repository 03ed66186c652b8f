/*
 * Robolectric tests that drive the delivery tab as a logged-in driver and then read the server's
 * bill lists over HTTP to check what the screens sent. Each test takes a phone from
 * TestServer.newDriver, and every seeded id is built from that phone ("id-", "contact-"), so tests
 * don't share bills or contacts. Going by the assertions, state 1 lists published bills, 0 the
 * saved ones shown as often-used, and 2 closed ones. The tests cover publishing from the send-out
 * form, refusal of incomplete forms, the often-used list and the history list.
 */
package hcw.huochewang.net;

import static hcw.huochewang.net.TestServer.click;
import static hcw.huochewang.net.TestServer.pickAddress;
import static hcw.huochewang.net.TestServer.post;
import static hcw.huochewang.net.TestServer.row;
import static hcw.huochewang.net.TestServer.settle;
import static hcw.huochewang.net.TestServer.startNext;
import static hcw.huochewang.net.TestServer.tap;
import static hcw.huochewang.net.TestServer.waitForToast;
import static hcw.huochewang.net.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hcw.huochewang.net.activity.MainActivity;
import hcw.huochewang.net.activity.Road4ForBillActivity;
import hcw.huochewang.net.activity.Road4SendOutActivity;
import hcw.huochewang.net.bean.AddressEvent;
import hcw.huochewang.net.bean.BillBean;
import hcw.huochewang.net.fragment.HistoryFragment;
import hcw.huochewang.net.fragment.OftenFragment;
import hcw.huochewang.net.fragment.SendOutFragment;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 to 10: send out a bill, the often-used bills, the history, a bill's detail. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest {

    /**
     * Separate client for seeding and querying the server outside the app's own HTTP stack.
     */
    private final OkHttpClient http = new OkHttpClient();
    /**
     * Set at the top of each test; the helpers below all derive ids from it.
     */
    private String phone;
    private MainActivity main;

    /**
     * Logs in with the password given to newDriver, then settles after the tab switch so the tab's
     * fragment exists before the test looks up its views.
     */
    private void start() throws Exception {
        main = TestServer.login(phone, "pw");
        tap(main, R.id.rb_tab_delivery);
        settle();
    }

    /**
     * Returns the BillList response text for this owner and one state; tests match substrings in
     * it or parse its "list" array.
     */
    private String bills(String state) throws Exception {
        return post(http, "BillList", new FormBody.Builder().add("ownerId", "id-" + phone).add("state", state).build());
    }

    /**
     * AuthCodeSend must come first so that codeFor has a code for the phone that ContactsEdit then
     * submits; isDefault 1 makes it the contact the form preselects.
     */
    private void addDefaultContact() throws Exception {
        post(http, "AuthCodeSend", new FormBody.Builder().add("phone", phone).build());
        post(http, "ContactsEdit", new FormBody.Builder().add("id", "contact-" + phone).add("userId", "id-" + phone)
                .add("contactor", "郑师傅").add("phone", phone).add("authCode", TestServer.codeFor(phone))
                .add("isDefault", "1").build());
    }

    /**
     * Seeds a bill with fixed start, destination and goods and zero lengths; the caller picks the
     * id, state and remark so later assertions can find it.
     */
    private void addBill(String id, String state, String remark) throws Exception {
        post(http, "BillEdit", new FormBody.Builder().add("id", id).add("ownerId", "id-" + phone)
                .add("state", state).add("srcAddress", "河南省-郑州市-中原区").add("srcAddress2", "郑州市-中原区")
                .add("srcProvinceId", "41").add("srcCityId", "4101").add("srcDistrictId", "410102")
                .add("destAddress", "上海市-浦东新区").add("destAddress2", "上海市-浦东新区").add("goodsType", "家具")
                .add("destProvinceId", "31").add("destCityId", "3101").add("destDistrictId", "310115")
                .add("contactId", "contact-" + phone)
                .add("remark", remark).add("minLen", "0").add("maxLen", "0").build());
    }

    /**
     * Throws if the id is missing or not a TextView, which fails the test at that step.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Fills every field of the send-out form through its pickers and dialogs, publishes with save
     * checked, checks the stored fields, then publishes a second bill with fewer choices.
     */
    @Test
    public void sendOutFillsTheFormAndPublishes() throws Exception {
        phone = TestServer.newDriver("郑师傅");
        addDefaultContact();
        start();
        View form = TestServer.viewOf(main, SendOutFragment.class);
        // The default contact loads asynchronously, so the form is only used once it shows that
        // contact's phone.
        waitUntil(() -> text(form, R.id.tv_concat).equals("联系人 " + phone));

        click(form.findViewById(R.id.tv_start));
        pickAddress(main, "广东省", "深圳市", "福田区");
        assertEquals("广东省-深圳市-福田区", text(form, R.id.tv_start));
        click(form.findViewById(R.id.tv_end));
        pickAddress(main, "北京市", "市辖区", "海淀区");
        // For the destination the middle level is left out of the displayed text, while the start
        // shows all three levels.
        assertEquals("北京市-海淀区", text(form, R.id.tv_end));

        click(form.findViewById(R.id.tv_type_length));
        Road4SendOutActivity carPick = startNext(main, Road4SendOutActivity.class);
        RecyclerView types = carPick.findViewById(R.id.rv_type);
        RecyclerView lengths = carPick.findViewById(R.id.rv_length);
        // Waits until both lists hold enough rows for the indices clicked below.
        waitUntil(() -> types.getAdapter().getItemCount() > 4 && lengths.getAdapter().getItemCount() > 5);
        click(row(types, 1));
        click(row(types, 2));
        click(row(lengths, 4));
        click(row(lengths, 5));
        // Closing the picker through its back button is what hands the selection to the form: two
        // types and two lengths show as "types;lengths", each part comma-joined.
        click(carPick.findViewById(R.id.fl_container).findViewById(R.id.iv_back));
        assertEquals("平板,高栏;9.6,13.0", text(form, R.id.tv_type_length));

        click(form.findViewById(R.id.tv_goods_type));
        Road4SendOutActivity goodsPick = startNext(main, Road4SendOutActivity.class);
        RecyclerView goods = goodsPick.findViewById(R.id.rv_goods);
        waitUntil(() -> goods.getAdapter().getItemCount() > 5);
        click(row(goods, 5));
        // The goods picker finishes itself after one choice.
        waitUntil(goodsPick::isFinishing);
        assertEquals("钢材", text(form, R.id.tv_goods_type));

        click(form.findViewById(R.id.tv_weight));
        Dialog numbers = ShadowDialog.getLatestDialog();
        ((TextView) numbers.findViewById(R.id.et_1)).setText("20");
        ((TextView) numbers.findViewById(R.id.et_2)).setText("15");
        click(numbers.findViewById(R.id.tv_sure));
        // The weight dialog got 20 then 15, and the form shows "15-20", the smaller value first.
        assertEquals("15-20", text(form, R.id.tv_weight));

        ((TextView) form.findViewById(R.id.et_mark)).setText("小心轻放");
        ((CheckBox) form.findViewById(R.id.tv_save)).setChecked(true);
        click(form.findViewById(R.id.b_publish));
        waitForToast("发布成功.");

        // Checks that the picked addresses, remark, goods and the coordinate, weight, second model
        // and maximum length values the test expects all reached the published bill.
        String published = bills("1");
        assertTrue(published, published.contains("\"srcAddress\":\"广东省-深圳市-福田区\"")
                && published.contains("\"destAddress2\":\"北京市-海淀区\"") && published.contains("\"remark\":\"小心轻放\"")
                && published.contains("\"goodsType\":\"钢材\"") && published.contains("\"srcLng\":114.055036")
                && published.contains("\"destLat\":39.959912") && published.contains("\"minWeight\":15.0")
                && published.contains("\"modelTitle2\":\"高栏\"") && published.contains("\"maxLen\":13.0"));
        // Because the save box was checked, the same bill also appears among the state 0 bills.
        assertTrue(bills("0").contains("\"remark\":\"小心轻放\""));

        // the next bill with one type and one length sends neither the second type nor the longer length
        click(form.findViewById(R.id.tv_type_length));
        Road4SendOutActivity again = startNext(main, Road4SendOutActivity.class);
        RecyclerView types2 = again.findViewById(R.id.rv_type);
        RecyclerView lengths2 = again.findViewById(R.id.rv_length);
        waitUntil(() -> types2.getAdapter().getItemCount() > 4 && lengths2.getAdapter().getItemCount() > 5);
        // Going by the assertion below, row 0 of each list adds nothing to the shown text, leaving
        // one type and one length.
        click(row(types2, 0));
        click(row(types2, 1));
        click(row(lengths2, 0));
        click(row(lengths2, 4));
        click(again.findViewById(R.id.fl_container).findViewById(R.id.iv_back));
        assertEquals("平板;9.6", text(form, R.id.tv_type_length));
        ((TextView) form.findViewById(R.id.et_mark)).setText("第二单");
        click(form.findViewById(R.id.b_publish));
        // No toast is awaited here, so the test polls the server until the second bill appears.
        waitUntil(() -> bills("1").contains("第二单"));
        // With one type and one length, the second model id is empty, the single length lands in
        // minLen, and maxLen stays 0.
        for (com.google.gson.JsonElement bill : new com.google.gson.JsonParser().parse(bills("1")).getAsJsonObject().getAsJsonArray("list")) {
            if ("第二单".equals(bill.getAsJsonObject().get("remark").getAsString())) {
                assertEquals("", bill.getAsJsonObject().get("modelId2").getAsString());
                assertEquals(9.6, bill.getAsJsonObject().get("minLen").getAsDouble(), 0);
                assertEquals(0, bill.getAsJsonObject().get("maxLen").getAsDouble(), 0);
            }
        }
        // another driver sees it in the supply list
        String supply = post(http, "BillList", new FormBody.Builder().add("state", "1").add("srcCityId", "4403").build());
        assertTrue(supply.contains("广东省-深圳市-福田区"));
    }

    /**
     * Builds an AddressEvent with a province and a city whose id is "-1" and whose name is the
     * province name with a prefix; the county is null.
     */
    private static AddressEvent address(int type, String provinceId, String name) {
        Province province = new Province();
        province.id = provinceId;
        province.name = name;
        City city = new City();
        city.id = "-1";
        city.name = "全" + name;
        return new AddressEvent(type, province, city, null);
    }

    /**
     * Each publish attempt should be refused by the next missing field in turn: start, then
     * destination, then contact. Posting an address event clears one refusal at a time, and no
     * contact is ever seeded.
     */
    @Test
    public void sendOutRefusesAMissingField() throws Exception {
        phone = TestServer.newDriver("郑师傅");
        start();
        View form = TestServer.viewOf(main, SendOutFragment.class);
        click(form.findViewById(R.id.b_publish));
        waitForToast("请按格式输入正确的起始地");
        // Going by the toast order, type 200004 fills the start and 200014 the destination.
        EventBus.getDefault().post(address(200004, "44", "广东省"));
        click(form.findViewById(R.id.b_publish));
        waitForToast("请按格式输入正确的目的地");
        EventBus.getDefault().post(address(200014, "41", "河南省"));
        click(form.findViewById(R.id.b_publish));
        waitForToast("请选择联系人");
        // Cuts everything up to "list": and every brace. For example, {"list":[]} becomes "[]", so
        // any published bill fails the check.
        assertEquals("[]", bills("1").replaceAll(".*\"list\":", "").replace("}", ""));
    }

    /**
     * Seeds two saved bills before login so that the often-used list loads them on first display.
     */
    @Test
    public void oftenBillsArePublishedEditedAndDeleted() throws Exception {
        phone = TestServer.newDriver("冯师傅");
        addBill("often-a-" + phone, "0", "常发A");
        addBill("often-b-" + phone, "0", "常发B");
        main = TestServer.login(phone, "pw");
        tap(main, R.id.rb_tab_delivery);
        settle();
        tap(main, R.id.rb_often);
        RecyclerView list = TestServer.viewOf(main, OftenFragment.class).findViewById(R.id.rv_publish);
        // Also waits for the row's view to be bound, since row() may return a row before its
        // children exist.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && row(list, 0).findViewById(R.id.tv_publish) != null);

        click(row(list, 0).findViewById(R.id.tv_publish));
        waitForToast("发布成功.");
        // Either seeded remark starts with the matched prefix, so this shows that publishing row 0
        // created a state 1 bill.
        assertTrue(bills("1").contains("\"remark\":\"常发"));

        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The id is taken before deleting so the remaining row can be told apart afterwards.
        String deleted = ((BillBean.Bill) adapter.getData().get(1)).id;
        click(row(list, 1).findViewById(R.id.tv_del));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deletion only happens after the confirm dialog's positive button.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("删除货源成功.");
        waitUntil(() -> adapter.getData().size() == 1 && !deleted.equals(((BillBean.Bill) adapter.getData().get(0)).id));

        // Tapping a row opens the bill for editing, with the publish button relabelled as update.
        click(row(list, 0));
        Road4ForBillActivity edit = startNext(main, Road4ForBillActivity.class);
        settle();
        View form = TestServer.viewOf(edit, SendOutFragment.class);
        assertEquals("货源信息", text(edit.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("更 新", text(form, R.id.b_publish));
        ((TextView) form.findViewById(R.id.et_mark)).setText("改过的备注");
        click(form.findViewById(R.id.b_publish));
        waitForToast("更新成功.");
        // The update must keep the seeded goods and both short addresses while changing only the
        // remark.
        String updated = bills("0");
        assertTrue(updated.contains("\"remark\":\"改过的备注\"") && updated.contains("\"goodsType\":\"家具\"")
                && updated.contains("\"srcAddress2\":\"郑州市-中原区\"")
                && updated.contains("\"destAddress2\":\"上海市-浦东新区\""));
    }

    /**
     * Seeds one published bill, then walks it through the history tabs: detail, close, republish
     * from the closed tab, close again and delete.
     */
    @Test
    public void historyClosesRepublishesDeletesAndShowsDetail() throws Exception {
        phone = TestServer.newDriver("陈师傅");
        addBill("history-" + phone, "1", "历史");
        main = TestServer.login(phone, "pw");
        tap(main, R.id.rb_tab_delivery);
        settle();
        tap(main, R.id.rb_history);
        View page = TestServer.viewOf(main, HistoryFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_history);
        // The published bill's first action is the close action; the wait also covers binding.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, 0).findViewById(R.id.tv_1) != null
                && "关闭货源".equals(text(row(list, 0), R.id.tv_1)));

        click(row(list, 0));
        Road4ForBillActivity detail = startNext(main, Road4ForBillActivity.class);
        settle();
        assertEquals("家具", text(detail.getWindow().getDecorView(), R.id.tv_detail));
        // The detail's start view holds both addresses joined by the literal separator the
        // assertion expects.
        assertEquals("河南省-郑州市-中原区aoa上海市-浦东新区", text(detail.getWindow().getDecorView(), R.id.tv_start));

        // The row is clicked in the main activity's list even though the detail activity was
        // started on top of it.
        click(row(list, 0).findViewById(R.id.tv_1));
        waitForToast("关闭货源成功.");
        assertTrue(bills("2").contains("history-" + phone));

        // Tab 1 lists closed bills, whose first action is republish.
        TabLayout tabs = page.findViewById(R.id.tl_history);
        tabs.getTabAt(1).select();
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, 0).findViewById(R.id.tv_1) != null
                && "重发".equals(text(row(list, 0), R.id.tv_1)));
        click(row(list, 0).findViewById(R.id.tv_1));
        waitForToast("发布成功.");
        assertTrue(bills("1").contains("history-" + phone));

        tabs.getTabAt(0).select();
        waitUntil(() -> "关闭货源".equals(text(row(list, 0), R.id.tv_1)));
        click(row(list, 0).findViewById(R.id.tv_1));
        waitForToast("关闭货源成功.");
        tabs.getTabAt(1).select();
        // On a closed bill the second action deletes it, after which it is gone from the state 2
        // list.
        waitUntil(() -> "删除".equals(text(row(list, 0), R.id.tv_2)));
        click(row(list, 0).findViewById(R.id.tv_2));
        waitForToast("删除货源成功.");
        assertTrue(!bills("2").contains("history-" + phone));
    }
}
