package com.evdabex.apk.hmmvp.main.maintab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evdabex.apk.R;

/**
 * One of HomeActivity's three tabs; for now it shows the tab's name.
 */
abstract class MainTabFragment extends Fragment {

    abstract int tabName();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_main_tab, container, false);
        ((TextView) view.findViewById(R.id.tv_main_tab)).setText(tabName());
        return view;
    }
}
