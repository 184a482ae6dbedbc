/*
 * Robolectric tests of the settings screen opened from the main screen: its theme button, the
 * backup folder, the backup password, and the writing and restoring of backups. Before each test,
 * start builds a fresh main screen, database helper and settings screen. The tests drive them
 * through AppDriver by clicking views, answering the screen's activity requests and waiting out
 * background work. Files the app writes through the tree FOLDER show up in the Backups folder of
 * external storage, so backup and restore expect pickFolder to have run first. allData snapshots
 * the stored data, so a before and after comparison proves whether a step changed it.
 */
package gmin.app.velrefen;

import static gmin.app.velrefen.AppDriver.advance;
import static gmin.app.velrefen.AppDriver.answer;
import static gmin.app.velrefen.AppDriver.dialog;
import static gmin.app.velrefen.AppDriver.follow;
import static gmin.app.velrefen.AppDriver.nextRequest;
import static gmin.app.velrefen.AppDriver.returnResult;
import static gmin.app.velrefen.AppDriver.settle;
import static gmin.app.velrefen.AppDriver.waitWhileBusy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.velrefen.db.DatabaseHelper;
import app.velrefen.db.MeasDefDao;
import app.velrefen.db.MeasGroupTable;
import app.velrefen.db.MeasRowTable;
import app.velrefen.db.ThemeHelper;
import app.velrefen.db.ValueRowTable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Tree URI for the document id "primary:Backups" under the test's provider; documents inside
     * it are addressed as "primary:Backups/<name>", as restore builds them.
     */
    static final Uri FOLDER = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "primary:Backups");

    ActMain main;
    ActAppConfig config;
    DatabaseHelper db;

    @Before
    public void start() {
        // The settings screen is opened from main, so returnResult(config, main) can later hand
        // its result back to that same main instance.
        main = AppDriver.startMain();
        db = new DatabaseHelper(main);
        config = AppDriver.settings(main);
    }

    void pickFolder() throws Exception {
        config.findViewById(R.id.backup_path).performClick();
        // The path button must ask for a folder tree under 17032; answering that code with FOLDER
        // stores the folder as the screen's backup location.
        ShadowActivity.IntentForResult ask = nextRequest(config);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ask.intent.getAction());
        assertEquals(17032, ask.requestCode);
        answer(config, 17032, Activity.RESULT_OK, new Intent().setData(FOLDER));
    }

    /** Everything the app stores, in its export form. */
    List<Object> allData() {
        List<Object> all = new ArrayList<>();
        all.add(MeasGroupTable.listAsText(main, db));
        all.add(MeasDefDao.listMeasdefsAsText(main, db));
        all.add(MeasRowTable.listAsText(main, db));
        all.add(ValueRowTable.listAsText(main, db));
        return all;
    }

    String backup() {
        config.findViewById(R.id.bcp_btn).performClick();
        waitWhileBusy(config);
        // listFiles gives null when the folder was never created, so calling this before any
        // folder was picked fails with a NullPointerException, not an assertion; the count of 1
        // also means backup may run only once per test.
        File[] zips = new File(Environment.getExternalStorageDirectory(), "Backups").listFiles();
        assertEquals(1, zips.length);
        return zips[0].getName();
    }

    /** Backs up into the picked folder, then deletes the first group; returns the zip's name. */
    String backupThenDeleteTheFirstGroup() {
        String zip = backup();
        // The backup leaves its result dialog open; it is closed before the data is changed.
        dialog().findViewById(R.id.ok_btn).performClick();
        // Removing the first group in sorted order makes the stored data differ from what the zip
        // holds.
        MeasGroupTable.deleteGroup(MeasGroupTable.getAllSorted(main, db).get(0).getRowId(), main, db);
        return zip;
    }

    void restore(String name) throws Exception {
        config.findViewById(R.id.rst_btn).performClick();
        ShadowActivity.IntentForResult pick = nextRequest(config);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals(17034, pick.requestCode);
        // The document picker must open at the stored folder, so restore only passes after
        // pickFolder.
        assertEquals(FOLDER, pick.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        // The answer names a document inside the tree, e.g. name "a.zip" gives document id
        // "primary:Backups/a.zip".
        answer(config, 17034, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUriUsingTree(FOLDER, "primary:Backups/" + name)));
        waitWhileBusy(config);
    }

    @Test
    public void theThemeButtonCyclesTheThemesByNameAndTheMainScreenRestartsInTheNewOne() throws Exception {
        // The expected labels after each click, in order; the start label is the last name, so the
        // first click wraps round to "Black".
        String[] names = {"Black", "Dark blue", "Dark green", "Dark purple", "Light blue", "Light blue 3"};
        assertEquals("Light blue 3", ((TextView) config.findViewById(R.id.uiThemeSel_btn)).getText().toString());
        ActAppConfig screen = config;
        for (String name : names) {
            screen.findViewById(R.id.uiThemeSel_btn).performClick();
            // The theme change restarts the screen after a delay; advancing 400 ms lets it run,
            // and follow picks up the new ActAppConfig it started.
            advance(400);
            assertTrue(screen.isFinishing());
            screen = follow(screen, ActAppConfig.class);
            assertEquals(name, ((TextView) screen.findViewById(R.id.uiThemeSel_btn)).getText().toString());
            // Only after the first switch is the result handed back, through the original config,
            // to main; main then restarts with theme index 0 and white group text.
            if (name.equals("Black")) {
                returnResult(config, main);
                assertTrue(main.isFinishing());
                ActMain restarted = follow(main, ActMain.class);
                assertEquals(0, ThemeHelper.getThemeIndex(restarted));
                assertEquals(Color.WHITE, ((TextView) restarted.findViewById(R.id.grp_name_tv)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void thePickedBackupFolderIsKeptAndShown() throws Exception {
        pickFolder();
        assertEquals("primary:Backups", ((TextView) config.findViewById(R.id.backup_path)).getText().toString());
        // The folder is read back through ExportHelper, not the screen's label, so it is stored
        // beyond the view.
        assertEquals(FOLDER, new export.ExportHelper().getBackupUri(config));
    }

    @Test
    public void thePasswordIsEditedInItsDialogAndStored() {
        config.findViewById(R.id.bcp_password_et).performClick();
        Dialog dlg = dialog();
        EditText field = dlg.findViewById(R.id.name_edit);
        // The surrounding spaces are trimmed: " secret " is stored and shown as "secret".
        field.setText(" secret ");
        dlg.findViewById(R.id.ok_btn).performClick();
        settle();
        assertEquals("secret", main.getSharedPreferences(main.getPackageName(), 0)
                .getString(main.getString(R.string.appBackupPass_shPrefName), null));
        assertEquals("secret", ((TextView) config.findViewById(R.id.bcp_password_et)).getText().toString());

        config.findViewById(R.id.bcp_password_et).performClick();
        field = dialog().findViewById(R.id.name_edit);
        assertEquals("secret", field.getText().toString());
        // Typing 40 letters leaves 32 in the field, so the field caps its length at 32.
        field.setText("abcdefghijklmnopqrstuvwxyz0123456789ABCD");
        assertEquals(32, field.getText().length());
    }

    @Test
    public void aPasswordOfMoreThan32LettersIsCutTo31() {
        // Calling the callback directly skips the field's cap; the 40-letter text is stored as its
        // first 31 letters, 26 letters plus "01234".
        Message m = new Message();
        m.obj = "abcdefghijklmnopqrstuvwxyz0123456789ABCD";
        config.passwordCallback.handleMessage(m);
        assertEquals("abcdefghijklmnopqrstuvwxyz01234", main.getSharedPreferences(main.getPackageName(), 0)
                .getString(main.getString(R.string.appBackupPass_shPrefName), null));
    }

    @Test
    public void aBackupIsWrittenToThePickedFolderShownAndShared() throws Exception {
        config.findViewById(R.id.bcp_btn).performClick();
        // no folder yet: it is asked for first, and the backup follows the answer
        ShadowActivity.IntentForResult ask = nextRequest(config);
        // A folder asked for by the backup button comes under 17033, not the path button's 17032,
        // so answering it lets the backup go on.
        assertEquals(17033, ask.requestCode);
        answer(config, 17033, Activity.RESULT_OK, new Intent().setData(FOLDER));
        waitWhileBusy(config);

        File[] zips = new File(Environment.getExternalStorageDirectory(), "Backups").listFiles();
        assertEquals(1, zips.length);
        assertTrue(zips[0].getName().endsWith(".zip"));
        Dialog result = dialog();
        // The dialog shows the zip's path below the storage root, "/Backups/<name>", under the
        // title "Device storage:".
        assertEquals("/Backups/" + zips[0].getName(), ((TextView) result.findViewById(R.id.alert_text1)).getText().toString());
        assertEquals("Device storage:", ((TextView) result.findViewById(android.R.id.title)).getText().toString());

        result.findViewById(R.id.share_btn).performClick();
        // Sharing starts a chooser; the send intent sits in its EXTRA_INTENT, and the stream is
        // the zip's document URI in the tree, not a file path.
        Intent send = shadowOf(config).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(FOLDER, "primary:Backups/" + zips[0].getName()),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aBackupThatCannotBeWrittenShowsTheFailure() throws Exception {
        pickFolder();
        File plainFile = new File(main.getCacheDir(), "plain");
        Files.write(plainFile.toPath(), "x".getBytes());
        // the files folder handed back lies under a plain file, so nothing can be written there
        answer(config, 20316, Activity.RESULT_OK, new Intent().putExtra("fp", new File(plainFile, "files").getPath()));
        config.findViewById(R.id.bcp_btn).performClick();
        waitWhileBusy(config);
        assertEquals("Failed", ((TextView) dialog().findViewById(R.id.alert_text1)).getText().toString());
        // On failure the share button is hidden, so a failed backup cannot be shared.
        assertEquals(View.GONE, dialog().findViewById(R.id.share_btn).getVisibility());
    }

    @Test
    public void aZipPathHandedBackForRestoreIsRestored() throws Exception {
        pickFolder();
        List<Object> before = allData();
        String zip = backupThenDeleteTheFirstGroup();

        File path = new File(new File(Environment.getExternalStorageDirectory(), "Backups"), zip);
        // A zip path handed back under 20317 in the "fp" extra restores without the document
        // picker.
        answer(config, 20317, Activity.RESULT_OK, new Intent().putExtra("fp", path.getPath()));
        waitWhileBusy(config);
        assertEquals(before, allData());
    }

    @Test
    public void restoringABackupGivesBackTheDataAsItWas() throws Exception {
        pickFolder();
        List<Object> before = allData();
        String zip = backupThenDeleteTheFirstGroup();
        // Confirms the deletion really changed the data, so the later equality proves the restore.
        assertFalse(before.equals(allData()));

        restore(zip);
        assertEquals(before, allData());
        // After a restore the screen finishes after a delay and starts a new ActAppConfig.
        advance(400);
        assertTrue(config.isFinishing());
        assertEquals(ActAppConfig.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        // Once main gets the result it reloads and shows the restored data: 25 items in the list
        // and the group "Aquarium".
        returnResult(config, main);
        assertEquals(25, ((RecyclerView) main.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        assertEquals("Aquarium", ((TextView) main.findViewById(R.id.grp_name_tv)).getText().toString());
    }

    @Test
    public void aFileThatIsNoBackupEndsInTheFailureMessageAndLeavesTheData() throws Exception {
        pickFolder();
        File folder = new File(Environment.getExternalStorageDirectory(), "Backups");
        folder.mkdirs();
        // The name ends in ".zip" but the content is no zip, so the pick passes the suffix check
        // and fails on reading.
        Files.write(new File(folder, "photos.zip").toPath(), "not a zip".getBytes());
        List<Object> before = allData();

        restore("photos.zip");
        assertEquals("Failed", ((TextView) dialog().findViewById(R.id.alert_text1)).getText().toString());
        assertEquals(before, allData());
        // A failed restore leaves the screen running instead of restarting it.
        assertFalse(config.isFinishing());
    }

    @Test
    public void aPickedFileWithoutTheZipSuffixIsNotRestored() throws Exception {
        pickFolder();
        File folder = new File(Environment.getExternalStorageDirectory(), "Backups");
        folder.mkdirs();
        Files.write(new File(folder, "notes.txt").toPath(), "text".getBytes());
        // No new dialog and a hidden progress view show that a pick without ".zip" is dropped
        // before any work or message.
        int dialogs = ShadowDialog.getShownDialogs().size();
        restore("notes.txt");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(View.GONE, config.findViewById(R.id.running_circle_progress_rl).getVisibility());
    }
}
