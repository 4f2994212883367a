/*
 * Binds a list of win records to item_game_more2 rows, showing each record's name, time, stake and
 * win total as text. The RecyclerView passed to the constructor is stored but is not read by the
 * methods shown.
 */
package com.pelbelia.chatroom.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.chatroom.R;

import java.util.List;

/**
 * 中奖记录适配器
 */
public class LiveGameRewardAdapter2 extends RecyclerView.Adapter<LiveGameRewardAdapter2.ContactViewHolder> {
    private List<LiveEvenContactInfo> contactInfoList;
    private RecyclerView recyclerView;
    private LayoutInflater mInflater;

    public LiveGameRewardAdapter2(RecyclerView recyclerView, List<LiveEvenContactInfo> contactInfoList) {
        this.recyclerView = recyclerView;
        // The caller's list is kept by reference; rows reflect its contents only after a notify
        // call.
        this.contactInfoList = contactInfoList;
    }

    /**
     * 创建ViewHolder的方法。
     */
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_more2, parent, false);

        return new ContactViewHolder(itemView);
    }

    /**
     * 绑定ViewHolder的方法。
     */
    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {

        // Every text view is set on each bind, so a recycled row shows only the current record's
        // values.
        LiveEvenContactInfo ci = contactInfoList.get(position);
        holder.item_tv.setText(ci.getName());
        holder.reward_time.setText(ci.getCreatetime());
        holder.item_betting.setText(ci.getBetting());
        holder.item_win_total.setText(ci.getWin_total());
    }

    /**
     * 获取item的个数。
     */
    @Override
    public int getItemCount() {
        // The count follows the stored list directly.
        return contactInfoList.size();
    }


    /**
     * 适配器的ViewHolder，缓存View。
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        private CardView item_cardview;
        private ImageView item_iv;
        private TextView item_tv;
        private TextView reward_time;
        private TextView item_betting;
        private TextView item_win_total;

        /**
         * item_cardview is not looked up here and stays null; the other views are found once per
         * holder and reused across binds.
         */
        public ContactViewHolder(View itemView) {
            super(itemView);

            item_iv = itemView.findViewById(R.id.item_iv);
            item_tv = itemView.findViewById(R.id.item_tv);
            reward_time = itemView.findViewById(R.id.reward_time);
            item_betting = itemView.findViewById(R.id.item_betting);
            item_win_total = itemView.findViewById(R.id.item_win_total);

        }

    }
}
