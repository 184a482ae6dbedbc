/*
 * Reads and writes rows of the measurement definition table, whose table and column names all come
 * from string resources, so every method needs a Context to resolve them. The readers copy the
 * twelve data columns these methods handle into ContentValues keyed by those column names. Export
 * and import form a pair: listMeasdefsAsText turns each row into tagged fields encoded through
 * DbSetup.encodeBase64, and importMeasdefLines decodes such fields and inserts them through
 * insertMeasdef together with the exported id. All access goes through the writable database of
 * the given DatabaseHelper.
 */
package app.velrefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import gmin.app.velrefen.R;

import java.util.ArrayList;
import java.util.Objects;

public class MeasDefDao {
	   
    /**
     * Deletes every row of the table by passing a null where clause; no other table is touched.
     */
    public static void clearMeasdefs(Context cxt, DatabaseHelper dbHelper) {

     	  String TBL_MEASDEF = cxt.getResources().getString(R.string.tbl_measdef);
     	  SQLiteDatabase db = dbHelper.getWritableDatabase();
     	  db.delete(TBL_MEASDEF, null, null);
    }

    /**
     * Deletes the row whose _ID equals mdefId; the result is true even when no row matched, since
     * the count returned by delete is not checked.
     */
    public static boolean deleteMeasdef(long mdefId, Context cxt, DatabaseHelper dbHelper) {
         String TBL_MEASDEF = cxt.getResources().getString(R.string.tbl_measdef);
         SQLiteDatabase db = dbHelper.getWritableDatabase();
         db.delete(TBL_MEASDEF,BaseColumns._ID + " = ?",new String[]{"" + mdefId});
         return true;
    }

    public static void dumpMeasdefs(Context cxt, DatabaseHelper dbHelper) {

    	String TBL_MEASDEF = cxt.getResources().getString(R.string.tbl_measdef);
    	
    	SQLiteDatabase db = dbHelper.getWritableDatabase();

    	String[] columns = new String[] {"*"};

        Cursor measdefsC =
        	db.query(TBL_MEASDEF, columns, null, null, null, null, null, null);  
        // moveToFirst is false for an empty table, so the loop body runs only when there is at
        // least one row.
        if (measdefsC != null && measdefsC.moveToFirst()) {
        	do {
        	  String line = "";
	  	      long id = measdefsC.getLong(measdefsC.getColumnIndex(BaseColumns._ID));
	  	      line = line + BaseColumns._ID + "=" + new Long(id);
	  	      long grpId = measdefsC.getLong(measdefsC.getColumnIndex(cxt.getResources().getString(R.string.tc_m_grp_id)));
	  	      line = line + " grp_id=" + grpId;
	  	      String name = measdefsC.getString(measdefsC.getColumnIndex(cxt.getResources().getString(R.string.tc_m_name)));
	  	      line = line + " name=" + name;
	  	      int type = measdefsC.getInt(measdefsC.getColumnIndex(cxt.getResources().getString(R.string.tc_m_type)));
	  	      line = line + " type=" + type;	  	      
	  	      int autoscale = measdefsC.getInt(measdefsC.getColumnIndex(cxt.getResources().getString(R.string.tc_m_autoscale)));

        	} while (measdefsC.moveToNext());
        }
    	
        // The cursor is closed after the loop, including when the table was empty.
        if (measdefsC != null) measdefsC.close();

    }

    /**
     * Builds one export text per row, in query order; the header made from the ltt, a2f and nltt
     * resources is prefixed to the first element only, because content is reset to empty after
     * each row. Each element is dr, the id and gt, then the twelve tagged fields, then ndr.
     * Returns null, not an empty list, when the table has no rows.
     */
    public static ArrayList<String> listMeasdefsAsText(Context cxt, DatabaseHelper dbHelper) {

    	ArrayList<String> ret = new ArrayList<String>(); 
        String TBL_MEASDEF = cxt.getResources().getString(R.string.tbl_measdef);  	    
        String a2 = cxt.getResources().getString(R.string.a2f);            
        SQLiteDatabase db = dbHelper.getWritableDatabase();    
        // Only ids are selected here; the full values of each row come from a second query in
        // getMeasdefValues.
        String[] columns = new String[] {BaseColumns._ID};        
        Cursor cursor = db.query(TBL_MEASDEF, columns, null, null, null, null, null, null);  
        int line = 0;       	
        String lt = cxt.getResources().getString(R.string.lt);
        String lt2 = cxt.getResources().getString(R.string.nlt);
        String gt = cxt.getResources().getString(R.string.gt);
        String dr = cxt.getResources().getString(R.string.dr);
        String ndr = cxt.getResources().getString(R.string.ndr);
        String content = cxt.getResources().getString(R.string.ltt) + a2 + cxt.getResources().getString(R.string.nltt);
        if (cursor != null && cursor.moveToFirst()) {
        	
        	do {
        	  Long id = new Long(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
        	  // For row id 7 the element begins with dr, "7" and gt, followed by each field as lt,
        	  // tag, gt, encoded value, nlt, tag, gt.
        	  content = content + dr + id + gt;
    	      // getMeasdefValues runs its own query for this id, so the export costs one extra
    	      // query for every row.
    	      ContentValues v = getMeasdefValues(id, cxt, dbHelper);
    	      RowValuePair vp = new RowValuePair(id, v);
     	      
     	      // Tags 0 to 11 must match the tags importMeasdefLines reads. A null text column is
     	      // exported empty; a null number is encoded as the text "null", which does not parse
     	      // back to a number on import.
     	      content = content + lt + "0" + gt + DbSetup.encodeBase64("" + vp.getValues().getAsLong(cxt.getResources().getString(R.string.tc_m_grp_id))) + lt2 + "0" + gt;
     	      content = content + lt + "1" + gt + DbSetup.encodeBase64(Objects.toString(vp.getValues().getAsString(cxt.getResources().getString(R.string.tc_m_name)), "")) + lt2 + "1" + gt;
     	      content = content + lt + "2" + gt + DbSetup.encodeBase64("" + vp.getValues().getAsInteger(cxt.getResources().getString(R.string.tc_m_type))) + lt2 + "2" + gt;
     	      content = content + lt + "3" + gt + DbSetup.encodeBase64(Objects.toString(vp.getValues().getAsString(cxt.getResources().getString(R.string.tc_m_unit)), "")) + lt2 + "3" + gt;
     	      content = content + lt + "4" + gt + DbSetup.encodeBase64(Objects.toString(vp.getValues().getAsString(cxt.getResources().getString(R.string.tc_m_desc)), "")) + lt2 + "4" + gt;
     	      content = content + lt + "5" + gt + DbSetup.encodeBase64("" + vp.getValues().getAsInteger(cxt.getResources().getString(R.string.tc_m_col_pos))) + lt2 + "5" + gt;
     	      content = content + lt + "6" + gt + DbSetup.encodeBase64("" + vp.getValues().getAsInteger(cxt.getResources().getString(R.string.tc_m_col_visible))) + lt2 + "6" + gt;
     	      content = content + lt + "7" + gt + DbSetup.encodeBase64("" + vp.getValues().getAsFloat(cxt.getResources().getString(R.string.tc_m_bar_min))) + lt2 + "7" + gt;
     	      content = content + lt + "8" + gt + DbSetup.encodeBase64("" + vp.getValues().getAsFloat(cxt.getResources().getString(R.string.tc_m_bar_max))) + lt2 + "8" + gt;
     	      content = content + lt + "9" + gt + DbSetup.encodeBase64("" + vp.getValues().getAsInteger(cxt.getResources().getString(R.string.tc_m_autoscale))) + lt2 + "9" + gt;
    	      content = content + lt + "10" + gt + DbSetup.encodeBase64("" + vp.getValues().getAsFloat(cxt.getResources().getString(R.string.tc_m_norm_low))) + lt2 + "10" + gt;
     	      content = content + lt + "11" + gt + DbSetup.encodeBase64("" + vp.getValues().getAsFloat(cxt.getResources().getString(R.string.tc_m_norm_high))) + lt2 + "11" + gt;
    	      content = content + ndr;
   	      	// Adding at index line, which always equals the list size, appends; resetting content
   	      	// keeps the header out of later elements.
   	      	ret.add(line++, content);	
   	      	content = "";
        	} while (cursor.moveToNext());
        } else ret = null;
     	
        if (cursor != null) cursor.close();
    	
        return ret;
    }
    
    /**
     * Loads the row with the given _ID in one query and copies its twelve columns into a fresh
     * ContentValues keyed by the column names. When no row matches, the result is empty rather
     * than null, so getAsLong and similar lookups on it return null.
     */
    public static ContentValues getMeasdefValues(long mdefId, Context cxt, DatabaseHelper dbHelper) {
    	
    	  ContentValues ret = new ContentValues();
    	  String TBL_MEASDEF = cxt.getResources().getString(R.string.tbl_measdef);
    	  SQLiteDatabase db = dbHelper.getWritableDatabase();
    	  Cursor cursor;
          String[] columns = new String[] {"*"};

          cursor =
              db.query(TBL_MEASDEF, columns,
              BaseColumns._ID + " = ?",
              new String[]{"" + mdefId},
              null, null, null, null);   
          if (cursor != null && cursor.moveToFirst()) {
   	      // Each named column must exist in the table: getColumnIndex returns -1 for an unknown
   	      // name, and that index is passed straight to the read.
   	      long grpId = cursor.getLong(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_grp_id)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_grp_id), grpId);
   	      String name = cursor.getString(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_name)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_name), name);
   	      int type = cursor.getInt(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_type)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_type), type);
   	      String unitText = cursor.getString(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_unit)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_unit), unitText);
   	      String desc = cursor.getString(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_desc)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_desc), desc);
   	      int colPos = cursor.getInt(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_col_pos)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_col_pos), colPos);
   	      int colVisible = cursor.getInt(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_col_visible)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_col_visible), colVisible);
   	      float barMin = cursor.getFloat(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_bar_min)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_bar_min), barMin);
   	      float barMax = cursor.getFloat(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_bar_max)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_bar_max), barMax);
   	      int autoscale = cursor.getInt(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_autoscale)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_autoscale), autoscale);
   	      float normLow = cursor.getFloat(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_norm_low)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_norm_low), normLow);
   	      float normHigh = cursor.getFloat(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_norm_high)));
   	      ret.put(cxt.getResources().getString(R.string.tc_m_norm_high), normHigh);
      	
    }
    	
        if (cursor != null) cursor.close();

    	return(ret);
    }

    /**
     * Returns the rows of one group, or of every group when measGrp is -1, as RowValuePairs of _ID
     * and values, sorted ascending by the column-position column. Unlike the export path, all
     * values come from this single query, and an empty list, never null, is returned when nothing
     * matches.
     */
    public static ArrayList<RowValuePair> getMeasdefRecords(long measGrp,
                                                            Context cxt, DatabaseHelper dbHelper) {

     	ArrayList<RowValuePair> ret = new ArrayList<RowValuePair>(); 
        String TBL_MEASDEF = cxt.getResources().getString(R.string.tbl_measdef);  	    
        SQLiteDatabase db = dbHelper.getWritableDatabase();    
  	    String[] columns = new String[] {"*"};
        String selection = null;
        String[] selArg = null;
        String groupBy = null;
        String having = null;
        String sort = cxt.getResources().getString(R.string.tc_m_col_pos);
        // -1 selects all groups
        if (measGrp != -1L) {
          // For measGrp 3 this gives the clause on the group column with the argument "3", so the
          // id is bound as a parameter rather than pasted into the SQL.
          selection = cxt.getResources().getString(R.string.tc_m_grp_id) + " = ?";
          selArg = new String[] {"" + measGrp};
        }
        Cursor cursor = db.query(TBL_MEASDEF, columns, selection, selArg, groupBy, having, sort, null);  
        int line = 0;        	
        if (cursor != null && cursor.moveToFirst()) {       	
        	do {
         	  // Values are read into a fresh ContentValues for each row, so every RowValuePair
         	  // holds its own map.
         	  Long id = new Long(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
        	  ContentValues v = new ContentValues();         	  
      	      long grpId = cursor.getLong(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_grp_id)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_grp_id), grpId);
      	      String name = cursor.getString(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_name)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_name), name);
      	      int type = cursor.getInt(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_type)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_type), type);
      	      String unitText = cursor.getString(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_unit)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_unit), unitText);
      	      String desc = cursor.getString(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_desc)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_desc), desc);
      	      int colPos = cursor.getInt(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_col_pos)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_col_pos), colPos);
      	      int colVisible = cursor.getInt(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_col_visible)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_col_visible), colVisible);
      	      float barMin = cursor.getFloat(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_bar_min)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_bar_min), barMin);
      	      float barMax = cursor.getFloat(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_bar_max)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_bar_max), barMax);
      	      int autoscale = cursor.getInt(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_autoscale)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_autoscale), autoscale);
      	      float normLow = cursor.getFloat(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_norm_low)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_norm_low), normLow);
      	      float normHigh = cursor.getFloat(cursor.getColumnIndex(cxt.getResources().getString(R.string.tc_m_norm_high)));
      	      v.put(cxt.getResources().getString(R.string.tc_m_norm_high), normHigh);
      	      RowValuePair vp = new RowValuePair(id, v);
       	      ret.add(line++, vp);
            } while (cursor.moveToNext());
        }
       	
        if (cursor != null) cursor.close();

    	  return ret;
    }

    /**
     * Inserts cv as a new row and returns its row id; insertOrThrow raises SQLException instead of
     * returning -1 on failure, so callers such as importMeasdefLines see the error. An _ID in cv,
     * as import supplies, is written as given.
     */
    public static long insertMeasdef(ContentValues cv, Context cxt, DatabaseHelper dbHelper) {

        String TBL_MEASDEF = cxt.getResources().getString(R.string.tbl_measdef);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insertOrThrow(TBL_MEASDEF, null, cv);
        return rowId;

    }

    // Parses tagged, encoded field lines and inserts them as one row; nothing is inserted if any line fails
    public static void importMeasdefLines(Context cxt, DatabaseHelper dbHelper,
                                          long rowId, String[] lines, boolean importMethod) {

        ContentValues v = new ContentValues();
        v.clear();	 

        String lt = cxt.getResources().getString(R.string.lt);
        String gt = cxt.getResources().getString(R.string.gt);
          
    	try {
    		// The exported id is put first, so an imported row keeps the _ID it had when exported.
    		v.put(BaseColumns._ID, rowId);
    		// Lines are matched by their leading tag: lines without a known tag are ignored, a
    		// repeated tag overwrites the earlier value, and a missing tag leaves that column out
    		// of the insert. Each prefix ends with gt, so tag 1 does not claim lines tagged 10 or
    		// 11 as long as gt does not begin with a digit.
    		for (String importLine : lines) {
    			// The value is taken from just after the first '>' in the line to its end,
    			// decoded, and for numeric columns parsed by the wrapper constructor; for example
    			// a decoded "12.5" under tag 5 makes new Integer throw NumberFormatException,
    			// which ends the import of this row.
    			if (importLine.startsWith(lt + "0" + gt))
    				v.put(cxt.getResources().getString(R.string.tc_m_grp_id), 
       				      new Long(DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length()))));
    			else if (importLine.startsWith(lt + "1" + gt))
     		            v.put(cxt.getResources().getString(R.string.tc_m_name), 
       				      DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length())));
    			else if (importLine.startsWith(lt + "2" + gt))
     		            v.put(cxt.getResources().getString(R.string.tc_m_type), 
       				      new Integer(DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length()))));
     			else if (importLine.startsWith(lt + "3" + gt))
    		            v.put(cxt.getResources().getString(R.string.tc_m_unit), 
      				      DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length())));
    			else if (importLine.startsWith(lt + "4" + gt))
   		            v.put(cxt.getResources().getString(R.string.tc_m_desc), 
     				      DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length())));
    			else if (importLine.startsWith(lt + "5" + gt))
   		            v.put(cxt.getResources().getString(R.string.tc_m_col_pos), 
     				      new Integer(DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length()))));
    			else if (importLine.startsWith(lt + "6" + gt))
  		            v.put(cxt.getResources().getString(R.string.tc_m_col_visible), 
    				      new Integer(DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length()))));
       			else if (importLine.startsWith(lt + "7" + gt))
 		            v.put(cxt.getResources().getString(R.string.tc_m_bar_min), 
      				      new Float(DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length()))));
       			else if (importLine.startsWith(lt + "8" + gt))
		            v.put(cxt.getResources().getString(R.string.tc_m_bar_max), 
   				      new Float(DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length()))));
     			else if (importLine.startsWith(lt + "9" + gt))
		            v.put(cxt.getResources().getString(R.string.tc_m_autoscale), 
  				      new Integer(DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length()))));
    			else if (importLine.startsWith(lt + "10" + gt))
	                v.put(cxt.getResources().getString(R.string.tc_m_norm_low), 
 				      new Float(DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length()))));
       			else if (importLine.startsWith(lt + "11" + gt))
 	                v.put(cxt.getResources().getString(R.string.tc_m_norm_high), 
				      new Float(DbSetup.decodeBase64(importLine.substring(importLine.indexOf(">") + 1, importLine.length()))));
   			}
    	} catch (Exception e) {
    		// A decode or parse error is handed on, so the caller learns the row was not stored.
    		// The importMethod flag is not read here.
    		throw new IllegalArgumentException("measdef record " + rowId, e);
    	}
    	
    	// The insert runs only after every line parsed; an SQLException from it is not wrapped and
    	// reaches the caller as is.
    	insertMeasdef(v, cxt, dbHelper);
    	
    }

    /**
     * Overwrites only the columns present in cv on the row with the given _ID; it returns true
     * whatever the number of updated rows, including zero.
     */
    public static boolean updateMeasdef(long rowId, ContentValues cv,
                                        Context cxt, DatabaseHelper dbHelper) {
         String TBL_MEASDEF = cxt.getResources().getString(R.string.tbl_measdef);
         SQLiteDatabase db = dbHelper.getWritableDatabase();
         db.update(TBL_MEASDEF, cv,BaseColumns._ID + " = ?",new String[]{"" + rowId});
         return true;
    }

}
