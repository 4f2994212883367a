/*
 * One row shape shared by the cat-game items, the draw records and the bet records, filled from
 * JSON by field name; every field is a string as the server sends it.
 */
package com.pelbelia.chatroom.ui.dialog;

/**
 * A cat-game item, draw record or bet record; sum is the user's stake on the item this round.
 */
public class LiveEvenContactInfo {

    /**
     * Compared with tapped ids and with the socket's win_id to find cells.
     */
    private String id;
    private String name;
    private String pic;
    /**
     * Shown after " x" next to the name.
     */
    private String magnification;
    private String createtime;
    private String betting;
    private String win_total;
    /**
     * Shown as "0" when null or empty; resetGame writes "0" at the start of a round.
     */
    private String sum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getMagnification() {
        return magnification;
    }

    public void setMagnification(String magnification) {
        this.magnification = magnification;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getBetting() {
        return betting;
    }

    public void setBetting(String betting) {
        this.betting = betting;
    }

    public String getWin_total() {
        return win_total;
    }

    public void setWin_total(String win_total) {
        this.win_total = win_total;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
