package com.talsabex.camera.vip;

public class SkuResolver {
    public static final String NORMAL = "com.talsabex.camera.combo.normal";
    public static final String SALE = "com.talsabex.camera.combo.sale";
    public static final String ADS = "com.talsabex.camera.combo.ads";
    public static final String FILTER = "com.talsabex.camera.combo.filter";
    // Google Play's reserved product for test purchases.
    public static final String TEST = "android.test.purchased";

    // Any other type, -1 included, is the VIP combo. Every SKU is the same for all accounts.
    public static String resolve(int buyType, boolean sale, String account) {
        switch (buyType) {
            case VipMainActivity.TYPE_BUY_ADS_FLAG:
                return ADS;
            case VipMainActivity.TYPE_BUY_FILTER_FLAG:
                return FILTER;
            case VipMainActivity.TYPE_BUY_TEST_FLAG:
                return TEST;
            default:
                return sale ? SALE : NORMAL;
        }
    }
}
