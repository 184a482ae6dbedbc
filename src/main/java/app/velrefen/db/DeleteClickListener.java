/*
 * Click handler for the file menu's delete button. It holds the file, the menu dialog and the
 * result callback, and on a tap asks for confirmation, passing itself to ConfirmDeleteCallback so
 * the answer can act on those fields.
 */
package app.velrefen.db;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import app.velrefen.widget.CustomDialog;
import gmin.app.velrefen.R;

import java.io.File;

class DeleteClickListener implements View.OnClickListener
{
    final Activity activity;
    final File file;
    final CustomDialog dialog;
    final Handler.Callback callback;

    DeleteClickListener(Activity activity, File file, CustomDialog dialog, Handler.Callback callback)
    {
        this.activity = activity;
        this.file = file;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v)
    {
        ConfirmDialog.showConfirmDialog(v, activity.getString(R.string.text_confirm2delete),
                new ConfirmDeleteCallback(this), false);
    }
}
