/*
 * Shared setup for the cat game tests. open builds the dispatch room, opens a game dialog through
 * its button and fragment tag, and keeps that dialog's decor view in dialog. The text, click, grid
 * and stake helpers all search that view, so open must run before any of them. Each game waits for
 * the seeded balance of 5000, and the room is destroyed after every test.
 */
package com.pelbelia;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.ui.activity.dispatch.LiveSpatchActivity;
import com.pelbelia.common.dialog.YMAbsDialogFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens a cat game from the room and reads its dialog. */
public abstract class GameTestBase extends AppTestBase {

    protected ActivityController<LiveSpatchActivity> controller;
    protected LiveSpatchActivity activity;
    protected View dialog;

    /** Opens the room, then the game behind gameButton, and waits for its balance. */
    protected void open(int gameButton, String gameTag) {
        controller = Robolectric.buildActivity(LiveSpatchActivity.class).setup();
        activity = controller.get();
        activity.findViewById(gameButton).performClick();
        YMAbsDialogFragment game = dialogFragment(activity, gameTag);
        // The dialog and its balance view appear after the fragment starts, so both are awaited
        // before the decor view is taken.
        waitUntil(() -> game.getDialog() != null && game.getDialog().findViewById(R.id.game_power_coin) != null);
        dialog = game.getDialog().getWindow().getDecorView();
        waitUntil(() -> "5000".equals(text(R.id.game_power_coin)));
    }

    @After
    public void closeRoom() {
        controller.pause().stop().destroy();
    }

    protected String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Counts the ImageSpans across the whole text; a text that is not Spanned counts as 0.
     */
    protected static int digitImages(TextView view) {
        CharSequence text = view.getText();
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length : 0;
    }

    protected RecyclerView grid(int id) {
        RecyclerView grid = dialog.findViewById(id);
        // Every game board has eight cells, and the wait also covers an adapter that is set late.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8);
        return grid;
    }

    /** The balance is spent on the server behind the app's back, so a stake on cell 0 is refused. */
    protected void stakeTheServerRefuses(RecyclerView grid) throws Exception {
        // Spends 4950 of the 5000 directly on the server, leaving 50, so the app's stake is
        // refused there and the reloaded balance reads 50.
        api("Game.stake", "id", "2", "coin", "4950", "type", "1");
        stake(grid, 0);
        waitForToast("能量不足，请前往兑换");
        waitUntil(() -> "50".equals(text(R.id.game_power_coin)));
    }

    protected TextView stake(RecyclerView grid, int position) {
        View cell = row(grid, position);
        cell.performClick();
        // Runs pending work so the cell's sum is current when it is returned.
        idleFor(0);
        return cell.findViewById(R.id.item_sum);
    }
}
