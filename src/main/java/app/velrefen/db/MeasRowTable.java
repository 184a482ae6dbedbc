package app.velrefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import gmin.app.velrefen.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 * Static helpers for the measrow table. Each row has a group id, a measurement timestamp and a
 * description.
 */
public class MeasRowTable {
	/**
		Delete all records.
	*/

	public static void deleteAll(Context context, DatabaseHelper dbHelper ) {
		String tbl = context.getResources().getString(R.string.tbl_measrow);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(tbl, null, null);
	}

	/**
		Count rows of a group. If isFiltered is set and the list is not
		unlimited, only rows inside the view time range are counted.
	 */
	public static int countRows(long groupId, boolean isFiltered, Context context, DatabaseHelper db) {
		String tbl = context.getResources().getString(R.string.tbl_measrow); // NOTE: we are using SQLITE only!
		// Any negative id returns 0 here. That makes the -1 "all groups" check further down
		// unreachable in this method.
		if (groupId < 0) {return 0; } 	// early quit

		String[] columns = {BaseColumns._ID,
				context.getResources().getString(R.string.tc_mr_meas_ts)};

		SharedPreferences prefs = context.getSharedPreferences(
		  	context.getPackageName(), Context.MODE_PRIVATE);
		// If the flag is missing it counts as unlimited, so filtering is off until the preference
		// is set.
		boolean isunlimited = prefs.getBoolean(context.getResources()
				.getString(R.string.shPref_unlimitedList), true);
		// The view range falls back to 0 through the current time when it is missing. Both ends
		// are inclusive milliseconds, so a row at exactly fromTs or toTs is counted.
		long fromTs = prefs.getLong(context.getResources().getString(R.string.shPref_viewFrom_ts), 0L); 
		long toTs = prefs.getLong(context.getResources().getString(R.string.shPref_viewTo_ts), 
				System.currentTimeMillis());
		
		SQLiteDatabase dbx = db.getWritableDatabase();
		String selection = null;
		String[] selectionArgs = null;
		if (groupId != -1) {
			selection = context.getResources().getString(R.string.tc_mr_grp_id) + " = ?";
			selectionArgs = new String[]{"" + groupId};
		}
		// Rows are counted in Java rather than with COUNT(*), because the time filter is applied
		// to each row after the query.
		Cursor c =  dbx.query(tbl, columns, selection, selectionArgs, null, null, null, null);
		
		int count = 0;
		if (c != null && c.moveToFirst()) {		
		    do {
		    	boolean isIn = true;
		    	// Filtering applies only when the caller asks for it and the list is not set to
		    	// unlimited. Otherwise every row of the group is counted.
		    	if (isFiltered && ! isunlimited) {
		    		long ts = c.getLong(c.getColumnIndex(context.getResources().
		    				getString(R.string.tc_mr_meas_ts)));
			    	isIn = fromTs <= ts && ts <= toTs;
		    	}		    	
		    	if (isIn) count++;
		    } while (c.moveToNext());
		}
	    if (c != null)	c.close();  // Don't forget to close the cursor
	    return count;
	}	
	
	/**
	 * recId is a group id, not a row id. Every row in that group is deleted and the method always
	 * returns true.
	 */
	public static boolean deleteByGroup (long recId, Context context, DatabaseHelper db) {
		String tbl = context.getResources().getString(R.string.tbl_measrow);
    	SQLiteDatabase dbx = db.getWritableDatabase();
    	String where = "" + context.getResources().getString(R.string.tc_mr_grp_id) + " = ?";
    	String[] whereArgs = {"" + recId};
    	dbx.delete(tbl, where, whereArgs);
		return true;
	}	
	
	public static boolean deleteRow (long recId, Context context, DatabaseHelper db) {
		String tbl = context.getResources().getString(R.string.tbl_measrow);
		SQLiteDatabase dbx = db.getWritableDatabase();
    	// This deletes one row by its primary key. Values that refer to the row are not touched
    	// here.
    	String where = BaseColumns._ID + " = ?";
    	String[] whereArgs = {"" + recId};
    	dbx.delete(tbl, where, whereArgs);
		return true;
	}	
	

	/**
		Walk all rows sorted by date DESC. Output is disabled.
	 */
	public static void logAll(Context context, DatabaseHelper db ) {
		String tbl = context.getResources().getString(R.string.tbl_measrow);
		SQLiteDatabase dbx = db.getWritableDatabase();
		String[] columns = { "*" };
		String orderby = context.getResources().getString(R.string.tc_mr_meas_ts) + " DESC";
		Cursor c =  dbx.query(tbl, columns, null, null, null, null, orderby , null);
		if (c != null) {
		    if (c.moveToFirst()) {
		        do {
		        	// All values read here are built and then dropped, so nothing is written out.
		        	Long lng = new Long(c.getLong(c.getColumnIndex(BaseColumns._ID)));
		        	long grp = c.getLong(c.getColumnIndex(context.getResources().getString(R.string.tc_mr_grp_id)));
		        	long tms = c.getLong(c.getColumnIndex(context.getResources().getString(R.string.tc_mr_meas_ts)));
		        	Date date = new Date(tms);
		        	String msg = "_id=" + lng + " grp_id=" + grp + " date:"
		        			+ date.toString();
		        } while (c.moveToNext());
		    }
		}
	    if (c != null)	c.close();  // Don't forget to close the cursor
	}
	/**
		Export all records in table "measrow" as text, one record per element.
		Export includes the primary key so the relationship between different
		tables can be preserved. The first element also carries the header.
		Boundary markers from resources are used throughout.
		 
		All field values are passed through DbSetup.encodeBase64.
		Returns null if the table is empty.
	*/
	
	public static ArrayList<String> listAsText(Context context, DatabaseHelper db) {
		ArrayList<String> out = new ArrayList<String>();
		SQLiteDatabase dbx = db.getWritableDatabase();
		String tbl = context.getResources().getString(R.string.tbl_measrow);
		// The a3f resource names this table's section in the export header.
		String fn = context.getResources().getString(R.string.a3f);
		String[] columns = { BaseColumns._ID };
		Cursor c =  dbx.query(tbl, columns, null, null, null, null, null , null);

		//
		//	build exported string
		//

		String strLt = context.getResources().getString(R.string.lt);	
		String strNLt = context.getResources().getString(R.string.nlt);
		String strGt = context.getResources().getString(R.string.gt);
		String strRecord = context.getResources().getString(R.string.dr);
		String strRecEnd = context.getResources().getString(R.string.ndr);
		String strHdr = context.getResources().getString(R.string.ltt)
				+ fn + context.getResources().getString(R.string.nltt);
		
		// With no cursor or no rows the result is null rather than an empty list.
		if (c != null && c.moveToFirst()) {
			int rno = 0;
			do {
		    	Long id = new Long(c.getLong(c.getColumnIndex(BaseColumns._ID)));
			    strHdr +=  strRecord + id + strGt; 	// record identification
			    ContentValues values = getValues (id, context, db);
			    RowValuePair rval = new RowValuePair(id, values);

		    	// field 1

				strHdr += strLt + "0" + strGt;
				// getAsLong returns null when getValues found no row, and "" + null then exports
				// the text "null". That text fails Long parsing on import, which then throws.
				String buffer = "" + rval.getValues().getAsLong(context.getResources()
						.getString(R.string.tc_mr_grp_id));		    	
				strHdr += DbSetup.encodeBase64(buffer) + strNLt + "0" + strGt;

		    	// field 2
		    	
				strHdr += strLt + "1" + strGt;    	
				// The timestamp is exported as a decimal string of epoch milliseconds, for example
				// "1700000000000".
				buffer = "" + rval.getValues().getAsLong(context.getResources()
						.getString(R.string.tc_mr_meas_ts));		    			    	
				strHdr += DbSetup.encodeBase64(buffer) + strNLt + "1" + strGt;

		    	// field 3
		    	
				strHdr += strLt + "2" + strGt;    	
				buffer = Objects.toString(rval.getValues().getAsString(context.getResources()
						.getString(R.string.tc_mr_desc)), "");		    			    	
				strHdr += DbSetup.encodeBase64(buffer) + strNLt + "2" + strGt;

				strHdr += strRecEnd;	// record delimiter
				out.add(rno++, strHdr);
				// Clearing here means only the first element carries the header.
				strHdr = "";	// header only in the first record
			} while (c.moveToNext());
		} else {
			out = null;
		}
	    
		if (c != null)	c.close();  // Don't forget to close the cursor
		return out;			
	}	

	/**
		Get the values associated with the primary key rownum.
		Returned values are empty if the record is not present.
	 * @param rownum record primary key
	 * @param db database helper
	 */
	

	public static ContentValues getValues (long rownum, Context context, 
			DatabaseHelper db) {
		ContentValues cv = new ContentValues();
		String tbl = context.getResources().getString(R.string.tbl_measrow);
		SQLiteDatabase dbx = db.getWritableDatabase();
		String[] columns = { "*" };
		String whereArgs = "" + rownum;
		String whereClause = "_id = ?";
		Cursor c =  dbx.query(tbl, columns, whereClause, new String[]{whereArgs},
				null, null, null, null);
		// An unknown rownum leaves cv empty.
		if (c != null && c.moveToFirst()) {			
			cv.put(context.getResources().getString(R.string.tc_mr_grp_id), 
				c.getLong(c.getColumnIndex(context.getResources()
						.getString(R.string.tc_mr_grp_id))));
			cv.put(context.getResources().getString(R.string.tc_mr_meas_ts), 
					c.getLong(c.getColumnIndex(context.getResources()
							.getString(R.string.tc_mr_meas_ts))));
			cv.put(context.getResources().getString(R.string.tc_mr_desc), 
					c.getString(c.getColumnIndex(context.getResources()
							.getString(R.string.tc_mr_desc))));
		}
		if (c != null)	c.close();
		return cv;
	 }

	/**
		Get all rows in a group (all rows if groupId is -1) as an
		ArrayList<RowValuePair>, sorted by measurement time DESC.
	 */

	public static ArrayList<RowValuePair> getRowsForGroup(long groupId, Context context, DatabaseHelper db) {
		ArrayList<RowValuePair> out = new ArrayList<RowValuePair>();
		String tbl = context.getResources().getString(R.string.tbl_measrow);
		SQLiteDatabase dbx = db.getWritableDatabase();
		String[] columns = { "*" };
		String orderBy = 
				context.getResources().getString(R.string.tc_mr_meas_ts) + " DESC";
		String[] selectionArgs = null;
		String selection = null;
		String groupBy = null;
		String having = null;
		String limit = null;
		// -1 selects rows of all groups. Any other value, even another negative one, filters by
		// that exact group id.
		if (groupId != -1) {
			selection = context.getResources().getString(R.string.tc_mr_grp_id) + " = ?";
			selectionArgs = new String[]{"" + groupId};
		}
		Cursor c =  dbx.query(tbl, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
		// Order is newest timestamp first. Rows with equal timestamps come back in no guaranteed
		// order.
		if (c != null && c.moveToFirst()) {
			int rno = 0;
			do {
	        	Long lng = new Long(c.getLong(c.getColumnIndex(BaseColumns._ID)));
	    	    ContentValues cv = new ContentValues();
	    	    cv.put(context.getResources().getString(R.string.tc_mr_grp_id), 
	    		c.getLong(c.getColumnIndex(context.getResources()
	    				.getString(R.string.tc_mr_grp_id))));
	    	    cv.put(context.getResources().getString(R.string.tc_mr_meas_ts), 
	    					c.getLong(c.getColumnIndex(context.getResources()
	    							.getString(R.string.tc_mr_meas_ts))));
	    	    cv.put(context.getResources().getString(R.string.tc_mr_desc), 
	    				c.getString(c.getColumnIndex(context.getResources()
	    						.getString(R.string.tc_mr_desc))));
        	    
				RowValuePair item = new RowValuePair(lng, cv);
				out.add(rno++, item);
			} while (c.moveToNext());
		}
	    if (c != null)	c.close();  // Don't forget to close the cursor
		return out;
	}

	/**
	* 	Get ids for all records in a group as a list.
	*/

		public static ArrayList<Long> getIdsForGroup(long groupId, Context context, DatabaseHelper db) {
			ArrayList<Long> out = new ArrayList<Long>();

			String tbl = context.getResources().getString(R.string.tbl_measrow);

    	    SQLiteDatabase dbx = db.getWritableDatabase();
			String[] columns =
				{BaseColumns._ID
				 };
			// Unlike getRowsForGroup, -1 gets no special case here. It matches only rows whose
			// group id is -1.
			String selection = context.getResources().getString(R.string.tc_mr_grp_id) + " = ?";
			String[] selectionArgs = {"" + groupId};

			Cursor c =  dbx.query(tbl, columns, selection, selectionArgs, null,
					null, null, null);
			if (c != null && c.moveToFirst()) {
				int rno = 0;
				do {
		        	Long lng = new Long(c.getLong(c.getColumnIndex(BaseColumns._ID)));
					out.add(rno++, lng);
				} while (c.moveToNext());
			}
		    if (c != null)	c.close();  // Don't forget to close the cursor
			return out;
		}

	//	COMMON DB HELPERS for tables

	/**
		Insert a record in the table.
	 */

	public static long insert (ContentValues initCV, Context context, DatabaseHelper db) {    
		String tbl = context.getResources().getString(R.string.tbl_measrow); 
		SQLiteDatabase dbx = db.getWritableDatabase();   
        long nid = dbx.insertOrThrow(tbl, null, initCV);
        return nid;
    }	

	/**
		Parse imported String array in text format and add a record.
		It is assumed that a fresh database is input and duplicates are not checked.
		recId = internal primary key, stored as "_id".
		Flag import_method is not used.
	 */

	public static void parseAndInsert(Context context, DatabaseHelper db, 
				 long recId, String[] lin, boolean import_method) {
		ContentValues cv = new ContentValues();
		cv.clear();

		//	build components
		
		String strLt = context.getResources().getString(R.string.lt);	
		String strGt = context.getResources().getString(R.string.gt);
		
		try {
			// The exported _id is kept so that value records that refer to this row still match
			// after import.
			cv.put(BaseColumns._ID, recId);				
			for (String line : lin) {
				String colName;
				if (line.startsWith(strLt + "0" + strGt))  { // col 0
					colName = context.getResources().getString(R.string.tc_mr_grp_id);
					String strVal = line.substring(line.indexOf(">")+1, line.length());
					strVal = DbSetup.decodeBase64(strVal);
					// A non-numeric group id throws NumberFormatException. The catch below then
					// hands the failure on to the caller.
					Long lng = new Long(strVal);									
					cv.put(colName, lng);
				}  else if (line.startsWith(strLt + "1" + strGt))  { // col 1
					colName = context.getResources().getString(R.string.tc_mr_meas_ts);
					String strVal = line.substring(line.indexOf(">")+1, line.length());
					strVal = DbSetup.decodeBase64(strVal);
					Long lng = new Long(strVal);									
					cv.put(colName, lng);
				} else if (line.startsWith(strLt + "2" + strGt)) { // col 2
					colName = context.getResources().getString(R.string.tc_mr_desc);									
					String strVal = line.substring(line.indexOf(">")+1, line.length());
					strVal = DbSetup.decodeBase64(strVal);
					// The description is stored as decoded; a null one was exported empty.
					cv.put(colName, strVal);
				} 
			}
		} catch (Exception e) {
			// a record that does not decode is handed on, so the caller learns it is missing
			throw new IllegalArgumentException("row record " + recId, e);
		}

		String tbl = context.getResources().getString(R.string.tbl_measrow);
		SQLiteDatabase dbx = db.getWritableDatabase();
		// The insert is outside the try, so a duplicate _id raises SQLException to the
		// caller. The import assumes an empty table.
		@SuppressWarnings("unused")
		long nid = dbx.insertOrThrow(tbl, null, cv);			
	}

	/**
		cv contain only the values and will be used to complete
		the record identified by rownum. This method of updating leaves out
		"_id" from the argument list.
	*/

	 public static boolean update(long rowNum, 
				ContentValues cv, Context context, 
				DatabaseHelper db) {
		
		String tbl = context.getResources().getString(R.string.tbl_measrow);
		SQLiteDatabase dbx = db.getWritableDatabase();
		String whereArgs = "" + rowNum;
		String whereClause = "_id = ?";
		// The result is ignored, and true is returned even if no row has this id.
		dbx.update(tbl, cv, whereClause, new String[]{whereArgs});
        return true;		
	}

	
}
