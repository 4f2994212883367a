/*
 * A row of the bag list, filled from JSON by field name; the goods' own details come as a nested
 * object.
 */
package com.pelbelia.common.bean;

/**
 * A bag row (avatar frame or mount). is_even: "0" owned, "1" in use, "2" expired; overtime: expiry in epoch seconds.
 */
public class ChatGiftBean {

    private String id;
    private String name;
    private String goods_id;
    /**
     * Nested object holding the goods' id, name and picture.
     */
    private GoodsInfo goods_info;
    /**
     * A string code, so compare it as text, such as "1".equals(is_even).
     */
    private String is_even;
    /**
     * In seconds, so multiply by 1000 for Java milliseconds: "1000" means 1,000,000 ms after the
     * epoch.
     */
    private String overtime;
    /**
     * A plain boolean, false until setUse is called.
     */
    private boolean use;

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

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public GoodsInfo getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsInfo goods_info) {
        this.goods_info = goods_info;
    }

    public String getIs_even() {
        return is_even;
    }

    public void setIs_even(String is_even) {
        this.is_even = is_even;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    /** The goods a bag row points at: its id, name and picture. */
    public static class GoodsInfo {
        private String id;
        private String name;
        private String pic;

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
    }
}
