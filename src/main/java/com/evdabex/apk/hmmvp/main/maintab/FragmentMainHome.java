package com.evdabex.apk.hmmvp.main.maintab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.ViewPagerAdapter;
import com.evdabex.apk.hmmvp.allfunction.home.HomeCaretoryFragment;
import com.evdabex.apk.hmmvp.allfunction.home.HomeFirstFragment;
import com.evdabex.apk.hmmvp.main.hometab.FragmentHomeGameApp;
import com.google.android.material.tabs.TabLayout;

/**
 * The home tab (games and apps): the featured feed, the game list, the app list and the category
 * grid, one page each under a tab strip.
 */
public class FragmentMainHome extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lists_main_home, container, false);
        ViewPagerAdapter pages = new ViewPagerAdapter(getChildFragmentManager());
        pages.addFragment(new HomeFirstFragment(), getString(R.string.lists_tab_featured));
        pages.addFragment(FragmentHomeGameApp.newInstance(FragmentHomeGameApp.HomeTabType.GAME), getString(R.string.lists_tab_games));
        pages.addFragment(FragmentHomeGameApp.newInstance(FragmentHomeGameApp.HomeTabType.APP), getString(R.string.lists_tab_apps));
        pages.addFragment(new HomeCaretoryFragment(), getString(R.string.lists_tab_categories));
        ViewPager pager = view.findViewById(R.id.main_home_pager);
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pages);
        ((TabLayout) view.findViewById(R.id.main_home_tabs)).setupWithViewPager(pager);
        return view;
    }

    /**
     * HomeActivity passes its window focus on to the featured feed, which then retries a failed load.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof HomeFirstFragment) {
                ((HomeFirstFragment) page).onWindowFocusChanged(hasFocus);
            }
        }
    }
}
