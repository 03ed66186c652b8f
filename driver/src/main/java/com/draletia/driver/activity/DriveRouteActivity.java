/*
 * Shows the driving route for one bill. The bill arrives as a serializable intent extra, and
 * initData(Bundle) turns its source and destination coordinates into the search points and
 * registers this activity as the route search listener. initView then starts an asynchronous drive
 * search. The result comes back in onDriveRouteSearched, which closes the progress dialog and
 * fills the head and bottom panels with the first path's time, distance and addresses. The MapView
 * follows the activity lifecycle through the forwarded onCreate, onResume, onPause and onDestroy
 * calls. The bus, walk and ride callbacks do nothing.
 */
package com.draletia.driver.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.draletia.driver.R;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.bean.BillBean;
import com.draletia.driver.utils.ToastUtils;

/**
 * 描    述: 行驶路线
 */
/**
 * The drive route of a bill, from its start to its end: distance and time of the route found.
 */
public class DriveRouteActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.map)
    MapView mapView;

    private AMap aMap;
    private DriveRouteResult mDriveRouteResult;
    private RouteSearch mRouteSearch;
    private RelativeLayout mBottomLayout, mHeadLayout;
    private TextView mRouteTimeDes, mRouteDetailDes;

    /**
     * These defaults are replaced by the bill's coordinates in initData(Bundle). searchRoute reads
     * whatever values these fields hold when it runs.
     */
    private LatLonPoint mStartPoint = new LatLonPoint(39.942295, 116.335891);//起点，116.335891,39.942295
    private LatLonPoint mEndPoint = new LatLonPoint(39.995576, 116.481288); //终点，116.481288,39.995576
    /**
     * searchRoute acts only on this route type. Any other value shows no dialog and starts no
     * search.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    private BillBean.Bill mBill;

    public static void startActivity(Context context, BillBean.Bill bill) {
        Intent intent = new Intent(context, DriveRouteActivity.class);
        intent.putExtra("bill", bill);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_line;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The MapView has to receive onCreate with the saved state before getMap is called. The
        // lifecycle overrides below forward the rest of the lifecycle to it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The bill must be present in the intent, because its coordinates are read on the next
        // line.
        mBill = (BillBean.Bill) getIntent().getSerializableExtra("bill");
        mStartPoint = new LatLonPoint(mBill.srcLat, mBill.srcLng);
        mEndPoint = new LatLonPoint(mBill.destLat, mBill.destLng);
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("路线");
        mHeadLayout = findViewById(R.id.rl_route_head);
        mBottomLayout = findViewById(R.id.rl_route_bottom);
        mRouteTimeDes = findViewById(R.id.tv_route_time);
        mRouteDetailDes = findViewById(R.id.tv_route_detail);
        searchRoute(ROUTE_TYPE_DRIVE);
    }

    private void searchRoute(int routeType) {
        if (routeType == ROUTE_TYPE_DRIVE) {
            // The dialog is kept in progDialog so that the drive callback can dismiss it when the
            // search ends.
            progDialog = new ProgressDialog(this);
            progDialog.setMessage("正在搜索路线...");
            progDialog.show();
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
            // No waypoints, no avoid areas and an empty avoid-road value are passed, so the route
            // goes from start to end with the default single-route strategy.
            mRouteSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo,
                    RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private ProgressDialog progDialog = null;
    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    /**
     * 公交路线回调
     *
     * @param busRouteResult 公交路线
     * @param i              errcode
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * 驾车路线回调
     *
     * @param driveRouteResult 驾车路线
     * @param errorCode        errcode
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        // The dialog is dismissed before any check, so it closes on failure as well as on success.
        progDialog.dismiss();
        if (errorCode != AMapException.CODE_AMAP_SUCCESS) {
            ToastUtils.showShort("路线搜索失败，错误码：" + errorCode);
            return;
        }
        if (driveRouteResult == null || driveRouteResult.getPaths() == null || driveRouteResult.getPaths().isEmpty()) {
            ToastUtils.showShort("未找到驾车路线");
            return;
        }
        mDriveRouteResult = driveRouteResult;
        DrivePath path = driveRouteResult.getPaths().get(0);
        // Duration is in seconds and is cut down to whole minutes. For example, 5400 s gives 90
        // minutes, shown as 1小时30分钟, while 45 minutes stays 45分钟. A distance of 12340 m divides to
        // 12.34 and prints as 12.3公里.
        long minutes = path.getDuration() / 60;
        mRouteTimeDes.setText(String.format("%s（%.1f公里）",
                minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟",
                path.getDistance() / 1000));
        mRouteDetailDes.setText(String.format("%s → %s", mBill.srcAddress, mBill.destAddress));
        mHeadLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 步行回调
     *
     * @param walkRouteResult 步行路线
     * @param i               errcode
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * 骑车回调
     *
     * @param rideRouteResult 骑车路线
     * @param i               errcode
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }
}
