package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.os.Bundle;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * An app's page with its mods; callers hand the app as bundle/hotapp.
 */
public class APPMainActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_app;
    }

    @Override
    protected CharSequence screenBody() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        EvdaBex app = bundle == null ? null : (EvdaBex) bundle.getParcelable("hotapp");
        if (app == null) {
            return super.screenBody();
        }
        return app.getAppname() + "\n" + app.getPackagename() + "\n" + app.getVersion();
    }
}
