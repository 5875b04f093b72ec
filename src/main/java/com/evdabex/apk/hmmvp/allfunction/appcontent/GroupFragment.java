/*
 * Shows the discussion list for the app open in APPMainActivity, paged, sortable by hot or new,
 * with likes, translation, delete and tag links. onCreateView inflates the layout once, and
 * initView wires the list and the request button and loads page 1. onDestroyView detaches the view
 * but keeps it, so later onCreateView calls return it with its data and do not reload. getData
 * fetches one page for the current sort_type and the activity's package name. The sort clicks, the
 * load-more listener and the loader callback all share sort_type and data_page.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evdabex.apk.hmmvp.community.CommunityDataLoader;

import app.util3.DeviceUtils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.request.Groupdapter;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.community.CommunityDataCallback;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.community.taglist.view.TagListPdtActivity;
import com.evdabex.apk.hmmvp.request.update.view.RequestUpdateAndNewActivity;

import java.util.ArrayList;
import java.util.List;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import app.community2.CommunityActions;
import app.community2.DeleteCallback;

public class GroupFragment extends Fragment {

    /**
     * Inflated once and reused across view recreation; see onCreateView and onDestroyView.
     */
    private View myReqestview;
    /**
     * Set in onAttach by casting the context. It supplies has_ModList, evdaBex and
     * orinilal_paceagename.
     */
    private APPMainActivity appMainActivity;
    private String sort_type;//排序的类型--最热，最新
    /**
     * The page last requested. When a result arrives, 1 makes it replace the list and any higher
     * value makes it append.
     */
    private int data_page;
    private Groupdapter adapter;
    private LRecyclerView lRecycler;
    private LinearLayout fragment_download_null_layout;//当加载不到内容时候，显示空界面
    private ProgressWheel progressWheel;
    private Button lb_btbt;


    private void initView(View view) {
        // Starts on hot, which the first getData call at the end of this method uses.
        sort_type="hot";
        fragment_download_null_layout=view.findViewById(R.id.fragment_download_null_layout);
        lRecycler=view.findViewById(R.id.muti_recycler);
        progressWheel = view.findViewById(R.id.progress_wheel);
        lb_btbt=view.findViewById(R.id.lb_btbt);
        lb_btbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The activity's bean goes under one of two extra keys chosen by has_ModList:
                // non-zero gives requestnewapp, zero gives requestupdate.
                Intent intent=new Intent(appMainActivity, RequestUpdateAndNewActivity.class);
                //主要是申请修改app，还是申请更新app
                if (appMainActivity.has_ModList != 0) {
                    intent.putExtra("requestnewapp", appMainActivity.evdaBex);
                } else {
                    intent.putExtra("requestupdate", appMainActivity.evdaBex);
                }
                startActivity(intent);
            }
        });
        data_page = 1;
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appMainActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecycler.setLayoutManager(linearLayoutManager);
        //设置进度条的样式
        lRecycler.setRefreshProgressStyle(22);
        lRecycler.setLoadingMoreProgressStyle(7);
                lRecycler.setHasFixedSize(true);
        lRecycler.setPullRefreshEnabled(false);//隐藏 下拉刷新的view
        //设置适配器
        adapter = new Groupdapter(appMainActivity);
        // Later notifications go to the inner Groupdapter, not to this wrapper.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lRecycler.setAdapter(lRecyclerViewAdapter);
        adapter.setGroupClickListener(groupClickL);
        lRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter moves forward before the call and never moves back. An empty page
                // therefore leaves it one past the last page that had data, and getData's callback
                // then turns on setNoMore.
                data_page++;
                getData(data_page);
            }
        });
        // First load: page 1, sorted by hot.
        getData(data_page);
    }



    /**
     * 讨论活动的点击事件
     */

    private Groupdapter.GroupClickListener groupClickL=new Groupdapter.GroupClickListener() {
        @Override
        public void onTagClick(String tag_list_alls) {
            Intent intent = new Intent(HappyApplication.getInstance(), TagListPdtActivity.class);
            intent.putExtra("tag_list_name", tag_list_alls);
            startActivity(intent);
        }

        // Only a switch from new reloads; clicking hot again does nothing. The wheel stays visible
        // until getData's callback hides it, and data_page 1 makes the result replace the list.
        @Override
        public void onHotClick() {
            //点击最热
            if (sort_type.equals("new")) {
                progressWheel.setVisibility(View.VISIBLE);
                sort_type = "hot";
                data_page = 1;
                getData(data_page);
            }
        }


        // Same as onHotClick in the other direction: it reloads from page 1 only when moving from
        // hot to new.
        @Override
        public void onNewClick() {
            //点击最新
            if (sort_type.equals("hot")) {
                progressWheel.setVisibility(View.VISIBLE);
                sort_type = "new";
                data_page = 1;
                getData(data_page);
            }
        }


        @Override
        public void onLikeChanged(boolean lick, final CommunityBean bean) {
           // Both calls pass true as the first argument along with the bean's data type and
           // subject id; the adapter row is not touched here.
           if (lick) {//点赞
                CommunityActions.like(true, bean.getDatatype(), bean.getSubject_id());
            } else {//取消赞
                CommunityActions.dislike(true, bean.getDatatype(), bean.getSubject_id());
            }
        }

        @Override
        public void onTranslateClick(CommunityBean bean) {
            //跳转翻译界面
            if (bean != null) {
                // A null bean opens nothing. Otherwise the comment text becomes a translate URL,
                // opened in WebViewActivity with istranslage set.
                Intent intent = new Intent(HappyApplication.getInstance(), WebViewActivity.class);
                String content = DeviceUtils.buildTranslateUrl(bean.getComment());
                intent.putExtra("viewlink", content);
                intent.putExtra("istranslage", true);
                startActivity(intent);
            }
        }

        @Override
        public void onDeleteClick(final CommunityBean bean, final int position) {
            // The wheel stays up until the delete callback answers, and is hidden whatever the
            // result.
            progressWheel.setVisibility(View.VISIBLE);
            CommunityActions.delete(bean.getDatatype(), bean.getSubject_id(), new DeleteCallback() {
                @Override
                public void onResult(boolean isDelete) {
                    progressWheel.setVisibility(View.GONE);
                    if (isDelete) {
                        // The bean is removed by equality, and the rows from position to the new
                        // end are re-bound. Example: with 5 items and position 1, the list drops
                        // to 4, so 3 rows starting at 1 are marked changed.
                        ArrayList<CommunityBean> list = adapter.getAdapterData();
                        if (list != null && adapter != null && lRecycler != null) {
                            list.remove(bean);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, list.size() - position);
                        }
                        // A fragment no longer added has no context for the toast. The wheel and
                        // list above still update, as the kept view comes back with the tab.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), getResources().getString(R.string.community_delete_comment_success), Toast.LENGTH_SHORT).show();
                    } else if (isAdded()) {
                        Toast.makeText(getContext(), getResources().getString(R.string.community_delete_comment_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        @Override
        public void onCommentLike(CommunityBean bean) {
            // A comment like is stored as a reply like (isCommunity false); the server answers no code.
            CommunityActions.like(false, bean.getDatatype(), bean.getSubject_id());
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an APPMainActivity throws ClassCastException here.
        appMainActivity = (APPMainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and loads. Later calls return the kept view with its list,
        // sort and page state.
        if (myReqestview == null) {
            myReqestview = inflater.inflate(R.layout.fragment_group, container, false);
            initView(myReqestview);
        }
        return myReqestview;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (myReqestview != null) {
            // A view that still has a parent cannot be added to another container, so detaching it
            // here lets the next onCreateView return it.
            ViewGroup parent = (ViewGroup) myReqestview.getParent();
            if (parent != null) {
                parent.removeView(myReqestview);
            }
        }
    }

    /**
     * 加载讨论列表
     *
     * @param page 页码
     */

    private void getData(final int page) {
        // The callback chooses between clear and append from the field data_page at arrival time,
        // not from the page argument.
        CommunityDataLoader.loadCommunityList(page, sort_type, appMainActivity.orinilal_paceagename, new CommunityDataCallback() {
            @Override
            public void onDataLoaded(List<CommunityBean> communityBeanArrayList) {
                // The adapter gets the current sort_type on every result, empty or not, and the
                // wheel is hidden in both cases.
                adapter.getSort(sort_type);
                progressWheel.setVisibility(View.GONE);
                if (communityBeanArrayList != null && communityBeanArrayList.size() > 0) {
                    fragment_download_null_layout.setVisibility(View.GONE);
                    boolean isClearAdapter = false;
                    // Page 1 clears the adapter first, so the first load or a sort change replaces
                    // the list. The cast requires the loader to deliver an ArrayList.
                    // refreshComplete gets this page's item count.
                    if (data_page == 1) {
                        isClearAdapter = true;
                    }
                    adapter.addDataList((ArrayList<CommunityBean>) communityBeanArrayList, isClearAdapter);
                    adapter.notifyDataSetChanged();
                    lRecycler.refreshComplete(communityBeanArrayList.size());
                } else {
                    // A null or empty page 1 shows the empty layout, while an empty later page
                    // keeps the list shown. Both cases stop load-more through setNoMore.
                    if (data_page == 1) {
                        fragment_download_null_layout.setVisibility(View.VISIBLE);
                    }
                    lRecycler.setNoMore(true);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
