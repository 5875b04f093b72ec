/*
 * Reuses the subject page layout as a read-only list: the post content and the input bar are
 * hidden. One listener receives both the comments page and the replies page and appends each entry
 * as a line of text. Both loads ask only for page 1, and nothing requests later pages.
 */
package com.evdabex.apk.hmmvp.community.myreplies.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.community.CommentBean;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.community.CommentListListener;

import java.util.ArrayList;
import java.util.List;

import app.community.CommunityLoader;

/**
 * The user's comments on posts (CommunityLoader.loadMyComments) and replies to comments
 * (loadMyReplies), each under what it answers.
 */
public class MyreplyActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_pdt);
        findViewById(R.id.subject_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        ((TextView) findViewById(R.id.subject_title)).setText(R.string.home_title_my_replies);
        // Hiding these leaves only the title bar and the list, since this screen sends nothing.
        findViewById(R.id.subject_content).setVisibility(View.GONE);
        findViewById(R.id.subject_input_bar).setVisibility(View.GONE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.subject_list)).setAdapter(adapter);
        // Both loads share this listener, so rows appear in whatever order the two answers arrive.
        // Each answer is appended and never replaces earlier rows; a null answer adds nothing.
        CommentListListener show = new CommentListListener() {
            @Override
            public void onCommentsLoaded(List<CommentBean> commentBeanList) {
                if (commentBeanList == null) {
                    return;
                }
                for (CommentBean reply : commentBeanList) {
                    // Each row shows the answered item's author and text, then the user's own text
                    // on a second line starting with "> ".
                    adapter.add(reply.getMasterNickname() + ": " + reply.getMasterContent() + "\n> " + reply.getComment());
                }
            }
        };
        CommunityLoader.loadMyComments(1, show);
        CommunityLoader.loadMyReplies(1, show);
    }
}
