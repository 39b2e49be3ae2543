/*
 * Binds each entry of a PlayListModel to a row and passes taps on to an OnPlayListClickListener,
 * together with the entry's file URL and position. Every bind first resets the row to its
 * not-downloaded look: the downloading icon, an empty delete image and no delete handler. Only if
 * MySharedPref records the URL does it then show the music and delete icons and connect the delete
 * action. The reset is needed because RecyclerView reuses holders, and a reused row would
 * otherwise keep the previous entry's state.
 */
package torletra.ar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import torletra.ar.R;
import torletra.ar.models.PlayListModel;

import com.gallelio.util.MySharedPref;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.MyHolder> {
    private PlayListModel playListModel;

    /**
     * onClick is fired by taps on the title or the music icon. delete is fired by the delete icon,
     * which only downloaded rows respond to.
     */
    public interface OnPlayListClickListener {
        public void onClick(String url, int postition);

        public void delete(String url, int postition);
    }

    private OnPlayListClickListener onClickListener;

    public PlayListAdapter(PlayListModel playListModel, OnPlayListClickListener onClickListener) {
        this.playListModel = playListModel;
        this.onClickListener = onClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_row, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int pos) {
        holder.textView.setText(playListModel.getPalyListItem().get(pos).getTitle());
        final String url = playListModel.getPalyListItem().get(pos).getFile();
        holder.music_image.setImageResource(R.drawable.downloading);
        holder.deleteImage.setImageResource(R.drawable.empty);
        // Clearing the handler stops a reused row from deleting the URL it showed before.
        holder.deleteImage.setOnClickListener(null);
        if (MySharedPref.getInstance(holder.music_image.getContext()).isAudioExist(url)) {
            holder.music_image.setImageResource(R.drawable.music);
            holder.deleteImage.setImageResource(R.drawable.delete);
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.delete(url, pos);
                }
            });
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are silently ignored.
                if (onClickListener != null) {
                    onClickListener.onClick(url, pos);
                }
            }
        });
        holder.music_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(url, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list that onBindViewHolder indexes, so every bound
        // position is valid.
        return this.playListModel.getPalyListItem().size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView textView;
        LinearLayout linearLayout;
        ImageView music_image;
        ImageView deleteImage;

        public MyHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.playlist_text);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear_row);
            music_image = (ImageView) itemView.findViewById(R.id.music_image);
            deleteImage = (ImageView) itemView.findViewById(R.id.delete_image);
        }
    }
}
