package com.java.game.util;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import org.cocos2dx.javascript.AppActivity;

public class SaveImgModule {

    /**
     * Copies the image file at path into Pictures/folderName on external storage and has the
     * media store index it. A file that cannot be read is logged, and nothing is written.
     */
    public static void SaveImg(String path, String folderName) {
        File source = new File(path);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        File target = new File(folder, source.getName());
        try (InputStream in = new FileInputStream(source)) {
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            Log.e("SaveImg", "cannot save " + path, e);
            return;
        }
        MediaScannerConnection.scanFile(AppActivity.instance, new String[] {target.getAbsolutePath()},
                new String[] {URLConnection.guessContentTypeFromName(target.getName())}, null);
    }
}
