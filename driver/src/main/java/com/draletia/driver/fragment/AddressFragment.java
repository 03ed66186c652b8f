/*
 * Lets the user pick a province, city and county from a region tree bundled as the address.json
 * asset. getAddress reads the asset and parses it into AddressBean objects. showAddress then wraps
 * them in an AddressProvider that answers each level of the AddressSelector from that in-memory
 * tree. The selector must be built in initView before getAddress runs, because showAddress
 * installs the provider on it and adds its view. When a choice completes, the fragment posts an
 * AddressEvent tagged with its type argument and finishes the host activity.
 */
package com.draletia.driver.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.AddressSelector;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.google.gson.reflect.TypeToken;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.adapter.SearchHistoryAdapter;
import com.draletia.driver.base.BaseFragment;
import com.draletia.driver.bean.AddressBean;
import com.draletia.driver.bean.AddressEvent;
import com.draletia.driver.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressFragment extends BaseFragment {

    /**
     * Created in initView; showAddress later installs the provider and attaches its view, so it
     * must exist before the asset finishes loading.
     */
    private AddressSelector selector;
    /**
     * Read from the arguments in initData and copied into every AddressEvent this fragment posts.
     */
    private int type;
    @BindView(R.id.tv_clean)
    TextView tv_clean;
    @BindView(R.id.rl_history)
    RelativeLayout rl_history;
    @BindView(R.id.gv_history)
    GridView gv_history;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    private SearchHistoryAdapter mSearchHistoryAdapter;


    /**
     * Stores type under the "type" key that initData reads back.
     */
    public static AddressFragment newInstance(int type) {
        AddressFragment fragment = new AddressFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmetn_address;
    }

    @Override
    protected void initData() {
        // Depends on the arguments Bundle that newInstance sets; building the fragment another way
        // leaves getArguments null.
        type = getArguments().getInt("type");
    }

    @Override
    protected void initView() {


        selector = new AddressSelector(mActivity);
        selector.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province pro, City city, County county, Street street) {
                // The street argument is dropped, since provideStreetsWith only ever sends an
                // empty list.
                EventBus.getDefault().post(new AddressEvent(type, pro, city, county));
                mActivity.finish();
            }
        });
        getAddress();


    }


    public void getAddress() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    // The asset is copied in 1024-byte chunks into an in-memory buffer until read
                    // returns -1.
                    InputStream in = getContext().getAssets().open("address.json");

                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    int len = -1;
                    byte[] bytes = new byte[1024];
                    while ((len = in.read(bytes)) != -1) {
                        out.write(bytes, 0, len);
                    }

                    // Decodes with the platform default charset, which is UTF-8 on Android.
                    String json = new String(out.toByteArray());
                    emitter.onNext(json);
                    emitter.onComplete();
                    in.close();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Read or decode failures reach DefaultErrorConsumer through onError instead
                    // of the success consumer.
                    emitter.onError(e);
                }

            }
        }).map(new Function<String, List<AddressBean>>() {
            @Override
            public List<AddressBean> apply(String json) throws Exception {
                // The TypeToken supplies the full List<AddressBean> type, which a plain class
                // literal cannot express because of erasure.
                List<AddressBean> addressBeans = MyApplication.getGlobalGson().fromJson(json, (new TypeToken<List<AddressBean>>() {
                }).getType());
                return addressBeans;
            }
        }).compose(RxUtils.<List<AddressBean>>switchSchedulers()).subscribe(new Consumer<List<AddressBean>>() {
            @Override
            public void accept(List<AddressBean> addressBeans) throws Exception {
                showAddress(addressBeans);
            }
        }, new DefaultErrorConsumer());


    }

    /**
     * Installs the provider, then adds the selector's view to flContent; the selector calls the
     * provide methods as the user moves down each level.
     */
    private void showAddress(final List<AddressBean> addressBeans) {

        selector.setAddressProvider(new AddressProvider() {
            @Override
            public void provideProvinces(AddressReceiver<Province> addressReceiver) {
                List<Province> provinces = new ArrayList<>();
                // Prepends a nationwide entry with id "-1" and an empty city list, so it is listed
                // first and offers no cities.
                addressBeans.add(0, new AddressBean("-1", "全国", new ArrayList<AddressBean.Cities>()));
                for (AddressBean item : addressBeans) {
                    // Every province with cities gets an "all of province" city with id "-1" at
                    // the head, so a province with three cities ends up with four. The nationwide
                    // entry is skipped because its list is empty.
                    if (item.cities.size() > 0) {
                        item.cities.add(0, new AddressBean.Cities("-1", "全" + item.title, new ArrayList<AddressBean.Cities.Districts>()));
                    }
                }
                // Province ids and titles are copied after the inserts, so the "-1" entries come
                // out first.
                for (AddressBean item : addressBeans) {
                    Province province = new Province();
                    province.id = item.id;
                    province.name = item.title;
                    provinces.add(province);
                }
                addressReceiver.send(provinces);
            }

            @Override
            public void provideCitiesWith(String provinceId, AddressReceiver<City> addressReceiver) {
                AddressBean address = null;
                // Linear search by id; an unknown province id leaves address null and gives an
                // empty city list.
                for (AddressBean item : addressBeans) {
                    if (item.id.equals(provinceId)) {
                        address = item;
                        break;
                    }
                }
                List<City> cities = new ArrayList<>();
                if (address != null) {
                    for (AddressBean.Cities item : address.cities) {
                        City city = new City();
                        // Each City records the id of the province it came from.
                        city.province_id = provinceId;
                        city.id = item.id;
                        city.name = item.title;
                        cities.add(city);
                    }
                }
                addressReceiver.send(cities);
            }

            @Override
            public void provideCountiesWith(String provinceId, String cityId, AddressReceiver<County> addressReceiver) {
                AddressBean address = null;
                for (AddressBean item : addressBeans) {
                    if (item.id.equals(provinceId)) {
                        address = item;
                        break;
                    }
                }
                AddressBean.Cities city = null;
                // The "-1" whole-province city has an empty districts list, so picking it yields
                // no counties.
                for (AddressBean.Cities item : address.cities) {
                    if (item.id.equals(cityId)) {
                        city = item;
                    }
                }
                List<County> counties = new ArrayList<>();
                if (city != null) {
                    for (AddressBean.Cities.Districts item : city.districts) {
                        County county = new County();
                        // Each County records the city id it was requested for.
                        county.city_id = cityId;
                        county.id = item.id;
                        county.name = item.title;
                        counties.add(county);
                    }
                }
                addressReceiver.send(counties);
            }

            @Override
            public void provideStreetsWith(String countyId, AddressReceiver<Street> addressReceiver) {
                // The tree holds no street data, so the street level always gets an empty list.
                List<Street> streets = new ArrayList<>();
                addressReceiver.send(streets);
            }
        });

        flContent.addView(selector.getView());


    }

    @OnClick(R.id.tv_clean)
    public void onClick() {

    }
}
