/*
 * Covers writing HTML reports to a folder the user picks, limiting the shown dates to a from-to
 * range, and the file menu for files in the report folder. Reports go to the HTML folder under the
 * app files path kept in shared preferences. Folder access is granted by answering the app's
 * open-document-tree request with a tree URI on the external storage documents authority. pickDate
 * drives the date picker month by month to the target month, taps the target day, and returns the
 * picker's result to the dialog that opened it; shown reads what an HTML viewer loaded into its
 * WebView.
 */
package gmin.app.velrefen;

import static gmin.app.velrefen.AppDriver.answer;
import static gmin.app.velrefen.AppDriver.dialog;
import static gmin.app.velrefen.AppDriver.option;
import static gmin.app.velrefen.AppDriver.follow;
import static gmin.app.velrefen.AppDriver.returnResult;
import static gmin.app.velrefen.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.velrefen.db.FileMenuDialog;
import app.velrefen.db.TaggedButton;
import gmin.app.lib.modcsappcommon.ActHtmlViewerCL;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    ActMain main;

    @Before
    public void start() {
        main = AppDriver.startMain();
    }

    static Intent folderPicked() {
        // A tree URI for primary:Backups, the form a folder picker returns;
        // FolderDocumentsProvider resolves ids of this form to files.
        return new Intent().setData(DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", "primary:Backups"));
    }

    File reportDir() {
        return new File(main.getSharedPreferences(main.getPackageName(), 0)
                .getString(main.getString(R.string.shPref_appFilesDir), ""), "HTML");
    }

    static String shown(ActHtmlViewerCL viewer) {
        WebView web = (WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView shadow keeps the data last passed to loadDataWithBaseURL, which is
        // the HTML the viewer shows.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void savingAReportAsksForAccessThenWritesTheGroupTableAndShowsIt() throws Exception {
        // The first save asks for a folder with an open-document-tree request and writes nothing
        // before that request is answered.
        option(main, R.id.opt_btn_save2file);
        ShadowActivity.IntentForResult ask = AppDriver.nextRequest(main);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ask.intent.getAction());
        assertEquals(17032, ask.requestCode);
        assertFalse(reportDir().exists());

        // Granting the folder makes the app write exactly one report.
        answer(main, 17032, Activity.RESULT_OK, folderPicked());
        File[] reports = reportDir().listFiles();
        assertEquals(1, reports.length);
        String html = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(html.startsWith("<!DOCTYPE html>"));
        assertTrue(html.contains("<b>&nbsp;&nbsp;Aquarium</b>"));
        assertTrue(html.contains("<th>Water pH<br>Norm:  6.5 .. 7.5  pH</th>"));
        // Splitting on the row start gives one more piece than there are rows, so 25 data rows
        // give 26 pieces.
        assertEquals(25, html.split("<tr><td>").length - 1);
        // pH values under 6.5, inside the norm and over 7.5 each get their colour
        assertTrue(html.contains("solid #77c7b0") && html.contains("solid #cceecc") && html.contains("solid #ecfab0"));
        assertTrue(html.trim().endsWith("</body></html>"));

        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(ActHtmlViewerCL.class.getName(), view.getComponent().getClassName());
        // The viewer gets the report as a content URI string in "fp".
        assertEquals("content", Uri.parse(view.getStringExtra("fp")).getScheme());
        ActHtmlViewerCL viewer = org.robolectric.Robolectric.buildActivity(ActHtmlViewerCL.class, view).setup().get();
        // The viewer must show exactly the HTML that was written.
        assertEquals(html, shown(viewer));

        // with access granted, a later report is written and shown at once
        reports[0].delete();
        // The old report was deleted first, so a count of one proves a new file was written.
        option(main, R.id.opt_btn_save2file);
        assertEquals(1, reportDir().listFiles().length);
        assertEquals(ActHtmlViewerCL.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelledAccessRequestWritesNothing() throws Exception {
        option(main, R.id.opt_btn_save2file);
        AppDriver.nextRequest(main);
        // A cancelled request leaves no report folder and starts no activity.
        answer(main, 17032, Activity.RESULT_CANCELED, null);
        assertFalse(reportDir().exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    void pickDate(Activity dlg, int buttonId, Calendar target) throws Exception {
        dlg.findViewById(buttonId).performClick();
        DatePickerAct picker = follow(dlg, DatePickerAct.class);
        // Counts months as year * 12 + month for both the target and the picker's start month from
        // its "y" and "m" extras, so a target two months before the start gives -2 and two taps on
        // the left arrow.
        int months = target.get(Calendar.YEAR) * 12 + target.get(Calendar.MONTH)
                - picker.getIntent().getIntExtra("y", 0) * 12 - picker.getIntent().getIntExtra("m", 0);
        for (; months < 0; months++) picker.findViewById(R.id.date_arr_left).performClick();
        for (; months > 0; months--) picker.findViewById(R.id.date_arr_right).performClick();
        TaggedButton day = null;
        {
            ViewGroup table = picker.findViewById(R.id.month_days_table);
            for (int r = 0; r < table.getChildCount(); r++) {
                ViewGroup week = (ViewGroup) table.getChildAt(r);
                for (int d = 0; d < week.getChildCount(); d++) {
                    // Day buttons carry the year, month and day in rowNumber, columnNumber and
                    // itemIndex; buttons without a click listener are skipped.
                    if (!(week.getChildAt(d) instanceof TaggedButton)) continue;
                    TaggedButton b = (TaggedButton) week.getChildAt(d);
                    if (b.rowNumber == target.get(Calendar.YEAR) && b.columnNumber == target.get(Calendar.MONTH)
                            && b.itemIndex == target.get(Calendar.DAY_OF_MONTH) && b.hasOnClickListeners()) day = b;
                }
            }
        }
        // Throws NullPointerException if no matching clickable day was found.
        day.performClick();
        // Hands the picker's result back to the limit dialog.
        returnResult(picker, dlg);
    }

    int dates() {
        return ((RecyclerView) main.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount();
    }

    static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return c;
    }

    @Test
    public void theDateLimitShowsOnlyRowsInTheRangeAndAllShowsEveryRow() throws Exception {
        option(main, R.id.opt_btn_limit);
        ActFromToLimitDlg limit = follow(main, ActFromToLimitDlg.class);
        // A fresh limit dialog starts with all dates ticked.
        assertTrue(((CheckBox) limit.findViewById(R.id.all_dates_cb)).isChecked());
        pickDate(limit, R.id.from_date_btn, daysAgo(10));
        pickDate(limit, R.id.to_date_btn, daysAgo(5));
        // Picking a date unticks the all-dates box.
        assertFalse(((CheckBox) limit.findViewById(R.id.all_dates_cb)).isChecked());
        limit.findViewById(R.id.ok_btn).performClick();
        returnResult(limit, main);
        // Both ends count: 10 days ago through 5 days ago is six days, and six rows are expected
        // in both the date list and the bar list.
        assertEquals(6, dates());
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.my_recycler_view2)).getAdapter().getItemCount());

        option(main, R.id.opt_btn_limit);
        limit = follow(main, ActFromToLimitDlg.class);
        ((CheckBox) limit.findViewById(R.id.all_dates_cb)).setChecked(true);
        limit.findViewById(R.id.ok_btn).performClick();
        returnResult(limit, main);
        // Ticking all dates again brings back all 25 rows.
        assertEquals(25, dates());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h800dp")
    public void theDateLimitDialogShowsEachDateOnOneLineAndTheButtonWordsWhole() throws Exception {
        option(main, R.id.opt_btn_limit);
        ActFromToLimitDlg limit = follow(main, ActFromToLimitDlg.class);
        pickDate(limit, R.id.from_date_btn, daysAgo(10));
        settle();
        for (int id : new int[] {R.id.from_date_btn, R.id.to_date_btn, R.id.cancel_btn, R.id.ok_btn}) {
            Button b = limit.findViewById(id);
            // Room is the width inside padding and compound drawables; each label must fit on one
            // line, with its measured text no wider than that room.
            float room = b.getWidth() - b.getTotalPaddingLeft() - b.getTotalPaddingRight();
            assertEquals(b.getText().toString(), 1, b.getLineCount());
            assertTrue(b.getText().toString(), b.getPaint().measureText(b.getText().toString()) <= room);
        }
    }

    @Test
    public void aToDateBeforeTheFromDateShowsNoRows() throws Exception {
        option(main, R.id.opt_btn_limit);
        ActFromToLimitDlg limit = follow(main, ActFromToLimitDlg.class);
        pickDate(limit, R.id.from_date_btn, daysAgo(5));
        pickDate(limit, R.id.to_date_btn, daysAgo(10));
        limit.findViewById(R.id.ok_btn).performClick();
        returnResult(limit, main);
        // A to-date before the from-date leaves no rows, while the four measure labels stay.
        assertEquals(0, dates());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.meas_hdr_ll)).getChildCount());
    }

    @Test
    public void theFileMenuViewsSharesAndAfterConfirmDeletesAFile() throws Exception {
        File dir = reportDir();
        dir.mkdirs();
        File file = new File(dir, "notes.html");
        Files.write(file.toPath(), "<p>kept</p>".getBytes(StandardCharsets.UTF_8));
        List<Integer> results = new ArrayList<>();
        // Collects arg1 from each message the file menu sends back.
        Handler.Callback done = (Message m) -> results.add(m.arg1);

        FileMenuDialog.showFileMenu(main, file, done);
        dialog().findViewById(R.id.view_btn).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        // Viewing passes the plain file path, whereas the report flow passes a content URI.
        assertEquals(file.getPath(), view.getStringExtra("fp"));
        ActHtmlViewerCL viewer = org.robolectric.Robolectric.buildActivity(ActHtmlViewerCL.class, view).setup().get();
        assertEquals("<p>kept</p>", shown(viewer));

        FileMenuDialog.showFileMenu(main, file, done);
        dialog().findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing goes through a chooser that wraps a SEND intent whose data is the file's content
        // URI on the app's own provider.
        assertEquals("content://gmin.app.velrefen.provider/app_files/Velrefen/HTML/notes.html", send.getData().toString());

        FileMenuDialog.showFileMenu(main, file, done);
        dialog().findViewById(R.id.delete_btn).performClick();
        dialog().findViewById(R.id.cancel_btn).performClick();
        settle();
        // Cancelling the confirmation keeps the file.
        assertTrue(file.exists());
        FileMenuDialog.showFileMenu(main, file, done);
        dialog().findViewById(R.id.delete_btn).performClick();
        dialog().findViewById(R.id.ok_btn).performClick();
        settle();
        assertFalse(file.exists());
        // Across the five menus, only two messages arrive, with arg1 0 and then 1.
        assertEquals(List.of(0, 1), results);
    }

    @Test
    public void aDirectoryCanOnlyBeDeleted() {
        File dir = reportDir();
        dir.mkdirs();
        // No callback is given; a folder's menu hides view and share and offers only delete.
        FileMenuDialog.showFileMenu(main, dir, null);
        assertEquals(View.GONE, dialog().findViewById(R.id.view_btn).getVisibility());
        assertEquals(View.GONE, dialog().findViewById(R.id.share_btn).getVisibility());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.delete_btn).getVisibility());
    }
}
