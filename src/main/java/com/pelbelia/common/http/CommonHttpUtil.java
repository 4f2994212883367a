/*
 * Names common API services and hands the callback to HttpClient.get; no params are passed, so the
 * logged-in user's uid and token are sent.
 */
package com.pelbelia.common.http;

public class CommonHttpUtil {

    /** Whether the socket cat game is open, and its round. */
    public static void getGameSocketOpen(HttpCallback callback) {
        HttpClient.get("Game.getSocketOpen", callback);
    }

    /** The user's power balance: info[0] = {"pwcoin"}. */
    public static void getPowerBalance(HttpCallback callback) {
        HttpClient.get("User.getPowerBalance", callback);
    }
}
