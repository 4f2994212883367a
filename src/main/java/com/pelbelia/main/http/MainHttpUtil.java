/*
 * Fetches the user profile, caches it in YMCommonAppConfig and hands it on, and sets the bubble
 * frame.
 */
package com.pelbelia.main.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.YMCommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ToastUtil;

public class MainHttpUtil {

    public static void getBaseInfo(CommonCallback<UserBean> callback) {
        YMCommonAppConfig config = YMCommonAppConfig.getInstance();
        // Sends the cached uid and token explicitly; naming a uid stops HttpClient from adding its
        // own.
        getBaseInfo(config.getUid(), config.getToken(), callback);
    }

    /** Refreshes the cached user, then calls back with it; null when the call failed. */
    public static void getBaseInfo(String uid, String token, CommonCallback<UserBean> callback) {
        HttpClient.get("User.getBaseInfo", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A refusal, or an answer with no items, toasts the server's msg and reports null,
                // the same as a failed request.
                if (code != 0 || info.length == 0) {
                    ToastUtil.show(msg);
                    callback.callback(null);
                    return;
                }
                UserBean bean = JSON.parseObject(info[0], UserBean.class);
                // The cache is updated before the callback, so the callback already finds the new
                // bean in YMCommonAppConfig.
                YMCommonAppConfig.getInstance().setUserBean(bean);
                callback.callback(bean);
            }

            @Override
            public void onError() {
                callback.callback(null);
            }
        }, "uid", uid, "token", token);
    }

    public static void setBubbleFrame(int frame, HttpCallback callback) {
        // The caller gets the raw answer; BagTest expects a refusal, such as a level too low, to
        // show the server's msg as a toast.
        HttpClient.get("User.setBubbleFrame", callback, "frame", frame);
    }
}
