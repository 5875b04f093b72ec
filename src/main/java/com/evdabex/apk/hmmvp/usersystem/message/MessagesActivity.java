/*
 * Lists the user's messages. On creation it starts MessageCountHelper.loadMessages, and when that
 * fetch ends, whether it worked or not, it hides the progress bar and fills the adapter from what
 * UserDatabase's message buffer then holds. The screen reuses the my-posts layout with its own
 * title, and pull-to-refresh and further loading are both off, so the whole buffer is shown as one
 * page.
 */
package com.evdabex.apk.hmmvp.usersystem.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.MessageAdapter;
import com.evdabex.apk.bean.MessageBuffer;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

import app.user.AdCallback;
import app.user.UserDatabase;

/**
 * The user's messages (comments and replies of others on its posts): the new ones are fetched
 * into the message buffer (UserDatabase), and the buffer is listed through MessageAdapter.
 */
public class MessagesActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.home_title_messages);
        findViewById(R.id.iv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        final LRecyclerView list = findViewById(R.id.mc_rv_comment);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setPullRefreshEnabled(false);
        final MessageAdapter adapter = new MessageAdapter(this);
        list.setAdapter(new LRecyclerViewAdapter(adapter));
        // The callback comes from the task's onPostExecute, so it runs on the main thread and may
        // touch views. The success flag is ignored: the buffer is listed either way, so a failed
        // fetch shows whatever the buffer already held.
        MessageCountHelper.loadMessages(new AdCallback() {
            @Override
            public void onResult(boolean success) {
                findViewById(R.id.mc_progressbar).setVisibility(View.GONE);
                adapter.addDataList(new ArrayList<MessageBuffer>(UserDatabase.getInstance().getMessages()), true);
                // Everything arrives in this one call, so the list never asks for another page.
                list.setNoMore(true);
                // The empty text shows only when the buffer gave no rows at all.
                findViewById(R.id.tv_empty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
