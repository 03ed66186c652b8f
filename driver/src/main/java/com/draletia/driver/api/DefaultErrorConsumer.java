package com.draletia.driver.api;

import android.text.TextUtils;

import com.draletia.driver.utils.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * Shows a request's error as the app's toast: the server's message for a MyException, the
 * error's own message otherwise.
 */
public class DefaultErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        String message = throwable.getMessage();
        ToastUtils.showShort(TextUtils.isEmpty(message) ? "网络异常." : message);
    }
}
