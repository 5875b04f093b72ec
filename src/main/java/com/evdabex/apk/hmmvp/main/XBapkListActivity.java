/*
 * Lists the installable archives that ApkManager reports and starts an install for the one whose
 * button is tapped. onCreate builds the views and an empty adapter. onResume then asks ApkManager
 * for the list each time the screen comes back, so an archive added or installed in the meantime
 * shows up on return. The callback either hides the empty text and hands over the archives, or
 * shows the empty text and hands over null. Rows cache no views; each bind looks up the children
 * in the item view.
 */
package com.evdabex.apk.hmmvp.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.XBapkInfo;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import java.util.ArrayList;

import app.apk.install.ApkListCallback;
import app.apk.install.ApkManager;

/**
 * The XAPK installer: the .xapk, .apks and .bapk archives on the device (ApkManager.loadApkList),
 * each with an Install button (ApkManager.installApk). The list is read again on every resume.
 */
public class XBapkListActivity extends EvdaBexBaseActivity {
    /**
     * Created once in onCreate and reused by every load in onResume, which relies on onCreate
     * having set it first.
     */
    private ArchiveAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xbapk_list_activity);
        findViewById(R.id.xbapk_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.xbapk_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.xbapk_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArchiveAdapter();
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApkManager.loadApkList(new ApkListCallback() {
            @Override
            public void onListLoaded(ArrayList<XBapkInfo> archives) {
                emptyView.setVisibility(View.GONE);
                adapter.addDataList(archives, true);
            }

            @Override
            public void onListEmpty() {
                emptyView.setVisibility(View.VISIBLE);
                // Null goes in with the same flag as a filled list, so what the rows show after an
                // empty result depends on how the adapter handles null.
                adapter.addDataList(null, true);
            }
        });
    }

    private class ArchiveAdapter extends HappyBaseRecyleAdapter<XBapkInfo> {
        ArchiveAdapter() {
            super(XBapkListActivity.this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; bind finds
            // the child views itself.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.xbapk_list_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final XBapkInfo archive = list.get(position);
            View row = holder.itemView;
            ImageView icon = (ImageView) row.findViewById(R.id.xbapk_icon);
            // An archive with no bitmap falls back to the platform's default app icon, so a
            // recycled row never keeps another archive's picture.
            if (archive.getBitmap() != null) {
                icon.setImageBitmap(archive.getBitmap());
            } else {
                icon.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            ((TextView) row.findViewById(R.id.xbapk_name)).setText(archive.getAppNamae());
            // For version '2.1' and size '30 MB' this gives the version label followed by ' 2.1 ·
            // 30 MB'. When isInstalled is true, one more ' · ' and the installed label are
            // appended.
            String info = getString(R.string.string_version) + " " + archive.getVersionName() + " · " + archive.getAppSize();
            ((TextView) row.findViewById(R.id.xbapk_info)).setText(archive.isInstalled() ? info + " · " + getString(R.string.xbapk_installed) : info);
            row.findViewById(R.id.xbapk_install).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkManager.installApk(XBapkListActivity.this, archive);
                }
            });
        }
    }
}
