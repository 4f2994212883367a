/*
 * Binds a list of draw records to item_game_more rows showing name, picture and time. A tip icon
 * marks only the first row, and the name's color depends on whether a multiplier is present. The
 * RecyclerView passed in is used only for its Context when Glide loads pictures.
 */
package com.pelbelia.chatroom.ui.dialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelbelia.chatroom.R;

import java.util.List;

/**
 * 开奖记录适配器
 */
public class LiveGameRewardAdapter extends RecyclerView.Adapter<LiveGameRewardAdapter.ContactViewHolder> {
    private List<LiveEvenContactInfo> contactInfoList;
    private RecyclerView recyclerView;
    private LayoutInflater mInflater;

    public LiveGameRewardAdapter(RecyclerView recyclerView, List<LiveEvenContactInfo> contactInfoList) {
        // The caller's list is kept as given, so later changes to it need a notify call before
        // rows update.
        this.recyclerView = recyclerView;
        this.contactInfoList = contactInfoList;
    }

    /**
     * 创建ViewHolder的方法。
     */
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_more, parent, false);
        return new ContactViewHolder(itemView);
    }

    /**
     * 绑定ViewHolder的方法。
     */
    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        // INVISIBLE keeps the icon's space so all rows align. Both branches set visibility because
        // holders are recycled between positions.
        if (position == 0){
            holder.mIconTip.setVisibility(View.VISIBLE);
        } else {
            holder.mIconTip.setVisibility(View.INVISIBLE);
        }
        LiveEvenContactInfo ci = contactInfoList.get(position);
        holder.item_tv.setText(ci.getName());
        //根据倍数是否为空控制颜色
        if(TextUtils.isEmpty(ci.getMagnification())) {
            holder.item_tv.setTextColor(Color.RED);
        } else {
            holder.item_tv.setTextColor(Color.BLACK);
        }

        // An empty pic gets a placeholder, set explicitly so a recycled row does not keep an
        // earlier record's picture.
        if (!ci.getPic().isEmpty()) {
            Glide.with(recyclerView.getContext()).load(ci.getPic()).into(holder.item_iv);
        } else {
            holder.item_iv.setImageResource(R.mipmap.ic_bg_jiedanliang);
        }

        holder.reward_time.setText(ci.getCreatetime());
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
        private ImageView mIconTip;


        public ContactViewHolder(View itemView) {
            super(itemView);
            item_cardview = itemView.findViewById(R.id.item_cardview);
            item_iv = itemView.findViewById(R.id.item_iv);
            item_tv = itemView.findViewById(R.id.item_tv);
            reward_time = itemView.findViewById(R.id.reward_time);
            mIconTip = itemView.findViewById(R.id.iv_icon_tip);
        }


    }

}
