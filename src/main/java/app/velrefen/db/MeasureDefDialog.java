/*
 * Edits the bar-scale settings of one MeasDefDao record in a dialog. showEditDialog opens its own
 * DatabaseHelper, loads the record and the recorded value range from ValueRowTable, fills the
 * form, and wires the autoscale checkbox and the buttons. saveValues writes the autoscale flag,
 * bar minimum, bar maximum and column position back with updateMeasdef, posts the clicked button
 * id to successCallback and dismisses. The dismiss listener then closes the helper.
 */
package app.velrefen.db;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.velrefen.widget.CustomDialog;
import gmin.app.velrefen.R;

public class MeasureDefDialog
{
    /**
     * Holds the most recently created dialog. The listeners read this field rather than a captured
     * local, so they act on whichever dialog showEditDialog built last.
     */
    static CustomDialog dialog;

    /**
     * Reads the form and saves it. Empty or non-numeric text saves nothing and leaves the dialog
     * open, returning false. A comma is accepted as decimal separator: "1,5" becomes 1.5.
     */
    public static boolean saveValues(final View v, final Dialog dialog, final Handler.Callback successCallback,
                                     final long id, Activity activity, DatabaseHelper dbhelper)
    {
        final ContentValues cv = new ContentValues();
        
        if (((CheckBox) dialog.findViewById(R.id.autoscale_cb)).isChecked())
            cv.put(v.getContext().getString(R.string.tc_m_autoscale), 1);
            else
            cv.put(v.getContext().getString(R.string.tc_m_autoscale), 0);
        try {
            // Disabled fields still hold text and are read like the others, so with autoscale on,
            // the bounds computed from the recorded range are what gets saved. Position must be a
            // whole number: "3" is accepted, but "3.0" fails the whole save.
            cv.put(v.getContext().getString(R.string.tc_m_bar_min), Float.parseFloat(((EditText) dialog.findViewById(R.id.bar_scale_from_et)).getText().toString().replace(",", ".")));
            cv.put(v.getContext().getString(R.string.tc_m_bar_max), Float.parseFloat(((EditText) dialog.findViewById(R.id.bar_scale_to_et)).getText().toString().replace(",", ".")));
            cv.put(v.getContext().getString(R.string.tc_m_col_pos), Integer.parseInt(((EditText) dialog.findViewById(R.id.position_et)).getText().toString()));
        } catch (NumberFormatException e) {
            return false;
        }

        // Written before dismiss, since dismissing leads to the listener that closes dbhelper.
        MeasDefDao.updateMeasdef(id, cv, activity, dbhelper);

        // arg1 is the clicked button's id; the Handler uses the calling thread's Looper, so the
        // callback runs after this click returns.
        Handler handler = new Handler(successCallback);
        Message m = new Message();
        m.arg1 = v.getId();
        handler.sendMessage(m);

        dialog.dismiss();
        return true;
    }


    public static void showEditDialog(final Activity activity,
                                      final Handler.Callback successCallback, final long id)
    {
        // The helper belongs to this call. It is closed on the early returns for a missing record
        // or type 1, and otherwise by the dismiss listener.
        final DatabaseHelper dbhelper = new DatabaseHelper(activity);
        final ContentValues recValues = MeasDefDao.getMeasdefValues(id, activity, dbhelper);

        if ((null == recValues) || (recValues.size() == 0)) 
        {
            dbhelper.close();
            return;
        }

        // The record must contain tc_m_type, because the Integer is unboxed here.
        final int type = recValues.getAsInteger(activity.getString(R.string.tc_m_type));
        dialog = new CustomDialog(activity, R.style.custom_dialog_style);
        ThemeHelper.applyDialogTheme(activity);

        dialog.setContentView(R.layout.dlg_topbar_measdef);
        
        dialog.setTitle(recValues.getAsString(activity.getString(R.string.tc_m_name)));
        ThemeHelper.applyDialogTitleStyle(dialog);

        dialog.setCancelable(true);
        // Type 1 has no bar scale, so no dialog appears and dbhelper is closed here.
        if( 1 == type )
        {
            dbhelper.close();
            return;
        }

        ((TextView) dialog.findViewById(R.id.norm_min_tv)).setText(ThemeHelper.formatFloat(recValues.getAsFloat(activity.getString(R.string.tc_m_norm_low))));
        ((TextView) dialog.findViewById(R.id.norm_max_tv)).setText(ThemeHelper.formatFloat(recValues.getAsFloat(activity.getString(R.string.tc_m_norm_high))));
        // readRange gives the recorded minimum and maximum under f_min and f_max. When it is null
        // or empty, the current-value labels keep their layout text and autoscale has nothing to
        // compute from.
        final ContentValues current = ValueRowTable.readRange(id, activity, dbhelper);
        if ((null != current) && (current.size() > 0))
        {
            ((TextView) dialog.findViewById(R.id.current_min_tv)).setText(ThemeHelper.formatFloat(current.getAsFloat("f_min")));
            ((TextView) dialog.findViewById(R.id.current_max_tv)).setText(ThemeHelper.formatFloat(current.getAsFloat("f_max")));
        }

        ((EditText) dialog.findViewById(R.id.bar_scale_from_et)).setText(ThemeHelper.formatFloat(recValues.getAsFloat(activity.getString(R.string.tc_m_bar_min))));
        ((EditText) dialog.findViewById(R.id.bar_scale_to_et)).setText(ThemeHelper.formatFloat(recValues.getAsFloat(activity.getString(R.string.tc_m_bar_max))));
        ((EditText) dialog.findViewById(R.id.position_et)).setText(recValues.getAsString(activity.getString(R.string.tc_m_col_pos)));


        ((CheckBox) dialog.findViewById(R.id.autoscale_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Autoscale sets the lower bound to 90% of the recorded minimum and the upper
                // bound to the maximum; e.g. min 50 and max 80 give 45 and 80. With no readings
                // the fields keep their values.
                float KL=0.9F;
                float KH=1.0F;

                if (isChecked)
                {
                    //  Current values
                    if ((null != current) && (current.size() > 0))
                    {
                        ( (EditText) dialog.findViewById(R.id.bar_scale_from_et) ).setText(ThemeHelper.formatFloat(current.getAsFloat("f_min")*KL));
                        ( (EditText) dialog.findViewById(R.id.bar_scale_to_et)).setText(ThemeHelper.formatFloat(current.getAsFloat("f_max")*KH));
                    }

                    int textColor = ThemeHelper.resolveThemeColor(activity, R.attr.textGrayColor);

                    // While autoscale is on, both bound fields are disabled, greyed and faded to
                    // 70% alpha so they read as computed; unchecking restores white text, editing
                    // and full alpha.
                    dialog.findViewById( R.id.bar_scale_from_et ).setEnabled(false);
                    dialog.findViewById( R.id.bar_scale_to_et ).setEnabled(false);

                    ( ( EditText )dialog.findViewById( R.id.bar_scale_from_et ) ).setTextColor(textColor);
                    ( ( EditText )dialog.findViewById( R.id.bar_scale_to_et ) ).setTextColor(textColor);

                    dialog.findViewById( R.id.bar_scale_from_et ).setAlpha(0.7f);
                    dialog.findViewById( R.id.bar_scale_to_et ).setAlpha(0.7f);
                }
                else
                {
                    int textColor = ThemeHelper.resolveThemeColor(activity, R.attr.textWhiteColor);
                    // editext box
                    dialog.findViewById( R.id.bar_scale_from_et ).setEnabled(true);
                    dialog.findViewById( R.id.bar_scale_to_et ).setEnabled(true);

                    ( ( EditText )dialog.findViewById( R.id.bar_scale_from_et ) ).setTextColor(textColor);
                    ( ( EditText )dialog.findViewById( R.id.bar_scale_to_et ) ).setTextColor(textColor);

                    dialog.findViewById( R.id.bar_scale_from_et ).setAlpha(1.0f);
                    dialog.findViewById( R.id.bar_scale_to_et ).setAlpha(1.0f);
                }
            }
        });

        // The listener is already attached and fires only when the state changes. Restoring a
        // stored autoscale of 1 therefore disables the fields and may overwrite them from the
        // range. The two lines after this put the stored bounds back, so the form opens with the
        // saved values.
        if (1 == recValues.getAsInteger(activity.getString(R.string.tc_m_autoscale)))
            ((CheckBox) dialog.findViewById(R.id.autoscale_cb)).setChecked(true);
        else
            ((CheckBox) dialog.findViewById(R.id.autoscale_cb)).setChecked(false);

        ((EditText) dialog.findViewById(R.id.bar_scale_from_et)).setText(ThemeHelper.formatFloat(recValues.getAsFloat(activity.getString(R.string.tc_m_bar_min))));
        ((EditText) dialog.findViewById(R.id.bar_scale_to_et)).setText(ThemeHelper.formatFloat(recValues.getAsFloat(activity.getString(R.string.tc_m_bar_max))));

        dialog.findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveValues(v, dialog, successCallback, id, activity, dbhelper);
            }
        });
        // OK saves through saveValues; if parsing fails it returns false and the dialog stays
        // open.
        dialog.findViewById(R.id.dialog_ok_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveValues(v, dialog, successCallback, id, activity, dbhelper);
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        // Back and a touch outside dismiss without saving; the helper is released either way.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface d)
            {
                dbhelper.close();
            }
        });

        // The keyboard is hidden for each field and the window's soft input is set to hidden, so
        // the dialog opens without the keyboard covering the form.
        ThemeHelper.hideKeyboard(activity, dialog.findViewById(R.id.bar_scale_from_et));
        ThemeHelper.hideKeyboard(activity, dialog.findViewById(R.id.bar_scale_to_et));
        ThemeHelper.hideKeyboard(activity, dialog.findViewById(R.id.position_et));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
    }
}
