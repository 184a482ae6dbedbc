/*
 * Shows a centered, cancelable confirmation dialog. Its OK and Cancel buttons both report back
 * through a Handler callback and then close the dialog, and a flag shows or hides an extra row.
 */
package app.velrefen.db;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.velrefen.widget.CustomDialog;
import gmin.app.velrefen.R;

public class ConfirmDialog {

    /**
     * The message carries the clicked button's id in arg1, so the callback tells OK from Cancel by
     * comparing it with the button ids. The message is queued rather than run inline, so the
     * callback runs after the dialog is dismissed. Returns true in every case.
     */
    public static boolean sendResultAndDismiss(View btn, Dialog dlg, Handler.Callback callback) {
        Handler h = new Handler(callback);
        Message msg = new Message();
        msg.arg1 = btn.getId();
        msg.arg2 = 0;
        h.sendMessage(msg);
        dlg.dismiss();
        return true;
    }

    public static void showConfirmDialog(View context, String title, final Handler.Callback callback, boolean showAlsoDel) {
        final Dialog dialog = new CustomDialog(context.getContext(), R.style.custom_dialog_style);

        dialog.setContentView(R.layout.confirm_delete_dialog);
        dialog.setTitle(title);
        ThemeHelper.applyDialogTitleStyle(dialog);
        // Cancelling the dialog, for example with Back, sends no message, so the callback only
        // hears about button clicks.
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity=Gravity.CENTER;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(lp);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View widget)
            {
                sendResultAndDismiss(widget, dialog, callback);
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View widget)
            {
                sendResultAndDismiss(widget, dialog, callback);
            }
        });
        if( showAlsoDel ) {
            dialog.findViewById(R.id.del_pbook_also_rl).setVisibility(View.VISIBLE);
        }
        else {
            dialog.findViewById(R.id.del_pbook_also_rl).setVisibility(View.GONE);
        }
        dialog.show();
        return;
    }
}
