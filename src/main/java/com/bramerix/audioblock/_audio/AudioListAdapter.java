package com.bramerix.audioblock._audio;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The base type of the track list's adapters, with the row actions that MusicList answers.
 */
public abstract class AudioListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface ClickInterface {
        void playClick(int position, AudioModal feedModel, LinearLayout layPlayer, ImageView playB, ImageView smallImg, ProgressBar pbar_loading);

        void shareClick(AudioModal musicModel);

        void downloadClick(AudioModal musicModel);

        void ringtoneSetClick(AudioModal musicModel);
    }
}
