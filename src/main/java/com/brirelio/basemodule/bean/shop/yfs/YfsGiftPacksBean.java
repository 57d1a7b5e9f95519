/*
 * Describes one tier of gift packs as a three-level tree: the tier (type code, names,
 * pickupAmount) holds items, each item is a GiftPackBean with its own icons and pickupAmount, and
 * each of those holds GiftProducts giving a product name and count. All three classes are plain
 * Serializable holders with no logic, and every list getter returns the stored list, or null if
 * none was set.
 */
package com.brirelio.basemodule.bean.shop.yfs;

import java.io.Serializable;
import java.util.List;

public class YfsGiftPacksBean implements Serializable {
    /**
     * 礼包类型，1-普通礼包，2-幸运礼包，3-传奇礼包，4-至尊
     */
    private int type;
    /**
     * 礼包类型名称描述
     */
    private String typeEx;
    /**
     * 掉率金额
     */
    private int pickupAmount;
    /**
     * 礼包名称描述
     */
    private String name;
    /**
     * 礼包内容
     */
    private List<GiftPackBean> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * type is an unchecked int; the codes 1 to 4 documented on its field match those documented
     * for YfsPickupBean.level, but no code here ties the two together or rejects other values.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeEx() {
        return typeEx;
    }

    public void setTypeEx(String typeEx) {
        this.typeEx = typeEx;
    }

    public int getPickupAmount() {
        return pickupAmount;
    }

    public void setPickupAmount(int pickupAmount) {
        this.pickupAmount = pickupAmount;
    }

    public List<GiftPackBean> getItems() {
        return items;
    }

    public void setItems(List<GiftPackBean> items) {
        this.items = items;
    }

    /**
     * Static nested class, so it can be built and serialized without an outer YfsGiftPacksBean
     * instance; its pickupAmount is separate from the tier's and is not checked against it.
     */
    public static class GiftPackBean implements Serializable {
        /**
         * 掉率金额
         */
        private int pickupAmount;
        /**
         * 礼包图标链接
         */
        private String iconUrl;
        /**
         * 展开图标链接
         */
        private String pickedIconUrl;
        /**
         * 等级描述
         */
        private String pickupAmountEx;
        /**
         * 礼包内含产品列表
         */
        private List<GiftProducts> products;

        public int getPickupAmount() {
            return pickupAmount;
        }

        public void setPickupAmount(int pickupAmount) {
            this.pickupAmount = pickupAmount;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getPickedIconUrl() {
            return pickedIconUrl;
        }

        public void setPickedIconUrl(String pickedIconUrl) {
            this.pickedIconUrl = pickedIconUrl;
        }

        public String getPickupAmountEx() {
            return pickupAmountEx;
        }

        public void setPickupAmountEx(String pickupAmountEx) {
            this.pickupAmountEx = pickupAmountEx;
        }

        public List<GiftProducts> getProducts() {
            return products;
        }

        public void setProducts(List<GiftProducts> products) {
            this.products = products;
        }
    }

    /**
     * amount counts units of the named product within a pack, so amount 2 with name Z means two of
     * Z; it stays 0 if never set.
     */
    public static class GiftProducts implements Serializable {
        /**
         * 二级产品个数
         */
        private int amount;
        /**
         * 二级产品名称
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
