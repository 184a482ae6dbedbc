/*
 * Packs files into a zip backup and restores such backups from a content Uri. createBackup writes
 * a one-line timestamp file named info.dat, zips the listed files uncompressed through the
 * recursive addToZip with info.dat as the last entry, then deletes info.dat. restoreFromZip
 * extracts entries into a target directory, rejecting through checkInsideBase any entry whose
 * canonical path leaves it, and in MODE_INFO_ONLY stops once info.dat is extracted.
 */
package app.velrefen.db;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipBackup {

	public static int MODE_INFO_ONLY = 1;
	public static int MODE_NO_DIRS = 2;

    /**
     * Adds fileSource under path/name, or just name when path is null or empty; a directory adds
     * no entry of its own but recurses with its entry path as prefix, so a folder db holding a.db,
     * added with path "", gives the entry db/a.db. A null or missing source adds nothing, and an
     * IOException is logged rather than thrown.
     */
    public static void addToZip(ZipOutputStream zip, File fileSource, String path) {
        try {
            if(fileSource==null || (!fileSource.exists())) {
                return;
            }
            String newPath = fileSource.getName();
            if (path != null && !path.isEmpty()) {
                newPath = path + "/" + fileSource.getName();
            }
            if (!fileSource.isDirectory()) {
                byte[] buf = new byte[1024];
                int length;
                try (FileInputStream fis = new FileInputStream(fileSource)) {
                    ZipEntry entry = new ZipEntry(newPath);
                    zip.putNextEntry(entry);
                    while ((length = fis.read(buf)) > 0) {
                        zip.write(buf, 0, length);
                    }
                    // The entry is closed before the input file, which is closed even when the
                    // copy throws.
                    zip.closeEntry();
                }
            } else {
                for (File child : fileSource.listFiles()) {
                    addToZip(zip, child, newPath);
                }
            }
        } catch (IOException exception) {
            Log.e("", "addToZip", exception);
        }
    }

	// MODE_NO_DIRS creates directory entries as directories; MODE_INFO_ONLY extracts only the info file
	public static boolean restoreFromZip(Context context, Uri uri,
                                         String targetDir, int mode) {
	    boolean res = true;
		final int BUFFER = 16 * 1024;
		ZipInputStream zis = null;
	     try {
	    	byte[] buffer = new byte[BUFFER];
	    	ZipEntry zipEntry = null;
			int size;
			String entryName = "";
	    	File f = new File(targetDir);
	    	if(!f.exists()) {
	    		f.mkdirs();
	    	}
			InputStream fis = context.getContentResolver().openInputStream(uri); 
	    	zis = new ZipInputStream(fis);
	    	  
			zipEntry = zis.getNextEntry();
			while (zipEntry != null) {
				if((mode == MODE_NO_DIRS) && (zipEntry.isDirectory())) {
					f = new File(targetDir + File.separator + zipEntry.getName());
					// An entry whose canonical path falls outside targetDir makes checkInsideBase
					// throw, which ends the whole restore with false.
					checkInsideBase(targetDir, f);
					f.mkdir();
				} else {
					entryName = zipEntry.getName();
					if(! ((mode == MODE_INFO_ONLY) && (!entryName.equals("info.dat")))) {
						File file = new File(targetDir + File.separator
								+ zipEntry.getName());
						checkInsideBase(targetDir, file);
						// The canonical path is split at its last '/': for targetDir /data/r and
						// entry db/a.db, the parent /data/r/db is created and a.db is written into
						// it.
						String strNewDirDirectory = file.getCanonicalPath();
						entryName = strNewDirDirectory.substring(strNewDirDirectory
								.lastIndexOf("/") + 1);
						strNewDirDirectory = strNewDirDirectory.substring(0,
								strNewDirDirectory.lastIndexOf("/"));
						File dir = new File(strNewDirDirectory);
						dir.mkdirs();
						 
						File fileUnZip = new File(strNewDirDirectory, entryName);
						fileUnZip.createNewFile();
						try (FileOutputStream out = new FileOutputStream(fileUnZip)) {
							// The zip stream's read returns -1 at the end of the current entry, so
							// only this entry's bytes are copied.
							while ((size = zis.read(buffer)) > 0) {
								out.write(buffer, 0, size);
							}
						}
					}
				}
				zipEntry = zis.getNextEntry();
				// The next entry is already fetched here, but entryName still holds the name from
				// the entry just handled.
				if((mode == MODE_INFO_ONLY) && (entryName.equals("info.dat"))) {
				   // Read through the extracted info file, then stop
				   boolean proceed = true; 
				   BufferedReader br = null;
				   try{ br = new BufferedReader(new FileReader(new File(targetDir + File.separator + entryName))); 
				   String strLine;
				   while(proceed) {
					   proceed = ((strLine = br.readLine())) != null;
					   }
					 br.close();  
				    } catch(IOException e) { }
				    // Returns before later entries are read; if the archive has no info.dat, the
				    // loop runs to the end and true is returned with nothing extracted.
				    return true;
				}
			} 
		} catch(Exception e) {
			res = false;
			e.printStackTrace();
		} finally {
			// Closing the zip stream also closes the content stream under it, on every return.
			try { if (zis != null) zis.close(); } catch (IOException e) { }
		}
		return(res);
	}

	/**
	 * Accepts target only when its canonical path equals the base or starts with the base plus a
	 * separator; the added separator keeps a sibling such as /data/r2 from passing for base
	 * /data/r.
	 */
	private static void checkInsideBase(String basePath, File target) throws IOException {
		String base = new File(basePath + File.separator).getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: " + target.getPath());
		}
	}

    /**
     * Returns false when the archive could not be written completely.
     */
    public static boolean createBackup(String dir, String zipName, String[] sfiles) {
		try {   
            char sep = File.separatorChar;
            String timestampLine = "";
			for (int a = 0; a < 1; a++) {
		    	Date dt=new Date();
		    	  	
		    	// Each %t conversion takes its own argument, hence dt five times; the line is
		    	// year, month and day, a dash, then hour and minute, ending in a newline.
		    	timestampLine = timestampLine + String.format("%tY%tm%td-%tH%tM",dt,dt,dt,dt,dt) + "\n";  
	    	}
			   
		    FileOutputStream foutStream = new FileOutputStream(dir + sep + "info.dat");   
		    foutStream.write(timestampLine.getBytes());
		    foutStream.flush();
		    foutStream.close();   
		    
			try (FileOutputStream fos = new FileOutputStream(dir + sep + zipName);
	             ZipOutputStream zos = new ZipOutputStream(fos)) {
	            zos.setLevel(Deflater.NO_COMPRESSION);
	            for (String sfile : sfiles) { 
	            	File entryFile = new File(dir + File.separator + sfile);
	            	addToZip(zos, entryFile, "");
	            }
	            // info.dat is added last and deleted right after, so it exists only inside the
	            // archive.
	            File entryFile = new File(dir + File.separator + "info.dat");
	            addToZip(zos, entryFile, "");
	            entryFile.delete(); 
			}
		} catch (Exception e) { Log.e("", "createBackup", e); return false; }
        return true;
	}

}
