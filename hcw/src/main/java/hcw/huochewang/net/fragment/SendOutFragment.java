/*
 * Builds a freight bill form and submits it, either empty or, in TYPE_BILL_DETAIL mode, prefilled
 * from an existing bill for updating. Choices for route, vehicle type and length, goods type and
 * contact are made in Road4SendOutActivity. They come back as EventBus events, which write ids and
 * display text into the fragment's fields. Weight and volume are typed into a small dialog. On
 * publish the fields are checked and gathered into one parameter map. The start address and then
 * the end address are geocoded in sequence to add coordinates, and only then is editBill called
 * with the map.
 */
package hcw.huochewang.net.fragment;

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

import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.activity.Road4SendOutActivity;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.AddressEvent;
import hcw.huochewang.net.bean.BillBean;
import hcw.huochewang.net.bean.BillBean2;
import hcw.huochewang.net.bean.CarTypeLengthEvent;
import hcw.huochewang.net.bean.ContactBean;
import hcw.huochewang.net.bean.ContactEvent;
import hcw.huochewang.net.bean.GeoBean;
import hcw.huochewang.net.bean.GoodsTypeEvent;
import hcw.huochewang.net.bean.SelectorBean;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.bean.UserChangeEvent;
import hcw.huochewang.net.utils.NumUtils;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.SizeUtils;
import hcw.huochewang.net.utils.ToastUtils;
import hcw.huochewang.net.utils.ConstantValues;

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
 * The private fields hold the current form state: the ids and strings that publish sends, plus the
 * last picker selections. initUi fills them in edit mode, the event handlers fill them on each
 * pick, and publish reads them.
 */
public class SendOutFragment extends BaseFragment {

    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.iv_change)
    ImageView ivChange;
    @BindView(R.id.tv_type_length)
    TextView tvTypeLength;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.tv_v)
    TextView tvV;
    @BindView(R.id.tv_goods_type)
    TextView tvGoodsType;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_cost)
    EditText etCost;
    @BindView(R.id.et_mark)
    TextView etMark;
    @BindView(R.id.tv_concat)
    TextView tvConcat;
    @BindView(R.id.tv_seen)
    CheckBox tvSeen;
    @BindView(R.id.tv_save)
    CheckBox cbSave;
    @BindView(R.id.b_publish)
    Button bPublish;
    @BindView(R.id.tv_auto)
    CheckBox cbAuto;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    Unbinder unbinder;
    /**
     * Mode read from the arguments. TYPE_BILL_DETAIL switches on prefilling, reuse of the bill id,
     * state "0" and the update toast.
     */
    private int mType;
    private UserBean mUser;
    /**
     * Bill being edited. It is null when built by the no-argument newInstance and is only
     * dereferenced when mType is TYPE_BILL_DETAIL.
     */
    private BillBean.Bill mBill;
    /**
     * Last selections from the type/length picker. Both stay null until the first
     * CarTypeLengthEvent, and that null is what gets passed back to the picker on the first click.
     */
    private List<SelectorBean> typeBeans, lengthBeans;
    /**
     * Set once an address event of the matching type arrives. publish accepts either a non-null
     * event here or a non-empty province id.
     */
    private AddressEvent startAddressEvent, endAddressEvent;

    /**
     * An empty string means nothing has been chosen. publish sends these values as they are, empty
     * or not.
     */
    private String srcProvinceId = "", srcCityId = "", srcDistrictId = "";
    private String destProvinceId = "", destCityId = "", destDistrictId = "";
    private String contactId = "";
    private String goodType = "";
    /**
     * A value of 0 doubles as "not entered". initUi, for example, leaves a zero length out of the
     * displayed text.
     */
    private double maxWeight = 0d, minWeight = 0d;
    private double maxV = 0d, minV = 0d;
    /**
     * Province ids read from a resource array. showAddress uses them to label an address as
     * province plus county instead of province plus city.
     */
    private List<String> specialCities;
    private String carTypeId1 = "", carTypeId2 = "", carTypeId3 = "";
    /**
     * str_start and str_end are the displayed text, and they are also what publish geocodes. The
     * "2" variants are sent as srcAddress2 and destAddress2.
     */
    private String str_start = "", str_start2 = "", str_end = "", str_end2 = "";
    private ContactBean.Contacts contact;
    private double minLen = 0d, maxLen = 0d;

    /**
     * Passes type 0 and a null bill under the same "type" and "bill" keys that initData reads
     * back, so the key names in both places must match.
     */
    public static BaseFragment newInstance() {
        BaseFragment fragment = new SendOutFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putSerializable("bill", null);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Type TYPE_BILL_DETAIL opens the given bill for editing. Any other type treated by this class behaves
     * as a new bill.
     */
    public static BaseFragment newInstance(int type, BillBean.Bill bill) {
        BaseFragment fragment = new SendOutFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);  // TYPE_BILL_DETAIL 编辑
        bundle.putSerializable("bill", bill);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration is paired with the unregister in onDetach. EventBus throws if the same
        // subscriber registers twice, so the pair must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_out;
    }

    @Override
    protected void initData() {
        // Taken from the application's global user. getDefaultContact and publish both dereference
        // mUser.user.id.
        mUser = MyApplication.getGlobalUserBean();
        mType = getArguments().getInt("type");
        // This is null on the no-argument newInstance path.
        mBill = (BillBean.Bill) getArguments().getSerializable("bill");

        // Lookups on this list are made with contains on province ids in showAddress.
        specialCities = Arrays.asList(getResources().getStringArray(R.array.special_city));
    }

    @Override
    protected void initView() {
        // Bottom padding is the publish button's measured height plus 6dp, once it is laid out.
        bPublish.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setPadding(0, 0, 0, bPublish.getMeasuredHeight() + SizeUtils.dp2px(6));
            }
        });
        // Starts with the soft keyboard hidden, so no field pops it up on entry.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Only edit mode copies bill values into the form. Otherwise every field keeps its layout
        // default.
        if (mType == ConstantValues.TYPE_BILL_DETAIL) {
            initUi();
        }
        etCost.clearFocus();

        // Runs in edit mode too. If a default contact arrives, it replaces the displayed contact,
        // and publish then sends that contact's id instead of the bill's contactId.
        getDefaultContact();
    }

    /**
     * Loads the user's contacts asynchronously. If none has isDefault == 1, contact stays null and
     * tvConcat keeps its current text.
     */
    private void getDefaultContact() {
        ShipperApi.getInstance().getContacts(mUser.user.id)
                .compose(RxUtils.switchSchedulers())
                .subscribe(new Consumer<ContactBean>() {
                    @Override
                    public void accept(ContactBean contactBean) throws Exception {
                        List<ContactBean.Contacts> list = contactBean.list;
                        // Takes the first default contact found and stops, so any later contacts
                        // flagged as default are ignored.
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
     * Applies the normal text colour to every view passed in. initUi uses it to recolour all
     * prefilled fields at once.
     */
    public void setTextColor(TextView... tvs) {
        for (TextView textView : tvs) {
            textView.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    /**
     * Copies the bill into both the views and the backing fields. A publish made without new picks
     * therefore resends the bill's own values.
     */
    private void initUi() {
        etName.setText("");
        setTextColor(tvStart, tvEnd, tvTypeLength, tvWeight, tvV, tvGoodsType, etCost);

        tvStart.setText(mBill.srcAddress);
        tvEnd.setText(mBill.destAddress);
        // Produces titles joined by commas, then ";min", then "-max". Titles "A" and "B" with
        // lengths 4.2 and 9.6 give "A,B;4.2-9.6". With no titles but a minLen, the text starts
        // with ";".
        String str_type_length = "";
        if (!TextUtils.isEmpty(mBill.modelTitle1)) str_type_length += mBill.modelTitle1;
        if (!TextUtils.isEmpty(mBill.modelTitle2))
            str_type_length += "," + mBill.modelTitle2;
        if (!TextUtils.isEmpty(mBill.modelTitle3))
            str_type_length += "," + mBill.modelTitle3;
        if (mBill.minLen != 0)
            str_type_length += ";" + mBill.minLen;
        if (mBill.maxLen != 0)
            str_type_length += "-" + mBill.maxLen;
        tvTypeLength.setText(str_type_length);
        tvWeight.setText(NumUtils.formatToString(mBill.minWeight, mBill.maxWeight, "-"));
        tvV.setText(NumUtils.formatToString(mBill.minVolume, mBill.maxVolume, "-"));
        tvGoodsType.setText(mBill.goodsType);
        // The numeric amount is turned into text by string concatenation.
        etCost.setText(mBill.amount + "");
        etMark.setText(mBill.remark);
        tvConcat.setText("联系人" + mBill.phone);


        // Hidden but checked, so an update always sends saveAs=1.
        cbSave.setVisibility(View.GONE);
        cbSave.setChecked(true);
        bPublish.setText("更 新");


        // With these ids set, publish passes validation even though startAddressEvent,
        // endAddressEvent and contact may still be null.
        carTypeId1 = mBill.modelId1;
        carTypeId2 = mBill.modelId2;
        carTypeId3 = mBill.modelId3;

        minLen = mBill.minLen;
        maxLen = mBill.maxLen;

        minWeight = mBill.minWeight;
        maxWeight = mBill.maxWeight;

        minV = mBill.minVolume;
        maxV = mBill.maxVolume;

        srcProvinceId = mBill.srcProvinceId;
        srcCityId = mBill.srcCityId;
        srcDistrictId = mBill.srcDistrictId;
        str_start = mBill.srcAddress;
        str_start2 = mBill.srcAddress2;

        destProvinceId = mBill.destProvinceId;
        destCityId = mBill.destCityId;
        destDistrictId = mBill.destDistrictId;
        str_end = mBill.destAddress;
        str_end2 = mBill.destAddress2;
        goodType = mBill.goodsType;
        contactId = mBill.contactId;
    }

    /**
     * Each picker is opened with a type code, and its result returns later as an event, not as a
     * return value. Weight and volume use the local dialog instead.
     */
    @OnClick({R.id.tv_start, R.id.tv_end, R.id.tv_type_length, R.id.tv_v, R.id.tv_weight, R.id.tv_goods_type, R.id.b_publish, R.id.iv_change, R.id.tv_concat, R.id.tv_check_path})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start:
                Road4SendOutActivity.startActivity(mActivity, ConstantValues.TYPE_START_ADDRESS);
                break;
            case R.id.tv_end:
                Road4SendOutActivity.startActivity(mActivity, ConstantValues.TYPE_END_ADDRESS);
                break;
            case R.id.tv_type_length:
                // Passes the current selections, which are null before the first pick, so the
                // picker can start from them.
                Road4SendOutActivity.startActivity(mActivity, ConstantValues.TYPE_CAR_TYPE_LENGTH, typeBeans, lengthBeans);
                break;
            case R.id.tv_v:
                onNumberIn("体积");
                break;
            case R.id.tv_weight:
                onNumberIn("重量");
                break;
            case R.id.tv_goods_type:
                Road4SendOutActivity.startActivity(mActivity, ConstantValues.TYPE_GOODS);
                break;

            case R.id.b_publish:
                publish();
                break;

            case R.id.tv_concat:
                // Passes the current contact, which may be null if no default was found.
                Road4SendOutActivity.startActivity(mActivity, ConstantValues.TYPE_CONTACTS, contact);
                break;
        }
    }

    /**
     * Validates first and returns with a toast on the first failure, before anything is sent. Then
     * it fills the map and starts the geocode and edit chain.
     */
    private void publish() {
        final Map<String, String> params = new HashMap<>();
        // Mode TYPE_BILL_DETAIL updates the bill it was opened with by reusing its id. Any other mode sends
        // a fresh random id, so each publish creates a separate record even though both paths call
        // editBill.
        if (ConstantValues.TYPE_BILL_DETAIL == mType) {
            params.put("id", mBill.id);
        } else {
            params.put("id", UUID.randomUUID().toString());
        }

        // The amount is only trimmed and is never validated, so an empty box sends an empty
        // string.
        String amount = etCost.getText().toString().trim();
        // A start pick whose province id is "-1" leaves srcProvinceId empty. It still passes this
        // check because startAddressEvent is non-null.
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

        // When unchecked, the saveAs key is left out of the map entirely rather than sent as "0".
        if (cbSave.isChecked()) {
            params.put("saveAs", "1");
        }

        // A picked or default contact takes precedence over the contactId copied from the bill.
        if (contact != null) {
            contactId = contact.id;
        }

        params.put("ownerId", mUser.user.id);

        params.put("modelId1", carTypeId1);
        params.put("modelId2", carTypeId2);
        params.put("modelId3", carTypeId3);

        params.put("goodsType", goodType);
        params.put("amount", amount);

        // The doubles become text by concatenation. An unset value goes out as "0.0" and 4.2 goes
        // out as "4.2".
        params.put("minWeight", minWeight + "");
        params.put("maxWeight", maxWeight + "");
        params.put("minVolume", minV + "");
        params.put("maxVolume", maxV + "");
        params.put("minLen", minLen + "");
        params.put("maxLen", maxLen + "");

        params.put("remark", etMark.getText().toString().trim());

        params.put("srcProvinceId", srcProvinceId);
        params.put("srcCityId", srcCityId);
        params.put("srcDistrictId", srcDistrictId);
        params.put("srcAddress", str_start);
        params.put("srcAddress2", str_start2);

        params.put("destProvinceId", destProvinceId);
        params.put("destCityId", destCityId);
        params.put("destDistrictId", destDistrictId);
        params.put("destAddress", str_end);
        params.put("destAddress2", str_end2);

        params.put("contactId", contactId);

        // Three requests run strictly in sequence: geocode the start, geocode the end, then
        // editBill. The final map is shared and mutated inside each step. An error from any
        // request skips the rest of the chain and goes to DefaultErrorConsumer.
        ShipperApi.getInstance().getLatLngByKey(str_start)
                .flatMap(new Function<GeoBean, ObservableSource<GeoBean>>() {
                    @Override
                    public ObservableSource<GeoBean> apply(GeoBean geoBean) throws Exception {
                        try {
                            // The location is read as "lng,lat": "116.4,39.9" gives srcLat "39.9"
                            // and srcLng "116.4". A missing geocode or a malformed string is
                            // caught, the coordinates are sent empty, and the chain carries on.
                            String[] start = geoBean.geocodes.get(0).location.split(",");
                            params.put("srcLat", start[1]);
                            params.put("srcLng", start[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            params.put("srcLat", "");
                            params.put("srcLng", "");
                            Log.i("address", "定位出发点失败");
                        }
                        // The end lookup is issued only after the start result has been written
                        // into params.
                        return ShipperApi.getInstance().getLatLngByKey(str_end);
                    }
                })
                .flatMap(new Function<GeoBean, ObservableSource<BillBean2>>() {
                    @Override
                    public ObservableSource<BillBean2> apply(GeoBean geoBean) throws Exception {
                        try {
                            // Same parsing as for the start. On any failure both destination
                            // coordinates fall back to empty strings.
                            String[] start = geoBean.geocodes.get(0).location.split(",");
                            params.put("destLat", start[1]);
                            params.put("destLng", start[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            params.put("destLat", "");
                            params.put("destLng", "");
                            Log.i("address", "定位目的地失败");
                        }

                        //  edit时，state设为零
                        if (ConstantValues.TYPE_BILL_DETAIL == mType) {
                            params.put("state", "0");
                        } else {
                            params.put("state", "1");
                        }
                        // Both modes go through editBill. Only the id and state differ between
                        // them.
                        return ShipperApi.getInstance().editBill(params);
                    }
                })
                .compose(RxUtils.<BillBean2>switchSchedulers())
                .subscribe(new Consumer<BillBean2>() {
                    @Override
                    public void accept(BillBean2 billBean2) throws Exception {
                        // The toast wording depends only on mType, not on anything in the
                        // response.
                        if (ConstantValues.TYPE_BILL_DETAIL == mType) {
                            ToastUtils.showShort("更新成功.");
                        } else {
                            ToastUtils.showShort("发布成功.");
                        }
                    }
                }, new DefaultErrorConsumer());
    }

    /**
     * Any type string other than the weight label is treated as volume, both for the title and for
     * which fields get written.
     */
    private void onNumberIn(final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.dialog_number_in, null);
        final EditText et_1 = view.findViewById(R.id.et_1);
        final EditText et_2 = view.findViewById(R.id.et_2);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        TextView tv_title = view.findViewById(R.id.tv_title);

        builder.setView(view);
        // show() both displays the dialog and returns it, so the sure button can dismiss it later.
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
                    if (TextUtils.isEmpty(t1))
                        t1 = "";
                    if (TextUtils.isEmpty(t2))
                        t2 = "";

                    // The returned array is read as min at index 0 and max at index 1, and the
                    // same pair is formatted back into the displayed text.
                    double[] ds = NumUtils.formatToString(t1, t2);
                    String text = NumUtils.formatToString(ds[0], ds[1], "-");
                    if (type.equals("重量")) {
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
                // Dismisses on every press, whether or not the values were accepted.
                dialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(UserChangeEvent onChangeEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptCarTypeAndLength(CarTypeLengthEvent carTypeLengthEvent) {
        typeBeans = carTypeLengthEvent.types;
        lengthBeans = carTypeLengthEvent.lengths;

        // With fewer than three types, get throws at the first missing index. The remaining ids
        // then stay cleared.
        carTypeId1 = carTypeId2 = carTypeId3 = "";
        try {
            carTypeId1 = typeBeans.get(0).id;
            carTypeId2 = typeBeans.get(1).id;
            carTypeId3 = typeBeans.get(2).id;
        } catch (Exception e) {
        }
        // Reads the sizes of both lists, so the event is expected to carry non-null lists.
        showCarTypeAndLength();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptAddress(AddressEvent addressEvent) {
        showAddress(addressEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptGoodsType(GoodsTypeEvent goodsTypeEvent) {
        // The title itself is the value sent as goodsType. No separate id is kept.
        goodType = goodsTypeEvent.goodsType.title;
        tvGoodsType.setTextColor(getResources().getColor(R.color.text_color_selected));

        tvGoodsType.setText(goodType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptContact(ContactEvent contactEvent) {
        // Replaces any default or earlier contact. publish will send this contact's id.
        contact = contactEvent.contacts;
        showContact(contact);
    }

    private void showContact(ContactBean.Contacts contact) {
        tvConcat.setTextColor(getResources().getColor(R.color.text_color_selected));

        // Shows only the phone number, formatted into the label.
        tvConcat.setText(String.format("联系人 %s", contact.phone));
    }

    /**
     * Event type TYPE_START_ADDRESS fills the start fields and TYPE_END_ADDRESS fills the end fields. These are the same
     * codes passed to Road4SendOutActivity in onClick. Any other type is ignored.
     */
    private void showAddress(AddressEvent addressEvent) {
        if (addressEvent.type == ConstantValues.TYPE_START_ADDRESS) {
            startAddressEvent = addressEvent;
            // Cleared first so that text from an earlier pick cannot survive into any branch.
            str_start = "";
            str_start2 = "";

            // A province or city id of "-1" keeps the province level only: the city and district
            // ids are cleared and both strings become the province name. If the province id is
            // "-1" as well, srcProvinceId ends up empty.
            if (addressEvent.province.id.equals("-1") || addressEvent.city.id.equals("-1")) {
                if (addressEvent.province.id.equals("-1")) {
                    srcProvinceId = ("");
                } else {
                    srcProvinceId = (addressEvent.province.id);
                }
                srcCityId = "";
                srcDistrictId = "";
                str_start = addressEvent.province.name;
                str_start2 = addressEvent.province.name;
            } else {
                // County id "01": for a special province the county is kept and the text is
                // "province-county". Otherwise the district id is dropped and the text is
                // "province-city".
                if (addressEvent.county.id.equals("01")) {
                    if (specialCities.contains(addressEvent.province.id)) {
                        srcProvinceId = (addressEvent.province.id);
                        srcCityId = (addressEvent.city.id);
                        srcDistrictId = (addressEvent.county.id);
                        str_start = addressEvent.province.name + "-" + addressEvent.county.name;
                        str_start2 = addressEvent.province.name + "-" + addressEvent.county.name;
                    } else {
                        srcProvinceId = (addressEvent.province.id);
                        srcCityId = (addressEvent.city.id);
                        srcDistrictId = "";
                        str_start = addressEvent.province.name + "-" + addressEvent.city.name;
                        str_start2 = addressEvent.province.name + "-" + addressEvent.city.name;
                    }
                } else {
                    // Special provinces always show province and county and skip the city name,
                    // while all three ids are still kept.
                    if (specialCities.contains(addressEvent.province.id)) {
                        srcProvinceId = (addressEvent.province.id);
                        srcCityId = (addressEvent.city.id);
                        srcDistrictId = (addressEvent.county.id);
                        str_start = addressEvent.province.name + "-" + addressEvent.county.name;
                        str_start2 = addressEvent.province.name + "-" + addressEvent.county.name;
                    } else {
                        //  默认情况
                        srcProvinceId = (addressEvent.province.id);
                        srcCityId = (addressEvent.city.id);
                        srcDistrictId = (addressEvent.county.id);
                        str_start = addressEvent.province.name + "-" + addressEvent.city.name + "-" + addressEvent.county.name;
                        str_start2 = addressEvent.city.name + "-" + addressEvent.county.name;
                    }
                }
            }


            // Switches to the selected colour so a chosen address stands out from the unset hint.
            tvStart.setTextColor(getResources().getColor(R.color.text_color_selected));
            tvStart.setText(str_start);
        } else if (addressEvent.type == ConstantValues.TYPE_END_ADDRESS) {
            endAddressEvent = addressEvent;
            str_end = "";
            str_end2 = "";

            if (addressEvent.province.id.equals("-1") || addressEvent.city.id.equals("-1")) {
                if (addressEvent.province.id.equals("-1")) {
                    destProvinceId = ("");
                } else {
                    destProvinceId = (addressEvent.province.id);
                }
                destCityId = "";
                destDistrictId = "";
                str_end = addressEvent.province.name;
                str_end2 = addressEvent.province.name;
            } else {
                if (addressEvent.county.id.equals("01")) {
                    if (specialCities.contains(addressEvent.province.id)) {
                        destProvinceId = (addressEvent.province.id);
                        destCityId = (addressEvent.city.id);
                        destDistrictId = (addressEvent.county.id);
                        str_end = addressEvent.province.name + "-" + addressEvent.county.name;
                        str_end2 = addressEvent.province.name + "-" + addressEvent.county.name;
                    } else {
                        destProvinceId = (addressEvent.province.id);
                        destCityId = (addressEvent.city.id);
                        destDistrictId = "";
                        str_end = addressEvent.province.name + "-" + addressEvent.city.name;
                        str_end2 = addressEvent.province.name + "-" + addressEvent.city.name;
                    }
                } else {
                    if (specialCities.contains(addressEvent.province.id)) {
                        destProvinceId = (addressEvent.province.id);
                        destCityId = (addressEvent.city.id);
                        destDistrictId = (addressEvent.county.id);
                        str_end = addressEvent.province.name + "-" + addressEvent.county.name;
                        str_end2 = addressEvent.province.name + "-" + addressEvent.county.name;
                    } else {
                        //  默认情况
                        destProvinceId = (addressEvent.province.id);
                        destCityId = (addressEvent.city.id);
                        destDistrictId = (addressEvent.county.id);
                        str_end = addressEvent.province.name + "-" + addressEvent.city.name + "-" + addressEvent.county.name;
                        str_end2 = addressEvent.city.name + "-" + addressEvent.county.name;
                    }
                }
            }

            tvEnd.setTextColor(getResources().getColor(R.color.text_color_selected));
            tvEnd.setText(str_end);
        }
    }

    private void showCarTypeAndLength() {
        // If both lists are empty it returns without touching the text or the lengths, so the
        // previous display and minLen/maxLen remain.
        if (typeBeans.size() == 0 && lengthBeans.size() == 0) {
            return;
        } else {
            // Joins type titles with commas, then adds ";" and the length titles. Types "A" and
            // "B" with length "4.2" give "A,B;4.2".
            String text = "";
            if (typeBeans.size() > 0) {
                for (SelectorBean bean : typeBeans) {
                    text += bean.title + ",";
                }
                // Cuts at the last comma, which is the one the loop added after the final title.
                text = text.substring(0, text.lastIndexOf(","));
            }
            if (lengthBeans.size() > 0) {
                // The semicolon is added only when types precede, so a length-only selection
                // starts directly with the lengths.
                if (typeBeans.size() > 0) text += ";";
                for (SelectorBean bean : lengthBeans) {
                    text += bean.title + ",";
                }
                text = text.substring(0, text.lastIndexOf(","));
            }

            // Length titles must parse as numbers, or parseDouble throws. With one length
            // minLen takes it and maxLen goes back to 0. Two lengths are ordered, so
            // "9.6", "4.2" give min 4.2 and max 9.6. Three or more leave both values untouched.
            if (lengthBeans.size() == 0) {
                // Reached only when types are present but no lengths are, and it resets both
                // length bounds.
                maxLen = 0d;
                minLen = 0d;
            }
            if (lengthBeans.size() == 1) {
                minLen = Double.parseDouble(lengthBeans.get(0).title);
                maxLen = 0d;
            }
            if (lengthBeans.size() == 2) {
                double f1 = Double.parseDouble(lengthBeans.get(0).title);
                double f2 = Double.parseDouble(lengthBeans.get(1).title);
                minLen = Math.min(f1, f2);
                maxLen = Math.max(f1, f2);
            }

            // Uses the normal text colour here, while the other picks use the selected colour.
            tvTypeLength.setTextColor(getResources().getColor(R.color.text_color));

            tvTypeLength.setText(text);
        }
    }
}
