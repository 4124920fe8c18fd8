/*
 * Binds a list of category name strings to cat_row views in a RecyclerView. Each row shows its
 * name in the GT Walsheim font and gets an overlay color chosen by its position. A tap reports
 * that position through CategoryClickInterface. The caller owns the list: the adapter keeps the
 * reference and sizes itself from it, so later changes show only after the adapter is notified.
 */
package com.bramerix.audioblock._audio;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerix.audioblock.R;

import java.util.List;

public class CatAdapter extends RecyclerView.Adapter<CatAdapter.MyViewHolder> {
    /**
     * Held by reference; getItemCount and onBindViewHolder read it at the time they run.
     */
    private List<String> categoryList;
    /**
     * Used to resolve the overlay colors and, through MyViewHolder, to load the font asset on each
     * bind.
     */
    Context context;
    /**
     * Receives the position an item had when its row was last bound.
     */
    protected CategoryClickInterface clickInterface;

    public CatAdapter(Context context, List<String> categoryList, CategoryClickInterface clickInterface) {
        this.categoryList = categoryList;
        this.context = context;
        this.clickInterface = clickInterface;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.setData(categoryList.get(position));
        // A new listener replaces the previous one on every bind, so a recycled holder reports its
        // current position, not the one it showed before.
        holder.mainLL.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickInterface.categoryClick(position);
                    }
                });
        // Positions 0 to 53 map to colors c1 to c54, position p using c(p+1); for example position
        // 10 takes c11. A row at 54 or later gets no setBackgroundColor call. Its overlay keeps
        // what it had: the layout's own background on a fresh view, or the color of an earlier
        // position on a recycled holder.
        if (position == 0) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c1));
        } else if (position == 1) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c2));
        } else if (position == 2) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c3));
        } else if (position == 3) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c4));
        } else if (position == 4) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c5));
        } else if (position == 5) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c6));
        } else if (position == 6) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c7));
        } else if (position == 7) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c8));
        } else if (position == 8) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c9));
        } else if (position == 9) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c10));
        } else if (position == 10) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c11));
        }
        else if (position == 11) {
            // The chain goes on one branch per position, keeping the p to c(p+1) pairing; position
            // 11 takes c12.
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c12));
        } else if (position == 12) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c13));
        } else if (position == 13) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c14));
        } else if (position == 14) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c15));
        } else if (position == 15) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c16));
        } else if (position == 16) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c17));
        }
        else if (position == 17) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c18));
        } else if (position == 18) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c19));
        } else if (position == 19) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c20));
        } else if (position == 20) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c21));
        } else if (position == 21) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c22));
        } else if (position == 22) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c23));
        }
        else if (position == 23) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c24));
        } else if (position == 24) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c25));
        } else if (position == 25) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c26));
        } else if (position == 26) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c27));
        } else if (position == 27) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c28));
        } else if (position == 28) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c29));
        }
        else if (position == 29) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c30));
        } else if (position == 30) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c31));
        } else if (position == 31) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c32));
        } else if (position == 32) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c33));
        } else if (position == 33) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c34));
        } else if (position == 34) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c35));
        }
        else if (position == 35) {
            // Position 35 takes c36, in the same single-step pairing.
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c36));
        } else if (position == 36) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c37));
        } else if (position == 37) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c38));
        } else if (position == 38) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c39));
        } else if (position == 39) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c40));
        } else if (position == 40) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c41));
        }
        else if (position == 41) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c42));
        } else if (position == 42) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c43));
        } else if (position == 43) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c44));
        } else if (position == 44) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c45));
        } else if (position == 45) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c46));
        } else if (position == 46) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c47));
        }
        else if (position == 47) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c48));
        } else if (position == 48) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c49));
        } else if (position == 49) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c50));
        } else if (position == 50) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c51));
        } else if (position == 51) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c52));
        } else if (position == 52) {
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c53));
        }
        else if (position == 53) {
            // Last mapped position: 53 takes c54, and no branch exists past it.
            holder.overlay.setBackgroundColor(context.getResources().getColor(R.color.c54));
        }
    }

    /**
     * Follows the list size, so an empty list shows no rows and onBindViewHolder is never called.
     */
    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * An inner, non-static class, so setData can reach the adapter's context to load the font.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * left, right and catImg are not looked up in the constructor and stay null unless set
         * elsewhere.
         */
        public LinearLayout left, right;
        public TextView catTitle;
        CatModel categoryModel;
        public LinearLayout mainLL,overlay;
        public ImageView catImg;

        /**
         * cat_row must contain catTitle, mainLL and overlay, since onBindViewHolder uses all three
         * without null checks.
         */
        public MyViewHolder(View view) {
            super(view);

            catTitle = view.findViewById(R.id.catTitle);
            mainLL = view.findViewById(R.id.mainLL);
            overlay = view.findViewById(R.id.overlay);
        }

        /**
         * Loads the typeface from assets on every bind, then shows the category name.
         */
        public void setData(String model) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/GT-Walsheim-Medium.ttf");
            catTitle.setTypeface(typeface);
            catTitle.setText(model);
        }


    }

    /**
     * categoryClick receives the bound position, an index into the list given to the constructor.
     */
    public interface CategoryClickInterface {
        void categoryClick( int position);
    }
}
