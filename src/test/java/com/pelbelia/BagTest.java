/*
 * Drives BagActivity against the test server. The frame and mount tabs list bag items with an
 * unequip row first, equip and take off items, and refuse expired ones without a request. The
 * bubble tab maps the cached card level to six slots and sets the bubble frame through the server,
 * and keeps working through a late answer and a failed request. Effects on the server are checked
 * by asking it directly, not through the app.
 */
package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.YMCommonAppConfig;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.BagActivity;
import com.pelbelia.main.fragment.FragmentBag;
import com.pelbelia.main.fragment.FragmentMount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BagTest extends AppTestBase {

    private ActivityController<BagActivity> controller;
    private BagActivity activity;

    @Before
    public void openBag() {
        // setup runs create, start and resume, so onCreate has already opened the frame tab.
        controller = Robolectric.buildActivity(BagActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeBag() {
        controller.pause().stop().destroy();
    }

    /** The list of one tab: the tabs stay added, and both list tabs use the same view id. */
    private RecyclerView list(Fragment tab, int rows) {
        waitUntil(() -> tab.getView() != null);
        RecyclerView list = tab.getView().findViewById(R.id.bagrecyclerview);
        // Rows arrive only after the bag request's answer is posted, so the count is awaited.
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private String label(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_tv)).getText().toString();
    }

    private boolean ticked(RecyclerView list, int position) {
        // Lets short delayed main-thread tasks run before the tick is read.
        idleFor(20);
        return ((CheckBox) row(list, position).findViewById(R.id.item_ck_bag)).isChecked();
    }

    /** goods id -> is_even as the stand-in now has it. */
    private JSONObject bagState(String type) throws Exception {
        // Reads the server's own view of the bag as user 1001, bypassing the app.
        JSONArray rows = api("Bag.getList", "type", type).getJSONArray("info").getJSONObject(0).getJSONArray("list");
        JSONObject state = new JSONObject();
        for (int i = 0; i < rows.size(); i++) {
            state.put(rows.getJSONObject(i).getString("goods_id"), rows.getJSONObject(i).getString("is_even"));
        }
        return state;
    }

    @Test
    public void frameTabListsFramesAndPreviewsTheCurrentOne() {
        // Four rows: the unequip row plus three frames.
        RecyclerView list = list(FragmentBag.getInstance(), 4);
        assertEquals("卸下头像框", label(list, 0));
        assertEquals("金色头像框(6天)", label(list, 1));
        assertEquals("旧年头像框(已过期)", label(list, 3));
        // Row 1 is the frame the seed user wears, so it starts ticked.
        assertTrue(ticked(list, 1));
        assertTrue(!ticked(list, 2));
        // The current frame is an svga: it is downloaded from the stand-in and shown by the SVGA view.
        ImageView svga = activity.findViewById(R.id.bag_view_svga);
        waitUntil(() -> svga.getDrawable() != null);
    }

    @Test
    public void tappingAFrameEquipsItAndTheUnequipRowTakesItOff() throws Exception {
        RecyclerView list = list(FragmentBag.getInstance(), 4);
        row(list, 2).performClick();
        // Goods 12 is the frame in row 2; polling the server shows that the equip request has
        // landed.
        waitUntil(() -> "1".equals(bagStateQuietly("2").getString("12")));
        assertTrue(ticked(list, 2));
        assertTrue(!ticked(list, 1));

        row(list, 0).performClick();
        // After the unequip row, no frame on the server is marked "1".
        waitUntil(() -> !bagStateQuietly("2").containsValue("1"));
        assertNull(((ImageView) activity.findViewById(R.id.bag_view_head_logo)).getDrawable());
        assertNull(((ImageView) activity.findViewById(R.id.bag_view_svga)).getDrawable());

        row(list, 3).performClick();
        // Read right after the click, so the expired toast must appear without waiting for any
        // request.
        assertEquals("头像框已过期", lastToast());
    }

    @Test
    public void mountTabEquipsMountsAndRefusesExpiredOnes() throws Exception {
        // Clicking the radio button checks it, which fires BagActivity's tab listener.
        activity.findViewById(R.id.tab_mount).performClick();
        RecyclerView list = list(FragmentMount.getInstance(), 3);
        assertEquals("卸下坐骑", label(list, 0));
        assertEquals("跑车坐骑(已过期)", label(list, 2));
        row(list, 2).performClick();
        assertEquals("坐骑已过期", lastToast());
        row(list, 1).performClick();
        waitUntil(() -> "1".equals(bagStateQuietly("3").getString("21")));
        assertTrue(ticked(list, 1));
        // The png mount shows in the picture view until the unequip row takes it off.
        ImageView picture = activity.findViewById(R.id.bag_mount_glide);
        waitUntil(() -> picture.getDrawable() != null);
        row(list, 0).performClick();
        // Checked without waiting, so the picture must be cleared as part of the click.
        assertNull(picture.getDrawable());
    }

    /**
     * Wraps bagState for use inside waitUntil's BooleanSupplier, which cannot throw checked
     * exceptions.
     */
    private JSONObject bagStateQuietly(String type) {
        try {
            return bagState(type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private TextView slot(int i) {
        int[] ids = {R.id.bf_status_0, R.id.bf_status_1, R.id.bf_status_2, R.id.bf_status_3, R.id.bf_status_4, R.id.bf_status_5};
        return activity.findViewById(ids[i]);
    }

    private View bubbleTab() {
        activity.findViewById(R.id.tab_bubble).performClick();
        waitUntil(() -> slot(0) != null);
        // The slot texts depend on the cached user, so both the bean and the first label are
        // awaited.
        waitUntil(() -> YMCommonAppConfig.getInstance().getUserBean() != null && slot(0).getText().length() > 0);
        return activity.findViewById(R.id.bf_item_0);
    }

    @Test
    public void bubbleTabShowsEachSlotFromTheCardLevel() {
        bubbleTab();
        // The seed user has card level 2 and bubble frame 0.
        String[] expected = {"使用中", "点击使用", "点击使用", "未解锁", "未解锁", "未解锁"};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], slot(i).getText().toString());
        }
    }

    @Test
    public void tappingASlotSetsTheBubbleFrameWithinTheLevel() throws Exception {
        bubbleTab();
        activity.findViewById(R.id.bf_item_4).performClick();
        // A locked slot shows its toast at once, without a request.
        assertEquals("未解锁", lastToast());

        activity.findViewById(R.id.bf_item_2).performClick();
        waitForToast("气泡框设置成功");
        assertEquals("使用中", slot(2).getText().toString());
        // The server itself now holds bubble frame 2.
        assertEquals(2, api("User.getBaseInfo").getJSONArray("info").getJSONObject(0).getIntValue("bubbleFrame"));

        // A cached level above the server's: the server refuses and its msg shows.
        YMCommonAppConfig.getInstance().getUserBean().setCardLevel(5);
        activity.findViewById(R.id.bf_item_5).performClick();
        waitForToast("等级不足，该气泡框未解锁");
        assertEquals("未解锁", slot(5).getText().toString());

        // The answer may come after the user has left the bag.
        activity.findViewById(R.id.bf_item_1).performClick();
        // The activity is destroyed before the answer arrives; the toast shows that the late
        // answer is still handled.
        controller.pause().stop().destroy();
        waitForToast("气泡框设置成功");
        controller = Robolectric.buildActivity(BagActivity.class).setup();
        activity = controller.get();
        bubbleTab();

        // With the server gone the request fails, the failure toast shows, and slot 0 keeps its
        // unused label.
        server.stop();
        activity.findViewById(R.id.bf_item_0).performClick();
        waitForToast("气泡框设置失败");
        assertEquals("点击使用", slot(0).getText().toString());
    }
}
