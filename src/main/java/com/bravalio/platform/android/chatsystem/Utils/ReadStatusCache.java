/*
 * Batches read chat ids for one channel and reports them to Unity as an updateReadStatus call
 * carrying channel_id and chat_ids. Each add restarts a 300 ms debounce, so the call goes out once
 * adds stop arriving. Switching to another channel sends the pending batch at once. The cache is
 * cleared after every send.
 */
package com.bravalio.platform.android.chatsystem.Utils;

import android.os.Handler;
import android.os.Looper;

import com.bravalio.platform.android.chatsystem.ChatSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadStatusCache {
    public static class Debounce
    {
        private Handler mHandler;
        private long    mInterval;

        public Debounce(long interval)
        {
            // Binds to the looper of the thread that builds it, so the cache must be created on a
            // thread with a looper, and delayed runnables run there.
            mHandler = new Handler(Looper.myLooper());
            mInterval = interval;
        }

        public void attempt(Runnable runnable)
        {
            // Dropping every pending post means only the latest runnable fires, mInterval ms after
            // the last attempt.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(runnable, mInterval);
        }

        public void clear()
        {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private long channelId = -1;
    private ArrayList<Long> chatIds = new ArrayList<>();
    private Debounce debounce = new Debounce(300);

    public void setChannelId(long _channelId) {
        // -1 marks an empty cache, so only a change from a set channel to a different one flushes.
        if (channelId!=-1 && channelId!=_channelId){
            debounce.clear();
            ChatSystem.nativeCallUnity("updateReadStatus", this.getParams());
            this.clear();
        }
        channelId = _channelId;
    }

    public void addChatId(long _channelId, long _chatId) {
        setChannelId(_channelId);
        chatIds.add(_chatId);

        debounce.attempt(new Runnable() {
            @Override
            public void run() {
                ChatSystem.nativeCallUnity("updateReadStatus", getParams());
                clear();
            }
        });
    }

    public void addChatIds(long _channelId, ArrayList<Long> _chatIds) {
        setChannelId(_channelId);
        chatIds.addAll(_chatIds);
        debounce.attempt(new Runnable() {
            @Override
            public void run() {
                ChatSystem.nativeCallUnity("updateReadStatus", getParams());
                clear();
            }
        });
    }

    public void clear() {
        channelId = -1L;
        chatIds.clear();
    }

    public JSONObject getParams() {
        JSONObject result = new JSONObject();

        try {
            result.put("channel_id", this.channelId);
            result.put("chat_ids", new JSONArray(this.chatIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
