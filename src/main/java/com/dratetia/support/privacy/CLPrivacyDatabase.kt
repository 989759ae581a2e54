/*
 * SQLite helper for the "clprivacy" database. It holds one agreement table that maps a unique text
 * key to an integer state. get builds a single shared instance from the application context, so
 * the helper never keeps the passed Activity or other context.
 */
package com.dratetia.support.privacy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class CLPrivacyDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, VERSION) {

    companion object {
        const val DB_NAME = "clprivacy"
        private const val VERSION = 1
        private var dbInstance: CLPrivacyDatabase? = null

        fun get(context: Context): CLPrivacyDatabase {
            if (dbInstance == null) {
                dbInstance = CLPrivacyDatabase(context.applicationContext)
            }
            return dbInstance!!
        }

    }

    override fun onCreate(db: SQLiteDatabase) {
        // Runs only when the database file does not yet exist. The UNIQUE constraint makes a
        // second row with the same agreement_key fail unless the insert handles conflicts.
        db.execSQL("""
            CREATE TABLE 'agreement'(
            'id' INTEGER PRIMARY KEY AUTOINCREMENT,
            'agreement_key' TEXT NOT NULL UNIQUE,
            'agreement_state' INTEGER NOT NULL
            )
        """)
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
