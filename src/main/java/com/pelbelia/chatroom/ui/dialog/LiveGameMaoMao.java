/*
 * Runs a bottom-sheet staking game for a live room: the user picks a stake size and an add or
 * withdraw mode, then taps board cells, and each tap changes the cell, the round total and the
 * local balance before being sent to the server. Round timing comes from the room's game socket
 * manager. onGame draws the countdown as digit images, and onGameOpen stores the winning id and
 * result type, then posts START_GAME so the panel plays its draw. The reset callback shows the
 * result tip and schedules RESET_GAME, which clears the board after 5 s. Staking is refused from
 * the open until that clear, and the balance is reloaded from the server on init, on reset, on
 * CoinEvent and after a refused stake.
 */
package com.pelbelia.chatroom.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.business.live.LiveActivityLifeModel;
import com.pelbelia.chatroom.business.live.LiveIconUtil;
import com.pelbelia.chatroom.business.socket.SocketProxy;
import com.pelbelia.chatroom.business.socket.base.mannger.GameSocKetManager;
import com.pelbelia.chatroom.event.CoinEvent;
import com.pelbelia.chatroom.game.LuckyMonkeyPanelView;
import com.pelbelia.chatroom.game.MaoMaoGameAdapter;
import com.pelbelia.chatroom.http.ChatRoomHttpUtil;
import com.pelbelia.chatroom.ui.activity.LiveActivity;
import com.pelbelia.common.YMCommonAppContext;
import com.pelbelia.common.bean.LiveChatBean;
import com.pelbelia.common.dialog.YMAbsDialogFragment;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.server.observer.DefaultObserver;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.JsonUtil;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.VoiceMediaPlayerUtil;
import com.pelbelia.im.http.ImHttpUtil;
import com.pelbelia.util.GameSoundPool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the board's click listener, the panel's result listener and the socket manager's
 * game-time listener, so all game callbacks arrive here.
 */
public class LiveGameMaoMao extends YMAbsDialogFragment implements MaoMaoGameAdapter.OnItemClickListener<LiveEvenContactInfo>, LuckyMonkeyPanelView.IShowGameResult, GameSocKetManager.IGameTimeLister {


    private TextView mTvTime;
    private ImageView mIvOpenMut;
    private ImageView mIvIconOpen;
    private TextView mTvDownCoin;
    private RadioGroup radioGroup;
    private RadioGroup mRadioGroupType;
    private VoiceMediaPlayerUtil mVoiceMediaPlayerUtil;
    /**
     * Message codes for mHandler: START_GAME starts the draw, WHAT_ANIM slides the result tip out
     * and RESET_GAME clears the round.
     */
    private static final int START_GAME = -10;
    private static final int WHAT_ANIM = -1;
    private static final int RESET_GAME = -2;
    private static final int GAME_OPEN = -3;
    /**
     * Amount moved per tap, set by the stake radio group. It stays 100 until another button is
     * chosen.
     */
    public int coin = 100;
    /**
     * True means add (sent as type 1) and false means withdraw (type 2). It is set from
     * mRadioGroupType.
     */
    private boolean currentType = true;//默认加持
    /**
     * True between init and onDestroy. onGameOpen and onGame return early while it is false.
     */
    private boolean isOpenDialog;
    private GameSocKetManager mGameSocKetManager;
    /**
     * Local copy of the balance. sendCoin changes it before the server answers, and server reads
     * overwrite it.
     */
    private int userCoinPower;//总能量
    /**
     * Winning id from the latest open. START_GAME does nothing while it is empty.
     */
    private String mOpenGameId;
    private boolean playMusic = true;

    private TextView mTvPowerCoin;
    /**
     * Set in onGameOpen and cleared only by RESET_GAME. While it is true, onItemClick shows a wait
     * toast and ignores taps.
     */
    private boolean isOpening;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_mao_mao;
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
    public void onDestroy() {
        isOpenDialog = false;
        // The room's manager outlives this dialog, so it must drop it as its listener.
        if (mGameSocKetManager != null) {
            mGameSocKetManager.setIGameTimeLister(null);
        }
        mGameSocKetManager = null;
        if (mVoiceMediaPlayerUtil != null) {
            mVoiceMediaPlayerUtil.destroy();
        }
        mVoiceMediaPlayerUtil = null;

        // Delayed messages can still be queued here, for example RESET_GAME 5 s after reset.
        // Removing them keeps the handler from touching the panel and text views after the dialog
        // is gone.
        mHandler.removeMessages(START_GAME);
        mHandler.removeMessages(WHAT_ANIM);
        mHandler.removeMessages(RESET_GAME);
        mHandler.removeMessages(GAME_OPEN);
        L.e("dialog销毁了=222=" + getName());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private int mRoomId;


    /**
     * Registers this dialog as the socket listener, binds the views and animators, and only then
     * calls initInfo, whose callbacks write to mTvDownCoin and the panel.
     */
    @Override
    public void init() {
        super.init();
        isOpenDialog = true;
        // Casts the host to LiveActivity, so hosting this dialog in any other activity throws
        // ClassCastException here.
        if (mContext != null)
            mRoomId = ((LiveActivity) mContext).getLiveBean().getRoomId();
        // Any link in the chain can be missing. In that case no countdown or open events reach
        // this dialog, but staking still works.
        LiveActivityLifeModel holder = LiveActivityLifeModel.getByContext(getActivity(), LiveActivityLifeModel.class);
        if (holder != null) {
            SocketProxy mSocketProxy = holder.getSocketProxy();
            mGameSocKetManager = mSocketProxy == null ? null : mSocketProxy.getGameSocKetManager();
            if (mGameSocKetManager != null)
                mGameSocKetManager.setIGameTimeLister(this);
        }

        mLuckyMonkeyPanelView = findViewById(R.id.lucky_panel);
        mTvTime = findViewById(R.id.tv_time);
        mIvOpenMut = findViewById(R.id.iv_mut_open);
        mIvIconOpen = findViewById(R.id.iv_icon_open);
        mBtnWinRecord = findViewById(R.id.btn_close);
        mBtnWinRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveGameWinReward gameWinReward = new LiveGameWinReward();
                gameWinReward.show(mFragmentActivity.getSupportFragmentManager());
            }
        });
        btnGameExplain = findViewById(R.id.game_explain);
        btnGameExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CatGameExplainWebView webView = new CatGameExplainWebView();
                webView.show(mFragmentActivity.getSupportFragmentManager());
            }
        });
        mTvRoundStatus = findViewById(R.id.livegamet1);
        mTvRoundStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        radioGroup = findViewById(R.id.game_radiogroup);
        mRadioGroupType = findViewById(R.id.game_rg_type);

        mTvDownCoin = findViewById(R.id.tv_down_coin);
        // Maps each stake button to its amount. An id not listed leaves coin unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_btn_1) {
                    coin = 100;
                }
                if (checkedId == R.id.radio_btn_2) {
                    coin = 500;

                }
                if (checkedId == R.id.radio_btn_3) {
                    coin = 1000;

                }
                if (checkedId == R.id.radio_btn_4) {
                    coin = 10000;

                }
            }
        });

        CheckBox muteBox = findViewById(R.id.ck_mao_audio);
        muteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked mutes: the current sound pauses and later rounds stay silent.
                playMusic = !isChecked;
                if (isChecked) {
                    if (mVoiceMediaPlayerUtil != null) {
                        mVoiceMediaPlayerUtil.pausePlay();
                    }
                } else {
                    if (mVoiceMediaPlayerUtil != null && mVoiceMediaPlayerUtil.isPaused()) {
                        mVoiceMediaPlayerUtil.resumePlay();
                    }
                }
            }
        });
        mRadioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                currentType = checkedId == R.id.radio_type_1;
            }
        });

        mTvPowerCoin = findViewById(R.id.game_power_coin);
        // Opens the coin page by its router path.
        findViewById(R.id.ll_charge_power).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/main/MyCoinFrameActivity").navigation();
            }
        });
        mLuckyMonkeyPanelView.setIShowGameResult(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mGifGiftTipGroup = findViewById(R.id.gif_gift_tip_group);
        mGifGiftTip = findViewById(R.id.tv_open_tip);
        mDp500 = DpUtil.dp2px(500);
        // Slides the tip group in from 500 dp to the right over 500 ms. When the slide ends,
        // WHAT_ANIM is queued for 3 s later to start the hide.
        mGifGiftTipShowAnimator = ObjectAnimator.ofFloat(mGifGiftTipGroup, "translationX", mDp500, 0);
        mGifGiftTipShowAnimator.setDuration(500);
        mGifGiftTipShowAnimator.setInterpolator(new LinearInterpolator());
        mGifGiftTipShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mHandler.sendEmptyMessageDelayed(WHAT_ANIM, 3000);
            }
        });
        mDp10 = DpUtil.dp2px(10);
        // The end value set here is replaced in WHAT_ANIM, because the group's width is only known
        // after layout.
        mGifGiftTipHideAnimator = ObjectAnimator.ofFloat(mGifGiftTipGroup, "translationX", 0);
        mGifGiftTipHideAnimator.setDuration(5000);
        mGifGiftTipHideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mGifGiftTipHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fades the group as it slides, from alpha 1 at the start to 0 at the end. reset
                // sets alpha back to 1 before the next show.
                mGifGiftTipGroup.setAlpha(1 - animation.getAnimatedFraction());
            }
        });

        // Copies the start sound out of assets so the player can open it by file path.
        mSoundPath = GameSoundPool.copyAssetGetFilePath("start_mao.mp3");
        mVoiceMediaPlayerUtil = new VoiceMediaPlayerUtil();
        initInfo();
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DpUtil.dp2px(580);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private LuckyMonkeyPanelView mLuckyMonkeyPanelView;

    private int mDp10;
    private int mDp500;
    private ObjectAnimator mGifGiftTipHideAnimator;
    private ObjectAnimator mGifGiftTipShowAnimator;
    private String mSoundPath;
    private View mGifGiftTipGroup;
    private TextView mGifGiftTip;
    private TextView mBtnWinRecord;
    private TextView mTvRoundStatus;
    private TextView btnGameExplain;
    private int mOpenType = 0;

    /**
     * Starts two independent requests, the board stakes and the balance. Neither waits for the
     * other, so they can finish in either order.
     */
    public void initInfo() {
        ChatRoomHttpUtil.getGameMaoShe().subscribe(new DefaultObserver<List<LiveEvenContactInfo>>() {
            @Override
            public void onNext(List<LiveEvenContactInfo> mList) {
                // Totals the stakes already on the board into this round's usage. For example,
                // sums "100", "0" and "500" give 600. Integer.parseInt throws on a non-numeric
                // sum. The total is assigned, so a reload after a refused stake counts each stake once.
                currentRoundCoin = 0;
                for (LiveEvenContactInfo info : mList) {
                    String sum = info.getSum();
                    int stake = Integer.parseInt(sum);
                    if (stake > 0) {
                        currentRoundCoin += stake;
                    }
                }
                mTvDownCoin.setText("本轮使用能量 " + currentRoundCoin);
                mLuckyMonkeyPanelView.setupView(mList, LiveGameMaoMao.this);
            }
        });
        getUserPowerCoin();
    }

    /**
     * Requests the game open data and only logs the first info entry when the code is 0. Nothing
     * is stored.
     */
    private void getMaoMaoOpen() {
        CommonHttpUtil.getGameSocketOpen(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length > 0) {
                        JSONObject obj = JSON.parseObject(info[0]);
                        L.e("json=======" + JsonUtil.getBeanToJson(obj));
                    }
                }
            }
        });
    }

    /**
     * Replaces the local balance with the server's pwcoin value. fastjson's getIntValue yields 0
     * when the key is absent, so a reply without pwcoin shows 0.
     */
    public void getUserPowerCoin() {
        CommonHttpUtil.getPowerBalance(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length > 0) {
                        JSONObject obj = JSON.parseObject(info[0]);
                        userCoinPower = obj.getIntValue("pwcoin");//userCoinPower更新一下
                        mTvPowerCoin.setText("" + userCoinPower);
                    }
                }
            }
        });
    }

    /**
     * Sum of this round's stakes. It is raised and lowered by onItemClick, recomputed by initInfo
     * and zeroed by RESET_GAME.
     */
    private int currentRoundCoin = 0;//本次开始使用的能量

    /**
     * 更新本地能量并提交加持(type 1)或减持(type 2)
     */
    public synchronized void sendCoin(String id, int coin, int type) {
        if (type == 1)
            userCoinPower -= coin;
        else
            userCoinPower += coin;
        mTvPowerCoin.post(() -> mTvPowerCoin.setText("" + userCoinPower));
        ChatRoomHttpUtil.getGameSum(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    // Refused: the board, this round's total and the balance are reloaded from the server.
                    initInfo();
                }
            }
        }, id, coin, type, mRoomId);
    }

    /**
     * The cell's text is the stake the user sees and the source of the arithmetic. Each tap moves
     * exactly coin in one direction.
     */
    @Override
    public void onItemClick(LiveEvenContactInfo bean, TextView textView) {
        if (isOpening) {
            ToastUtil.show("请稍后...");
            return;
        }
        String currentCoinInText = textView.getText().toString();
        if (currentType) {//加持逻辑
            // Refuses a stake above the balance. For example, balance 400 with coin 500 shows the
            // toast and changes nothing.
            if (coin > userCoinPower) {
                ToastUtil.show("当前助力能量少于持有能量，请前往兑换");
                return;
            }
            // Adds to the shown stake, so "100" with coin 500 becomes "600". The bean, the round
            // total and the server request all follow that value.
            int downCoin = Integer.parseInt(currentCoinInText) + coin;
            String currentCoinIn = downCoin + "";
            textView.setText(currentCoinIn);
            bean.setSum(currentCoinIn);
            currentRoundCoin += coin;
            sendCoin(bean.getId(), coin, 1);
        } else {
            int outCoinText = Integer.parseInt(currentCoinInText);
            // Withdrawing from an empty cell is refused before any arithmetic.
            if (outCoinText == 0) {
                ToastUtil.show("当前减持能量少于助力能量");
                return;
            }
            // Partial withdraws that would go negative are refused. For example, "600" with coin
            // 1000 gives -400 and is rejected, while coin 500 leaves "100".
            int outCoin = outCoinText - coin;
            if (outCoin < 0) {
                ToastUtil.show("当前减持能量少于助力能量");
                return;
            }
            currentRoundCoin -= coin;
            textView.setText("" + outCoin);
            bean.setSum(outCoin + "");
            sendCoin(bean.getId(), coin, 2);
        }
        mTvDownCoin.setText("本轮使用能量 " + currentRoundCoin);
        // A cell that reaches "0" loses its coin background, and any other value gets it.
        if ("0".equals(textView.getText().toString())) {
            textView.setBackgroundResource(R.color.transparent);
        } else {
            textView.setBackgroundResource(R.drawable.shape_coin_bg);
        }
    }

    /**
     * Shows the result tip, reloads the balance, stops the start sound and schedules the board
     * clear 5 s later. isOpening stays true until that clear runs.
     */
    @Override
    public void reset(int count) {
        mGifGiftTipGroup.setAlpha(1);
        mGifGiftTipShowAnimator.start();
        getUserPowerCoin();
        mHandler.sendEmptyMessageDelayed(RESET_GAME, 5000);
        if (mVoiceMediaPlayerUtil != null)
            mVoiceMediaPlayerUtil.stopPlay();
    }


    /**
     * Looper.myLooper() is taken when the fragment is constructed, so messages run on the thread
     * that created it.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == START_GAME) {
                // Runs only if onGameOpen has stored a win id. It hides the countdown, plays the
                // sound unless muted, and passes the id and result type to the panel.
                if (!TextUtils.isEmpty(mOpenGameId)) {
                    if (playMusic) {
                        playStartSound();
                    }
                    mTvTime.setVisibility(View.GONE);
                    mTvRoundStatus.setText("开奖中...");
                    mLuckyMonkeyPanelView.startGame(mOpenGameId, mOpenType);
                }
            } else if (msg.what == WHAT_ANIM) {
                // Recomputes the end point from the current width. For example, a width of 300 px
                // and mDp10 of 30 px slides the group to -330 px, fully off the left edge.
                mGifGiftTipHideAnimator.setFloatValues(0, -mDp10 - mGifGiftTipGroup.getWidth());
                mGifGiftTipHideAnimator.start();
            } else if (msg.what == RESET_GAME) {
                // Clears the panel, the round total and the lock, and brings the countdown back
                // for the next round.
                mLuckyMonkeyPanelView.resetGame();
                currentRoundCoin = 0;
                mTvDownCoin.setText("本轮使用能量 " + 0);
                isOpening = false;
                mTvTime.setVisibility(View.VISIBLE);
                mTvRoundStatus.setText("开奖倒计时");

            }
        }
    };

    /**
     * Keeps the number as text and lays a 24×32 dp image over each digit that StringUtil.isInt
     * accepts. For example, 15 gives two images, for 1 and then 5. A character that is not
     * accepted, or a missing drawable, stays as plain text.
     */
    public static SpannableStringBuilder renderGiftCount(long count) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String s = String.valueOf(count);
        builder.append(s);
        int n = s.length();
        for (int i = 0; i < n; i++) {
            String c = String.valueOf(s.charAt(i));
            if (StringUtil.isInt(c)) {
                int icon = LiveIconUtil.getGiftCountIcon(Integer.parseInt(c));
                Drawable drawable = ContextCompat.getDrawable(YMCommonAppContext.sInstance, icon);
                if (drawable != null) {
                    drawable.setBounds(0, 0, DpUtil.dp2px(24), DpUtil.dp2px(32));
                    builder.setSpan(new ImageSpan(drawable), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /**
     * Same rendering as renderGiftCount, but with icons from LiveIconUtil.getOpenCountMapIcon.
     */
    public static SpannableStringBuilder renderOpenCount(long count) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String s = String.valueOf(count);
        builder.append(s);
        int n = s.length();
        for (int i = 0; i < n; i++) {
            String c = String.valueOf(s.charAt(i));
            if (StringUtil.isInt(c)) {
                int icon = LiveIconUtil.getOpenCountMapIcon(Integer.parseInt(c));
                Drawable drawable = ContextCompat.getDrawable(YMCommonAppContext.sInstance, icon);
                if (drawable != null) {
                    drawable.setBounds(0, 0, DpUtil.dp2px(24), DpUtil.dp2px(32));
                    builder.setSpan(new ImageSpan(drawable), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    public ScaleAnimation getAnima() {
        // Grows from 0.8× to 2.5× around the view's top-left corner and back, every 500 ms,
        // without end. The caller has to cancel it.
        ScaleAnimation mAnimation = new ScaleAnimation(0.8f, 2.5f,
                0.8f, 2.5f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimation.setDuration(500);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
        return mAnimation;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void coinEvent(CoinEvent event) {
        // Waits 100 ms, then reloads the balance through ImHttpUtil. The text is set from the raw
        // pwcoin string, while the field stores its integer value.
        mTvPowerCoin.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImHttpUtil.getPowerGiftList(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            if (info.length > 0) {
                                JSONObject obj = JSON.parseObject(info[0]);
                                userCoinPower = obj.getIntValue("pwcoin");//userCoinPower更新一下
                                mTvPowerCoin.setText(obj.getString("pwcoin"));
                            }
                        }
                    }
                });
            }
        }, 100);

    }


    @Override
    public void onGameOpen(LiveChatBean bean) {
        // Locks staking and records the result type, which START_GAME later passes to the panel.
        // Types other than 1 and 2 leave the result text empty.
        if (!isOpenDialog) return;
        isOpening = true;
        mOpenType = bean.getType();
        String resultText = "";
        if (bean.getType() == 1) {
            resultText = "单个中奖倍数";
        }
        if (bean.getType() == 2) {
            resultText = "所有都获得能量返还";
        }

        L.e("=============" + resultText + "=========" + bean.getUname());
        mOpenGameId = bean.getWin_id();
        if (!TextUtils.isEmpty(bean.getPic()) && mIvIconOpen != null && mContext != null) {
            Glide.with(mContext).load(bean.getPic()).into(mIvIconOpen);
        }
        mGifGiftTip.setText("本轮开奖结果:" + "【" + bean.getUname() + "】" + "   " + resultText);
        // Only multipliers 5, 10, 15, 20 and 50 have icons. Any other value keeps the image from
        // the previous round.
        switch (bean.getMagnification()) {
            case 5:
                mIvOpenMut.setImageResource(R.mipmap.icon_cat_5);
                break;
            case 10:
                mIvOpenMut.setImageResource(R.mipmap.icon_cat_10);
                break;
            case 15:
                mIvOpenMut.setImageResource(R.mipmap.icon_cat_15);
                break;
            case 20:
                mIvOpenMut.setImageResource(R.mipmap.icon_cat_20);
                break;
            case 50:
                mIvOpenMut.setImageResource(R.mipmap.icon_cat_50);
                break;
        }
        // Sent without delay, so the draw starts as soon as this callback returns to the looper.
        mHandler.sendEmptyMessage(START_GAME);
    }

    @Override
    public void onGame(LiveChatBean bean) {
        if (!isOpenDialog) return;
        String content = bean.getContent();
        // The content must be a whole number. For example, "27" renders as two digit images, and
        // non-numeric content throws NumberFormatException.
        long time = Long.parseLong(content);
        mTvTime.setText(renderGiftCount(time));
    }

    private void playStartSound() {
        // Also checks playMusic, so a mute toggled after a round opened still keeps the sound
        // silent.
        if (playMusic && mVoiceMediaPlayerUtil != null) {
            mVoiceMediaPlayerUtil.startPlay(mSoundPath);
        }
    }
}
