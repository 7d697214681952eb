/*
 * Splits the chat's album image pick into two halves. getImageFromAlbum stores the listener and
 * starts ACTION_PICK. onActivityResult, called by the host, takes the listener back, copies the
 * picked content into app storage and reads only its bounds. selectChatImageListener is the one
 * state the halves share. It is cleared before any callback, so a listener is called at most once,
 * and a second pick replaces a pending one.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SDK entry points that need the host activity. The host activity must forward its
 * onActivityResult to {@link #onActivityResult(int, int, Intent)}.
 */
public class Xinyd {
    /** Request code of the album picker started by getImageFromAlbum. */
    public static final int REQUEST_CODE_SELECT_CHAT_IMAGE = 7301;

    /**
     * Set only while a pick is pending; null otherwise.
     */
    private static XinydInterface.onSelectChatImageListener selectChatImageListener;

    /**
     * Opens the system image picker on Constant.activity. The picked image is copied to
     * getExternalFilesDir(DIRECTORY_PICTURES)/chat/, then listener.onSuccess(width, height, path);
     * listener.onFailed() when nothing was picked or the image can't be read.
     */
    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
        selectChatImageListener = listener;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            // This throws when Constant.activity is null or no app handles ACTION_PICK, and both
            // cases end in onFailed.
            Constant.activity.startActivityForResult(intent, REQUEST_CODE_SELECT_CHAT_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared so that a late result for this request is ignored.
            selectChatImageListener = null;
            listener.onFailed();
        }
    }

    /**
     * The host activity calls this from its own onActivityResult with the same arguments.
     * Results of other request codes are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SELECT_CHAT_IMAGE || selectChatImageListener == null) {
            return;
        }
        XinydInterface.onSelectChatImageListener listener = selectChatImageListener;
        // Cleared before any callback, so a listener that starts another pick from its callback
        // isn't wiped out afterwards.
        selectChatImageListener = null;
        Uri uri = data == null ? null : data.getData();
        // A cancelled pick or a result without a URI ends here.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            listener.onFailed();
            return;
        }
        Activity activity = Constant.activity;
        File saved = null;
        try {
            // The extension comes from the content's MIME type, so image/png gives png; a missing
            // or unknown type falls back to jpg.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                    activity.getContentResolver().getType(uri));
            File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "chat");
            dir.mkdirs();
            // The name is the current time in milliseconds, so each pick normally gets a new file.
            saved = new File(dir, System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
            // Any failure while copying is caught below and turns saved into null.
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(saved);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            saved = null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read, so no pixels are decoded into memory.
        options.inJustDecodeBounds = true;
        if (saved != null) {
            try {
                InputStream in = new FileInputStream(saved);
                BitmapFactory.decodeStream(in, null, options);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Zero or negative bounds mean the file could not be decoded as an image, so it is deleted
        // and the listener fails.
        if (saved == null || options.outWidth <= 0 || options.outHeight <= 0) {
            if (saved != null) saved.delete();
            listener.onFailed();
            return;
        }
        listener.onSuccess(options.outWidth, options.outHeight, saved.getAbsolutePath());
    }
}
