/*
 * Small UI helpers: number formatting, theme selection, styled attribute lookups, keyboard hiding,
 * version-dependent text appearance and short-lived dialogs. The selected theme is an index from 0
 * to 6 stored under key "ati" in the "athp" preferences. applyActivityTheme and applyDialogTheme
 * map it to a style, setThemeNameLabel maps it to a display name, and cycleTheme advances it and
 * restarts the activity. Until applyActivityTheme has stored an index, the other readers fall back
 * to 0, while applyActivityTheme itself stores and uses 6.
 */
package app.velrefen.db;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.velrefen.widget.CustomDialog;
import gmin.app.velrefen.R;

public class ThemeHelper {

    /**
     * Whole values lose their fractional part, so 72.0 gives "72" while 72.5 stays "72.5".
     */
    public static String formatFloat(float value){
        if (value % 1 != 0) {
            return Float.toString(value);
        } else {
            return ""+((int) value);
        }

    }

    /**
     * Returns the stored index, 0 when none is stored, and -1 only when reading the preferences
     * throws.
     */
    public static int getThemeIndex (Context context) {
        int v = -1;
        try{
            SharedPreferences prefs = context.getSharedPreferences("athp", Context.MODE_PRIVATE);
            v = prefs.getInt("ati", 0);
        } catch( Exception e) {

        }
        return v;
    }

    /**
     * Looks the attribute up in the context's current theme and returns the resource it points to.
     * Returns 0 when the attribute is unset or the lookup fails. The TypedArray must be recycled
     * after use.
     */
    public static int resolveStyleResId (Context context, int attrId) {
        int styleId = 0;
        try{
            int[] attrs = {attrId};
            TypedArray aStyleAttr = context.getTheme().obtainStyledAttributes(attrs);
            styleId = aStyleAttr.getResourceId(0, 0);
            aStyleAttr.recycle();
        } catch( Exception e) {

        }
        return styleId;
    }

    /**
     * Same lookup as resolveStyleResId, but reads a color. Returns 0, which is fully transparent,
     * when the attribute is missing or is not a color.
     */
    public static int resolveThemeColor (Context context, int attrId) {
        int color = 0;
        try{
            int[] attrs = {attrId};
            TypedArray aStyleAttr = context.getTheme().obtainStyledAttributes(attrs);
            try {
                color = aStyleAttr.getColor(0, 0);
            } catch (Exception e3) {}
            aStyleAttr.recycle();
        } catch( Exception e) {

        }
        return color;
    }

    /**
     * The context must be an Activity. The method acts only when the focused view is an EditText;
     * it hides the keyboard using the given view's window token, and the given view, not
     * necessarily the focused one, loses focus.
     */
    public static void hideKeyboard(Context context, View view){
        View curFocusView = ((Activity) context).getCurrentFocus();
        if( curFocusView == null ){
            return;
        }
        if (curFocusView instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    /**
     * The theme has to be set before the activity inflates its views for it to affect them. An
     * index outside 0 to 6 leaves the current theme unchanged, and any exception is swallowed.
     */
    public static void applyActivityTheme (Activity target) {
        int ati;
        try{
            SharedPreferences prefs = target.getSharedPreferences("athp", Context.MODE_PRIVATE);
            int ati_init = -1;
            ati = prefs.getInt("ati", ati_init);
            if( ati == ati_init ) {
                // no theme stored yet: store and use theme index 6
                ati = 6;
                SharedPreferences.Editor ed = prefs.edit();
                ed.putInt("ati", ati);
                ed.commit();
            }
            switch( ati ) {
                case 0:
                    target.setTheme(R.style.Theme_CUSTOM_BLACK);
                    return;
                case 1:
                    target.setTheme(R.style.Theme_CUSTOM_DARK_BLUE);
                    return;
                case 2:
                    target.setTheme(R.style.Theme_CUSTOM_DARK_GREEN);
                    return;
                case 3:
                    target.setTheme(R.style.Theme_CUSTOM_DARK_PURPLE);
                    return;
                case 4:
                    target.setTheme(R.style.Theme_CUSTOM_LIGHT_BLUE);
                    return;
                case 5:
                    target.setTheme(R.style.Theme_CUSTOM_LIGHT_BLUE2);
                    return;
                case 6:
                    target.setTheme(R.style.Theme_CUSTOM_LIGHT_BLUE3);
                    return;
            }
        } catch( Exception e) {
        }
    }

    /**
     * Uses the same index-to-theme mapping with the dialog variants, but never stores a default.
     */
    public static void applyDialogTheme (Activity target) {
        int ati;
        try{
            SharedPreferences prefs = target.getSharedPreferences("athp", Context.MODE_PRIVATE);
            int ati_init = 0;
            ati = prefs.getInt("ati", ati_init);
            switch( ati ) {
                case 0:
                    target.setTheme(R.style.Theme_CUSTOM_BLACK_DLG);
                    return;
                case 1:
                    target.setTheme(R.style.Theme_CUSTOM_DARK_BLUE_DLG);
                    return;
                case 2:
                    target.setTheme(R.style.Theme_CUSTOM_DARK_GREEN_DLG);
                    return;
                case 3:
                    target.setTheme(R.style.Theme_CUSTOM_DARK_PURPLE_DLG);
                    return;
                case 4:
                    target.setTheme(R.style.Theme_CUSTOM_LIGHT_BLUE_DLG);
                    return;
                case 5:
                    target.setTheme(R.style.Theme_CUSTOM_LIGHT_BLUE2_DLG);
                    return;
                case 6:
                    target.setTheme(R.style.Theme_CUSTOM_LIGHT_BLUE3_DLG);
                    return;
            }
        } catch( Exception e) {
        }
    }

    /**
     * An unknown index returns without changing the button's text.
     */
    public static void setThemeNameLabel (Activity target, Button btn) {
        int ati; String label = "";
        try{
            SharedPreferences prefs = target.getSharedPreferences("athp", Context.MODE_PRIVATE);
            ati = prefs.getInt("ati", 0);
            switch( ati ) {
                case 0:
                    label = target.getString(R.string.text_uiTheme0_name);
                    break;
                case 1:
                    label = target.getString(R.string.text_uiTheme1_name);
                    break;
                case 2:
                    label = target.getString(R.string.text_uiTheme2_name);
                    break;
                case 3:
                    label = target.getString(R.string.text_uiTheme3_name);
                    break;
                case 4:
                    label = target.getString(R.string.text_uiTheme4_name);
                    break;
                case 5:
                    label = target.getString(R.string.text_uiTheme5_name);
                    break;
                case 6:
                    label = target.getString(R.string.text_uiTheme6_name);
                    break;
                default:
                    return;
            }
            btn.setText(label);
        } catch( Exception e) {
        }
    }

    /**
     * Picks the setTextAppearance overload that matches the API level: the context variant below
     * 23 (M), the single-argument one from 23 on.
     */
    public static void applyButtonTextAppearance (Context context, Button btn, int styleResId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            btn.setTextAppearance(context, styleResId);
        } else {
            btn.setTextAppearance(styleResId);
        }
    }

    public static void applyTextViewAppearance (Context context, TextView tv, int styleResId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tv.setTextAppearance(context, styleResId);
        } else {
            tv.setTextAppearance(styleResId);
        }
    }


    /**
     * The dialog must contain a view with android.R.id.title; that view gets the dialog menu item
     * style on every API level.
     */
    public static void applyDialogTitleStyle (final Dialog dialog) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TextView titleTV = dialog.findViewById(android.R.id.title);
            titleTV.setTextAppearance(dialog.getContext(), R.style.dialog_menu_item_style);
        } else {
            TextView titleTV = dialog.findViewById(android.R.id.title);
            titleTV.setTextAppearance(R.style.dialog_menu_item_style);
        }
    }

    /**
     * The user cannot dismiss the dialog; it cancels itself after 2000 ms through a Handler on the
     * calling thread. The isShowing check skips the cancel if the caller has already closed it
     * through the returned reference.
     */
    public static Dialog showTimedMessage( Context context, String text ) {
        final Dialog dlg = new CustomDialog(context, R.style.notitle_dialog_style);
        dlg.setContentView(R.layout.tmessage);
        dlg.setTitle("!");
        ThemeHelper.applyDialogTitleStyle(dlg);
        dlg.setCancelable(false);
        ((TextView)dlg.findViewById(R.id.alert_text1)).setText(text);
        dlg.show();
        new Handler().postDelayed( new Runnable() { public void run() {
            if( dlg != null && dlg.isShowing() ) {
                try {
                    dlg.cancel();
                } catch (Exception e2) {}
            }
        } }, 2000);
        return dlg;
    }

    public static void cycleTheme(Activity activity){
        try{
            SharedPreferences prefs = activity.getSharedPreferences("athp", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            int ai = prefs.getInt("ati", 0);
            // theme index 5 is skipped; past the last index it wraps to 0
            if( ai == 4 ) {
                ai = 6;
            } else {
                ai++;
            }
            // After index 6 the increment gives 7, which is stored as 0, and a stored 5 moves to
            // 6. commit writes synchronously, so the new value is saved before the activity
            // restarts; the restart still runs if the write threw.
            ed.putInt("ati", ai > 6 ? 0 : ai);
            ed.commit();
        } catch( Exception e) {}

        // Shows the progress overlay without its text while the restart is pending.
        activity.findViewById(R.id.running_circle_progress_rl).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.progress_spinner_tv).setVisibility(View.GONE);
        // After 300 ms the activity finishes with RESULT_OK, and a new instance of the same class
        // starts with a fade instead of the default transition.
        new Handler().postDelayed( new Runnable() { public void run() {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            Intent intent = new Intent(activity, activity.getClass());
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }}, 300 );
    }
}
