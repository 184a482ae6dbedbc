/*
 * Drives the main screen end to end under Robolectric and checks both what the views show and what
 * the database holds. Before each test, the setup starts the app through AppDriver and keeps the
 * main activity, a DatabaseHelper on it, and the id of the first group in sorted order, which the
 * tests treat as the group on screen. Small helpers read header labels, bar rows and text lists,
 * tap a group in an open dialog, hold a finger on a view, and render a view to a bitmap. After
 * clicks, the tests call settle, or advance for timed work, before they assert.
 */
package gmin.app.velrefen;

import static gmin.app.velrefen.AppDriver.advance;
import static gmin.app.velrefen.AppDriver.barValue;
import static gmin.app.velrefen.AppDriver.dialog;
import static gmin.app.velrefen.AppDriver.option;
import static gmin.app.velrefen.AppDriver.settle;
import static gmin.app.velrefen.AppDriver.waitWhileBusy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.velrefen.db.BarChartView;
import app.velrefen.db.DatabaseHelper;
import app.velrefen.db.MeasDefDao;
import app.velrefen.db.MeasGroupTable;
import app.velrefen.db.MeasRowTable;
import app.velrefen.db.RowValuePair;
import app.velrefen.db.ThemeHelper;
import app.velrefen.db.ValueRowTable;
import app.velrefen.model.MeasValueItem;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    ActMain main;
    DatabaseHelper db;
    /**
     * The first group in sorted order; the first test checks that the group shown after start is
     * Aquarium.
     */
    long groupId;

    @Before
    public void start() {
        main = AppDriver.startMain();
        db = new DatabaseHelper(main);
        groupId = MeasGroupTable.getAllSorted(main, db).get(0).getRowId();
    }

    /**
     * Collects only the direct TextView children, in child order, and skips any other views; used
     * to compare header labels and dialog lists.
     */
    static List<String> texts(ViewGroup parent) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof TextView) out.add(((TextView) parent.getChildAt(i)).getText().toString());
        }
        return out;
    }

    TextView label(int index) {
        // The header labels follow each measure's column position, as the scale test shows when it
        // moves Water pH to the end.
        return (TextView) ((ViewGroup) main.findViewById(R.id.meas_hdr_ll)).getChildAt(index);
    }

    ViewGroup barRow(int index) {
        // The index counts attached RecyclerView children, not adapter positions, so only rows
        // that are laid out can be reached.
        return (ViewGroup) ((RecyclerView) main.findViewById(R.id.my_recycler_view2)).getChildAt(index);
    }

    /** Taps the named group in the group list that is shown. */
    static void pickGroup(String name) {
        // Expects every child of the dialog's list to be a TextView, since any other child fails
        // the cast; every child whose text matches is clicked.
        ViewGroup list = dialog().findViewById(R.id.common_list_ll);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i)).getText().toString())) list.getChildAt(i).performClick();
        }
        settle();
    }

    /** A finger held on the view for a second, as for a long press. */
    static void hold(View v) {
        // DOWN and UP share t as their down time, so the pair reads as one gesture; the second
        // between them is longer than the platform's long-press timeout.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        advance(1000);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    static Bitmap drawn(View v) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void firstStartSeedsFourGroupsAndShowsTheFirstGroupsRowsAndLabels() {
        List<RowValuePair> groups = MeasGroupTable.getAllSorted(main, db);
        assertEquals(4, groups.size());
        assertEquals("Aquarium", ((TextView) main.findViewById(R.id.grp_name_tv)).getText().toString());
        assertEquals(Arrays.asList("Water pH", "Salinity", "Light", "UV light"), texts(main.findViewById(R.id.meas_hdr_ll)));
        RecyclerView dates = main.findViewById(R.id.my_recycler_view);
        assertEquals(25, dates.getAdapter().getItemCount());
        // Relies on getRowsForGroup returning the newest row first, so that row's timestamp,
        // formatted the same way, must be the top date cell's text.
        long newest = MeasRowTable.getRowsForGroup(groupId, main, db).get(0).getValues().getAsLong(main.getString(R.string.tc_mr_meas_ts));
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(newest);
        assertEquals(app.velrefen.db.DateFormatter.formatDate(main, cal), ((TextView) dates.getChildAt(0)).getText().toString());
    }

    @Test
    @Config(qualifiers = "ar-rEG")
    public void aFirstStartWhereNumbersHaveOtherDigitsSeedsTheValuesToo() {
        // Under an Arabic locale for Egypt, numbers are formatted with other digits; the seeded
        // values must still fill all 25 bar rows, with four bars each.
        assertEquals(25, ((RecyclerView) main.findViewById(R.id.my_recycler_view2)).getAdapter().getItemCount());
        assertEquals(4, barRow(0).getChildCount());
    }

    @Test
    public void aGroupGivenAtLaunchIsShownByItsNameAndAnotherCanStillBePicked() {
        long plant = -1;
        for (RowValuePair g : MeasGroupTable.getAllSorted(main, db)) {
            // Finds Plant A's row id by its name; plant stays -1 if no group has that name.
            if ("Plant A".equals(g.getValues().getAsString(main.getString(R.string.tc_mgrp_name)))) plant = g.getRowId();
        }
        // The "scsgid" extra names the group to show when the screen opens.
        ActMain launched = Robolectric.buildActivity(ActMain.class,
                new Intent(main, ActMain.class).putExtra("scsgid", plant)).setup().get();
        // This activity is built apart from main, so the test waits for this one before reading
        // its views.
        waitWhileBusy(launched);
        assertEquals("Plant A", ((TextView) launched.findViewById(R.id.grp_name_tv)).getText().toString());
        // After starting with a given group, picking another group from the list must still
        // replace the labels.
        launched.findViewById(R.id.grp_name_tv).performClick();
        pickGroup("Blood sugar and pressure");
        assertEquals(Arrays.asList("Glucose", "Systolic", "Diastolic", "Pulse"), texts(launched.findViewById(R.id.meas_hdr_ll)));
    }

    @Test
    public void chartHasABarPerMeasurementOnEachDateAndTheLabelsScrollWithTheBars() throws Exception {
        assertEquals(25, ((RecyclerView) main.findViewById(R.id.my_recycler_view2)).getAdapter().getItemCount());
        ViewGroup row = barRow(0);
        assertEquals(4, row.getChildCount());
        long rowId = MeasRowTable.getRowsForGroup(groupId, main, db).get(0).getRowId();
        List<RowValuePair> values = ValueRowTable.queryRows(rowId, -1, main, db);
        // The first bar of the top row must carry the first stored value of the newest row,
        // matched both by id and by float value.
        MeasValueItem first = barValue(row.getChildAt(0));
        assertEquals(values.get(0).getRowId(), first.id);
        assertEquals(values.get(0).getValues().getAsFloat(main.getString(R.string.tc_mrv_f_val)), first.floatValue, 0.001);

        // Scrolling the bars horizontally must move the header labels by the same 60 pixels.
        main.findViewById(R.id.meas_bars_hsv).scrollTo(60, 0);
        assertEquals(60, main.findViewById(R.id.meas_hdr_hsv).getScrollX());
    }

    @Test
    public void tappingABarADateOrALabelShowsItInTheInfoBarWhichCloseAndBackHide() throws Exception {
        View infoBar = main.findViewById(R.id.fotter_infobar);
        TextView line1 = main.findViewById(R.id.fotter_ib_tv1);
        TextView line2 = main.findViewById(R.id.fotter_ib_tv2);
        assertEquals(View.GONE, infoBar.getVisibility());

        View bar = barRow(0).getChildAt(0);
        bar.performClick();
        settle();
        assertEquals(View.VISIBLE, infoBar.getVisibility());
        ContentValues value = ValueRowTable.readRow(barValue(bar).id, main, db);
        String number = ThemeHelper.formatFloat(value.getAsFloat(main.getString(R.string.tc_mrv_f_val)));
        assertEquals(number + "  ( 6.5 .. 7.5 )", line2.getText().toString());
        TextView firstDate = (TextView) ((RecyclerView) main.findViewById(R.id.my_recycler_view)).getChildAt(0);
        assertTrue(line1.getText().toString().startsWith(firstDate.getText().toString()));

        main.findViewById(R.id.fotter_close_btn).performClick();
        assertEquals(View.GONE, infoBar.getVisibility());
        // Closing clears the text as well as hiding the bar.
        assertEquals("", line1.getText().toString());

        firstDate.performClick();
        settle();
        assertEquals(View.VISIBLE, infoBar.getVisibility());
        assertEquals("Example", line2.getText().toString());

        label(1).performClick();
        assertEquals("Salinity", line1.getText().toString());
        assertEquals("Example\n\nNorm:  1.0 ... 3.0  g/L", line2.getText().toString());

        // The first Back only hides the open info bar; the second Back, with nothing open,
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, infoBar.getVisibility());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void holdingADateOrABarOpensItsRowForEditingAndShowsNothingInTheInfoBar() {
        View date = ((RecyclerView) main.findViewById(R.id.my_recycler_view)).getChildAt(0);
        // The same checks run for the top date cell and for the first bar of the top row.
        for (View v : new View[]{date, barRow(0).getChildAt(0)}) {
            hold(v);
            assertEquals(ActEditRow.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Unlike a tap, a hold must leave the info bar hidden.
            assertEquals(View.GONE, main.findViewById(R.id.fotter_infobar).getVisibility());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBarDrawnForAnotherValueShowsOnlyThatValue() {
        BarChartView bar = (BarChartView) barRow(0).getChildAt(0);
        int w = bar.getWidth(), y = bar.getHeight() - 4;
        // The bar is drawn once with one value, then bound to another and drawn again, so any
        // leftover pixels would come from the first bind.
        bar.bindMeasure(new MeasValueItem(1, 0, 90, 40, 60, 0, 100, null), 0);
        drawn(bar);
        bar.bindMeasure(new MeasValueItem(1, 0, 30, -1, 200, 0, 100, null), 0);
        Bitmap after = drawn(bar);
        // neither the longer bar nor the norm markers drawn before are left
        for (int x : new int[]{w * 4 / 10, w * 6 / 10, w * 3 / 4}) assertEquals(0xffe0e0e0, after.getPixel(x, y));
        assertEquals(0xffa0c450, after.getPixel(w / 6, y));
    }

    @Test
    public void longPressOnALabelEditsItsBarScaleAndTheChartRedrawsWithIt() throws Exception {
        // The group's first measure definition; before the change it is Water pH, shown as label
        // 0.
        long measdefId = MeasDefDao.getMeasdefRecords(groupId, main, db).get(0).getRowId();
        ContentValues range = ValueRowTable.readRange(measdefId, main, db);
        label(0).performLongClick();
        Dialog dlg = dialog();
        assertTrue(dlg.isShowing());
        // The dialog shows the range of the stored values next to the seeded norm.
        assertEquals(ThemeHelper.formatFloat(range.getAsFloat("f_min")), ((TextView) dlg.findViewById(R.id.current_min_tv)).getText().toString());
        assertEquals(ThemeHelper.formatFloat(range.getAsFloat("f_max")), ((TextView) dlg.findViewById(R.id.current_max_tv)).getText().toString());
        assertEquals("6.5", ((TextView) dlg.findViewById(R.id.norm_min_tv)).getText().toString());
        assertEquals("7.5", ((TextView) dlg.findViewById(R.id.norm_max_tv)).getText().toString());

        ((CheckBox) dlg.findViewById(R.id.autoscale_cb)).setChecked(false);
        ((EditText) dlg.findViewById(R.id.bar_scale_from_et)).setText("2");
        ((EditText) dlg.findViewById(R.id.bar_scale_to_et)).setText("12,5");
        ((EditText) dlg.findViewById(R.id.position_et)).setText("100");
        // With autoscale off, the typed range is what counts; "12,5" with a comma must be read as
        // 12.5.
        dlg.findViewById(R.id.dialog_ok_btn).performClick();
        settle();

        ContentValues saved = MeasDefDao.getMeasdefValues(measdefId, main, db);
        assertEquals(0, (int) saved.getAsInteger(main.getString(R.string.tc_m_autoscale)));
        assertEquals(100, (int) saved.getAsInteger(main.getString(R.string.tc_m_col_pos)));
        // position 100 moves Water pH behind the others, and its bars use the fixed scale
        assertEquals("Water pH", label(3).getText().toString());
        // After the reorder, Water pH's bar is the last of the four in the top row, and its scale
        // runs from 2 to 12.5.
        MeasValueItem bar = barValue(barRow(0).getChildAt(3));
        assertEquals(2f, bar.barMin, 0.001);
        assertEquals(12.5f, bar.barMax, 0.001);
    }

    @Test
    public void anEmptyScaleFieldSavesNothingOnOkAndTheDialogStays() {
        long measdefId = MeasDefDao.getMeasdefRecords(groupId, main, db).get(0).getRowId();
        ContentValues before = MeasDefDao.getMeasdefValues(measdefId, main, db);
        label(0).performLongClick();
        Dialog dlg = dialog();
        ((CheckBox) dlg.findViewById(R.id.autoscale_cb)).setChecked(false);
        ((EditText) dlg.findViewById(R.id.bar_scale_from_et)).setText("");
        // With autoscale off and the from field empty, OK must be refused: the dialog stays open
        // and the stored definition stays as it was.
        dlg.findViewById(R.id.dialog_ok_btn).performClick();
        settle();
        assertTrue(dlg.isShowing());
        assertEquals(before, MeasDefDao.getMeasdefValues(measdefId, main, db));
    }

    @Test
    public void autoscaleForAMeasureWithoutReadingsKeepsTheScaleFields() {
        long measdefId = MeasDefDao.getMeasdefRecords(groupId, main, db).get(0).getRowId();
        // Removes this measure's stored readings first, so autoscale has nothing to compute a
        // range from.
        ValueRowTable.deleteRow(measdefId, -1L, main, db);
        label(0).performLongClick();
        Dialog dlg = dialog();
        assertTrue(dlg.isShowing());
        CheckBox autoscale = dlg.findViewById(R.id.autoscale_cb);
        autoscale.setChecked(false);
        String from = ((EditText) dlg.findViewById(R.id.bar_scale_from_et)).getText().toString();
        // Ticking autoscale again with no readings must leave the from field exactly as it was.
        autoscale.setChecked(true);
        assertEquals(from, ((EditText) dlg.findViewById(R.id.bar_scale_from_et)).getText().toString());
    }

    @Test
    public void tappingTheGroupNameListsTheGroupsAndAPickLoadsIt() {
        main.findViewById(R.id.grp_name_tv).performClick();
        List<String> names = texts(dialog().findViewById(R.id.common_list_ll));
        assertTrue(names.containsAll(Arrays.asList("Aquarium", "Blood count", "Blood sugar and pressure", "Plant A")));
        pickGroup("Blood sugar and pressure");
        // Picking a group closes the list dialog before the chosen group's labels are shown.
        assertTrue(!dialog().isShowing());
        assertEquals("Blood sugar and pressure", ((TextView) main.findViewById(R.id.grp_name_tv)).getText().toString());
        assertEquals(Arrays.asList("Glucose", "Systolic", "Diastolic", "Pulse"), texts(main.findViewById(R.id.meas_hdr_ll)));
    }

    @Test
    public void optionsAddRowZoomAndUsage() {
        option(main, R.id.opt_btn_add);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(ActEditRow.class.getName(), add.getComponent().getClassName());
        // Add opens the row editor for the shown group, whose id is passed as "gid".
        assertEquals(groupId, add.getLongExtra("gid", -1));

        int base = main.getResources().getDimensionPixelSize(R.dimen.mainViewDateText_width);
        int bar = main.getResources().getDimensionPixelSize(R.dimen.mainViewDataRowMeasItemBar_width);
        // Each zoom press steps to the next level in turn: 0.75, 0.65, then back to 1. The date
        // column has its own factors, so at zoom 0.65 its width is base * 0.70 truncated to int,
        // while label widths are the bar dimension * 0.65.
        float[] zooms = {0.75f, 0.65f, 1f};
        float[] widths = {0.75f, 0.70f, 0.80f};
        for (int i = 0; i < zooms.length; i++) {
            option(main, R.id.opt_btn_zoom);
            // The level is kept in the shared preferences named after the package.
            assertEquals(zooms[i], main.getSharedPreferences(main.getPackageName(), 0)
                    .getFloat(main.getString(R.string.shPref_zoomLevel), -1), 0.0001);
            assertEquals((int) (base * widths[i]), main.findViewById(R.id.meas_dates_col).getLayoutParams().width);
            assertEquals((int) (bar * zooms[i]), label(0).getLayoutParams().width);
        }

        option(main, R.id.app_opt_usage);
        assertEquals(main.getString(R.string.text_MainViewUsage), ((TextView) dialog().findViewById(R.id.alert_text1)).getText().toString());
        // The usage dialog closes by itself within 2100 ms.
        advance(2100);
        assertTrue(!dialog().isShowing());
    }

    @Test
    public void settingsWithAChangedThemeRestartTheMainScreen() throws Exception {
        option(main, R.id.opt_btn_settings);
        assertEquals(21031, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        ActAppConfig config = AppDriver.follow(main, ActAppConfig.class);
        // The theme button finishes settings after a short delay; once that result reaches main,
        // main finishes and starts a fresh main activity.
        config.findViewById(R.id.uiThemeSel_btn).performClick();
        advance(400);
        assertTrue(config.isFinishing());
        AppDriver.returnResult(config, main);
        assertTrue(main.isFinishing());
        assertEquals(ActMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsWithTheSameThemeOnlyReload() throws Exception {
        ActAppConfig config = AppDriver.settings(main);
        config.findViewById(R.id.ok_btn).performClick();
        AppDriver.returnResult(config, main);
        // OK without a theme change returns a result that main handles without finishing.
        assertTrue(!main.isFinishing());
    }

    @Test
    public void startAsksForPermissionsAndARefusalClosesTheApp() {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        // The permission request is made at start with request code 3892 and includes INTERNET.
        assertEquals(3892, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.INTERNET));
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // When every permission is denied, main shows a dialog and then finishes 4100 ms later.
        main.onRequestPermissionsResult(3892, request.requestedPermissions, denied);
        assertTrue(dialog().isShowing());
        advance(4100);
        assertTrue(main.isFinishing());
    }
}
