/*
 * Holds process-wide state: one Gson created in onCreate and the current user, which is broadcast
 * over EventBus each time it is set so that listening screens can refresh.
 */
package com.draletia.driver;

import android.app.Application;

import com.google.gson.Gson;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.bean.UserChangeEvent;
import com.draletia.driver.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {

    private static Gson gson;
    private static UserBean user;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        gson = new Gson();

    }
    public static Gson getGlobalGson(){
        return gson;
    }

    public static UserBean getGlobalUserBean(){
        return user;
    }
    public static void setGlobalUserBean(UserBean userBean){
        // A null user is ignored, so the stored user stays the same and no event is posted.
        if(userBean!=null){
            user = userBean;
            EventBus.getDefault().post(new UserChangeEvent(user));
        }

    }
}
