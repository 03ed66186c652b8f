/*
 * Drives a form for publishing a new freight listing or, when created with type 300001 and a bill,
 * editing that bill. Choices made in other screens arrive as EventBus events on the main thread
 * and land in fields such as the region ids, address strings, car type ids and length, weight and
 * volume bounds; initUi seeds the same fields from the bill when editing. Events are received only
 * between onAttach and onDetach. On publish the fields are checked and packed into one parameter
 * map. The start address and then the end address are geocoded in sequence, and the map with
 * coordinates is sent by editBill.
 */
package com.draletia.driver.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.activity.Road4SendOutActivity;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.AddressEvent;
import com.draletia.driver.bean.BillBean;
import com.draletia.driver.bean.BillBean2;
import com.draletia.driver.bean.CarTypeLengthEvent;
import com.draletia.driver.bean.ContactBean;
import com.draletia.driver.bean.ContactEvent;
import com.draletia.driver.bean.GeoBean;
import com.draletia.driver.bean.GoodsTypeEvent;
import com.draletia.driver.bean.SelectorBean;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.bean.UserChangeEvent;
import com.draletia.driver.utils.NumUtils;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.SizeUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述: 发布货源或修改货源
 */
public class SendOutFragment extends BaseFragment {
    /**
     * Injected by ButterKnife from fragment_send_out; publish reads etCost and etMark directly,
     * while the other text views only show values chosen elsewhere.
     */
    @BindView(R.id.et_name) EditText etName;
    @BindView(R.id.tv_start) TextView tvStart;
    @BindView(R.id.tv_end) TextView tvEnd;
    @BindView(R.id.tv_type_length) TextView tvTypeLength;
    @BindView(R.id.tv_weight) TextView tvWeight;
    @BindView(R.id.tv_v) TextView tvV;
    @BindView(R.id.tv_goods_type) TextView tvGoodsType;
    @BindView(R.id.tv_cost) EditText etCost;
    @BindView(R.id.et_mark) TextView etMark;
    @BindView(R.id.tv_concat) TextView tvConcat;
    @BindView(R.id.tv_save) CheckBox cbSave;
    @BindView(R.id.tv_seen) CheckBox tvSeen;
    @BindView(R.id.tv_auto) CheckBox cbAuto;
    @BindView(R.id.scroll_view) NestedScrollView scrollView;
    @BindView(R.id.iv_change) ImageView ivChange;
    @BindView(R.id.b_publish) Button bPublish;
    Unbinder unbinder;

    /**
     * Global user read in initData; its user.id is used both to look up contacts and as ownerId in
     * publish.
     */
    private UserBean mUser;

    /**
     * Last type and length choices, passed back to the picker when tv_type_length is tapped; both
     * stay null until the first CarTypeLengthEvent.
     */
    private List<SelectorBean> typeBeans;
    private List<SelectorBean> lengthBeans;

    /**
     * Region ids sent with the bill; they stay empty strings until an address is picked or a bill
     * is loaded, and publish sends them as they are.
     */
    private String srcProvinceId = "", srcCityId = "", srcDistrictId = "";
    private String destProvinceId = "", destCityId = "", destDistrictId = "";
    /**
     * Holds the bill's contact id when editing; publish overwrites it with contact.id whenever a
     * contact object is set.
     */
    private String contactId = "";
    private String goodType = "";
    /**
     * Bounds set by the number dialog or copied from the bill; publish turns them into strings by
     * concatenation, so an unset bound goes out as "0.0".
     */
    private double maxWeight = 0,
            minWeight = 0,
            maxV = 0,
            minV = 0;
    /**
     * Up to three chosen car type ids, filled in list order; unused slots are empty strings.
     */
    private String carTypeId1 = "";
    private String carTypeId2 = "";
    private String carTypeId3 = "";

    /**
     * Chosen contact, set by the default-contact lookup or a ContactEvent; null until one of those
     * arrives.
     */
    private ContactBean.Contacts contact;

    /**
     * str_start and str_end are the shown address texts and also the keys used for geocoding; the
     * variants ending in 2 are sent as srcAddress2 and destAddress2 and, for a county outside
     * specialCities, drop the province name.
     */
    private String str_start = "";
    private String str_start2 = "";
    private String str_end = "";
    private String str_end2 = "";
    /**
     * Set once an address of that kind has been picked; publish accepts either this or a non-empty
     * province id as a chosen address.
     */
    private AddressEvent startAddressEvent, endAddressEvent;
    /**
     * Car length bounds, set by showCarTypeAndLength or from the bill; 0 means no bound.
     */
    private double minLen=0;
    private double maxLen=0;
    private List<String> specialCities;//特殊直辖市的省份id

    /**
     * Creates the publish form: type 0 and no bill, so initUi never runs.
     */
    public static BaseFragment newInstance() {
        SendOutFragment fragment = new SendOutFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putSerializable("bill", null);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Type 300001 selects edit mode, in which bill must be non-null because initUi and publish
     * read its fields directly.
     */
    public static BaseFragment newInstance(int type, BillBean.Bill bill) {
        SendOutFragment fragment = new SendOutFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("bill", bill);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both are read from the arguments in initData.
     */
    private int mType;
    private BillBean.Bill mBill;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach; the @Subscribe methods below only get events
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_send_out;
    }

    /**
     * mBill is null when the fragment comes from the no-argument factory.
     */
    @Override protected void initData() {
        mUser = MyApplication.getGlobalUserBean();
        mType = getArguments().getInt("type");
        mBill = (BillBean.Bill) getArguments().getSerializable("bill");
        // Province ids that showAddress treats as municipalities when building address texts and
        // ids.
        specialCities = Arrays.asList(getResources().getStringArray(R.array.special_city));
    }

    /**
     * The bottom padding is the publish button's measured height plus 6dp, once it is laid out.
     */
    @Override protected void initView() {
        bPublish.post(() -> scrollView.setPadding(0, 0, 0, bPublish.getMeasuredHeight() + SizeUtils.dp2px(6)));

        // Keeps the soft keyboard hidden when the form first opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Prefills the views and state from the bill being edited.
        if (mType == 300001) {//编辑已有货源
            initUi();
        }
        etCost.clearFocus();
        // Runs in edit mode too, so a default contact found here sets contact, and publish then
        // sends its id instead of the bill's contactId.
        getDefaultContact();
    }

    private void getDefaultContact() {
        // Fetches the user's contacts and keeps the first one with isDefault == 1; if none has it,
        // contact is left unchanged and nothing is shown. Errors go to DefaultErrorConsumer.
        ShipperApi.getInstance()
                .getContacts(mUser.user.id)
                .compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<ContactBean>() {
                    @Override public void accept(ContactBean contactBean) throws Exception {
                        List<ContactBean.Contacts> list = contactBean.list;
                        for (ContactBean.Contacts contacts : list) {
                            if (contacts.isDefault == 1) {
                                contact = contacts;
                                showContact(contact);
                                break;
                            }
                        }
                    }
                }, new DefaultErrorConsumer());
    }

    /**
     * Resets each given view to the normal text color.
     */
    public void setTextColor(TextView... tvs) {
        for (TextView textView : tvs) {
            textView.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    /**
     * Copies the bill into both the views and the state fields, so publishing without further
     * changes resends the bill's own values.
     */
    private void initUi() {
        etName.setText("");
        setTextColor(tvStart, tvEnd, tvTypeLength, tvWeight, tvV, tvGoodsType, etCost);
        tvStart.setText(mBill.srcAddress);
        tvEnd.setText(mBill.destAddress);
        // Builds titles joined by commas, then ';' and the length range: titles A and B with
        // lengths 4.2 and 6.8 give "A,B;4.2-6.8"; a zero length bound is left out.
        String str_type_length = "";
        if (!TextUtils.isEmpty(mBill.modelTitle1)) {
            str_type_length = str_type_length + mBill.modelTitle1;//车类别1
        }
        if (!TextUtils.isEmpty(mBill.modelTitle2)) {
            str_type_length = str_type_length + "," + mBill.modelTitle2;//车类别2
        }
        if (!TextUtils.isEmpty(mBill.modelTitle3)) {
            str_type_length = str_type_length + "," + mBill.modelTitle3;//车类别3
        }
        if(mBill.minLen != 0){
            str_type_length = str_type_length + ";" + mBill.minLen;//最小车长
        }
        if(mBill.maxLen != 0){
            str_type_length = str_type_length + "-" + mBill.maxLen;//最大车长
        }
        tvTypeLength.setText(str_type_length);
        tvWeight.setText(NumUtils.formatToString(mBill.minWeight, mBill.maxWeight, "-"));//重量
        tvV.setText(NumUtils.formatToString(mBill.minVolume, mBill.maxVolume, "-"));//体积

        tvGoodsType.setText(mBill.goodsType);//货物名
        etCost.setText(mBill.amount + "");
        etMark.setText(mBill.remark);
        tvConcat.setText("联系人" + mBill.phone);
        // The save box is hidden and checked, so every update sends saveAs=1.
        cbSave.setVisibility(View.GONE);
        cbSave.setChecked(true);
        bPublish.setText("更 新");
        carTypeId1 = mBill.modelId1;//车类别1保存
        carTypeId2 = mBill.modelId2;//车类别2保存
        carTypeId3 = mBill.modelId3;//车类别3保存
        minLen = mBill.minLen;//最小车长
        maxLen = mBill.maxLen;//最大车长
        minWeight = mBill.minWeight;//最小重量
        maxWeight = mBill.maxWeight;//最大重量
        minV = mBill.minVolume;//最小体积
        maxV = mBill.maxVolume;//最大体积
        srcProvinceId = mBill.srcProvinceId;//起始地省市区id
        srcCityId = mBill.srcCityId;
        srcDistrictId = mBill.srcDistrictId;
        str_start = mBill.srcAddress;
        str_start2 = mBill.srcAddress2;
        destProvinceId = mBill.destProvinceId;//目的地省市区id
        destCityId = mBill.destCityId;
        destDistrictId = mBill.destDistrictId;
        str_end = mBill.destAddress;
        str_end2 = mBill.destAddress2;
        goodType = mBill.goodsType;
        contactId = mBill.contactId;//联系人保存
    }

    @OnClick({
            R.id.tv_start, R.id.tv_end, R.id.et_mark, R.id.b_publish, R.id.tv_type_length,
            R.id.tv_weight, R.id.tv_v, R.id.tv_goods_type, R.id.tv_cost, R.id.tv_concat
    })
    public void onClick(View view) {
        // Request codes 200004 and 200014 match the type values tested in showAddress; et_mark and
        // tv_cost are bound here but match no case, so taps on them do nothing.
        switch (view.getId()) {
            case R.id.tv_start:
                Road4SendOutActivity.startActivity(mActivity, 200004);
                break;
            case R.id.tv_end:
                Road4SendOutActivity.startActivity(mActivity, 200014);
                break;
            case R.id.tv_type_length:
                // typeBeans and lengthBeans are still null if no type or length has been chosen
                // yet.
                Road4SendOutActivity.startActivity(mActivity, 200005, typeBeans, lengthBeans);
                break;
            case R.id.tv_weight:
                onNumberIn("重量");
                break;
            case R.id.tv_v:
                onNumberIn("体积");
                break;
            case R.id.tv_goods_type:
                Road4SendOutActivity.startActivity(mActivity, 200006);
                break;
            case R.id.tv_concat:
                Road4SendOutActivity.startActivity(mActivity, 200008, contact);
                break;
            case R.id.b_publish:
                publish();
                break;
        }
    }

    private void publish() {
        final Map<String, String> params = new HashMap<>();// 封装参数
        // Keeps the bill's id when editing and makes a fresh random UUID for a new listing.
        if (300001 == mType) {
            params.put("id", mBill.id);
        } else {
            params.put("id", UUID.randomUUID().toString());
        }
        // Sent as typed with no check; an empty field goes out as an empty string.
        String amount = etCost.getText().toString().trim();
        // Each check stops publishing with a toast; a check passes when either a fresh pick or a
        // loaded id exists.
        if (startAddressEvent == null && TextUtils.isEmpty(srcProvinceId)) {
            ToastUtils.showShort("请按格式输入正确的起始地");
            return;
        }
        if (endAddressEvent == null && TextUtils.isEmpty(destProvinceId)) {
            ToastUtils.showShort("请按格式输入正确的目的地");
            return;
        }
        if (contact == null && TextUtils.isEmpty(contactId)) {
            ToastUtils.showShort("请选择联系人");
            return;
        }
        // When unchecked, the saveAs key is left out of the map entirely.
        if (cbSave.isChecked()) {
            params.put("saveAs", "1");
        }
        // A chosen contact object takes precedence over an id copied from the bill.
        if (contact != null) {
            contactId = contact.id;
        }
        params.put("ownerId", mUser.user.id);//货主id
        params.put("modelId1", carTypeId1);//车类别1
        params.put("modelId2", carTypeId2);//车类别2
        params.put("modelId3", carTypeId3);//车类别3
        params.put("goodsType", goodType);//货物名称
        params.put("amount", amount);//运费
        params.put("minWeight", minWeight + "");
        params.put("maxWeight", maxWeight + "");
        params.put("minVolume", minV + "");
        params.put("maxVolume", maxV + "");
        params.put("minLen", minLen + "");//车长最小值
        params.put("maxLen", maxLen + "");//车长最大值
        params.put("remark", etMark.getText().toString().trim());//备注
        params.put("srcProvinceId", srcProvinceId);//起始地 省市区id
        params.put("srcCityId", srcCityId);
        params.put("srcDistrictId", srcDistrictId);
        params.put("srcAddress", str_start);//显示的时候,如果不是辖区, 就需要显示省市区, 
                                              //是辖区的就需要显示省市,不要显示区
        params.put("srcAddress2", str_start2);
        params.put("destProvinceId", destProvinceId);//目的地 省市区
        params.put("destCityId", destCityId);
        params.put("destDistrictId", destDistrictId);
        params.put("destAddress", str_end);
        params.put("destAddress2", str_end2);
        params.put("contactId", contactId);//联系人id
        // The start address is geocoded first and its coordinates written into params, then the
        // end lookup is chained, and editBill runs only after both, so the shared map is complete
        // when sent.
        ShipperApi.getInstance()
                .getLatLngByKey(str_start)
                .flatMap(new Function<GeoBean, ObservableSource<GeoBean>>() {
                    @Override
                    public ObservableSource<GeoBean> apply(GeoBean geoBean) throws Exception {
                        try {
                            // location is read as "lng,lat": "116.4,39.9" gives srcLng 116.4 and
                            // srcLat 39.9. An empty geocode list or missing location falls into
                            // the catch, which sends empty coordinates and lets publishing go on.
                            String start[] = (geoBean.geocodes.get(0).location).split(",");
                            params.put("srcLat", start[1]);
                            params.put("srcLng", start[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            params.put("srcLat", "");//出发点纬度坐标
                            params.put("srcLng", "");//出发点经度坐标
                            Log.i("address", "定位出发点失败");
                        }
                        return ShipperApi.getInstance().getLatLngByKey(str_end);
                    }
                })
                .flatMap(new Function<GeoBean, ObservableSource<BillBean2>>() {
                    @Override
                    public ObservableSource<BillBean2> apply(GeoBean geoBean) throws Exception {
                        try {
                            // Same "lng,lat" split as the start address; failure again yields
                            // empty coordinates and the request is still made.
                            String end[] = (geoBean.geocodes.get(0).location).split(",");
                            params.put("destLat", end[1]);//目的地纬度
                            params.put("destLng", end[0]);//目的地经度
                        } catch (Exception e) {
                            e.printStackTrace();
                            params.put("destLat", "");//目的地纬度
                            params.put("destLng", "");//目的地经度
                            Log.i("address", "定位目的地失败");
                        }
                        // State is "0" for an edited bill and "1" for a new one.
                        if (300001 == mType) {
                            params.put("state", "0");
                        } else {
                            params.put("state", "1");
                        }
                        return ShipperApi.getInstance().editBill(params);
                    }
                })
                .compose(RxUtils.<BillBean2>switchSchedulers())
                .subscribe(new Consumer<BillBean2>() {
                    // Success only shows a toast; the form and its fields stay as they are.
                    @Override public void accept(BillBean2 billBean2) throws Exception {
                        if (300001 == mType) {
                            ToastUtils.showShort("更新成功.");
                        } else {
                            ToastUtils.showShort("发布成功.");
                        }
                    }
                }, new DefaultErrorConsumer());
    }

    /**
     * Shows a two-field range dialog; type picks the title and whether the weight or volume fields
     * receive the result.
     */
    private void onNumberIn(final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.dialog_number_in, null);
        final EditText et_1 = view.findViewById(R.id.et_1);
        final EditText et_2 = view.findViewById(R.id.et_2);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        TextView tv_title = view.findViewById(R.id.tv_title);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        if (type.equals("重量")) {
            tv_title.setText("请输入重量(吨，可只输一个)");
        } else {
            tv_title.setText("请输入体积(方，可只输一个)");
        }
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String t1 = et_1.getText().toString().trim();
                    String t2 = et_2.getText().toString().trim();
                    t1 = TextUtils.isEmpty(t1) ? "" : t1;
                    t2 = TextUtils.isEmpty(t2) ? "" : t2;
                    // NumUtils turns the two texts into a pair; ds[0] is stored as the lower bound
                    // and ds[1] as the upper, and the same pair is formatted for display.
                    double[] ds = NumUtils.formatToString(t1, t2);
                    String text = NumUtils.formatToString(ds[0], ds[1], "-");
                    if (type.equals("重量")) {//重量
                        maxWeight = ds[1];
                        minWeight = ds[0];
                        tvWeight.setTextColor(getResources().getColor(R.color.text_color_selected));
                        tvWeight.setText(text);
                    } else {
                        maxV = ds[1];
                        minV = ds[0];
                        tvV.setTextColor(getResources().getColor(R.color.text_color_selected));
                        tvV.setText(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(UserChangeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptCarTypeAndLength(CarTypeLengthEvent carTypeLengthEvent) {
        // Type ids are taken in list order. With fewer than three types, get throws and the catch
        // skips the remaining assignments, so those ids stay cleared.
        typeBeans = carTypeLengthEvent.types;
        lengthBeans = carTypeLengthEvent.lengths;
        carTypeId1 = carTypeId2 = carTypeId3 = "";
        try {
            carTypeId1 = typeBeans.get(0).id;
            carTypeId2 = typeBeans.get(1).id;
            carTypeId3 = typeBeans.get(2).id;
        } catch (Exception e) {
        }
        // Shows the selection and derives minLen and maxLen from the length titles.
        showCarTypeAndLength();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptAddress(AddressEvent addressEvent) {
        // Start and end picks both come through this one event type and are told apart by their
        // type value.
        showAddress(addressEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptGoodsType(GoodsTypeEvent event) {
        // goodType is the value sent as goodsType (initUi copies it from a bill that is edited).
        goodType = event.goodsType.title;
        tvGoodsType.setTextColor(getResources().getColor(R.color.text_color_selected));
        tvGoodsType.setText(goodType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptContact(ContactEvent event) {
        // Replaces any contact from the default lookup; publish then sends this contact's id.
        contact = event.contacts;
        showContact(contact);
    }

    /**
     * Reads contact.phone, so contact must be non-null.
     */
    private void showContact(ContactBean.Contacts contact) {
        tvConcat.setTextColor(getResources().getColor(R.color.text_color_selected));
        tvConcat.setText(String.format("联系人 %s", contact.phone));
    }

    /**
     * Type 200004 updates the start fields and 200014 the end fields; any other type is ignored.
     * Both branches apply the same rules after clearing their two strings.
     */
    private void showAddress(AddressEvent addressEvent) {
        if (addressEvent.type == 200004) {//起始
            startAddressEvent = addressEvent;
            str_start = "";
            str_start2 = "";
            // An id of "-1" at province or city level means no specific city: both strings get
            // just the province name, city and district ids are cleared, and a "-1" province also
            // leaves srcProvinceId empty.
            if (addressEvent.province.id.equals("-1") || addressEvent.city.id.equals("-1")) {//没有选到具体的市
                if (addressEvent.province.id.equals("-1")) {
                    srcProvinceId = "";
                } else {
                    srcProvinceId = addressEvent.province.id;
                }
                srcCityId = "";
                srcDistrictId = "";
                str_start = addressEvent.province.name;
                str_start2 = addressEvent.province.name;
            } else {
                // County id "01" is the city-district case: for a province in specialCities all
                // three ids are kept and the text is province-county; otherwise the district id is
                // dropped and the text is province-city.
                if (addressEvent.county.id.equals("01")) {//市辖区
                    if (specialCities.contains(addressEvent.province.id)) {//直辖市
                        srcProvinceId = addressEvent.province.id;
                        srcCityId = addressEvent.city.id;
                        srcDistrictId = addressEvent.county.id;
                        str_start = addressEvent.province.name + "-" + addressEvent.county.name;
                        str_start2 = addressEvent.province.name + "-" + addressEvent.county.name;
                    } else {
                        srcProvinceId = addressEvent.province.id;
                        srcCityId = addressEvent.city.id;
                        srcDistrictId = "";
                        str_start = addressEvent.province.name + "-" + addressEvent.city.name;
                        str_start2 = addressEvent.province.name + "-" + addressEvent.city.name;
                    }
                } else {//具体的县,区等
                    // For a specific county outside specialCities, province P, city C and county D
                    // give "P-C-D" for the shown text and "C-D" for the short form; inside
                    // specialCities both are province-county.
                    if (specialCities.contains(addressEvent.province.id)) {//直辖市
                        srcProvinceId = addressEvent.province.id;
                        srcCityId = addressEvent.city.id;
                        srcDistrictId = addressEvent.county.id;
                        str_start = addressEvent.province.name + "-" + addressEvent.county.name;
                        str_start2 = addressEvent.province.name + "-" + addressEvent.county.name;
                    } else {
                        srcProvinceId = addressEvent.province.id;
                        srcCityId = addressEvent.city.id;
                        srcDistrictId = addressEvent.county.id;
                        str_start = addressEvent.province.name + "-" + addressEvent.city.name + "-"
                                + addressEvent.county.name;
                        str_start2 = addressEvent.city.name + "-" + addressEvent.county.name;
                    }
                }
            }
            tvStart.setTextColor(getResources().getColor(R.color.text_color_selected));
            tvStart.setText(str_start);
        } else if (addressEvent.type == 200014) {//结束
            // Same rules as the start branch, writing the dest ids and str_end fields.
            endAddressEvent = addressEvent;
            str_end = "";
            str_end2 = "";
            if (addressEvent.province.id.equals("-1") || addressEvent.city.id.equals("-1")) {//没有选到具体的市
                if (addressEvent.province.id.equals("-1")) {
                    destProvinceId = "";
                } else {
                    destProvinceId = addressEvent.province.id;
                }
                destCityId = "";
                destDistrictId = "";
                str_end = addressEvent.province.name;
                str_end2 = addressEvent.province.name;
            } else {
                // Same "01" handling as for the start address, applied to the destination.
                if (addressEvent.county.id.equals("01")) {//市辖区
                    if (specialCities.contains(addressEvent.province.id)) {//直辖市
                        destProvinceId = addressEvent.province.id;
                        destCityId = addressEvent.city.id;
                        destDistrictId = addressEvent.county.id;
                        str_end = addressEvent.province.name + "-" + addressEvent.county.name;
                        str_end2 = addressEvent.province.name + "-" + addressEvent.county.name;
                    } else {
                        destProvinceId = addressEvent.province.id;
                        destCityId = addressEvent.city.id;
                        destDistrictId = "";
                        str_end = addressEvent.province.name + "-" + addressEvent.city.name;
                        str_end2 = addressEvent.province.name + "-" + addressEvent.city.name;
                    }
                } else {//具体的县,区等
                    if (specialCities.contains(addressEvent.province.id)) {//直辖市
                        destProvinceId = addressEvent.province.id;
                        destCityId = addressEvent.city.id;
                        destDistrictId = addressEvent.county.id;
                        str_end = addressEvent.province.name + "-" + addressEvent.county.name;
                        str_end2 = addressEvent.province.name + "-" + addressEvent.county.name;
                    } else {
                        destProvinceId = addressEvent.province.id;
                        destCityId = addressEvent.city.id;
                        destDistrictId = addressEvent.county.id;
                        str_end = addressEvent.province.name + "-" + addressEvent.city.name + "-" + addressEvent.county.name;
                        str_end2 = addressEvent.city.name + "-" + addressEvent.county.name;
                    }
                }
            }
            tvEnd.setTextColor(getResources().getColor(R.color.text_color_selected));
            tvEnd.setText(str_end);
        }
    }

    /**
     * Joins type titles with commas, then ';' and the length titles: types A, B and lengths 6.8,
     * 4.2 give "A,B;6.8,4.2", with minLen 4.2 and maxLen 6.8. If both lists are empty it returns
     * before touching the text or the length bounds.
     */
    private void showCarTypeAndLength() {
        String text = "";
        if (typeBeans.size() == 0 && lengthBeans.size() == 0) {
            return;
        }
        if (typeBeans.size() > 0) {
            for (SelectorBean typeBean : typeBeans) {
                text += typeBean.title + ",";
            }
            text = text.substring(0, text.lastIndexOf(","));//去掉最后一个逗号
        }

        if (lengthBeans.size() > 0) {
            if (typeBeans.size() > 0) {
                text += ";";
            }
            for (SelectorBean lengthBean : lengthBeans) {
                text += lengthBean.title + ",";
            }
            text = text.substring(0, text.lastIndexOf(","));//去掉最后一个逗号
        }
        // No length chosen clears both bounds, so publish sends "0.0" for each.
        if(lengthBeans.size()==0){
            maxLen=0;
            minLen=0;
        }
        // With a single length, only minLen is set; maxLen goes back to 0.
        if(lengthBeans.size()==1){
            minLen=Double.parseDouble(lengthBeans.get(0).title);
            maxLen=0;
        }
        // Two lengths are ordered, so their order in the list does not matter; more than two leave
        // the bounds unchanged. A non-numeric title makes parseDouble throw out of this method.
        if(lengthBeans.size()==2){
            double f1=Double.parseDouble(lengthBeans.get(0).title);
            double f2=Double.parseDouble(lengthBeans.get(1).title);
            minLen = Math.min(f1, f2);//最小车长
            maxLen = Math.max(f1, f2);//最大车长
        }
        // Uses the normal text color, unlike the selected color the other pickers set.
        tvTypeLength.setTextColor(getResources().getColor(R.color.text_color));
        tvTypeLength.setText(text);
    }

}
