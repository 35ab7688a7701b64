/*
 * Shows one TourPage. newInstance stores the page in the fragment's arguments under "page", and
 * onCreateView reads it back from there to pick the layout to inflate and to fill in its
 * background, picture, title and description.
 */
package com.cyredor.vellavio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyredor.vellavio.AppInitializer;
import com.cyredor.vellavio.R;

/** Shows one tour page (TourPage) in its layout. */
public class TourPageFragment extends Fragment {

    static TourPageFragment newInstance(TourPage page) {
        TourPageFragment fragment = new TourPageFragment();
        Bundle args = new Bundle();
        // The page is kept in the arguments rather than in a field, so it is still there when the
        // system recreates the fragment; TourPage is Serializable for this.
        args.putSerializable("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TourPage page = (TourPage) getArguments().getSerializable("page");
        View v = inflater.inflate(page.layout, container, false);
        ((ImageView) v.findViewById(R.id.tour_background)).setImageResource(page.background);
        ((ImageView) v.findViewById(R.id.tour_image)).setImageResource(page.image);
        ((TextView) v.findViewById(R.id.tour_title)).setText(page.title);
        ((TextView) v.findViewById(R.id.tour_description)).setText(page.description);
        // Runs over the whole inflated page, after its pictures and texts are set.
        AppInitializer.applyTo((ViewGroup) v);
        return v;
    }
}
