/*
 * Each request is built inside a Callable that request runs on the io scheduler, so nothing is
 * sent until a caller subscribes, and each new subscription sends it again. Form calls pass
 * through post, then either call, which checks success and parses with the app's Gson, or answer,
 * which parses the body unchecked. uploadImage and getLatLngByKey build their own OkGo requests
 * but share request. downFile returns an unexecuted OkGo request instead. The class holds only
 * constants and its one instance, so concurrent calls share no mutable state.
 */
package com.draletia.driver.api;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import com.draletia.driver.MyApplication;
import com.draletia.driver.bean.BaseBean;
import com.draletia.driver.bean.BillBean;
import com.draletia.driver.bean.BillBean2;
import com.draletia.driver.bean.CarLengthBean;
import com.draletia.driver.bean.CarModelBean;
import com.draletia.driver.bean.ContactBean;
import com.draletia.driver.bean.GeoBean;
import com.draletia.driver.bean.GoodsBean;
import com.draletia.driver.bean.ResultBean;
import com.draletia.driver.bean.ServiceInfo;
import com.draletia.driver.bean.ServiceInfoBean;
import com.draletia.driver.bean.ServiceInfoTypeBean;
import com.draletia.driver.bean.SysMsgBean;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.bean.VersionBean;
import com.draletia.driver.utils.RxUtils;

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
 * The server's API: each call posts its form to one endpoint (*.ashx under APP), in the background,
 * and gives the answer as the bean its callers read. Answers go through
 * RxUtils.CheckSuccessFunction, so success false arrives as a MyException with the server's
 * message; getAuthCode and findPsd hand the BaseBean over as it is, since their callers read
 * success themselves.
 */
public class ShipperApi {

    /** The server's root: the JVM system property freight.server where it is set. */
    public static final String WEB_ROOT = System.getProperty("freight.server", "http://203.0.113.10/");
    /**
     * Every form endpoint is APP plus a handler name, e.g. "UserLogin.ashx" gives WEB_ROOT +
     * "App/UserLogin.ashx", so WEB_ROOT must end with a slash.
     */
    private static final String APP = WEB_ROOT + "App/";
    /** AMap's geocoding, under the JVM system property amap.rest where it is set. */
    private static final String GEOCODE_URL = System.getProperty("amap.rest", "http://restapi.amap.com/") + "v3/geocode/geo";

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final ShipperApi INSTANCE = new ShipperApi();

    public static ShipperApi getInstance() {
        return INSTANCE;
    }

    private ShipperApi() {
    }

    /**
     * Posts the credentials as the form fields loginCode and loginPwd; a reply with success false
     * reaches onError as a MyException, not onNext.
     */
    public Observable<UserBean> login(String loginCode, String loginPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("loginCode", loginCode);
        params.put("loginPwd", loginPwd);
        return call(APP + "UserLogin.ashx", params, UserBean.class);
    }

    /**
     * The caller's map is posted as the form key for key, so its keys must be the field names the
     * handler reads.
     */
    public Observable<UserBean> register(Map<String, String> params) {
        return call(APP + "UserRegister.ashx", params, UserBean.class);
    }

    /**
     * Goes through answer, not call, so a success false reply still arrives in onNext as a
     * BaseBean.
     */
    public Observable<BaseBean> getAuthCode(String phone) {
        return answer(APP + "AuthCodeSend.ashx", Collections.singletonMap("phone", phone), BaseBean.class);
    }

    public Observable<BaseBean> findPsd(String loginCode, String loginPwd, String authCode) {
        Map<String, String> params = new HashMap<>();
        params.put("loginCode", loginCode);
        params.put("loginPwd", loginPwd);
        params.put("authCode", authCode);
        return answer(APP + "PwdFind.ashx", params, BaseBean.class);
    }

    public Observable<VersionBean> checkVersion() {
        return call(APP + "VersionLoad.ashx", new HashMap<String, String>(), VersionBean.class);
    }

    /**
     * Only builds the GET. The caller executes it and picks its thread, and no success check or
     * parsing applies.
     */
    public GetRequest<File> downFile(String url) {
        return OkGo.get(url);
    }

    public Observable<BillBean> queryBill(Map<String, String> params) {
        return call(APP + "BillList.ashx", params, BillBean.class);
    }

    public Observable<BillBean2> editBill(Map<String, String> params) {
        return call(APP + "BillEdit.ashx", params, BillBean2.class);
    }

    /**
     * publishBill, closeBill and deleteBill each post only the bill id, and the BaseBean they emit
     * has already passed the success check.
     */
    public Observable<BaseBean> publishBill(String id) {
        return call(APP + "BillPublic.ashx", Collections.singletonMap("id", id), BaseBean.class);
    }

    public Observable<BaseBean> closeBill(String id) {
        return call(APP + "BillClose.ashx", Collections.singletonMap("id", id), BaseBean.class);
    }

    public Observable<BaseBean> deleteBill(String id) {
        return call(APP + "BillDelete.ashx", Collections.singletonMap("id", id), BaseBean.class);
    }

    public Observable<BaseBean> setBillContact(String id) {
        return call(APP + "BillContact.ashx", Collections.singletonMap("id", id), BaseBean.class);
    }

    public Observable<SysMsgBean> getSystemMsg() {
        return call(APP + "SysMsgList.ashx", new HashMap<String, String>(), SysMsgBean.class);
    }

    public Observable<ContactBean> getContacts(String userId) {
        return call(APP + "ContactsList.ashx", Collections.singletonMap("userId", userId), ContactBean.class);
    }

    public Observable<BaseBean> editContacts(Map<String, String> params) {
        return call(APP + "ContactsEdit.ashx", params, BaseBean.class);
    }

    public Observable<BaseBean> delContacts(Map<String, String> params) {
        return call(APP + "ContactsDelete.ashx", params, BaseBean.class);
    }

    public Observable<BaseBean> editUser(Map<String, String> params) {
        return call(APP + "UserEdit.ashx", params, BaseBean.class);
    }

    public Observable<UserBean> reloadUser(String id) {
        return call(APP + "UserLoad.ashx", Collections.singletonMap("id", id), UserBean.class);
    }

    /** Uploads the four files as file1 to file4; the answer lists the names they were saved under, in that order. */
    public Observable<ResultBean> uploadImage(final String file1, final String file2, final String file3,
                                              final String file4, final String userId) {
        // Built inside the Callable, so the multipart request is made on the io thread at
        // subscription, as the form calls are.
        return request(new Callable<Request<String, ?>>() {
            @Override
            public Request<String, ?> call() {
                return OkGo.<String>post(APP + "FileUpload.ashx")
                        .params("userId", userId)
                        .params("file1", new File(file1))
                        .params("file2", new File(file2))
                        .params("file3", new File(file3))
                        .params("file4", new File(file4));
            }
        }).flatMap(new RxUtils.CheckSuccessFunction()).map(parse(ResultBean.class));
    }

    public Observable<GoodsBean> getGoodsType() {
        return call(APP + "GoodsTypeList.ashx", new HashMap<String, String>(), GoodsBean.class);
    }

    public Observable<CarModelBean> getCarType() {
        return call(APP + "CarModelList.ashx", new HashMap<String, String>(), CarModelBean.class);
    }

    public Observable<CarLengthBean> getCarLength() {
        return call(APP + "CarLenList.ashx", new HashMap<String, String>(), CarLengthBean.class);
    }

    public Observable<ServiceInfoTypeBean> getHelpTypeData() {
        return call(APP + "InfoTypeList.ashx", new HashMap<String, String>(), ServiceInfoTypeBean.class);
    }

    /** The entries of one help type; the calling thread waits for them. */
    public List<ServiceInfo> getHelpInfoData(String typeId) {
        // blockingFirst waits on the calling thread while the request runs on io. A MyException or
        // network error is thrown to the caller, wrapped if it is checked, instead of arriving in
        // onError.
        return call(APP + "InfoList.ashx", Collections.singletonMap("typeId", typeId), ServiceInfoBean.class)
                .blockingFirst().list;
    }

    public Observable<BaseBean> makeWords(Map<String, String> params) {
        return call(APP + "WordsEdit.ashx", params, BaseBean.class);
    }

    /** AMap's geocoding of an address; its answer has no success flag. */
    public Observable<GeoBean> getLatLngByKey(final String address) {
        // The address goes as the query parameter address of a GET; a status outside 2xx still
        // fails in request.
        return request(new Callable<Request<String, ?>>() {
            @Override
            public Request<String, ?> call() {
                return OkGo.<String>get(GEOCODE_URL).params("address", address);
            }
        }).map(BODY).map(parse(GeoBean.class));
    }

    /**
     * CheckSuccessFunction must emit the body string, since parse reads a String. A failed check
     * ends the stream before Gson runs.
     */
    private <T> Observable<T> call(String url, Map<String, String> params, Class<T> type) {
        return post(url, params).flatMap(new RxUtils.CheckSuccessFunction()).map(parse(type));
    }

    /**
     * Same chain as call without the success check: BODY takes the string out of the Response, and
     * Gson parses it as it is.
     */
    private <T> Observable<T> answer(String url, Map<String, String> params, Class<T> type) {
        return post(url, params).map(BODY).map(parse(type));
    }

    /**
     * OkGo's params(Map) adds each entry as a form field of the POST; an empty map sends none.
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
        // fromCallable defers the work, so the request is built and executed only when subscribed,
        // and again for each new subscription.
        return Observable.fromCallable(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                // try-with-resources closes the raw OkHttp response after its body is read, and
                // also when the status check throws.
                try (okhttp3.Response raw = request.call().execute()) {
                    // A status outside 200–299 fails the stream with its code, e.g. 500 gives
                    // "服务器异常(500)", which DefaultErrorConsumer shows as the toast.
                    if (!raw.isSuccessful()) {
                        throw new java.io.IOException("服务器异常(" + raw.code() + ")");
                    }
                    // The body is read whole into a String and wrapped, so later steps get OkGo's
                    // Response type.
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

    /**
     * A new Function is made for each call, bound to the target class, e.g. parse(UserBean.class)
     * turns the body JSON into a UserBean.
     */
    private static <T> Function<String, T> parse(final Class<T> type) {
        return new Function<String, T>() {
            @Override
            public T apply(String json) throws Exception {
                return gson().fromJson(json, type);
            }
        };
    }

    /**
     * Looked up at each parse, so parsing uses whatever Gson the application holds at that time.
     */
    private static Gson gson() {
        return MyApplication.getGlobalGson();
    }
}
