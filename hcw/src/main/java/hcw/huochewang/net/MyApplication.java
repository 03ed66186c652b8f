/*
 * Holds process-wide state in statics: onCreate initializes Utils and builds the one shared Gson,
 * so getGlobalGson returns null until onCreate has run, and the current user is kept here for
 * screens to read.
 */
package hcw.huochewang.net;

import android.app.Application;

import com.google.gson.Gson;

import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.bean.UserChangeEvent;
import hcw.huochewang.net.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {
    private static UserBean user;
    private static Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        gson = new Gson();
    }

    public static Gson getGlobalGson(){
        return gson;
    }

    public static UserBean getGlobalUserBean() {
        return user;
    }

    public static void setGlobalUserBean(UserBean user) {
        // A null argument is ignored, so the stored user is never cleared and no UserChangeEvent
        // is posted.
        if (user != null){
            MyApplication.user = user;
            EventBus.getDefault().post(new UserChangeEvent(user));
        }

    }
}
