/*
 * Creates the app's four SQLite tables when they are absent and fills them with example
 * measurement groups, definitions, daily rows and values. It also supplies Base64 string helpers
 * and a routine that stores the external files folder path in shared preferences. seedDatabase
 * first makes sure that path is recorded, then handles the group, definition, row and value tables
 * in that order. Each table is probed with a one-row query and is created and filled only when the
 * probe throws. Row ids returned by earlier inserts are held in locals and become the link columns
 * of later rows, so the order of the blocks must be kept.
 */
package app.velrefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import gmin.app.velrefen.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import util.SeedGuard;

/**
 * An instance has no fields. The Base64 helpers and saveAppFilesDir are static and need no object.
 * seedDatabase and getFloatResource are instance methods, so seeding needs an object, but any
 * instance behaves the same.
 */
public class DbSetup {

    /**
     * The context is not stored. seedDatabase takes its own context argument, so the value passed
     * here has no effect on what gets seeded.
     */
    public DbSetup(Context context)
    {
    }

    /**
     * Reverses encodeBase64: the Base64 text is decoded to bytes, and the bytes become a String in
     * the platform default charset, the same charset encodeBase64 uses with getBytes, so text
     * survives a round trip; for example "YWJj" gives "abc". Malformed Base64 makes Base64.decode
     * throw IllegalArgumentException to the caller, and a null input throws NullPointerException
     * at getBytes.
     */
    public static String decodeBase64( String input )
    {
        String ret = "";
        byte[] ret_arr = Base64.decode( input.getBytes(), Base64.NO_WRAP );
        ret =  new String (ret_arr);
        return ret;
    }

    // parses a float from a string resource, 0 if it is no number
    private float getFloatResource( Context context, int resId )
    {
        float ret = 0.0f;
        // The catch takes any exception. NumberFormatException comes from text that is not a Java
        // float literal, such as "5,5" with a comma, and Resources.NotFoundException from an
        // unknown id; both leave the 0 set above. Text such as "5.5", or " 5.5 " with surrounding
        // spaces, parses to 5.5. The value block of seedDatabase feeds every norm resource through
        // here, so a bad resource turns into a 0 norm and a 0..0 bar range.
        try {
            ret = Float.parseFloat( context.getString(resId) );
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * Encodes the platform-default bytes of the string with NO_WRAP, so the Base64 result is a
     * single line with no newline at the end; "abc" gives "YWJj". decodeBase64 turns the result
     * back into the same text. A null input throws NullPointerException at getBytes.
     */
    public static String encodeBase64( String input ) {
        String ret = "";
        ret = Base64.encodeToString( input.getBytes(),Base64.NO_WRAP );
        return ret;
    }


    /**
     * Records the app files path under the shPref_appFilesDir key in the private preferences named
     * after the package, without creating the folder. seedDatabase builds the same path and stores
     * it only while the key is still empty, whereas this method overwrites the stored value on
     * every call.
     */
    public static void saveAppFilesDir( Context context ) {

        // Index 0 of getExternalFilesDirs is the primary external storage location. The path is
        // that directory, a separator and the appSafSubDirName_prefix string: a files directory
        // ending in /files and a prefix "data" give a path ending in /files/data.
        String appFilesDir = ContextCompat.getExternalFilesDirs(context, null)[0] + File.separator + context.getString(R.string.appSafSubDirName_prefix);
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(context.getString(R.string.shPref_appFilesDir), appFilesDir);
        // commit writes to disk before returning, so code that runs right after this call reads
        // the new path. The boolean success result of commit is not checked.
        editor.commit();

    }

    /**
     * Builds each missing table and fills it with sample data, and leaves a table untouched once
     * it answers the probe query, even when that table has no rows. Ids from the group, definition
     * and row inserts stay in locals and are reused by the later blocks of this same call. db_pass
     * is not read. No transaction is opened, and insertOrThrow throws SQLException on a failed
     * insert, so such a failure ends the method while the rows inserted before it stay in the
     * database.
     */
    public void seedDatabase(Context context, String db_pass )
    {
        ContentValues cValues;
        long newRowId;
        Resources res;
        String tblName;
        res = context.getResources();
        String table_name;
        String create_table;
        // Probe arguments shared by all four existence checks. Only _ID is selected, the empty
        // where, group, having and order strings add no clauses, and the limit of "1" caps the
        // probe at one row, so its cost does not grow with the table size.
        String[] mColumns = new String[] {BaseColumns._ID};
        String mWhereClause="";
        String[] mWhereArgs = new String[] {};
        String mGroupBy="";
        String mHaving="";
        String mOrderBy="";
        String mLimit="1";
        // One helper serves every probe, creation, insert and update below. The value block also
        // passes it to MeasDefDao.updateMeasdef along with each definition id.
        DatabaseHelper db =  new DatabaseHelper(context);
        SQLiteDatabase dbh;
        // Holds the result of the latest probe and is reused for all four tables: true means the
        // table answered the query and is left alone, false means it is created and seeded.
        boolean tbl_test=false;

        // Group ids, assigned only when the group table is created in this call and 0 otherwise.
        // They are written as the group link of the definitions and of the dated rows further
        // down.
        long  group_id_bsp=0;
        long  group_id_blood=0;
        long  group_id_aquarium=0;
        long  group_id_plant=0;

        // Definition ids, one per seeded measure. They stay 0 unless the definition table is
        // created in this call. The value block uses them twice: as the target row of
        // MeasDefDao.updateMeasdef for the bar ranges, and as the measdef link of every sample
        // value.
        long  id_aqua_waterPh=0;
        long  id_aqua_waterSalt=0;
        long  id_aqua_light=0;
        long  id_aqua_lightUV=0;
        long  id_plant_size=0;
        long  id_plant_water_groundPh=0;
        long  id_plant_light=0;
        long  id_plant_lightUV=0;
        long  id_bsp_SG=0;
        long  id_bsp_pS=0;
        long  id_bsp_pD=0;
        long  id_bsp_pP=0;
        long  id_blood_WBC=0;
        long  id_blood_RBC=0;
        long  id_blood_HGB=0;
        long  id_blood_HCT=0;
        long  id_blood_MCV=0;
        long  id_blood_MCH=0;
        long  id_blood_MCHC=0;
        long  id_blood_LYM=0;
        long  id_blood_MONO=0;
        long  id_blood_PLT=0;
        long  id_blood_RDW=0;
        long  id_blood_HDW=0;
        long  id_blood_CH=0;
        long  id_blood_CHCM=0;
        long  id_blood_MPV=0;
        long  id_blood_PCT=0;
        long  id_blood_PDW=0;
        long  id_blood_GLU=0;
        long  id_blood_FE=0;
        long  id_blood_B12=0;
        long  id_blood_NEUTROPHILE=0;
        long  id_blood_EOSINOPHILE=0;
        long  id_blood_BASOPHILE=0;

        // One slot per seeded day and group. Index r holds the row id of the day r+1 days back,
        // and the value loop reads the same index for every measure of a group, so these sizes
        // must stay equal to the 25 steps of the row loops and of the value loop.
        long id_bsp_mrow[] =new long[25];
        long id_blood_mrow[] =new long[25];
        long id_aqua_mrow[] =new long[25];
        long id_plant_mrow[] =new long[25];


        // be-sure APP DIR on DEVICE exists (to save DB-content in APP DIR)
        SharedPreferences sharedPref_before;
        sharedPref_before = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A missing or empty preference means the folder path has not been recorded yet. Only then
        // is the folder made and the path stored, so later calls skip this file system work
        // entirely.
        if ( sharedPref_before.getString(context.getString(R.string.shPref_appFilesDir), "").isEmpty() )
        {
            new SeedGuard();
            // Same path expression as in saveAppFilesDir, so both methods store an identical value
            // under the same preference key.
            String appFilesDir =  ContextCompat.getExternalFilesDirs(context, null)[0] + File.separator + context.getString(R.string.appSafSubDirName_prefix);
            File folder = new File( appFilesDir);
            boolean exists = folder.isDirectory();
            // mkdirs runs only when the path is not a directory yet, and it also creates missing
            // parent folders. Its false result is not checked, so the path is stored below whether
            // or not the folder now exists.
            if (exists == false) {
                try {
                    folder.mkdirs();
                } catch (Exception ex) {
                    // e.g.: read-only sdcard
                }
            }


            SharedPreferences sharedPref; // mode private
            SharedPreferences.Editor editor;
            // Same preferences file and key as the check above, so once this commit succeeds, the
            // next call to seedDatabase finds a non-empty value and skips this whole block.
            sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            editor = sharedPref.edit();
            editor.putString(context.getString(R.string.shPref_appFilesDir), appFilesDir);
            editor.commit();

        }


        // check if group-table exists ...
        tblName = res.getString(R.string.tbl_measgroup);
        // Only a failed probe, whether from opening the database or from querying the table, leads
        // to the CREATE TABLE below; a successful probe skips the whole group block.
        tbl_test=true;
        try {
            dbh = db.getWritableDatabase();
            // The cursor is closed at once because only whether query throws matters, not its
            // rows. A table with zero rows therefore still counts as existing and is not filled
            // again.
            try {
                // check if table exists, by a query
                dbh.query(tblName, mColumns, mWhereClause, mWhereArgs, mGroupBy, mHaving, mOrderBy, mLimit).close();
                tbl_test=true;
            } catch (Exception ex) {
                // Any exception from the query, typically SQLite reporting that no such table
                // exists, marks the table as missing.
                tbl_test=false;
            }
        } catch (Exception ex) {
            // A database that cannot be opened is also treated as a missing table; the creation
            // step below then asks the helper for a writable database again.
            tbl_test=false;
        }

        if (tbl_test==false) {
            table_name = tblName;
            // Columns are an autoincrement _ID plus a name and a description that default to an
            // empty string. Table and column names come from string resources, so changing such a
            // resource changes the name used in newly created databases as well as in every insert
            // and query here.
            create_table = "CREATE TABLE " +table_name+ "(" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    res.getString(R.string.tc_mgrp_name) + " TEXT DEFAULT ''," +
                    res.getString(R.string.tc_mgrp_desc) + " TEXT DEFAULT '' )";
            try {
                db.getWritableDatabase().execSQL(create_table);
            } catch (Exception ex) {
                // e.g. "read only disk" or "database is locked"
            }
            // These three settings follow each table creation in this method with the same values,
            // so the version ends at 2 whichever table was created last. Unlike the CREATE TABLE
            // call, they are not inside a try block, so a failure here throws out of seedDatabase.
            db.getWritableDatabase().setVersion(2);
            db.getWritableDatabase().setLocale(Locale.getDefault());
            db.getWritableDatabase().setLockingEnabled(true);

            // fill table with content
            cValues = new ContentValues();
            cValues.clear();
            // Each group row gets a name from its own resource and the shared example description
            // text_ex_descr.
            cValues.put(res.getString(R.string.tc_mgrp_name), res.getString(R.string.text_grp_BSandP));
            cValues.put(res.getString(R.string.tc_mgrp_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            // insertOrThrow returns the new rowid, which for an INTEGER PRIMARY KEY column is the
            // _ID itself; it is kept so definitions and dated rows can point at this group.
            group_id_bsp = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            // The remaining groups follow the same pattern. Their ids go to group_id_blood,
            // group_id_aquarium and group_id_plant in insert order, so on a freshly created table
            // the four groups get _ID 1, 2, 3 and 4.
            cValues.put(res.getString(R.string.tc_mgrp_name), res.getString(R.string.text_grp_BloodComplex));
            cValues.put(res.getString(R.string.tc_mgrp_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            group_id_blood = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_mgrp_name), res.getString(R.string.text_grp_Aquarium));
            cValues.put(res.getString(R.string.tc_mgrp_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            group_id_aquarium = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_mgrp_name), res.getString(R.string.text_grp_PlantA));
            cValues.put(res.getString(R.string.tc_mgrp_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            group_id_plant = newRowId;
        }

        // check if measdef-table exists ...
        tblName = res.getString(R.string.tbl_measdef);
        // Same probe as for the group table. tbl_test is set to true first so the previous table's
        // result cannot carry over into this decision.
        tbl_test=true;
        try {
            dbh = db.getWritableDatabase();
            try {
                // check if table exists, by a query
                dbh.query(tblName, mColumns, mWhereClause, mWhereArgs, mGroupBy, mHaving, mOrderBy, mLimit).close();
                tbl_test=true;
            } catch (Exception ex) {
                tbl_test=false;
            }
        } catch (Exception ex) {
            tbl_test=false;
        }
        if ( tbl_test ==false ) {
            table_name = tblName;
            // Columns a definition insert leaves out take these defaults: group id -1, type 0,
            // autoscale 1, visible 1 and column position 99. Name, unit and description default to
            // an empty string.
            create_table = "CREATE TABLE " +table_name+ "(" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    res.getString(R.string.tc_m_grp_id) + " INTEGER DEFAULT -1," +
                    res.getString(R.string.tc_m_name) + " TEXT DEFAULT ''," +
                    res.getString(R.string.tc_m_type) + " INTEGER DEFAULT 0," +
                    res.getString(R.string.tc_m_unit) + " TEXT DEFAULT ''," +
                    res.getString(R.string.tc_m_desc) + " TEXT DEFAULT ''," +
                    res.getString(R.string.tc_m_bar_min) + " REAL DEFAULT 'NULL'," +
                    res.getString(R.string.tc_m_bar_max) + " REAL DEFAULT 'NULL'," +
                    res.getString(R.string.tc_m_norm_low) + " REAL DEFAULT 'NULL'," +
                    res.getString(R.string.tc_m_autoscale) + " INTEGER DEFAULT 1," +
                    res.getString(R.string.tc_m_norm_high) + " REAL DEFAULT 'NULL'," +
                    res.getString(R.string.tc_m_col_visible) + " INTEGER DEFAULT 1," +
                    res.getString(R.string.tc_m_col_pos) + " INTEGER DEFAULT 99)";
            try {
                db.getWritableDatabase().execSQL(create_table);
            } catch (Exception ex) {
                // e.g. "read only disk" or "database is locked"
            }
            // Same version, locale and locking settings as after the group table, applied again
            // because this block can run on its own when only this table is missing.
            db.getWritableDatabase().setVersion(2);
            db.getWritableDatabase().setLocale(Locale.getDefault());
            db.getWritableDatabase().setLockingEnabled(true);

            // fill table with content

            cValues = new ContentValues();
            cValues.clear();
            // Each definition row stores its group id, name, unit, norm bounds and description.
            // The norm bounds are put here as resource strings; the value block later rewrites
            // them as parsed floats for the four BSandP measures only.
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_bsp);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BSP_GLU));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BSP_GLU_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BSP_GLU_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BSP_GLU_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BSP_GLU_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            // The GLU resources of the BSandP group map to id_bsp_SG. The value block uses this id
            // for the GLU bar range, the norm rewrite and the sample values of that group.
            id_bsp_SG = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_bsp);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BSP_pSYS));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BSP_p_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BSP_pSYS_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BSP_pSYS_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BSP_pSYS_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_bsp_pS = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_bsp);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BSP_pDIA));
            // pDIA reuses the text_ms_BSP_p_unit resource of pSYS, so both pressure definitions
            // carry the same unit text.
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BSP_p_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BSP_pDIA_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BSP_pDIA_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BSP_pDIA_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_bsp_pD = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_bsp);
            // The pulse definition puts no norm columns, so they start at the table default. The
            // value block later reads the PULS norm resources and writes them into this row
            // together with its bar range.
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BSP_PULS));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BSP_PULS_unit));
            // The pulse row uses the shared text_ex_descr description instead of a
            // measure-specific one.
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_bsp_pP = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            // The 23 blood definitions that follow all link to group_id_blood, and each takes its
            // own unit, norm and description resources. Their insert order fixes their _ID order
            // in a fresh table.
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_WBC));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_WBC_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_WBC_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_WBC_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_WBC_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_WBC = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_RBC));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_RBC_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_RBC_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_RBC_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_RBC_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_RBC = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_HGB));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_HGB_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_HGB_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_HGB_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_HGB_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_HGB = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_HCT));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_HCT_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_HCT_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_HCT_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_HCT_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_HCT = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_MCV));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_MCV_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_MCV_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_MCV_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_MCV_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_MCV = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_MCH));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_MCH_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_MCH_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_MCH_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_MCH_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_MCH = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_MCHC));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_MCHC_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_MCHC_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_MCHC_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_MCHC_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_MCHC = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_LYM));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_LYM_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_LYM_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_LYM_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_LYM_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_LYM = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_MONO));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_MONO_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_MONO_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_MONO_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_MONO_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_MONO = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_PLT));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_PLT_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_PLT_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_PLT_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_PLT_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_PLT = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_RDW));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_RDW_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_RDW_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_RDW_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_RDW_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_RDW = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_HDW));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_HDW_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_HDW_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_HDW_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_HDW_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_HDW = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_CH));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_CH_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_CH_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_CH_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_CH_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_CH = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_CHCM));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_CHCM_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_CHCM_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_CHCM_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_CHCM_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_CHCM = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_MPV));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_MPV_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_MPV_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_MPV_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_MPV_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_MPV = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_PDW));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_PDW_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_PDW_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_PDW_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_PDW_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_PDW = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_PCT));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_PCT_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_PCT_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_PCT_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_PCT_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_PCT = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            // This GLU belongs to the blood group and has its own text_ms_BlCpx_GLU resources and
            // id_blood_GLU, separate from the GLU definition of the BSandP group.
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_GLU));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_GLU_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_GLU_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_GLU_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_GLU_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_GLU = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_FE));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_FE_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_FE_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_FE_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_FE_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_FE = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_B12));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_B12_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_B12_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_B12_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_B12_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_B12 = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            // The NEUT resource keys map to id_blood_NEUTROPHILE; the value block pairs that id
            // with the NEUT norm resources when it sets the bar range.
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_NEUT));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_NEUT_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_NEUT_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_NEUT_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_NEUT_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_NEUTROPHILE = newRowId;


            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_EOS));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_EOS_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_EOS_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_EOS_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_EOS_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_EOSINOPHILE = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_blood);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_BlCpx_BASO));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_BlCpx_BASO_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_BlCpx_BASO_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_BlCpx_BASO_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ms_BlCpx_BASO_desc));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_blood_BASOPHILE = newRowId;


            cValues = new ContentValues();
            cValues.clear();
            // The four aquarium definitions link to group_id_aquarium and take unit and norm
            // resources per measure.
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_aquarium);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_Aqua_waterPh));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_Aqua_wtPh_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_Aqua_wtPh_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_Aqua_wtPh_norm_H));
            // Aquarium and plant definitions use the shared text_ex_descr as description instead
            // of a per-measure text.
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_aqua_waterPh = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_aquarium);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_Aqua_waterSalt));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_Aqua_wtSa_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_Aqua_wtSa_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_Aqua_wtSa_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_aqua_waterSalt = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_aquarium);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_Aqua_light));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_Aqua_li_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_Aqua_li_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_Aqua_li_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_aqua_light = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_aquarium);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_Aqua_lightUV));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_Aqua_luv_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_Aqua_luv_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_Aqua_luv_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_aqua_lightUV = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            // The four plant definitions link to group_id_plant; size is the first, and the value
            // loop treats it differently from the other three.
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_plant);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_PltA_size));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_PltA_sz_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_PltA_sz_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_PltA_sz_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_plant_size = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_plant);
            // The PltA_groundPh resources map to id_plant_water_groundPh, which the value block
            // uses for both the bar range and the sample values.
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_PltA_groundPh));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_PltA_grPh_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_PltA_grPh_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_PltA_grPh_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_plant_water_groundPh = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_plant);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_PltA_light));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_PltA_li_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_PltA_li_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_PltA_li_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_plant_light = newRowId;

            cValues = new ContentValues();
            cValues.clear();
            cValues.put(res.getString(R.string.tc_m_grp_id), group_id_plant);
            cValues.put(res.getString(R.string.tc_m_name), res.getString(R.string.text_ms_PltA_lightUV));
            cValues.put(res.getString(R.string.tc_m_unit), res.getString(R.string.text_ms_PltA_luv_unit));
            cValues.put(res.getString(R.string.tc_m_norm_low), res.getString(R.string.text_ms_PltA_luv_norm_L));
            cValues.put(res.getString(R.string.tc_m_norm_high), res.getString(R.string.text_ms_PltA_luv_norm_H));
            cValues.put(res.getString(R.string.tc_m_desc), res.getString(R.string.text_ex_descr));
            newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
            id_plant_lightUV = newRowId;

        }


        // check if measrow-table exists ...
        tblName = res.getString(R.string.tbl_measrow);
        // Same probe as above, now for the dated measurement rows.
        tbl_test=true;
        try {
            dbh = db.getWritableDatabase();
            try {
                // check if table exists, by a query
                dbh.query(tblName, mColumns, mWhereClause, mWhereArgs, mGroupBy, mHaving, mOrderBy, mLimit).close();
                tbl_test=true;
            } catch (Exception ex) {
                tbl_test=false;
            }
        } catch (Exception ex) {
            tbl_test=false;
        }
        if ( tbl_test ==false ) {
            table_name = tblName;
            // A row links to a group through its group id, which defaults to -1, and carries a
            // timestamp column and a description. The timestamp is declared DATE but receives
            // epoch milliseconds from the inserts below.
            create_table = "CREATE TABLE " +table_name+ "(" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    res.getString(R.string.tc_mr_grp_id) + " INTEGER DEFAULT -1," +
                    res.getString(R.string.tc_mr_meas_ts) + " DATE DEFAULT 'NULL'," +
                    res.getString(R.string.tc_mr_desc) + " TEXT DEFAULT '' )";
            try {
                db.getWritableDatabase().execSQL(create_table);
            } catch (Exception ex) {
                // e.g. "read only disk" or "database is locked"
            }
            // Same version, locale and locking settings as after the other tables.
            db.getWritableDatabase().setVersion(2);
            db.getWritableDatabase().setLocale(Locale.getDefault());
            db.getWritableDatabase().setLockingEnabled(true);


            // fill table with content: one row per day, going back 25 days
            int cnt_row =0;
            // Seconds and minutes are zeroed, while the hour and milliseconds keep their current
            // values. Starting at 14:37:12.345, the first stamp is therefore 14:00:00.345 on the
            // previous day.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis( System.currentTimeMillis() );
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            // Twenty-five steps, matching the size of the id arrays declared at the top; cnt_row
            // is the index into id_bsp_mrow.
            for (cnt_row=0;cnt_row<25;++cnt_row) {
                // The day is subtracted before the insert, so index 0 is one day back and index 24
                // is twenty-five days back. Calendar.add also adjusts month and year when the step
                // crosses their boundaries.
                cal.add(Calendar.DAY_OF_YEAR, -1);
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_mr_grp_id), group_id_bsp);
                // put with a long stores epoch milliseconds, so readers of this column get a
                // number rather than date text.
                cValues.put(res.getString(R.string.tc_mr_meas_ts), cal.getTimeInMillis());
                cValues.put(res.getString(R.string.tc_mr_desc), res.getString(R.string.text_ex_descr));
                newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
                // Keeps the row id at the same index as its day, so the value loop can attach all
                // BSandP values of day r to id_bsp_mrow[r].
                id_bsp_mrow[cnt_row] = newRowId;
            }

            // Each group restarts from the current time, so index r refers to the same day in all
            // four groups. The value loop uses one r for all four arrays.
            cal.setTimeInMillis( System.currentTimeMillis() );
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            for (cnt_row=0;cnt_row<25;++cnt_row) {
                cal.add(Calendar.DAY_OF_YEAR, -1);
                cValues = new ContentValues();
                cValues.clear();
                // Blood rows repeat the same 25 days, linked to group_id_blood and stored in
                // id_blood_mrow.
                cValues.put(res.getString(R.string.tc_mr_grp_id), group_id_blood);
                cValues.put(res.getString(R.string.tc_mr_meas_ts), cal.getTimeInMillis());
                cValues.put(res.getString(R.string.tc_mr_desc), res.getString(R.string.text_ex_descr));
                newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
                id_blood_mrow[cnt_row] = newRowId;
            }


            // Aquarium rows repeat the same 25 days, linked to group_id_aquarium and stored in
            // id_aqua_mrow.
            cal.setTimeInMillis( System.currentTimeMillis() );
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            for (cnt_row=0;cnt_row<25;++cnt_row) {
                cal.add(Calendar.DAY_OF_YEAR, -1);
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_mr_grp_id), group_id_aquarium);
                cValues.put(res.getString(R.string.tc_mr_meas_ts), cal.getTimeInMillis());
                cValues.put(res.getString(R.string.tc_mr_desc), res.getString(R.string.text_ex_descr));
                newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
                id_aqua_mrow[cnt_row] = newRowId;
            }


            // Plant rows repeat the same 25 days, linked to group_id_plant and stored in
            // id_plant_mrow.
            cal.setTimeInMillis( System.currentTimeMillis() );
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            for (cnt_row=0;cnt_row<25;++cnt_row) {
                cal.add(Calendar.DAY_OF_YEAR, -1);
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_mr_grp_id), group_id_plant);
                cValues.put(res.getString(R.string.tc_mr_meas_ts), cal.getTimeInMillis());
                cValues.put(res.getString(R.string.tc_mr_desc), res.getString(R.string.text_ex_descr));
                newRowId = db.getWritableDatabase().insertOrThrow(tblName, null, cValues);
                id_plant_mrow[cnt_row] = newRowId;
            }
        }




        // check if measrow_value-table exists ...
        tblName = res.getString(R.string.tbl_measrow_value);
        // Same probe as above, now for the value table; the whole bar-range and sample-value work
        // below runs only when this probe fails.
        tbl_test=true;
        try {
            dbh = db.getWritableDatabase();
            try {
                // check if table exists, by a query
                dbh.query(tblName, mColumns, mWhereClause, mWhereArgs, mGroupBy, mHaving, mOrderBy, mLimit).close();
                tbl_test=true;
            } catch (Exception ex) {
                tbl_test=false;
            }
        } catch (Exception ex) {
            tbl_test=false;
        }
        if ( tbl_test ==false ) {
            table_name = tblName;
            // A value links to a dated row and to a definition, both defaulting to -1. It holds a
            // float value, a text value and a description; the inserts below set only the two
            // links and the float.
            create_table = "CREATE TABLE " +table_name+ "(" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    res.getString(R.string.tc_mrv_mrow_id) + " INTEGER DEFAULT -1," +
                    res.getString(R.string.tc_mrv_measdef_id) + " INTEGER DEFAULT -1," +
                    res.getString(R.string.tc_mrv_f_val) + " REAL DEFAULT 'NULL'," +
                    res.getString(R.string.tc_mrv_txt_val) + " TEXT DEFAULT ''," +
                    res.getString(R.string.tc_mrv_desc) + " TEXT DEFAULT '' )";
            try {
                db.getWritableDatabase().execSQL(create_table);
            } catch (Exception ex) {
                // e.g. "read only disk" or "database is locked"
            }
            // Same version, locale and locking settings as after the other tables.
            db.getWritableDatabase().setVersion(2);
            db.getWritableDatabase().setLocale(Locale.getDefault());
            db.getWritableDatabase().setLockingEnabled(true);


            // fill table with content

            // set default min/max for day bar chart
            {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis( System.currentTimeMillis() );
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);

                // For each measure, val holds the upper norm and avg_val the lower norm read
                // through getFloatResource. min_val and max_val hold the bar range, rounded to the
                // decimals chosen for that measure. Each pair is copied into its own locals
                // because these four variables are reused for the next measure.
                float min_val;
                float max_val;
                float avg_val;
                float val;

                // "bsp.GLU" norm range and bar range
                avg_val = getFloatResource(context,R.string.text_ms_BSP_GLU_norm_L);
                // A missing or non-numeric upper norm resource gives 0 here, and then both bar
                // ends also format to 0.
                val = getFloatResource(context,R.string.text_ms_BSP_GLU_norm_H);
                // String.format with Locale.ROOT writes Latin digits and a dot whatever the device
                // locale, so Float.parseFloat accepts it. The bar spans
                // 70% to 120% of the upper norm value, e.g. an upper norm of 140 gives a bar of 98
                // to 168.
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) );
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) );
                cValues = new ContentValues();
                cValues.clear();
                // Only the four BSandP measures also rewrite norm_low and norm_high, replacing the
                // strings inserted in the definition block with the parsed floats.
                cValues.put(res.getString(R.string.tc_m_norm_low), avg_val);
                cValues.put(res.getString(R.string.tc_m_norm_high), val);
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                // Updates the definition whose id was captured in the definition block of this
                // call; if that block did not run in this call, the id is still 0.
                MeasDefDao.updateMeasdef(id_bsp_SG, cValues, context, db);
                // Kept for the sample-value loop, which needs this measure's bar range after
                // min_val and max_val have moved on to the next measure.
                float min_SG = min_val;
                float max_SG = max_val;

                // "bsp.ps" systolic norm range and bar range
                avg_val = getFloatResource(context,R.string.text_ms_BSP_pSYS_norm_L);
                // Same rule with zero decimals: an upper systolic norm of 120 gives a bar from 84
                // to 144.
                val = getFloatResource(context,R.string.text_ms_BSP_pSYS_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) );
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) );
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_norm_low), avg_val);
                cValues.put(res.getString(R.string.tc_m_norm_high), val);
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_bsp_pS, cValues, context, db);
                float min_pS = min_val;
                float max_pS = max_val;

                // "bsp.pd" diastolic norm range and bar range
                avg_val = getFloatResource(context,R.string.text_ms_BSP_pDIA_norm_L);
                // An upper diastolic norm of 80 gives 56 and 96 after whole-number rounding.
                val = getFloatResource(context,R.string.text_ms_BSP_pDIA_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) );
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) );
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_norm_low), avg_val);
                cValues.put(res.getString(R.string.tc_m_norm_high), val);
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_bsp_pD, cValues, context, db);
                float min_pD = min_val;
                float max_pD = max_val;

                // "bsp.pp" pulse norm range and bar range
                avg_val = getFloatResource(context,R.string.text_ms_BSP_PULS_norm_L);
                // These PULS norm values reach the pulse definition only through this update,
                // since its insert set no norm columns; an upper norm of 100 gives a bar from 70
                // to 120.
                val = getFloatResource(context,R.string.text_ms_BSP_PULS_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) );
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) );
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_norm_low), avg_val);
                cValues.put(res.getString(R.string.tc_m_norm_high), val);
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_bsp_pP, cValues, context, db);
                float min_pP = min_val;
                float max_pP = max_val;


                // "bl.wbc" bar range
                avg_val = getFloatResource(context,R.string.text_ms_BlCpx_WBC_norm_L);
                // Blood measures write only the bar range, so their norm columns keep the strings
                // from the definition block. With one decimal, an upper norm of 10.0 gives a bar
                // from 7.0 to 12.0.
                val = getFloatResource(context,R.string.text_ms_BlCpx_WBC_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 0.70f * val) ); // max 1 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 1.20f * val) ); // max 1 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_WBC, cValues, context, db);
                float min_WBC = min_val;
                float max_WBC = max_val;

                // "bl.rbc" bar range
                avg_val = getFloatResource(context,R.string.text_ms_BlCpx_RBC_norm_L);
                // Same one-decimal bar rule as WBC; the pair is kept for the RBC sample values.
                val = getFloatResource(context,R.string.text_ms_BlCpx_RBC_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 0.70f * val) ); // max 1 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 1.20f * val) ); // max 1 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_RBC, cValues, context, db);
                float min_RBC = min_val;
                float max_RBC = max_val;

                // "bl.hgb" bar range
                avg_val = getFloatResource(context,R.string.text_ms_BlCpx_HGB_norm_L);
                val = getFloatResource(context,R.string.text_ms_BlCpx_HGB_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 0.70f * val) ); // max 1 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 1.20f * val) ); // max 1 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_HGB, cValues, context, db);
                float min_HGB = min_val;
                float max_HGB = max_val;

                // "bl.hct" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_HCT_norm_L);
                // Zero decimals from here: an upper norm of 50 gives 35 and 60. Whole-number
                // rounding loses precision for measures whose norms are small, because a bar end
                // below 0.5 formats to 0.
                val = getFloatResource(context, R.string.text_ms_BlCpx_HCT_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_HCT, cValues, context, db);
                float min_HCT = min_val;
                float max_HCT = max_val;

                // "bl.mcv" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_MCV_norm_L);
                // An upper norm of 100 gives a bar from 70 to 120.
                val = getFloatResource(context, R.string.text_ms_BlCpx_MCV_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_MCV, cValues, context, db);
                float min_MCV = min_val;
                float max_MCV = max_val;

                // "bl.mch" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_MCH_norm_L);
                val = getFloatResource(context, R.string.text_ms_BlCpx_MCH_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_MCH, cValues, context, db);
                float min_MCH = min_val;
                float max_MCH = max_val;

                // "bl.mchc" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_MCHC_norm_L);
                val = getFloatResource(context, R.string.text_ms_BlCpx_MCHC_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_MCHC, cValues, context, db);
                float min_MCHC = min_val;
                float max_MCHC = max_val;

                // "bl.lym" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_LYM_norm_L);
                val = getFloatResource(context, R.string.text_ms_BlCpx_LYM_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_LYM, cValues, context, db);
                float min_LYM = min_val;
                float max_LYM = max_val;

                // "bl.mono" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_MONO_norm_L);
                val = getFloatResource(context, R.string.text_ms_BlCpx_MONO_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_MONO, cValues, context, db);
                float min_MONO = min_val;
                float max_MONO = max_val;

                // "bl.plt" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_PLT_norm_L);
                // Whole numbers suit large values: an upper norm of 400 gives a bar from 280 to
                // 480.
                val = getFloatResource(context, R.string.text_ms_BlCpx_PLT_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_PLT, cValues, context, db);
                float min_PLT = min_val;
                float max_PLT = max_val;

                // "bl.rdw" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_RDW_norm_L);
                // Back to one decimal for RDW, so an upper norm of 15.0 gives 10.5 and 18.0.
                val = getFloatResource(context, R.string.text_ms_BlCpx_RDW_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 0.70f * val) ); // max 1 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 1.20f * val) ); // max 1 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_RDW, cValues, context, db);
                float min_RDW = min_val;
                float max_RDW = max_val;

                // "bl.hdw" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_HDW_norm_L);
                val = getFloatResource(context, R.string.text_ms_BlCpx_HDW_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 0.70f * val) ); // max 1 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 1.20f * val) ); // max 1 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_HDW, cValues, context, db);
                float min_HDW = min_val;
                float max_HDW = max_val;

                // "bl.ch" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_CH_norm_L);
                val = getFloatResource(context, R.string.text_ms_BlCpx_CH_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_CH, cValues, context, db);
                float min_CH = min_val;
                float max_CH = max_val;

                // "bl.chcm" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_CHCM_norm_L);
                val = getFloatResource(context, R.string.text_ms_BlCpx_CHCM_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_CHCM, cValues, context, db);
                float min_CHCM = min_val;
                float max_CHCM = max_val;

                // "bl.mpv" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_MPV_norm_L);
                // One decimal, like RDW and HDW; the pair feeds the MPV sample values.
                val = getFloatResource(context, R.string.text_ms_BlCpx_MPV_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 0.70f * val) ); // max 1 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 1.20f * val) ); // max 1 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_MPV, cValues, context, db);
                float min_MPV = min_val;
                float max_MPV = max_val;

                // "bl.pdw" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_PDW_norm_L);
                val = getFloatResource(context, R.string.text_ms_BlCpx_PDW_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_PDW, cValues, context, db);
                float min_PDW = min_val;
                float max_PDW = max_val;

                // "bl.pct" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_PCT_norm_L);
                // Two decimals for PCT: an upper norm of 0.40 gives a bar from 0.28 to 0.48, which
                // whole-number rounding would collapse to 0 and 0.
                val = getFloatResource(context, R.string.text_ms_BlCpx_PCT_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.2f", 0.70f * val) ); // max 2 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.2f", 1.20f * val) ); // max 2 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_PCT, cValues, context, db);
                float min_PCT = min_val;
                float max_PCT = max_val;

                // "bl.glu" bar range
                avg_val = getFloatResource(context,R.string.text_ms_BlCpx_GLU_norm_L);
                // Blood GLU uses its own resources, separate from the BSandP GLU bar set earlier,
                // and rounds to whole numbers.
                val = getFloatResource(context,R.string.text_ms_BlCpx_GLU_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_GLU, cValues, context, db);
                float min_GLU = min_val;
                float max_GLU = max_val;

                // "bl.fe" bar range
                avg_val = getFloatResource(context,R.string.text_ms_BlCpx_FE_norm_L);
                val = getFloatResource(context,R.string.text_ms_BlCpx_FE_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) );
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) );
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_FE, cValues, context, db);
                float min_FE = min_val;
                float max_FE = max_val;

                // "bl.B12" bar range
                avg_val = getFloatResource(context,R.string.text_ms_BlCpx_B12_norm_L);
                // The B12 bar is rounded to whole numbers, while its sample values below keep one
                // decimal.
                val = getFloatResource(context,R.string.text_ms_BlCpx_B12_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_B12, cValues, context, db);
                float min_B12 = min_val;
                float max_B12 = max_val;

                // "bl.NEUT" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_NEUT_norm_L);
                // One decimal for the three white cell fractions NEUT, EOS and BASO.
                val = getFloatResource(context, R.string.text_ms_BlCpx_NEUT_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 0.70f * val) ); // max 1 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 1.20f * val) ); // max 1 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_NEUTROPHILE, cValues, context, db);
                float min_NEUT = min_val;
                float max_NEUT = max_val;

                // "bl.EOS" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_EOS_norm_L);
                val = getFloatResource(context, R.string.text_ms_BlCpx_EOS_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 0.70f * val) ); // max 1 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 1.20f * val) ); // max 1 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_EOSINOPHILE, cValues, context, db);
                float min_EOS = min_val;
                float max_EOS = max_val;

                // "bl.BASO" bar range
                avg_val = getFloatResource(context, R.string.text_ms_BlCpx_BASO_norm_L);
                val = getFloatResource(context, R.string.text_ms_BlCpx_BASO_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 0.70f * val) ); // max 1 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 1.20f * val) ); // max 1 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_blood_BASOPHILE, cValues, context, db);
                float min_BASO = min_val;
                float max_BASO = max_val;



                // "Aqua water pH"
                avg_val = getFloatResource(context,R.string.text_ms_Aqua_wtPh_norm_L);
                // The aquarium bars use the same 70% and 120% rule. With zero decimals, an upper
                // pH norm of 8 gives 5.6 and 9.6, which are stored as 6 and 10.
                val = getFloatResource(context,R.string.text_ms_Aqua_wtPh_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_aqua_waterPh, cValues, context, db);
                float min_aqPh = min_val;
                float max_aqPh = max_val;

                // "Aqua water Salt"
                avg_val = getFloatResource(context,R.string.text_ms_Aqua_wtSa_norm_L);
                // Two decimals keep small salt values apart: an upper norm of 0.50 gives a bar
                // from 0.35 to 0.60.
                val = getFloatResource(context,R.string.text_ms_Aqua_wtSa_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.2f", 0.70f * val) ); // max 2 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.2f", 1.20f * val) ); // max 2 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_aqua_waterSalt, cValues, context, db);
                float min_aqSalt = min_val;
                float max_aqSalt = max_val;

                // "Aqua light"
                avg_val = getFloatResource(context,R.string.text_ms_Aqua_li_norm_L);
                // Whole-number bar range for aquarium light, kept for its sample values.
                val = getFloatResource(context,R.string.text_ms_Aqua_li_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_aqua_light, cValues, context, db);
                float min_aqLight = min_val;
                float max_aqLight = max_val;

                // "Aqua light UV"
                avg_val = getFloatResource(context,R.string.text_ms_Aqua_luv_norm_L);
                val = getFloatResource(context,R.string.text_ms_Aqua_luv_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_aqua_lightUV, cValues, context, db);
                float min_aqLightUV = min_val;
                float max_aqLightUV = max_val;

                // "Plant size"
                avg_val = getFloatResource(context,R.string.text_ms_PltA_sz_norm_L);
                // One decimal for plant size. Only the upper bar end is kept below, because the
                // size values grow from 0 toward a share of it instead of swinging around the
                // middle.
                val = getFloatResource(context,R.string.text_ms_PltA_sz_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 0.70f * val) ); // max 1 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.1f", 1.20f * val) ); // max 1 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_plant_size, cValues, context, db);
                // The only value of this measure the sample loop reads.
                float max_plSize = max_val;

                // "Plant water groundPh"
                avg_val = getFloatResource(context,R.string.text_ms_PltA_grPh_norm_L);
                // Plant ground pH uses whole numbers like aquarium pH, so an upper norm of 7 gives
                // 4.9 and 8.4, stored as 5 and 8.
                val = getFloatResource(context,R.string.text_ms_PltA_grPh_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_plant_water_groundPh, cValues, context, db);
                float min_plGroundPh = min_val;
                float max_plGroundPh = max_val;

                // "Plant light"
                avg_val = getFloatResource(context,R.string.text_ms_PltA_li_norm_L);
                val = getFloatResource(context,R.string.text_ms_PltA_li_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_plant_light, cValues, context, db);
                float min_plLight = min_val;
                float max_plLight = max_val;

                // "Plant light UV"
                avg_val = getFloatResource(context,R.string.text_ms_PltA_luv_norm_L);
                // Last bar range; after this update every seeded definition has bar_min and
                // bar_max set in this call.
                val = getFloatResource(context,R.string.text_ms_PltA_luv_norm_H);
                min_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 0.70f * val) ); // max 0 digit
                max_val = Float.parseFloat( String.format(Locale.ROOT, "%.0f", 1.20f * val) ); // max 0 digit
                cValues = new ContentValues();
                cValues.clear();
                cValues.put(res.getString(R.string.tc_m_bar_min), min_val);
                cValues.put(res.getString(R.string.tc_m_bar_max), max_val);
                MeasDefDao.updateMeasdef(id_plant_lightUV, cValues, context, db);
                float min_plLightUV = min_val;
                float max_plLightUV = max_val;



                // seed - sample values: a sine wave around the middle of each bar range
                for (int r=0;r<25;++r) {

                    // BSP
                    float val_SG = (max_SG+min_SG)/2.0f + (max_SG-min_SG)/2.0f * (float)Math.sin(r)*0.6f;
                    // val_SG is the bar midpoint plus 0.6 times the half width times sin(r), with
                    // r in radians, so values stay within 60% of the half width around the middle.
                    // A bar from 98 to 168 has midpoint 133 and half width 35: r=0 gives 133.0,
                    // and r=1 gives 133 + 35 × 0.8415 × 0.6 ≈ 150.67, stored as 150.7.
                    val_SG = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_SG) );
                    String test = ""+String.format("row: %d -> SG %s",r,ThemeHelper.formatFloat(val_SG) );
                    cValues = new ContentValues();
                    cValues.clear();
                    // The dated row for day r of the BSandP group and the definition id link this
                    // value; the same r indexes all four row arrays.
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_bsp_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_bsp_SG);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_SG);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_pS = (max_pS+min_pS)/2.0f + (max_pS-min_pS)/2.0f * (float)Math.sin(r)*0.6f;
                    // Systolic values are rounded to whole numbers, unlike the one decimal used
                    // for SG above.
                    val_pS = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_pS) );
                    test += String.format("   %6.2f /",val_pS);
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_bsp_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_bsp_pS);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_pS);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_pD = (max_pD+min_pD)/2.0f + (max_pD-min_pD)/2.0f * (float)Math.sin(r)*0.6f;
                    val_pD = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_pD) );
                    String.format("%6.2f",val_pD);
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_bsp_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_bsp_pD);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_pD);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    // Pulse values use the bar range written into the pulse definition above and
                    // are rounded to whole numbers.
                    float val_pP = (max_pP+min_pP)/2.0f + (max_pP-min_pP)/2.0f * (float)Math.sin(r)*0.6f;
                    val_pP = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_pP) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_bsp_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_bsp_pP);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_pP);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    // BLOOD
                    float val_WBC = (max_WBC+min_WBC)/2.0f + (max_WBC-min_WBC)/2.0f * (float)Math.sin(r)*0.6f;
                    // Blood values use the same sine formula with their own bar ranges; the
                    // decimals of each value can differ from those of its bar.
                    val_WBC = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_WBC) );
                    cValues = new ContentValues();
                    cValues.clear();
                    // Every blood value of step r links to id_blood_mrow[r], so day r gets one
                    // value per blood measure.
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_WBC);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_WBC);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_RBC = (max_RBC+min_RBC)/2.0f + (max_RBC-min_RBC)/2.0f * (float)Math.sin(r)*0.6f;
                    val_RBC = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_RBC) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_RBC);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_RBC);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_HGB = (max_HGB+min_HGB)/2.0f + (max_HGB-min_HGB)/2.0f * (float)Math.sin(r)*0.6f;
                    val_HGB = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_HGB) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_HGB);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_HGB);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_HCT = (max_HCT+min_HCT)/2.0f + (max_HCT-min_HCT)/2.0f * (float)Math.sin(r)*0.6f;
                    val_HCT = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_HCT) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_HCT);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_HCT);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_MCV = (max_MCV+min_MCV)/2.0f + (max_MCV-min_MCV)/2.0f * (float)Math.sin(r)*0.6f;
                    val_MCV = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_MCV) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_MCV);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_MCV);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_MCH = (max_MCH+min_MCH)/2.0f + (max_MCH-min_MCH)/2.0f * (float)Math.sin(r)*0.6f;
                    val_MCH = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_MCH) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_MCH);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_MCH);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_MCHC = (max_MCHC+min_MCHC)/2.0f + (max_MCHC-min_MCHC)/2.0f * (float)Math.sin(r)*0.6f;
                    // MCHC values keep one decimal although the MCHC bar was rounded to whole
                    // numbers.
                    val_MCHC = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_MCHC) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_MCHC);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_MCHC);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_LYM = (max_LYM+min_LYM)/2.0f + (max_LYM-min_LYM)/2.0f * (float)Math.sin(r)*0.6f;
                    val_LYM = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_LYM) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_LYM);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_LYM);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_MONO = (max_MONO+min_MONO)/2.0f + (max_MONO-min_MONO)/2.0f * (float)Math.sin(r)*0.6f;
                    val_MONO = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_MONO) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_MONO);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_MONO);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_PLT = (max_PLT+min_PLT)/2.0f + (max_PLT-min_PLT)/2.0f * (float)Math.sin(r)*0.6f;
                    val_PLT = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_PLT) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_PLT);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_PLT);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_RDW = (max_RDW+min_RDW)/2.0f + (max_RDW-min_RDW)/2.0f * (float)Math.sin(r)*0.6f;
                    val_RDW = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_RDW) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_RDW);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_RDW);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_HDW = (max_HDW+min_HDW)/2.0f + (max_HDW-min_HDW)/2.0f * (float)Math.sin(r)*0.6f;
                    val_HDW = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_HDW) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_HDW);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_HDW);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_CH = (max_CH+min_CH)/2.0f + (max_CH-min_CH)/2.0f * (float)Math.sin(r)*0.6f;
                    val_CH = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_CH) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_CH);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_CH);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_CHCM = (max_CHCM+min_CHCM)/2.0f + (max_CHCM-min_CHCM)/2.0f * (float)Math.sin(r)*0.6f;
                    val_CHCM = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_CHCM) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_CHCM);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_CHCM);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_MPV = (max_MPV+min_MPV)/2.0f + (max_MPV-min_MPV)/2.0f * (float)Math.sin(r)*0.6f;
                    val_MPV = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_MPV) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_MPV);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_MPV);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_PDW = (max_PDW+min_PDW)/2.0f + (max_PDW-min_PDW)/2.0f * (float)Math.sin(r)*0.6f;
                    val_PDW = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_PDW) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_PDW);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_PDW);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_PCT = (max_PCT+min_PCT)/2.0f + (max_PCT-min_PCT)/2.0f * (float)Math.sin(r)*0.6f;
                    // Two decimals, matching the PCT bar, so small values do not round to 0.
                    val_PCT = Float.parseFloat( String.format(Locale.ROOT, "%.2f", val_PCT) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_PCT);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_PCT);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_GLU = (max_GLU+min_GLU)/2.0f + (max_GLU-min_GLU)/2.0f * (float)Math.sin(r)*0.6f;
                    val_GLU = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_GLU) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_GLU);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_GLU);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_FE = (max_FE+min_FE)/2.0f + (max_FE-min_FE)/2.0f * (float)Math.sin(r)*0.6f;
                    val_FE = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_FE) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_FE);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_FE);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_B12 = (max_B12+min_B12)/2.0f + (max_B12-min_B12)/2.0f * (float)Math.sin(r)*0.6f;
                    // One decimal for B12 values, while the B12 bar ends were whole numbers.
                    val_B12 = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_B12) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_B12);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_B12);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_NEUT = (max_NEUT+min_NEUT)/2.0f + (max_NEUT-min_NEUT)/2.0f * (float)Math.sin(r)*0.6f;
                    val_NEUT = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_NEUT) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_NEUTROPHILE);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_NEUT);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_EOS = (max_EOS+min_EOS)/2.0f + (max_EOS-min_EOS)/2.0f * (float)Math.sin(r)*0.6f;
                    val_EOS = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_EOS) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_EOSINOPHILE);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_EOS);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_BASO = (max_BASO+min_BASO)/2.0f + (max_BASO-min_BASO)/2.0f * (float)Math.sin(r)*0.6f;
                    val_BASO = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_BASO) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_blood_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_blood_BASOPHILE);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_BASO);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    // AQUARIUM
                    float val_aqPh = (max_aqPh+min_aqPh)/2.0f + (max_aqPh-min_aqPh)/2.0f * (float)Math.sin(r)*0.6f;
                    // Aquarium pH values are rounded to whole numbers: a bar from 6 to 10 gives 8
                    // at r=0 and 8 + 2 × 0.8415 × 0.6 ≈ 9.01, stored as 9, at r=1.
                    val_aqPh = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_aqPh) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_aqua_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_aqua_waterPh);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_aqPh);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_aqSalt = (max_aqSalt+min_aqSalt)/2.0f + (max_aqSalt-min_aqSalt)/2.0f * (float)Math.sin(r)*0.6f;
                    // Two decimals, matching the salt bar range.
                    val_aqSalt = Float.parseFloat( String.format(Locale.ROOT, "%.2f", val_aqSalt) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_aqua_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_aqua_waterSalt);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_aqSalt);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_aqLight = (max_aqLight+min_aqLight)/2.0f + (max_aqLight-min_aqLight)/2.0f * (float)Math.sin(r)*0.6f;
                    val_aqLight = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_aqLight) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_aqua_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_aqua_light);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_aqLight);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_aqLightUV = (max_aqLightUV+min_aqLightUV)/2.0f + (max_aqLightUV-min_aqLightUV)/2.0f * (float)Math.sin(r)*0.6f;
                    val_aqLightUV = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_aqLightUV) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_aqua_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_aqua_lightUV);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_aqLightUV);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    // PLANT: size grows linearly over the rows
                    float val_plSize = 0.60f * max_plSize * ( ((float)r)/25 );
                    // Index r counts back in time, so index 0 (one day back) gets 0 and index 24
                    // (twenty-five days back) gets 0.576 times the upper bar end. With an upper
                    // end of 12.0, each step adds 0.288, and r=24 gives 6.912, stored as 6.9.
                    val_plSize = Float.parseFloat( String.format(Locale.ROOT, "%.1f", val_plSize) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_plant_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_plant_size);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_plSize);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_plGroundPh = (max_plGroundPh+min_plGroundPh)/2.0f + (max_plGroundPh-min_plGroundPh)/2.0f * (float)Math.sin(r)*0.6f;
                    // Plant ground pH follows the sine pattern with whole-number rounding, like
                    // aquarium pH.
                    val_plGroundPh = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_plGroundPh) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_plant_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_plant_water_groundPh);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_plGroundPh);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_plLight = (max_plLight+min_plLight)/2.0f + (max_plLight-min_plLight)/2.0f * (float)Math.sin(r)*0.6f;
                    val_plLight = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_plLight) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_plant_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_plant_light);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_plLight);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                    float val_plLightUV = (max_plLightUV+min_plLightUV)/2.0f + (max_plLightUV-min_plLightUV)/2.0f * (float)Math.sin(r)*0.6f;
                    // Last value of step r; after 25 steps every seeded measure has one value per
                    // day in its group.
                    val_plLightUV = Float.parseFloat( String.format(Locale.ROOT, "%.0f", val_plLightUV) );
                    cValues = new ContentValues();
                    cValues.clear();
                    cValues.put(res.getString(R.string.tc_mrv_mrow_id), id_plant_mrow[r]);
                    cValues.put(res.getString(R.string.tc_mrv_measdef_id), id_plant_lightUV);
                    cValues.put(res.getString(R.string.tc_mrv_f_val), val_plLightUV);
                    db.getWritableDatabase().insertOrThrow(tblName, null, cValues);

                } // for over 25-rows

            }

        } // if-not-table-exists
    }

}
