/*
 * Lists comment notices from MessageBuffer items: avatar, nickname, date, a comment line built as
 * HTML, and the commented-on content cut to two lines. Tapping a row opens the comment detail
 * screen with the master id and nickname when the master data type is "comment", and otherwise the
 * subject detail screen with a CommunityBean holding that type and id. Text styling is set once in
 * the holder, while onBindViewHolder fills in the data and the listener for each position.
 */
package com.evdabex.apk.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.ImageLoader2;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.MessageBuffer;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.customview.community.richtext.RichTextView;
import com.evdabex.apk.hmmvp.community.subjectt.view.SubjectCommentPdtActivity;
import com.evdabex.apk.hmmvp.community.subjectt.view.SubjectPdtActivity;
import com.evdabex.apk.R;

import app.stats.ThemeHelper;

public class MessageAdapter extends HappyBaseRecyleAdapter<MessageBuffer> {
    private Context mContext;

    public MessageAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The imported R is the ucrop one, so app resources are referenced through the fully
        // qualified com.evdabex.apk.R.
        return new MessageHolder(inflater.inflate(com.evdabex.apk.R.layout.item_subject_comment_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageHolder holder1 = (MessageHolder) holder;
        final MessageBuffer message = list.get(position);
        ImageLoader2.loadImage(mContext, message.getUserIcon(), holder1.avatar);
        holder1.nickname.setText(message.getNickName());
        holder1.date.setText(message.getDate());
        // With the message_comment text T, master nickname N and comment C, the string becomes "T
        // <font color='#999999'> N: </font>C", so Html.fromHtml renders "N: " in grey between the
        // label and the comment.
        String content = mContext.getResources().getString(com.evdabex.apk.R.string.message_comment) + " <font color='#999999'> " + message.getMasterNickname() + ": </font>" + message.getComment();
        holder1.comment.setText(Html.fromHtml(content));
        holder1.masterContent.setText(message.getMasterContent());
        holder1.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Putting the constant first means a null data type does not throw and falls
                // through to the subject branch.
                if ("comment".equals(message.getMasaterDateType())) {

                    Intent intent = new Intent(mContext, SubjectCommentPdtActivity.class);
                    intent.putExtra("COMMENTID", message.getMasterID());
                    intent.putExtra("COMMENTNICKNAME", message.getMasterNickname());

                    mContext.startActivity(intent);
                } else {
                    // Only the data type and subject id are set on the bean; these are all the
                    // subject screen receives from this row.
                    CommunityBean bean = new CommunityBean();
                    bean.setDatatype(message.getMasaterDateType());
                    bean.setSubject_id(message.getMasterID());
                    Intent intent = new Intent(HappyApplication.getAppContext(), SubjectPdtActivity.class);
                    intent.putExtra("p_community_bean", bean);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Declared as an inner, non-static class so its constructor can read the outer adapter's
     * mContext for the theme colour.
     */
    private class MessageHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ImageView avatar;
        private TextView nickname;
        private TextView date;
        private RichTextView comment;
        private RichTextView masterContent;

        MessageHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(com.evdabex.apk.R.id.container);
            avatar = itemView.findViewById(com.evdabex.apk.R.id.avatar);
            nickname = itemView.findViewById(com.evdabex.apk.R.id.nickname);
            date = itemView.findViewById(com.evdabex.apk.R.id.date);
            comment = itemView.findViewById(com.evdabex.apk.R.id.comment);
            // Colour and ellipsis are set once per holder here, so recycled rows keep them without
            // repeating the work in onBindViewHolder.
            comment.setTopicColor(ThemeHelper.resolveThemeColor(mContext, R.attr.colorAccent, com.evdabex.apk.R.color.colorAccent));
            comment.setEllipsize(TextUtils.TruncateAt.END);
            masterContent = itemView.findViewById(com.evdabex.apk.R.id.master_content);
            masterContent.setTopicColor(ThemeHelper.resolveThemeColor(mContext,R.attr.colorAccent,com.evdabex.apk.R.color.colorAccent));
            // masterContent is capped at two lines with a trailing ellipsis, while comment gets an
            // ellipsis but no line cap here.
            masterContent.setMaxLines(2);
            masterContent.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
