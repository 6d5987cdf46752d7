// Stand-in for the Google Play billing service: answers unpaid (nothing owned, no prices, a purchase fails).
package com.talsabex.camera.vip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingService {
    private static boolean available = true;
    private static boolean paid;
    private static final Map<String, String> prices = new HashMap<>();
    private static final List<String> owned = new ArrayList<>();

    public static boolean connect() {
        return available;
    }

    public static String getPrice(String sku) {
        return prices.get(sku);
    }

    public static List<String> getPurchases(boolean subs) {
        return new ArrayList<>(owned);
    }

    public static boolean buy(String sku) {
        if (paid) {
            owned.add(sku);
        }
        return paid;
    }

    // For tests only.
    public static void setAvailable(boolean on) {
        available = on;
    }

    public static void setPrice(String sku, String price) {
        prices.put(sku, price);
    }

    public static void setPaid(boolean on) {
        paid = on;
    }

    public static void setOwned(String sku) {
        owned.add(sku);
    }

    public static void reset() {
        available = true;
        paid = false;
        prices.clear();
        owned.clear();
    }
}
