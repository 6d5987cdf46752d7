/*
 * A single-method callback that receives two URIs, named file and uri.
 */
package com.talsabex.camera.gallery.encrypt;

import android.net.Uri;

public interface EncryptSaveCallback {
    void onSaved(Uri file, Uri uri);
}
