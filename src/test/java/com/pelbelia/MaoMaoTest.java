/*
 * Tests the socket cat game, which is opened before each test. The panel and round total start at
 * zero, and stakes follow the chosen amount and the add or reduce type against the balance. A
 * stake the server refuses reloads the board, and closing the dialog clears its listener from the
 * room's socket manager. The records, explanation and coin-refresh paths shared with the timer
 * game also work.
 */
package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.business.live.LiveActivityLifeModel;
import com.pelbelia.chatroom.business.socket.base.mannger.GameSocKetManager;
import com.pelbelia.chatroom.event.CoinEvent;
import com.pelbelia.chatroom.ui.dialog.LiveGameMaoMao;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

public class MaoMaoTest extends GameTestBase {

    @Before
    public void openGame() {
        open(R.id.btn_game_maomao, "LiveGameMaoMao");
    }

    @Test
    public void openingShowsThePanelTheRoundTotalAndTheSocketCountdown() {
        RecyclerView panel = grid(R.id.lucky_panel);
        assertEquals("0", ((TextView) row(panel, 7).findViewById(R.id.item_sum)).getText().toString());
        assertEquals("本轮使用能量 0", text(R.id.tv_down_coin));
        TextView time = dialog.findViewById(R.id.tv_time);
        // The countdown arrives over the socket and is drawn as four image spans.
        waitUntil(() -> digitImages(time) == 4);
    }

    @Test
    public void panelStakesFollowTheBalanceAndTheItemsStake() throws Exception {
        RecyclerView panel = grid(R.id.lucky_panel);
        // This amount is refused with a toast, and the cell's sum stays 0.
        click(R.id.radio_btn_4);
        TextView sum = stake(panel, 0);
        assertEquals("当前助力能量少于持有能量，请前往兑换", lastToast());
        assertEquals("0", sum.getText().toString());

        // radio_btn_3 stakes 1000, leaving 5000 - 1000 = 4000.
        click(R.id.radio_btn_3);
        stake(panel, 0);
        assertEquals("1000", sum.getText().toString());
        assertEquals("本轮使用能量 1000", text(R.id.tv_down_coin));
        assertEquals("4000", text(R.id.game_power_coin));

        // The second type reduces a stake. Cell 1 holds nothing, so it is refused, while cell 0
        // goes from 1000 to 900, so radio_btn_1 is worth 100.
        click(R.id.radio_type_2);
        click(R.id.radio_btn_1);
        stake(panel, 1);
        assertEquals("当前减持能量少于助力能量", lastToast());
        stake(panel, 0);
        assertEquals("900", sum.getText().toString());
        assertEquals("本轮使用能量 900", text(R.id.tv_down_coin));
        // The server's item sum confirms that the reduction reached it and not only the view.
        waitUntil(() -> {
            try {
                return "900".equals(api("Game.getItems").getJSONArray("info").getJSONObject(0).getString("sum"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aStakeTheServerRefusesReloadsTheBoardTheRoundTotalAndTheBalance() throws Exception {
        stakeTheServerRefuses(grid(R.id.lucky_panel));
        // The 4950 staked through the api shows up in the round total after the reload, while cell
        // 0 stays 0.
        waitUntil(() -> "本轮使用能量 4950".equals(text(R.id.tv_down_coin)));
        assertEquals("0", ((TextView) row(grid(R.id.lucky_panel), 0).findViewById(R.id.item_sum)).getText().toString());
    }

    @Test
    public void closingTheGameLetsTheRoomsSocketDropIt() throws Exception {
        GameSocKetManager manager = LiveActivityLifeModel.getByContext(activity, LiveActivityLifeModel.class)
                .getSocketProxy().getGameSocKetManager();
        LiveGameMaoMao game = dialogFragment(activity, "LiveGameMaoMao");
        game.dismiss();
        idleFor(0);
        // Reads the private mIGameTimeLister by reflection; null after dismiss shows that the game
        // unregistered itself.
        Field lister = GameSocKetManager.class.getDeclaredField("mIGameTimeLister");
        lister.setAccessible(true);
        assertNull(lister.get(manager));
    }

    @Test
    public void recordsExplanationAndCoinEventWorkAsInTheTimerGame() throws Exception {
        RecyclerView panel = grid(R.id.lucky_panel);
        click(R.id.btn_close);
        dialogFragment(activity, "LiveGameWinReward");
        click(R.id.game_explain);
        dialogFragment(activity, "CatGameExplainWebView");
        click(R.id.ll_charge_power);
        // The server balance drops to 50 and CoinEvent makes the dialog refresh. A stake on cell 0
        // is then refused with the same toast as an over-balance stake.
        api("Game.stake", "id", "2", "coin", "4950", "type", "1");
        EventBus.getDefault().post(new CoinEvent());
        idleFor(100);
        waitUntil(() -> "50".equals(text(R.id.game_power_coin)));
        stake(panel, 0);
        assertEquals("当前助力能量少于持有能量，请前往兑换", lastToast());
    }
}
