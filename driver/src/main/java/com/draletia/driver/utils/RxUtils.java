/*
 * Reactive helpers for the app's OkGo string responses: a transformer that runs the work on the IO
 * scheduler and delivers on the main thread, and a function that turns a response whose JSON
 * reports failure into an error.
 */
package com.draletia.driver.utils;

import com.lzy.okgo.model.Response;

import com.draletia.driver.MyApplication;
import com.draletia.driver.api.MyException;
import com.draletia.driver.bean.BaseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    public static <T> ObservableTransformer<T,T> switchSchedulers(){
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn picks where the upstream, such as the request, runs; observeOn moves
                // later operators and the subscriber to the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };

    }
    /**
     * Made for flatMap: a successful body passes on unchanged for later parsing, while a failed
     * one throws MyException with the server's message, ending the stream in onError.
     */
    public static class CheckSuccessFunction implements Function<Response<String>, Observable<String>> {

        @Override
        public Observable<String> apply(Response<String> stringResponse) throws Exception {
            String oldBodyStr = stringResponse.body();
            BaseBean baseBean = MyApplication.getGlobalGson()
                    .fromJson(stringResponse.body(), BaseBean.class);
            //解析base_bean判断出错
            if (baseBean.success) {//判断业务是否出错
                return Observable.just(oldBodyStr);
            } else {
                throw new MyException(baseBean.message);
            }

        }
    }

}
