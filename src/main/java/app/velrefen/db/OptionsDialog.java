/*
 * Shows a title-less options sheet anchored to the bottom of the window and reports which of its
 * six option buttons was pressed. show() creates a new Dialog on each call, stores it in
 * optionsDialog and gives every button the same listener body, which calls sendChoiceAndDismiss.
 * That method posts a Message whose arg1 is the pressed view's id to the caller's Handler.Callback
 * and closes the dialog, so callers branch on the button ids from app_options_dialog.
 */
package app.velrefen.db;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import gmin.app.velrefen.R;

public class OptionsDialog {
    /**
     * Static, so a later show() replaces the reference; the listeners keep the dialog they were
     * created for.
     */
    static Dialog optionsDialog = null;

    public static void show(final View parentView, String dlgTitleText, @Nullable Handler.Callback callback) {
        // The listeners use this dialog, not the field, which a later show() replaces.
        final Dialog shownDialog = optionsDialog = new Dialog(parentView.getContext(), R.style.notitle_dialog_style);
        optionsDialog.setContentView(R.layout.app_options_dialog);
        optionsDialog.setTitle(parentView.getContext().getResources().getText(R.string.app_options_label_text));
        ThemeHelper.applyDialogTitleStyle(optionsDialog);
        TextView dlgTitleLbl = optionsDialog.findViewById(android.R.id.title);
        dlgTitleLbl.setBackgroundColor(optionsDialog.getContext().getResources().getColor(R.color.dialog_title_bgColor));
        optionsDialog.setCancelable(true);
        try {
            optionsDialog.findViewById(android.R.id.title).setVisibility(View.GONE);
        } catch (Exception e) {}
        // Setting the window gravity to BOTTOM places the dialog at the bottom edge of the screen
        // instead of centered.
        Window window = optionsDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        // The dialog is shown before the six button listeners are attached; all are set within
        // this same call, before any click can be handled on the main thread.
        optionsDialog.show();
        optionsDialog.findViewById(R.id.app_opt_usage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChoiceAndDismiss(v, shownDialog, callback);
            }
        });
        optionsDialog.findViewById(R.id.opt_btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChoiceAndDismiss(v, shownDialog, callback);
            }
        });
        optionsDialog.findViewById(R.id.opt_btn_save2file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChoiceAndDismiss(v, shownDialog, callback);
            }
        });
        optionsDialog.findViewById(R.id.opt_btn_limit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChoiceAndDismiss(v, shownDialog, callback);
            }
        });
        optionsDialog.findViewById(R.id.opt_btn_zoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChoiceAndDismiss(v, shownDialog, callback);
            }
        });
        optionsDialog.findViewById(R.id.opt_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChoiceAndDismiss(v, shownDialog, callback);
            }
        });
        // Touching outside, like the back key allowed by setCancelable, closes the dialog without
        // sending any message.
        optionsDialog.setCanceledOnTouchOutside(true);
    }

    // Passes the id of the clicked option to the callback and closes the dialog
    public static boolean sendChoiceAndDismiss(View v, Dialog dialog, @Nullable Handler.Callback callback) {
        // The Handler uses the calling thread's Looper, so the callback runs on a later pass of
        // that queue, after the dialog has been dismissed.
        Handler handler = new Handler(callback);
        Message message = new Message();
        // Only arg1 is set and obj stays null, unlike the message from NameEditDialog.
        message.arg1 = v.getId();
        handler.sendMessage(message);
        dialog.dismiss();
        return true;
    }

}
