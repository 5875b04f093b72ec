package com.evdabex.apk.hmmvp.request.searchgoogleapp.view;

import com.evdabex.apk.bean.EvdaBex;

import java.util.List;

/**
 * The request/upload search screen as SearchPresenterImpl drives it.
 */
public interface SearchResultView {
    void returnSearchList(List<EvdaBex> list);

    void showOrHidePro(boolean show);
}
