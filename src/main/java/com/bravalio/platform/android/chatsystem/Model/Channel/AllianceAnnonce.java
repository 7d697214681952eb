/*
 * Holds an announcement's title, content and author, which are fixed once parseFromJSON fills
 * them, plus a translation that only setTranslation changes. Every field starts as an empty
 * string, so no getter returns null.
 */
package com.bravalio.platform.android.chatsystem.Model.Channel;

import org.json.JSONObject;

/**
 * The alliance announcement shown on the alliance channel's card. The translation arrives later,
 * through setAllianceAnnonceTranslation, and stays "" until then.
 */
public class AllianceAnnonce {
    private String title = "";
    private String content = "";
    private String author = "";
    private String translation = "";

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * Null is stored as "", so getTranslation never returns null.
     */
    public void setTranslation(String translation) {
        this.translation = translation == null ? "" : translation;
    }

    /**
     * Missing keys give "". Returns null if anything throws, a null argument included.
     */
    public static AllianceAnnonce parseFromJSON(JSONObject json) {
        try {
            AllianceAnnonce annonce = new AllianceAnnonce();
            // optString with a fallback doesn't throw on a missing key, so only a null json
            // reaches the catch.
            annonce.title = json.optString("title", "");
            annonce.content = json.optString("content", "");
            annonce.author = json.optString("author", "");
            return annonce;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
