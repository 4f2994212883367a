/*
 * Lists the orders waiting for this host and lets the host quote a price on an order or ask to
 * cancel it. loadData fetches page 1 of the pending list and rebuilds every row by hand in
 * buildRow. Each row's quote and cancel buttons carry the order id, and the quote button also
 * carries a prefill amount, as view tags; both buttons route to this dialog's onClick. A quote
 * goes through showPricingDialog and a cancel goes through a confirm dialog. A true server result
 * from either one shows a toast, runs the optional queue-changed callback and then reloads the
 * list.
 */
package com.pelbelia.chatroom.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.http.ChatRoomHttpUtil;
import com.pelbelia.common.bean.ConditionLevel;
import com.pelbelia.common.business.YMConditionModel;
import com.pelbelia.common.dialog.YMAbsDialogFragment;
import com.pelbelia.common.server.observer.DefaultObserver;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.SystemUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;

import java.util.List;

/**
 * 接单方：查看待接单 + 点击报价 + 申请退单
 */
public class LiveHostPendingDialog extends YMAbsDialogFragment implements View.OnClickListener {

    /**
     * Holds the rows; loadData empties it and refills it from each response.
     */
    private LinearLayout mLlList;
    /**
     * Visible only when the latest response is null or empty.
     */
    private TextView mTvEmpty;
    /**
     * Optional hook, set through setOnQueueChangedListener, that runs after a successful quote or
     * cancel and before the list reloads. When it is null the step is skipped.
     */
    private Runnable mOnQueueChanged;

    public void setOnQueueChangedListener(Runnable r) {
        mOnQueueChanged = r;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_host_pending;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The sheet takes 60% of the window height, e.g. a 2000px window gives 1200px.
        params.height = (int) (SystemUtil.getWindowsPixelHeight(getActivity()) * 0.6);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void init() {
        super.init();
        mLlList = findViewById(R.id.ll_pending_list);
        mTvEmpty = findViewById(R.id.tv_empty);
        // Only the refresh button is registered here; buildRow registers the per-row buttons
        // itself.
        setOnClickListener(R.id.btn_refresh, this);
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Every row reuses the same button ids, so the order is identified by the tags on the
        // clicked view, not by the id.
        int id = v.getId();
        if (id == R.id.btn_refresh) {
            loadData();
        } else if (id == R.id.btn_pricing) {
            //报价：弹输入框
            String dripid = String.valueOf(v.getTag(R.id.tag_dripid));
            Object o = v.getTag(R.id.tag_total);
            // buildRow stores the tag as a boxed Long; any other value falls back to 0, which
            // opens the price field empty.
            long prefill = (o instanceof Long) ? (Long) o : 0L;
            showPricingDialog(dripid, prefill);
        } else if (id == R.id.btn_host_cancel) {
            String dripid = String.valueOf(v.getTag(R.id.tag_dripid));
            AlertDialog dlg = new AlertDialog.Builder(getContext())
                    .setMessage(WordUtil.getString(R.string.host_pending_refund_confirm))
                    .setPositiveButton(WordUtil.getString(R.string.host_pricing_commit),null)
                    .setNegativeButton(WordUtil.getString(R.string.cancel), null)
                    .show();
            // The listener is attached after show() because getButton only returns the button once
            // the dialog is shown. Replacing it this way skips the built-in auto-dismiss, so this
            // listener closes the dialog itself before sending the request.
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                    ChatRoomHttpUtil.hostCancelDrip(dripid)
                            .compose(bindToLifecycle())
                            .subscribe(new DefaultObserver<Boolean>() {
                                @Override
                                public void onNext(Boolean ret) {
                                    // Only an explicit true counts; a null or false result shows
                                    // no toast and leaves the list as it is.
                                    if (ret != null && ret) {
                                        ToastUtil.show(WordUtil.getString(R.string.host_cancel_success));
                                        if (mOnQueueChanged != null) mOnQueueChanged.run();
                                        loadData();
                                    }
                                }
                            });
                }
            });
        }
    }

    private void loadData() {
        // Old rows are cleared before the request, so the list stays blank until onNext adds the
        // new rows; onNext clears them again, so overlapping answers do not both add rows.
        mLlList.removeAllViews();
        // Always asks for page 1, so only that page is ever listed.
        ChatRoomHttpUtil.hostPendingList(1)
                .compose(bindToLifecycle())
                .subscribe(new DefaultObserver<List<JSONObject>>() {
                    @Override
                    public void onNext(List<JSONObject> list) {
                        mLlList.removeAllViews();
                        // In this case the container stays empty from the removeAllViews just
                        // above.
                        if (list == null || list.isEmpty()) {
                            mTvEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        mTvEmpty.setVisibility(View.GONE);
                        for (JSONObject obj : list) {
                            mLlList.addView(buildRow(obj));
                        }
                    }
                });
    }

    /**
     * Builds one row from top to bottom: the info line, an optional description, an optional offer
     * line, the price status, then an action line with the time, the quote button, the cancel
     * button and an optional proxy tag. The row is wrapped with a divider below it. Keys missing
     * from the JSON read as null or 0 and fall back to the defaults chosen below.
     */
    private View buildRow(JSONObject obj) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = DpUtil.dp2px(10);
        row.setPadding(pad, pad, pad, pad);

        StringBuilder sb = new StringBuilder();
        String nick = "";
        JSONObject userinfo = obj.getJSONObject("userinfo");
        if (userinfo != null) nick = userinfo.getString("user_nickname");
        String skillName = "";
        JSONObject skill = obj.getJSONObject("skill");
        if (skill != null) skillName = skill.getString("name");
        // Example: nickname "Amy", skill "Chess", level "Gold", sex 2 and a matching age id give
        // "Amy · Chess · Gold · 女 · <age name>". A missing userinfo or skill leaves that part
        // empty, but the first separator is still written.
        sb.append(nick).append(" · ").append(skillName);
        String level = obj.getString("level");
        // The level is left out when it is empty or equals the literal "不限".
        if (!TextUtils.isEmpty(level) && !"不限".equals(level)) {
            sb.append(" · ").append(level);
        }
        // getIntValue gives 0 for a missing key; only 1 and 2 add a label.
        int sex = obj.getIntValue("sex");
        if (sex == 1) sb.append(" · 男");
        else if (sex == 2) sb.append(" · 女");
        String age = obj.getString("age");
        String ageName = ageName(age);
        if (!TextUtils.isEmpty(ageName)) sb.append(" · ").append(ageName);

        TextView tvInfo = new TextView(context);
        tvInfo.setText(sb.toString());
        tvInfo.setTextColor(Color.parseColor("#333333"));
        tvInfo.setTextSize(14);
        row.addView(tvInfo);

        String des = obj.getString("des");
        if (!TextUtils.isEmpty(des)) {
            TextView tvDes = new TextView(context);
            tvDes.setText(des);
            tvDes.setTextColor(Color.parseColor("#999999"));
            tvDes.setTextSize(12);
            row.addView(tvDes);
        }

        String addtime = obj.getString("addtime");
        String total = obj.getString("total");
        long offerTotal = 0;
        try {
            // A non-numeric or empty total counts as 0, which hides the offer line and leaves the
            // button on its plain pricing label.
            offerTotal = TextUtils.isEmpty(total) ? 0 : Long.parseLong(total);
        } catch (NumberFormatException e) {
            // ignore
        }
        if (offerTotal > 0) {
            TextView tvOffer = new TextView(context);
            tvOffer.setText(WordUtil.getString(R.string.host_pending_offer, total));
            tvOffer.setTextColor(Color.parseColor("#FF6C00"));
            tvOffer.setTextSize(13);
            tvOffer.setPadding(0, DpUtil.dp2px(4), 0, 0);
            row.addView(tvOffer);
        }

        String priceStatus = obj.getString("price_status");
        String hostPrice = obj.getString("host_price");
        // A missing status is treated as "0" and falls to the last branch below.
        if (TextUtils.isEmpty(priceStatus)) priceStatus = "0";
        TextView tvPriceStatus = new TextView(context);
        // Status "1" shows the host's quoted price, or "0" if none was given. Status "2" shows the
        // confirmed text, and any other value shows the not-quoted text.
        if ("1".equals(priceStatus)) {
            tvPriceStatus.setText(WordUtil.getString(R.string.host_pending_status_wait,
                    TextUtils.isEmpty(hostPrice) ? "0" : hostPrice));
            tvPriceStatus.setTextColor(Color.parseColor("#FF6C00"));
        } else if ("2".equals(priceStatus)) {
            tvPriceStatus.setText(WordUtil.getString(R.string.host_pending_status_ok));
            tvPriceStatus.setTextColor(Color.parseColor("#4CAF50"));
        } else {
            tvPriceStatus.setText(WordUtil.getString(R.string.host_pending_status_none));
            tvPriceStatus.setTextColor(Color.parseColor("#999999"));
        }
        tvPriceStatus.setTextSize(12);
        tvPriceStatus.setPadding(0, DpUtil.dp2px(2), 0, 0);
        row.addView(tvPriceStatus);

        LinearLayout line2 = new LinearLayout(context);
        line2.setOrientation(LinearLayout.HORIZONTAL);
        line2.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvTime = new TextView(context);
        tvTime.setText(TextUtils.isEmpty(addtime) ? "" : addtime);
        tvTime.setTextColor(Color.parseColor("#999999"));
        tvTime.setTextSize(12);
        tvTime.setPadding(0, DpUtil.dp2px(4), 0, 0);
        line2.addView(tvTime);

        //—— 报价 btn（已确认后禁用）——
        TextView btnPricing = new TextView(context);
        btnPricing.setId(R.id.btn_pricing);
        // A confirmed row gets grey text, no background and, further down, no click listener and
        // half alpha, so it cannot be quoted again.
        if ("2".equals(priceStatus)) {
            btnPricing.setText(WordUtil.getString(R.string.host_pending_status_ok));
            btnPricing.setTextColor(Color.parseColor("#999999"));
        } else {
            // The label reads confirm when the boss offered a total or the host already quoted,
            // and plain pricing otherwise.
            btnPricing.setText(offerTotal > 0 || "1".equals(priceStatus)
                    ? WordUtil.getString(R.string.host_pricing_confirm)
                    : WordUtil.getString(R.string.host_pricing));
            btnPricing.setTextColor(Color.WHITE);
            btnPricing.setBackgroundResource(R.drawable.bg_btn_primary);
        }
        btnPricing.setTextSize(13);
        btnPricing.setPadding(DpUtil.dp2px(14), DpUtil.dp2px(5),
                DpUtil.dp2px(14), DpUtil.dp2px(5));
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.leftMargin = DpUtil.dp2px(10);
        btnPricing.setLayoutParams(p);
        btnPricing.setTag(R.id.tag_dripid, obj.getString("id"));
        // The prefill prefers the host's own price and falls back to the boss's offer. For
        // example, host_price "80" gives 80; an empty host_price with total "50" gives 50; both
        // invalid gives 0, which leaves the field empty.
        long prefill = 0;
        try {
            prefill = TextUtils.isEmpty(hostPrice) ? 0 : Long.parseLong(hostPrice);
        } catch (NumberFormatException ignore) {}
        if (prefill <= 0) prefill = offerTotal;
        // The long is autoboxed to Long, which is the type onClick checks with instanceof.
        btnPricing.setTag(R.id.tag_total, prefill);
        if (!"2".equals(priceStatus)) {
            btnPricing.setOnClickListener(this);
        } else {
            btnPricing.setAlpha(0.5f);
        }
        line2.addView(btnPricing);

        //—— 退单 btn ——
        TextView btnRefund = new TextView(context);
        btnRefund.setId(R.id.btn_host_cancel);
        btnRefund.setText(WordUtil.getString(R.string.host_pending_refund));
        btnRefund.setTextColor(Color.parseColor("#FF4D4D"));
        btnRefund.setTextSize(13);
        btnRefund.setPadding(DpUtil.dp2px(14), DpUtil.dp2px(5),
                DpUtil.dp2px(14), DpUtil.dp2px(5));
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p2.leftMargin = DpUtil.dp2px(10);
        btnRefund.setLayoutParams(p2);
        btnRefund.setTag(R.id.tag_dripid, obj.getString("id"));
        btnRefund.setOnClickListener(this);
        line2.addView(btnRefund);

        String proxyUid = obj.getString("proxy_uid");
        // The proxy tag appears only when proxy_uid is non-empty and not "0".
        if (!TextUtils.isEmpty(proxyUid) && !"0".equals(proxyUid)) {
            TextView tvProxy = new TextView(context);
            tvProxy.setText("代发");
            tvProxy.setTextColor(Color.WHITE);
            tvProxy.setTextSize(11);
            tvProxy.setBackgroundResource(R.drawable.bg_btn_primary);
            tvProxy.setPadding(DpUtil.dp2px(8), DpUtil.dp2px(2),
                    DpUtil.dp2px(8), DpUtil.dp2px(2));
            LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p3.leftMargin = DpUtil.dp2px(10);
            tvProxy.setLayoutParams(p3);
            line2.addView(tvProxy);
        }

        row.addView(line2);

        View divider = new View(context);
        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(dp);
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));

        LinearLayout wrap = new LinearLayout(context);
        wrap.setOrientation(LinearLayout.VERTICAL);
        wrap.addView(row);
        wrap.addView(divider);
        return wrap;
    }

    /**
     * Maps an age id to its display name using the list from YMConditionModel.getAgeLevel(""). An
     * empty id, "0" or an id with no match all give "", which buildRow skips.
     */
    private String ageName(String name) {
        if (TextUtils.isEmpty(name) || "0".equals(name)) return "";
        List<ConditionLevel> list = YMConditionModel.getAgeLevel("");
        for (ConditionLevel cl : list) {
            if (name.equals(cl.getId())) {
                return cl.exportName();
            }
        }
        return "";
    }

    //—— 报价确认：弹输入框输入 TOTAL ——
    private void showPricingDialog(String dripid, long prefillTotal) {
        Context context = getContext();
        // getContext is null once the fragment is detached; the click is then dropped silently.
        if (context == null) return;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = DpUtil.dp2px(20);
        box.setPadding(pad, pad, pad, pad);
        TextView tvTip = new TextView(context);
        tvTip.setText(WordUtil.getString(R.string.host_pricing_title));
        tvTip.setTextColor(Color.parseColor("#333333"));
        tvTip.setTextSize(15);
        box.addView(tvTip);
        EditText et = new EditText(context);
        et.setHint(WordUtil.getString(R.string.host_pricing_hint));
        // The number input type only sets the keyboard, so the text is checked again on commit.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (prefillTotal > 0) {
            et.setText(String.valueOf(prefillTotal));
            et.setSelection(String.valueOf(prefillTotal).length());
        }
        box.addView(et);
        // The positive listener is attached after show(), so a rejected input leaves the dialog
        // open and a valid one closes it. The button text is confirm when a value was prefilled
        // and commit otherwise.
        final AlertDialog dlg = new AlertDialog.Builder(context)
                .setView(box)
                .setPositiveButton(WordUtil.getString(prefillTotal > 0
                        ? R.string.host_pricing_confirm
                        : R.string.host_pricing_commit), null)
                .setNegativeButton(WordUtil.getString(R.string.cancel), null)
                .show();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String total = et.getText() == null ? "" : et.getText().toString().trim();
                        // The check only accepts a non-empty, trimmed string of digits. "0"
                        // passes, while "12.5" or "-3" fail; a failure shows the hint as a toast
                        // and keeps the dialog open.
                        if (TextUtils.isEmpty(total) || !TextUtils.isDigitsOnly(total)) {
                            ToastUtil.show(WordUtil.getString(R.string.host_pricing_hint));
                            return;
                        }
                        dlg.dismiss();
                        // The trimmed text is sent as typed rather than parsed, so a value like
                        // "007" reaches the server unchanged.
                        ChatRoomHttpUtil.hostPricingConfirm(dripid, total)
                                .compose(bindToLifecycle())
                                .subscribe(new DefaultObserver<Boolean>() {
                                    @Override
                                    public void onNext(Boolean ret) {
                                        // A true result tells the host the boss was notified, runs
                                        // the hook and reloads; anything else does nothing here.
                                        if (ret != null && ret) {
                                            ToastUtil.show(WordUtil.getString(R.string.host_pricing_notify_boss));
                                            if (mOnQueueChanged != null) mOnQueueChanged.run();
                                            loadData();
                                        }
                                    }
                                });
                    }
                });
    }
}
