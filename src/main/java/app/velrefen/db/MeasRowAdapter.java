/*
 * Shows one horizontal row per ArchiveItem, filled with a BarChartView for each of the item's
 * values, and turns presses on a bar into local broadcasts. onCreateViewHolder inflates an empty
 * LinearLayout and prepares barLayoutParams, which onBindViewHolder reuses for every bar it adds.
 * A tap sends the package name plus ".smvfi" with the value's id under "mid"; a long press sends
 * the package name plus ".emr" with the item's rowId under "rid", the same action and extra
 * DataRowAdapter uses.
 */
package app.velrefen.db;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.velrefen.model.ArchiveItem;
import gmin.app.velrefen.R;

public class MeasRowAdapter extends RecyclerView.Adapter<MeasRowAdapter.RowHolder> {

    /**
     * Each entry supplies a rowId and a values array whose entries carry an id and are drawn by
     * BarChartView.bindMeasure.
     */
    private ArchiveItem[] measRows;

    public MeasRowAdapter(ArchiveItem[] measRows) {
        this.measRows = measRows;
    }

    @Override
    public int getItemCount() {
        return measRows.length;
    }

    /**
     * Set in onCreateViewHolder and shared by all bars; it stays unset if holders are only created
     * while measRows is null or empty.
     */
    LinearLayout.LayoutParams barLayoutParams;

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Bars left from the row this holder showed before are removed first, since RecyclerView
        // reuses holders for other positions.
        holder.rowView.removeAllViews();
        // With no rows, or a null first entry, the row is left empty.
        if ((measRows == null) || (measRows.length == 0) || (measRows[0] == null)) {
            return;
        }
        // Exceptions, such as a null values array, are caught and ignored, leaving the row with
        // the bars added before the failure.
        try {
            // Each row gets one bar per value it has.
            for (int i = 0; i < measRows[position].values.length; i++) {
                // Both ids are copied into final locals so each bar's listeners send the ids of
                // its own value and row.
                final long mid = measRows[position].values[i].id;
                final long rowId = measRows[position].rowId;
                BarChartView barChart = new BarChartView(holder.rowView.getContext());
                barChart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent smvIntent = new Intent(holder.rowView.getContext().getPackageName() + ".smvfi");
                        smvIntent.putExtra("mid", mid);
                        LocalBroadcastManager.getInstance(holder.rowView.getContext())
                                .sendBroadcast(smvIntent);
                    }
                });
                barChart.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent emrIntent = new Intent(holder.rowView.getContext().getPackageName() + ".emr");
                        emrIntent.putExtra("rid", rowId);
                        LocalBroadcastManager.getInstance(holder.rowView.getContext())
                                .sendBroadcast(emrIntent);
                        // Returning true consumes the long press, so no click broadcast follows
                        // it.
                        return true;
                    }
                });
                // The list position is passed to the bar view along with the value it draws.
                barChart.bindMeasure(measRows[position].values[i], position);
                holder.rowView.addView(barChart, barLayoutParams);
                holder.rowView.invalidate();
            }
        } catch (Exception e) {
        }
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, because RecyclerView attaches the item view itself.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(parent.getContext()).
                inflate(R.layout.main_list_row_ll, parent, false);
        if ((measRows == null) || (measRows.length == 0)) {
            return new RowHolder(ll);
        }
        // Bar width and row height come from dimension resources scaled by
        // ChartDataLoader.scaledDimension, and the margins use the same dimensions as
        // DataRowAdapter.
        barLayoutParams = new LinearLayout.LayoutParams(
                ChartDataLoader.scaledDimension(parent.getContext(), R.dimen.mainViewDataRowMeasItemBar_width),
                ChartDataLoader.scaledDimension(parent.getContext(), R.dimen.mainViewDataRow_height));

        barLayoutParams.setMargins(
                ChartDataLoader.scaledDimension(parent.getContext(), R.dimen.mainViewMeasItem_h_margin),
                ChartDataLoader.scaledDimension(parent.getContext(), R.dimen.mainViewMeasItem_v_margin),
                ChartDataLoader.scaledDimension(parent.getContext(), R.dimen.mainViewMeasItem_h_margin),
                ChartDataLoader.scaledDimension(parent.getContext(), R.dimen.mainViewMeasItem_v_margin));
        return new RowHolder(ll);
    }

    /**
     * The inflated row layout itself is the container the bars are added to.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public LinearLayout rowView;

        public RowHolder(@NonNull LinearLayout v) {
            super(v);
            rowView = v;
        }
    }

}
