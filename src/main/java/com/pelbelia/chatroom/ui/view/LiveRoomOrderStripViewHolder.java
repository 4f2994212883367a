/*
 * Shows a live room's hall orders as a horizontal strip of cards and lets the viewer act on each
 * one. refresh() loads the hall list for the stream set by setStream, reports its size to the
 * optional listener, and then shows either an empty label or up to five cards. Each card's button
 * label, background and click action depend on the order's isgrap code. A click grabs the order,
 * applies to finish it, confirms acceptance, answers a price, or opens the order panel of the
 * hosting activity. Each successful action calls refresh() again, so the strip follows the server
 * state.
 */
package com.pelbelia.chatroom.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.http.ChatRoomHttpUtil;
import com.pelbelia.chatroom.ui.activity.dispatch.LiveSpatchActivity;
import com.pelbelia.common.YMCommonAppConfig;
import com.pelbelia.common.server.observer.DefaultObserver;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.common.views.YMAbsViewHolder2;

import java.util.List;

/**
 * 房间订单横向挂单条：一单一卡片，最多五个；按钮文字与点击行为按 isgrap 状态码决定。
 */
public class LiveRoomOrderStripViewHolder extends YMAbsViewHolder2 {
    /** 订单列表变更回调，参数为挂单数量 */
    public interface OnOrdersChangedListener {
        /**
         * Receives the full size of the server list, which can be larger than the five cards
         * shown; it receives 0 when the list is null or empty.
         */
        void onOrdersChanged(int hallCount);
    }

    /** 抢单成功回调 */
    public interface OnGrapSuccessListener {
        /**
         * Fires only when the grab request returns true, not on false, null or an error.
         */
        void onGrapSuccess();
    }

    /**
     * Card container found in init(); while it is null, refresh(), showEmpty() and fill() all
     * return without doing anything.
     */
    private LinearLayout mLlCards;
    /**
     * Room stream id passed to the hall request; while it is null or empty, refresh() does
     * nothing.
     */
    private String mStream;
    private boolean mLoading;
    /**
     * Both listeners are optional and are checked for null before each call.
     */
    private OnGrapSuccessListener mGrapListener;
    private OnOrdersChangedListener mOrdersChangedListener;

    public LiveRoomOrderStripViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_room_order_strip;
    }

    @Override
    public void init() {
        // Drawing the empty label here makes the strip visible with placeholder text before the
        // first refresh() returns.
        mLlCards = (LinearLayout) findViewById(R.id.ll_order_cards);
        showEmpty();
    }

    public void setStream(String stream) {
        mStream = stream;
    }

    public void setOnGrapSuccessListener(OnGrapSuccessListener listener) {
        mGrapListener = listener;
    }

    public void setOnOrdersChangedListener(OnOrdersChangedListener listener) {
        mOrdersChangedListener = listener;
    }

    /** 拉取大厅挂单并渲染 */
    public void refresh() {
        // mLoading blocks overlapping hall requests, so a refresh() called while one is in flight
        // is dropped. The flag is cleared when the answer or the error arrives.
        if (TextUtils.isEmpty(mStream) || mLoading || mLlCards == null) {
            return;
        }
        // The flag is set before subscribing, so a refresh() made inside any callback of this
        // request is only blocked until onNext or onError clears it.
        mLoading = true;
        ChatRoomHttpUtil.dripHallList(mStream)
            .compose(mLifecycleProvider.<List<JSONObject>>bindToLifecycle())
            .subscribe(new DefaultObserver<List<JSONObject>>() {
                @Override
                public void onNext(List<JSONObject> list) {
                    mLoading = false;
                    // A null list is treated the same as an empty one: the count 0 is reported
                    // first and then the empty label is drawn.
                    if (list == null || list.isEmpty()) {
                        notifyOrdersChanged(0);
                        showEmpty();
                    } else {
                        // For example, a list of 8 orders reports 8 here while fill() draws only
                        // the first 5.
                        notifyOrdersChanged(list.size());
                        fill(list);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    mLoading = false;
                    // Nothing is redrawn on error, so the cards or empty label from the last
                    // successful load stay on screen.
                    super.onError(e);
                }
            });
    }

    private void notifyOrdersChanged(int count) {
        if (mOrdersChangedListener != null) {
            mOrdersChangedListener.onOrdersChanged(count);
        }
    }

    private void showEmpty() {
        if (mLlCards == null) {
            return;
        }
        // The root is set visible on every draw, both here and in fill().
        mContentView.setVisibility(View.VISIBLE);
        // Old cards or an old label are removed first so repeated refreshes don't stack views.
        mLlCards.removeAllViews();
        TextView tv = new TextView(mContext);
        tv.setText(WordUtil.getString(R.string.room_order_empty_hall));
        // Colour 0x99FFFFFF is white with alpha 0x99 (153 of 255, about 60% opacity); the
        // zero-amount "queue" text uses the same colour.
        tv.setTextColor(0x99FFFFFF);
        tv.setTextSize(12);
        tv.setPadding(DpUtil.dp2px(4), DpUtil.dp2px(2), 0, DpUtil.dp2px(2));
        mLlCards.addView(tv);
    }

    private void fill(List<JSONObject> list) {
        if (mLlCards == null) {
            return;
        }
        mContentView.setVisibility(View.VISIBLE);
        mLlCards.removeAllViews();
        // Cards keep the server order and stop at five; for example 3 orders give 3 cards and 9
        // orders give the first 5.
        int max = Math.min(list.size(), 5);
        for (int i = 0; i < max; i++) {
            View card = buildCard(list.get(i));
            if (card != null) {
                mLlCards.addView(card);
            }
        }
    }

    private View buildCard(final JSONObject order) {
        final Context context = mContext;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setBackgroundResource(R.drawable.bg_room_order_card);
        // Each card has a fixed size of 112×84 dp, with an 8 dp gap on its right.
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(DpUtil.dp2px(112), DpUtil.dp2px(84));
        clp.rightMargin = DpUtil.dp2px(8);
        card.setLayoutParams(clp);

        // 技能名，为空时显示币种名
        JSONObject skill = order.getJSONObject("skill");
        // If the skill object or its name is missing, the card title becomes the coin name.
        String nodeName = skill != null ? skill.getString("name") : "";
        if (TextUtils.isEmpty(nodeName)) {
            nodeName = coinName();
        }
        TextView tvName = new TextView(context);
        tvName.setText(nodeName);
        tvName.setTextColor(Color.WHITE);
        tvName.setTextSize(13);
        tvName.setMaxLines(1);
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        card.addView(tvName);

        String total = order.getString("total");
        // A missing total counts as "0", so the card shows the queue label.
        if (TextUtils.isEmpty(total)) {
            total = "0";
        }
        TextView tvTotal = new TextView(context);
        // 金额为 0 时不显示金额，只显示「排队中」
        if ("0".equals(total) || "0.0".equals(total)) {
            tvTotal.setText(WordUtil.getString(R.string.room_order_status_queue));
            tvTotal.setTextColor(0x99FFFFFF);
        } else {
            tvTotal.setText(total + " " + coinName());
            tvTotal.setTextColor(Color.parseColor("#FAC775"));
        }
        tvTotal.setTextSize(12);
        card.addView(tvTotal);

        // A missing isgrap value is null; it matches none of the codes below, so it gets the
        // default label and a dimmed button.
        final String isgrap = order.getString("isgrap");
        // 5/6/7 为状态标签
        boolean isStatusTag = "5".equals(isgrap) || "6".equals(isgrap) || "7".equals(isgrap);

        TextView btn = new TextView(context);
        btn.setText(grapBtnText(isgrap));
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(11);
        // Codes 2, 4, 5, 6 and 7 get the primary background; 0, 1, 8, -3, null and any unknown
        // code get gold. Code 5 can switch back to gold further down.
        btn.setBackgroundResource(isStatusTag || "2".equals(isgrap) || "4".equals(isgrap)
            ? R.drawable.bg_btn_primary : R.drawable.bg_btn_gold);
        btn.setGravity(Gravity.CENTER);
        btn.setPadding(DpUtil.dp2px(10), 0, DpUtil.dp2px(10), 0);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DpUtil.dp2px(22));
        blp.topMargin = DpUtil.dp2px(6);
        btn.setLayoutParams(blp);

        // Only codes 0, 2, 4, 8, 5 and 6 get a click listener. Code 7 stays a plain label at full
        // opacity.
        if ("0".equals(isgrap)) {
            // The id is read when the card is built, so a click acts on the order as it was at the
            // last refresh.
            final String dripid = order.getString("id");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grap(dripid);
                }
            });
        } else if ("2".equals(isgrap)) {
            // Code 2 passes the order's uid, while code 4 below passes its liveuid; both are then
            // used to look up the user's current order.
            final String bossUid = order.getString("uid");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFinish(bossUid);
                }
            });
        } else if ("4".equals(isgrap)) {
            // 点击确认接单
            final String godUid = order.getString("liveuid");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAccept(godUid);
                }
            });
        } else if ("8".equals(isgrap)) {
            // 老板确认设价：同意 / 不同意(回价)
            final String dripid = order.getString("id");
            final String hostPrice = order.getString("host_price");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmBossPrice(dripid, hostPrice);
                }
            });
        } else if ("5".equals(isgrap) || "6".equals(isgrap)) {
            // 打开订单面板；状态 5 时带上该单 id
            final String dripid = order.getString("id");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isgrap is captured as final, so code 5 passes this order's id for
                    // auto-selection and code 6 passes null.
                    openMineOrders("5".equals(isgrap) ? dripid : null);
                }
            });
        } else if (!isStatusTag) {
            // Any other code, such as 1, -3, null or an unknown value, gets no listener and is
            // drawn at half opacity.
            btn.setAlpha(0.5f);
        }
        if ("5".equals(isgrap)) {
            // fastjson's getIntValue gives 0 for a missing key, so an order with no grap_count
            // keeps its status label and primary background.
            int pickCount = order.getIntValue("grap_count");
            if (pickCount > 0) {
                // 已有人抢单时显示抢单人数
                btn.setText(WordUtil.getString(R.string.room_order_pick_count, String.valueOf(pickCount)));
                // This replaces the primary background set earlier, so a code 5 card with grabbers
                // shows gold.
                btn.setBackgroundResource(R.drawable.bg_btn_gold);
            }
        }

        card.addView(btn);
        return card;
    }

    private void grap(String dripid) {
        // An order with no id does nothing, and no request or refresh is made.
        if (TextUtils.isEmpty(dripid)) {
            return;
        }
        ChatRoomHttpUtil.dripGrapDrip(dripid)
            .compose(mLifecycleProvider.<Boolean>bindToLifecycle())
            .subscribe(new DefaultObserver<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean != null && aBoolean && mGrapListener != null) {
                        mGrapListener.onGrapSuccess();
                    }
                    // Refreshing after every reply updates the button state. The refresh is
                    // dropped if a hall load is already running.
                    refresh();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    refresh();
                }
            });
    }

    /** 抢单按钮文字：按 isgrap 状态码映射 */
    private String grapBtnText(String isgrap) {
        // Null and any unlisted code match none of these checks and fall through to the final
        // "grapped" label.
        if ("1".equals(isgrap)) {
            return WordUtil.getString(R.string.room_order_graping);
        } else if ("2".equals(isgrap)) {
            return WordUtil.getString(R.string.god_finish_apply);
        } else if ("-3".equals(isgrap)) {
            return WordUtil.getString(R.string.get_order_failure);
        } else if ("4".equals(isgrap)) {
            return WordUtil.getString(R.string.boss_accept);
        } else if ("5".equals(isgrap)) {
            return WordUtil.getString(R.string.room_order_status_graping);
        } else if ("6".equals(isgrap)) {
            return WordUtil.getString(R.string.room_order_status_serving);
        } else if ("7".equals(isgrap)) {
            return WordUtil.getString(R.string.room_order_status_queue);
        } else if ("8".equals(isgrap)) {
            return WordUtil.getString(R.string.room_order_confirm_price);
        } else if ("0".equals(isgrap)) {
            return WordUtil.getString(R.string.room_order_grap);
        }
        return WordUtil.getString(R.string.room_order_grapped);
    }

    /** 确认接单：按 UID 查当前订单，存在时完成该订单 */
    private void confirmAccept(String godUid) {
        if (TextUtils.isEmpty(godUid)) {
            return;
        }
        // The OK button is given a null listener here and replaced after show(), because getButton
        // only returns the button once the dialog is shown.
        AlertDialog dlg = new AlertDialog.Builder(mContext)
            .setMessage(WordUtil.getString(R.string.boss_accept_confirm))
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null).show();
        // A listener set directly on the button replaces the dialog's own click handling, so the
        // dialog must be dismissed by hand before the request starts.
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The order is looked up by the user's uid, and only the first element of the
                // returned list is used.
                ChatRoomHttpUtil.getOrderByUser(godUid)
                    .compose(mLifecycleProvider.<List<JSONObject>>bindToLifecycle())
                    .subscribe(new DefaultObserver<List<JSONObject>>() {
                        @Override
                        public void onNext(List<JSONObject> list) {
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            JSONObject first = list.get(0);
                            // The lookup must report isexist equal to "1" and include an order
                            // object, or the flow stops silently with no toast and no refresh.
                            if (!"1".equals(first.getString("isexist"))) {
                                return;
                            }
                            JSONObject order = first.getJSONObject("order");
                            if (order == null) {
                                return;
                            }
                            String orderid = order.getString("id");
                            // The order id comes from the nested order object, not from the hall
                            // card. A false or null reply ends the flow without a toast or a
                            // refresh.
                            ChatRoomHttpUtil.completeOrder(orderid)
                                .compose(mLifecycleProvider.<Boolean>bindToLifecycle())
                                .subscribe(new DefaultObserver<Boolean>() {
                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        // As in submitBossPrice, the success toast and refresh run
                                        // only on a true result.
                                        if (aBoolean != null && aBoolean) {
                                            ToastUtil.show(WordUtil.getString(R.string.boss_accept_success));
                                            refresh();
                                        }
                                    }
                                });
                        }
                    });
            }
        });
    }

    /** 完成申请：按老板 UID 查当前订单，存在时申请完成 */
    private void applyFinish(String bossUid) {
        if (TextUtils.isEmpty(bossUid)) {
            return;
        }
        // Uses the same confirm, look-up and act flow as confirmAccept, but with the finish-apply
        // message and request.
        AlertDialog dlg = new AlertDialog.Builder(mContext)
            .setMessage(WordUtil.getString(R.string.god_finish_apply_confirm))
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null).show();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                ChatRoomHttpUtil.getOrderByUser(bossUid)
                    .compose(mLifecycleProvider.<List<JSONObject>>bindToLifecycle())
                    .subscribe(new DefaultObserver<List<JSONObject>>() {
                        @Override
                        public void onNext(List<JSONObject> list) {
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            JSONObject first = list.get(0);
                            if (!"1".equals(first.getString("isexist"))) {
                                return;
                            }
                            JSONObject order = first.getJSONObject("order");
                            if (order == null) {
                                return;
                            }
                            String orderid = order.getString("id");
                            // finishApply runs on the order found by the lookup; as above, a false
                            // reply leaves the strip unchanged.
                            ChatRoomHttpUtil.finishApply(orderid)
                                .compose(mLifecycleProvider.<Boolean>bindToLifecycle())
                                .subscribe(new DefaultObserver<Boolean>() {
                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (aBoolean != null && aBoolean) {
                                            ToastUtil.show(WordUtil.getString(R.string.god_finish_apply_success));
                                            refresh();
                                        }
                                    }
                                });
                        }
                    });
            }
        });
    }

    /** 打开订单面板；autoChooseDripid 非空时自动选中该单 */
    private void openMineOrders(String autoChooseDripid) {
        // The panel can only be opened when the view's context is LiveSpatchActivity; in any other
        // host the click does nothing.
        if (mContext instanceof LiveSpatchActivity) {
            ((LiveSpatchActivity) mContext).openOrderPanelH5(autoChooseDripid);
        }
    }

    private String coinName() {
        // The configured coin name is used when it is set; otherwise a string resource is used as
        // the fallback.
        String name = YMCommonAppConfig.getInstance().getCoinName();
        return TextUtils.isEmpty(name) ? WordUtil.getString(R.string.room_order_coin_name) : name;
    }

    /** 老板确认设价：同意 / 不同意(回价) / 取消 */
    private void confirmBossPrice(String dripid, String hostPrice) {
        if (TextUtils.isEmpty(dripid)) {
            return;
        }
        long price = 0;
        // A host_price that is empty or not a whole number is shown as 0. For example, "12.5"
        // fails Long.parseLong and the message shows 0.
        try { price = TextUtils.isEmpty(hostPrice) ? 0 : Long.parseLong(hostPrice); } catch (NumberFormatException e) { /* ignore */ }
        final AlertDialog dlg = new AlertDialog.Builder(mContext)
            .setTitle(WordUtil.getString(R.string.boss_price_confirm_title))
            .setMessage(WordUtil.getString(R.string.boss_price_confirm_msg, String.valueOf(price)))
            .setPositiveButton(WordUtil.getString(R.string.boss_price_agree), null)
            .setNeutralButton(WordUtil.getString(R.string.boss_price_reject), null)
            .setNegativeButton(android.R.string.cancel, null).show();
        // Agreeing sends agree "1" with the counter price "0".
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                submitBossPrice(dripid, "1", "0");  // 同意
            }
        });
        // The neutral button closes this dialog and opens the counter-price input. Cancel keeps
        // its default behaviour and only closes the dialog.
        dlg.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                showCounterPriceDialog(dripid);  // 输入回价
            }
        });
    }

    /** 提交老板确认：agree=1 同意；agree=0 不同意，counterPrice 为回价 */
    private void submitBossPrice(String dripid, final String agree, String counterPrice) {
        ChatRoomHttpUtil.bossConfirmPrice(dripid, agree, counterPrice)
            .compose(mLifecycleProvider.<Boolean>bindToLifecycle())
            .subscribe(new DefaultObserver<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean != null && aBoolean) {
                        // The toast text depends on agree: "1" shows the accepted message and
                        // anything else shows the rejected one.
                        ToastUtil.show(WordUtil.getString("1".equals(agree) ? R.string.boss_price_ok : R.string.boss_price_rejected));
                        refresh();
                    }
                }
            });
    }

    /** 输入回价：非空时须在 10~100000 之间且为 10 的倍数，否则提示并保留弹窗 */
    private void showCounterPriceDialog(final String dripid) {
        final EditText et = new EditText(mContext);
        et.setHint(WordUtil.getString(R.string.boss_price_counter_hint));
        // The number input type only limits the keyboard shown, so the text is still parsed and
        // checked on OK.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        final AlertDialog dlg = new AlertDialog.Builder(mContext)
            .setTitle(WordUtil.getString(R.string.boss_price_reject))
            .setView(et)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null).show();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null Editable is treated as empty input.
                String s = et.getText() == null ? "" : et.getText().toString().trim();
                long price = 0;
                // Blank input skips the check and submits a disagreement with counter price "0".
                if (!TextUtils.isEmpty(s)) {
                    // Text that is not a number or overflows a long leaves price at 0, which then
                    // fails the range check.
                    try { price = Long.parseLong(s); } catch (NumberFormatException e) { /* ignore */ }
                    // For example, 150 passes; 155 fails because 155 % 10 is 5; 5 and 100010 fail
                    // the range. Returning here keeps the dialog open so the value can be
                    // corrected.
                    if (price < 10 || price > 100000 || price % 10 != 0) {
                        ToastUtil.show(WordUtil.getString(R.string.boss_price_counter_invalid));
                        return;
                    }
                }
                dlg.dismiss();
                // The dialog is dismissed before the request is sent; a disagreement always has
                // agree "0" and the price as a whole-number string.
                submitBossPrice(dripid, "0", String.valueOf(price));
            }
        });
    }
}
