/*
 * Holds one goods detail record in data as a DataEntity. Unlike the other beans here, DataEntity
 * is a static nested class, so it can be created without an outer instance and holds no reference
 * to one. Its fields are private and have getter and setter pairs that store and return values
 * without checks. Most prices, rates and scores are Strings, while the counts and the two earning
 * values are numbers.
 */
package com.zenriren.provincefubao.module.boutique.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class TaoBaoDetailBean extends BaseBean {

    /**
     * data is null until setData is called; getData returns that same object.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * commission_rate is a String, so arithmetic needs parsing first, and the caller must
         * handle a failed parse.
         */
        private String commission_rate;
        /**
         * toUserBuy and toUserShared are doubles, unlike tk_fee and the price Strings, so they can
         * be formatted directly.
         */
        private double toUserBuy; //自己的收益
        private double toUserShared; //自己的拉新收益

        public double getToUserBuy() {
            return toUserBuy;
        }

        public void setToUserBuy(double toUserBuy) {
            this.toUserBuy = toUserBuy;
        }

        public double getToUserShared() {
            return toUserShared;
        }

        public void setToUserShared(double toUserShared) {
            this.toUserShared = toUserShared;
        }

        /**
         * tk_fee is declared in the middle of the class with its own accessors; like
         * commission_rate, it is a String.
         */
        private String tk_fee; //优惠券预估收益

        public String getTk_fee() {
            return tk_fee;
        }

        public void setTk_fee(String tk_fee) {
            this.tk_fee = tk_fee;
        }

        /**
         * The coupon window is two Strings and the coupon amount is a String too, so comparing
         * times or amounts needs parsing first.
         */
        private String coupon_end_time;
        private String coupon_money;
        private String coupon_start_time;
        /**
         * detailImgList and item_images are two separate String lists, each null until set. Their
         * getters return the stored list, so callers share it with this object.
         */
        private List<String> detailImgList;
        private int commentCount;
        private int favcount;
        private String itemdesc;
        private String num_iid;
        private String provcity;
        /**
         * reserve_price and zk_final_price are both String prices; any difference between them
         * must be computed after parsing each.
         */
        private String reserve_price;
        private String sale_creditLevelIcon;
        /**
         * The description, logistics and seller groups each repeat the suffixes bgCol, level,
         * score and textCol, all as Strings, so code handling one group can handle the others in
         * the same way.
         */
        private String sale_description_bgCol;
        private String sale_description_level;
        private String sale_description_score;
        private String sale_description_textCol;
        /**
         * sale_fans is a String, so any count in it must be parsed before comparing.
         */
        private String sale_fans;
        private String sale_id;
        private String sale_logistics_bgCol;
        private String sale_logistics_level;
        private String sale_logistics_score;
        private String sale_logistics_textCol;
        private String sale_name;
        private String sale_seller_bgCol;
        private String sale_seller_level;
        private String sale_seller_score;
        private String sale_seller_textCol;
        private String sale_shopIcon;
        /**
         * sale_type is the one int among the sale_ fields; the rest are Strings.
         */
        private int sale_type;
        private String title;
        /**
         * volume, commentCount and favcount are ints and default to 0 when unset, which cannot be
         * told apart from a real zero.
         */
        private int volume;
        private String zk_final_price;
        private List<String> item_images;

        /**
         * Accessors are not kept beside their fields or in matching order. detailImgList and the
         * earnings fields have theirs apart from the block of setters and getters below.
         */
        public List<String> getDetailImgList() {
            return detailImgList;
        }

        public void setDetailImgList(List<String> detailImgList) {
            this.detailImgList = detailImgList;
        }

        /**
         * The block of setters starts here; each writes its field without checks, and the getters
         * begin after setItem_images.
         */
        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setCommission_rate(String commission_rate) {
            this.commission_rate = commission_rate;
        }

        public void setCoupon_end_time(String coupon_end_time) {
            this.coupon_end_time = coupon_end_time;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public void setCoupon_start_time(String coupon_start_time) {
            this.coupon_start_time = coupon_start_time;
        }

        public void setFavcount(int favcount) {
            this.favcount = favcount;
        }

        public void setItemdesc(String itemdesc) {
            this.itemdesc = itemdesc;
        }

        public void setNum_iid(String num_iid) {
            this.num_iid = num_iid;
        }

        public void setProvcity(String provcity) {
            this.provcity = provcity;
        }

        public void setReserve_price(String reserve_price) {
            this.reserve_price = reserve_price;
        }

        public void setSale_creditLevelIcon(String sale_creditLevelIcon) {
            this.sale_creditLevelIcon = sale_creditLevelIcon;
        }

        public void setSale_description_bgCol(String sale_description_bgCol) {
            this.sale_description_bgCol = sale_description_bgCol;
        }

        public void setSale_description_level(String sale_description_level) {
            this.sale_description_level = sale_description_level;
        }

        public void setSale_description_score(String sale_description_score) {
            this.sale_description_score = sale_description_score;
        }

        public void setSale_description_textCol(String sale_description_textCol) {
            this.sale_description_textCol = sale_description_textCol;
        }

        public void setSale_fans(String sale_fans) {
            this.sale_fans = sale_fans;
        }

        public void setSale_id(String sale_id) {
            this.sale_id = sale_id;
        }

        public void setSale_logistics_bgCol(String sale_logistics_bgCol) {
            this.sale_logistics_bgCol = sale_logistics_bgCol;
        }

        public void setSale_logistics_level(String sale_logistics_level) {
            this.sale_logistics_level = sale_logistics_level;
        }

        public void setSale_logistics_score(String sale_logistics_score) {
            this.sale_logistics_score = sale_logistics_score;
        }

        public void setSale_logistics_textCol(String sale_logistics_textCol) {
            this.sale_logistics_textCol = sale_logistics_textCol;
        }

        public void setSale_name(String sale_name) {
            this.sale_name = sale_name;
        }

        public void setSale_seller_bgCol(String sale_seller_bgCol) {
            this.sale_seller_bgCol = sale_seller_bgCol;
        }

        public void setSale_seller_level(String sale_seller_level) {
            this.sale_seller_level = sale_seller_level;
        }

        public void setSale_seller_score(String sale_seller_score) {
            this.sale_seller_score = sale_seller_score;
        }

        public void setSale_seller_textCol(String sale_seller_textCol) {
            this.sale_seller_textCol = sale_seller_textCol;
        }

        public void setSale_shopIcon(String sale_shopIcon) {
            this.sale_shopIcon = sale_shopIcon;
        }

        public void setSale_type(int sale_type) {
            this.sale_type = sale_type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public void setZk_final_price(String zk_final_price) {
            this.zk_final_price = zk_final_price;
        }

        /**
         * setItem_images stores the caller's list itself, so later changes the caller makes to
         * that list show here.
         */
        public void setItem_images(List<String> item_images) {
            this.item_images = item_images;
        }

        /**
         * Each getter returns its field directly; String fields are null and numeric fields are 0
         * if never set.
         */
        public int getCommentCount() {
            return commentCount;
        }

        public String getCommission_rate() {
            return commission_rate;
        }

        /**
         * getCoupon_end_time returns the raw String; callers do any parsing into a time.
         */
        public String getCoupon_end_time() {
            return coupon_end_time;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public String getCoupon_start_time() {
            return coupon_start_time;
        }

        public int getFavcount() {
            return favcount;
        }

        public String getItemdesc() {
            return itemdesc;
        }

        public String getNum_iid() {
            return num_iid;
        }

        public String getProvcity() {
            return provcity;
        }

        public String getReserve_price() {
            return reserve_price;
        }

        public String getSale_creditLevelIcon() {
            return sale_creditLevelIcon;
        }

        public String getSale_description_bgCol() {
            return sale_description_bgCol;
        }

        public String getSale_description_level() {
            return sale_description_level;
        }

        public String getSale_description_score() {
            return sale_description_score;
        }

        public String getSale_description_textCol() {
            return sale_description_textCol;
        }

        public String getSale_fans() {
            return sale_fans;
        }

        public String getSale_id() {
            return sale_id;
        }

        public String getSale_logistics_bgCol() {
            return sale_logistics_bgCol;
        }

        public String getSale_logistics_level() {
            return sale_logistics_level;
        }

        public String getSale_logistics_score() {
            return sale_logistics_score;
        }

        public String getSale_logistics_textCol() {
            return sale_logistics_textCol;
        }

        public String getSale_name() {
            return sale_name;
        }

        public String getSale_seller_bgCol() {
            return sale_seller_bgCol;
        }

        public String getSale_seller_level() {
            return sale_seller_level;
        }

        public String getSale_seller_score() {
            return sale_seller_score;
        }

        public String getSale_seller_textCol() {
            return sale_seller_textCol;
        }

        public String getSale_shopIcon() {
            return sale_shopIcon;
        }

        public int getSale_type() {
            return sale_type;
        }

        public String getTitle() {
            return title;
        }

        public int getVolume() {
            return volume;
        }

        /**
         * getZk_final_price returns a String; parse it before adding or subtracting a coupon
         * amount.
         */
        public String getZk_final_price() {
            return zk_final_price;
        }

        /**
         * getItem_images returns the stored list itself, so changes made through it alter this
         * bean's data.
         */
        public List<String> getItem_images() {
            return item_images;
        }
    }
}
