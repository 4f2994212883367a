/*
 * Adds a single highlighted cell to the cat-game grid and turns the base adapter's id-based clicks
 * into clicks carrying the whole item. LuckyMonkeyPanelView reads and moves the highlight through
 * getItems, getLit and setLit.
 */
package com.pelbelia.chatroom.game;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.ui.dialog.GameMaoSheAdapter;
import com.pelbelia.chatroom.ui.dialog.LiveEvenContactInfo;

import java.util.List;

/**
 * The lucky panel's cells: the cat-game items, one of them lit while the draw runs; a tap hands
 * the item and its stake label to the listener.
 */
public class MaoMaoGameAdapter extends GameMaoSheAdapter {

    public interface OnItemClickListener<T> {
        void onItemClick(T bean, TextView textView);
    }

    /**
     * NO_POSITION means no cell is lit.
     */
    private int mLit = RecyclerView.NO_POSITION;

    public MaoMaoGameAdapter(RecyclerView recyclerView, List<LiveEvenContactInfo> list,
                             OnItemClickListener<LiveEvenContactInfo> listener) {
        // Looks the tapped id up in the list given here; every item with that id is passed to the
        // listener.
        super(recyclerView, list, (id, textView) -> {
            for (LiveEvenContactInfo bean : list) {
                if (bean.getId().equals(id)) {
                    listener.onItemClick(bean, textView);
                }
            }
        });
    }

    List<LiveEvenContactInfo> getItems() {
        return list;
    }

    int getLit() {
        return mLit;
    }

    void setLit(int position) {
        mLit = position;
        // Rebinds every cell so the old lit cell loses its highlight as the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Both branches set a background, so a recycled holder never keeps the gold of a cell it
        // showed before.
        holder.itemView.setBackgroundResource(position == mLit ? R.drawable.bg_btn_gold : R.color.transparent);
    }
}
