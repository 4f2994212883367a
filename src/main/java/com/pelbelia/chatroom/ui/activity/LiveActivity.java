/*
 * Sets up a live room from the app settings: builds the LiveBean from room_id and stream, and puts
 * a SocketProxy for the game socket into the activity's LiveActivityLifeModel unless one is
 * already there. Subclasses read the room through mLiveBean or getLiveBean after super.onCreate.
 */
package com.pelbelia.chatroom.ui.activity;

import android.os.Bundle;

import com.pelbelia.chatroom.business.live.LiveActivityLifeModel;
import com.pelbelia.chatroom.business.socket.SocketProxy;
import com.pelbelia.common.YMCommonAppConfig;
import com.pelbelia.common.bean.LiveBean;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;

/**
 * A live room: the room from the room_id and stream settings, and its socket in the room's
 * LiveActivityLifeModel.
 */
public class LiveActivity extends RxFragmentActivity {

    protected LiveBean mLiveBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YMCommonAppConfig config = YMCommonAppConfig.getInstance();
        mLiveBean = new LiveBean();
        // room_id must be an integer setting; when it is unset getSetting returns "" and parseInt
        // throws NumberFormatException.
        mLiveBean.setRoomId(Integer.parseInt(config.getSetting("room_id")));
        mLiveBean.setStream(config.getSetting("stream"));
        LiveActivityLifeModel model = LiveActivityLifeModel.getByContext(this, LiveActivityLifeModel.class);
        // The model survives recreation, so this check keeps a rotation from opening a second
        // socket.
        if (model.getSocketProxy() == null) {
            model.setSocketProxy(new SocketProxy(config.getSetting("game_socket_host"),
                    Integer.parseInt(config.getSetting("game_socket_port"))));
        }
    }

    public LiveBean getLiveBean() {
        return mLiveBean;
    }
}
