/*
 * The start screen of the dispatch room wires the order strip and the buttons to dialogs and
 * pages. The strip loads the hall orders for this room's stream and reports the count, which
 * becomes the pending button's label; the pending dialog refreshes the strip when it changes the
 * queue. onCreate must call super first so mLiveBean and the socket exist.
 */
package com.pelbelia.chatroom.ui.activity.dispatch;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.ui.activity.LiveActivity;
import com.pelbelia.chatroom.ui.dialog.LiveGameMaoMao;
import com.pelbelia.chatroom.ui.dialog.LiveGameMaoshe;
import com.pelbelia.chatroom.ui.dialog.LiveHostPendingDialog;
import com.pelbelia.chatroom.ui.view.LiveRoomOrderStripViewHolder;
import com.pelbelia.common.YMCommonAppConfig;
import com.pelbelia.main.activity.BagActivity;

/**
 * The dispatch room, the app's start: the hall order strip and the buttons that open the host's
 * pending orders, the two cat games and the bag.
 */
public class LiveSpatchActivity extends LiveActivity {

    private LiveRoomOrderStripViewHolder mOrderStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_spatch);
        Button hostPending = findViewById(R.id.btn_host_pending);
        // The strip needs the room's stream before its first refresh.
        mOrderStrip = new LiveRoomOrderStripViewHolder(this, (ViewGroup) findViewById(R.id.fl_order_strip));
        mOrderStrip.setStream(mLiveBean.getStream());
        // The button label carries the order count through the open_host_pending_hall format
        // string.
        mOrderStrip.setOnOrdersChangedListener(count -> hostPending.setText(getString(R.string.open_host_pending_hall, count)));
        // A grabbed order waits for the host's price, so the pending orders open.
        mOrderStrip.setOnGrapSuccessListener(this::openHostPending);
        mOrderStrip.refresh();
        hostPending.setOnClickListener(v -> openHostPending());
        // Each tap creates a fresh dialog instance.
        findViewById(R.id.btn_game_maoshe).setOnClickListener(v -> new LiveGameMaoshe().show(getSupportFragmentManager()));
        findViewById(R.id.btn_game_maomao).setOnClickListener(v -> new LiveGameMaoMao().show(getSupportFragmentManager()));
        findViewById(R.id.btn_bag).setOnClickListener(v -> startActivity(new Intent(this, BagActivity.class)));
    }

    /**
     * A new dialog each time; its queue changes reload the strip so the strip and the button count
     * follow the dialog's actions.
     */
    private void openHostPending() {
        LiveHostPendingDialog dialog = new LiveHostPendingDialog();
        dialog.setOnQueueChangedListener(mOrderStrip::refresh);
        dialog.show(getSupportFragmentManager());
    }

    /** Opens the order panel page, with dripid chosen when it is not null. */
    public void openOrderPanelH5(String dripid) {
        // The page address is server_url plus a fixed path, read fresh on each call so a changed
        // setting takes effect.
        String url = YMCommonAppConfig.getInstance().getSetting("server_url") + "/page/order_panel";
        WebView webView = new WebView(this);
        webView.loadUrl(dripid == null ? url : url + "?dripid=" + dripid);
        // The page is shown inside an AlertDialog; the cancel button just dismisses it.
        new AlertDialog.Builder(this).setView(webView).setNegativeButton(android.R.string.cancel, null).show();
    }
}
