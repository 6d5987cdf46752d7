// Stand-in for the maker's store server (activation codes, owned items): a licence server, it always refuses.
package com.talsabex.camera.filterstore.utils;

public class StoreServer {
    public static boolean request(String action, String... args) {
        return false;
    }
}
