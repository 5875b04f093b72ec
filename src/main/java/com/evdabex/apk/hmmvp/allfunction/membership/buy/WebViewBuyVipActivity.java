package com.evdabex.apk.hmmvp.allfunction.membership.buy;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.main.PlainScreenActivity;

/**
 * Buying VIP. No purchase can be made here, so the caller gets no result and its VIP state
 * stays unpaid.
 */
public class WebViewBuyVipActivity extends PlainScreenActivity {

    @Override
    protected int screenTitle() {
        return R.string.home_title_buy_vip;
    }
}
