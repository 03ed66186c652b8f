/*
 * Tests the driver's supply list in MainActivity and the screens it opens, against the shared test
 * server: listing and pull-to-refresh, paging with a failed page, start and end region filters,
 * car type and length filters, rolling system messages, calling an owner, and an offer's detail
 * and drive route. Offers are created by posting BillEdit straight to the server. The list's
 * contents are read from its BaseQuickAdapter data as BillBean.Bill objects rather than from
 * views. Most tests first call start(), which makes a driver, publishes one offer, logs in and
 * waits for that offer to be listed; the fields main, list and offer carry that state into the
 * test body.
 */
package hcw.huochewang.net;

import static hcw.huochewang.net.TestServer.click;
import static hcw.huochewang.net.TestServer.row;
import static hcw.huochewang.net.TestServer.settle;
import static hcw.huochewang.net.TestServer.startNext;
import static hcw.huochewang.net.TestServer.tap;
import static hcw.huochewang.net.TestServer.waitForToast;
import static hcw.huochewang.net.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;

import hcw.huochewang.net.activity.AboutActivity;
import hcw.huochewang.net.activity.CarTypeLengthActivity;
import hcw.huochewang.net.activity.DriveRouteActivity;
import hcw.huochewang.net.activity.MainActivity;
import hcw.huochewang.net.activity.Road4ForBillActivity;
import hcw.huochewang.net.activity.Road4SendOutActivity;
import hcw.huochewang.net.bean.AddressEvent;
import hcw.huochewang.net.bean.BillBean;
import hcw.huochewang.net.widget.VerticalTextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 and 7: the supply list, its filters, messages and calls; an offer's detail and its route. */
@RunWith(RobolectricTestRunner.class)
public class SupplyJobsTest {

    /**
     * Set by start() or by a test itself; positionOf, routes and allStartIn read list, so they
     * must not run before it is assigned.
     */
    private MainActivity main;
    private RecyclerView list;
    /** An offer published just before the test, so the first in the list. */
    private String offer;

    /**
     * The offer id is built from the new driver's phone, so each test's offer is distinct on the
     * shared server.
     */
    private void start() throws Exception {
        String phone = TestServer.newDriver("吴师傅");
        offer = "offer-" + phone;
        publishOffer(offer, "深圳市-南山区", "北京市-朝阳区", "44,4403,440305", "11,1101,110105");
        main = TestServer.login(phone, "pw");
        list = main.findViewById(R.id.rv_supply);
        // Login returns before the list has loaded, so the test waits until the published offer is
        // actually in the adapter data.
        waitUntil(() -> positionOf(offer) >= 0);
    }

    /**
     * Linear search of the adapter data by bill id; -1 when absent, which the filter tests use to
     * check an offer was filtered out.
     */
    private int positionOf(String id) {
        List<?> bills = ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < bills.size(); i++) {
            if (((BillBean.Bill) bills.get(i)).id.equals(id)) return i;
        }
        return -1;
    }

    /** The routes of the offers listed, as "src>dest". */
    private List<String> routes() {
        // Joins srcAddress2 and destAddress2, e.g. 深圳市-南山区>北京市-朝阳区 for the offer from start().
        List<String> routes = new ArrayList<>();
        for (Object bill : ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData()) {
            routes.add(((BillBean.Bill) bill).srcAddress2 + ">" + ((BillBean.Bill) bill).destAddress2);
        }
        return routes;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** An offer of the owner 张货主, its coordinates those of 深圳市-南山区 and 北京市-朝阳区. */
    private static void publishOffer(String id, String src, String dest, String srcIds, String destIds) throws Exception {
        // The -1 limit keeps trailing empty parts: "44,4419," splits into three entries with an
        // empty district id, so s[2] and d[2] can always be read.
        String[] s = srcIds.split(",", -1);
        String[] d = destIds.split(",", -1);
        // Coordinates, weights, lengths, model and owner are the same for every offer; only the id
        // and the region fields vary. The owner id u-owner-1 is the one contactTimes queries.
        TestServer.post(new OkHttpClient(), "BillEdit", new FormBody.Builder().add("id", id)
                .add("srcLat", "22.533191").add("srcLng", "113.930478").add("destLat", "39.921470").add("destLng", "116.443108")
                .add("remark", "需要带篷布").add("minWeight", "10").add("maxWeight", "12")
                .add("ownerId", "u-owner-1").add("contactId", "c-owner-1").add("state", "1")
                .add("srcAddress", src).add("srcAddress2", src).add("destAddress", dest).add("destAddress2", dest)
                .add("srcProvinceId", s[0]).add("srcCityId", s[1]).add("srcDistrictId", s[2])
                .add("destProvinceId", d[0]).add("destCityId", d[1]).add("destDistrictId", d[2])
                .add("goodsType", "建材").add("minLen", "4.2").add("maxLen", "0").add("modelId1", "1").build());
    }

    @Test
    public void offersAreListedAndAPullAsksAgain() throws Exception {
        start();
        View row = row(list, positionOf(offer));
        // The start view joins source and destination with the literal aoa; the detail line holds
        // goods type, the 10-12 weight range and the 4.2 minimum length.
        assertEquals("深圳市-南山区aoa北京市-朝阳区", text(row, R.id.tv_start));
        assertEquals("建材 / 10-12吨 / 4.2米 / 平板", text(row, R.id.tv_detail));
        assertEquals("张货主", text(row, R.id.tv_name));

        // This second offer is published after the list has loaded, so only a refresh can bring it
        // in.
        publishOffer(offer + "-new", "广州市-越秀区", "上海市-黄浦区", "44,4401,440104", "31,3101,310101");
        View refresh = main.findViewById(R.id.refresh_layout);
        // The pull only refreshes while the list is at its top.
        list.scrollToPosition(0);
        settle();
        // A synthetic drag: down at y=100, then moves every 20 px from 120 to 500 at event time
        // t+y, then up at 500 at t+600, a 400 px pull.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        waitUntil(() -> positionOf(offer + "-new") >= 0);
    }

    /** The ids of a page of the supply list as the server gives it. */
    private static List<String> page(int page) throws Exception {
        // Asks BillList for one page of state-1 offers straight from the server and returns their
        // ids in server order.
        List<String> ids = new ArrayList<>();
        String answer = TestServer.post(new OkHttpClient(), "BillList",
                new FormBody.Builder().add("state", "1").add("page", String.valueOf(page)).build());
        for (com.google.gson.JsonElement bill : new com.google.gson.JsonParser().parse(answer).getAsJsonObject().getAsJsonArray("list")) {
            ids.add(bill.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    @Test
    public void aFailedPageIsAskedForAgainAndARefreshStartsEmpty() throws Exception {
        // Eleven offers guarantee a second page beyond the first ten that the list shows.
        for (int i = 0; i < 11; i++) {
            publishOffer("paged-" + i + "-" + System.nanoTime(), "深圳市-南山区", "北京市-朝阳区", "44,4403,440305", "11,1101,110105");
        }
        main = TestServer.login(TestServer.newDriver("吴师傅"), "pw");
        list = main.findViewById(R.id.rv_supply);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Without a view cache, bringing row 9 back into view binds it again rather than reusing a
        // cached view.
        list.setItemViewCacheSize(0);
        // The expected ids are fetched before the failure is armed, as pages 1 and 2 in server
        // order.
        List<String> expected = page(1);
        expected.addAll(page(2));
        // The next BillList request fails, so reaching row 9 asks for page 2 and gets the
        // connection toast.
        TestServer.failNext("BillList");
        row(list, 9);
        waitForToast("连接中断");
        // Scrolling to the top and back to row 9 asks for the page again; the shown ids must equal
        // pages 1 and 2 exactly, with no page skipped or added twice.
        list.scrollToPosition(0);
        settle();
        row(list, 9);
        waitUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size() > 10);
        List<String> shown = new ArrayList<>();
        for (Object bill : ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData()) {
            shown.add(((BillBean.Bill) bill).id);
        }
        assertEquals(expected, shown);

        // a refresh empties the list at once: scrolling while it loads binds no row that is gone
        list.scrollToPosition(0);
        settle();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoRefresh();
        // Idling the main looper runs the refresh start, and the scroll happens while the reload
        // is still pending.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 3000);
        waitUntil(() -> list.getAdapter().getItemCount() >= 10);
    }

    @Test
    public void startChosenInTheAddressSelectorNarrowsTheList() throws Exception {
        start();
        tap(main, R.id.tv_start);
        Road4SendOutActivity pick = startNext(main, Road4SendOutActivity.class);
        settle();
        ListView entries = TestServer.findList(pick.findViewById(R.id.fl_content));
        // The first entry is the nationwide choice and becomes the province-wide one after a
        // province is picked, so the picker drills down one level at a time.
        assertEquals("全国", entries.getAdapter().getItem(0));
        TestServer.choose(entries, "广东省");
        assertEquals("全广东省", entries.getAdapter().getItem(0));
        TestServer.choose(entries, "深圳市");
        TestServer.choose(entries, "南山区");
        // Picking a district closes the picker at once.
        assertTrue(pick.isFinishing());
        waitUntil(() -> "南山区".equals(text(main.getWindow().getDecorView(), R.id.tv_start)));
        // Both conditions are needed: the offer is still listed and no route starts anywhere else.
        waitUntil(() -> positionOf(offer) >= 0 && allStartIn("深圳市-南山区>"));
    }

    /**
     * Also true for an empty list, so callers pair it with a check that some offer is present.
     */
    private boolean allStartIn(String src) {
        for (String route : routes()) {
            if (!route.startsWith(src)) return false;
        }
        return true;
    }

    private static AddressEvent address(int type, String province, String provinceId, String city, String cityId,
                                        String county, String countyId) {
        Province p = new Province();
        p.id = provinceId;
        p.name = province;
        City c = null;
        if (cityId != null) {
            c = new City();
            c.id = cityId;
            c.name = city;
        }
        County k = null;
        if (countyId != null) {
            k = new County();
            k.id = countyId;
            k.name = county;
        }
        return new AddressEvent(type, p, c, k);
    }

    @Test
    public void regionRulesOfTheFilters() throws Exception {
        start();
        // Events of type 21004 are followed by checks on tv_start, and those of type 200024 by
        // checks on tv_end.
        View screen = main.getWindow().getDecorView();
        // 全省: the province alone
        EventBus.getDefault().post(address(21004, "河南省", "41", "全河南省", "-1", null, null));
        // An offer from 郑州市 is expected on the server already; allStartIn makes sure no other
        // start slips through.
        waitUntil(() -> "河南省".equals(text(screen, R.id.tv_start)) && routes().contains("郑州市-金水区>广州市-天河区")
                && allStartIn("郑州市-"));
        // a municipality (special_city): shown by its district
        EventBus.getDefault().post(address(200024, "北京市", "11", "市辖区", "1101", "朝阳区", "110105"));
        // With this start and end no offer matches: the data is empty while the adapter holds one
        // item, its empty view, which shows the answer has come back rather than still loading.
        waitUntil(() -> "朝阳区".equals(text(screen, R.id.tv_end)) && routes().isEmpty()
                && list.getAdapter().getItemCount() == 1); // the empty view: the answer is in
        // 全国: no start filter any more
        EventBus.getDefault().post(address(21004, "全国", "-1", null, null, null, null));
        waitUntil(() -> "全国".equals(text(screen, R.id.tv_start)) && routes().contains("深圳市-南山区>北京市-朝阳区"));
        // a city without districts ("01"): shown and filtered by the city
        publishOffer(offer + "-dg", "东莞市", "上海市-黄浦区", "44,4419,", "31,3101,310101");
        // The end is reset to nationwide first, so only the start filter narrows the list.
        EventBus.getDefault().post(address(200024, "全国", "-1", null, null, null, null));
        EventBus.getDefault().post(address(21004, "广东省", "44", "东莞市", "4419", "东莞市", "01"));
        // Exactly one route must remain, the offer just published.
        waitUntil(() -> "东莞市".equals(text(screen, R.id.tv_start)) && routes().size() == 1
                && routes().contains("东莞市>上海市-黄浦区"));
    }

    @Test
    public void carTypeAndLengthNarrowTheList() throws Exception {
        start();
        tap(main, R.id.tv_type);
        CarTypeLengthActivity pick = startNext(main, CarTypeLengthActivity.class);
        RecyclerView types = pick.findViewById(R.id.rv_type);
        RecyclerView lengths = pick.findViewById(R.id.rv_length);
        waitUntil(() -> types.getAdapter().getItemCount() > 1 && lengths.getAdapter().getItemCount() > 1);
        // Rows 2 and 4 are the chosen type and length, shown together as 高栏;9.6.
        click(row(types, 2));
        click(row(lengths, 4));
        tap(pick, R.id.b_sure);
        assertTrue(pick.isFinishing());
        View screen = main.getWindow().getDecorView();
        waitUntil(() -> "高栏;9.6".equals(text(screen, R.id.tv_type)));
        // b-1 is an offer expected on the server that matches this type and length, and the test's
        // own offer must drop out.
        waitUntil(() -> positionOf("b-1") >= 0 && positionOf(offer) < 0);

        // 不限 for both: the title shows, no filter is sent
        pick = Robolectric.buildActivity(CarTypeLengthActivity.class).setup().get();
        RecyclerView types2 = pick.findViewById(R.id.rv_type);
        RecyclerView lengths2 = pick.findViewById(R.id.rv_length);
        waitUntil(() -> types2.getAdapter().getItemCount() > 1 && lengths2.getAdapter().getItemCount() > 1);
        click(row(types2, 0));
        click(row(lengths2, 0));
        tap(pick, R.id.b_sure);
        waitUntil(() -> "不限;不限".equals(text(screen, R.id.tv_type)) && positionOf(offer) >= 0);
    }

    @Test
    public void systemMessagesRollAndOpenTheirPage() throws Exception {
        start();
        View bar = main.findViewById(R.id.ll_sys_msg);
        waitUntil(() -> bar.isShown());
        VerticalTextView ticker = main.findViewById(R.id.scroll_text);
        // Moves the main looper's clock on by seven seconds so the ticker has had time to roll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("平台上线公告", ((TextView) ticker.getCurrentView()).getText().toString());
        click(ticker.getCurrentView());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), page.getComponent().getClassName());
        // The page address is the server's base url plus the message's html path.
        assertEquals(TestServer.get().url() + "UploadFile/SysMsg/1/1.html", page.getStringExtra("url"));
        // Robolectric does not launch started activities, so the captured intent is used to build
        // AboutActivity by hand.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, page).setup().get();
        assertEquals("平台上线公告", text(about.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The close button hides the message bar.
        tap(main, R.id.iv_close);
        assertTrue(!bar.isShown());
    }

    @Test
    public void callingAnOwnerRecordsTheContactAndDials() throws Exception {
        start();
        click(row(list, positionOf(offer)).findViewById(R.id.iv_phone));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        // The server's count is awaited because the contact is recorded separately from the dial.
        waitUntil(() -> contactTimes(offer) == 1);
    }

    private static int contactTimes(String bills, String id) {
        // Finds the bill by its quoted id in the raw JSON and slices up to the next closing brace.
        int at = bills.indexOf("\"id\":\"" + id + "\"");
        int end = bills.indexOf('}', at);
        String bill = bills.substring(at, end);
        int c = bill.indexOf("\"contactTimes\":");
        // 15 is the length of "contactTimes": with its quotes and colon; the digits run to the
        // next comma or brace, so "contactTimes":1, gives 1, and a missing key gives 0.
        return c < 0 ? 0 : Integer.parseInt(bill.substring(c + 15).split("[,}]")[0]);
    }

    private static int contactTimes(String id) throws Exception {
        // Lists every bill of owner u-owner-1, the owner publishOffer uses.
        return contactTimes(TestServer.post(new OkHttpClient(), "BillList",
                new FormBody.Builder().add("ownerId", "u-owner-1").build()), id);
    }

    @Test
    public void offerDetailCallAndRoute() throws Exception {
        start();
        // A row tap opens the offer's detail screen.
        click(row(list, positionOf(offer)));
        Road4ForBillActivity detail = startNext(main, Road4ForBillActivity.class);
        settle();
        View screen = detail.getWindow().getDecorView();
        assertEquals("货源详情", text(screen, R.id.tv_title));
        assertEquals("里程约: 约1943公里", text(screen, R.id.tv_km));
        assertEquals("张货主", text(screen, R.id.tv_info));
        assertEquals("经营地址：广东省深圳市南山区", text(screen, R.id.tv_u_address));
        assertEquals("需要带篷布", text(screen, R.id.tv_remark));

        tap(detail, R.id.iv_phone);
        assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());

        // The route line opens DriveRouteActivity for the same offer.
        tap(detail, R.id.tv_line);
        DriveRouteActivity route = startNext(detail, DriveRouteActivity.class);
        // The bottom panel shows only once a route has been computed, so its text is read after
        // that.
        waitUntil(() -> route.findViewById(R.id.rl_route_bottom).isShown());
        assertEquals("32小时27分钟（1948.0公里）", text(route.getWindow().getDecorView(), R.id.tv_route_time));
        assertEquals("深圳市-南山区 → 北京市-朝阳区", text(route.getWindow().getDecorView(), R.id.tv_route_detail));
    }

    @Test
    public void routeBetweenOnePointAndItselfIsRefused() {
        TestServer.get();
        BillBean.Bill bill = new BillBean.Bill();
        // Start and end are the same point, so no route can be planned: the failure toast is
        // expected and the bottom panel stays hidden.
        bill.srcLat = bill.destLat = 22.5;
        bill.srcLng = bill.destLng = 113.9;
        DriveRouteActivity route = Robolectric.buildActivity(DriveRouteActivity.class,
                new Intent().putExtra("bill", bill)).setup().get();
        waitForToast("规划点（起点、终点、途经点）附近搜不到路");
        assertTrue(!route.findViewById(R.id.rl_route_bottom).isShown());
    }
}
