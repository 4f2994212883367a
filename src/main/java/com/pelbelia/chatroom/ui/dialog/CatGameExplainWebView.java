/*
 * Shows the server's game explanation page in a bottom dialog: the base dialog class calls the
 * overrides below to get the layout, style, cancel rule and window settings, then init loads the
 * page.
 */
package com.pelbelia.chatroom.ui.dialog;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.pelbelia.chatroom.R;
import com.pelbelia.common.YMCommonAppConfig;
import com.pelbelia.common.dialog.YMAbsDialogFragment;
import com.pelbelia.common.utils.DpUtil;

/**
 * The cat games' explanation page, as the server serves it.
 */
public class CatGameExplainWebView extends YMAbsDialogFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_web;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog2;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    /**
     * A full-width window pinned to the bottom and 580 dp tall, converted to pixels for this
     * screen, sliding in with bottomToTopAnim.
     */
    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DpUtil.dp2px(580);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void init() {
        super.init();
        WebView webView = findViewById(R.id.web_view);
        // The address is the server_url setting plus a fixed path.
        webView.loadUrl(YMCommonAppConfig.getInstance().getSetting("server_url") + "/page/game_explain");
    }
}
