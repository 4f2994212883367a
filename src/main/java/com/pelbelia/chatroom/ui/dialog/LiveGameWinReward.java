/*
 * Shows a bottom sheet with two lists loaded from the chat-room HTTP layer: a two-column grid
 * filled by the game-reward request and a list filled by the betting-log request. init calls
 * initInfo, which sets up both RecyclerViews, starts both requests and wires two radio buttons
 * that switch which list is visible. Each request creates its adapter only in its own onNext, so a
 * list stays empty until its response arrives. The responses may arrive in either order, because
 * each one only touches its own RecyclerView. The second tab also reveals the more_liner2 layout,
 * which the first tab hides again.
 */
package com.pelbelia.chatroom.ui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.adapter.GridSpacingItemDecoration;
import com.pelbelia.chatroom.http.ChatRoomHttpUtil;
import com.pelbelia.common.dialog.YMAbsDialogFragment;
import com.pelbelia.common.server.observer.DefaultObserver;
import com.pelbelia.common.utils.DpUtil;

import java.util.List;

public class LiveGameWinReward extends YMAbsDialogFragment implements View.OnClickListener {

    /**
     * Created in the reward request's onNext and null until that response arrives.
     */
    private LiveGameRewardAdapter adapter;
    /**
     * Created in the betting-log request's onNext and null until that response arrives.
     */
    private LiveGameRewardAdapter2 adapter2;
    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_more;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog2;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    public void init() {
        super.init();

        initInfo();
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The sheet is full width, a fixed 580dp tall, anchored to the bottom edge and slides in
        // with the bottom-to-top animation.
        params.height = DpUtil.dp2px(580);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public void initInfo() {
        RecyclerView mRecyclerView = findViewById(R.id.rewardrecyclerview);
        RecyclerView mRecyclerView2 = findViewById(R.id.rewardrecyclerview2);
        RadioButton reward_btn_1 = findViewById(R.id.reward_btn_1);
        RadioButton reward_btn_2 = findViewById(R.id.reward_btn_2);
        LinearLayout moreLinear = findViewById(R.id.more_liner2);

        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The first argument matches the grid's span count of 2, so the spacing lines up with the
        // two columns.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2,20,true));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemViewCacheSize(2);


        mRecyclerView2.setHasFixedSize(true);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView2.setLayoutManager(layoutManager2);
        mRecyclerView2.setItemViewCacheSize(2);

        // onNext replaces the adapter, so a second emission would rebuild the whole grid rather
        // than append to it.
        ChatRoomHttpUtil.getGameReward().subscribe(new DefaultObserver<List<LiveEvenContactInfo>>() {
            @Override
            public void onNext(List<LiveEvenContactInfo> mList) {
                adapter = new LiveGameRewardAdapter(mRecyclerView,mList);
                mRecyclerView.setAdapter(adapter);
            }
        });

        ChatRoomHttpUtil.getGameBetting_log().subscribe(new DefaultObserver<List<LiveEvenContactInfo>>() {
            @Override
            public void onNext(List<LiveEvenContactInfo> mList) {

                adapter2 = new LiveGameRewardAdapter2(mRecyclerView2,mList);
                mRecyclerView2.setAdapter(adapter2);

            }
        });




        // The hidden list is set to INVISIBLE rather than GONE, so it still takes its layout space
        // while the other list is shown.
        reward_btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.INVISIBLE);
                moreLinear.setVisibility(View.GONE);

            }
        });

        // Shows the betting-log list together with the extra layout; the reward grid stays in the
        // layout but is not drawn.
        reward_btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mRecyclerView.setVisibility(View.INVISIBLE);
                mRecyclerView2.setVisibility(View.VISIBLE);
                moreLinear.setVisibility(View.VISIBLE);
            }
        });
    }
}
