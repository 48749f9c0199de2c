/*
 * Downloads the APK on a background thread and reports the result through dialogs. onPreExecute
 * marks AppState busy and shows a progress dialog stored on the owner. download streams the URL
 * into the owner's cache file and returns 0 on success or 1 on any exception. onPostExecute
 * dismisses the dialog and shows either an install prompt or a failure alert whose button finishes
 * the activity.
 */
package com.melnodex.driver.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.melnodex.driver.state.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

final class DownloadTask extends AsyncTask {
    final ApkUpdater owner;

    DownloadTask(ApkUpdater owner) {
        this.owner = owner;
    }

    protected final void onPreExecute() {
    	// Set before the dialog appears; of the listeners here, FailureDismissListener clears it.
    	AppState.isBusy = true;
        
       owner.progressDialog = new ProgressDialog(owner.context);
       owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
       // Back does not close it, so the dismiss listener fires only when dismiss is called, as in
       // onPostExecute.
       owner.progressDialog.setCancelable(false);
       owner.progressDialog.setTitle("下载安装包");
       // Dismissing cancels the task; when onPostExecute dismisses, the task has already finished,
       // so that cancel has no effect.
       owner.progressDialog.setOnDismissListener(new CancelDownloadListener(this));
       owner.progressDialog.show();
    }

    private Integer download(String... sUrl) {
        try {
            URL url = new URL(sUrl[0]);
            URLConnection connection = url.openConnection();

            if (connection == null) {
                throw new IOException();
            }

            // getContentLength gives -1 when the server sends no length, and that value becomes
            // the progress maximum.
            int fileLength = connection.getContentLength();
            owner.progressDialog.setMax(fileLength);
            
            byte data[] = new byte[1024];
            int count;
            int total = 0;            
            InputStream input = connection.getInputStream();            
            OutputStream output = null;

            try {
                // Any earlier file of this name is deleted and recreated, so it holds only this
                // download.
                File outFile = new File(owner.context.getCacheDir(), ApkUpdater.APK_FILE_NAME);
                if (outFile.exists()) {
                    outFile.delete();
                }
                outFile.createNewFile();
                // Mode 644 lets other users read the file, which otherwise sits in the app's
                // private cache directory.
                Runtime.getRuntime().exec("chmod 644 " + outFile.getAbsolutePath());
                output = new FileOutputStream(outFile);
                // read returns -1 at end of stream, and each chunk of up to 1024 bytes advances
                // the progress; example: 1,572,864 of 3,145,728 bytes shows 1.50M/3.00M.
                while ((count = input.read(data, 0, data.length)) > 0) {
                    output.write(data, 0, count);
                    total += count;
                    owner.progressDialog.setProgress(total);
                    owner.progressDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM", (double)total/1024/1024, (double)fileLength/1024/1024));
                }

                output.flush();
            } finally {
                // Both streams close even when reading or writing throws; the exception then
                // reaches the outer catch and yields 1.
                input.close();
                if (output != null) {
                    output.close();
                }
            }

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The params are the String array from startDownload, and only its first entry is used as the
     * URL.
     */
    protected final Object doInBackground(Object[] params) {
        return download((String[])params);
    }

    protected final void onProgressUpdate(Object[] values) {
    }

    protected final void onPostExecute(Object result) {
        Integer resultCode = (Integer)result;
        try {
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
                // Clearing the field marks that no dialog is showing.
                owner.progressDialog = null;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        if (resultCode.intValue() == 0) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
            builder.setTitle("安装提示");
            builder.setCancelable(false);
            builder.setMessage("安装包下载成功!\n\n点击确定，立即安装。");
            // On 0 the user must press OK, since the alert cannot be cancelled.
            builder.setPositiveButton("确定", new InstallConfirmListener(owner));
             builder.show();            
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
            builder.setTitle("提示");
            builder.setMessage("安装应用失败");
            // The failure path ends through FailureDismissListener, which closes the host
            // activity.
            builder.setPositiveButton("关闭", new FailureDismissListener(owner));
            builder.show();
        }
    }
}
