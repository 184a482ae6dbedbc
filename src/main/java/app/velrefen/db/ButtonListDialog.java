/*
 * Shows a cancelable dialog that lists either all rows from MeasGroupTable.getAllSorted or the
 * MeasDefDao records of one group as buttons, and reports the tapped row through a
 * Handler.Callback. showListDialog builds the dialog and its layout params. fillList reads the
 * rows and adds one button plus a thin separator per row. Each button's click goes to
 * sendResultAndDismiss, which posts the row id and list type and closes the dialog. The closing
 * separator and the cancel handler are added after fillList returns, so both are present even when
 * no row was listed.
 */
package app.velrefen.db;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.velrefen.widget.CustomDialog;
import gmin.app.velrefen.R;

public class ButtonListDialog
{
    /**
     * List kinds accepted by showListDialog and echoed back in Message.arg2; any other value
     * builds the dialog without list buttons.
     */
    public static int TYPE_GROUP = 1;
    public static int TYPE_MEASURE = 2;

    /**
     * Creates one styled list button labelled with buttonText; the caller sets the click listener
     * and adds it to the layout.
     */
    private static Button createButton(Activity activity, String buttonText)
    {
        Button btn = new Button(activity);
        ThemeHelper.applyButtonTextAppearance(activity, btn, R.style.common_items_dlg_btn_style);
        btn.setText(buttonText);
        btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        btn.setBackgroundResource(R.drawable.td_row_selector);
        btn.setTextColor(ThemeHelper.resolveThemeColor(activity, R.attr.textWhiteColor));

        int p_lf = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight);
        int p_tp = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding);
        int p_rt = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight);
        int p_bm = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding);
        btn.setPadding(p_lf, p_tp, p_rt, p_bm);
        // Every list button gets the same chart icon to the left of its label, spaced from the
        // text by the side-padding dimension.
        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chart_values, 0, 0, 0);
        btn.setCompoundDrawablePadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight));

        btn.setMinimumWidth(activity.getResources().getDimensionPixelSize(R.dimen.dialog_itemBtn_minWidth));
        return  btn;
    }

    /**
     * Posts the selection to successCallback and closes the dialog: arg1 is the clicked view's id,
     * arg2 the list type and obj the row id boxed as a Long. The Handler uses the calling thread's
     * Looper, so the callback runs after this click handler returns, not inside it. The list
     * buttons are created without an id, so for them arg1 is View.NO_ID. Returns true in every
     * case.
     */
    public static boolean sendResultAndDismiss(View v, Dialog dialog, final Handler.Callback successCallback,
                                               final long rowId, final int listType)
    {
        Handler handler = new Handler(successCallback);
        Message m = new Message();
        m.arg1 = v.getId();
        m.arg2 = listType;
        m.obj = rowId;
        handler.sendMessage(m);
        dialog.dismiss();
        return true;
    }
    /**
     * Rebuilds the list area from the database for listType, with separators sized by
     * separLineParams and buttons by params built here. Clearing common_list_ll first means a
     * repeated fill replaces the buttons instead of appending a second set. For TYPE_MEASURE a
     * negative currentGrp leaves the list empty.
     */
    private static void fillList(LinearLayout.LayoutParams separLineParams, final Activity activity, DatabaseHelper dbhelper,
                          final Dialog dialog, final Handler.Callback successCallback,
                          final long currentGrp, final int listType) {
        ((LinearLayout)dialog.findViewById(R.id.common_list_ll)).removeAllViews();

        // Each button is full width with a fixed height. The side margins are half the margin
        // dimension and the top and bottom margins the full value, so a 9 px margin gives 4 px at
        // the sides (integer division) and 9 px above and below.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_minHeight));
        btnParams.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)/2,
                activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
                activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)/2,
                activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin));

        if (listType == TYPE_GROUP)
        {
            // One button per row, in the order getAllSorted returns them, labelled with the
            // tc_mgrp_name column.
            for (final RowValuePair row : MeasGroupTable.getAllSorted(activity,dbhelper))
            {
                Button btn = createButton(activity, row.getValues().getAsString(activity.getString(R.string.tc_mgrp_name)));
                // Captured by the listener so the click reports this row's id.
                final long rowId = row.getRowId();
                btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        sendResultAndDismiss(v, dialog, successCallback, rowId, listType);
                    }
                });

                ((LinearLayout) dialog.findViewById(R.id.common_list_ll)).addView(btn, btnParams);

                //  Add thin separator after each button
                Button separBtn = new Button(activity);
                // The separator is a text-less Button that shows only its background colour.
                separBtn.setBackgroundColor(0xBBaaaaaa);
                ((LinearLayout) dialog.findViewById(R.id.common_list_ll)).addView(separBtn, separLineParams);
            }
        }
        else if  (listType == TYPE_MEASURE)
        {
            // Without a group there is nothing to query; showListDialog still adds the closing
            // separator and the cancel handler.
            if (currentGrp < 0)
                return;

            // Only the records of currentGrp are listed, labelled with the tc_m_name column.
            for (final RowValuePair row : MeasDefDao.getMeasdefRecords(currentGrp, activity,dbhelper))
            {

                Button btn = createButton(activity, row.getValues().getAsString(activity.getString(R.string.tc_m_name)));
                final long rowId = row.getRowId();
                btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        sendResultAndDismiss(v, dialog, successCallback, rowId, listType) ;
                    }
                });

                ((LinearLayout) dialog.findViewById(R.id.common_list_ll)).addView(btn, btnParams);

                Button separBtn = new Button(activity);
                separBtn.setBackgroundColor(0xBBaaaaaa);
                ((LinearLayout) dialog.findViewById(R.id.common_list_ll)).addView(separBtn, separLineParams);
            }
        }
    }
    /**
     * Separators use separLineParams, but fillList receives btnParams, so in-list separators get
     * only side margins and no top margin.
     */
    public static void showListDialog(final Activity activity, DatabaseHelper dbhelper,
                                      String title, final int listType, final Handler.Callback successCallback,
                                      final long currentGrp)
    {
        final CustomDialog dialog = new CustomDialog(activity, R.style.custom_dialog_style);
        dialog.setContentView(R.layout.dlg_common_btn_list);

        dialog.setTitle(title);
        ThemeHelper.applyDialogTitleStyle(dialog);
        dialog.setCancelable(true);

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,activity.getResources().getDimensionPixelSize(R.dimen.thinFrame_border_width_1));
        lineParams.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),0);

        // Thin full-width line with the side padding as its left and right margins and the button
        // margin above it; used for the separator added after the list.
        LinearLayout.LayoutParams separLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,activity.getResources().getDimensionPixelSize(R.dimen.thinFrame_border_width_1));
        separLineParams.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),0);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,activity.getResources().getDimensionPixelSize(R.dimen.thinFrame_border_width_1));
        btnParams.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),0,activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),0);

        // Other list types skip fillList entirely, so no row buttons are added.
        if ((listType == TYPE_GROUP) || (listType == TYPE_MEASURE)) {
            fillList(btnParams, activity, dbhelper, dialog, successCallback, currentGrp, listType);
        }



        //  Add thin separator before control buttons
        final Button separBtn = new Button(activity);
        separBtn.setBackgroundColor(0x112233);
        ((LinearLayout)dialog.findViewById(R.id.common_list_ll)).addView(separBtn, separLineParams);

        // Cancel, like the back key allowed by setCancelable(true), dismisses without posting
        // anything to successCallback.
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
