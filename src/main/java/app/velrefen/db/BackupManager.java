package app.velrefen.db;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import export.ExportHelper;
import gmin.app.velrefen.R;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Backs up the four tables to a zip and restores them from one. Each table goes to its own text
 * file (names a1f to a4f) in the format of its listAsText; restoring replaces all data with what
 * the zip holds.
 */
public class BackupManager {

	/** Zip mode of a restore: directory entries become directories. */
	public static int backupMode = ZipBackup.MODE_NO_DIRS;

	/**
	 * The file names, in table order. createBackup lists the tables in this order and
	 * restoreBackup inserts them in it, so index i in both loops means the same table.
	 */
	private static final int[] FILE_NAMES = {R.string.a1f, R.string.a2f, R.string.a3f, R.string.a4f};

	/**
	 * Writes the zip into filesDir and a copy into the backup folder picked in the settings, when
	 * there is one. Returns the path of the zip in filesDir, or "" when the backup failed.
	 */
	public static String createBackup(String filesDir, Activity activity, DatabaseHelper db) {
		try {
			// Nothing checks this result. If the folder is still missing, Files.write below throws
			// and the backup returns "".
			new File(filesDir).mkdirs();
			ArrayList<ArrayList<String>> tables = new ArrayList<ArrayList<String>>();
			tables.add(MeasGroupTable.listAsText(activity, db));
			tables.add(MeasDefDao.listMeasdefsAsText(activity, db));
			tables.add(MeasRowTable.listAsText(activity, db));
			tables.add(ValueRowTable.listAsText(activity, db));
			String[] names = new String[FILE_NAMES.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = activity.getString(FILE_NAMES[i]);
				// an empty table is listed as null and saved as an empty file
				String text = tables.get(i) == null ? "" : String.join("\n", tables.get(i));
				Files.write(new File(filesDir, names[i]).toPath(), text.getBytes(StandardCharsets.UTF_8));
			}

			// The name carries the time down to the second, as bcp-YYYYMMDD-HHMMSS plus the
			// suffix. Two backups made in the same second get the same name.
			String zipName = String.format("bcp-%1$tY%1$tm%1$td-%1$tH%1$tM%1$tS", new Date())
					+ activity.getString(R.string.text_bcp_zipFileSuffix);
			boolean zipped = ZipBackup.createBackup(filesDir, zipName, names);
			// The table files are removed whether or not zipping worked, so only the zip stays in
			// filesDir.
			for (String name : names) new File(filesDir, name).delete();
			File zip = new File(filesDir, zipName);
			// an archive that could not be written completely is no backup
			if (!zipped) zip.delete();
			if (!zip.isFile()) return "";

			Uri folder = new ExportHelper().getBackupUri(activity);
			if (folder != null) {
				// Any failure of this copy ends in the catch below and returns "". That includes
				// createFile giving null, and a folder whose access is gone. The zip in filesDir
				// is kept in that case.
				DocumentFile copy = DocumentFile.fromTreeUri(activity, folder).createFile("application/zip", zipName);
				try (OutputStream out = activity.getContentResolver().openOutputStream(copy.getUri())) {
					Files.copy(zip.toPath(), out);
				}
			}
			return zip.getPath();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Replaces the groups, definitions, rows and values with those of the backup zip at uri, in
	 * one transaction. Returns false, with the data untouched, when the zip lacks one of the
	 * table files or a record cannot be stored.
	 */
	public static boolean restoreBackup(int mode, Uri uri, Activity activity, DatabaseHelper db) {
		File dir = new File(activity.getCacheDir(), "restore");
		// Files of an earlier restore are cleared first. A table file missing from this zip is
		// then not found at all, rather than taken from the older one.
		FileMenuDialog.deleteFileTree(dir);
		if (uri == null || !ZipBackup.restoreFromZip(activity, uri, dir.getPath(), mode)) return false;
		String[] texts = new String[FILE_NAMES.length];
		try {
			for (int i = 0; i < texts.length; i++) {
				File f = new File(dir, activity.getString(FILE_NAMES[i]));
				// All four files are read before the database is touched, so a zip that lacks one
				// leaves the data as it was.
				if (!f.isFile()) return false;
				texts[i] = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			return false;
		}

		// Deleting runs from values to groups, and inserting runs from groups to values.
		db.getWritableDatabase().beginTransaction();
		try {
			ValueRowTable.deleteAll(activity, db);
			MeasRowTable.deleteAll(activity, db);
			MeasDefDao.clearMeasdefs(activity, db);
			MeasGroupTable.deleteAll(activity, db);
			// Any exception from parsing or inserting skips setTransactionSuccessful.
			// endTransaction then rolls back the deletes as well.
			for (int i = 0; i < texts.length; i++) {
				for (Record r : parseRecords(activity, texts[i])) {
					if (i == 0) MeasGroupTable.parseAndInsert(activity, db, r.id, r.lines, false);
					else if (i == 1) MeasDefDao.importMeasdefLines(activity, db, r.id, r.lines, false);
					else if (i == 2) MeasRowTable.parseAndInsert(activity, db, r.id, r.lines, false);
					else ValueRowTable.parseAndInsert(activity, db, r.id, r.lines, false);
				}
			}
			db.getWritableDatabase().setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			db.getWritableDatabase().endTransaction();
		}
	}

	/**
	 * One exported record: its primary key and its field lines.
	 */
	private static class Record {
		long id;
		String[] lines;
	}

	/**
	 * Splits exported text into records: dr + id + gt, then the fields, each lt + n + gt + value
	 * up to nlt + n + gt, then ndr. The lines handed on keep their opening tag.
	 */
	private static ArrayList<Record> parseRecords(Context context, String text) {
		String dr = context.getString(R.string.dr);
		String gt = context.getString(R.string.gt);
		ArrayList<Record> out = new ArrayList<Record>();
		// Text before dr in a chunk is ignored, such as the header in front of the first record. A
		// chunk without dr is skipped, like the rest after the last ndr.
		for (String chunk : text.split(Pattern.quote(context.getString(R.string.ndr)))) {
			int start = chunk.indexOf(dr);
			if (start < 0) continue;
			int idEnd = chunk.indexOf(gt, start + dr.length());
			Record r = new Record();
			// An id that is not a number throws, and so does a missing gt, through substring at
			// index -1. Either one fails the restore.
			r.id = Long.parseLong(chunk.substring(start + dr.length(), idEnd));
			r.lines = chunk.substring(idEnd + gt.length())
					.split(Pattern.quote(context.getString(R.string.nlt)) + "\\d+" + Pattern.quote(gt));
			out.add(r);
		}
		return out;
	}
}
