package com.evdabex.apk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.VotedBean;

import app.detail.PdtLoader;
import r5.VotedStore;

/**
 * "Does this mod work?" on the mod page. Only a user who downloaded the mod and has not voted yet
 * can vote; "It works" sends the vote for the mod (PdtLoader.submitVote) and, once the server takes
 * it, keeps it in VotedStore, so the next showing says it was counted.
 */
public class VoteDialog extends AlertDialog {
    private final Context context;
    private final EvdaBex mod;
    private final VotedBean voted;
    private final boolean downloaded;

    public VoteDialog(Context context, Activity activity, EvdaBex mod, VotedBean voted, boolean downloaded) {
        super(activity);
        this.context = context;
        this.mod = mod;
        // the page reads the stored vote once; a vote sent since then is in the store too
        this.voted = voted != null ? voted : VotedStore.getInstance().getVotedBean(mod.getPackagename());
        this.downloaded = downloaded;
    }

    public void showDialog() {
        setTitle(mod.getAppname());
        if (!downloaded) {
            setMessage(context.getString(R.string.widgets_vote_download_first));
            setButton(BUTTON_POSITIVE, context.getString(R.string.widgets_ok), (d, w) -> dismiss());
        } else if (voted != null && (voted.isLickIt() || voted.isHateIt())) {
            setMessage(context.getString(R.string.widgets_vote_done));
            setButton(BUTTON_POSITIVE, context.getString(R.string.widgets_ok), (d, w) -> dismiss());
        } else {
            setMessage(context.getString(R.string.widgets_vote_question));
            setButton(BUTTON_POSITIVE, context.getString(R.string.widgets_vote_works), (d, w) ->
                    PdtLoader.submitVote(mod, ok -> {
                        if (ok) {
                            VotedStore.getInstance().saveWorks(mod.getPackagename());
                        }
                        Toast.makeText(context.getApplicationContext(), ok ? R.string.widgets_vote_thanks : R.string.widgets_vote_failed, Toast.LENGTH_SHORT).show();
                    }));
            setButton(BUTTON_NEGATIVE, context.getString(R.string.widgets_cancel), (d, w) -> dismiss());
        }
        show();
    }
}
