/*
 * Drives the draw animation: startGame works out how many single-cell steps reach the winner, and
 * mStep advances the adapter's lit cell by one every STEP_MS until the count runs out, then
 * reports the cell. The adapter's lit position is the only state kept between steps; resetGame
 * cancels any run and clears it.
 */
package com.pelbelia.chatroom.game;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.chatroom.ui.dialog.LiveEvenContactInfo;

import java.util.List;

/**
 * The socket cat game's panel: a grid of the items; a draw runs the light round the cells and
 * stops it on the winner, then tells the dialog.
 */
public class LuckyMonkeyPanelView extends RecyclerView {

    public interface IShowGameResult {
        /** The light stopped: count is the winner's position. */
        void reset(int count);
    }

    /**
     * One step is 80 ms, so a full run on 8 cells takes at least 16 steps, about 1.3 s.
     */
    private static final int STEP_MS = 80;
    private static final int LAPS = 2;

    private MaoMaoGameAdapter mAdapter;
    private IShowGameResult mIShowGameResult;
    private int mStepsLeft;
    /**
     * Each run lights the next cell, wrapping at the end; when the count reaches zero it stops
     * rescheduling and passes the cell it stopped on to the dialog.
     */
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            int next = (mAdapter.getLit() + 1) % mAdapter.getItemCount();
            mAdapter.setLit(next);
            if (--mStepsLeft > 0) {
                postDelayed(this, STEP_MS);
            } else if (mIShowGameResult != null) {
                mIShowGameResult.reset(next);
            }
        }
    };

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grid always has four columns.
        setLayoutManager(new GridLayoutManager(context, 4));
    }

    public void setupView(List<LiveEvenContactInfo> list, MaoMaoGameAdapter.OnItemClickListener<LiveEvenContactInfo> listener) {
        mAdapter = new MaoMaoGameAdapter(this, list, listener);
        setAdapter(mAdapter);
    }

    public void setIShowGameResult(IShowGameResult showGameResult) {
        mIShowGameResult = showGameResult;
    }

    /** Runs the light LAPS times round, then to the item winId; type is the draw's kind (1 win, 2 refund). */
    public void startGame(String winId, int type) {
        // With no adapter or no items there is nothing to light, so the call is ignored.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        List<LiveEvenContactInfo> items = mAdapter.getItems();
        // If no item matches winId, the light stops on cell 0; if several match, the last one
        // wins.
        int winner = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(winId)) {
                winner = i;
            }
        }
        int from = mAdapter.getLit();
        // The double modulo keeps the extra distance in 0 to size-1: with 8 cells, lit 3 and
        // winner 1, (1-3)%8 is -2, +8 then %8 gives 6, and 16+6=22 steps land on (3+22)%8=1. From
        // NO_POSITION (-1) the first step lights cell 0.
        mStepsLeft = LAPS * items.size() + ((winner - from) % items.size() + items.size()) % items.size();
        // Cancels a run already in progress, so a new draw restarts cleanly instead of two runs
        // stepping together.
        removeCallbacks(mStep);
        post(mStep);
    }

    /** A new round: no light, no stakes. */
    public void resetGame() {
        // Stops any run first so a pending step cannot relight a cell after the reset.
        removeCallbacks(mStep);
        if (mAdapter != null) {
            for (LiveEvenContactInfo item : mAdapter.getItems()) {
                item.setSum("0");
            }
            mAdapter.setLit(NO_POSITION);
        }
    }
}
