/*
 * Maps document ids to files under the emulated external storage directory and serves them through
 * the documents provider protocol. register creates the provider under the external storage
 * authority with URI grants allowed. query, call, openFile and getType each turn a document id
 * into a File through file, so every id resolves the same way: the text after the first colon is a
 * path below getExternalStorageDirectory. child builds the ids of a folder's entries, which query
 * uses for listings and call uses for new documents. Insert, delete and update throw.
 */
package gmin.app.velrefen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Robolectric has no documents provider. This one stands in for the device's external storage
 * provider, answering the document URIs the app uses: document ids "primary:PATH" name files under
 * the emulated external storage folder. Only the start command and the tests register it; the
 * app's manifest does not.
 */
public class FolderDocumentsProvider extends ContentProvider {

    /**
     * Matches the authority of the URIs the app builds, so DocumentsContract calls on those URIs
     * reach this provider once it is registered.
     */
    static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Default projection when a query passes none; addRow fills exactly these six columns.
     */
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_FLAGS, Document.COLUMN_LAST_MODIFIED};

    /**
     * Must run before the code under test resolves document URIs; exported and grantUriPermissions
     * let other components reach the provider and receive grants for its URIs.
     */
    public static void register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
    }

    static File file(String documentId) {
        // Keeps everything after the first colon, so "primary:Backups/HTML" becomes the
        // Backups/HTML folder under external storage; an id with no colon gives indexOf -1, and
        // the whole id is used as the path.
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    static String child(String parentId, String name) {
        // A root id ending in a colon gets no slash: child("primary:", "a") is "primary:a", while
        // child("primary:Backups", "a") is "primary:Backups/a".
        return parentId + (parentId.endsWith(":") ? "" : "/") + name;
    }

    private static String mime(File f) {
        // Folders report the directory MIME type, names ending in .zip report zip, and everything
        // else is generic binary; rows and getType share this rule.
        return f.isDirectory() ? Document.MIME_TYPE_DIR : f.getName().endsWith(".zip") ? "application/zip" : "application/octet-stream";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A document's row, or with a URI ending in "children" the rows of a folder's documents. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = DocumentsContract.getDocumentId(uri);
        // Values are added by column name, and MatrixCursor drops any value whose column is not in
        // the projection, so a narrow projection just gets fewer columns.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        if ("children".equals(uri.getLastPathSegment())) {
            // list returns null when the id does not name a folder, which leaves the cursor empty
            // instead of throwing.
            String[] names = file(id).list();
            if (names != null) for (String name : names) addRow(cursor, child(id, name));
        } else if (file(id).exists()) {
            addRow(cursor, id);
        }
        return cursor;
    }

    private static void addRow(MatrixCursor cursor, String id) {
        // Folders advertise creating children and files advertise writing; size and last-modified
        // come straight from the File, and File gives 0 for both when nothing exists at the path.
        File f = file(id);
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, mime(f)).add(Document.COLUMN_SIZE, f.length())
                .add(Document.COLUMN_FLAGS, f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE)
                .add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
    }

    /** Creates a document, as DocumentsContract.createDocument asks for one. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other provider method answers null.
        if (!DocumentsContract.METHOD_CREATE_DOCUMENT.equals(method)) return null;
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
        // The new id is the parent's id joined with the requested display name, so a name
        // containing slashes places the file in nested folders.
        String id = child(DocumentsContract.getDocumentId(parent), extras.getString(Document.COLUMN_DISPLAY_NAME));
        try {
            // Missing parent folders are created first so createNewFile does not fail; if the file
            // already exists, createNewFile leaves it as it is.
            file(id).getParentFile().mkdirs();
            file(id).createNewFile();
        } catch (IOException e) {
            // A failed create answers null instead of a bundle with the new URI.
            return null;
        }
        Bundle out = new Bundle();
        // The returned URI stays inside the parent's tree, so the caller can keep resolving
        // documents under the tree it was granted.
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, id));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode string is parsed as a ContentResolver mode such as "r", "w" or "rw"; opening a
        // missing file for reading throws FileNotFoundException.
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return mime(file(DocumentsContract.getDocumentId(uri)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Documents are created through call, not through insert.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
