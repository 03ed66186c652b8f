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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.draletia.driver.R;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.bean.BillBean;

/**
 * 描    述: 行驶路线
 */
public class LineActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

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
    private TextView mRotueTimeDes, mRouteDetailDes;

    private Context mContext = mActivity;
    private LatLonPoint mStartPoint = new LatLonPoint(39.942295, 116.335891);//起点，116.335891,39.942295
    private LatLonPoint mEndPoint = new LatLonPoint(39.995576, 116.481288); //终点，116.481288,39.995576
    private final int ROUTE_TYPE_DRIVE = 2;

    public static void startActivity(Context context, BillBean.Bill bill) {
        Intent intent = new Intent(context, LineActivity.class);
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
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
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
