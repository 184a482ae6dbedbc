package app.velrefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import gmin.app.velrefen.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Static helpers for the measgroup table. Table and column names come from string resources, so
 * every method needs a Context as well as the DatabaseHelper.
 */
public class MeasGroupTable {
	/**
	 *  Delete all records.
	 */
	public static void deleteAll(Context context, DatabaseHelper dbHelper ) {
		String tbl = context.getResources().getString(R.string.tbl_measgroup);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(tbl, null, null);
	}
	/**
	 *  Delete record in Group table given the group_Id. This will:
	 *  	- Delete Value records
	 *  	- Delete Measdef records
	 *  	- Delete Row records
	 *  	- Delete Group record 

	 * 	@param group_Id record primary key
     *  @return always true
     */

    public static boolean deleteGroup(long group_Id, Context context, DatabaseHelper dbHelper) {
		String tbl = context.getResources().getString(R.string.tbl_measgroup);
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	String[] whereArgs = {"" + group_Id};

    	//	delete values
    	//	delete Measdefs
    	//	delete MeasRow
    	
    	ArrayList<RowValuePair> defValues = MeasDefDao.getMeasdefRecords(group_Id, context, dbHelper);
    	// Each RowValuePair returned here carries a measdef id. Its values go first, then the
    	// measdef itself, so no value is left pointing at a deleted measdef.
    	for (RowValuePair rval : defValues) {
    		// The -1 is passed through as the second argument to ValueRowTable.deleteRow,
    		// unchanged for every measdef.
    		ValueRowTable.deleteRow(rval.getRowId(), -1, context, dbHelper);
    		MeasDefDao.deleteMeasdef(rval.getRowId(), context, dbHelper);
    	}

    	// Measurement rows are removed by their group id before the group record, so at no step
    	// does a row refer to a group that is gone.
    	MeasRowTable.deleteByGroup(group_Id, context, dbHelper);

		String where = "_id = ?";
    	// A group id with no record deletes nothing and raises no error, and the method still
    	// returns true.
    	db.delete(tbl, where, whereArgs);
        return true;
    }

	/**
		Walk through the entire measgroup table. Output is disabled.
	 */

	public static void logAll(Context context, DatabaseHelper dbHelper ) {
		String tbl = context.getResources().getString(R.string.tbl_measgroup);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] columns = { "*" };
		Cursor c =  db.query(tbl, columns, null, null, null, null, null, null);
		if (c != null) {
		    if (c.moveToFirst()) {
		        do {
		        	// The values read here are never used, so this loop only touches each row and
		        	// writes nothing out.
		        	Long lng = new Long(c.getLong(c.getColumnIndex(BaseColumns._ID)));
		        	String name  = c.getString(c.getColumnIndex(context.getResources().getString(R.string.tc_mgrp_name)));
		        } while (c.moveToNext());
		    }
		}
	    if (c != null)	c.close();  // Don't forget to close the cursor
	}
	
	/**
		List all records in the measgroup table and return to caller as
		ArrayList<String>, one record per element. Exported and imported records
		include the primary key "_id" so the relation between different tables 
		is preserved on import. The first element also carries the header.
		<br>
		Fields are encoded with DbSetup.encodeBase64. Returns null if the
		table is empty.
	 */

	 public static ArrayList<String> listAsText(Context context,
			 DatabaseHelper db) {
		 	
		ArrayList<String> out = new ArrayList<String>();
		SQLiteDatabase dbx = db.getWritableDatabase();
		String tbl = context.getResources().getString(R.string.tbl_measgroup);
		// The a1f resource is placed inside the header, between the ltt and nltt markers.
		String fn = context.getResources().getString(R.string.a1f);
		String[] columns = { BaseColumns._ID };
		Cursor c =  dbx.query(tbl, columns, null, null, null, null, null, null);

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
		
		// With no cursor or no rows the method returns null, not an empty list, so callers must
		// check for null.
		if (c != null && c.moveToFirst()) {
			int rno = 0;
			do {				
		    	// Only _id is queried here. Each record's fields are read again through getValues,
		    	// which costs one extra query per row.
		    	Long id = new Long(c.getLong(c.getColumnIndex(BaseColumns._ID)));		    					 
			    // The first element starts with the header and then the record marker, for example
			    // header + dr + "7" + gt for _id 7.
			    strHdr +=  strRecord + id + strGt; // record identification
			    ContentValues values = getValues (id, context, db);
			    RowValuePair rval = new RowValuePair(id, values);
		    
		    	// field 1
			    
				strHdr += strLt + "0" + strGt;
				// A null name is exported empty.
				String buffer = Objects.toString(rval.getValues().getAsString(context.getResources()
						.getString(R.string.tc_mgrp_name)), "");
				// Each field sits between the lt/gt tag and the nlt/gt tag with the same index.
				// parseAndInsert matches only the opening tag prefix.
				strHdr += DbSetup.encodeBase64(buffer) + strNLt + "0" + strGt;
				
		    	// field 2
		    	
				strHdr += strLt + "1" + strGt;
				String buffer2 = Objects.toString(rval.getValues().getAsString(context.getResources()
						.getString(R.string.tc_mgrp_desc)), "");			
				strHdr += DbSetup.encodeBase64(buffer2) + strNLt + "1" + strGt;

				strHdr += strRecEnd;	// record delimiter

				out.add(rno++, strHdr);
				// Clearing here means only element 0 carries the header. Every later element holds
				// just one record.
				strHdr = "";	// header only in the first record
			} while (c.moveToNext());
		} else {
			out = null;
		}
	    if (c != null)	c.close();  // Don't forget to close the cursor
		return out;	
	}	

	/**
		Get the values associated with the internal DB primary key rownum.
		Returned values are empty if the record is not present.
	 * @param rownum record primary key
	 * @param db database helper
	 */
	 	
	 public static ContentValues getValues (long rownum, Context context, 
				DatabaseHelper db) {
		ContentValues cv = new ContentValues();
		String tbl = context.getResources().getString(R.string.tbl_measgroup);
		SQLiteDatabase dbx = db.getWritableDatabase();
		String[] columns = { "*" };
		String whereArgs = "" + rownum;
		String whereClause = "_id = ?";
		Cursor c =  dbx.query(tbl, columns, whereClause, new String[]{whereArgs},
				null, null, null, null);
		// An unknown rownum leaves cv empty. Callers that read from it then get null for both
		// columns.
		if (c != null && c.moveToFirst()) {
			cv.put(context.getResources().getString(R.string.tc_mgrp_name), 
				c.getString(c.getColumnIndex(context.getResources()
						.getString(R.string.tc_mgrp_name))));
			cv.put(context.getResources().getString(R.string.tc_mgrp_desc), 
					c.getString(c.getColumnIndex(context.getResources()
							.getString(R.string.tc_mgrp_desc))));
		}
	    if (c != null)	c.close();  // Don't forget to close the cursor
		return cv;
	 }

	/**
		Get all groups as an ArrayList<RowValuePair>, sorted by name
		ignoring case.
	 */
	 
	 public static ArrayList<RowValuePair> getAllSorted(Context context, 
			 DatabaseHelper db) {

		ArrayList<RowValuePair> out = new ArrayList<RowValuePair>();
		String tbl = context.getResources().getString(R.string.tbl_measgroup);
		SQLiteDatabase dbx = db.getWritableDatabase();
		String[] columns = { "*" };
		String orderBy =
				context.getResources().getString(R.string.tc_mgrp_name)
					+ " COLLATE NOCASE";
		String[] selectionArgs = null;
		String selection = null;
		String groupBy = null;
		String having = null;
		String limit = null;
		Cursor c =  dbx.query(tbl, columns, selection, selectionArgs, groupBy,
				having, orderBy , limit);
		if (c != null && c.moveToFirst()) {
			int rno = 0;
			do {
				Long lng = new Long(c.getLong(c.getColumnIndex(BaseColumns._ID)));
        	    ContentValues cv = new ContentValues();
        	    cv.put(context.getResources().getString(R.string.tc_mgrp_name), c.getString(
        	    		c.getColumnIndex(context.getResources().getString(R.string.tc_mgrp_name))));
        	    cv.put(context.getResources().getString(R.string.tc_mgrp_desc), c.getString(
        	    		c.getColumnIndex(context.getResources().getString(R.string.tc_mgrp_desc))));
				RowValuePair item = new RowValuePair(lng, cv);
				out.add(rno++, item);
			} while (c.moveToNext());
		}
	    if (c != null)	c.close();  // Don't forget to close the cursor
		return out;
	}
	 
	/**
		Insert a record in the table.
	 */

	 public static long insert (ContentValues initCV, Context context,
			 DatabaseHelper db) {
		String tbl = context.getResources().getString(R.string.tbl_measgroup);
		SQLiteDatabase dbx = db.getWritableDatabase();
        // insertOrThrow raises an SQLException on a constraint failure, such as a duplicate _id,
        // instead of returning -1.
        long nid = dbx.insertOrThrow(tbl, null, initCV);
        return nid;
    }	

	/**
		Parse imported String array in text format and add a record. It is
		assumed that a fresh database is input and duplicates are not removed.
		The String array 'lin' holds the fields of a record from the export file.
		The primary key is passed in the 'recId' argument and stored as "_id".
		Flag "msgFlag" is not used.
		@param recId external source record number.
		@param lin string array of text records 
	 */
	 
	 public static void parseAndInsert(Context context, DatabaseHelper db, 
			 long recId, String[] lin, boolean msgFlag) {
		ContentValues cv = new ContentValues();
		cv.clear();

		//	build components
		
		String strLt = context.getResources().getString(R.string.lt);	
		String strGt = context.getResources().getString(R.string.gt);
		
		try {
			// The exported _id is kept so that rows in other tables that refer to this group still
			// match after import.
			cv.put(BaseColumns._ID, recId);  // pre-process key
		
			for (String line : lin) {
				String colName;
				String ctent;
				if (line.startsWith(strLt + "0" + strGt))  { // first col
					colName = context.getResources().getString(R.string.tc_mgrp_name);					 
					// The value starts after the first '>', which is assumed to close the opening
					// field tag.
					ctent = line.substring(line.indexOf(">")+1, line.length());					
				} else if (line.startsWith(strLt + "1" + strGt)) { // second col
					colName = context.getResources().getString(R.string.tc_mgrp_desc);					 
					ctent = line.substring(line.indexOf(">")+1, line.length());
				} else {
					// Lines without a field tag, such as record markers, are skipped.
					continue;
				}
				// An exception here, as from bad Base64, is handed on to the caller, so the
				// record is not skipped silently.
				ctent = DbSetup.decodeBase64(ctent);
				cv.put(colName, ctent);
			}
		} catch (Exception e) {
				throw new IllegalArgumentException("group record " + recId, e);
		}

		// This is outside the try, so a duplicate _id thrown by insertOrThrow reaches the
		// caller.
		MeasGroupTable.insert(cv, context, db);
	}

	/**
		cv contain only the values and will be used to complete
		the record identified by rownum. This method of updating leaves out
		"_id" from the argument list.
	*/

	 public static boolean update(long rowNum, 
				ContentValues cv, Context context, 
				DatabaseHelper db) {
		
		String tbl = context.getResources().getString(R.string.tbl_measgroup);
		SQLiteDatabase dbx = db.getWritableDatabase();
		String whereArgs = "" + rowNum;
		String whereClause = "_id = ?";
		// The number of rows changed is ignored. An unknown rowNum still returns true.
		dbx.update(tbl, cv, whereClause, new String[]{whereArgs});
        return true;		
	}
	
}
