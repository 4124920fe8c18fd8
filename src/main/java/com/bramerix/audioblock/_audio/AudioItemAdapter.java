/*
 * Binds each track to a row and runs playback with a single MediaPlayer: startPlayer stops
 * whatever plays, prepares a new player on the track's URL and marks that track, and stopPlayer
 * releases the player and clears the mark. The playing flag on each model, not the player, decides
 * whether a row shows pause or play, so both methods rebind every row after changing it. The
 * player and the marked model are shared adapter state, and the row's other taps pass its position
 * at tap time to MusicList.
 */
package com.bramerix.audioblock._audio;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerix.audioblock.R;

import java.io.IOException;
import java.util.List;

/**
 * One row per track of MusicList. It owns playback: one MediaPlayer at a time, on the tapped
 * track's URL. Share, download and ringtone go to MusicList's list-position handlers.
 */
public class AudioItemAdapter extends AudioListAdapter<AudioItemAdapter.MyViewHolder> {
    private static final String TAG = "AudioItemAdapter";
    MusicList musicList;
    List<AudioModal> audioList;
    /**
     * Null when nothing plays; startPlayer calls stopPlayer before creating a player, so one track
     * plays at a time.
     */
    MediaPlayer mediaPlayer;
    /**
     * The track whose flag stopPlayer resets; it is set once prepareAsync has been called.
     */
    AudioModal playingModel;

    public AudioItemAdapter(MusicList musicList, List<AudioModal> audioList) {
        this.musicList = musicList;
        this.audioList = audioList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final AudioModal model = audioList.get(position);
        holder.tv_title.setText(model.getTitle());
        // Redraws from notifyDataSetChanged read the model's flag, so every visible row shows the
        // current state.
        holder.img_play.setImageResource(model.isPlaying() ? R.drawable.pause : R.drawable.playback);
        holder.img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time: a second tap on the playing row stops it, and a tap on another
                // row replaces the current track.
                if (model.isPlaying()) {
                    stopPlayer();
                } else {
                    startPlayer(model);
                }
            }
        });
        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position when tapped rather than when bound,
                // so the right entry is used even if rows moved since binding.
                musicList.ClickOnShare(holder.getAdapterPosition());
            }
        });
        holder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicList.ClickOnDownload(holder.getAdapterPosition());
            }
        });
        holder.tv_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicList.ClickOnRingtone(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    private void startPlayer(AudioModal model) {
        // Clears the previous track's flag and releases its player before the new one exists.
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(model.getMusicUrl());
            // Prepared off the main thread, so a slow network does not hold the screen; the track
            // starts once it is ready, and one that fails to load shows as stopped again.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // Releases the failed player and shows the track as stopped; returning true
                    // marks the error handled, so MediaPlayer does not also call a completion
                    // listener.
                    stopPlayer();
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
            playingModel = model;
            // Set before preparation ends, so the row shows pause while the track is still
            // loading.
            model.setPlaying(true);
        } catch (IOException e) {
            Log.e(TAG, "startPlayer: " + e);
            // If setDataSource fails, the new player is dropped and no track is marked; the
            // earlier track was already stopped above.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Stops and releases the player, if any, and shows the track as stopped.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // Only the track started last is cleared, which is the only one marked as playing.
            playingModel.setPlaying(false);
            // With no player this method does nothing, so calling it when idle does not rebind
            // rows.
            notifyDataSetChanged();
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_share, tv_download, tv_ringtone;
        ImageView img_play;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            img_play = itemView.findViewById(R.id.img_play);
            tv_share = itemView.findViewById(R.id.tv_share);
            tv_download = itemView.findViewById(R.id.tv_download);
            tv_ringtone = itemView.findViewById(R.id.tv_ringtone);
        }
    }
}
