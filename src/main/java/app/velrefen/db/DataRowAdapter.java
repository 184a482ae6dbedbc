/*
 * Shows one centered, single-line text button per label in a RecyclerView and turns presses into
 * local broadcasts carrying the row id at the same position. The labels and rowIds arrays are
 * matched by index, and the item count comes from labels alone, so rowIds must be at least as
 * long. onCreateViewHolder builds each TextView in code with scaled height, margins and a
 * theme-dependent background, and onBindViewHolder sets its text and listeners. A tap sends the
 * package name plus ".smrfi" and a long press sends the package name plus ".emr", both with the id
 * under "rid".
 */
package app.velrefen.db;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import gmin.app.velrefen.R;

public class DataRowAdapter extends RecyclerView.Adapter<DataRowAdapter.DataRowHolder> {


    /**
     * Texts shown on the buttons; the length of this array alone sets the item count.
     */
    private String[] labels;
    /**
     * Row ids paired with labels by index; the one at the bound position is sent as the "rid"
     * extra.
     */
    private long[] rowIds;

    public DataRowAdapter(String[] labels, long[] rowIds) {
        this.labels = labels;
        this.rowIds = rowIds;
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    /**
     * Replaced on each onCreateViewHolder call; a view created earlier keeps the instance it was
     * given.
     */
    LinearLayout.LayoutParams layoutParams;

    @Override
    public void onBindViewHolder(@NonNull DataRowHolder holder, int position) {
        // Any exception while binding, such as rowIds being shorter than labels, is caught and
        // ignored, so that row keeps the listeners it had from an earlier bind.
        try {

            holder.labelView.setText(labels[position]);
            // Captured as a final local so each listener sends the id of the position it was bound
            // for, not one read later from the array.
            long rowId = rowIds[position];
            holder.labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is the app's package name plus a fixed suffix, so only receivers
                    // registered with LocalBroadcastManager for that exact string get it.
                    Intent smrIntent = new Intent(holder.labelView.getContext().getPackageName() + ".smrfi");
                    smrIntent.putExtra("rid", rowId);
                    LocalBroadcastManager.getInstance(holder.labelView.getContext())
                            .sendBroadcast(smrIntent);
                }
            });
            holder.labelView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent emrIntent = new Intent(holder.labelView.getContext().getPackageName() + ".emr");
                    emrIntent.putExtra("rid", rowId);
                    LocalBroadcastManager.getInstance(holder.labelView.getContext())
                            .sendBroadcast(emrIntent);
                    // Returning true consumes the long press, so no click follows the ".emr"
                    // broadcast.
                    return true;
                }
            });
        } catch ( Exception e ) {
        }
    }

    @NonNull
    @Override
    public DataRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Full width, with a fixed height taken from the row height dimension and scaled by
        // ChartDataLoader.scaledDimension.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ChartDataLoader.scaledDimension(parent.getContext(), R.dimen.mainViewDataRow_height));



        layoutParams.setMargins(
                ChartDataLoader.scaledDimension(parent.getContext(), R.dimen.mainViewMeasItem_h_margin),
                ChartDataLoader.scaledDimension(parent.getContext(), R.dimen.mainViewMeasItem_v_margin),
                ChartDataLoader.scaledDimension(parent.getContext(), R.dimen.mainViewMeasItem_h_margin),
                ChartDataLoader.scaledDimension(parent.getContext(), R.dimen.mainViewMeasItem_v_margin));

        TextView labelTextView = new TextView(parent.getContext());
        ThemeHelper.applyTextViewAppearance(parent.getContext(), labelTextView, R.style.dataForm_labelStyle);
        labelTextView.setGravity(Gravity.CENTER);
        labelTextView.setLayoutParams(layoutParams);
        labelTextView.setMaxLines(1);

        // Theme indexes below 4 get the first background with white text; any other index gets the
        // second background with black text.
        if (ThemeHelper.getThemeIndex(parent.getContext()) < 4) {
            labelTextView.setBackgroundResource(R.drawable.mainv_date_btn_sel);
            labelTextView.setTextColor(0xFFFFFFFF);
        } else {
           labelTextView.setBackgroundResource(R.drawable.mainv_date_btn_sel_thl);
            labelTextView.setTextColor(0xFF000000);
        }
        // Narrows glyphs to 76% of their width, which lets longer labels fit on the single allowed
        // line.
        labelTextView.setTextScaleX(0.760f);
        return new DataRowHolder(labelTextView);
    }

    /**
     * Holds the TextView as both the item view and labelView, so binding needs no findViewById
     * lookup.
     */
    public static class DataRowHolder extends RecyclerView.ViewHolder {
        public TextView labelView;

        public DataRowHolder(@NonNull TextView v) {
            super(v);
            labelView = v;
        }
    }

}
