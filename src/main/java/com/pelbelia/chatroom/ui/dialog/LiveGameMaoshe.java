/*
 * Runs a timed betting game inside a live room. A two-column grid of items comes from the server,
 * and each tap on an item adds or withdraws the selected stake. The local balance is changed
 * before the request is sent. getGameCheckTime fetches the seconds left and starts a
 * DrawCountDown. When that finishes it starts a SettleCountDown, whose finish asks
 * getGameWinResult for the outcome. Closing the result dialog fetches the next round's time. Both
 * timers live in mDrawCountDown and mSettleCountDown and toggle isOpening, and cancelCountDowns
 * clears them before getGameCheckTime starts a new round. The balance is kept in userCoinPower and
 * reread from the server at start, after a refused send, on a coin event and after each result.
 */
package com.pelbelia.chatroom.ui.dialog;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.business.live.LiveIconUtil;
import com.pelbelia.chatroom.event.CoinEvent;
import com.pelbelia.chatroom.http.ChatRoomHttpUtil;
import com.pelbelia.chatroom.ui.activity.LiveActivity;
import com.pelbelia.common.YMCommonAppContext;
import com.pelbelia.common.dialog.YMAbsDialogFragment;
import com.pelbelia.common.dialog.YMCustomDialog;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.server.observer.DefaultObserver;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.im.http.ImHttpUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom sheet for the cat game. The user adds or withdraws power on grid items. DrawCountDown
 * counts down to the draw, then SettleCountDown runs a 5 s settlement, then the result dialog
 * opens.
 */
public class LiveGameMaoshe extends YMAbsDialogFragment implements View.OnClickListener , GameMaoSheAdapter.IImageClick {

    private TextView mBtnWinRecord;
    private TextView mTvTime;
    private TextView btnGameExplain;

    private RadioGroup radioGroup;
    private RadioGroup mRadioGroupType;

    /**
     * Stake per tap, in power units; radioGroup sets it to 100, 500 or 1000, and it starts at 100,
     * the value radio_btn_1 picks.
     */
    public int coin = 100;
    private DrawCountDown mDrawCountDown;
    private SettleCountDown mSettleCountDown;
    private TextView mTvRoundStatus;
    /**
     * Stays 0 unless the host is a LiveActivity; sendCoin passes it with every stake.
     */
    private int mRoomId;
    private List<LiveEvenContactInfo> mLiveEvenContactInfoList;
    /**
     * Set true when a SettleCountDown is built and false when a DrawCountDown is built. While true,
     * enterClick rejects every tap.
     */
    private boolean isOpening; //是否开奖中
    private TextView mTvPowerCoin; //用户能量
    private GameMaoSheAdapter adapter;
    /**
     * Local copy of the power balance: sendCoin changes it before the server answers, and
     * getUserPowerCoin and coinEvent overwrite it with the server value.
     */
    private int userCoinPower;
    /**
     * True adds power (type 1 in sendCoin), false withdraws it (type 2); mRadioGroupType sets it.
     */
    private boolean currentType = true;
    /**
     * Large settlement digits, made visible by SettleCountDown's constructor and hidden again in
     * its onFinish.
     */
    private TextView mTvDownTime;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_maoshe;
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
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Timers are stopped first so no pending tick or finish keeps writing to this dialog's
        // views once it is gone.
        cancelCountDowns();
        super.onDestroy();
        L.e("dialog销毁了==" + getName());
        // init registers only when not yet registered, so the check here mirrors it and avoids
        // unregistering an object EventBus does not know.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void init() {
        super.init();

        // Any other host leaves mRoomId at 0.
        if (mContext instanceof LiveActivity) {
            LiveActivity activity = (LiveActivity) mContext;
            mRoomId = activity.getLiveBean().getRoomId();
        }

        mTvRoundStatus = findViewById(R.id.livegamet1);
        mTvTime = findViewById(R.id.tv_time);
        // The status and time views are bound above because the DrawCountDown this request starts
        // writes to both of them.
        getGameCheckTime();

        // Despite the btn_close id, a tap here opens the win-record sheet rather than closing this
        // dialog.
        mBtnWinRecord = findViewById(R.id.btn_close);
        mBtnWinRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LiveGameWinReward liveGameWinReward = new LiveGameWinReward();
                liveGameWinReward.show(mFragmentActivity.getSupportFragmentManager());

            }
        });

        btnGameExplain = findViewById(R.id.game_explain);
        btnGameExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CatGameExplainWebView catGameExplainWebView = new CatGameExplainWebView();
                catGameExplainWebView.show(mFragmentActivity.getSupportFragmentManager());

            }
        });

        // Tapping the round status label restarts the countdown from fresh server time, which also
        // lets the user retry after a failed time request.
        mTvRoundStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel before refetching so two DrawCountDown timers never run at once on the
                // same views.
                cancelCountDowns();
                getGameCheckTime();
            }
        });

        radioGroup = findViewById(R.id.game_radiogroup);
        mRadioGroupType = findViewById(R.id.game_rg_type);
        mTvDownTime = findViewById(R.id.tv_down_time);

        // Only these three ids change the stake; any other id leaves coin as it was.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radio_btn_1){
                    coin=100;
                }
                if (checkedId == R.id.radio_btn_2){
                    coin=500;
                }
                if (checkedId == R.id.radio_btn_3){
                    coin=1000;
                }

            }
        });

        mRadioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any checked id other than radio_type_1 switches to withdraw mode.
                currentType = checkedId == R.id.radio_type_1;

            }
        });

        mTvPowerCoin = findViewById(R.id.game_power_coin);

        findViewById(R.id.ll_charge_power).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ARouter.getInstance().build("/main/MyPowerCoinActivity").navigation();
            }
        });

        // The guard keeps a repeated init from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initInfo();

    }

    /**
     * 修改window属性
     */
    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // Full width, 580 dp tall, pinned to the bottom edge.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DpUtil.dp2px(580);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public void initInfo() {

        // The grid has two columns. The adapter is created only when the item list arrives, so
        // adapter stays null until the first answer.
        RecyclerView mRecyclerView = findViewById(R.id.gamerecyleview);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemViewCacheSize(2);

        ChatRoomHttpUtil.getGameMaoShe().subscribe(new DefaultObserver<List<LiveEvenContactInfo>>() {


            @Override
            public void onNext(List<LiveEvenContactInfo> mList) {

                mLiveEvenContactInfoList = mList;
                adapter = new GameMaoSheAdapter(mRecyclerView, mLiveEvenContactInfoList ,LiveGameMaoshe.this);
                mRecyclerView.setAdapter(adapter);

            }
        });

        //获取用户能量
        getUserPowerCoin();

    }

    public void getUserPowerCoin() {

        CommonHttpUtil.getPowerBalance(new HttpCallback() {

            @Override
            public void onSuccess(int code, String msg, String[] info) {

                //后台返回的用户能量
                if (code == 0 && info.length > 0) {

                    JSONObject obj = JSON.parseObject(info[0]);

                    userCoinPower = obj.getIntValue("pwcoin");
                    mTvPowerCoin.setText("" + userCoinPower);
                }


            }
        });
    }

    /**
     * Called by the adapter when an item is tapped. itemText shows that item's current stake as a
     * plain integer, and it is edited on screen before the request goes out.
     */
    @Override
    public void enterClick(String id, TextView itemText) {

        if(isOpening) {
            ToastUtil.show("开奖中请稍后...");
            return;
        }

        String currentCoinInText = itemText.getText().toString();

        if(currentType) {

            // In add mode the stake may not exceed the balance. For example, with a balance of
            // 300, a stake of 500 is refused and a stake of 100 goes through.
            if(coin>userCoinPower){

                ToastUtil.show("当前助力能量少于持有能量，请前往兑换");
                return;
            }

            // Example: a label of "200" with coin 500 becomes "700".
            String currentCoinIn = "" + (Integer.parseInt(currentCoinInText) + coin);

            itemText.setText(currentCoinIn);
            sendCoin(id,coin,1);
        }else{

            // In withdraw mode the item's stake limits the amount. A label of 1000 with coin 500
            // leaves 500, while a label of 300 with coin 500 would give -200 and is refused.
            int outCoinText = Integer.parseInt(currentCoinInText);

            if(outCoinText == 0) {
                ToastUtil.show("当前减持能量少于助力能量");
                return;
            }

            int  outCoin = (outCoinText  - coin);

            if(outCoin<0){

                ToastUtil.show("当前减持能量少于助力能量");
                return;
            }

            itemText.setText(""+outCoin);
            sendCoin(id,coin,2);
        }
    }

    /**
     * @param nowCoin
     * @param type  1， 助力   2，减持
     */
    public synchronized void sendCoin(String id ,int nowCoin,int type) {


        // The local balance changes before the request. A non-zero code shows msg and reloads
        // the balance and the items from the server.
        if(type == 1){
            // Adding spends balance and withdrawing returns it. For example, 1000 with a 500 add
            // leaves 500, and a 500 withdraw then restores 1000.
            userCoinPower = (userCoinPower - nowCoin);
        }else{
            userCoinPower =  (userCoinPower + nowCoin);
        }

        // The label update is queued on the view's message queue rather than set directly.
        mTvPowerCoin.post(new Runnable() {
            @Override
            public void run() {
                mTvPowerCoin.setText(""+userCoinPower);
            }
        });

        // The callback comes first, then item id, stake, type and room id. Only a non-zero code
        // triggers a reload, so on success the values already shown stay as they are.
        ChatRoomHttpUtil.getGameSum(new HttpCallback() {

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    getUserPowerCoin();
                    adapter.refreshData();
                }
            }
        },id, nowCoin,type,mRoomId);

    }

    public void getGameWinResult() {

        // Every path except a shown result dialog calls getGameCheckTime, so the next round's
        // countdown begins without user action; with a dialog shown, its close button does that
        // instead.
        ChatRoomHttpUtil.getGameWinResult(new HttpCallback() {

            @Override
            public void onSuccess(int code, String msg, String[] info) {

                if (code == 0) {

                    if (info == null || info.length == 0) {

                        ToastUtil.show("系统错误" + msg);
                        // No result to show: the next round's countdown starts at once.
                        getGameCheckTime();
                    } else {
                        JSONObject obj = JSON.parseObject(info[0]);
   //type 1单个中奖，2能量返还
                        String type = obj.getString("type");
                        String image = obj.getString("pic");
                        // The multiplier picks the badge in showDialogOpenEnd; fastjson's
                        // getIntValue reads a missing key as 0, which matches no badge.
                        int multiple = obj.getIntValue("magnification");
                        String name = obj.getString("name");

                        String win_name = obj.getString("win_name");

                        // For a type other than "1" or "2", the dialog message is left empty.
                        String resultText = "";

                        if (type.equals("1")) {
                            resultText = "单个中奖，倍数";
                        }

                        if (type.equals("2")) {
                            resultText = "选择"+win_name+"均获得能量返还";
                        }

                        showDialogOpenEnd(resultText,image,name,multiple);

                    }

                } else {

                    ToastUtil.show("请求失败【" + code + "】：" + msg);
                    getGameCheckTime();
                }
            }

            @Override
            public void onError() {
                getGameCheckTime();
            }
        });

    }

    public void getGameCheckTime() {

        ChatRoomHttpUtil.getGameCheckTime(new HttpCallback() {

            @Override
            public void onSuccess(int code, String msg, String[] info) {

                if (code == 0) {

                    JSONObject obj = JSON.parseObject(info[0]);
                    // "time" is in seconds and must parse as an integer, e.g. "30" gives a 30000
                    // ms timer ticking each second. A negative value, or a dialog already closed,
                    // starts no timer; a timer from an earlier answer is cancelled first.
                    int  sum = Integer.parseInt(obj.getString("time"));

                    if(sum>=0 && isAdded()) {

                        cancelCountDowns();
                        mDrawCountDown = new DrawCountDown(sum * 1000, 1000);
                        mDrawCountDown.start();
                    }

                } else {

                    // A failed time request only shows a toast and starts no timer; tapping the
                    // round status label retries.
                    ToastUtil.show("请求失败【" + code + "】：" + msg);
                }
            }
        });
    }

    public void showDialogOpenEnd(String resultText,String image,String name,int multiple) {

        // The dialog is three quarters of the screen width and half its height, centered.
        final  YMCustomDialog mYMCustomDialog = new YMCustomDialog(mContext,
                ScreenUtils.widthPixels(mContext)* 3 / 4,
                ScreenUtils.heightPixels(mContext) /2 ,R.layout.dialog_game_win, R.style.bottomToTopAnim3, Gravity.CENTER);

        // Back and outside taps are disabled, so the close button below, which also starts the
        // next round, is the way out.
        mYMCustomDialog.setCancelable(false);

        ImageView bigImage = mYMCustomDialog.findViewById(R.id.img1);
        ImageView ivMut = mYMCustomDialog.findViewById(R.id.iv_mut);
        TextView message   = mYMCustomDialog.findViewById(R.id.message);
        TextView catNameView   = mYMCustomDialog.findViewById(R.id.tv_cat_type_name);
        TextView catTypeView   = mYMCustomDialog.findViewById(R.id.tv_cat_type_get);

        // Only multipliers 5, 10, 15, 20 and 50 set a badge; any other value leaves iv_mut as the
        // layout defines it.
        switch (multiple) {

            case 5:
                ivMut.setImageResource(R.mipmap.icon_cat_5);
                break;

            case 10:
                ivMut.setImageResource(R.mipmap.icon_cat_10);
                break;

            case 15:
                ivMut.setImageResource(R.mipmap.icon_cat_15);
                break;

            case 20:
                ivMut.setImageResource(R.mipmap.icon_cat_20);
                break;

            case 50:
                ivMut.setImageResource(R.mipmap.icon_cat_50);
                break;

            default:
                break;
        }

        // The lead-in line is chosen by whether name contains the character 军.
        if( name.contains("军")) {
            catTypeView.setText("喵咪报名参加了");
        } else {
            catTypeView.setText("喵咪出现在");
        }

        catNameView.setText(name);
        message.setText(resultText);
        ImageView closeView = mYMCustomDialog.findViewById(R.id.cancel);

        // A null or empty image URL keeps the layout's default picture.
        if (!TextUtils.isEmpty(image)) {

            Glide.with(mContext).load(image).into(bigImage);
        }

        // Closing clears leftover timers, fetches the next round's time, reloads the balance and
        // the item stakes, and only then dismisses.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCountDowns();
                getGameCheckTime();
                getUserPowerCoin();
                adapter.refreshData();
                mYMCustomDialog.dismiss();
            }
        });

        mYMCustomDialog.show();
    }

    /**
     * Nulling each field makes repeated calls harmless and leaves the way open for
     * getGameCheckTime to build a new DrawCountDown.
     */
    public void cancelCountDowns() {

        if(mDrawCountDown!=null) {
            mDrawCountDown.cancel();
            mDrawCountDown =null;
        }

        if(mSettleCountDown!=null) {
            mSettleCountDown.cancel();
            mSettleCountDown =null;
        }
    }

    /**
     * Five-second settlement phase. Its constructor already shows the digits and blocks taps,
     * before start is called.
     */
    class SettleCountDown extends CountDownTimer {

        public SettleCountDown(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

            mTvDownTime.setVisibility(View.VISIBLE);
            isOpening = true;
        }

        @Override
        public void onFinish() {

            // The result request is asynchronous, so the timers are cleared and the pulsing digits
            // hidden before its answer can arrive.
            getGameWinResult();
            cancelCountDowns();
            mTvDownTime.setVisibility(View.GONE);
            mTvDownTime.clearAnimation();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Seconds are rounded to the nearest whole second, so 4998 ms shows 5 rather than 4.
            // Each tick starts a new pulse animation on the large digits, replacing the previous
            // one.
            mTvRoundStatus.setText("结算中");
                long sum = Math.round(millisUntilFinished / 1000.0);
                mTvTime.setText(renderGiftCount(sum));
                mTvDownTime.setText(renderOpenCount(sum));
                mTvDownTime.startAnimation(getAnima());
        }
    }

    class DrawCountDown extends CountDownTimer {

        public DrawCountDown(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

            // Building this timer reopens taps at once, before start is called.
            isOpening = false;
        }

        @Override
        public void onFinish() {

            // Settlement length is fixed at 5 s with 1 s ticks and is not taken from the server.
            mSettleCountDown = new SettleCountDown(5000, 1000);
            mSettleCountDown.start();

        }

        @Override
        public void onTick(long millisUntilFinished) {

            mTvRoundStatus.setText("开奖倒计时");
            // Rounding makes a first tick at, say, 29990 ms show 30 rather than 29.
            long sum = Math.round(millisUntilFinished / 1000.0);
            mTvTime.setText(renderGiftCount(sum));
        }
    }

    /**
     * 渲染时间用的图片。
     */
    public static SpannableStringBuilder renderGiftCount(long count) {

        // The builder holds the decimal digits of count, and each digit is overlaid with an
        // ImageSpan icon of 24 x 32 dp. For example, 15 shows as two images. A non-digit such as a
        // leading minus, or a digit whose drawable is null, stays as plain text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String s = String.valueOf(count);
        builder.append(s);
        int length = s.length();

        for (int i = 0; i < length; i++) {

            String c = String.valueOf(s.charAt(i));

            if (StringUtil.isInt(c)) {

                int icon = LiveIconUtil.getGiftCountIcon(Integer.parseInt(c));
                Drawable drawable = ContextCompat.getDrawable(YMCommonAppContext.sInstance, icon);

                if (drawable != null) {

                    drawable.setBounds(0, 0, DpUtil.dp2px(24), DpUtil.dp2px(32));
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    builder.setSpan(imageSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }

    /**
     * Works like renderGiftCount but takes icons from getOpenCountMapIcon; it draws the large
     * settlement digits.
     */
    public static SpannableStringBuilder renderOpenCount(long count) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String s = String.valueOf(count);
        builder.append(s);
        int length = s.length();

        for (int i = 0; i < length; i++) {

            String c = String.valueOf(s.charAt(i));

            if (StringUtil.isInt(c)) {

                int icon = LiveIconUtil.getOpenCountMapIcon(Integer.parseInt(c));
                Drawable drawable = ContextCompat.getDrawable(YMCommonAppContext.sInstance, icon);

                if (drawable != null) {

                    drawable.setBounds(0, 0, DpUtil.dp2px(24), DpUtil.dp2px(32));
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    builder.setSpan(imageSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }

    public ScaleAnimation getAnima() {
        // Scales from 0.8x to 2.5x around the view's top-left corner (pivot 0,0 relative to
        // itself) over 500 ms. It reverses and repeats without end, so it runs until
        // clearAnimation is called in SettleCountDown.onFinish.
        ScaleAnimation mAnimation = new ScaleAnimation(0.8f, 2.5f, 0.8f, 2.5f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimation.setDuration(500);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
        return mAnimation;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void coinEvent(CoinEvent e) {

        // The balance is refetched 100 ms after a coin event; both the label and userCoinPower take it.
        mTvPowerCoin.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This uses a different endpoint from getUserPowerCoin but reads the same "pwcoin"
                // key; the label shows the raw string while userCoinPower takes its integer value.
                ImHttpUtil.getPowerGiftList(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0 && info.length > 0) {
                            JSONObject obj = JSON.parseObject(info[0]);
                            userCoinPower = obj.getIntValue("pwcoin");
                            mTvPowerCoin.setText(obj.getString("pwcoin"));
                        }
                    }
                });
            }
        },100);
    }
}
