/*
 * Wraps the room's game socket: building the proxy starts connecting, and close stops the socket
 * and its reconnects.
 */
package com.pelbelia.chatroom.business.socket;

import com.pelbelia.chatroom.business.socket.base.mannger.GameSocKetManager;

/**
 * The room's socket connections; the game socket is the one this app uses.
 */
public class SocketProxy {

    private final GameSocKetManager mGameSocKetManager = new GameSocKetManager();

    /**
     * Connecting starts at once on a background thread, so the constructor returns before any
     * connection exists.
     */
    public SocketProxy(String gameHost, int gamePort) {
        mGameSocKetManager.connect(gameHost, gamePort);
    }

    public GameSocKetManager getGameSocKetManager() {
        return mGameSocKetManager;
    }

    public void close() {
        mGameSocKetManager.close();
    }
}
