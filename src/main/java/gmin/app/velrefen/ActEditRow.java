/*
 * Shows an editor for one measurement row with two modes. With only a group id it inflates one
 * value section per MeasDef of the group, prefilled from those records, and on OK inserts a
 * MeasRow plus ValueRows. With a row id it inflates sections for the stored ValueRows in MeasDef
 * order, updates them on OK and offers delete. onCreate wires buttons and ads, onStart calls
 * loadRows to rebuild the sections into the rows list, and saveRows later reads the EditTexts back
 * through that list. measTimestamp is shared state: loadRows seeds it, the picker results in
 * onActivityResult change it, updateDateTimeViews renders it and saveRows stores it.
 */
package gmin.app.velrefen;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.velrefen.db.AdRequestHelper;
import app.velrefen.db.ConfirmDialog;
import app.velrefen.db.DatabaseHelper;
import app.velrefen.db.DateFormatter;
import app.velrefen.db.FooterMenuAnimator;
import app.velrefen.db.LayoutHolder;
import app.velrefen.db.LicenseExpiry;
import app.velrefen.db.MeasDefDao;
import app.velrefen.db.MeasGroupTable;
import app.velrefen.db.MeasRowTable;
import app.velrefen.db.RowValuePair;
import app.velrefen.db.ThemeHelper;
import app.velrefen.db.ValueRowTable;

/**
 * Activity for the editing of a measurement Row.
 * <br/> Variation 1: a new row is added for a group, prefilled from the group's MeasDefs.
 * <br/> Variation 2: an existing row is shown with its ValueRows and can be updated or deleted.
 */
public class ActEditRow extends Activity {

    /**
     * One LayoutHolder per inflated value section, in on-screen order. Its id is the MeasDef id in
     * add mode and the ValueRow id in edit mode, and saveRows depends on that difference when it
     * looks records up.
     */
    private ArrayList<LayoutHolder> rows;
    /**If we come from the 'add new' for the existing group,<br/> <i>then - defaults are imported from Group;</i><br/> corresponding groupId are set here (as Extra).*/
    private long groupId = -1;
    /**If we come from the 'edit existing' mode for MeasRow, <br/>then - stored data are used to refill the layout;<br/> corresponding rowId is set here (as Extra).*/
    private long rowId = -1;
    /**Stored display date in mills, as in calendar. */
    private long measTimestamp = -1;
    /**Used as parent for resources*/
    Activity activity = this;

    /**
     * Created in onCreate, closed and nulled in onDestroy; every table call in this class passes
     * it along.
     */
    private DatabaseHelper dbHelper = null;
    private Handler settingsHandler = new Handler();
    private FooterMenuAnimator footerMenuAnimator;
    /**
     * Assigned only when no license is active, so each lifecycle method null-checks it before
     * pausing, resuming or destroying the ad.
     */
    private AdView adView;

    /**
     * Reads arg1 from the message and reports the message handled by returning true.
     */
    private Handler.Callback mAdsSettingsCallBack = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int wat = msg.arg1;
            return true;
        }
    };

    /**
     * Applies a date or time chosen in a picker activity to measTimestamp. Each request code
     * matches one startActivityForResult call in onCreate, and the "svi" extra must echo the id of
     * the button that launched it. Any missing field drops the result and leaves the timestamp
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(resultCode!=RESULT_OK)
            return;
        if (!intent.hasExtra("svi"))
            return;

        // Date result: it is ignored if y, m or d is missing (-1) or the year falls outside 1971
        // to 2100.
        if(requestCode==13926){
            if(intent.getIntExtra("y",-1)==-1)
                return; //no date set
            if(intent.getIntExtra("m",-1)==-1)
                return; //no date set
            if(intent.getIntExtra("d",-1)==-1)
                return; //no date set
            if(intent.getIntExtra("y",-1)<1971)
                return; //no date set
            if(intent.getIntExtra("y",-1)>2100)
                return; //no date set

            int callerViewInstance = intent.getIntExtra("svi", -1);
            if (callerViewInstance==R.id.date_btn) {
                Calendar cal1 = Calendar.getInstance();
                cal1.setTimeInMillis(measTimestamp);
                // Only year, month and day are replaced, so the hour and minute already in
                // measTimestamp survive. The month is the zero-based Calendar.MONTH value, just as
                // the date button sends it.
                cal1.set(Calendar.YEAR, intent.getIntExtra("y", -1));
                cal1.set(Calendar.MONTH, intent.getIntExtra("m", -1));
                cal1.set(Calendar.DAY_OF_MONTH, intent.getIntExtra("d", -1));
                measTimestamp = cal1.getTimeInMillis();
                updateDateTimeViews();
            }
        }
        // Time result: both hour and minute must be present, or nothing changes.
        if(requestCode==12763) {
            if(intent.getIntExtra("h", -1)==-1)
                return;
            if(intent.getIntExtra("m",-1)==-1)
                return;
            int callerViewInstance = intent.getIntExtra("svi", -1);
            if (callerViewInstance==R.id.time_btn) {
                Calendar cal1 = Calendar.getInstance();
                cal1.setTimeInMillis(measTimestamp);
                // Seconds are zeroed so the stored time is exactly the chosen minute; the date
                // part is kept.
                cal1.set(Calendar.SECOND, 0);
                cal1.set(Calendar.HOUR_OF_DAY, intent.getIntExtra("h", -1));
                cal1.set(Calendar.MINUTE, intent.getIntExtra("m", -1));
                measTimestamp = cal1.getTimeInMillis();
                updateDateTimeViews();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyActivityTheme(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_edit_row_values);
        // Ads load only when LicenseExpiry reports no active license; otherwise the ad view is
        // hidden and adView stays null.
        if(!LicenseExpiry.isActive(activity)) {
            AdRequestHelper adsHelper = new AdRequestHelper();
            adView = (AdView) findViewById(R.id.adView);
            adView.loadAd(adsHelper.buildAdRequest(activity));
            findViewById(R.id.adView).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

        // "rid" selects edit mode and "gid" add mode; -1 marks an absent extra.
        rowId = getIntent().getLongExtra("rid", -1);
        groupId  = getIntent().getLongExtra("gid", -1);
        // Reset to -1 so the first loadRows fills it, with the current time in add mode or the
        // stored row time in edit mode.
        measTimestamp = -1;

        dbHelper = new DatabaseHelper(activity);
        rows = new ArrayList<LayoutHolder>(); //dynamic section inside the table row
        View btn = findViewById(R.id.delete_btn);
        // A row that is not stored yet cannot be deleted, so the button is hidden in add mode.
        if(rowId==-1){
            btn.setVisibility(View.GONE);
        }else{
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //delete Row code
                    ConfirmDialog.showConfirmDialog(v, "?", new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            // Any button other than OK closes the dialog without deleting.
                            if(msg.arg1!=R.id.ok_btn)
                                return false;
                            if(rowId==-1)
                                return false;
                            // The MeasRow is removed first, then the ValueRows belonging to rowId;
                            // RESULT_OK tells the parent that data changed.
                            MeasRowTable.deleteRow(rowId, activity, dbHelper);
                            ValueRowTable.deleteRow(-1, rowId, activity, dbHelper);
                            setResult(Activity.RESULT_OK);
                            finish();
                            return false;
                        }
                    }, false);
                }
            });
        }

        // Sends the current date split into y, m and d so the picker opens on it; the answer comes
        // back through onActivityResult under request code 13926.
        findViewById(R.id.date_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(measTimestamp);
                Intent intent = new Intent(getApplicationContext(), DatePickerAct.class);
                intent.putExtra("svi", R.id.date_btn);
                intent.putExtra("y", cal.get(Calendar.YEAR));
                intent.putExtra("m", cal.get(Calendar.MONTH));
                intent.putExtra("d", cal.get(Calendar.DAY_OF_MONTH));
                startActivityForResult(intent, 13926);
            }
        });

        // Sends the current hour (24-hour) and minute so the picker opens on them; the answer
        // comes back under request code 12763.
        findViewById(R.id.time_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(measTimestamp);
                Intent intent = new Intent(getApplicationContext(), TimePickerDlgAct.class);
                intent.putExtra("h", cal.get(Calendar.HOUR_OF_DAY)); // Get hour in 24 hour format
                intent.putExtra("m",  cal.get(Calendar.MINUTE));
                intent.putExtra("mg", 1);
                intent.putExtra("svi", R.id.time_btn);
                intent.putExtra("tt","");
                startActivityForResult(intent, 12763);
            }
        });
        // Leaves the database untouched and reports RESULT_CANCELED to the caller.
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRows();
            }
        });

        // The footer animator is set up after all buttons are wired, with this activity as its
        // host.
        footerMenuAnimator = new FooterMenuAnimator();
        footerMenuAnimator.setup(this);
    }

    /**
     * Releases the ad first, then closes the database helper and nulls it so no later call can
     * reuse a closed helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if(dbHelper!=null){
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * The ad is paused before the framework pause and resumed after the framework resume.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * loadRows runs on every start and rebuilds all sections from the database. When the activity
     * restarts after a picker, Android delivers onActivityResult after onStart, so the picked
     * value is applied on top of the reloaded views.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadRows();
    }

    /**
     * Save currently edited Row.Descr and ValueRows to db.<br/> If a row id is set, then - updates the rows.<br/> Otherwise, if a group id is set, then - inserts the row.
     */
    private void saveRows() {
        //Update existing row
        ContentValues values = new ContentValues();
        // Edit mode: rewrites the MeasRow description and timestamp, then each shown ValueRow.
        if(rowId != -1){//update
            String val = ((EditText)(findViewById(R.id.row_descr_et))).getText().toString();
            if(val==null)
                val="";
            //update MeasRow
            values.clear();
            // The row description is stored as typed, while value descriptions below are trimmed.
            values.put(getString(R.string.tc_mr_desc), val);
            values.put(getString(R.string.tc_mr_meas_ts), measTimestamp);
            MeasRowTable.update(rowId, values, getApplicationContext(), dbHelper);
            //update rows
            for (LayoutHolder current : rows) {
                // A section with id -1 has no stored ValueRow and is skipped.
                if(current.getId() == -1)//skip the row
                    continue;
                //load the value row
                ContentValues row = ValueRowTable.readRow(current.getId(), activity, dbHelper);
                // The stored ValueRow supplies its MeasDef id; a missing or empty ValueRow is
                // skipped.
                if(row==null || row.size() == 0)
                    continue;
                //load the corresponding MeasDef
                long meas_def_id = row.getAsLong(getString(R.string.tc_mrv_measdef_id));
                ContentValues measdefValues = MeasDefDao.getMeasdefValues(meas_def_id, activity, dbHelper);
                // The MeasDef type decides whether the float or the text field of the section is
                // read.
                if(measdefValues==null || measdefValues.size()==0)
                    continue;
                //update fields in 'row'
                row.clear();
                String val2 = "";
                // row was cleared after its MeasDef id was taken, so updateRow receives only the
                // edited columns. Type 0 means a numeric value.
                if(measdefValues.getAsInteger(getString(R.string.tc_m_type)) == 0){
                    //fval
                    try {
                        val2 = ((EditText) (current.getLayout().findViewById(R.id.f_value_et))).getText().toString();
                        if (val2 == null)
                            val2 = "";
                        // Spaces are stripped and a comma becomes a decimal point, so "1 234,5"
                        // becomes "1234.5" and parses as 1234.5. Unparsable or empty text throws,
                        // is caught, and the float column is then left out of this update.
                        row.put(getString(R.string.tc_mrv_f_val), Float.parseFloat(val2.replace(" ", "").replace(",",".")));
                    } catch (Exception su) {
                    }
                }else{
                    //txt_val
                    String val3 = ((EditText)(current.getLayout().findViewById(R.id.txt_value_et))).getText().toString();
                    if(val3==null)
                        val3="";
                    // Any type other than 0 is stored as trimmed text.
                    row.put(getString(R.string.tc_mrv_txt_val), val3.trim());
                }
                //common fields
                String descr = ((EditText)(current.getLayout().findViewById(R.id.descr_et))).getText().toString();
                if(descr==null)
                    descr="";
                row.put(getString(R.string.tc_mrv_desc), descr.trim());
                // Each ValueRow is updated by its own id, which is the holder id in edit mode.
                ValueRowTable.updateRow(current.getId(), row, getApplicationContext(), dbHelper);
            }
        }else if(groupId != -1){//insert
            //insert MeasRow
            values.clear();
            // Add mode: a new MeasRow is linked to the group, and the id returned by insert links
            // every new ValueRow to it.
            values.put(getString(R.string.tc_mr_grp_id), groupId);
            values.put(getString(R.string.tc_mr_meas_ts), measTimestamp);
            String descr = ((EditText)(findViewById(R.id.row_descr_et))).getText().toString();
            if(descr==null)
                descr="";
            values.put(getString(R.string.tc_mr_desc), descr);
            long new_row_id = MeasRowTable.insert(values, getApplicationContext(), dbHelper);
            //process rows data
            for (LayoutHolder current : rows) {
                if(current.getId() == -1)//skip the row
                    continue;
                //load the corresponding MeasDef
                ContentValues measdefValues = MeasDefDao.getMeasdefValues(current.getId(), activity, dbHelper);
                // In add mode the holder id is the MeasDef id itself, so it is looked up directly.
                if(measdefValues==null || measdefValues.size()==0)
                    continue;
                //compose fields in new 'row'
                values.clear();
                // values is reused for each ValueRow and was cleared just before this, so no field
                // from the MeasRow or a previous section leaks into the insert.
                values.put(getString(R.string.tc_mrv_mrow_id), new_row_id);
                values.put(getString(R.string.tc_mrv_measdef_id), current.getId());
                String val2 = "";
                if(measdefValues.getAsInteger(activity.getString(R.string.tc_m_type)) == 0){
                    //fval
                    try {
                        val2 = ((EditText) (current.getLayout().findViewById(R.id.f_value_et))).getText().toString();
                        if (val2 == null)
                            val2 = "";
                        // Same parsing as in edit mode; on failure the ValueRow is still inserted,
                        // only without a float value.
                        values.put(getString(R.string.tc_mrv_f_val), Float.parseFloat(val2.replace(" ","").replace(",",".")));
                    } catch (Exception su) {
                    }
                }else{
                    //txt_val
                    String val3 = ((EditText)(current.getLayout().findViewById(R.id.txt_value_et))).getText().toString();
                    if(val3==null)
                        val3="";
                    values.put(getString(R.string.tc_mrv_txt_val), val3.trim());
                }
                //common fields
                String descr2 = ((EditText)(current.getLayout().findViewById(R.id.descr_et))).getText().toString();
                if(descr2==null)
                    descr2="";
                values.put(getString(R.string.tc_mrv_desc), descr2.trim());
                ValueRowTable.insertRow(values, getApplicationContext(), dbHelper);
            }
        }
        // Runs after either branch, and also when neither id is set; in that case nothing is
        // written but RESULT_OK is still returned.
        logTables();
        //signal to parent about changes
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Calls the log or dump method of each of the four table helpers after a save.
     */
    private void logTables(){
        MeasGroupTable.logAll(activity, dbHelper);
        MeasDefDao.dumpMeasdefs(activity, dbHelper);
        MeasRowTable.logAll(activity, dbHelper);
        ValueRowTable.logRows(activity, dbHelper);
    }

    /**
     * Load MeasRow and ValueRows from db to layout.
     */
    private void loadRows(){
        // Each section fills the width and wraps its content height.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list's parent serves only as the inflation root so the fragment's layout attributes
        // resolve; attachToRoot false keeps each section detached until addView.
        ViewGroup fakeRoot = (ViewGroup) findViewById(R.id.item_rows_ll).getParent();
        ((LinearLayout)findViewById(R.id.item_rows_ll)).removeAllViews();
        // Views and holders are cleared together, so rows matches the screen after every reload.
        rows.clear();
        Calendar cal1 = Calendar.getInstance();
        // Only an unset timestamp becomes now, so a date picked in add mode survives later
        // reloads.
        if(measTimestamp==-1)
            measTimestamp = cal1.getTimeInMillis();
        // Add mode: one section per MeasDef of the group, filled from the MeasDef's own name, unit
        // and default values.
        if(rowId==-1 && groupId!=-1){ //MeasDef records as default data
            updateDateTimeViews();
            ArrayList<RowValuePair> meas_defs = MeasDefDao.getMeasdefRecords(groupId, activity, dbHelper);
            for(RowValuePair current : meas_defs){
                LinearLayout item_layout = (LinearLayout) LayoutInflater.from(fakeRoot.getContext()).inflate(R.layout.measval_fragment, fakeRoot, false);
                ((TextView)item_layout.findViewById(R.id.meas_name_tv)).setText(current.getValues().getAsString(getString(R.string.tc_m_name)));

                if(current.getValues().getAsInteger(getString(R.string.tc_m_type))==0) {
                    //fval
                    ((TextView) item_layout.findViewById(R.id.unit_tv)).setText(current.getValues().getAsString(getString(R.string.tc_m_unit)));
                    ((EditText) item_layout.findViewById(R.id.f_value_et)).setText(current.getValues().getAsString(getString(R.string.tc_mrv_f_val)));
                    // INVISIBLE alone would still reserve space, so the unused text block is also
                    // collapsed to zero height; the text case below does the same to the float
                    // block.
                    item_layout.findViewById(R.id.txt_value_ll).setVisibility(View.INVISIBLE);
                    item_layout.findViewById(R.id.txt_value_ll).getLayoutParams().height = 0;
                }else{
                    //txt_val
                    ((EditText) item_layout.findViewById(R.id.txt_value_et)).setText(current.getValues().getAsString(getString(R.string.tc_mrv_txt_val)));
                    item_layout.findViewById(R.id.f_value_ll).setVisibility(View.INVISIBLE);
                    item_layout.findViewById(R.id.f_value_ll).getLayoutParams().height = 0;
                }
                //descr
                ((EditText)item_layout.findViewById(R.id.descr_et)).setText(current.getValues().getAsString(getString(R.string.tc_mrv_desc)));
                ((LinearLayout)findViewById(R.id.item_rows_ll)).addView(item_layout, layoutParams);
                // Holder id is the MeasDef id here.
                rows.add(new LayoutHolder(item_layout, current.getRowId()));
            }
        }else if(rowId!=-1){//single MeasRow values
            ContentValues meas_row = MeasRowTable.getValues(rowId , activity, dbHelper);
            // If the MeasRow is not found, the list stays empty and the date and time views are
            // not refreshed.
            if (meas_row == null || meas_row.size() == 0)
                return;
            // Edit mode always takes the stored timestamp and overrides the one in memory.
            measTimestamp = meas_row.getAsLong(getString(R.string.tc_mr_meas_ts));
            updateDateTimeViews();
            ((EditText)findViewById(R.id.row_descr_et)).setText(meas_row.getAsString(getString(R.string.tc_mr_desc)));

            ArrayList<RowValuePair> row_values = ValueRowTable.queryRows(rowId, -1, activity, dbHelper); //all values for row
            // The outer loop over MeasDefs makes sections follow MeasDef order. For each MeasDef
            // the first ValueRow of this row with that MeasDef id gets a section, and the break
            // ignores further matches. ValueRows whose MeasDef is not among the group's records
            // get no section.
            ArrayList<RowValuePair> meas_defs = MeasDefDao.getMeasdefRecords(groupId, activity, dbHelper);//ordered MeasDefs for group
            for(RowValuePair current : meas_defs){
                long measdef_id = current.getRowId();
                for(RowValuePair val : row_values){
                    if(val.getValues().getAsLong(getString(R.string.tc_mrv_mrow_id)) !=rowId)
                        continue;
                    if(val.getValues().getAsLong(getString(R.string.tc_mrv_measdef_id))!= measdef_id)
                        continue;

                    LinearLayout item_layout = (LinearLayout) LayoutInflater.from(fakeRoot.getContext()).inflate(R.layout.measval_fragment, fakeRoot, false);
                    // The ValueRow id is also written into the section's content description.
                    item_layout.setContentDescription("" + val.getRowId());
                    ((TextView)item_layout.findViewById(R.id.meas_name_tv)).setText(current.getValues().getAsString(getString(R.string.tc_m_name)));
                    if(current.getValues().getAsInteger(getString(R.string.tc_m_type))==0) {
                        //fval
                        ((TextView) item_layout.findViewById(R.id.unit_tv)).setText(current.getValues().getAsString(getString(R.string.tc_m_unit)));
                        ((EditText) item_layout.findViewById(R.id.f_value_et)).setText(val.getValues().getAsString(getString(R.string.tc_mrv_f_val)));
                        item_layout.findViewById(R.id.txt_value_ll).setVisibility(View.INVISIBLE);
                        item_layout.findViewById(R.id.txt_value_ll).getLayoutParams().height = 0;
                    }else{
                        //txt_val
                        ((EditText)item_layout.findViewById(R.id.txt_value_et)).setText(val.getValues().getAsString(getString(R.string.tc_mrv_txt_val)));
                        item_layout.findViewById(R.id.f_value_ll).setVisibility(View.INVISIBLE);
                        item_layout.findViewById(R.id.f_value_ll).getLayoutParams().height = 0;
                    }
                    ((EditText)item_layout.findViewById(R.id.descr_et)).setText(val.getValues().getAsString(getString(R.string.tc_mrv_desc)));
                    ((LinearLayout)findViewById(R.id.item_rows_ll)).addView(item_layout, layoutParams);
                    // Holder id is the ValueRow id here, which saveRows passes to readRow and
                    // updateRow.
                    rows.add(new LayoutHolder(item_layout, val.getRowId()));
                    break; //inner
                }
            }
        }else if(rowId==-1 && groupId==-1){//no section data
            //do nothing
            return;
        }
    }

    /**
     * Renders measTimestamp on the header and the date and time buttons. It works on a copy, so
     * setting the seconds to 1 affects only the formatted text and never measTimestamp.
     */
    private void updateDateTimeViews(){
        /* Fill in the Date*/
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(measTimestamp);
        cal1.set(Calendar.SECOND, 1);
        // The header is written only when the group record is found; it joins the formatted date
        // and time and the group name with " / ".
        if(groupId!=-1){
            ContentValues grp = MeasGroupTable.getValues(groupId, this, dbHelper);
            if(grp!=null && grp.size()>0)
                ((TextView)findViewById(R.id.hdr_label)).setText(DateFormatter.formatDateTime(getApplicationContext(), cal1) + " / "+ grp.getAsString(getString(R.string.tc_mgrp_name)));
        }
        ((Button)findViewById(R.id.date_btn)).setText(String.format(Locale.getDefault(), "%te %tb %tY", cal1,cal1, cal1));
        ((Button)findViewById(R.id.time_btn)).setText(DateFormatter.formatTime(getApplicationContext(), cal1));
    }


}
