/*
 * Keeps the chosen days in two Calendar fields shared by the click handlers and onActivityResult.
 * Each date button opens DatePickerAct under request 13926 and sends its own view id as "svi"; the
 * answer comes back with that id and updates the matching Calendar. Nothing is saved until OK,
 * which widens the days to whole-day bounds and commits all three prefs at once. Cancel finishes
 * without touching the prefs.
 */
package gmin.app.velrefen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.Calendar;

import app.velrefen.db.DateFormatter;
import app.velrefen.db.ThemeHelper;

/**
 * Limits the rows shown to a date range, or to all rows. OK stores the choice in the prefs
 * shPref_unlimitedList, shPref_viewFrom_ts (start of the from day) and shPref_viewTo_ts (end of
 * the to day), which ChartDataLoader, MeasRowTable and HtmlReport read.
 */
public class ActFromToLimitDlg extends Activity {

    /**
     * Each picked date only changes the year, month and day here; the time of day stays whatever
     * it was until OK rounds it.
     */
    private final Calendar from = Calendar.getInstance();
    private final Calendar to = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyDialogTheme(this);
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.from_to_limit_dlg);

        final SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // a range never stored starts as the last 30 days
        long now = System.currentTimeMillis();
        // The default is 30L * 24 * 3600 * 1000 = 2,592,000,000 ms back; the L keeps the product a
        // long, as it would overflow an int.
        from.setTimeInMillis(prefs.getLong(getString(R.string.shPref_viewFrom_ts), now - 30L * 24 * 3600 * 1000));
        to.setTimeInMillis(prefs.getLong(getString(R.string.shPref_viewTo_ts), now));
        ((CheckBox) findViewById(R.id.all_dates_cb)).setChecked(
                prefs.getBoolean(getString(R.string.shPref_unlimitedList), true));
        showDates();

        View.OnClickListener pickDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share this listener and request code, so the clicked view's id
                // picks the Calendar and travels as "svi" to route the answer back.
                Calendar cal = v.getId() == R.id.from_date_btn ? from : to;
                // "m" is the zero-based Calendar.MONTH, and the picker answers in the same form.
                startActivityForResult(new Intent(getApplicationContext(), DatePickerAct.class)
                        .putExtra("svi", v.getId())
                        .putExtra("y", cal.get(Calendar.YEAR))
                        .putExtra("m", cal.get(Calendar.MONTH))
                        .putExtra("d", cal.get(Calendar.DAY_OF_MONTH)), 13926);
            }
        };
        findViewById(R.id.from_date_btn).setOnClickListener(pickDate);
        findViewById(R.id.to_date_btn).setOnClickListener(pickDate);

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clones are rounded, so the fields keep their times; e.g. a from day picked at
                // 14:35 is stored as 00:00:00.000 that day, and the to day as 23:59:59.999, which
                // includes the whole last day.
                Calendar start = (Calendar) from.clone();
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
                Calendar end = (Calendar) to.clone();
                end.set(Calendar.HOUR_OF_DAY, 23);
                end.set(Calendar.MINUTE, 59);
                end.set(Calendar.SECOND, 59);
                end.set(Calendar.MILLISECOND, 999);
                // commit writes synchronously, so the caller sees the new values as soon as it
                // gets RESULT_OK.
                prefs.edit()
                        .putBoolean(getString(R.string.shPref_unlimitedList),
                                ((CheckBox) findViewById(R.id.all_dates_cb)).isChecked())
                        .putLong(getString(R.string.shPref_viewFrom_ts), start.getTimeInMillis())
                        .putLong(getString(R.string.shPref_viewTo_ts), end.getTimeInMillis())
                        .commit();
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers to other requests, cancelled pickers and answers without a year leave the dates
        // unchanged.
        if (requestCode != 13926 || resultCode != RESULT_OK || data == null || data.getIntExtra("y", -1) == -1)
            return;
        // Any "svi" other than the from button's id, including a missing one, updates the to date.
        Calendar cal = data.getIntExtra("svi", -1) == R.id.from_date_btn ? from : to;
        cal.set(data.getIntExtra("y", -1), data.getIntExtra("m", -1), data.getIntExtra("d", -1));
        // a picked date limits the list
        ((CheckBox) findViewById(R.id.all_dates_cb)).setChecked(false);
        showDates();
    }

    private void showDates() {
        ((Button) findViewById(R.id.from_date_btn)).setText(DateFormatter.formatDate(this, from));
        ((Button) findViewById(R.id.to_date_btn)).setText(DateFormatter.formatDate(this, to));
    }
}
