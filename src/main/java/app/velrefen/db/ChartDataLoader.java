/*
 * Builds the data for a chart of measurement rows for one track. The measurement definitions
 * supply the columns, and each stored row inside the selected time window becomes an ArchiveItem
 * holding at most one value item per definition, with a date label and a row id. Definitions
 * marked for autoscale get their bar range replaced by the observed value range before the items
 * are built. scaledDimension turns a dimension resource into pixels scaled by the stored zoom
 * factor.
 */
package app.velrefen.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import app.velrefen.model.ArchiveItem;
import app.velrefen.model.MeasValueItem;
import gmin.app.velrefen.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ChartDataLoader {

    /**
     * The zoom factor is read from the package-named preferences with a default of 1, and the
     * product is truncated; for example, 48 px at zoom 1.25 gives 60.
     */
    public static int scaledDimension( Context context, int id ) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        float px_scale_factor = prefs.getFloat(context.getString(R.string.shPref_zoomLevel), 1f);
        return (int) (context.getResources().getDimensionPixelSize(id) * px_scale_factor);
    }

    /**
     * Returns null when the track has no definitions. Otherwise the bundle's arrays are sized by
     * the row count, and slots after the last kept row stay null or 0 when rows fall outside the
     * time window.
     */
    public static RowBundle loadChartData( Activity act, DatabaseHelper dbh, long mtrackId ) {

        int NUM_ITEMS = MeasRowTable.countRows(mtrackId, true, act, dbh);


        ArrayList<RowValuePair> measdefRecs = MeasDefDao.getMeasdefRecords(mtrackId, act, dbh);
        if( measdefRecs == null || measdefRecs.size() == 0 ) {
            return null;
        }

        // Autoscale applies only to numeric definitions (type other than 1) that have the flag set
        // and a non-empty stored range. The lower end gets a 10% margin, so f_min 60 and f_max 120
        // give a bar from 54 to 120.
        for( int i = 0; i < measdefRecs.size(); i++ ) {
            int mtype = measdefRecs.get(i).getValues().getAsInteger(act.getString(R.string.tc_m_type));
            int mauto_scale = measdefRecs.get(i).getValues().getAsInteger(act.getString(R.string.tc_m_autoscale));
            if( mtype == 1 || mauto_scale == 0 ) {
                continue;
            }

            ContentValues mrange = ValueRowTable.readRange(measdefRecs.get(i).getRowId(), act, dbh);
            if( mrange == null || mrange.size() == 0 ) {
                continue;
            }

            measdefRecs.get(i).getValues().put(act.getString(R.string.tc_m_bar_min), mrange.getAsFloat("f_min") * 0.9);
            measdefRecs.get(i).getValues().put(act.getString(R.string.tc_m_bar_max), mrange.getAsFloat("f_max") * 1.0);
        }

        String[] mlabels = new String[measdefRecs.size()];
        String[] munits = new String[measdefRecs.size()];
        long[] morders = new long[measdefRecs.size()];

        // Measure names and definition row ids are collected in definition order, and rb.orders
        // holds the ids.
        for( int i = 0; i < measdefRecs.size(); i++ ) {
            morders[i] = measdefRecs.get(i).getRowId();
            mlabels[i] = measdefRecs.get(i).getValues().getAsString(act.getString(R.string.tc_m_name));
            munits[i] = measdefRecs.get(i).getValues().getAsString(act.getString(R.string.tc_m_unit));
        }


        ArchiveItem[] items = new ArchiveItem[NUM_ITEMS];
        String[] rlabels = new String[NUM_ITEMS];
        long[] rids = new long[NUM_ITEMS];
        RowBundle rb = new RowBundle();
        rb.items = items;
        rb.names = rlabels;
        rb.ids = rids;
        rb.labels = mlabels;
        rb.orders = morders;

        long ts = 0;
        int ril = 0;
        Calendar cal = Calendar.getInstance();
        SharedPreferences arh_sp = act.getSharedPreferences(act.getPackageName(), Context.MODE_PRIVATE);
        // When the unlimited flag is off, a row is kept only if its timestamp lies within
        // from_time..to_time inclusive. The defaults are the epoch and the current time.
        boolean unlimitedList = arh_sp.getBoolean( act.getString(R.string.shPref_unlimitedList), true );
        long from_time = arh_sp.getLong( act.getString(R.string.shPref_viewFrom_ts), 0 );
        long to_time = arh_sp.getLong( act.getString(R.string.shPref_viewTo_ts), System.currentTimeMillis() );
        ArrayList<RowValuePair> rows = MeasRowTable.getRowsForGroup(mtrackId, act, dbh);
        for( RowValuePair row : rows ) {
            if( !unlimitedList && ( row.getValues().getAsLong(act.getString(R.string.tc_mr_meas_ts)) < from_time
                        || row.getValues().getAsLong(act.getString(R.string.tc_mr_meas_ts)) > to_time ) ){
                continue;
            }
            ts = row.getValues().getAsLong(act.getString(R.string.tc_mr_meas_ts) );
            cal.setTimeInMillis(ts);
            // ril counts only kept rows, so labels, ids and items stay packed at the start of
            // their arrays.
            rlabels[ril] = DateFormatter.formatDate(act, cal);
            rids[ril] = row.getRowId();
            ArrayList<RowValuePair> valueRows = ValueRowTable.queryRows( row.getRowId(), -1L, act, dbh );
            // The array is sized by the number of value rows found. It is filled in definition
            // order with at most one value per definition, taken from the first matching row, and
            // any unfilled slots stay null.
            MeasValueItem[] measValues = new MeasValueItem[valueRows.size()];
            int vi = 0;
            for (int i = 0; i < measdefRecs.size(); i++) {
                long m_id = measdefRecs.get(i).getRowId();
                int mtype = measdefRecs.get(i).getValues().getAsInteger(act.getString(R.string.tc_m_type));
                for (RowValuePair rv : valueRows) {
                    // A value row counts only if it belongs both to this row and to the current
                    // definition.
                    if (rv.getValues().getAsLong(act.getString(R.string.tc_mrv_mrow_id)) != row.getRowId()
                            || rv.getValues().getAsLong(act.getString(R.string.tc_mrv_measdef_id)) != measdefRecs.get(i).getRowId()) {
                        continue;
                    }
                    MeasValueItem item = new MeasValueItem(rv.getRowId(),
                            measdefRecs.get(i).getValues().getAsInteger(act.getString(R.string.tc_m_type)),
                            rv.getValues().getAsFloat(act.getString(R.string.tc_mrv_f_val)),
                            measdefRecs.get(i).getValues().getAsFloat(act.getString(R.string.tc_m_norm_low)),
                            measdefRecs.get(i).getValues().getAsFloat(act.getString(R.string.tc_m_norm_high)),
                            measdefRecs.get(i).getValues().getAsFloat(act.getString(R.string.tc_m_bar_min)),
                            measdefRecs.get(i).getValues().getAsFloat(act.getString(R.string.tc_m_bar_max)),
                            rv.getValues().getAsString(act.getString(R.string.tc_mrv_txt_val)));
                    measValues[vi++] = item;
                    break;
                }
            }
            items[ril++] = new ArchiveItem(measValues, row.getRowId(), row.getValues().getAsLong(act.getString(R.string.tc_mr_meas_ts)));
        }

        return rb;
    }
}
