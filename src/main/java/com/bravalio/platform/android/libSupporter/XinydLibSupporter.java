/*
 * Keeps a process-wide list of database listeners and replays the SDK database's create and
 * upgrade callbacks to each of them, in registration order, on the caller's thread.
 */
package com.bravalio.platform.android.libSupporter;

import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.database.XinydSQLOpenHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lets libraries built on the SDK keep their tables in the SDK's database: they register a
 * listener, and XinydSQLOpenHelper hands them its create and upgrade events.
 */
public class XinydLibSupporter {

    /**
     * The list is copy-on-write, so a registration made during a replay neither throws nor joins
     * that replay. A listener added twice is called twice.
     */
    private static final List<XinydSQLOpenHelper.XinydSQLEventListener> sqlEventListeners =
            new CopyOnWriteArrayList<XinydSQLOpenHelper.XinydSQLEventListener>();

    /**
     * Register before the database is first opened, or the create event is missed.
     */
    public static void registerSQLEventListener(XinydSQLOpenHelper.XinydSQLEventListener listener) {
        sqlEventListeners.add(listener);
    }

    public static void handleDatabaseCreateEvents(SQLiteDatabase db) {
        // If a listener throws, the loop stops and the listeners after it never see the event.
        for (XinydSQLOpenHelper.XinydSQLEventListener listener : sqlEventListeners) {
            listener.onCreate(db);
        }
    }

    public static void handleDatabaseUpgradeEvents(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (XinydSQLOpenHelper.XinydSQLEventListener listener : sqlEventListeners) {
            listener.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
