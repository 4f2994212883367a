/*
 * Drives the dispatch room activity under Robolectric against the test server and checks the hall
 * order strip and the host pending dialog. Each test starts from a newly set-up LiveSpatchActivity
 * whose strip already shows five cards. It clicks a card's action button or a dialog button, then
 * waits for a toast or for the button label to change once the strip reloads. drip reads an order
 * straight from the server's hall list, so a server-side effect can be checked apart from the UI.
 * pendingRows opens the host dialog and hands back its live row container, and the activity is
 * destroyed after every test.
 */
package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.ui.activity.dispatch.LiveSpatchActivity;
import com.pelbelia.chatroom.ui.dialog.LiveHostPendingDialog;
import com.pelbelia.common.YMCommonAppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DispatchTest extends AppTestBase {

    private ActivityController<LiveSpatchActivity> controller;
    private LiveSpatchActivity activity;
    /**
     * Holds the order cards in strip order; each card's children 0 and 1 are labels and child 2 is
     * its action button.
     */
    private LinearLayout cards;

    @Before
    public void openRoom() {
        // setup() runs create, start and resume, so the strip's load is already under way when the
        // wait below starts.
        controller = Robolectric.buildActivity(LiveSpatchActivity.class).setup();
        activity = controller.get();
        cards = activity.findViewById(R.id.ll_order_cards);
        // The cards arrive asynchronously, so no test acts before all five are drawn, even though
        // the hall holds six orders.
        waitUntil(() -> cards.getChildCount() == 5);
    }

    @After
    public void closeRoom() {
        // Runs pause, stop and destroy in order after every test, failing ones included, so the
        // next test gets a fresh activity.
        controller.pause().stop().destroy();
    }

    /** The card of the hall order at position i (seed order 101..106). */
    private TextView button(int i) {
        // Index i follows the strip; for example button(2) belongs to order 103, the order whose
        // liveuid the grab test checks.
        LinearLayout card = (LinearLayout) cards.getChildAt(i);
        return (TextView) card.getChildAt(2);
    }

    /**
     * Scans the whole stream_18 hall list linearly and returns null once the order has left it,
     * which the completion test uses for order 105.
     */
    private JSONObject drip(String id) throws Exception {
        JSONArray all = api("Drip.hallList", "stream", "stream_18").getJSONArray("info");
        for (int i = 0; i < all.size(); i++) {
            if (id.equals(all.getJSONObject(i).getString("id"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private AlertDialog alert() {
        // Only the most recently shown dialog is returned, so each call must come right after the
        // click that opened the wanted dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void stripShowsFiveCardsWithTheFullCountAndButtonsByIsgrap() {
        // The header counts all six hall orders while the strip holds five cards, so the two
        // numbers differ by one.
        assertEquals("待接单（大厅挂单 6）", ((TextView) activity.findViewById(R.id.btn_host_pending)).getText().toString());
        // Each card's label follows its order's state, so the five cards cover five different
        // button texts.
        assertEquals("2人抢单", button(0).getText().toString());
        assertEquals("确认价格", button(1).getText().toString());
        LinearLayout open = (LinearLayout) cards.getChildAt(2);
        assertEquals("钻石", ((TextView) open.getChildAt(0)).getText().toString());
        assertEquals("300 钻石", ((TextView) open.getChildAt(1)).getText().toString());
        assertEquals("抢单", button(2).getText().toString());
        assertEquals("申请完成", button(3).getText().toString());
        assertEquals("确认接单", button(4).getText().toString());
    }

    @Test
    public void grabbingAnOrderTellsTheListenerAndReloads() throws Exception {
        // Grabbing the open order also opens the pending dialog, which must still be attached
        // after the reload.
        button(2).performClick();
        LiveHostPendingDialog pending = dialogFragment(activity, "LiveHostPendingDialog");
        waitUntil(() -> "抢单中".equals(button(2).getText().toString()));
        // The server now lists listener 1001 as the grabber of order 103.
        assertEquals("1001", drip("103").getString("liveuid"));
        assertTrue(pending.isAdded());
    }

    @Test
    public void aRefusedGrabReloadsTheStripAndAFailedReloadDoesNotStopTheNextOne() throws Exception {
        // Order 103 is grabbed on the server first, so the app's own grab is refused.
        api("Drip.grap", "id", "103");
        // The expired token also makes the reload after the refusal fail, which accounts for the
        // second toast.
        YMCommonAppContext.sInstance.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("token", "expired").commit();
        button(2).performClick();
        // The refused grab, then the refused reload.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        // With the token restored, a second click still works after the failed reload: it is
        // refused again, and this reload succeeds and relabels the card.
        YMCommonAppContext.sInstance.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("token", "token1001").commit();
        button(2).performClick();
        waitForToast("该订单已被抢");
        waitUntil(() -> "抢单中".equals(button(2).getText().toString()));
    }

    @Test
    public void applyFinishAndConfirmAcceptanceLookUpTheOrderFirst() throws Exception {
        // Both actions ask for confirmation first, and only the positive button sends the request.
        button(3).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("已申请完成");
        waitUntil(() -> "已抢单".equals(button(3).getText().toString()));

        button(4).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("订单已完成");
        // Order 105 leaves the hall list, so five orders remain; the last slot then shows the next
        // order, now in service.
        assertEquals(null, drip("105"));
        waitUntil(() -> "服务中".equals(button(4).getText().toString()));
    }

    @Test
    public void agreeingToThePriceSendsItAndAServingOrderOpensThePanel() throws Exception {
        button(1).performClick();
        // The confirmation message quotes 180, the same quote the second pending row shows.
        assertTrue(shadowOf(alert()).getMessage().toString().contains("180"));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("已同意报价");
        // price_status turns 2 once the price is agreed.
        assertEquals("2", drip("102").getString("price_status"));
        waitUntil(() -> "服务中".equals(button(1).getText().toString()));

        // A serving card opens a web panel. Card 1 loads the bare panel URL while card 0 adds
        // dripid=101, so the two serving cards build their URLs differently.
        button(1).performClick();
        WebView page = (WebView) shadowOf(alert()).getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/order_panel"));
        button(0).performClick();
        page = (WebView) shadowOf(alert()).getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/order_panel?dripid=101"));
    }

    @Test
    public void rejectingThePriceTakesOnlyAValidCounterPrice() throws Exception {
        button(1).performClick();
        // The neutral button of the price dialog opens the counter-price input.
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AlertDialog counter = alert();
        EditText input = (EditText) shadowOf(counter).getView();
        // 5 is below 10, 15 is not a multiple of 10 and 100010 is above 100000; each one gives the
        // range toast and leaves the dialog open.
        for (String bad : new String[]{"5", "15", "100010"}) {
            input.setText(bad);
            counter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("回价须在10~100000之间且为10的倍数", lastToast());
            assertTrue(counter.isShowing());
        }
        // 100000 is the inclusive upper bound, so it closes the dialog and is stored as
        // counter_price.
        input.setText("100000");
        counter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(counter.isShowing());
        waitForToast("已回价");
        assertEquals("100000", drip("102").getString("counter_price"));
        waitUntil(() -> "排队中".equals(button(1).getText().toString()));
    }

    /**
     * Waits first for the dialog's view and then for both rows. The returned container is the live
     * one, so later waits see the rows rebuilt after each reload.
     */
    private LinearLayout pendingRows() {
        activity.findViewById(R.id.btn_host_pending).performClick();
        LiveHostPendingDialog dialog = dialogFragment(activity, "LiveHostPendingDialog");
        waitUntil(() -> dialog.getDialog() != null && dialog.getDialog().findViewById(R.id.ll_pending_list) != null);
        LinearLayout rows = dialog.getDialog().findViewById(R.id.ll_pending_list);
        waitUntil(() -> rows.getChildCount() == 2);
        return rows;
    }

    @Test
    public void hostPendingRowsShowEachOrder() {
        LinearLayout rows = pendingRows();
        View first = rows.getChildAt(0);
        textOf(first, "老板小周 · 王者荣耀 · 钻石 · 男 · 95后");
        textOf(first, "未报价");
        // An unpriced row offers pricing, while a priced row also shows the boss's bid and the
        // host's quote, and offers to confirm it.
        assertEquals("报价", ((TextView) first.findViewById(R.id.btn_pricing)).getText().toString());
        View second = rows.getChildAt(1);
        textOf(second, "老板阿强 · 和平精英 · 女");
        textOf(second, "老板出价：200");
        textOf(second, "已报价 180，等待老板确认");
        textOf(second, "代发");
        assertEquals("确认报价", ((TextView) second.findViewById(R.id.btn_pricing)).getText().toString());
    }

    @Test
    public void hostPricesAndRefundsThenTheQueueReloads() throws Exception {
        LinearLayout rows = pendingRows();
        rows.getChildAt(0).findViewById(R.id.btn_pricing).performClick();
        AlertDialog pricing = alert();
        // The pricing dialog's view is a LinearLayout whose second child is the price field.
        EditText input = (EditText) ((LinearLayout) shadowOf(pricing).getView()).getChildAt(1);
        // Submitting with the field empty is refused and keeps the dialog open.
        pricing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入正确的总价", lastToast());
        assertTrue(pricing.isShowing());
        input.setText("150");
        pricing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(pricing.isShowing());
        waitForToast("报价已提交，等待老板确认");
        // After the quote the list reloads and its first row carries the 150 quote.
        waitUntil(() -> rows.getChildCount() == 2 && texts(rows.getChildAt(0)).stream()
                .anyMatch(t -> t.getText().toString().equals("已报价 150，等待老板确认")));
        // The queue listener reloads the strip: the priced order now waits for the boss.
        waitUntil(() -> "确认价格".equals(button(0).getText().toString()));

        // Refunds the top row twice, waiting for 1 and then 0 rows. expected copies left because
        // the lambda needs an effectively final value, and the toast reset stops the second wait
        // from matching the first toast.
        for (int left = 1; left >= 0; left--) {
            rows.getChildAt(0).findViewById(R.id.btn_host_cancel).performClick();
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForToast("退单成功");
            int expected = left;
            waitUntil(() -> rows.getChildCount() == expected);
            ShadowToast.reset();
        }
        // The server's pending list is empty too, not just the view.
        assertTrue(api("Drip.hostPendingList", "p", "1").getJSONArray("info").isEmpty());
        View dialogRoot = rows.getRootView();
        // The rows go before the request; the empty text comes with the answer.
        waitUntil(() -> dialogRoot.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }
}
