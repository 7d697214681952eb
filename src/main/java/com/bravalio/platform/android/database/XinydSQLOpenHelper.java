/*
 * Builds and evolves a local SQLite database for user sessions, purchase orders, notification
 * feedback, permission flags and cached content. The Android framework opens the file through this
 * helper. It calls onCreate for a new file, or onUpgrade when the stored schema version is below
 * DATABASE_VERSION. onCreate writes the whole current schema, while onUpgrade adds, step by step,
 * only the tables an older install lacks. Both pass the same database to XinydLibSupporter so it
 * can apply its own schema steps.
 */
package com.bravalio.platform.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalio.platform.android.libSupporter.XinydLibSupporter;

public class XinydSQLOpenHelper extends SQLiteOpenHelper {
    public interface XinydSQLEventListener {
        public void onCreate(SQLiteDatabase db);
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final static String DATABASE_NAME = "xinyoudi.db";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs, so each new
     * table must go both into onCreate and into a new version block in onUpgrade.
     */
    private final static int DATABASE_VERSION = 11;

    public XinydSQLOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is new, so a fresh install at version 11 never passes
     * through onUpgrade; the IF NOT EXISTS guards make each statement harmless if the table is
     * already present.
     */
    public void onCreate(SQLiteDatabase db) {
        // user_id is UNIQUE, so a second row for the same user is rejected unless the insert uses
        // a conflict strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT UNIQUE,"
                + "user_tp_type TEXT,"
                + "user_tp_id TEXT,"
                + "user_tp_data TEXT,"
                + "user_session TEXT,"
                + "user_last_login INTEGER"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS third_party_order("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "order_sn TEXT"
                + ")");

        // order_sn is UNIQUE here and in the two later order tables, so one order number maps to
        // at most one row per table.
        db.execSQL("CREATE TABLE IF NOT EXISTS google_order("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT,"
                + "player_id TEXT,"
                + "order_sn TEXT UNIQUE,"
                + "order_status INTEGER,"
                + "trade_seq TEXT,"
                + "purchase_data TEXT,"
                + "extra TEXT"
                + ")"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS notification_feedback("
                + "feed_back_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type TEXT NOT NULL,"
                + "body TEXT NOT NULL,"
                + "time TEXT NOT NULL)");

        // permission_name is the primary key, so each permission keeps exactly one requested flag.
        db.execSQL("CREATE TABLE IF NOT EXISTS permission_status("
                + "permission_name TEXT NOT NULL PRIMARY KEY,"
                + "is_requested INTEGER NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS google_billing_order("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "user_id TEXT,"
                        + "order_sn TEXT UNIQUE,"
                        + "sku TEXT,"
                        + "price_amount_micros TEXT,"
                        + "price_currency_code TEXT,"
                        + "order_status INTEGER,"
                        + "trade_seq TEXT,"
                        + "purchase_data TEXT,"
                        + "extra TEXT"
                        + ")"
        );
        // This table has no key or uniqueness constraint, so the same game_id can be stored more
        // than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS html_game_note("
                        + "game_id TEXT NOT NULL, version TEXT NOT NULL)"
        );
        // The library hook runs after the seven tables above exist and before the three below are
        // created, so it can only rely on the earlier ones.
        XinydLibSupporter.handleDatabaseCreateEvents(db);

        db.execSQL("CREATE TABLE IF NOT EXISTS google_order_new("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "user_id TEXT,"
                        + "order_sn TEXT UNIQUE,"
                        + "player_id TEXT,"
                        + "sku TEXT,"
                        + "price_amount_micros TEXT,"
                        + "price_currency_code TEXT,"
                        + "order_status INTEGER,"
                        + "trade_seq TEXT,"
                        + "purchase_data TEXT,"
                        + "extra TEXT"
                        + ")"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS pub_sub_data("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "data_id TEXT UNIQUE,"
                        + "mode INTEGER,"
                        + "pub_sub_data TEXT"
                        + ")"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS qa_repository("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "qa_id INTEGER UNIQUE,"
                        + "lang TEXT,"
                        + "quesiton TEXT"
                        + ")"
        );
    }

    /**
     * Each block fires when the old version is at or below its step and the new one is above it,
     * so several steps can run in one call. Upgrading from 6 to 11 skips the first block (6 > 1)
     * and runs the html_game_note and version-10 blocks, while 1 to 11 runs all three.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 1 && newVersion > 1) {
            // A failed create is swallowed here, so the later blocks and the library hook still
            // run.
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS google_billing_order("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "user_id TEXT,"
                                + "order_sn TEXT UNIQUE,"
                                + "sku TEXT,"
                                + "price_amount_micros TEXT,"
                                + "price_currency_code TEXT,"
                                + "order_status INTEGER,"
                                + "trade_seq TEXT,"
                                + "purchase_data TEXT,"
                                + "extra TEXT"
                                + ")"
                );
            } catch (Exception e) {
            }
        }
        if (oldVersion <= 6 && newVersion > 6) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS html_game_note("
                                + "game_id TEXT NOT NULL, version TEXT NOT NULL)"
                );
            } catch (Exception e) {
            }
        }
        // The three statements share one try, so if google_order_new fails, pub_sub_data and
        // qa_repository are not created in this call.
        if (oldVersion <= 10 && newVersion > 10) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS google_order_new("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "user_id TEXT,"
                                + "order_sn TEXT UNIQUE,"
                                + "player_id TEXT,"
                                + "sku TEXT,"
                                + "price_amount_micros TEXT,"
                                + "price_currency_code TEXT,"
                                + "order_status INTEGER,"
                                + "trade_seq TEXT,"
                                + "purchase_data TEXT,"
                                + "extra TEXT"
                                + ")"
                );
                db.execSQL("CREATE TABLE IF NOT EXISTS pub_sub_data("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "data_id TEXT UNIQUE,"
                                + "mode INTEGER,"
                                + "pub_sub_data TEXT"
                                + ")"
                );
                db.execSQL("CREATE TABLE IF NOT EXISTS qa_repository("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "qa_id INTEGER UNIQUE,"
                                + "lang TEXT,"
                                + "quesiton TEXT"
                                + ")"
                );
            } catch (Exception e) {
            }
        }

        // Called on every upgrade, after the local tables, with the original version numbers so
        // the library can choose its own steps.
        XinydLibSupporter.handleDatabaseUpgradeEvents(db, oldVersion, newVersion);
    }
}
