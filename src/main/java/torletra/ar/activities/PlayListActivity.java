/*
 * Lists playlist entries parsed from XML and lets the user play, download or delete each track.
 * onCreate parses the model, publishes it through Utils and hands it to a PlayListAdapter together
 * with the listener below. When a row is tapped, MySharedPref is checked by the entry's URL. A
 * recorded local copy is played directly. Otherwise a dialog offers either to download the track
 * with DownloadAudio or to stream the URL. A successful download or deletion refreshes the
 * adapter, so row icons follow the stored state.
 */
package torletra.ar.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.Toast;

import torletra.ar.AudioActivity;
import torletra.ar.R;
import torletra.ar.adapter.PlayListAdapter;
import torletra.ar.models.PlayListModel;
import torletra.ar.utils.MyXmlParser;

import java.io.File;

import utils.DownloadAudio;
import com.gallelio.util.MySharedPref;
import utils.Utils;

public class PlayListActivity extends AppCompatActivity {
    /**
     * Kept as a field so the click listener and the download callbacks can refresh the rows after
     * the stored audio state changes.
     */
    private PlayListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        PlayListModel playListModel = MyXmlParser.parse(this);
        Utils.setPlayListModel(playListModel);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.playlist_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlayListAdapter(playListModel, playListClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * As a field initializer, the listener already exists when onCreate passes it to the adapter.
     */
    private PlayListAdapter.OnPlayListClickListener playListClickListener = new PlayListAdapter.OnPlayListClickListener() {
        @Override
        public void onClick(final String url, final int postition) {
            // Stored audio is keyed by the remote URL. If a local copy is recorded, its stored
            // path replaces the URL and the downloaded flag is true.
            if (MySharedPref.getInstance(PlayListActivity.this).isAudioExist(url)) {
                goToAudioActivity(MySharedPref.getInstance(PlayListActivity.this).getAudioPath(url), true, postition);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayListActivity.this);
                // The positive button starts a download. The negative button streams the remote
                // URL instead.
                builder.setPositiveButton("تحميل المسار        |", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadAudio(url);
                    }
                });
                builder.setNegativeButton("تشغيل اون لاين", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The remote URL itself is passed as the path, with downloaded set to
                        // false.
                        goToAudioActivity(url, false, postition);
                    }
                });
                builder.create().show();
            }
        }

        @Override
        public void delete(final String url, final int pos) {
            if (MySharedPref.getInstance(PlayListActivity.this).isAudioExist(url)) {
                String fileName = MySharedPref.getInstance(PlayListActivity.this).getAudioPath(url);
                File file = new File(fileName);
                // The preference entry is removed only when the file is actually deleted. If the
                // deletion fails, the row keeps its downloaded icons.
                if (file.delete()) {
                    MySharedPref.getInstance(PlayListActivity.this).removeAudio(url);
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(PlayListActivity.this, "The audio is not downloaded", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Sends the path (a local file or a remote URL), the downloaded flag and the row position as
     * extras, under the keys AudioActivity defines.
     */
    private void goToAudioActivity(String path, boolean downloaded, int pos) {
        Intent i = new Intent(PlayListActivity.this, AudioActivity.class);
        i.putExtra(AudioActivity.PATH_KEY, path);
        i.putExtra(AudioActivity.DOWLOADED, downloaded);
        i.putExtra(AudioActivity.POSITITON, pos);
        startActivity(i);
    }

    private void downloadAudio(String url) {
        // The screen stays on while the download runs. Both the success and the failure callbacks
        // clear the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new DownloadAudio().download2(this, url).addDownloadListener(new DownloadAudio.DownloadListener() {
            @Override
            public void success() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayListActivity.this);
                builder.setMessage("تم التحميل");
                builder.create().show();
                // A successful download changes what each row's bind reads from MySharedPref, so
                // the rows are redrawn.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

            @Override
            public void faild() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayListActivity.this);
                builder.setMessage("حدث خطأ فى الاتصال بالخادم");
                builder.create().show();
            }
        });
    }
}
