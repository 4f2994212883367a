/*
 * Binds the cat-game items to grid cells and forwards taps as the item id plus its stake label.
 * The list may be replaced by refreshData, which loads this round's items and stakes from the
 * server; MaoMaoGameAdapter extends it with the highlight.
 */
package com.pelbelia.chatroom.ui.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.http.ChatRoomHttpUtil;
import com.pelbelia.common.server.observer.DefaultObserver;

import java.util.List;

/**
 * The cat-game items: picture, name with its multiple, and the user's stake; a tap hands the item
 * id and its stake label to the click listener.
 */
public class GameMaoSheAdapter extends RecyclerView.Adapter<GameMaoSheAdapter.ItemHolder> {

    public interface IImageClick {
        void enterClick(String id, TextView itemText);
    }

    /**
     * Only used as the Context for Glide image loads.
     */
    protected final RecyclerView recyclerView;
    /**
     * Protected and not final: refreshData swaps in a new list and subclasses read it.
     */
    protected List<LiveEvenContactInfo> list;
    private final IImageClick click;

    public GameMaoSheAdapter(RecyclerView recyclerView, List<LiveEvenContactInfo> list, IImageClick click) {
        this.recyclerView = recyclerView;
        this.list = list;
        this.click = click;
    }

    /** Reloads the items, with this round's stakes, from the server. */
    public void refreshData() {
        // The whole list is replaced with the server's, not merged, then every cell rebinds.
        ChatRoomHttpUtil.getGameMaoShe().subscribe(new DefaultObserver<List<LiveEvenContactInfo>>() {
            @Override
            public void onNext(List<LiveEvenContactInfo> items) {
                list = items;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_cat, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        LiveEvenContactInfo item = list.get(position);
        // Items without a picture skip loading.
        if (!TextUtils.isEmpty(item.getPic())) {
            Glide.with(recyclerView.getContext()).load(item.getPic()).into(holder.image);
        }
        // For name Cat and magnification 2 this shows "Cat x2".
        holder.name.setText(item.getName() + " x" + item.getMagnification());
        // A null or empty stake shows as "0".
        holder.sum.setText(TextUtils.isEmpty(item.getSum()) ? "0" : item.getSum());
        // The listener is set on each bind so it captures this position's item and its own stake
        // label, which callers can update directly.
        holder.itemView.setOnClickListener(v -> click.enterClick(item.getId(), holder.sum));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three views once per holder so binding does no findViewById.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView sum;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_iv);
            name = itemView.findViewById(R.id.item_tv);
            sum = itemView.findViewById(R.id.item_sum);
        }
    }
}
