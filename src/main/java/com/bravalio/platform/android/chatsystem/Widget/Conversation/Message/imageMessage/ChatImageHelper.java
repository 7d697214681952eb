/*
 * Builds and queues outgoing image messages, and loads sent images back from app storage.
 * sendImage allows at most one send per current channel every 2000 ms. It stores the image path
 * relative to the Pictures directory and passes an IMAGE_MESSAGE ChatMessage to
 * ChatMessageUtils.sendTempMessage. getChatImage resolves such a relative path against the
 * activity's external Pictures directory and decodes the file. It keeps the result in a static map
 * of soft references, so later lookups reuse the bitmap until the garbage collector clears it.
 */
package com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.Channel.ChatChannel;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Model.Message.ImageMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatResourceUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTabUtils;
import com.bravalio.platform.android.chatsystem.Utils.ChatTranslation;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ChatImageHelper {
    /**
     * Keyed by the relative local URL. A cleared SoftReference makes get() return null, and the
     * file is then decoded again; such entries remain in the map.
     */
    private static HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<>();

    public static void sendImage(int width,int height, String savePath){

        ChatChannel curChannel = ChatTabUtils.getCurChannel();
        long curTime = System.currentTimeMillis();
        // Example: a send at 10,000 ms after one at 8,500 ms is 1,500 ms apart and is refused with
        // the SEND_TIME_LIMIT tip. lastSendTime changes only when a send goes through, so a
        // refused attempt does not extend the wait.
        if(curTime - curChannel.lastSendTime < 2000){
            ChatSystem.showTipView(ChatTranslation.getMessage("SEND_TIME_LIMIT"));
            return;
        }
        curChannel.lastSendTime = curTime;



        ChatMessage cMsg = new ChatMessage();
        ImageMessage iMsg = new ImageMessage();
        iMsg.setHeight(height);
        iMsg.setWidth(width);
        iMsg.setEmoticon(false);

        // Keeps only the part after "/Pictures/": 9 characters plus the slash, hence +10. For
        // example ".../Pictures/chat/a.jpg" becomes "chat/a.jpg". savePath must contain "/Pictures"
        // followed by a separator.
        int indexPath = savePath.indexOf("/Pictures");
        String localUrl = savePath.substring(indexPath+10);
        iMsg.setLocalURL(localUrl);
        cMsg.setChatContent("[" + ChatTranslation.getMessage("IMAGE_MESSAGE") + "]");

        cMsg.setImageMessage(iMsg);
        cMsg.setChatType(ChatMessage.IMAGE_MESSAGE);
        cMsg.setChannelId(ChatTabUtils.getCurChannelId());
        cMsg.setChatProfile(ChatResourceUtils.getCurProfile());
        // The timestamp is in seconds, taken from the same millisecond time used for the throttle.
        cMsg.setTimeStamp(curChannel.lastSendTime / 1000);
        ChatMessageUtils.sendTempMessage(cMsg);
    }


    /**
     * Returns null when the file is missing, cannot be decoded, or reading throws; only non-null
     * bitmaps are cached.
     */
    public static Bitmap getChatImage(String localURL, int width, int height){
        Bitmap bitmap = null;

        //先去缓存里找找
        SoftReference<Bitmap> sBitmap = mCache.get(localURL);
        if(null != sBitmap) bitmap = sBitmap.get();
        if (bitmap != null) return bitmap;

        //从本地找
        Activity app = Constant.activity;
        // Reads the static Constant.activity, which must be set before the first cache miss.
        // localURL is appended to this app-specific Pictures directory, so only paths saved under
        // it resolve.
        String filePath = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        try{
            filePath = filePath + "/" + localURL;
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(filePath);
                bitmap = BitmapFactory.decodeStream(fis);
                // If decoding throws, close is skipped and the catch returns null.
                fis.close();

                if(bitmap != null){
                    //添加到缓存
                    mCache.put(localURL, new SoftReference<>(bitmap));
                    return bitmap;
                }
                else {
                    return null;
                }
            }
            else {
                return null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
