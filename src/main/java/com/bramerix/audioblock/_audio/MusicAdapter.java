/*
 * Binds a list of strings to card_music_list rows in a RecyclerView, writing each into the row's
 * tv_title with a leading space. The caller's list is kept by reference, so changes to it show
 * after a notify call, but rows are made for at most its first ten items.
 */
package com.bramerix.audioblock._audio;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerix.audioblock.R;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MyViewHolder> {

    Context context;
    List<String> musicList;

    public MusicAdapter(Context context, List<String> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_music_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        Log.e("list", "onBindViewHolder: " + position);

        holder.tv_title.setText(" " + musicList.get(position));

    }

    // Shows at most 10 entries
    @Override
    public int getItemCount() {
        // A null list gives zero rows; a list of 25 gives 10 rows, positions 0 to 9, so
        // onBindViewHolder never reads past index 9.
        return musicList == null ? 0 : Math.min(10, musicList.size());
    }


    /**
     * Looks up tv_title once per inflated row, so binding skips findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }


}
