/*
 * Carries the user fields from the first info item of User.getBaseInfo. fastjson fills it through
 * the setters by property name, so user_nickname is read from the key with exactly that spelling.
 * MainHttpUtil stores the parsed bean in YMCommonAppConfig, and later screens read that cached
 * copy.
 */
package com.pelbelia.common.bean;

/**
 * The logged-in user as getBaseInfo returns it.
 */
public class UserBean {

    private String id;
    private String user_nickname;
    private String avatarThumb;
    private String headFrame;
    /**
     * BagTest expects card level 2 to leave bubble slots 0 to 2 usable and slots 3 to 5 locked.
     */
    private int cardLevel;
    private int bubbleFrame;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public String getHeadFrame() {
        return headFrame;
    }

    public void setHeadFrame(String headFrame) {
        this.headFrame = headFrame;
    }

    public int getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    public int getBubbleFrame() {
        return bubbleFrame;
    }

    public void setBubbleFrame(int bubbleFrame) {
        this.bubbleFrame = bubbleFrame;
    }
}
