/*
 * Wraps the server's game, drip and order services as calls to HttpClient. items and objects turn
 * the response's info array into a list of LiveEvenContactInfo or JSONObject, accepted maps any
 * response to TRUE, and the callback methods leave parsing to the caller. Parameters are passed as
 * alternating name and value.
 */
package com.pelbelia.chatroom.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.chatroom.ui.dialog.LiveEvenContactInfo;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

import java.util.List;

import io.reactivex.Observable;

public class ChatRoomHttpUtil {

    /**
     * Each element of info is converted to a LiveEvenContactInfo, fields matched by JSON key.
     */
    private static Observable<List<LiveEvenContactInfo>> items(String service) {
        return HttpClient.observe(service, info -> info.toJavaList(LiveEvenContactInfo.class));
    }

    /**
     * Rows stay as JSONObject, so callers read fields by key.
     */
    private static Observable<List<JSONObject>> objects(String service, Object... params) {
        return HttpClient.observe(service, info -> info.toJavaList(JSONObject.class), params);
    }

    /**
     * The mapper ignores info and always yields TRUE, so a subscriber learns only that a response
     * arrived.
     */
    private static Observable<Boolean> accepted(String service, Object... params) {
        return HttpClient.observe(service, (JSONArray info) -> Boolean.TRUE, params);
    }

    /** The cat games' draw records. */
    public static Observable<List<LiveEvenContactInfo>> getGameReward() {
        return items("Game.getReward");
    }

    /** The user's bets per round. */
    public static Observable<List<LiveEvenContactInfo>> getGameBetting_log() {
        return items("Game.getBettingLog");
    }

    /** The cat-game items with the user's stake on each this round. */
    public static Observable<List<LiveEvenContactInfo>> getGameMaoShe() {
        return items("Game.getItems");
    }

    /** type 1 stakes coin on item id, type 2 takes it back. */
    public static void getGameSum(HttpCallback callback, String id, int coin, int type, int roomId) {
        // roomId is sent under the key "roomid", so the stake is tied to the current room.
        HttpClient.get("Game.stake", callback, "id", id, "coin", coin, "type", type, "roomid", roomId);
    }

    /** The last draw: info[0] = {"type", "name", "pic", "magnification", "win_name"}. */
    public static void getGameWinResult(HttpCallback callback) {
        // The callback gets the raw response and has to read info[0] itself.
        HttpClient.get("Game.getWinResult", callback);
    }

    /** Seconds to the next draw: info[0] = {"time"}. */
    public static void getGameCheckTime(HttpCallback callback) {
        HttpClient.get("Game.checkTime", callback);
    }

    public static Observable<List<JSONObject>> hostPendingList(int page) {
        // page is sent as "p".
        return objects("Drip.hostPendingList", "p", page);
    }

    public static Observable<List<JSONObject>> dripHallList(String stream) {
        // stream is the room's stream, as LiveActivity reads it from settings.
        return objects("Drip.hallList", "stream", stream);
    }

    /** The current order of a user: [{"isexist", "order"}]. */
    public static Observable<List<JSONObject>> getOrderByUser(String uid) {
        // The user id is sent under the key "touid".
        return objects("Order.getByUser", "touid", uid);
    }

    public static Observable<Boolean> hostCancelDrip(String id) {
        return accepted("Drip.hostCancel", "id", id);
    }

    public static Observable<Boolean> hostPricingConfirm(String id, String total) {
        // total is sent as given, as a string.
        return accepted("Drip.hostPricing", "id", id, "total", total);
    }

    public static Observable<Boolean> dripGrapDrip(String id) {
        return accepted("Drip.grap", "id", id);
    }

    public static Observable<Boolean> completeOrder(String orderId) {
        return accepted("Order.complete", "orderid", orderId);
    }

    public static Observable<Boolean> finishApply(String orderId) {
        return accepted("Order.finishApply", "orderid", orderId);
    }

    /** agree "1" takes the host's price; "0" answers with counterPrice. */
    public static Observable<Boolean> bossConfirmPrice(String id, String agree, String counterPrice) {
        // counterPrice is sent under "counter_price" with either agree value.
        return accepted("Drip.bossConfirmPrice", "id", id, "agree", agree, "counter_price", counterPrice);
    }
}
