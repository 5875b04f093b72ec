/*
 * Reads the app from the launching intent and exposes it, plus a few values derived from it, as
 * public fields. It then builds the header and a two-tab switcher over a single content container.
 * The public fields are this screen's shared state and are all set before the first tab is shown.
 * The tab fragments are created on first use and kept, so switching back and forth reuses the same
 * ModsListFragment or GroupFragment instance.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import app.util3.ImageLoader2;

/**
 * An app's page: its header, then two tabs, the app's mods (ModsListFragment) and its discussion
 * (GroupFragment). Callers hand the app as bundle/hotapp; "iamzt" marks a page opened from an ad,
 * which shows no mod list.
 */
public class APPMainActivity extends EvdaBexBaseActivity implements View.OnClickListener {
    /** Ad slots and H5 games of the mod list; app.stats.AdLoader fills them. */
    public static ArrayList<AdInfo> modlistAD;
    /**
     * These lists are static, so they outlive any one instance of this screen and are shared by
     * all of them.
     */
    public static ArrayList<AdInfo> h5ModList;

    public EvdaBex evdaBex;
    public int has_ModList;
    public boolean isShowMod;
    public String orinilal_paceagename;
    public String yuan_appname;

    private TextView tabMods;
    private TextView tabGroup;
    private Fragment modsFragment;
    private Fragment groupFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appmain);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle or hotapp falls back to an empty EvdaBex, so the getters below run on a
        // default object instead of a null.
        evdaBex = bundle == null ? null : (EvdaBex) bundle.getParcelable("hotapp");
        if (evdaBex == null) {
            evdaBex = new EvdaBex();
        }
        has_ModList = evdaBex.getHasModList();
        // isShowMod is the inverse of iamzt. It is true for normal entries and false when the page
        // came from an ad.
        isShowMod = !getIntent().getBooleanExtra("iamzt", false);
        orinilal_paceagename = evdaBex.getPackagename();
        yuan_appname = evdaBex.getAppname();

        findViewById(R.id.iv_black).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_poptitle)).setText(yuan_appname);
        ((TextView) findViewById(R.id.tv_app_name)).setText(yuan_appname);
        ImageLoader2.loadIcon(this, evdaBex.getIcon(), (ImageView) findViewById(R.id.iv_app_icon));
        tabMods = findViewById(R.id.tv_tab_mods);
        tabGroup = findViewById(R.id.tv_tab_group);
        tabMods.setOnClickListener(this);
        tabGroup.setOnClickListener(this);
        // Every creation opens on the Mods tab.
        showTab(true);
    }

    /**
     * Marks one tab selected, creates its fragment the first time it is needed, and swaps it into
     * fl_appmain_content. replace removes the other fragment from the container, but its field
     * keeps the instance for the next switch.
     */
    private void showTab(boolean mods) {
        tabMods.setSelected(mods);
        tabGroup.setSelected(!mods);
        if (mods && modsFragment == null) {
            modsFragment = new ModsListFragment();
        } else if (!mods && groupFragment == null) {
            groupFragment = new GroupFragment();
        }
        // commitAllowingStateLoss lets a tab tap that lands after onSaveInstanceState still switch
        // tabs instead of throwing. That switch can be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_appmain_content, mods ? modsFragment : groupFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_black) {
            finishHaveAnimation();
        } else if (id == R.id.tv_tab_mods) {
            showTab(true);
        } else if (id == R.id.tv_tab_group) {
            showTab(false);
        }
    }
}
