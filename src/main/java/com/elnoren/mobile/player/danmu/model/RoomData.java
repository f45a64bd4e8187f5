/*
 * Plain holder for the room answer; each field has a getter and a setter and nothing else is done
 * with them.
 */
package com.elnoren.mobile.player.danmu.model;

/**
 * The barrage room of a video: whether it has one, and its IM chat-room id.
 */
public class RoomData {
    private boolean result;
    private String roomid;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
