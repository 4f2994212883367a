/*
 * Keeps a room's SocketProxy in a ViewModel, so the connection lives through activity recreation
 * and closes when the activity finishes for good.
 */
package com.pelbelia.chatroom.business.live;

import android.app.Activity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.pelbelia.chatroom.business.socket.SocketProxy;

/**
 * What a live room keeps for as long as the room is open: its socket connection.
 */
public class LiveActivityLifeModel extends ViewModel {

    private SocketProxy mSocketProxy;

    /** The activity's instance of cls, or null when the activity keeps none. */
    public static <T extends ViewModel> T getByContext(Activity activity, Class<T> cls) {
        // An activity that is not a ViewModelStoreOwner has no store to hold the model, so callers
        // get null.
        if (!(activity instanceof ViewModelStoreOwner)) {
            return null;
        }
        return new ViewModelProvider((ViewModelStoreOwner) activity).get(cls);
    }

    public SocketProxy getSocketProxy() {
        return mSocketProxy;
    }

    public void setSocketProxy(SocketProxy socketProxy) {
        mSocketProxy = socketProxy;
    }

    /**
     * ViewModel calls this only when its owner is gone for good, not on rotation, so the socket
     * outlives configuration changes.
     */
    @Override
    protected void onCleared() {
        if (mSocketProxy != null) {
            mSocketProxy.close();
        }
    }
}
