/*
 * Holds goods details as a list in data, reached only through getters and setters. Each Data entry
 * keeps scalar fields such as names, counts, ids and two money values. It also points to nested
 * objects for category, commission, coupons, images, price and shop. Those nested types are
 * declared beside Data in the outer class, not inside Data, and all are non-static, so each
 * instance keeps a reference to a JingDongDeatilBean. JingDongHeaderlBean also uses Coupon,
 * holding a list of them.
 */
package com.zenriren.provincefubao.module.boutique.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class JingDongDeatilBean extends BaseBean {

    /**
     * data stays null until setData is called; getData returns that same list object, so changes
     * made through it show in this bean.
     */
    private List<Data> data;

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One goods entry; every field is private and has its own getter and setter pair, which store
     * and return values without checks.
     */
    public class Data {

        private String brandCode;
        private String brandName;
        private CategoryInfo categoryInfo;
        /**
         * comments and goodCommentsShare are ints here, while JDGoods keeps fields of the same
         * names as Strings.
         */
        private int comments;
        private CommissionInfo commissionInfo;
        private CouponInfo couponInfo;
        private int goodCommentsShare;
        private ImageInfo imageInfo;
        private double inOrderComm30Days;
        private int inOrderCount30Days;
        private int isHot;
        /**
         * isHot and isJdSale are ints, not booleans, so callers compare them against numbers.
         */
        private int isJdSale;
        /**
         * materialUrl is stored as given; nothing checks that it is a well-formed link.
         */
        private String materialUrl;
        private String owner;
        /**
         * pinGouInfo and pingGouInfo are distinct fields of distinct types, each with its own
         * accessor pair.
         */
        private PinGouInfo pinGouInfo;
        private PingGouInfo pingGouInfo;
        private PriceInfo priceInfo;
        private ShopInfo shopInfo;
        /**
         * skuId and spuid are longs here, whereas the other goods beans keep skuId as a String, so
         * moving ids between them needs parsing or formatting.
         */
        private long skuId;
        private String skuName;
        private long spuid;
        /**
         * fxmoney and xfmoney are plain doubles and are not rounded here, so display formatting
         * happens outside this class.
         */
        private double fxmoney; //自己的收益
        private double xfmoney; //每单 消费 返现 收益

        public double getXfmoney() {
            return xfmoney;
        }

        public void setXfmoney(double xfmoney) {
            this.xfmoney = xfmoney;
        }

        public double getFxmoney() {
            return fxmoney;
        }

        public void setFxmoney(double fxmoney) {
            this.fxmoney = fxmoney;
        }

        public void setBrandCode(String brandCode) {
            this.brandCode = brandCode;
        }

        public String getBrandCode() {
            return brandCode;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setCategoryInfo(CategoryInfo categoryInfo) {
            this.categoryInfo = categoryInfo;
        }

        /**
         * getCategoryInfo, getCommissionInfo, getCouponInfo, getImageInfo, getPriceInfo and
         * getShopInfo each return the stored object itself. Each may be null if its setter was
         * never called.
         */
        public CategoryInfo getCategoryInfo() {
            return categoryInfo;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public int getComments() {
            return comments;
        }

        public void setCommissionInfo(CommissionInfo commissionInfo) {
            this.commissionInfo = commissionInfo;
        }

        public CommissionInfo getCommissionInfo() {
            return commissionInfo;
        }

        public void setCouponInfo(CouponInfo couponInfo) {
            this.couponInfo = couponInfo;
        }

        public CouponInfo getCouponInfo() {
            return couponInfo;
        }

        public void setGoodCommentsShare(int goodCommentsShare) {
            this.goodCommentsShare = goodCommentsShare;
        }

        public int getGoodCommentsShare() {
            return goodCommentsShare;
        }

        public void setImageInfo(ImageInfo imageInfo) {
            this.imageInfo = imageInfo;
        }

        public ImageInfo getImageInfo() {
            return imageInfo;
        }

        public void setInOrderComm30Days(double inOrderComm30Days) {
            this.inOrderComm30Days = inOrderComm30Days;
        }

        public double getInOrderComm30Days() {
            return inOrderComm30Days;
        }

        public void setInOrderCount30Days(int inOrderCount30Days) {
            this.inOrderCount30Days = inOrderCount30Days;
        }

        public int getInOrderCount30Days() {
            return inOrderCount30Days;
        }

        public void setIsHot(int isHot) {
            this.isHot = isHot;
        }

        public int getIsHot() {
            return isHot;
        }

        public void setIsJdSale(int isJdSale) {
            this.isJdSale = isJdSale;
        }

        public int getIsJdSale() {
            return isJdSale;
        }

        public void setMaterialUrl(String materialUrl) {
            this.materialUrl = materialUrl;
        }

        public String getMaterialUrl() {
            return materialUrl;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getOwner() {
            return owner;
        }

        public void setPinGouInfo(PinGouInfo pinGouInfo) {
            this.pinGouInfo = pinGouInfo;
        }

        public PinGouInfo getPinGouInfo() {
            return pinGouInfo;
        }

        public void setPingGouInfo(PingGouInfo pingGouInfo) {
            this.pingGouInfo = pingGouInfo;
        }

        public PingGouInfo getPingGouInfo() {
            return pingGouInfo;
        }

        public void setPriceInfo(PriceInfo priceInfo) {
            this.priceInfo = priceInfo;
        }

        public PriceInfo getPriceInfo() {
            return priceInfo;
        }

        public void setShopInfo(ShopInfo shopInfo) {
            this.shopInfo = shopInfo;
        }

        public ShopInfo getShopInfo() {
            return shopInfo;
        }

        public void setSkuId(long skuId) {
            this.skuId = skuId;
        }

        public long getSkuId() {
            return skuId;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSpuid(long spuid) {
            this.spuid = spuid;
        }

        public long getSpuid() {
            return spuid;
        }
    }

    /**
     * Holds three id and name pairs, cid1 to cid3, each as an int with a String.
     */
    public class CategoryInfo {
        /**
         * cid1 : 1315
         * cid1Name : 图书、音像、电子书刊
         * cid2 : 1341
         * cid2Name : 电子书刊
         * cid3 : 1343
         * cid3Name : 网络原创
         */

        private int cid1;
        private String cid1Name;
        private int cid2;
        private String cid2Name;
        private int cid3;
        private String cid3Name;

        public void setCid1(int cid1) {
            this.cid1 = cid1;
        }

        public int getCid1() {
            return cid1;
        }

        public void setCid1Name(String cid1Name) {
            this.cid1Name = cid1Name;
        }

        public String getCid1Name() {
            return cid1Name;
        }

        public void setCid2(int cid2) {
            this.cid2 = cid2;
        }

        public int getCid2() {
            return cid2;
        }

        public void setCid2Name(String cid2Name) {
            this.cid2Name = cid2Name;
        }

        public String getCid2Name() {
            return cid2Name;
        }

        public void setCid3(int cid3) {
            this.cid3 = cid3;
        }

        public int getCid3() {
            return cid3;
        }

        public void setCid3Name(String cid3Name) {
            this.cid3Name = cid3Name;
        }

        public String getCid3Name() {
            return cid3Name;
        }
    }

    /**
     * commission and commissionShare are doubles; JingDongHeaderlBean has fields with the same
     * names and types, so values copy across directly.
     */
    public class CommissionInfo {
        /**
         * commission : 0.02
         * commissionShare : 0.01
         */

        private double commission;
        private double commissionShare;

        public void setCommission(double commission) {
            this.commission = commission;
        }

        public double getCommission() {
            return commission;
        }

        public void setCommissionShare(double commissionShare) {
            this.commissionShare = commissionShare;
        }

        public double getCommissionShare() {
            return commissionShare;
        }
    }

    /**
     * One coupon with a discount amount and a String link. Because Coupon is non-static, a Coupon
     * placed in JingDongHeaderlBean.couponList still holds a reference to its enclosing
     * JingDongDeatilBean.
     */
    public class Coupon {

        private double discount;
        private String link;

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * Wraps the coupon list; getCouponList returns null until setCouponList runs, so check it
     * before indexing for a discount.
     */
    public class CouponInfo {
        private List<Coupon> couponList;

        public void setCouponList(List<Coupon> couponList) {
            this.couponList = couponList;
        }

        public List<Coupon> getCouponList() {
            return couponList;
        }
    }

    /**
     * One image entry with a single String url; ImageInfo holds a list of these.
     */
    public class ImageList {
        /**
         * url : data:image/png;base64,i-VBORw0KGgoAA
         */

        private String url;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public class ImageInfo {
        private List<ImageList> imageList;

        public void setImageList(List<ImageList> imageList) {
            this.imageList = imageList;
        }

        public List<ImageList> getImageList() {
            return imageList;
        }
    }

    /**
     * PinGouInfo and PingGouInfo declare no members, so their instances carry no values.
     */
    public class PinGouInfo {
    }

    public class PingGouInfo {
    }

    /**
     * price is a double here, unlike the String prices in TaoBaoDetailBean.
     */
    public class PriceInfo {
        private double price;

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPrice() {
            return price;
        }
    }

    /**
     * shopId is a long and shopName is a String; they stay at 0 and null until set.
     */
    public class ShopInfo {
        /**
         * shopId : 1
         */

        private long shopId;
        private String shopName;

        public void setShopId(long shopId) {
            this.shopId = shopId;
        }

        public long getShopId() {
            return shopId;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopName() {
            return shopName;
        }
    }
}
