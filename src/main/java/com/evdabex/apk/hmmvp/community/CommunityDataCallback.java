package com.evdabex.apk.hmmvp.community;

import com.evdabex.apk.bean.community.CommunityBean;

import java.util.List;

/**
 * Receives one page of community posts, or null when loading failed.
 */
public interface CommunityDataCallback {
    void onDataLoaded(List<CommunityBean> dataList);
}
