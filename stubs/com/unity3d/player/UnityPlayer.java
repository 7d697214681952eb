package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's host class, which the Unity engine provides at run time. It does no
 * engine work: it prints each message the SDK sends and keeps them in order, so the host example
 * and the tests can read what reached "Unity".
 */
public class UnityPlayer {
    /** Each call as {object, method, message}, oldest first. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{object, method, message});
        }
        System.out.println("UnitySendMessage " + object + "." + method + " " + message);
    }
}
