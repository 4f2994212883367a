/*
 * Holds the current room's id and stream, set by LiveActivity from the room_id and stream
 * settings.
 */
package com.pelbelia.common.bean;

/**
 * The live room the app is in.
 */
public class LiveBean {

    private int roomId;
    private String stream;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
