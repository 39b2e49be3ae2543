/*
 * Downloads one URL per queued intent into a randomly named .mp3 in the app's internal files,
 * reporting progress through a ResultReceiver passed in the intent. IntentService runs
 * onHandleIntent on a worker thread, one intent at a time. A partial wake lock is held from the
 * start of each download until its final report. Each chunk read sends a percentage. The end sends
 * 100 on success, after the URL and file path are recorded in MySharedPref, or -1 on any failure
 * or cancel. cancel sets a flag that the read loop checks before each chunk is written.
 */
package torletra.ar.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import com.gallelio.util.MySharedPref;

public class DownloadService extends IntentService {


    /**
     * Set by cancel, onUnbind and onDestroy; read by the download loop on the worker thread.
     */
    private boolean cancelled;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Keeps postDownload from releasing the same wake lock twice.
     */
    private boolean realesed;
    /**
     * Result code for every message sent to the receiver, both intermediate progress and the final
     * 100 or -1.
     */
    public static final int UPDATE_PROGRESS = 8344;

    private void preDownlaod() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // Acquired with no timeout, so it stays held until postDownload releases it.
        mWakeLock.acquire();
        realesed = false;
    }

    private void postDownload() {


        if (!realesed) {

            mWakeLock.release();
            realesed = true;
        }

    }

    public DownloadService() {
        super("DownloadService");


    }

    @Override
    protected void onHandleIntent(Intent intent) {
        preDownlaod();
        // The intent must carry a "url" string and a "receiver" ResultReceiver under these keys.
        String urlToDownload = intent.getStringExtra("url");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");


        // nextInt can be negative, which gives names such as "audio--42.mp3".
        int r = new Random().nextInt();
        String fileName = "audio-"+r+".mp3";
        boolean err = false;
        File outputFile = new File(getFilesDir(), fileName);
        DataInputStream stream = null;
        DataOutputStream fos = null;

        try {


            URL u = new URL(urlToDownload);

            URLConnection conn = u.openConnection();

            conn.setConnectTimeout(100000);
            conn.setReadTimeout(100000);
            // The value is -1 when the server sends no length; the progress step below handles
            // that case.
            int contentLength = conn.getContentLength();


            // Read through the same connection, so the file is fetched once, with its timeouts.
            stream = new DataInputStream(conn.getInputStream());

            fos = new DataOutputStream(new FileOutputStream(outputFile));
            byte[] data = new byte[1024];
            long total = 0;
            int count;


            // read returns -1 at the end of the stream and may fill fewer than 1024 bytes, so only
            // count bytes are written.
            while ((count = stream.read(data)) != -1) {

                // Checked after a read but before the write, so the chunk just read is dropped and
                // the result is reported as a failure.
                if (cancelled) {
                    err = true;
                    break;
                }


                total += count;
                Log.d("TOTAL L", total + "");


                Bundle resultData = new Bundle();
                // Multiplying before dividing keeps the whole percentage. For example, 512000 of
                // 2048000 bytes gives 25. A server that sends no length (-1) or 0 leaves it at 0.
                resultData.putInt("progress", contentLength > 0 ? (int) ((total * 100) / contentLength) : 0);
                receiver.send(UPDATE_PROGRESS, resultData);
                fos.write(data, 0, count);
                fos.flush();

            }
            stream.close();
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {

            err = true;
        } catch (IOException e) {
            err = true;
        } finally {
            // Closed on every path; a second close after the success path's does nothing.
            try {
                if (stream != null)
                    stream.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                err = true;
            }
        }

        // Only a download that completes without error or cancel is recorded, keyed by its URL.
        if (!err) {
            MySharedPref.getInstance(this).addAudio(urlToDownload);
            MySharedPref.getInstance(this).addAudioPath(urlToDownload, outputFile.getPath());
        }


        // -1 tells the receiver the download failed or was cancelled; 100 marks success.
        if (err)
            publishProgress(receiver, -1);
        else
            publishProgress(receiver, 100);
        // Released only after the final report, so the device stays awake until the receiver has
        // been told.
        postDownload();
    }

    private void publishProgress(ResultReceiver receiver, int i) {
        Bundle resultData = new Bundle();
        resultData.putInt("progress", i);
        receiver.send(UPDATE_PROGRESS, resultData);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding sets the cancel flag, which stops a running download at its next chunk.
        cancel();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {


        cancel();
        super.onDestroy();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
