/*
 * Shows one community item from the intent and its comment list, and lets the user add comments.
 * The activity is its own CommunityListener. CommunityListLoader refreshes the header through
 * onCommunityLoaded and appends comments through onCommentsLoaded. A successful post appends the
 * new comment the same way. Tapping a row opens SubjectCommentPdtActivity with that comment's
 * reply id and nickname.
 */
package com.evdabex.apk.hmmvp.community.subjectt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.community.CommentBean;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.community.richtext.RichTextView;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.community2.CommunityPostHelper;
import app.community2.PostCallback;
import app.community3.CommunityListLoader;
import app.listener2.CommunityListener;

/**
 * One post, review or request (extra "p_community_bean") with its comments; a comment opens its
 * replies in SubjectCommentPdtActivity. Send comments on it (CommunityPostHelper.postComment).
 */
public class SubjectPdtActivity extends EvdaBexBaseActivity implements CommunityListener {
    /**
     * Kept in step with adapter: entry n here is the bean behind row n of the list, which
     * onItemClick depends on.
     */
    private final List<CommentBean> comments = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView title;
    private RichTextView content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_pdt);
        title = findViewById(R.id.subject_title);
        content = findViewById(R.id.subject_content);
        findViewById(R.id.subject_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        ListView listView = findViewById(R.id.subject_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes comments directly. This holds because onCommentsLoaded
                // pairs every add to adapter with an add here.
                CommentBean comment = comments.get(position);
                Intent intent = new Intent(SubjectPdtActivity.this, SubjectCommentPdtActivity.class);
                intent.putExtra("COMMENTID", comment.getCommentReplyId());
                intent.putExtra("COMMENTNICKNAME", comment.getNickName());
                startActivity(intent);
            }
        });
        final CommunityBean bean = getIntent().getParcelableExtra("p_community_bean");
        // Without the extra the screen stays blank: nothing is loaded and the send button gets no
        // listener.
        if (bean != null) {
            show(bean);
            // The second argument joins data type and subject id; for example, type t and id 42
            // give "t/42". "new" and page 1 are passed as they are.
            CommunityListLoader.load(bean.getDatatype(), bean.getDatatype() + "/" + bean.getSubject_id(), "new", 1, this);
            final EditText input = findViewById(R.id.subject_input);
            findViewById(R.id.subject_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment is posted against the subject id in string form. The box text is
                    // sent without a check for emptiness.
                    CommunityPostHelper.postComment(null, null, input.getText().toString(), String.valueOf(bean.getSubject_id()), new PostCallback() {
                        @Override
                        public void onResult(boolean success, CommentBean newComment) {
                            if (success) {
                                input.setText("");
                                onCommentsLoaded(java.util.Collections.singletonList(newComment));
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.request_no, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    private void show(CommunityBean bean) {
        // The title line is the nickname, two spaces, then the date.
        title.setText(bean.getNickName() + "  " + bean.getDate());
        content.setRichTextTopic(bean.getComment(), bean.getTopicModelList());
    }

    @Override
    public void onCommunityLoaded(final CommunityBean communityBean) {
        // called on the loader's thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // show writes to views, so it must run on the main thread and not on the loader's.
                show(communityBean);
            }
        });
    }

    @Override
    public void onCommentsLoaded(List<CommentBean> commentBeanList) {
        // A null list is ignored. Each ArrayAdapter.add notifies the list view, so rows appear as
        // they are appended.
        if (commentBeanList == null) {
            return;
        }
        for (CommentBean comment : commentBeanList) {
            comments.add(comment);
            adapter.add(comment.getNickName() + ": " + comment.getComment());
        }
    }
}
