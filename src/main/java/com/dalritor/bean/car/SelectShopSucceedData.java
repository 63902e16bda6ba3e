/*
 * One lazily created instance lives for the process, and its public list is shared by everyone who
 * calls getInstance. The list is never emptied on its own, so a new send must call clearList
 * before adding items, or earlier dealers stay listed.
 */
package com.dalritor.bean.car;

import java.util.ArrayList;
import java.util.List;

/**
 * The dealers a car was just sent to (name and logo), shared through one instance from the sell
 * form to SellSucceedActivity.
 */
public class SelectShopSucceedData {

    private static SelectShopSucceedData instance;

    public List<ShopSucceedItem> shopSucceed = new ArrayList<ShopSucceedItem>();

    public static synchronized SelectShopSucceedData getInstance() {
        if (instance == null) {
            instance = new SelectShopSucceedData();
        }
        return instance;
    }

    public void clearList() {
        shopSucceed.clear();
    }

    /**
     * A new item for the dealer; the caller adds it to shopSucceed.
     */
    public ShopSucceedItem setShopAttribute(String company_name, String logo) {
        // ShopSucceedItem has no setters; only this outer class can fill its private fields.
        ShopSucceedItem item = new ShopSucceedItem();
        item.shopName = company_name;
        item.shopUrl = logo;
        return item;
    }

    public static class ShopSucceedItem {
        private String shopName;
        private String shopUrl;

        public String getShopName() {
            return shopName;
        }

        public String getShopUrl() {
            return shopUrl;
        }
    }
}
