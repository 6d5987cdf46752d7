/*
 * Holds one process-wide sale flag; volatile makes each write visible to readers on any thread.
 */
package com.talsabex.camera.vip;

public class SaleConfig {
    private static volatile boolean sale;

    public static void setSale(boolean on) {
        sale = on;
    }

    public static boolean isSale() {
        return sale;
    }
}
