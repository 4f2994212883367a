/*
 * Lets the user pick one of six chat bubble frames from a fixed layout, limited by card level.
 * Items and status labels share index i, which is also the frame number sent to the server and
 * compared with the user's level and current frame. Every state shown comes from the cached
 * UserBean in YMCommonAppConfig. refresh redraws from it, and a successful setBubbleFrame writes
 * the new frame back into it before redrawing.
 */
package com.pelbelia.main.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.YMCommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

public class FragmentBubbleFrame extends Fragment {

    private static FragmentBubbleFrame mInstance;

    /**
     * Parallel to mStatusIds: index i in both arrays belongs to frame i.
     */
    private int[] mItemIds = {
        R.id.bf_item_0, R.id.bf_item_1, R.id.bf_item_2,
        R.id.bf_item_3, R.id.bf_item_4, R.id.bf_item_5
    };
    private int[] mStatusIds = {
        R.id.bf_status_0, R.id.bf_status_1, R.id.bf_status_2,
        R.id.bf_status_3, R.id.bf_status_4, R.id.bf_status_5
    };

    private LinearLayout[] mItems = new LinearLayout[6];
    private TextView[] mStatus = new TextView[6];

    public static FragmentBubbleFrame getInstance() {
        if (mInstance == null) {
            mInstance = new FragmentBubbleFrame();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bubble_frame, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each listener captures its own index through a final copy, since Java lambdas and inner
        // classes cannot capture the changing loop variable.
        for (int i = 0; i < 6; i++) {
            final int frame = i;
            mItems[i] = view.findViewById(mItemIds[i]);
            mStatus[i] = view.findViewById(mStatusIds[i]);
            mItems[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(frame);
                }
            });
        }
        // refresh runs now from the cached profile, and again once the profile fetch returns,
        // whatever bean the callback gets.
        MainHttpUtil.getBaseInfo(YMCommonAppConfig.getInstance().getUid(), YMCommonAppConfig.getInstance().getToken(), new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                refresh();
            }
        });
        refresh();
    }

    private void onItemClick(final int frame) {
        UserBean u = YMCommonAppConfig.getInstance().getUserBean();
        // With no cached user, the level and the current frame both count as 0, so only frame 0
        // can be chosen.
        int userLevel = u != null ? u.getCardLevel() : 0;
        if (frame > userLevel) {
            ToastUtil.show(getString(R.string.bubble_frame_locked));
            return;
        }
        int currentFrame = u != null ? u.getBubbleFrame() : 0;
        // Tapping the frame already in use sends nothing.
        if (currentFrame == frame) {
            return;
        }
        MainHttpUtil.setBubbleFrame(frame, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 updates the cached frame; other codes show the server's message.
                if (code == 0) {
                    UserBean user = YMCommonAppConfig.getInstance().getUserBean();
                    if (user != null) {
                        user.setBubbleFrame(frame);
                    }
                    refresh();
                    ToastUtil.show(WordUtil.getString(R.string.bubble_frame_set_success));
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                ToastUtil.show(WordUtil.getString(R.string.bubble_frame_set_fail));
            }
        });
    }

    /**
     * Gives each item one of three states, in this priority: in use, locked (index above card
     * level), or tappable. With card level 2 and frame 1 in use, item 1 shows in use, items 0 and
     * 2 are tappable, and items 3 to 5 are locked. With no cached user, item 0 shows in use and
     * the rest are locked.
     */
    private void refresh() {
        UserBean u = YMCommonAppConfig.getInstance().getUserBean();
        int userLevel = u != null ? u.getCardLevel() : 0;
        int currentFrame = u != null ? u.getBubbleFrame() : 0;
        for (int i = 0; i < 6; i++) {
            // Slots whose views were not found are skipped.
            if (mItems[i] == null || mStatus[i] == null) {
                continue;
            }
            boolean availableToUser = i <= userLevel;
            boolean selected = (i == currentFrame);
            if (selected) {
                mStatus[i].setText(R.string.bubble_frame_using);
                mStatus[i].setTextColor(0xFFD4537E);
                mItems[i].setBackgroundResource(R.drawable.bf_item_bg_sel);
            } else if (!availableToUser) {
                mStatus[i].setText(R.string.bubble_frame_locked);
                mStatus[i].setTextColor(0xFF888888);
                mItems[i].setBackgroundResource(R.drawable.bf_item_bg);
            } else {
                mStatus[i].setText(R.string.bubble_frame_tap);
                mStatus[i].setTextColor(0xFFAAAAAA);
                mItems[i].setBackgroundResource(R.drawable.bf_item_bg);
            }
        }
    }
}
