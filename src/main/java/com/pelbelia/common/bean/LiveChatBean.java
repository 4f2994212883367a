/*
 * fastjson fills this from the socket message's "msg" object, matching field names to JSON keys.
 */
package com.pelbelia.common.bean;

/**
 * A game socket message: the countdown (content, in seconds) or a draw result (type, winner id, name, picture, multiple).
 */
public class LiveChatBean {

    /**
     * A number; LuckyMonkeyPanelView.startGame documents 1 as win and 2 as refund.
     */
    private int type;
    private String uname;
    /**
     * Compared with the cat-game item ids to find the cell the light stops on.
     */
    private String win_id;
    private String pic;
    /**
     * An int here, while LiveEvenContactInfo keeps magnification as a string.
     */
    private int magnification;
    /**
     * For the countdown this holds the seconds as text, so readers must parse it.
     */
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getWin_id() {
        return win_id;
    }

    public void setWin_id(String win_id) {
        this.win_id = win_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getMagnification() {
        return magnification;
    }

    public void setMagnification(int magnification) {
        this.magnification = magnification;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
