/*
 * Static fields shared across the SDK: the host activity, game and player ids, language, versions,
 * device details and the signed-in User. Nothing here synchronizes access.
 */
package com.bravalio.platform.android;

import android.app.Activity;

/**
 * SDK-wide state. The host sets these values before the chat starts.
 */
public class Constant {
    /**
     * Null unless the host assigns it; Xinyd starts the album picker on this activity.
     */
    public static Activity activity;
    /**
     * 0 until the host sets it.
     */
    public static int gameID;
    /** Never null: views compare it with "ar_SA" and "de_DE". */
    public static String language = "";
    public static String platformURL = "";
    public static String appVersion = "";
    public static String deviceCreateTime = "";
    public static String currentPlayerID = "";
    public static String platformID = "";
    public static String deviceID = "";
    /**
     * Null unless assigned.
     */
    public static User currentUser;

    /** The signed-in account. */
    public static class User {
        /**
         * Both values are set once in the constructor, and User has no setters.
         */
        private final String userID;
        private final String userCreateTime;

        public User(String userID, String userCreateTime) {
            this.userID = userID;
            this.userCreateTime = userCreateTime;
        }

        public String getUserID() {
            return userID;
        }

        public String getUserCreateTime() {
            return userCreateTime;
        }
    }
}
