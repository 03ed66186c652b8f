/*
 * Turns each server call into a cold RxJava Observable. Nothing is sent until a subscriber
 * arrives. Then request builds the OkGo request, runs it synchronously on an io thread and turns a
 * non-2xx status into an IOException. After that, call adds the success check and parse turns the
 * JSON into the bean with the app's shared Gson, while answer and getLatLngByKey only take the
 * body. getHelpInfoData waits for its result, and downFile hands back an OkGo request that the
 * caller runs.
 */
package hcw.huochewang.net.api;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.bean.BaseBean;
import hcw.huochewang.net.bean.BillBean;
import hcw.huochewang.net.bean.BillBean2;
import hcw.huochewang.net.bean.CarLengthBean;
import hcw.huochewang.net.bean.CarModelBean;
import hcw.huochewang.net.bean.ContactBean;
import hcw.huochewang.net.bean.GeoBean;
import hcw.huochewang.net.bean.GoodsBean;
import hcw.huochewang.net.bean.ResultBean;
import hcw.huochewang.net.bean.ServiceInfo;
import hcw.huochewang.net.bean.ServiceInfoBean;
import hcw.huochewang.net.bean.ServiceInfoTypeBean;
import hcw.huochewang.net.bean.SysMsgBean;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.bean.VersionBean;
import hcw.huochewang.net.utils.ConstantValues;
import hcw.huochewang.net.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The server's API: each call posts its form to one endpoint of ConstantValues, in the background,
 * and gives the answer as the bean its callers read. Answers go through
 * RxUtils.CheckSuccessFunction, so success false arrives as a MyException with the server's
 * message; getAuthCode and findPsd hand the BaseBean over as it is, since their callers read
 * success themselves.
 */
public class ShipperApi {

    /**
     * Created when the class loads; the constructor is private, so getInstance always returns this
     * one object.
     */
    private static final ShipperApi INSTANCE = new ShipperApi();

    public static ShipperApi getInstance() {
        return INSTANCE;
    }

    private ShipperApi() {
    }

    public Observable<UserBean> login(String loginCode, String loginPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("loginCode", loginCode);
        params.put("loginPwd", loginPwd);
        return call(ConstantValues.LOGIN_URL, params, UserBean.class);
    }

    public Observable<UserBean> register(Map<String, String> params) {
        return call(ConstantValues.REGISTER_URL, params, UserBean.class);
    }

    public Observable<BaseBean> getAuthCode(String phone) {
        return answer(ConstantValues.AUTH_CODE_URL, Collections.singletonMap("phone", phone), BaseBean.class);
    }

    public Observable<BaseBean> findPsd(String loginCode, String loginPwd, String authCode) {
        Map<String, String> params = new HashMap<>();
        params.put("loginCode", loginCode);
        params.put("loginPwd", loginPwd);
        params.put("authCode", authCode);
        return answer(ConstantValues.FIND_PSD_URL, params, BaseBean.class);
    }

    /**
     * An empty map posts a form with no fields, so the URL alone decides the answer; the other
     * no-argument calls work the same way.
     */
    public Observable<VersionBean> checkVersion() {
        return call(ConstantValues.VERSION_UPDATE_URL, new HashMap<String, String>(), VersionBean.class);
    }

    /**
     * Only builds the GET. Nothing is sent until the caller executes it, and this path does not go
     * through request, so neither the io scheduler nor the status check applies.
     */
    public GetRequest<File> downFile(String url) {
        return OkGo.get(url);
    }

    public Observable<BillBean> queryBill(Map<String, String> params) {
        return call(ConstantValues.QUERY_BILL_URL, params, BillBean.class);
    }

    public Observable<BillBean2> editBill(Map<String, String> params) {
        return call(ConstantValues.BILL_EDIT_URL, params, BillBean2.class);
    }

    /**
     * publishBill, closeBill, deleteBill and setBillContact each send the bill id as their only
     * form field.
     */
    public Observable<BaseBean> publishBill(String id) {
        return call(ConstantValues.PUBLISH_BILL_URL, Collections.singletonMap("id", id), BaseBean.class);
    }

    public Observable<BaseBean> closeBill(String id) {
        return call(ConstantValues.CLOSE_BILL_URL, Collections.singletonMap("id", id), BaseBean.class);
    }

    public Observable<BaseBean> deleteBill(String id) {
        return call(ConstantValues.DELETE_BILL_URL, Collections.singletonMap("id", id), BaseBean.class);
    }

    public Observable<BaseBean> setBillContact(String id) {
        return call(ConstantValues.BILL_CONTACT, Collections.singletonMap("id", id), BaseBean.class);
    }

    public Observable<SysMsgBean> getSystemMsg() {
        return call(ConstantValues.SYSTEM_MSG_URL, new HashMap<String, String>(), SysMsgBean.class);
    }

    public Observable<ContactBean> getContacts(String userId) {
        return call(ConstantValues.CONTACTS_URL, Collections.singletonMap("userId", userId), ContactBean.class);
    }

    public Observable<BaseBean> editContacts(Map<String, String> params) {
        return call(ConstantValues.CONTACTS_EDIT_URL, params, BaseBean.class);
    }

    public Observable<BaseBean> delContacts(Map<String, String> params) {
        return call(ConstantValues.CONTACTS_DELETE_URL, params, BaseBean.class);
    }

    public Observable<BaseBean> editUser(Map<String, String> params) {
        return call(ConstantValues.EDIT_USER_URL, params, BaseBean.class);
    }

    public Observable<UserBean> reloadUser(String id) {
        return call(ConstantValues.LOAD_USER_URL, Collections.singletonMap("id", id), UserBean.class);
    }

    /** Uploads the four files as file1 to file4; the answer lists the names they were saved under, in that order. */
    public Observable<ResultBean> uploadImage(final String file1, final String file2, final String file3,
                                              final String file4, final String userId) {
        // The File objects are made inside the callable, so they are built only on subscription,
        // on the io thread. A null path makes new File throw NullPointerException there, and that
        // reaches the subscriber as onError.
        return request(new Callable<Request<String, ?>>() {
            @Override
            public Request<String, ?> call() {
                return OkGo.<String>post(ConstantValues.FILE_UPLOAD)
                        .params("userId", userId)
                        .params("file1", new File(file1))
                        .params("file2", new File(file2))
                        .params("file3", new File(file3))
                        .params("file4", new File(file4));
            }
        }).flatMap(new RxUtils.CheckSuccessFunction()).map(parse(ResultBean.class));
    }

    public Observable<GoodsBean> getGoodsType() {
        return call(ConstantValues.GOODS_TYPE, new HashMap<String, String>(), GoodsBean.class);
    }

    public Observable<CarModelBean> getCarType() {
        return call(ConstantValues.CAR_MODEL_LIST, new HashMap<String, String>(), CarModelBean.class);
    }

    public Observable<CarLengthBean> getCarLength() {
        return call(ConstantValues.CAR_LENGTH_LIST, new HashMap<String, String>(), CarLengthBean.class);
    }

    public Observable<ServiceInfoTypeBean> getHelpTypeData() {
        return call(ConstantValues.HELP_TYPE_URL, new HashMap<String, String>(), ServiceInfoTypeBean.class);
    }

    /** The entries of one help type; the calling thread waits for them. */
    public List<ServiceInfo> getHelpInfoData(String typeId) {
        // blockingFirst subscribes and holds the calling thread for the whole round trip, so
        // calling it on the main thread freezes the UI until the answer arrives. A failure,
        // including a MyException, is thrown from here (RxJava wraps checked ones in a
        // RuntimeException) instead of reaching a consumer.
        return call(ConstantValues.HELP_INFO_URL, Collections.singletonMap("typeId", typeId), ServiceInfoBean.class)
                .blockingFirst().list;
    }

    public Observable<BaseBean> makeWords(Map<String, String> params) {
        return call(ConstantValues.WORDS_URL, params, BaseBean.class);
    }

    /** AMap's geocoding of an address; its answer has no success flag. */
    public Observable<GeoBean> getLatLngByKey(final String address) {
        // A GET with the address as a query parameter; it still gets the io scheduler and the
        // status check from request.
        return request(new Callable<Request<String, ?>>() {
            @Override
            public Request<String, ?> call() {
                return OkGo.<String>get(ConstantValues.FIND_LAT_LNG_BY_KEY).params("address", address);
            }
        }).map(BODY).map(parse(GeoBean.class));
    }

    /**
     * The raw Response goes to CheckSuccessFunction, and parse builds the bean from the JSON
     * string it passes on.
     */
    private <T> Observable<T> call(String url, Map<String, String> params, Class<T> type) {
        return post(url, params).flatMap(new RxUtils.CheckSuccessFunction()).map(parse(type));
    }

    /**
     * BODY takes the text straight out of the Response, so the caller gets the bean whatever its
     * success field says.
     */
    private <T> Observable<T> answer(String url, Map<String, String> params, Class<T> type) {
        return post(url, params).map(BODY).map(parse(type));
    }

    /**
     * The OkGo request is built inside request's callable, once per subscription, with params as
     * form fields.
     */
    private Observable<Response<String>> post(final String url, final Map<String, String> params) {
        return request(new Callable<Request<String, ?>>() {
            @Override
            public Request<String, ?> call() {
                return OkGo.<String>post(url).params(params);
            }
        });
    }

    /** Runs the request on the io scheduler when subscribed; the body arrives as an OkGo Response. */
    private Observable<Response<String>> request(final Callable<Request<String, ?>> request) {
        // fromCallable makes each subscription send a fresh request and routes any exception to
        // onError. Only subscribeOn is applied, so the parsing downstream also runs on the io
        // thread, and callers switch threads before touching views.
        return Observable.fromCallable(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                // try-with-resources closes the OkHttp response and frees its connection, but only
                // after the body string has been read in full.
                try (okhttp3.Response raw = request.call().execute()) {
                    if (!raw.isSuccessful()) {
                        // Fails before any parsing. For example, status 500 gives the message
                        // 服务器异常(500), which DefaultErrorConsumer shows as it is.
                        throw new java.io.IOException("服务器异常(" + raw.code() + ")");
                    }
                    // Wraps the text back into an OkGo Response, so the success check and BODY
                    // both take the same input type.
                    return Response.success(raw.body().string());
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private static final Function<Response<String>, String> BODY = new Function<Response<String>, String>() {
        @Override
        public String apply(Response<String> response) {
            return response.body();
        }
    };

    private static <T> Function<String, T> parse(final Class<T> type) {
        return new Function<String, T>() {
            @Override
            public T apply(String json) throws Exception {
                // JSON that does not fit the type throws JsonSyntaxException into onError. An
                // empty body makes fromJson return null, which RxJava's map also turns into an
                // error.
                return gson().fromJson(json, type);
            }
        };
    }

    /**
     * All parsing goes through the application's single Gson, so its configuration applies to
     * every bean.
     */
    private static Gson gson() {
        return MyApplication.getGlobalGson();
    }
}
