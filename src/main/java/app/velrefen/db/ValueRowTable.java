package app.velrefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.util.Log;

import gmin.app.velrefen.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Static helpers for the measrow_value table. Each value row joins a measure row and a measure
 * definition and holds a number (f_val) or a text (txt_val) with a description.
 */
public class ValueRowTable {

	/**
		Delete all records.
	*/
	public static void deleteAll(Context context, DatabaseHelper dbHelper) {
		String tbl = context.getResources().getString(R.string.tbl_measrow_value);
		dbHelper.getWritableDatabase().delete(tbl, null, null);
	}

	/**
		Get the values of the record with primary key rowId; empty if it is not present.
	 */
	public static ContentValues readRow(long rowId, Context context, DatabaseHelper db) {
		// The id is bound as a text argument. Only the first match is used.
		ArrayList<RowValuePair> rows = query(BaseColumns._ID + " = ?", new String[]{"" + rowId}, context, db);
		return rows.isEmpty() ? new ContentValues() : rows.get(0).getValues();
	}

	/**
		cv holds only the values; they complete the record identified by rowId.
	 */
	public static boolean updateRow(long rowId, ContentValues cv, Context context, DatabaseHelper db) {
		String tbl = context.getResources().getString(R.string.tbl_measrow_value);
		// This returns true even when no record has that id, because the count of updated rows is
		// not checked.
		db.getWritableDatabase().update(tbl, cv, BaseColumns._ID + " = ?", new String[]{"" + rowId});
		return true;
	}

	public static long insertRow(ContentValues cv, Context context, DatabaseHelper db) {
		String tbl = context.getResources().getString(R.string.tbl_measrow_value);
		// insertOrThrow throws SQLException when the insert fails, for example on a duplicate _ID
		// during a restore. That rolls back the restore.
		return db.getWritableDatabase().insertOrThrow(tbl, null, cv);
	}

	/**
		Values of one measure row; measdefId -1 takes the values of every definition.
	 */
	public static ArrayList<RowValuePair> queryRows(long mrowId, long measdefId, Context context, DatabaseHelper db) {
		String selection = context.getString(R.string.tc_mrv_mrow_id) + " = ?";
		String[] args = {"" + mrowId};
		// With -1 only the row id is bound. args must hold exactly one value per ? in the
		// selection.
		if (measdefId != -1) {
			selection += " AND " + context.getString(R.string.tc_mrv_measdef_id) + " = ?";
			args = new String[]{"" + mrowId, "" + measdefId};
		}
		return query(selection, args, context, db);
	}

	/**
		Delete the values of a definition, of a single measure row when mrowId is not -1;
		measdefId -1 deletes the values of that row for every definition.
	 */
	public static boolean deleteRow(long measdefId, long mrowId, Context context, DatabaseHelper db) {
		String tbl = context.getResources().getString(R.string.tbl_measrow_value);
		ArrayList<String> where = new ArrayList<String>();
		ArrayList<String> args = new ArrayList<String>();
		// Each id that is not -1 adds one condition. For example, measdefId 5 with mrowId -1
		// deletes the values of definition 5 in every row.
		if (measdefId != -1) {
			where.add(context.getString(R.string.tc_mrv_measdef_id) + " = ?");
			args.add("" + measdefId);
		}
		if (mrowId != -1) {
			where.add(context.getString(R.string.tc_mrv_mrow_id) + " = ?");
			args.add("" + mrowId);
		}
		// with both ids -1 there is nothing to select, and nothing is deleted
		if (where.isEmpty()) return false;
		db.getWritableDatabase().delete(tbl, String.join(" AND ", where), args.toArray(new String[0]));
		return true;
	}

	/**
		Add an empty value of a new definition to every measure row of the group.
	 */
	public static void insertRowsFor(long groupId, long measdefId, Context context, DatabaseHelper db) {
		// Only the two ids are set, so f_val, txt_val and desc take their column defaults.
		for (Long mrowId : MeasRowTable.getIdsForGroup(groupId, context, db)) {
			ContentValues cv = new ContentValues();
			cv.put(context.getString(R.string.tc_mrv_mrow_id), mrowId);
			cv.put(context.getString(R.string.tc_mrv_measdef_id), measdefId);
			insertRow(cv, context, db);
		}
	}

	/**
		Smallest and largest number stored for a definition, as "f_min" and "f_max"; values
		without a number are passed over, and 0 stands for both when none has one. Empty when
		the definition has no values at all.
	 */
	public static ContentValues readRange(long measdefId, Context context, DatabaseHelper db) {
		ContentValues cv = new ContentValues();
		String tbl = context.getResources().getString(R.string.tbl_measrow_value);
		// Only the number column is read. min and max are tracked while walking, so no order is
		// needed.
		Cursor c = db.getWritableDatabase().query(tbl, new String[]{context.getString(R.string.tc_mrv_f_val)},
				context.getString(R.string.tc_mrv_measdef_id) + " = ?", new String[]{"" + measdefId},
				null, null, null);
		float min = 0, max = 0;
		boolean found = false;
		while (c.moveToNext()) {
			int type = c.getType(0);
			// Null and text values are skipped rather than counted as 0. Values 3, null and 7 give
			// f_min 3 and f_max 7.
			if (type != Cursor.FIELD_TYPE_FLOAT && type != Cursor.FIELD_TYPE_INTEGER) continue;
			float v = c.getFloat(0);
			if (!found || v < min) min = v;
			if (!found || v > max) max = v;
			found = true;
		}
		// getCount also counts skipped values. A definition whose values all lack a number still
		// gets f_min and f_max of 0.
		if (c.getCount() > 0) {
			cv.put("f_min", min);
			cv.put("f_max", max);
		}
		c.close();
		return cv;
	}

	/**
		Walk all records and write them to the debug log.
	 */
	public static void logRows(Context context, DatabaseHelper db) {
		String tbl = context.getResources().getString(R.string.tbl_measrow_value);
		// Reads every column of every record.
		Cursor c = db.getWritableDatabase().query(tbl, null, null, null, null, null, null);
		while (c.moveToNext()) {
			Log.d("ValueRowTable", DatabaseUtils.dumpCurrentRowToString(c));
		}
		c.close();
	}

	/**
		Export all records as text, one record per element, in the format of MeasRowTable:
		the primary key, then each field through DbSetup.encodeBase64; the first element
		also carries the header. The number is exported as stored, so a value without one
		comes back without one. Returns null if the table is empty.
	 */
	public static ArrayList<String> listAsText(Context context, DatabaseHelper db) {
		String tbl = context.getResources().getString(R.string.tbl_measrow_value);
		String[] cols = exportedColumns(context);
		String lt = context.getString(R.string.lt);
		String nlt = context.getString(R.string.nlt);
		String gt = context.getString(R.string.gt);
		// The header goes only before the first record; text is reset after each record.
		String text = context.getString(R.string.ltt) + context.getString(R.string.a4f) + context.getString(R.string.nltt);
		ArrayList<String> out = new ArrayList<String>();
		Cursor c = db.getWritableDatabase().query(tbl, null, null, null, null, null, null);
		while (c.moveToNext()) {
			text += context.getString(R.string.dr) + c.getLong(c.getColumnIndex(BaseColumns._ID)) + gt;
			for (int i = 0; i < cols.length; i++) {
				// A null column becomes empty text before encoding. A null text or description is
				// therefore exported the same as an empty one.
				text += lt + i + gt + DbSetup.encodeBase64(Objects.toString(c.getString(c.getColumnIndex(cols[i])), "")) + nlt + i + gt;
			}
			out.add(text + context.getString(R.string.ndr));
			text = "";
		}
		c.close();
		// An empty table gives null, not an empty list; createBackup saves it as an empty file.
		return out.isEmpty() ? null : out;
	}

	/**
		Parse the fields of one exported record and add it under its primary key recId. A
		field that does not decode throws; a number that does not parse is left out, so the
		column keeps its default. Flag import_method is not used.
	 */
	public static void parseAndInsert(Context context, DatabaseHelper db,
			long recId, String[] lin, boolean import_method) {
		String[] cols = exportedColumns(context);
		String lt = context.getString(R.string.lt);
		String gt = context.getString(R.string.gt);
		ContentValues cv = new ContentValues();
		try {
			// The record keeps its exported primary key rather than getting a new one.
			cv.put(BaseColumns._ID, recId);
			for (String line : lin) {
				for (int i = 0; i < cols.length; i++) {
					// Fields are matched by their opening tag lt+i+gt. A line for an index outside
					// 0 to 4 is ignored, and a later line for the same index overwrites an earlier
					// one.
					if (!line.startsWith(lt + i + gt)) continue;
					// Everything after the first ">" character of the line is decoded as the
					// value.
					String val = DbSetup.decodeBase64(line.substring(line.indexOf(">") + 1));
					// Fields 0 and 1 are the row id and the definition id and must parse as long.
					// A bad id throws and fails the import.
					if (i < 2) {
						cv.put(cols[i], Long.parseLong(val));
					} else if (i == 2) {
						try {
							cv.put(cols[i], Float.parseFloat(val));
						} catch (NumberFormatException noNumber) {
							// stored without a number
						}
					} else {
						cv.put(cols[i], val);
					}
				}
			}
		} catch (Exception e) {
			// Any failure is rethrown with the record id, which stops a restore and rolls it back.
			throw new IllegalArgumentException("value record " + recId, e);
		}
		insertRow(cv, context, db);
	}

	/** The columns of a record in the export, in field order 0 to 4. */
	private static String[] exportedColumns(Context context) {
		// This order fixes the field numbers of the export. Changing it makes backups that are
		// already written read into the wrong columns.
		return new String[]{context.getString(R.string.tc_mrv_mrow_id), context.getString(R.string.tc_mrv_measdef_id),
				context.getString(R.string.tc_mrv_f_val), context.getString(R.string.tc_mrv_txt_val),
				context.getString(R.string.tc_mrv_desc)};
	}

	private static ArrayList<RowValuePair> query(String selection, String[] args, Context context, DatabaseHelper db) {
		ArrayList<RowValuePair> out = new ArrayList<RowValuePair>();
		String tbl = context.getResources().getString(R.string.tbl_measrow_value);
		// Results are ordered by _ID.
		Cursor c = db.getWritableDatabase().query(tbl, null, selection, args, null, null, BaseColumns._ID);
		while (c.moveToNext()) {
			ContentValues cv = new ContentValues();
			cv.put(context.getString(R.string.tc_mrv_mrow_id), c.getLong(c.getColumnIndex(context.getString(R.string.tc_mrv_mrow_id))));
			cv.put(context.getString(R.string.tc_mrv_measdef_id), c.getLong(c.getColumnIndex(context.getString(R.string.tc_mrv_measdef_id))));
			// a value stored without a number reads as 0
			cv.put(context.getString(R.string.tc_mrv_f_val), c.getFloat(c.getColumnIndex(context.getString(R.string.tc_mrv_f_val))));
			cv.put(context.getString(R.string.tc_mrv_txt_val), c.getString(c.getColumnIndex(context.getString(R.string.tc_mrv_txt_val))));
			cv.put(context.getString(R.string.tc_mrv_desc), c.getString(c.getColumnIndex(context.getString(R.string.tc_mrv_desc))));
			out.add(new RowValuePair(c.getLong(c.getColumnIndex(BaseColumns._ID)), cv));
		}
		c.close();
		return out;
	}
}
