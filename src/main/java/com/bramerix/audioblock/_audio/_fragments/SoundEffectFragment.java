package com.bramerix.audioblock._audio._fragments;

import android.net.Uri;

/**
 * Lists the sub-folders of category 3 of the catalog, as GenresFragment does for category 0.
 */
public class SoundEffectFragment extends GenresFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    int categoryIndex() {
        return 3;
    }
}
