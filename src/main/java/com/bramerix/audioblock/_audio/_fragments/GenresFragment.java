package com.bramerix.audioblock._audio._fragments;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerix.audioblock.R;
import com.bramerix.audioblock._audio.AudioMainActivity;
import com.bramerix.audioblock._audio.CatAdapter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sub-folders of one category of the catalog, read from the category's listing page
 * the way AudioMainActivity reads the categories. A tap opens MusicList for the sub-folder
 * through AudioMainActivity's ad step. This one shows category 0; the other tabs extend it with
 * their own index.
 */
public class GenresFragment extends Fragment implements CatAdapter.CategoryClickInterface {
    private static final String TAG = "CategoryFragment";
    List<String> listSubCategory = new ArrayList<>();
    String url;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The position of this fragment's category in AudioMainActivity.listCategory.
     */
    int categoryIndex() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioMainActivity main = AudioMainActivity.audioMainActivity;
        url = main.mainUrl + main.listCategory.get(categoryIndex()) + "/";
        // The page is read off the main thread; its names join the list back on the main thread,
        // and the list's view, if it exists by then, shows them.
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                List<String> names = new ArrayList<>();
                try {
                    Element table = Jsoup.connect(url).get().select("tbody").first();
                    // The first rows of the listing table are skipped.
                    for (int i = 3; i < table.children().size(); i++) {
                        String name = table.child(i).select("td").get(1).select("a").text();
                        names.add(name.replace("/", " ").trim());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onCreate: " + e);
                }
                return names;
            }

            @Override
            protected void onPostExecute(List<String> names) {
                listSubCategory.addAll(names);
                if (getView() != null) {
                    ((RecyclerView) getView()).getAdapter().notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_category, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new CatAdapter(getContext(), listSubCategory, this));
        return recyclerView;
    }

    @Override
    public void categoryClick(int position) {
        AudioMainActivity.audioMainActivity.showInterstitialAd(getContext(), listSubCategory.get(position), url);
    }
}
