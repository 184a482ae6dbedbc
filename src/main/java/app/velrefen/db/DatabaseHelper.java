package app.velrefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database. The tables named by the tbl_* strings are created and seeded by
 * DbSetup.seedDatabase, which creates each one only when it cannot be queried, so nothing is
 * created here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name of the database in the app's database folder.
     */
    static final String DB_NAME = "velrefen.db";
    // DbSetup stamps the database with version 2 after creating a table
    static final int DB_VERSION = 2;

    /**
     * A new file gets onCreate, which creates nothing; the tables then come from DbSetup. On a
     * file already stamped 2, neither onCreate nor onUpgrade runs.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tables come from DbSetup.seedDatabase, which seeds them in the same step
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 2 is the only schema
    }
}
