/*
 * Robolectric tests of the cat game dialog, LiveGameMaoshe, which openGame opens afresh by its
 * button before every test. Each test taps the dialog's controls and checks its texts and toasts.
 * Some tests also ask the server directly through api, or move time forward with idleFor, so that
 * what the dialog shows can be compared with the server's own state. The stake tests show every
 * test starting from a balance of 5000 with nothing staked: staking 500 leaves 4500, and staking
 * 4950 leaves 50.
 */
package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.event.CoinEvent;
import com.pelbelia.chatroom.ui.dialog.CatGameExplainWebView;
import com.pelbelia.chatroom.ui.dialog.LiveGameMaoshe;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MaosheTest extends GameTestBase {

    @Before
    public void openGame() {
        open(R.id.btn_game_maoshe, "LiveGameMaoshe");
    }

    @Test
    public void openingShowsItemsBalanceAndTheCountdownAsDigitImages() {
        RecyclerView grid = grid(R.id.gamerecyleview);
        assertEquals("0", ((TextView) row(grid, 0).findViewById(R.id.item_sum)).getText().toString());
        TextView time = dialog.findViewById(R.id.tv_time);
        // The countdown is drawn as four digit images, not as text, and it must still show four
        // digits after the label has been tapped.
        waitUntil(() -> digitImages(time) == 4);
        click(R.id.livegamet1);
        waitUntil(() -> digitImages(time) == 4);
        assertEquals("开奖倒计时", text(R.id.livegamet1));
    }

    @Test
    public void stakesAddAndWithdrawWithinTheBalanceAndTheItemsStake() throws Exception {
        RecyclerView grid = grid(R.id.gamerecyleview);
        // radio_btn_2 stakes 500 a tap, so item 2's sum goes from 0 to 500 and the balance drops
        // from 5000 to 4500.
        click(R.id.radio_btn_2);
        TextView sum = stake(grid, 2);
        assertEquals("500", sum.getText().toString());
        assertEquals("4500", text(R.id.game_power_coin));
        // Checks that the stake reached the server and was not only drawn on screen; any failure
        // in the api call surfaces as an AssertionError.
        waitUntil(() -> {
            try {
                return "500".equals(api("Game.getItems").getJSONArray("info").getJSONObject(2).getString("sum"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // In withdraw mode, asking for 1000 back from a stake of 500 is refused with a toast and
        // leaves the sum at 500; withdrawing 500 then empties the item and brings the balance back
        // to 5000.
        click(R.id.radio_type_2);
        click(R.id.radio_btn_3);
        stake(grid, 2);
        assertEquals("当前减持能量少于助力能量", lastToast());
        assertEquals("500", sum.getText().toString());
        click(R.id.radio_btn_2);
        stake(grid, 2);
        assertEquals("0", sum.getText().toString());
        assertEquals("5000", text(R.id.game_power_coin));

        click(R.id.radio_type_1);
        click(R.id.radio_btn_3);
        // Five stakes of 1000 put the whole 5000 on item 0, so the next stake of 100 is refused
        // and the item keeps 5000.
        for (int i = 0; i < 5; i++) {
            stake(grid, 0);
        }
        assertEquals("0", text(R.id.game_power_coin));
        click(R.id.radio_btn_1);
        stake(grid, 0);
        assertEquals("当前助力能量少于持有能量，请前往兑换", lastToast());
        assertEquals("5000", ((TextView) row(grid, 0).findViewById(R.id.item_sum)).getText().toString());
    }

    @Test
    public void aCoinEventRefetchesTheBalanceThatTheStakeCheckUses() throws Exception {
        RecyclerView grid = grid(R.id.gamerecyleview);
        // Stakes 4950 on item 1 behind the dialog's back, leaving 50 that the dialog learns of
        // only once the CoinEvent makes it fetch the balance again.
        api("Game.stake", "id", "1", "coin", "4950", "type", "1");
        EventBus.getDefault().post(new CoinEvent());
        idleFor(100);
        waitUntil(() -> "50".equals(text(R.id.game_power_coin)));
        // A stake of the default 100 now exceeds the fetched 50. The toast is the dialog's own
        // text, not the server's refusal, and item 1's row stays at 0.
        TextView sum = stake(grid, 1);
        assertEquals("当前助力能量少于持有能量，请前往兑换", lastToast());
        assertEquals("0", sum.getText().toString());
    }

    @Test
    public void aStakeTheServerRefusesReloadsTheBalanceAndTheItem() throws Exception {
        RecyclerView grid = grid(R.id.gamerecyleview);
        stakeTheServerRefuses(grid);
        // Once the server has refused the stake, item 0's row has to fall back to the server's 0.
        waitUntil(() -> "0".equals(((TextView) row(grid, 0).findViewById(R.id.item_sum)).getText().toString()));
    }

    /** Lets the answers already asked for arrive. */
    private static void settle() {
        // Measures real elapsed time with System.currentTimeMillis, so it always spans 500 ms,
        // however fast waitUntil polls.
        long until = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void aRoundWithoutAResultStartsTheNextAndNoCountdownOutlivesTheDialog() {
        RecyclerView grid = grid(R.id.gamerecyleview);
        TextView time = dialog.findViewById(R.id.tv_time);
        waitUntil(() -> digitImages(time) == 4);
        // The countdown and the settlement run out, but the stand-in's hour-long round has no draw.
        idleFor(3606000);
        // With no draw recorded, the server answers code 1001 and the dialog shows it as a toast;
        // the dialog must then go back to the countdown label.
        waitForToast("请求失败【1001】：暂无开奖结果");
        waitUntil(() -> "开奖倒计时".equals(text(R.id.livegamet1)));
        // A stake of 100 on item 0 that is accepted from a sum of 0 shows that the next round is
        // open.
        assertEquals("100", stake(grid, 0).getText().toString());

        // Two quick taps, then a third whose answer comes after the dialog closed.
        click(R.id.livegamet1);
        click(R.id.livegamet1);
        settle();
        // Fetched before the third tap so that the fragment can be dismissed while that request is
        // still waiting for its answer.
        LiveGameMaoshe game = dialogFragment(activity, "LiveGameMaoshe");
        click(R.id.livegamet1);
        game.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        // After the dialog closes, 3606 seconds more must bring no new toast: neither the late
        // answer nor a countdown left running may reach the screen.
        int toasts = ShadowToast.shownToastCount();
        idleFor(3606000);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void explanationOpensTheServedPageAndChargeRoutesWithoutACrash() {
        click(R.id.game_explain);
        CatGameExplainWebView page = dialogFragment(activity, "CatGameExplainWebView");
        waitUntil(() -> page.getDialog() != null);
        WebView web = page.getDialog().findViewById(R.id.web_view);
        // The page's address comes from the server, so only its path is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/game_explain"));
        // Tapping charge must neither crash nor close the dialog; the 100 ms wait lets any posted
        // work run before the check.
        click(R.id.ll_charge_power);
        idleFor(100);
        assertTrue(dialog.isShown());
    }
}
