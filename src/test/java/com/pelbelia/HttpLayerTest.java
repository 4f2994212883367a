/*
 * Checks the request styles of the HTTP utilities against the test server: plain callbacks,
 * observable calls with DefaultObserver, and the base-info call that also refreshes the cached
 * user. Each test goes from a good answer to a server refusal (a stale token or an order already
 * taken) to a transport failure after server.stop(). That shows which path each style takes for
 * each outcome. The token and server changes carry through each test in order, so the steps can't
 * be reordered.
 */
package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.chatroom.http.ChatRoomHttpUtil;
import com.pelbelia.common.YMCommonAppConfig;
import com.pelbelia.common.YMCommonAppContext;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.server.observer.DefaultObserver;
import com.pelbelia.main.http.MainHttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HttpLayerTest extends AppTestBase {

    /** Records what a callback was handed. */
    private static class Answer extends HttpCallback {
        /**
         * On success it records code, message and info in that order, and on error a single
         * "error", so get(0) tells the two paths apart.
         */
        final List<Object> got = new ArrayList<>();

        @Override
        public void onSuccess(int code, String msg, String[] info) {
            got.add(code);
            got.add(msg);
            got.add(info);
        }

        @Override
        public void onError() {
            got.add("error");
        }
    }

    @Test
    public void callbackCallsGetTheAnswerTheRefusalOrTheFailure() throws Exception {
        Answer ok = new Answer();
        CommonHttpUtil.getPowerBalance(ok);
        waitUntil(() -> !ok.got.isEmpty());
        assertEquals(0, ok.got.get(0));
        // info[0] is a JSON string holding the balance.
        assertEquals(5000, JSON.parseObject(((String[]) ok.got.get(2))[0]).getIntValue("pwcoin"));

        // A stale token gets code 700 and a message through onSuccess, not onError.
        YMCommonAppContext.sInstance.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        Answer refused = new Answer();
        CommonHttpUtil.getPowerBalance(refused);
        waitUntil(() -> !refused.got.isEmpty());
        assertEquals(700, refused.got.get(0));
        assertEquals("登录信息已过期，请重新登录", refused.got.get(1));

        // With the server stopped, only onError runs.
        server.stop();
        Answer failed = new Answer();
        CommonHttpUtil.getPowerBalance(failed);
        waitUntil(() -> !failed.got.isEmpty());
        assertEquals("error", failed.got.get(0));
    }

    @Test
    public void observableCallsMapTheInfoOrShowTheRefusal() throws Exception {
        List<List<JSONObject>> pending = new ArrayList<>();
        ChatRoomHttpUtil.hostPendingList(1).subscribe(new DefaultObserver<List<JSONObject>>() {
            @Override
            public void onNext(List<JSONObject> list) {
                pending.add(list);
            }
        });
        waitUntil(() -> !pending.isEmpty());
        assertEquals("101", pending.get(0).get(0).getString("id"));

        List<Boolean> grabbed = new ArrayList<>();
        DefaultObserver<Boolean> observer = new DefaultObserver<Boolean>() {
            @Override
            public void onNext(Boolean ok) {
                grabbed.add(ok);
            }
        };
        // The grab of 102 is refused with a toast and no onNext; 103 then succeeds with true.
        ChatRoomHttpUtil.dripGrapDrip("102").subscribe(observer);
        waitForToast("该订单已被抢");
        ChatRoomHttpUtil.dripGrapDrip("103").subscribe(observer);
        waitUntil(() -> !grabbed.isEmpty());
        assertTrue(grabbed.get(0));

        server.stop();
        ShadowToast.reset();
        // A transport failure shows a toast without calling onNext, so grabbed still holds one
        // entry.
        ChatRoomHttpUtil.dripGrapDrip("103").subscribe(observer);
        waitUntil(() -> lastToast() != null);
        assertEquals(1, grabbed.size());
    }

    @Test
    public void baseInfoRefreshesTheCachedUser() {
        List<UserBean> got = new ArrayList<>();
        // The bean handed to the callback equals the one the app config now holds.
        MainHttpUtil.getBaseInfo(got::add);
        waitUntil(() -> !got.isEmpty());
        assertEquals(2, got.get(0).getCardLevel());
        assertTrue(got.get(0).getHeadFrame().endsWith("/static/frame_gold.svga"));
        assertEquals(got.get(0), YMCommonAppConfig.getInstance().getUserBean());
    }
}
