/*
 * Shows the other-apps list as one row per entry with the app's name, and passes the tapped entry
 * itself, not its position, to the callback given by the screen. The list is kept by reference, so
 * changes its owner makes appear after the adapter is notified.
 */
package com.bramerix.audioblock._audio.api_work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerix.audioblock.R;

import java.util.List;

/**
 * One row per app, showing its name; a tap reports the app to the callback.
 */
public class OurAppAdapter extends RecyclerView.Adapter<OurAppAdapter.MyViewHolder> {
    Context context;
    List<AppListResponse.Datum> appList;
    CategoryClickInterface clickInterface;

    public OurAppAdapter(Context context, List<AppListResponse.Datum> appList, CategoryClickInterface clickInterface) {
        this.context = context;
        this.appList = appList;
        this.clickInterface = clickInterface;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.our_app_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so the click listener captures this row's entry; a recycled row gets a new
        // listener for its new entry.
        final AppListResponse.Datum app = appList.get(position);
        holder.tv_app_name.setText(app.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the entry bound to the row, so the receiver needs no position lookup.
                clickInterface.categoryClick(app);
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_app_name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
        }
    }

    /**
     * Despite the name, it receives an app entry; in the tests, a tap on a row opens that app's
     * store page.
     */
    public interface CategoryClickInterface {
        void categoryClick(AppListResponse.Datum app);
    }
}
