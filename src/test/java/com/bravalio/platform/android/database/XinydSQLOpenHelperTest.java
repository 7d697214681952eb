/*
 * Opens the app database through XinydSQLOpenHelper and checks the tables and schema version it
 * ends up with, both for a fresh file and for a version-1 file. A listener registered in setUp
 * records every create or upgrade callback the helper passes on, so each test can assert which
 * path ran.
 */
package com.bravalio.platform.android.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.libSupporter.XinydLibSupporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class XinydSQLOpenHelperTest {
    private final List<String> events = new ArrayList<String>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test builds a new anonymous listener that records into its own events list.
        XinydLibSupporter.registerSQLEventListener(new XinydSQLOpenHelper.XinydSQLEventListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                events.add("create");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                events.add("upgrade " + oldVersion + "->" + newVersion);
            }
        });
    }

    /**
     * A TreeSet sorts the names, so the string is the same whatever order sqlite_master returns
     * them in. SQLite's own sqlite_ tables and Android's android_metadata are left out.
     */
    private static String tables(SQLiteDatabase db) {
        TreeSet<String> names = new TreeSet<String>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
                new String[]{"table", "sqlite_%"})) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        names.remove("android_metadata");
        return names.toString();
    }

    @Test
    public void newDatabaseGetsEveryTable() {
        SQLiteDatabase db = new XinydSQLOpenHelper(context).getWritableDatabase();
        assertEquals("[google_billing_order, google_order, google_order_new, html_game_note, notification_feedback, "
                + "permission_status, pub_sub_data, qa_repository, third_party_order, user_info]", tables(db));
        assertEquals(11, db.getVersion());
        // A fresh file runs only the create path.
        assertEquals("[create]", events.toString());
        db.close();
    }

    @Test
    public void versionOneFileGetsTheUpgradeTables() {
        // Writes a version-1 file by hand at "xinyoudi.db", with just user_info and one row,
        // before the helper first opens it.
        File file = context.getDatabasePath("xinyoudi.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE user_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT UNIQUE)");
        old.execSQL("INSERT INTO user_info(user_id) VALUES (?)", new Object[]{"u1"});
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new XinydSQLOpenHelper(context).getWritableDatabase();
        // Upgrading from version 1 yields six tables; google_order, notification_feedback,
        // permission_status and third_party_order, all made on a fresh create, are absent.
        assertEquals("[google_billing_order, google_order_new, html_game_note, pub_sub_data, qa_repository, user_info]",
                tables(db));
        assertEquals(11, db.getVersion());
        // Jumping from 1 to 11 gives a single upgrade callback and no create.
        assertEquals("[upgrade 1->11]", events.toString());
        try (Cursor cursor = db.rawQuery("SELECT user_id FROM user_info", null)) {
            // The row written before the upgrade is still there.
            assertEquals(1, cursor.getCount());
        }
        db.close();
    }
}
