/*
 * Shows a text-entry dialog prefilled with the trimmed existing text and hands the entered text
 * back through a Handler callback when OK is pressed. show() builds the dialog and wires its
 * buttons: cancel just closes it, while OK goes through submitNameEdit, which sends a Message
 * carrying the button id and the trimmed text. When the title starts with one of the two password
 * prompt strings, the field switches to visible-password input with a 32-character limit.
 */
package app.velrefen.db;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.velrefen.widget.CustomDialog;
import gmin.app.velrefen.R;

public class NameEditDialog {

    public static void show(final Context context, String dlgTitleText, String textExisting, @Nullable Handler.Callback callback) {

        final CustomDialog customDialog = new CustomDialog(context, R.style.custom_dialog_style);
        customDialog.setContentView(R.layout.name_edit_dlg);
        customDialog.setTitle(dlgTitleText);
        ThemeHelper.applyDialogTitleStyle(customDialog);
        customDialog.setCancelable(true);
        // The layout's extra label is hidden, leaving the title as the only description of the
        // field.
        customDialog.findViewById(R.id.et_lbl).setVisibility(View.GONE);
        // The input mode is chosen by comparing the title text, so a caller asking for a password
        // must pass a title starting with one of these two strings.
        if ((dlgTitleText.startsWith(context.getString(R.string.text_NewPasswordC)))
                || (dlgTitleText.startsWith(context.getString(R.string.text_PasswordC)))) {
            ((EditText) customDialog.findViewById(R.id.name_edit)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ((EditText) customDialog.findViewById(R.id.name_edit)).setHint(R.string.text_hintMax32Letters);
            ((EditText) customDialog.findViewById(R.id.name_edit)).setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
        }
        ((EditText) customDialog.findViewById(R.id.name_edit)).setText(textExisting.trim());

        // Cancel sends no message, so the callback only hears about OK.
        customDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNameEdit(v, customDialog, callback);
            }
        });
        customDialog.show();
    }

    // Passes the clicked button id and the trimmed entered text to the callback, then closes the dialog
    public static boolean submitNameEdit(View v, Dialog dialog, @Nullable Handler.Callback callback) {
        // The Handler binds to the calling thread's Looper, so the callback runs later from that
        // queue, after dismiss() has already closed the dialog.
        Handler handler = new Handler(callback);
        Message message = new Message();
        // arg1 carries the clicked view's id, which lets the callback tell which button submitted
        // the text.
        message.arg1 = v.getId();
        message.obj = ((EditText) dialog.findViewById(R.id.name_edit)).getText().toString().trim();
        handler.sendMessage(message);
        dialog.dismiss();
        return true;
    }

}
