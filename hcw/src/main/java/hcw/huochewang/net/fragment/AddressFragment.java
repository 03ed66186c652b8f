/*
 * Shows a province, city and county picker built from the bundled address.json and reports the
 * user's choice. getAddress reads and parses the asset in an Rx chain. showAddress then gives the
 * selector a provider over the parsed list and only afterwards adds its view to fl_content. The
 * provider puts a nationwide entry at the top and a whole-province city in front of each
 * province's cities, and finds entries by id at each level. Picking a county posts an AddressEvent
 * tagged with type and finishes the host activity.
 */
package hcw.huochewang.net.fragment;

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

import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.adapter.SearchHistoryAdapter;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.AddressBean;
import hcw.huochewang.net.bean.AddressEvent;
import hcw.huochewang.net.utils.RxUtils;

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


    @BindView(R.id.gv_history)
    GridView gv_history;
    @BindView(R.id.tv_clean)
    TextView tv_clean;
    @BindView(R.id.rl_history)
    RelativeLayout rl_history;
    @BindView(R.id.fl_content)
    FrameLayout flContent;

    private SearchHistoryAdapter mSearchHistoryAdapter;

    /**
     * Set in initData, which BaseFragment runs before initView creates the listener that reads it.
     */
    private int type;

    /**
     * type is stored in the arguments so it survives fragment recreation. initData reads it back,
     * and every AddressEvent posted here carries it.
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
        // The fragment must be made through newInstance, because without arguments getArguments
        // returns null and this line throws.
        type = getArguments().getInt("type");
    }

    /**
     * Assigned in initView before getAddress starts, so showAddress finds it set.
     */
    private AddressSelector selector;

    @Override
    protected void initView() {
        // mActivity is assigned in onAttach, which runs before onCreateView calls initView.
        selector = new AddressSelector(mActivity);
        selector.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                // The street argument is not passed on; only province, city and county go into the
                // event.
                EventBus.getDefault().post(new AddressEvent(type, province, city, county));
                // The event is posted first, so the choice has gone out before the host screen
                // closes.
                mActivity.finish();
            }
        });

        // The selector view is attached later, in showAddress, once the asset has been parsed.
        getAddress();
    }

    public void getAddress() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    // getContext returns null once the fragment is detached; the exception that
                    // follows is caught below and sent down the error path.
                    InputStream in = getContext().getAssets().open("address.json");
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Copies the stream in 1024-byte chunks until read returns -1, so a file of
                    // any size is read whole.
                    byte[] bytes = new byte[1024];
                    int len = -1;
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
                    // The error ends at DefaultErrorConsumer, which toasts its message or 网络异常.
                    // when the message is empty.
                    emitter.onError(e);
                }

            }
        }).map(new Function<String, List<AddressBean>>() {
            @Override
            public List<AddressBean> apply(String json) throws Exception {
                // The anonymous TypeToken subclass keeps the List<AddressBean> element type that a
                // plain class literal would lose to erasure.
                List<AddressBean> addressBeans = MyApplication.getGlobalGson().fromJson(json, new TypeToken<List<AddressBean>>() {
                }.getType());
                return addressBeans;
            }
        }).compose(RxUtils.<List<AddressBean>>switchSchedulers())
                .subscribe(new Consumer<List<AddressBean>>() {
                    @Override
                    public void accept(List<AddressBean> addressBeans) throws Exception {
                        // The parsed list itself becomes the provider's data; nothing is copied.
                        showAddress(addressBeans);
                    }
                }, new DefaultErrorConsumer());
    }

    private void showAddress(final List<AddressBean> addressBeans) {
        selector.setAddressProvider(new AddressProvider() {
            @Override
            public void provideProvinces(AddressReceiver<Province> addressReceiver) {
                List<Province> provinces = new ArrayList<>();
                // Changes the shared list in place, so the later city and county lookups also see
                // "全国" with id "-1" at index 0.
                addressBeans.add(0, new AddressBean("-1", "全国", new ArrayList<AddressBean.Cities>()));
                //在每个有城市的省份前加入“全省”选项
                for (AddressBean c : addressBeans) {
                    // The "全国" entry has no cities, so it gets no extra city. For example, a
                    // province titled X with 3 cities ends up with 4, the first being "-1" / "全X"
                    // with no districts.
                    if (c.cities.size() > 0) {
                        c.cities.add(0, new AddressBean.Cities("-1", "全" + c.title, new ArrayList()));
                    }
                }

                // One Province per entry in list order, so "全国" is offered first.
                for (AddressBean c : addressBeans) {
                    Province province = new Province();
                    province.id = c.id;
                    province.name = c.title;
                    provinces.add(province);
                }
                addressReceiver.send(provinces);
            }

            @Override
            public void provideCitiesWith(String provinceId, AddressReceiver<City> addressReceiver) {
                // Linear search by id. An unknown id yields an empty city list. "-1" first matches
                // "全国", which also yields an empty list.
                AddressBean addressBean = null;
                for (AddressBean c : addressBeans) {
                    if (c.id.equals(provinceId)) {
                        addressBean = c;
                        break;
                    }
                }
                List<City> cities = new ArrayList<>();
                if (null != addressBean) {
                    // Cities keep their order, so a province's inserted "全…" entry is listed
                    // first.
                    for (AddressBean.Cities cs : addressBean.cities) {
                        City city = new City();
                        city.province_id = provinceId;
                        city.id = cs.id;
                        city.name = cs.title;
                        cities.add(city);
                    }
                }
                addressReceiver.send(cities);
            }

            @Override
            public void provideCountiesWith(String provinceId, String cityId, AddressReceiver<County> addressReceiver) {
                // Same first-match province lookup as provideCitiesWith; the counties then come
                // from the districts of the city found below.
                AddressBean addressBean = null;
                for (AddressBean c : addressBeans) {
                    if (c.id.equals(provinceId)) {
                        addressBean = c;
                        break;
                    }
                }

                AddressBean.Cities city = null;
                // There is no break, so the last city with a matching id wins. A "-1" city has an
                // empty districts list and yields no counties.
                for (AddressBean.Cities cs : addressBean.cities) {
                    if (cs.id.equals(cityId)) {
                        city = cs;
                    }
                }

                List<County> counties = new ArrayList<>();
                if (null != city) {
                    // Each district becomes a County that carries the requested cityId as its
                    // city_id.
                    for (AddressBean.Cities.Districts c : city.districts) {
                        County county = new County();
                        county.city_id = cityId;
                        county.id = c.id;
                        county.name = c.title;
                        counties.add(county);
                    }
                }
                addressReceiver.send(counties);
            }

            @Override
            public void provideStreetsWith(String countyId, AddressReceiver<Street> addressReceiver) {
                // Always empty, so no street level is offered.
                addressReceiver.send(new ArrayList<Street>());
            }
        });

        // The view is attached only after the provider has been set.
        flContent.addView(selector.getView());
    }


    @OnClick(R.id.tv_clean)
    public void onClick() {

    }
}
