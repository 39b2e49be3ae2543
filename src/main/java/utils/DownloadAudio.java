/*
 * Downloads one url through DownloadService while a non-cancelable horizontal dialog shows the
 * percentage the service reports. download2 opens the dialog and starts the service with a
 * ResultReceiver, and returns this so that addDownloadListener can be chained. The done flag makes
 * the receiver ignore every result after the first final one it acts on.
 */
package utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.gallelio.util.MySharedPref;

import torletra.ar.services.DownloadService;

/**
 * Starts DownloadService for one url and shows the "progress" it reports in a dialog. The
 * listener hears success() on 100 or faild() on -1, once.
 */
public class DownloadAudio {

    public interface DownloadListener {
        void success();

        void faild();
    }

    private DownloadListener downloadListener;
    private ProgressDialog progressDialog;
    private boolean done;
    private Context context;
    private String url;

    public DownloadAudio download2(Context context, String url) {
        this.context = context;
        this.url = url;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        // The handler is on the main looper, so onReceiveResult runs on the UI thread, where it
        // may update and dismiss the dialog.
        intent.putExtra("receiver", new DownloadReceiver(new Handler(Looper.getMainLooper())));
        context.startService(intent);
        return this;
    }

    /**
     * This can follow download2 in the chain because the receiver reads the field only when a
     * final result arrives. If the listener is null, a final result only closes the dialog.
     */
    public DownloadAudio addDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    private class DownloadReceiver extends ResultReceiver {

        DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode != DownloadService.UPDATE_PROGRESS || done) {
                return;
            }
            // Any value other than 100 or -1, for example 40, only moves the bar.
            int progress = resultData.getInt("progress");
            progressDialog.setProgress(progress);
            // The service also reports 100 for its last block, before it records the file; only
            // a recorded file counts as done.
            if (progress == 100 && !MySharedPref.getInstance(context).isAudioExist(url)) {
                return;
            }
            // -1 ends the download as a failure right away; 100 ends it only once the file is
            // recorded.
            if (progress == 100 || progress == -1) {
                done = true;
                progressDialog.dismiss();
                if (downloadListener != null) {
                    if (progress == 100) {
                        downloadListener.success();
                    } else {
                        downloadListener.faild();
                    }
                }
            }
        }
    }
}
