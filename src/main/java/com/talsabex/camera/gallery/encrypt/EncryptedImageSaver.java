/*
 * Writes a bitmap as JPEG bytes passed through crypt, and writes a plain copy of such a file back
 * out into the temp folder. Both directions share crypt and the private write helper. A file
 * written by saveEncrypted is read back by running crypt over its bytes again, either here in
 * decryptToFile or in ImageUtils.decodePrivateBitmap.
 */
package com.talsabex.camera.gallery.encrypt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talsabex.camera.image.ImageUtils;
import com.talsabex.camera.storage.SaveFileUtils;
import com.talsabex.camera.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// A private image is its JPEG bytes XORed with a fixed key; the same call turns it back.
public class EncryptedImageSaver {
    private static final byte[] KEY = { 0x56, 0x12, 0x1d, 0x14, 0x37, 0x08, 0x20, 0x1F };

    /**
     * Works in place: the caller's array is changed and returned. Byte i is XORed with KEY[i %
     * KEY.length], so the key repeats every KEY.length bytes. An empty array comes back unchanged.
     */
    public static byte[] crypt(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= KEY[i % KEY.length];
        }
        return data;
    }

    /**
     * activity is not used here. On success the callback gets the file uri as both arguments. If
     * the write fails, false is returned and the callback is not called.
     */
    public static boolean saveEncrypted(Activity activity, Bitmap bitmap, int quality, String dir, String name, boolean fileNameNeeded, EncryptSaveCallback callback) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        File file = new File(dir, fileNameNeeded ? FileUtils.buildFileName(name) : name);
        if (!write(crypt(bytes.toByteArray()), file)) {
            return false;
        }
        Uri uri = Uri.fromFile(file);
        callback.onSaved(uri, uri);
        return true;
    }

    // a plain copy of a private image in the temp folder, or null
    public static File decryptToFile(Activity activity, Uri uri, boolean fileNameNeeded) {
        try {
            String path = ImageUtils.getPrivatePath(activity, uri);
            // The copy is named after the private file's last path segment plus .jpg, so repeated
            // calls for the same image overwrite one temp file.
            File file = new File(SaveFileUtils.getTempDir(activity), new File(path).getName() + ".jpg");
            return write(crypt(ImageUtils.readBytes(path)), file) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean write(byte[] data, File file) {
        try {
            // The stream is closed in finally even when write throws, and a failure to open, write
            // or close comes back as false.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
