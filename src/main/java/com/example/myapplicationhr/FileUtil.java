/*
 * Turns a picture Uri into a file path. File Uris return their path directly, content Uris are
 * looked up in the MediaStore DATA column, and any other scheme gives null.
 */
package com.example.myapplicationhr;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件工具：由图库返回的Uri得到图片的文件路径
 */
public class FileUtil {

    public static String getFilePathByUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = null;
            // A null or empty cursor leaves path null, and the cursor is closed whenever one
            // exists. getColumnIndexOrThrow throws if the provider has no DATA column.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
                cursor.close();
            }
            return path;
        }
        return null;
    }
}
