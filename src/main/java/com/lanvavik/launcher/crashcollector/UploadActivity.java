/*
 * Asks whether to send a stored crash log, uploads it in the background and reports the outcome
 * through a chain of managed dialogs. The prompt (id 1) appears only when the log file exists;
 * upload switches to progress dialog 2 and runs UploadTask, whose result picks dialog 3 or 4.
 * Every final choice ends in exitApp, optionally launching TorchMainActivity first.
 */
package com.lanvavik.launcher.crashcollector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.TorchMainActivity;

import java.io.File;

public class UploadActivity extends Activity {
    /**
     * Holds whichever dialog onCreateDialog built last; UploadTask dismisses it before showing the
     * result.
     */
    private Dialog dialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity only hosts dialogs, so its own window is hidden.
        setVisible(false);

        final File file = CrashLogStore.getInstance(this).getFile();
        // A null file and a file that no longer exists are treated alike: nothing to upload, so
        // the process ends without a dialog.
        final boolean exist = (file != null) && file.exists();
        if (exist) {
            showDialog(1);
        } else {
            exitApp();
        }
    }

    final class UploadTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Integer doInBackground(final Void[] params) {
            final CrashLogStore store = CrashLogStore.getInstance(UploadActivity.this);
            final File file = store.getFile();
            // Stays -1 when there is no file, which onPostExecute then reports as a failed upload.
            int res = -1;
            if (file != null) {
                res = new CrashUploader(store.context).upload(file);
                // 不论上传结果，都删除
                CrashLogStore.getInstance(store.context).clear();
            }
            return res;
        }

        @Override
        protected final void onPostExecute(final Integer result) {
            super.onPostExecute(result);

            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Non-negative results count as success and show dialog 3; anything negative,
                // including the -1 for a missing file, shows error dialog 4.
                if (result.intValue() >= 0) {
                    showDialog(3);
                } else {
                    showDialog(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 出现任何错误都直接退出
                exitApp();
            }
        }
    }

    public static void start(final Context context) {
        final Intent intent = new Intent(context, UploadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Finishes the activity and then ends the whole process with System.exit, so a running
     * UploadTask stops too.
     */
    final void exitApp() {
        finish();
        System.exit(0);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // This local shadows the field; each branch stores the new dialog in the field and returns
        // it. Activity calls onCreateDialog only the first time an id is shown, so later
        // showDialog calls reuse that instance.
        Dialog dialog = null;
        if (1 == id) {
            // id为1表明要显示上传对话框，此对话框会阻止用户对应用程序的使用，直至选择上传或取消
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.cr_title);
            builder.setMessage(R.string.cr_upload_description);
            builder.setPositiveButton(R.string.cr_btn_upload, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int whichButton) {
                    dialog.dismiss();
                    showDialog(2);
                    // The progress dialog is created by showDialog before the task starts, so the
                    // field already refers to it when onPostExecute dismisses it.
                    new UploadTask().execute();
                }
            });
            builder.setNegativeButton(R.string.cr_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int whichButton) {
                    // Declining clears the stored log just as uploading does, then ends the
                    // process.
                    CrashLogStore.getInstance(UploadActivity.this).clear();
                    exitApp();
                }
            });
            this.dialog = builder.create();
            // Not cancelable, so Back cannot close it and only the two buttons do.
            this.dialog.setCancelable(false);
            dialog = this.dialog;

        } else if (2 == id) {
            // id为2表明正在上传
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.cr_title);
            builder.setMessage(R.string.cr_upload_progress);

            builder.setNegativeButton(R.string.crash_button_hide, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int whichButton) {
                    // Hiding ends the process at once, so the upload in progress is abandoned and
                    // its result is never shown.
                    exitApp();
                }
            });
            this.dialog = builder.create();
            this.dialog.setCancelable(false);
            dialog = this.dialog;

        } else {
            // 上传的结果提示
            final boolean success = (3 == id);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.cr_title);
            builder.setMessage(success ? R.string.cr_upload_ok : R.string.cr_upload_error);
            builder.setPositiveButton(R.string.cr_btn_start, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int whichButton) {
                    final Context context = UploadActivity.this;
                    // Starts the main torch screen before exitApp ends this activity and process.
                    final Intent startIntent = new Intent(context, TorchMainActivity.class);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startIntent);
                    exitApp();
                }
            });

            builder.setNegativeButton(R.string.cr_btn_nostart, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int whichButton) {
                    exitApp();
                }
            });
            this.dialog = builder.create();
            this.dialog.setCancelable(false);
            dialog = this.dialog;
        }
        return dialog;
    }
}
