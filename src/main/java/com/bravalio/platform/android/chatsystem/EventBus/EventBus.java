/*
 * Routes int message codes to listeners: registerListener adds a listener to the list for a code,
 * postMessage calls that list with a JSONObject, and unRegisterListener or clear remove entries.
 * The map is static, so every EventBus instance shares the same registrations, not just the one
 * from getDefault.
 */
package com.bravalio.platform.android.chatsystem.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventBus {
    private static EventBus mEventBus;
    private static Map<Integer, ArrayList<EventListener>> mListenersMap = new HashMap<>();

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static EventBus getDefault(){
        if(mEventBus == null){
            mEventBus  = new EventBus();
        }
        return mEventBus;
    }

    public EventBus(){

    }

    public void registerListener(int msgCode, EventListener listener){
       ArrayList<EventListener> listeners = mListenersMap.get(msgCode);
       if(listeners == null){
           ArrayList<EventListener> temp = new ArrayList<>();
           temp.add(listener);
           mListenersMap.put(msgCode,temp);
       }else{
           // Removing before adding keeps one entry per listener, so registering it again moves it
           // to the end of the call order.
           listeners.remove(listener);
           listeners.add(listener);
           mListenersMap.put(msgCode,listeners);
       }
    }

    public void unRegisterListener(int msgCode, EventListener listener){
        ArrayList<EventListener> listeners = mListenersMap.get(msgCode);
        if(listeners != null){
            // An unknown code or listener is ignored, and an emptied list stays in the map.
            listeners.remove(listener);
        }
    }

    /**
     * Listeners run in list order on the calling thread. An unregistered code does nothing. A
     * listener may register or unregister during the post; the change counts from the next post.
     */
    public void postMessage(int msgCode, JSONObject data){
        ArrayList<EventListener> listeners = mListenersMap.get(msgCode);
        if(listeners != null){
            for(EventListener listener : new ArrayList<>(listeners)){
                listener.onMessage(data);
            }
        }
    }

    /**
     * Drops every code's list, so listeners must register again to receive any later post.
     */
    public void clear(){
        mListenersMap.clear();
    }

    public interface EventListener{
         void onMessage(JSONObject data);
    }
}
