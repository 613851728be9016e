package com.pellalor.hoel.a30fpsvs60fps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;

/**
 * Shows three circles moving side by side at about 60, 30 and 15 FPS, animated as DotFragment
 * animates its dots.
 */
public class CircleFragment extends DotFragment {

    /**
     * Only fills the three fields that DotFragment.onResume animates. fragment_circle must hold
     * all three ids, or view60 is null when onResume posts to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_circle, container, false);
        view60 = view.findViewById(R.id.circle_60_fps);
        view30 = view.findViewById(R.id.circle_30_fps);
        view15 = view.findViewById(R.id.circle_15_fps);
        return view;
    }
}
