package com.evdabex.apk.hmmvp.pvp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.h5game.view.H5WebViewActivity;

/**
 * Opens a PvP game: the AdInfo under "pvp_game_info" in the "bundle" extra is played like any H5
 * game, in H5WebViewActivity. The callers also pass "isLogin" (1 signed in, 0 not).
 */
public class PvpActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null && bundle.getParcelable("pvp_game_info") != null) {
            Bundle game = new Bundle();
            game.putParcelable("game_info", bundle.getParcelable("pvp_game_info"));
            Intent intent = new Intent(this, H5WebViewActivity.class);
            intent.putExtra("bundle", game);
            startActivity(intent);
        }
        finish();
    }
}
