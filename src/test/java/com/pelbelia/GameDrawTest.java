/*
 * Plays whole rounds of both cat games against the test server within a single test. The timer
 * game is followed from its draw through the result dialog into the next round. Its records dialog
 * is checked for the draw list, my bets and the tab switch. The socket game is checked for its
 * spin to the winner, its start sound and the mute switch. draws reads the server's reward list,
 * and players hooks media player creation so a test can see which sounds were created and started.
 */
package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.ui.dialog.LiveGameWinReward;
import com.pelbelia.common.dialog.YMCustomDialog;
import com.pelbelia.util.GameSoundPool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Rounds of 3 s, so the stand-in draws during the test. */
public class GameDrawTest extends GameTestBase {

    @Override
    protected int roundSeconds() {
        return 3;
    }

    /**
     * Turns the checked exception into an AssertionError so draws can be called inside the wait
     * lambdas.
     */
    private JSONArray draws() {
        try {
            return api("Game.getReward").getJSONArray("info");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void timerGameSettlesShowsTheResultAndStartsTheNextRound() {
        open(R.id.btn_game_maoshe, "LiveGameMaoshe");
        RecyclerView grid = grid(R.id.gamerecyleview);
        // First waits for a draw to exist, then waits up to 15 one-second steps for the countdown
        // view, which shows while a draw runs; a stake made then is refused with a toast.
        waitUntil(() -> !draws().isEmpty());
        for (int i = 0; i < 15 && dialog.findViewById(R.id.tv_down_time).getVisibility() != View.VISIBLE; i++) {
            idleFor(1000);
        }
        stake(grid, 0);
        assertEquals("开奖中请稍后...", lastToast());

        // Five more seconds carry the round past its draw, so the result dialog appears.
        idleFor(5000);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof YMCustomDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        JSONObject draw = draws().getJSONObject(0);
        assertEquals(draw.getString("name"), ((TextView) result.findViewById(R.id.tv_cat_type_name)).getText().toString());
        String message = ((TextView) result.findViewById(R.id.message)).getText().toString();
        // A draw of type 1 gives the multiplier text, and any other type names the drawn item in
        // the message.
        assertEquals("1".equals(draw.getString("type")) ? "单个中奖，倍数" : "选择" + draw.getString("name") + "均获得能量返还", message);

        // Closing the result brings back the countdown label, and a single stake then shows 100 on
        // cell 0, so the previous round's sum was cleared.
        result.findViewById(R.id.cancel).performClick();
        assertFalse(result.isShowing());
        waitUntil(() -> "开奖倒计时".equals(text(R.id.livegamet1)));
        assertEquals("100", stake(grid(R.id.gamerecyleview), 0).getText().toString());
    }

    @Test
    public void recordsShowTheDrawsAndMyBets() {
        open(R.id.btn_game_maoshe, "LiveGameMaoshe");
        stake(grid(R.id.gamerecyleview), 3);
        waitUntil(() -> !draws().isEmpty());
        click(R.id.btn_close);
        LiveGameWinReward records = dialogFragment(activity, "LiveGameWinReward");
        waitUntil(() -> records.getDialog() != null);
        View root = records.getDialog().getWindow().getDecorView();
        RecyclerView drawList = root.findViewById(R.id.rewardrecyclerview);
        RecyclerView betList = root.findViewById(R.id.rewardrecyclerview2);
        waitUntil(() -> drawList.getAdapter() != null && betList.getAdapter() != null);
        // One draw and one bet, the 100 staked on cell 3.
        assertEquals(1, drawList.getAdapter().getItemCount());
        assertEquals(1, betList.getAdapter().getItemCount());
        assertEquals("100", ((TextView) row(betList, 0).findViewById(R.id.item_betting)).getText().toString());

        // Tab 2 shows the bet list and its more row. Going back to tab 1 hides that row with GONE,
        // while tab 2 only makes the draw list INVISIBLE.
        root.findViewById(R.id.reward_btn_2).performClick();
        assertEquals(View.VISIBLE, betList.getVisibility());
        assertEquals(View.INVISIBLE, drawList.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.more_liner2).getVisibility());
        root.findViewById(R.id.reward_btn_1).performClick();
        assertEquals(View.VISIBLE, drawList.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.more_liner2).getVisibility());
    }

    private List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Gives the start sound a 10000 ms duration so it is still playing when checked; every
        // player created afterwards is added to the list in order.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(GameSoundPool.copyAssetGetFilePath("start_mao.mp3")),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        return players;
    }

    @Test
    public void socketResultSpinsToTheWinnerWithSoundThenTheRoundResets() {
        List<ShadowMediaPlayer> players = players();
        open(R.id.btn_game_maomao, "LiveGameMaoMao");
        RecyclerView panel = grid(R.id.lucky_panel);
        stake(panel, 0);
        // The first stake is accepted. Once the tip announces the socket's result, further stakes
        // are refused while the spin runs.
        waitUntil(() -> text(R.id.tv_open_tip).startsWith("本轮开奖结果:【"));
        stake(panel, 1);
        assertEquals("请稍后...", lastToast());
        assertEquals("开奖中...", text(R.id.livegamet1));
        // players.get(0) is the start sound, and the audio toggle pauses it.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        click(R.id.ck_mao_audio);
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());

        idleFor(3000);
        // Extracts the winner's name from between the brackets of the tip.
        String winner = text(R.id.tv_open_tip).replaceAll(".*【(.*)】.*", "$1");
        int lit = -1;
        // A lit cell has a background and a label that starts with the winner's name and a space;
        // if several match, the last one is kept.
        for (int i = 0; i < 8; i++) {
            if (row(panel, i).getBackground() != null && ((TextView) row(panel, i).findViewById(R.id.item_tv)).getText().toString().startsWith(winner + " ")) {
                lit = i;
            }
        }
        assertTrue(lit >= 0);
        // After the spin the round resets: the round total, the label and the cell sums all return
        // to their start.
        idleFor(5000);
        waitUntil(() -> "本轮使用能量 0".equals(text(R.id.tv_down_coin)));
        assertEquals("开奖倒计时", text(R.id.livegamet1));
        assertEquals("0", ((TextView) row(panel, 0).findViewById(R.id.item_sum)).getText().toString());
    }

    @Test
    public void mutingKeepsLaterRoundsSilent() {
        List<ShadowMediaPlayer> players = players();
        open(R.id.btn_game_maomao, "LiveGameMaoMao");
        // Muting before the first draw must also keep the next draw silent, so the count of
        // created players stays the same across it.
        click(R.id.ck_mao_audio);
        waitUntil(() -> "开奖中...".equals(text(R.id.livegamet1)));
        idleFor(10000);
        assertEquals("开奖倒计时", text(R.id.livegamet1));
        int played = players.size();
        waitUntil(() -> "开奖中...".equals(text(R.id.livegamet1)));
        assertEquals(played, players.size());
    }
}
