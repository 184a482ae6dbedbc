/*
 * Shows a cancelable action menu for one file or directory and carries out the chosen action.
 * Files whose extension ends in html or txt can be opened in ActHtmlViewerCL, and any file can be
 * shared through a FileProvider content URI. Directories get only delete and cancel. Delete goes
 * through DeleteClickListener for confirmation; ConfirmDeleteCallback then calls deleteFileTree
 * and sendResult, which posts 1 or 0 to the caller's callback and closes the menu.
 */
package app.velrefen.db;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.content.FileProvider;

import app.velrefen.widget.CustomDialog;
import gmin.app.lib.modcsappcommon.ActHtmlViewerCL;
import gmin.app.velrefen.R;

import java.io.File;
import java.util.Calendar;

public class FileMenuDialog
{

    /**
     * Deletes the children before the entry itself, because File.delete only returns false on a
     * non-empty directory. listFiles returns null for a non-directory or on an I/O error, so such
     * entries are deleted without recursing. A failed delete is silent.
     */
    private static void deleteRecursive(File fileOrDirectory)
    {
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null && fileOrDirectory.listFiles().length > 0)
        {
            for (File child : fileOrDirectory.listFiles())
            {
                deleteRecursive(child);
            }
        }

        try
        {
            fileOrDirectory.delete();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Removes a file, or a directory with everything under it. Nothing here reports failure, so
     * ConfirmDeleteCallback checks exists() afterwards.
     */
    static void deleteFileTree(File fileOrDirectory)
    {
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null && fileOrDirectory.listFiles().length > 0)
        {
            for (File child : fileOrDirectory.listFiles())
            {
                deleteRecursive(child);
            }
        }

        try
        {
            fileOrDirectory.delete();
        }
        catch (Exception e)
        {
        }
    }

    //------------------------
    public static boolean sendResult(final int result,  Dialog dialog,
                                      final Handler.Callback successCallback)
    {
        // arg1 is 1 after a delete and 0 when the confirmation was cancelled or the delete
        // failed; the message is delivered asynchronously.
        Handler handler = new Handler(successCallback);
        Message m = new Message();
        m.arg1 = result;
        handler.sendMessage(m);

        dialog.dismiss();
        return true;
    }
    public static void showFileMenu(final Activity act, final File file, final Handler.Callback successCallback)
    {
        final CustomDialog dialog = new CustomDialog(act, R.style.custom_dialog_style);
        dialog.setContentView(R.layout.dlg_file_menu);

        dialog.setTitle("?");
        ThemeHelper.applyDialogTitleStyle(dialog);

        dialog.setCancelable(true);

        if (file.isDirectory())
        {
            //  No preview and share for directory
            dialog.findViewById(R.id.view_btn).setVisibility(View.GONE);
            dialog.findViewById(R.id.view_btn_sepln).setVisibility(View.GONE);
            dialog.findViewById(R.id.share_btn).setVisibility(View.GONE);
            dialog.findViewById(R.id.share_btn_sepln).setVisibility(View.GONE);
        }
        else
        {
            //  File is not a directory. Show view button only for specific file types
            final String extension=file.getName().substring(file.getName().lastIndexOf(".")+1, file.getName().length());
            // The extension is the text after the last dot, or the whole name when there is no dot
            // (lastIndexOf gives -1, so substring starts at 0). For example "log.txt" gives "txt",
            // "notes_txt" also passes, and endsWith admits "xhtml" as well.
            if (extension.toLowerCase().endsWith("html") || extension.toLowerCase().endsWith("txt"))
            {
                dialog.findViewById(R.id.view_btn).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The viewer receives the file path in the "fp" extra; with
                        // REORDER_TO_FRONT, a viewer instance already in the task is brought
                        // forward instead of a new one being stacked.
                        Intent viewFileIntent = new Intent(act, ActHtmlViewerCL.class);
                        viewFileIntent.putExtra("fp", file.getPath());
                        viewFileIntent.setAction(Intent.ACTION_VIEW);
                        viewFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        viewFileIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        act.startActivity(viewFileIntent);

                        dialog.dismiss();
                    }
                });
            }
            else
            {
                dialog.findViewById(R.id.view_btn).setVisibility(View.GONE);
                dialog.findViewById(R.id.view_btn_sepln).setVisibility(View.GONE);
            }

            dialog.findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // getUriForFile needs a FileProvider declared under the authority packageName
                    // + ".provider" with paths covering this file, or it throws
                    // IllegalArgumentException. The MIME type is application/zip whatever the file
                    // is.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setDataAndType(FileProvider.getUriForFile(act,
                            act.getPackageName()+".provider",
                            file), "application/zip");          //  For the file to be shared
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The stream is the same content URI, which the receiver may read.
                    share.putExtra(Intent.EXTRA_STREAM, share.getData());

                    // The subject joins the app name, the text_BackupC string and the current date
                    // and time.
                    share.putExtra(Intent.EXTRA_SUBJECT, act.getString(R.string.app_name)+" - "+act.getString(R.string.text_BackupC)
                                + "  " + DateFormatter.formatDateTime(act, Calendar.getInstance()));

                    act.startActivity(Intent.createChooser(share, act.getResources().getText(R.string.text_Send)));  //  Send intent

                    dialog.dismiss();
                }
            });
        }
        // Delete does not dismiss the menu here; ConfirmDeleteCallback closes it once the
        // confirmation is answered.
        dialog.findViewById(R.id.delete_btn).setOnClickListener(new DeleteClickListener(act, file, dialog, successCallback));

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
