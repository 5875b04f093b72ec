/*
 * Joins a mod's two description fields into one HTML string and renders it with Html.fromHtml,
 * after wiring the back button.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

/**
 * The whole description of a mod (bundle/readmoreapp): its tested notes, then the detail text.
 */
public class AppReadMoreActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_read_more);
        findViewById(R.id.iv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        Bundle bundle = getIntent().getBundleExtra("bundle");
        EvdaBex mod = bundle == null ? null : (EvdaBex) bundle.getParcelable("readmoreapp");
        // Without a mod the title and body stay unset, and only the back button works.
        if (mod == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_poptitle)).setText(mod.getAppname());
        StringBuilder text = new StringBuilder();
        if (mod.getTest_des() != null) {
            // Two <br> tags leave a blank line between the tested notes and the detail text. They
            // are added only when notes exist, so detail text on its own starts at the top.
            text.append(mod.getTest_des()).append("<br><br>");
        }
        // Both fields are treated as HTML, so any markup inside them is rendered rather than shown
        // literally.
        if (mod.getDetail_des() != null) {
            text.append(mod.getDetail_des());
        }
        ((TextView) findViewById(R.id.tv_readmore_text)).setText(Html.fromHtml(text.toString()));
    }
}
