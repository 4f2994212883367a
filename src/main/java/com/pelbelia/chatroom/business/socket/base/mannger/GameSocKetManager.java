/*
 * Reads a line-based JSON stream on one daemon thread, parses each line there and posts the
 * listener call to the main thread. The reading thread and the main thread share the listener, the
 * closed flag and the current socket, all volatile for that reason. connect should be called once;
 * close ends the loop, drops the listener and closes the open socket.
 */
package com.pelbelia.chatroom.business.socket.base.mannger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.bean.LiveChatBean;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.utils.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The game socket: one JSON message a line, {"method": "gameTime" | "gameOpen", "msg": LiveChatBean},
 * handed to the listener on the main thread. It reconnects every 3 s until closed.
 */
public class GameSocKetManager {

    public interface IGameTimeLister {
        /** The countdown: content holds the seconds left. */
        void onGame(LiveChatBean bean);

        /** The draw's result. */
        void onGameOpen(LiveChatBean bean);
    }

    private volatile IGameTimeLister mIGameTimeLister;
    private volatile boolean mClosed;
    private volatile Socket mSocket;

    public void setIGameTimeLister(IGameTimeLister lister) {
        mIGameTimeLister = lister;
    }

    public void connect(String host, int port) {
        Thread thread = new Thread(() -> {
            // Each pass opens a fresh socket; when the stream ends or anything fails,
            // try-with-resources closes it and the loop waits before trying again.
            while (!mClosed) {
                try (Socket socket = new Socket(host, port)) {
                    // Kept so close, called from another thread, can close the socket and unblock
                    // the pending readLine.
                    mSocket = socket;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    for (String line; (line = reader.readLine()) != null; ) {
                        dispatch(line);
                    }
                } catch (Exception e) {
                    L.e("game socket: " + e);
                }
                // The 3000 ms pause follows every drop or failed connect, so a dead server is
                // retried about once every 3 s.
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread for good instead of retrying.
                    return;
                }
            }
        }, "game-socket");
        // As a daemon the thread never keeps the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    private void dispatch(String line) {
        // Malformed JSON throws here, on the socket thread; the catch in connect then drops this
        // connection and reconnects.
        JSONObject message = JSON.parseObject(line);
        String method = message.getString("method");
        LiveChatBean bean = message.getObject("msg", LiveChatBean.class);
        HttpClient.MAIN.post(() -> {
            // The listener is read when the post runs, not when the line arrived, so messages
            // still queued after close find null and are dropped; unknown methods are ignored.
            IGameTimeLister lister = mIGameTimeLister;
            if (lister == null || bean == null) {
                return;
            }
            if ("gameTime".equals(method)) {
                lister.onGame(bean);
            } else if ("gameOpen".equals(method)) {
                lister.onGameOpen(bean);
            }
        });
    }

    /**
     * Sets the flag first so the loop exits at its next check; closing the socket makes readLine
     * throw, and after the 3 s pause the thread ends.
     */
    public void close() {
        mClosed = true;
        mIGameTimeLister = null;
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }
}
