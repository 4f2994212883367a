package com.pelbelia.chatroom.event;

/**
 * Posted on EventBus when the user's coins changed elsewhere, such as after a recharge.
 */
public class CoinEvent {
}
