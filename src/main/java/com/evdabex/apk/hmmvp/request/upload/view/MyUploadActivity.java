/*
 * Lists the user's own uploads page by page from MyUploadApi and lets each row be edited or
 * deleted through ModUploaddapter's action listener. All loading goes through getData. Its isFresh
 * flag is false for the first load and for scrolling, and true for the reloads after a delete or a
 * returned edit. The load-more listener, the delete callback and onActivityResult share data_page,
 * and the reload paths reset it to 1. onCreate also clears the upload badge counters on
 * HappyApplication and records whether leaving should open HomeActivity with a cleared task.
 */
package com.evdabex.apk.hmmvp.request.upload.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.request.ModUploaddapter;
import com.evdabex.apk.bean.MyUploadMod;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.main.HomeActivity;

import requests.MyRequestRepository;
import repository.UploadListCallback;

import java.util.ArrayList;
import java.util.List;

import api.MyUploadApi;

import r5.OperationCallback;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class MyUploadActivity extends EvdaBexBaseActivity implements View.OnClickListener {

    private ImageView ivBlack;
    private TextView tvTitle;
    private LRecyclerView lRecycler;
    private ProgressWheel lProgressbar;
    private LinearLayout fragmentNullLayout;
    private TextView fragmentNullText;
    private ModUploaddapter adapter;
    private int data_page;
    /**
     * Handed to ModUploaddapter. Edit opens EditUploadActivity for a result, and delete calls the
     * API and reloads from page 1 if the call succeeds.
     */
    private ModUploaddapter.UploadActionListener clickCakkBack = new ModUploaddapter.UploadActionListener() {
        @Override
        public void onEdit(MyUploadMod mub) {
            Intent intent = new Intent(getApplicationContext(),EditUploadActivity.class);
            intent.putExtra("editupload",mub);
            // Request code 122 is matched in onActivityResult together with result code 123 to
            // trigger a reload.
            startActivityForResult(intent,122);
        }
        @Override
        public void onDelete(final MyUploadMod mub) {
            // The spinner is hidden again either by getData's callback after a successful delete
            // or by the failure branch below.
            lProgressbar.setVisibility(View.VISIBLE);
            MyUploadApi.operateUpload(mub, "delete", new OperationCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        // Restarting at page 1 with isFresh true reloads the list from the top,
                        // and later scrolls continue from page 2.
                        data_page = 1;
                        getData(data_page, true);
                    }else {
                        lProgressbar.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Set from the "clear_task" extra in onCreate; it decides which way finishThisPage leaves the
     * screen.
     */
    private boolean isClearAllTask;

    private void initView() {
        ivBlack = findViewById(R.id.iv_black);
        ivBlack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        lRecycler = findViewById(R.id.l_recycler);
        lProgressbar = findViewById(R.id.l_progressbar);
        fragmentNullLayout = findViewById(R.id.fragment_null);
        fragmentNullText = findViewById(R.id.fragment_null_text);

        tvTitle.setText(getString(R.string.upload_mymod));

        // The empty placeholder starts hidden and is only shown by getData when page 1 comes back
        // empty.
        fragmentNullLayout.setVisibility(View.GONE);
        data_page = 1;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        lRecycler.setLayoutManager(linearLayoutManager);

        lRecycler.setRefreshProgressStyle(22);
        lRecycler.setLoadingMoreProgressStyle(7);

        lRecycler.setHasFixedSize(true);
        lRecycler.setPullRefreshEnabled(false);
        adapter = new ModUploaddapter(this, clickCakkBack);
        LRecyclerViewAdapter mLrecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lRecycler.setAdapter(mLrecyclerViewAdapter);
        lRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                data_page++;
                getData(data_page, false);
            }
        });
        // First page, not fresh, into the empty adapter.
        getData(data_page, false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before the reload check and before super is called.
        if (resultCode == RESULT_CANCELED) {return;}
        // Only this exact pair of request code 122 and result code 123 reloads the list; other
        // results only reach super.
        if (requestCode == 122 && resultCode == 123) {
            lProgressbar.setVisibility(View.VISIBLE);
            data_page = 1;
            getData(data_page, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 系统返回按键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishThisPage();
    }
    /**
     * With clear_task set, the screen opens HomeActivity and clears the task instead of just
     * finishing.
     */
    private void finishThisPage() {
        if (isClearAllTask) {
            goToActivityAndClearTask(this, HomeActivity.class);
            startActivityAnimation();
        }else {
            finishHaveAnimation();
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_black) {
                finishThisPage();

        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_upload);
        initView();
        MyRequestRepository.markSeen("upload");
        // Zeroing the badge and copying the current uploadCount into lastSeenUploadCount makes
        // later counts compare against what the user has just seen.
        HappyApplication.getInstance().uploadBadgeCount = 0;
        HappyApplication.getInstance().lastSeenUploadCount = HappyApplication.getInstance().uploadCount;
        isClearAllTask = getIntent().getBooleanExtra("clear_task", false);
    }


    /**
     * The callback carries only the list, so page and isFresh are captured from this call.
     */
    private void getData(final int page, final boolean isFresh) {
        MyUploadApi.getUploadList(page, new UploadListCallback() {
            @Override
            public void onResult(List<MyUploadMod> uploadMods) {
                // Both the placeholder and the spinner are hidden first; the empty branch below
                // may show the placeholder again.
                fragmentNullLayout.setVisibility(View.GONE);
                lProgressbar.setVisibility(View.GONE);
                if (uploadMods != null && uploadMods.size() > 0) {
                    // The cast requires the callback to deliver an ArrayList; any other List type
                    // throws ClassCastException here.
                    adapter.addDataList((ArrayList<MyUploadMod>) uploadMods,isFresh);
                    adapter.notifyDataSetChanged();
                    lRecycler.refreshComplete(uploadMods.size());
                } else {
                    if (isFresh) {
                        // An empty fresh reload still hands the adapter an empty list with true,
                        // so the rows from before the reload are not kept on screen.
                        adapter.addDataList(new ArrayList<MyUploadMod>(), true);
                        adapter.notifyDataSetChanged();
                    }
                    // Any null or empty page stops further load-more requests.
                    lRecycler.setNoMore(true);
                    // This checks the field data_page, not the page parameter. If page 3 comes
                    // back empty, rows from pages 1 and 2 stay and the placeholder stays hidden.
                    if (data_page == 1) {
                        fragmentNullLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
