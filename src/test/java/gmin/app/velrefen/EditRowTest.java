/*
 * Exercises the row editor opened from the main screen: adding a row, editing and deleting a
 * stored one, and setting its date and time through the picker activities. Each test starts the
 * app on its seeded data and works on the first group in sorted order. The tests expect that group
 * to have four definitions, with Salinity second. Saved values are checked through the table
 * helpers and, in storedNumbers, straight from SQLite, so an empty field can be told apart from a
 * stored number. Each editor and picker hands its result back with returnResult before the screen
 * it returns to is read.
 */
package gmin.app.velrefen;

import static gmin.app.velrefen.AppDriver.advance;
import static gmin.app.velrefen.AppDriver.dialog;
import static gmin.app.velrefen.AppDriver.follow;
import static gmin.app.velrefen.AppDriver.returnResult;
import static gmin.app.velrefen.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.velrefen.db.DatabaseHelper;
import app.velrefen.db.DateFormatter;
import app.velrefen.db.LicenseExpiry;
import app.velrefen.db.MeasGroupTable;
import app.velrefen.db.MeasRowTable;
import app.velrefen.db.RowValuePair;
import app.velrefen.db.TaggedButton;
import app.velrefen.db.ValueRowTable;

@RunWith(RobolectricTestRunner.class)
public class EditRowTest {

    ActMain main;
    DatabaseHelper db;
    long groupId;

    @Before
    public void start() {
        main = AppDriver.startMain();
        db = new DatabaseHelper(main);
        groupId = MeasGroupTable.getAllSorted(main, db).get(0).getRowId();
    }

    ActEditRow addRow() {
        // The add entry of the options menu opens the editor for a new row.
        AppDriver.option(main, R.id.opt_btn_add);
        return follow(main, ActEditRow.class);
    }

    ActEditRow editRow(int position) {
        RecyclerView dates = main.findViewById(R.id.my_recycler_view);
        // A long click on the date at this position opens the editor for that stored row. settle
        // runs the queued work before follow looks for the start request.
        dates.getChildAt(position).performLongClick();
        settle();
        return follow(main, ActEditRow.class);
    }

    static View field(ActEditRow edit, int index, int id) {
        return ((ViewGroup) edit.findViewById(R.id.item_rows_ll)).getChildAt(index).findViewById(id);
    }

    String firstDate() {
        // Each child of the date list is cast to TextView and holds a formatted date.
        return ((TextView) ((RecyclerView) main.findViewById(R.id.my_recycler_view)).getChildAt(0)).getText().toString();
    }

    /** The numbers of a row's values in stored order; a value stored without a number is null. */
    List<Double> storedNumbers(long rowId) {
        List<Double> out = new ArrayList<>();
        String f = main.getString(R.string.tc_mrv_f_val);
        // Orders by _id so values come in insertion order. typeof separates a stored real from
        // NULL or any other type, which becomes null here; reading the number alone would not show
        // that difference.
        try (Cursor c = db.getReadableDatabase().query(main.getString(R.string.tbl_measrow_value),
                new String[]{"typeof(" + f + ")", f}, main.getString(R.string.tc_mrv_mrow_id) + " = ?",
                new String[]{"" + rowId}, null, null, "_id")) {
            while (c.moveToNext()) out.add("real".equals(c.getString(0)) ? c.getDouble(1) : null);
        }
        return out;
    }

    @Test
    public void newRowHasAFieldPerDefinitionAndOkStoresItForTheMainScreen() throws Exception {
        ActEditRow edit = addRow();
        // One field per definition, four here. A row not yet stored has no delete button.
        assertEquals(4, ((ViewGroup) edit.findViewById(R.id.item_rows_ll)).getChildCount());
        assertEquals("Salinity", ((TextView) field(edit, 1, R.id.meas_name_tv)).getText().toString());
        assertEquals("g/L", ((TextView) field(edit, 1, R.id.unit_tv)).getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.delete_btn).getVisibility());

        ((EditText) field(edit, 0, R.id.f_value_et)).setText("7,2");
        ((EditText) field(edit, 1, R.id.f_value_et)).setText("2.5");
        ((EditText) field(edit, 3, R.id.f_value_et)).setText("3");
        ((EditText) field(edit, 3, R.id.descr_et)).setText(" cloudy ");
        ((EditText) edit.findViewById(R.id.row_descr_et)).setText("new tank");
        // The inputs were 7,2 with a comma decimal, 2.5 with a point, an untouched third field,
        // and a description padded with spaces that is stored trimmed.
        edit.findViewById(R.id.ok_btn).performClick();
        assertTrue(edit.isFinishing());
        returnResult(edit, main);

        // The seed gives 25 dates. The added row makes 26 here, and the delete test's removal
        // leaves 24.
        assertEquals(26, ((RecyclerView) main.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        assertEquals(DateFormatter.formatDate(main, Calendar.getInstance()), firstDate());
        // The new row, dated now, is the group's first row and its date heads the list.
        RowValuePair row = MeasRowTable.getRowsForGroup(groupId, main, db).get(0);
        assertEquals("new tank", row.getValues().getAsString(main.getString(R.string.tc_mr_desc)));
        List<Double> numbers = storedNumbers(row.getRowId());
        assertEquals(7.2, numbers.get(0), 0.0001);
        assertEquals(2.5, numbers.get(1), 0.0001);
        // the empty field is stored without a number
        assertEquals(null, numbers.get(2));
        // With -1 the query yields the row's values in field order, so index 3 is the fourth
        // field, the one described.
        assertEquals("cloudy", ValueRowTable.queryRows(row.getRowId(), -1, main, db).get(3).getValues()
                .getAsString(main.getString(R.string.tc_mrv_desc)));
    }

    @Test
    public void editShowsTheStoredValuesAndOkUpdatesThem() throws Exception {
        RowValuePair row = MeasRowTable.getRowsForGroup(groupId, main, db).get(1);
        List<RowValuePair> values = ValueRowTable.queryRows(row.getRowId(), -1, main, db);
        // Opening the second date edits the group's second row, so its fields show that row's
        // stored values.
        ActEditRow edit = editRow(1);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_btn).getVisibility());
        assertEquals(values.get(1).getValues().getAsString(main.getString(R.string.tc_mrv_f_val)),
                ((EditText) field(edit, 1, R.id.f_value_et)).getText().toString());
        assertEquals("Example", ((EditText) edit.findViewById(R.id.row_descr_et)).getText().toString());

        ((EditText) field(edit, 1, R.id.f_value_et)).setText("1 234,5");
        ((EditText) field(edit, 2, R.id.f_value_et)).setText("");
        ((EditText) edit.findViewById(R.id.row_descr_et)).setText("checked");
        // The value 1 234,5 combines a space between thousands with a comma decimal and is read as
        // 1234.5; the third field is cleared.
        edit.findViewById(R.id.ok_btn).performClick();
        returnResult(edit, main);

        List<RowValuePair> after = ValueRowTable.queryRows(row.getRowId(), -1, main, db);
        String f = main.getString(R.string.tc_mrv_f_val);
        assertEquals(1234.5f, after.get(1).getValues().getAsFloat(f), 0.001);
        // an empty field that does not parse keeps the old value
        assertEquals(values.get(2).getValues().getAsFloat(f), after.get(2).getValues().getAsFloat(f));
        assertEquals("checked", MeasRowTable.getValues(row.getRowId(), main, db).getAsString(main.getString(R.string.tc_mr_desc)));
    }

    @Test
    public void deleteAfterConfirmRemovesTheRowAndItsValuesFromTheChart() throws Exception {
        RowValuePair row = MeasRowTable.getRowsForGroup(groupId, main, db).get(0);
        // Each chart entry is a ViewGroup of bars. The test expects a long click on the third bar
        // of the first entry to open the group's first row.
        ViewGroup bars = (ViewGroup) ((RecyclerView) main.findViewById(R.id.my_recycler_view2)).getChildAt(0);
        bars.getChildAt(2).performLongClick();
        settle();
        ActEditRow edit = follow(main, ActEditRow.class);
        edit.findViewById(R.id.delete_btn).performClick();
        // Cancel closes only the dialog and the editor stays open; a second delete confirmed with
        // ok finishes it.
        dialog().findViewById(R.id.cancel_btn).performClick();
        settle();
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.delete_btn).performClick();
        dialog().findViewById(R.id.ok_btn).performClick();
        settle();
        assertTrue(edit.isFinishing());
        returnResult(edit, main);

        // Neither columns nor values remain for the deleted row.
        assertEquals(0, MeasRowTable.getValues(row.getRowId(), main, db).size());
        assertEquals(0, ValueRowTable.queryRows(row.getRowId(), -1, main, db).size());
        assertEquals(24, ((RecyclerView) main.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(row.getValues().getAsLong(main.getString(R.string.tc_mr_meas_ts)));
        // The deleted row's date no longer heads the list. Its timestamp comes from the values
        // captured before the delete.
        assertFalse(DateFormatter.formatDate(main, cal).equals(firstDate()));
    }

    /**
     * Walks every week row of the month table and returns the first TaggedButton showing text.
     * Other children are skipped, and no match fails the test.
     */
    static TaggedButton day(DatePickerAct picker, String text) {
        ViewGroup table = picker.findViewById(R.id.month_days_table);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) table.getChildAt(r);
            for (int d = 0; d < week.getChildCount(); d++) {
                if (week.getChildAt(d) instanceof TaggedButton && text.equals(((TaggedButton) week.getChildAt(d)).getText().toString()))
                    return (TaggedButton) week.getChildAt(d);
            }
        }
        throw new AssertionError("no day " + text);
    }

    /**
     * Returns the first child whose text is exactly text, casting each to TextView; no match fails
     * the test.
     */
    static View valueButton(TimePickerDlgAct picker, int listId, String text) {
        ViewGroup list = picker.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void pickedDateAndTimeAreTheTimeTheRowIsSavedWith() throws Exception {
        ActEditRow edit = addRow();
        ((EditText) field(edit, 0, R.id.f_value_et)).setText("6.8");

        edit.findViewById(R.id.date_btn).performClick();
        DatePickerAct picker = follow(edit, DatePickerAct.class);
        Calendar month = Calendar.getInstance();
        String title = DateFormatter.formatMonth(month) + " " + month.get(Calendar.YEAR);
        assertEquals(title, ((TextView) picker.findViewById(R.id.top_center_tv)).getText().toString());
        // The picker opens on the current month, titled with formatMonth and the year. The left
        // arrow goes back one month, and month follows it so the saved date can be rebuilt later.
        picker.findViewById(R.id.date_arr_left).performClick();
        month.add(Calendar.MONTH, -1);
        assertEquals(DateFormatter.formatMonth(month) + " " + month.get(Calendar.YEAR),
                ((TextView) picker.findViewById(R.id.top_center_tv)).getText().toString());
        // Picking a day finishes the picker at once, with no separate ok.
        day(picker, "15").performClick();
        assertTrue(picker.isFinishing());
        returnResult(picker, edit);

        edit.findViewById(R.id.time_btn).performClick();
        TimePickerDlgAct time = follow(edit, TimePickerDlgAct.class);
        assertEquals(26, ((ViewGroup) time.findViewById(R.id.hr_ll)).getChildCount());
        assertEquals(62, ((ViewGroup) time.findViewById(R.id.mins_ll)).getChildCount());
        // Tapping 8 and then 30 updates the header to 8:30. Ok hands that time back to the
        // editor's time button.
        valueButton(time, R.id.hr_ll, "8").performClick();
        valueButton(time, R.id.mins_ll, "30").performClick();
        assertEquals("8:30", ((TextView) time.findViewById(R.id.hdr_time_tv)).getText().toString());
        time.findViewById(R.id.dlg_ok_btn).performClick();
        returnResult(time, edit);
        assertEquals("8:30", ((TextView) edit.findViewById(R.id.time_btn)).getText().toString());

        // the fields were rebuilt on return; the value is entered again
        ((EditText) field(edit, 0, R.id.f_value_et)).setText("6.8");
        edit.findViewById(R.id.ok_btn).performClick();
        returnResult(edit, main);

        // The expected time is the 15th of last month at 08:30:00 in the default zone.
        // Milliseconds are left from now, so both sides are cut to whole seconds below.
        month.set(Calendar.DAY_OF_MONTH, 15);
        month.set(Calendar.HOUR_OF_DAY, 8);
        month.set(Calendar.MINUTE, 30);
        month.set(Calendar.SECOND, 0);
        RowValuePair saved = null;
        // The saved row is found by its empty description; if several rows match, the loop keeps
        // the last.
        for (RowValuePair r : MeasRowTable.getRowsForGroup(groupId, main, db)) {
            if ("".equals(r.getValues().getAsString(main.getString(R.string.tc_mr_desc)))) saved = r;
        }
        long ts = saved.getValues().getAsLong(main.getString(R.string.tc_mr_meas_ts));
        assertEquals(month.getTimeInMillis() / 1000, ts / 1000);
        // one value per definition, however often the form was rebuilt
        assertEquals(4, ValueRowTable.queryRows(saved.getRowId(), -1, main, db).size());
    }

    @Test
    public void datePickerTodayReturnsTodaysDate() throws Exception {
        ActEditRow edit = addRow();
        edit.findViewById(R.id.date_btn).performClick();
        DatePickerAct picker = follow(edit, DatePickerAct.class);
        // Moving a month ahead first shows that go-today returns to the current date, not the
        // shown month. The date button then shows the day, the short month and the year.
        picker.findViewById(R.id.date_arr_right).performClick();
        picker.findViewById(R.id.go_today_btn).performClick();
        returnResult(picker, edit);
        assertEquals(String.format("%te %tb %tY", Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance()),
                ((TextView) edit.findViewById(R.id.date_btn)).getText().toString());
    }

    @Test
    public void withoutALicenceTheAdPlaceholderShowsAndTheFooterMenuOpensAndCloses() {
        ActEditRow edit = addRow();
        // With no licence record the editor shows a text placeholder where the ad would be.
        TextView ad = edit.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad placeholder (non-personalised)", ad.getText().toString());

        View footer = edit.findViewById(R.id.footer_btns_layout);
        assertEquals(View.INVISIBLE, footer.getVisibility());
        // The footer menu button toggles the footer. advance lets 300 ms of main-thread time pass,
        // so work posted after the tap runs before the check.
        edit.findViewById(R.id.ft_menu).performClick();
        advance(300);
        assertEquals(View.VISIBLE, footer.getVisibility());
        edit.findViewById(R.id.ft_menu).performClick();
        advance(300);
        assertEquals(View.INVISIBLE, footer.getVisibility());
    }

    @Test
    public void withAStoredPurchaseNoAdShows() {
        // The licence key is stored with the current time in preferences named after the package
        // before the editor starts. commit writes at once, so the editor reads it when it opens.
        main.getSharedPreferences(main.getPackageName(), 0).edit()
                .putLong(LicenseExpiry.getLicenseKey(), System.currentTimeMillis()).commit();
        ActEditRow edit = addRow();
        assertEquals(View.GONE, edit.findViewById(R.id.adView).getVisibility());
    }
}
