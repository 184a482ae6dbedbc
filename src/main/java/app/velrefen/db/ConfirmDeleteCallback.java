/*
 * Receives the answer from the delete confirmation started by DeleteClickListener. On OK it
 * deletes the file or directory tree, reports the outcome through FileMenuDialog.sendResult and
 * then closes the file menu.
 */
package app.velrefen.db;

import android.os.Handler;
import android.os.Message;

import gmin.app.velrefen.R;

class ConfirmDeleteCallback implements Handler.Callback
{
    final DeleteClickListener listener;

    ConfirmDeleteCallback(DeleteClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        int res =msg.arg1;

        // Any other arg1 posts no result but still dismisses the menu; returning false leaves the
        // message marked as not handled.
        if (res == R.id.ok_btn)
        {
            if (!listener.file.isDirectory())
                listener.file.delete();
            else
                FileMenuDialog.deleteFileTree(listener.file);

            // Reports 1 only when the file or tree is gone.
            FileMenuDialog.sendResult(listener.file.exists() ? 0 : 1, listener.dialog, listener.callback);
        }
        else if (res == R.id.cancel_btn)
            FileMenuDialog.sendResult(0, listener.dialog, listener.callback);

        if (listener.dialog != null)
            listener.dialog.dismiss();

        return false;
    }
}
