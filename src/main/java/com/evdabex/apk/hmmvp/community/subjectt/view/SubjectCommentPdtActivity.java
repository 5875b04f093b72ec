/*
 * Lists the replies to one comment as plain text rows and lets the user post a new reply.
 * ReplyListLoader fills the list through the shared listener. The entry whose data type is
 * "comment" also sets commentUser, which every later post sends along with the reply. A successful
 * post clears the box and feeds the new reply through the same listener, so it is appended at the
 * end of the list.
 */
package com.evdabex.apk.hmmvp.community.subjectt.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.community.CommentBean;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.community.CommentListListener;

import java.util.ArrayList;
import java.util.List;

import app.community2.CommunityPostHelper;
import app.community2.PostCallback;
import app.community3.ReplyListLoader;

/**
 * The replies under one comment (extras "COMMENTID" and "COMMENTNICKNAME"), the comment first; send
 * replies to it (CommunityPostHelper.postReply).
 */
public class SubjectCommentPdtActivity extends EvdaBexBaseActivity {
    /**
     * Stays empty until a loaded list holds the "comment" entry, so a reply sent before then
     * carries an empty user name.
     */
    private String commentUser = "";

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
        ((TextView) findViewById(R.id.subject_title)).setText(getIntent().getStringExtra("COMMENTNICKNAME"));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.subject_list)).setAdapter(adapter);
        // A missing COMMENTID extra yields "0", which is then used both to load and to post.
        final String commentId = String.valueOf(getIntent().getIntExtra("COMMENTID", 0));
        final CommentListListener show = new CommentListListener() {
            @Override
            public void onCommentsLoaded(List<CommentBean> commentBeanList) {
                if (commentBeanList == null) {
                    return;
                }
                for (CommentBean reply : commentBeanList) {
                    // Only the "comment" entry updates commentUser; if several arrive, the last
                    // one wins. Every entry, the comment included, becomes a row.
                    if ("comment".equals(reply.getdataType())) {
                        commentUser = reply.getUserName();
                    }
                    adapter.add(reply.getNickName() + ": " + reply.getComment());
                }
            }
        };
        ReplyListLoader.load(commentId, 1, show);
        final EditText input = findViewById(R.id.subject_input);
        findViewById(R.id.subject_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box text is sent as it stands, with no check for emptiness. The comment id
                // links the reply to its comment.
                CommunityPostHelper.postReply(commentUser, null, null, input.getText().toString(), commentId, "", new PostCallback() {
                    @Override
                    public void onResult(boolean success, CommentBean newReply) {
                        if (success) {
                            input.setText("");
                            show.onCommentsLoaded(java.util.Collections.singletonList(newReply));
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.request_no, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
