/*
 * Names the bag and gift services and passes their ints as query parameters; HttpClient adds the
 * logged-in user's uid and token. BagTest uses type 2 for frames and 3 for mounts, and expects an
 * equipped item's is_even to read "1".
 */
package com.pelbelia.im.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

public class ImHttpUtil {

    /** The bag of one type (2 avatar frames, 3 mounts): info[0] = {"list": [ChatGiftBean]}. */
    public static void getBagGiftList(HttpCallback callback, int type) {
        HttpClient.get("Bag.getList", callback, "type", type);
    }

    /** type 1 equips goodsId, type 2 takes the frame off. */
    public static void useHeadFrame(HttpCallback callback, int goodsId, int type) {
        // goods_id is sent even when type 2 takes the frame off.
        HttpClient.get("Bag.useHeadFrame", callback, "goods_id", goodsId, "type", type);
    }

    /** type 1 equips goodsId, type 2 takes the mount off. */
    public static void useMount(HttpCallback callback, int goodsId, int type) {
        HttpClient.get("Bag.useMount", callback, "goods_id", goodsId, "type", type);
    }

    /** The power gifts with the balance: info[0] = {"pwcoin"}. */
    public static void getPowerGiftList(HttpCallback callback) {
        HttpClient.get("Gift.getPowerGiftList", callback);
    }
}
