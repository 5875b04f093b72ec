/*
 * Applies one load-more page of the hot list to the fragment's adapter, progress bar and paging
 * state, in the same way the first hot load does. On error it installs a network-error listener on
 * the list whose reload calls loadMoreData again with the stored flag. The fragment's page was
 * already raised, so the retry asks for the same page.
 */
package com.evdabex.apk.hmmvp.allfunction.home;

import android.view.View;

import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.evdabex.apk.bean.EvdaBex;

import java.util.ArrayList;
import java.util.List;

import l4.HotListCallback;

class LoadMoreCallback implements HotListCallback {
    /**
     * The flag of the original request, reused unchanged on retry.
     */
    final Boolean reload;
  final HomeFragment fragment;
    @Override
    public void onHotListLoaded(List<EvdaBex> lists) {
        // An empty or null page adds no items and leaves paging as it is.
        if (lists != null && lists.size() > 0) {
          fragment.homeAdapter.addDataList((ArrayList<EvdaBex>) lists, false);
          if (fragment.mFragmentHomeProgressbar.getVisibility() == View.VISIBLE)
            fragment.mFragmentHomeProgressbar.setVisibility(View.GONE);
          fragment.mLRecyclerViewAdapter.notifyDataSetChanged();
          fragment.mFragmentHomeRecycler.refreshComplete(lists.size());
          ArrayList<EvdaBex> arrayList = fragment.homeAdapter.getAdapterData();
          if (arrayList != null && arrayList.size() > 0) {
            if (arrayList.get(arrayList.size() - 1).getHasnextpage() == 0) {
              fragment.mFragmentHomeRecycler.setNoMore(true);
            }
          }
        }

    }

    LoadMoreCallback(HomeFragment fragment, Boolean flag) {
        this.fragment=fragment;
        this.reload = flag;
    }

    @Override
    public void onError(String msg) {
      // Each error replaces the list's network-error listener with one bound to this callback.
      fragment.mFragmentHomeRecycler.setOnNetWorkErrorListener(new NetworkErrorListener(this));

    }

    // 网络错误时点击重新加载当前页
    private class NetworkErrorListener implements OnNetWorkErrorListener {
        final LoadMoreCallback callback;
        @Override
        public void reload() {
            callback.fragment.loadMoreData(callback.reload);
          }

        NetworkErrorListener(LoadMoreCallback callback) {
          this.callback =callback;
        }
    }
}
