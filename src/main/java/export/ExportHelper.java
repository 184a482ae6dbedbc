package export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Keeps the backup folder the user picks through the Storage Access Framework, and hands out
 * content URIs for the app's own files through the FileProvider.
 */
public class ExportHelper {

    /** Preference key of the picked folder's tree URI. */
    static final String TREE_URI_KEY = "bcpTreeUri";

    /** Asks for a folder; the answer comes back to onActivityResult as request 17032. */
    public void chooseFolder(Activity activity) {
        // Request codes 17032 to 17034 tell the three pickers apart in onActivityResult, so they
        // must stay distinct.
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 17032);
    }

    /** Asks for a folder before a backup; the answer comes back as request 17033. */
    public void requestStoragePermission(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 17033);
    }

    /** Keeps the folder of a picker answer, with lasting access to it; no folder keeps the old one. */
    public void storeFolderResult(Activity activity, Intent data) {
        if (data == null || data.getData() == null) return;
        Uri tree = data.getData();
        try {
            // Both read and write are persisted, so backups can still create files in the folder
            // after the app restarts.
            activity.getContentResolver().takePersistableUriPermission(tree,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException notPersistable) {
            // the grant then lasts as long as the app runs
        }
        // commit writes at once, so a backup started right after this already sees the new folder.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(TREE_URI_KEY, tree.toString()).commit();
    }

    /** Storage is ready once a backup folder has been picked. */
    public boolean isStorageReady(Context context) {
        return getBackupUri(context) != null;
    }

    /** The picked backup folder, or null before one is picked. */
    public Uri getBackupUri(Context context) {
        String tree = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString(TREE_URI_KEY, "");
        // An empty stored string means no folder. A stored URI is returned even if its access has
        // lapsed; that shows only when it is used.
        return tree.isEmpty() ? null : Uri.parse(tree);
    }

    /** Lets the user pick a backup zip, starting in initialUri when given; answered as request 17034. */
    public void openRestorePicker(Activity activity, Uri initialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type is accepted. Whether the file is a zip is found out only when it is restored.
        intent.setType("*/*");
        if (initialUri != null) intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        activity.startActivityForResult(intent, 17034);
    }

    public Uri readPickedUri(Activity activity, Intent data) {
        return data == null ? null : data.getData();
    }

    /** The display name of a picked document, "" when it has none. */
    public String getFileName(Context context, Uri uri) {
        // getName can return null, which becomes "".
        String name = uri == null ? null : DocumentFile.fromSingleUri(context, uri).getName();
        return name == null ? "" : name;
    }

    /** A content URI other apps may read for the file fname in folder dir. */
    public Uri getFileUri(Context context, String dir, String fname) {
        // The authority has to match the provider declared as the package name plus ".provider". A
        // file outside that provider's configured paths makes getUriForFile throw
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(dir, fname));
    }
}
