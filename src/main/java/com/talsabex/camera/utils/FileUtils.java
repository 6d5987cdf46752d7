package com.talsabex.camera.utils;

import com.talsabex.camera.storage.SaveFileUtils;

import java.io.File;

public class FileUtils {

    // true for a picture this app saved before: it needs a name of its own and no second watermark
    public static boolean isFileNameNeeded(String path) {
        return path != null && new File(SaveFileUtils.getSaveDir()).equals(new File(path).getParentFile());
    }

    // the name, or name_1, name_2... when it is taken in the save folder
    public static String buildFileName(String name) {
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        String result = name;
        for (int i = 1; new File(SaveFileUtils.getSaveDir(), result).exists(); i++) {
            result = base + "_" + i + ext;
        }
        return result;
    }
}
