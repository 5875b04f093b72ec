/*
 * Fills a plain ListView from a single mod-list request. mods holds the parsed entries and the
 * rows adapter holds their one-line labels, both appended in the same order so that a tapped
 * position indexes both. The back button and the row-click listener are wired before the null
 * check on the intent's app. A screen opened without an app therefore still shows and can be
 * closed.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import java.util.ArrayList;

import app.detail.PdtLoader;
import app.list.EvdaBexCallback;

/**
 * Every version of the mods of one app (extra tp_hm: its name and package), one row each; a tap
 * opens the mod's page.
 */
public class AllVersionActivity extends EvdaBexBaseActivity {
    /**
     * Parallel to rows: entry i here is the mod shown in row i.
     */
    private final ArrayList<EvdaBex> mods = new ArrayList<>();
    private ArrayAdapter<String> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_version);
        EvdaBex app = getIntent().getParcelableExtra("tp_hm");
        findViewById(R.id.iv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        ListView list = findViewById(R.id.lv_versions);
        // Starts empty. ArrayAdapter.add refreshes the list as each result is appended.
        rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped mod goes to ModPdtActivity nested in a Bundle, under the extra
                // "bundle" and the key "modpdt".
                bundle.putParcelable("modpdt", mods.get(position));
                Intent intent = new Intent(AllVersionActivity.this, ModPdtActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
        if (app == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_poptitle)).setText(app.getAppname());
        // Requests page 1 with an empty second argument. This screen loads only that one page.
        PdtLoader.loadModList(app.getPackagename(), "", 1, new EvdaBexCallback() {
            @Override
            public void onSuccess(ArrayList<EvdaBex> list) {
                for (EvdaBex mod : list) {
                    mods.add(mod);
                    // The label is the name, then "v" plus the version, then the size, separated
                    // by two spaces.
                    rows.add(mod.getAppname() + "  v" + mod.getVersion() + "  " + mod.getSize());
                }
            }

            @Override
            public void onError(String reason) {
                Toast.makeText(AllVersionActivity.this, R.string.check_connection_str, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
