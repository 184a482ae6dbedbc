/*
 * Runs the app's settings screen: theme cycling, the backup folder and backup password, backup and
 * restore, and the version and store links. Button clicks go through onButtonClick, which either
 * starts a BackupTask or opens a restore picker. Picker and folder results come back in
 * onActivityResult, which stores a folder, sets restoreUri, or starts a BackupTask. The task does
 * its work off the UI thread and hands results back through the fields backupPath and restoreOk,
 * which onPostExecute reads to show showBackupResult or to restart the activity. filesDir,
 * dbHelper and the package-named SharedPreferences are shared by all of these paths.
 */
package gmin.app.velrefen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Calendar;

import ui.VersionInfo;
import export.ExportHelper;
import app.velrefen.db.BackupManager;
import app.velrefen.db.DatabaseHelper;
import app.velrefen.db.DateFormatter;
import app.velrefen.db.DbSetup;
import app.velrefen.db.NameEditDialog;
import app.velrefen.db.OrientationHelper;
import app.velrefen.db.ThemeHelper;
import app.velrefen.widget.CustomDialog;

public class ActAppConfig extends Activity {
    Activity activity = this;
    /**
     * Created in onCreate, passed to every backup and restore, and closed in onDestroy.
     */
    DatabaseHelper dbHelper = null;
    Handler handler = new Handler();

    /**
     * Base directory passed to BackupManager.createBackup; onCreate and request 20316 set it.
     */
    String filesDir = "";
    /**
     * Values of BackupTask.taskType that choose the backup or restore branch in doInBackground and
     * onPostExecute.
     */
    private static int BACKUP_TASK = 1;
    private static int RESTORE_TASK = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyActivityTheme(activity);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_config);


        // The helper must exist before any BackupTask runs, because both branches of
        // doInBackground hand it to BackupManager.
        dbHelper = new DatabaseHelper(activity);

        ThemeHelper.setThemeNameLabel(activity, (Button) findViewById(R.id.uiThemeSel_btn));
        findViewById(R.id.uiThemeSel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeHelper.cycleTheme(activity);
            }
        });

        findViewById(R.id.data_mgr_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActDataMgr.class);
                startActivityForResult(intent, 20311);
            }
        });


        // When no files directory is saved, a default under external storage is built. The
        // preference is written only when that folder did not exist and mkdirs was tried, so an
        // existing folder stays in memory only.
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        filesDir = sharedPreferences.getString(getString(R.string.shPref_appFilesDir), "");
        if (filesDir.isEmpty()) {
            filesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_defaultFilesDirName);
            File f = new File(filesDir);
            if (!f.isDirectory()) {
                try {
                    f.mkdirs();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(getString(R.string.shPref_appFilesDir), filesDir);
                    editor.commit();
                } catch (Exception ignored) {
                }
            }
        }

        findViewById(R.id.backup_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExportHelper().chooseFolder(activity);
            }
        });


        // Tapping the password field opens an edit dialog filled with its current text. The edited
        // value comes back through passwordCallback.
        findViewById(R.id.bcp_password_et).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = ((TextView) findViewById(R.id.bcp_password_et)).getText().toString();
                if (password == null) password = "";

                String dlgTitle = getString(R.string.text_PasswordC);
                NameEditDialog.show(activity, dlgTitle, password, passwordCallback);


            }
        });


        // The backup and restore buttons share onButtonClick, which branches on the view id.
        findViewById(R.id.bcp_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v, "");

            }
        });

        findViewById(R.id.rst_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v, "");

            }
        });

        findViewById(R.id.paid_info_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PurchaseProdAct.class);
                startActivity(intent);
            }
        });

        // If VersionInfo throws, the error is swallowed, so the version label may stay empty and
        // the store button may get no listener.
        try {
            VersionInfo vi = new VersionInfo();
            vi.showVersion(getApplicationContext(), (TextView) findViewById(R.id.appVersion_tv));
            findViewById(R.id.appStore_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vi.openAppStore(activity, "", false);
                }
            });
        } catch (Exception ignored) {}

        // Loads the saved backup password so the field and its edit dialog show it.
        SharedPreferences sharedPref = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        ((TextView)this.findViewById(R.id.bcp_password_et)).setText(sharedPref.getString(getString(R.string.appBackupPass_shPrefName), ""));

        // Returns RESULT_OK to the caller on every close through this button.
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.setResult(Activity.RESULT_OK);
                finish();
            }

        });
    }

    /**
     * Always returns true. A backup starts at once only when storage is ready, and otherwise
     * storage permission is requested. A restore always opens the picker, with the backup folder
     * as its start Uri when storage is ready and null otherwise.
     */
    private boolean onButtonClick(View view, String dialogTitle) {


        if (view.getId() == R.id.bcp_btn) {
            ExportHelper exportHelper = new ExportHelper();
            if (true == exportHelper.isStorageReady(activity)) {
                (new BackupTask(BACKUP_TASK, getResources().getString(R.string.text_backup_waitMsg))).execute();
            } else {
                exportHelper.requestStoragePermission(activity);
            }


        } else if (view.getId() == R.id.rst_btn) {
            ExportHelper exportHelper = new ExportHelper();
            Uri backupUri = !exportHelper.isStorageReady(activity) ? null : exportHelper.getBackupUri(activity);
            exportHelper.openRestorePicker(activity, backupUri);


        }
        return true;
    }

    /**
     * backupPath holds what createBackup returned, and null or empty is shown as failure. If the
     * backup folder Uri or, after a backup, the named entry cannot be found, no dialog appears.
     */
    public void showBackupResult() {
        // Create string 'fName' holding the file name part of 'backupPath'
        String fName = "";
        // Keeps the text after the last separator, for example "/a/b/backup.zip" gives
        // "backup.zip". A null path or one with no separator leaves fName empty.
        if (backupPath != null && backupPath.contains(File.separator)) {
            fName = backupPath.substring(backupPath.lastIndexOf(File.separator) + 1);
        }

        // Get the backup destination Uri (folder).
        ExportHelper exportHelper = new ExportHelper();
        Uri backupUri = exportHelper.getBackupUri(activity);
        if (backupUri == null) return;


        // With an empty fName the folder itself is kept, and otherwise the entry with that name is
        // looked up inside the folder.
        DocumentFile documentFile = DocumentFile.fromTreeUri(activity, backupUri);
        // A failed backup has no file name, so the folder stands in and the failure shows below.
        documentFile = fName.isEmpty() ? documentFile : documentFile.findFile(fName);
        if (documentFile == null) return;


        // Create string 'filePath' (pathName for the backup file without the storage prefix)
        final Uri docUri = documentFile.getUri();
        // Takes the part of the Uri path after its last colon and prefixes a separator, so a path
        // "/document/vol:dir/f.zip" gives "/dir/f.zip".
        String filePath = docUri.getPath().substring(docUri.getPath().lastIndexOf(":") + 1);
        filePath = File.separator + filePath;

        // Create string 'storageName' holding either internalStorageName or userExternalStorageName
        String storageName = getString(
                (docUri.getPath().substring(0,
                                docUri.getPath().indexOf(":"))
                        .contains(getString(R.string.dirUriStrPattern_primary))) ? R.string.text_DeviceStorageC
                        : R.string.text_SDcardStorageC);

        // Show a modal dialog informing result of backup operation
        // (either success or failure)

        final CustomDialog dlg = new CustomDialog(activity, R.style.custom_dialog_style);
        dlg.setContentView(R.layout.bcp_result_dlg);
        ThemeHelper.applyDialogTitleStyle(dlg);
        dlg.setCancelable(true);

        // Check if backup was successful
        if (backupPath == null || backupPath.isEmpty()) {

            // Failure layout: red "failed" text, a cancel icon on the OK button, and no share
            // button.
            dlg.setTitle(" !");
            ((TextView) dlg.findViewById(R.id.alert_text1)).setTextColor(ThemeHelper.resolveThemeColor(activity, R.attr.textRedColor));
            ((TextView) dlg.findViewById(R.id.alert_text1)).setText(getString(R.string.text_failed));
            ((ImageButton) dlg.findViewById(R.id.ok_btn)).setImageResource(R.drawable.ic_cancel);
            dlg.findViewById(R.id.share_btn).setVisibility(View.GONE);

        } else {

            // Success layout: the storage label as title and the file path shown in up to six
            // lines.
            dlg.setTitle(storageName);
            ((TextView) dlg.findViewById(R.id.alert_text1)).setMaxLines(6);
            ((TextView) dlg.findViewById(R.id.alert_text1)).setText(filePath);

        }

        // Sends the backup document Uri with a read grant, so the receiving app can open it. The
        // subject joins the app name, a backup label and the current date and time. The dialog
        // closes once the chooser starts.
        dlg.findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Share the backup.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setDataAndType(docUri, "application/x-binary");
                intent.putExtra(Intent.EXTRA_STREAM, docUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + getString(R.string.text_BackupC) + "  " + DateFormatter.formatDateTime(getApplicationContext(), Calendar.getInstance()));
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.text_Send)));
                dlg.dismiss();

            }
        });
        dlg.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Evaluate only responses for requests executed with success (resultCode is
        // RESULT_OK).
        if (resultCode != Activity.RESULT_OK) return;

        // Determine which request we're responding to.
        if (requestCode == 17032) {
            // Both folder requests store the picked folder. The files directory is saved only if
            // storage is then ready, and request 17033 also starts a backup.
            ExportHelper exportHelper = new ExportHelper();
            exportHelper.storeFolderResult(activity, data);
            if (!exportHelper.isStorageReady(activity)) return;
            DbSetup.saveAppFilesDir(activity);

        } else if (requestCode == 17033) {
            ExportHelper exportHelper = new ExportHelper();
            exportHelper.storeFolderResult(activity, data);
            if (!exportHelper.isStorageReady(activity)) return;
            DbSetup.saveAppFilesDir(activity);


            (new BackupTask(BACKUP_TASK, getResources().getString(R.string.text_backup_waitMsg))).execute();

        } else if (requestCode == 17034) {
            ExportHelper exportHelper = new ExportHelper();
            // Kept in the field because doInBackground reads restoreUri when the task runs.
            restoreUri = exportHelper.readPickedUri(activity, data);
            String fileName = exportHelper.getFileName(getApplicationContext(), restoreUri);
            // A restore starts only when the picked name ends with the backup zip suffix, and any
            // other file is ignored without a message.
            if (fileName.endsWith(getString(R.string.text_bcp_zipFileSuffix))) {
                (new BackupTask(RESTORE_TASK, getResources().getString(R.string.text_restore_waitMsg))).execute();
            }


        }  else if (requestCode == 20316) {
            // An empty "fp" leaves filesDir and the saved preference unchanged.
            if (data.getStringExtra("fp").isEmpty()) {

            } else {
                filesDir = data.getStringExtra("fp");

                SharedPreferences sharedPref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(getString(R.string.shPref_appFilesDir), data.getStringExtra("fp"));
                editor.commit();
            }


        } else if (requestCode == 20317) {
            // A restore starts only when the result carries "fp", the path of the zip.
            if (data.hasExtra("fp")) {
                // The plain file path is wrapped as a file Uri so the restore takes the same Uri
                // input as the picker path.
                restoreUri = Uri.fromFile(new File(data.getStringExtra("fp")));
                (new BackupTask(RESTORE_TASK, getResources().getString(R.string.text_restore_waitMsg))).execute();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the picked backup folder shows on its button
        Uri backupUri = new ExportHelper().getBackupUri(activity);
        // Shows the tree document id of the chosen backup folder on its button. The id is read
        // again on each resume, so a folder picked elsewhere shows up on return.
        if (backupUri != null)
            ((TextView) findViewById(R.id.backup_path)).setText(DocumentsContract.getTreeDocumentId(backupUri));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closed here because the activity owns the helper it made in onCreate.
        if (null != dbHelper) dbHelper.close();
    }

    /**
     * Runs one backup or one restore, chosen by taskType. A progress overlay is shown before the
     * work and hidden after it.
     */
    class BackupTask extends AsyncTask<Void, Void, Integer> {

        int taskType = 0;
        String message = "";
        boolean restoreOk = false;

        public BackupTask(int taskType, String msg) {
            super();

            this.message = msg;
            this.taskType = taskType;
        }

        @Override
        protected void onPreExecute() {
            // Called before the overlay appears and before any background work starts.
            OrientationHelper.applyRotationOrientation(activity);

            ((TextView) findViewById(R.id.progress_spinner_tv)).setText(message);
            ActAppConfig.this.findViewById(R.id.running_circle_progress_rl).setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Always returns 1, so the Integer result has no meaning for onPostExecute.
            if (taskType == BACKUP_TASK) {
                // Results go through fields rather than the return value: backupPath for backup,
                // restoreOk for restore. onPostExecute reads them on the UI thread.
                backupPath = BackupManager.createBackup(filesDir, activity, dbHelper);

            } else if (taskType == RESTORE_TASK) {
                restoreOk = BackupManager.restoreBackup(BackupManager.backupMode, restoreUri, activity, dbHelper);
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {

            // Takes the outer activity, not the task, to hide the overlay.
            ActAppConfig act = (ActAppConfig) activity;
            if (act == null) return;
            act.findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);

            if (taskType == RESTORE_TASK) {
                // After a successful restore the screen is rebuilt 400 ms later. The activity sets
                // RESULT_OK, finishes, and starts a new instance of its own class with a fade.
                if (restoreOk) {
                    //Restore operation successful - restart this activity.

                    // Restart after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                            activity.startActivity(new Intent(activity, activity.getClass()));
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }, 400);
                } else {
                    // A failed restore shows only a timed message and leaves the screen as it is.
                    ThemeHelper.showTimedMessage(activity, activity.getString(R.string.text_failed));
                }
            } else if (taskType == BACKUP_TASK) {
                try {
                    // Any exception while building the result dialog is caught and shown as a
                    // timed failure message.
                    showBackupResult();
                } catch (Exception ex) {
                    ThemeHelper.showTimedMessage(activity, activity.getString(R.string.text_failed));
                }

            }
        }
    }
    ;

    //----- Backup info
    Uri restoreUri = null;
    /**
     * Written by doInBackground and read by showBackupResult. Null or empty means the backup
     * failed.
     */
    String backupPath = null;


    /**
     * Receives the edited password from NameEditDialog and returns false when msg.obj is not a
     * String. Text longer than 32 characters is cut to its first 31, so a 40-character entry is
     * saved as 31. The result is stored in preferences before the field is updated.
     */
    Handler.Callback passwordCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {


            if (!(msg.obj instanceof String)) return false;
            String password = ((String)msg.obj);
            if (password == null) password = "";

            if (!password.isEmpty() && password.length() > 32) {
                password = password.substring(0, 31);
            }

            SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.appBackupPass_shPrefName), password);
            editor.commit();

            ((TextView)findViewById(R.id.bcp_password_et)).setText(password);


            return true;
        }
    };

    /**
     * Takes every message and returns true without doing anything else.
     */
    Handler.Callback numericInputCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            return true;
        }
    };
}
