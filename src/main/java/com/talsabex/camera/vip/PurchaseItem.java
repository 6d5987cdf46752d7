/*
 * Holds a product SKU and its price as strings; the constructor sets both once and the getters
 * return them unchanged.
 */
package com.talsabex.camera.vip;

public class PurchaseItem {
    private final String sku;
    private final String price;

    public PurchaseItem(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
