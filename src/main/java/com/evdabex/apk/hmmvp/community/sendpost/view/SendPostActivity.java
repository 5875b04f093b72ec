/*
 * Lets the user write a community post of rich text with topic tags, up to nine gallery images and
 * one YouTube link, then sends it through PostSubmitter. onCreate calls initView. initView finds
 * the views, wires the rich editor, hides the nine image slots, applies any title or tag passed in
 * the intent and registers a home-key receiver that onDestroy unregisters. Picker and tag-search
 * results come back through onActivityResult, which keeps selectImages (the picker's selection)
 * and imageBeans (one bean per shown slot) in step. onClick handles the back and submit buttons,
 * image picking after a permission check, the video-link dialog, the tag search, and the close
 * buttons on each image slot and on the video preview.
 */
package com.evdabex.apk.hmmvp.community.sendpost.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.community2.DeleteCallback;

import app.util3.DeviceUtils;
import app.util3.GlideEngine;
import app.util3.ImageLoader2;
import app.util3.NetworkUtil;

import com.arlib.floatingsearchview.util.Util;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.community.NineImageBean;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.customview.community.richtext.FriendItem;
import com.evdabex.apk.customview.community.richtext.RichEditText;
import com.evdabex.apk.customview.community.richtext.RichTextBuilder;
import com.evdabex.apk.customview.community.richtext.TopicItem;
import com.evdabex.apk.dialog.VideoLinkDialog;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.community.searchtag.view.SearchTagActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import listener.TopicInputListener;

import post.PostSubmitter;
import app.util3.YoutubeTitleFetcher;

public class SendPostActivity extends EvdaBexBaseActivity implements View.OnClickListener {

    /**
     * Shown while a post is being sent or a video link is being looked up, and hidden again by
     * each of those callbacks.
     */
    private ProgressWheel l_progressbar;
    /**
     * Shows the title returned by the lookup for the entered video link.
     */
    private TextView vodeoLink;
    /**
     * URL of the attached video; empty means no video is attached. It is set only when the link
     * lookup succeeds, and it is cleared when a new link is entered or the preview is closed.
     */
    private String videoUrl = "";
    private ImageView iv_black;
    private ImageView iv_image;
    private ImageView iv_video;
    private ImageView iv_tag;
    private ImageView iv_tppics;
    private RichEditText mEtContent;
    /**
     * Read from the "post_orginal_id" extra, may be null, and passed unchanged to
     * PostSubmitter.sendPost.
     */
    private String original_app_url_id;
    /**
     * Request code for a tag search opened by typing in the editor (onTopicInput); the result is
     * inserted with resolveTopicResultByEnter.
     */
    public static final int REQUEST_TOPIC_CODE_INPUT = 3333;
    /**
     * Request code for a tag search opened from the tag button; the result is inserted with
     * resolveTopicResult.
     */
    public static final int REQUEST_TOPIC_CODE_CLICK = 4444;
    /**
     * The picker's current selection. It is passed back as the preselection on the next pick, so
     * removing an entry here in seleteMidla keeps a closed image from coming back checked.
     */
    private List<LocalMedia> selectImages;
    private LinearLayout ll_youtubeVideo;
    private ImageView close_iv;
    /**
     * Nine fixed slots filled in order by showImage: slot n shows the image at index n-1.
     */
    private ImageView iv_one, iv_two, iv_three, iv_four, iv_five, iv_six, iv_seven, iv_eight, iv_nine;
    private ImageView close_one, close_two, close_three, close_four, close_five, close_six, close_seven, close_eight, close_nine;
    private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7, rl8, rl9;
    /**
     * Shown together with iv_tppics whenever a pick puts fewer than nine images on screen.
     */
    private TextView des_maxper;
    /**
     * Thumbnail URL returned with the video title, kept in step with videoUrl.
     */
    private String videoImage = "";
    private TextView tv_title;
    private Button hm_submit;
    /**
     * One bean per image from the last accepted pick, in slot order. Closing a slot marks its bean
     * deleted instead of removing it, so the indices still match close_one to close_nine. Null
     * until the first accepted pick.
     */
    private List<NineImageBean> imageBeans;
    /**
     * Both lists are handed to RichTextBuilder in initEditTextData.
     */
    private List<TopicItem> topicList = new ArrayList<>();
    private List<FriendItem> friendList = new ArrayList<>();

    /**
     * Closes the keyboard and opens the gallery for images only; the result arrives in
     * onActivityResult under request code 188. Up to nine images may be chosen and zero is
     * allowed. The current selectImages is preselected, the camera is off and compression is on,
     * so getCompressPath gives the files that are later size-checked and shown.
     */
    private void clickImage() {
        Util.closeSoftKeyboard(this);
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .maxSelectNum(9)
                .minSelectNum(0)
                .imageSpanCount(3)
                .selectionMedia(selectImages)
                .isSingleDirectReturn(false)
                .isCamera(false)
                .imageFormat(".PNG")
                .isZoomAnim(true)
                .compress(true)
                .minimumCompressSize(100)
                .forResult(188);
    }

    /**
     * Must run after setContentView, because every field is looked up here. initEditTextData needs
     * mEtContent to be set first. initImageData must run before anything touches the slots,
     * because hideAllImage dereferences them.
     */
    private void initView() {
        Intent intent = getIntent();
        l_progressbar = findViewById(R.id.progress_wheel);
        iv_black = findViewById(R.id.iv_left);
        tv_title = findViewById(R.id.tv_mid);
        hm_submit = (Button) findViewById(R.id.hm_submit);
        iv_black.setOnClickListener(this);
        tv_title.setText(getResources().getText(R.string.new_post));
        hm_submit.setOnClickListener(this);
        mEtContent = (RichEditText) findViewById(R.id.edit_text);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        iv_tag = (ImageView) findViewById(R.id.iv_tag);
        iv_image.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_tag.setOnClickListener(this);
        close_iv = (ImageView) findViewById(R.id.close_iv);
        close_iv.setOnClickListener(this);
        ll_youtubeVideo = (LinearLayout) findViewById(R.id.ll_youtubeVideo);
        ll_youtubeVideo.setVisibility(View.GONE);
        vodeoLink = (TextView) findViewById(R.id.vodeoLink);

        initEditTextData();
        initImageData();
        if (intent != null) {
            String originaltitie = intent.getStringExtra("post_orginal_title");
            // A non-empty "post_orginal_title" extra replaces the default new-post header text.
            if (originaltitie != null && !"".equals(originaltitie)) {
                tv_title.setSelected(true);
                tv_title.setText(originaltitie);
            }
            original_app_url_id = intent.getStringExtra("post_orginal_id");
            String tagname = intent.getStringExtra("post_tagname");
            if (tagname != null && !"".equals(tagname)) {
                // A passed tag has every '#' removed and is inserted into the editor as a topic.
                // Its id is a random multiple of 30 from 0 to 2970; for example, nextInt returning
                // 7 gives 210.
                tagname = tagname.replaceAll("#", "");
                TopicItem bean = new TopicItem();
                int x = new Random().nextInt(100) * 30;
                bean.setId(x);
                bean.setName(tagname);
                mEtContent.resolveTopicResult(bean);
            }
        }
        // Registered here and unregistered in onDestroy through stopWatch.
        startWatch();
        // onCreate set the soft input mode to always hidden, so focus is put on the editor and the
        // keyboard is shown explicitly here.
        mEtContent.setFocusable(true);
        mEtContent.requestFocus();
        Util.showSoftKeyboard(this,mEtContent);
    }

    /**
     * Looks up the nine slot containers, their image views and close buttons, the add-more button
     * and the limit hint. It routes their clicks to onClick and leaves everything hidden until a
     * pick is accepted.
     */
    private void initImageData() {
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        rl6 = (RelativeLayout) findViewById(R.id.rl6);
        rl7 = (RelativeLayout) findViewById(R.id.rl7);
        rl8 = (RelativeLayout) findViewById(R.id.rl8);
        rl9 = (RelativeLayout) findViewById(R.id.rl9);
        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        iv_four = (ImageView) findViewById(R.id.iv_four);
        iv_five = (ImageView) findViewById(R.id.iv_five);
        iv_six = (ImageView) findViewById(R.id.iv_six);
        iv_seven = (ImageView) findViewById(R.id.iv_seven);
        iv_eight = (ImageView) findViewById(R.id.iv_eight);
        iv_nine = (ImageView) findViewById(R.id.iv_nine);
        close_one = (ImageView) findViewById(R.id.close_one);
        close_two = (ImageView) findViewById(R.id.close_two);
        close_three = (ImageView) findViewById(R.id.close_three);
        close_four = (ImageView) findViewById(R.id.close_four);
        close_five = (ImageView) findViewById(R.id.close_five);
        close_six = (ImageView) findViewById(R.id.close_six);
        close_seven = (ImageView) findViewById(R.id.close_seven);
        close_eight = (ImageView) findViewById(R.id.close_eight);
        close_nine = (ImageView) findViewById(R.id.close_nine);
        iv_tppics = (ImageView) findViewById(R.id.iv_tppics);
        iv_tppics.setOnClickListener(this);
        des_maxper = (TextView) findViewById(R.id.des_maxper);
        close_one.setOnClickListener(this);
        close_two.setOnClickListener(this);
        close_three.setOnClickListener(this);
        close_four.setOnClickListener(this);
        close_five.setOnClickListener(this);
        close_six.setOnClickListener(this);
        close_seven.setOnClickListener(this);
        close_eight.setOnClickListener(this);
        close_nine.setOnClickListener(this);
        hideAllImage();
    }

    /**
     * Attaches topic and mention handling, with their two colors, to mEtContent. Typing the topic
     * trigger calls onTopicInput, which opens SearchTagActivity under REQUEST_TOPIC_CODE_INPUT;
     * mention input does nothing.
     */
    private void initEditTextData() {
        new RichTextBuilder()
                .setEditText(mEtContent)
                .setTopicList(topicList)
                .setFriendList(friendList)
                .setTopicColor("#FDA129")
                .setUserColor("#00b80c")
                .setInputListener(new TopicInputListener() {
                    @Override
                    public void onAtInput() {
                    }

                    @Override
                    public void onTopicInput() {
                        Intent i = new Intent(SendPostActivity.this, SearchTagActivity.class);
                        startActivityForResult(i, REQUEST_TOPIC_CODE_INPUT);
                    }
                })
                .build();
    }

    /**
     * Rebuilds the grid from scratch: it hides every slot, then shows slot i+1 with the compressed
     * image at index i. The add button and hint reappear unless exactly nine are selected; for
     * example, four images fill rl1 to rl4 and leave iv_tppics visible.
     */
    private void showImage(List<LocalMedia> selectList) {
        hideAllImage();
        int size = selectList.size();
        if (size != 9) {
            iv_tppics.setVisibility(View.VISIBLE);
            des_maxper.setVisibility(View.VISIBLE);
        }
        // A new list replaces the old one, so deletion flags from earlier close clicks are dropped
        // along with their beans.
        imageBeans = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String path = selectList.get(i).getCompressPath();
            NineImageBean bean = new NineImageBean();
            bean.setPath(path);
            imageBeans.add(bean);
            if (i == 0) {
                ImageLoader2.loadImage(this, path, iv_one);
                rl1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                ImageLoader2.loadImage(this, path, iv_two);
                rl2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                ImageLoader2.loadImage(this, path, iv_three);
                rl3.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                ImageLoader2.loadImage(this, path, iv_four);
                rl4.setVisibility(View.VISIBLE);
            } else if (i == 4) {
                ImageLoader2.loadImage(this, path, iv_five);
                rl5.setVisibility(View.VISIBLE);
            } else if (i == 5) {
                ImageLoader2.loadImage(this, path, iv_six);
                rl6.setVisibility(View.VISIBLE);
            } else if (i == 6) {
                ImageLoader2.loadImage(this, path, iv_seven);
                rl7.setVisibility(View.VISIBLE);
            } else if (i == 7) {
                ImageLoader2.loadImage(this, path, iv_eight);
                rl8.setVisibility(View.VISIBLE);
            } else if (i == 8) {
                ImageLoader2.loadImage(this, path, iv_nine);
                rl9.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Hides the nine slots, the add button and the hint; called during init and at the start of
     * each showImage.
     */
    private void hideAllImage() {
        rl1.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl3.setVisibility(View.GONE);
        rl4.setVisibility(View.GONE);
        rl5.setVisibility(View.GONE);
        rl6.setVisibility(View.GONE);
        rl7.setVisibility(View.GONE);
        rl8.setVisibility(View.GONE);
        rl9.setVisibility(View.GONE);
        iv_tppics.setVisibility(View.GONE);
        des_maxper.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker or tag search leaves everything
        // as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188: // picture selector result
                    // Kept so that a rejected pick can be undone.
                    List<LocalMedia> previousImages = selectImages;
                    selectImages = PictureSelector.obtainMultipleResult(data);
                    if (selectImages != null && selectImages.size() > 0) {
                        // If any file is too large, nothing is redrawn. selectImages goes back to
                        // the previous list, matching imageBeans.
                        if (getFileSizeCanUpload(selectImages)) {
                            showImage(selectImages);
                        } else {
                            selectImages = previousImages;
                            Toast.makeText(this, getText(R.string.maxper), Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                    // An empty or null pick ends here: selectImages takes that value, but the grid
                    // and imageBeans are not changed.
                    break;
                case REQUEST_TOPIC_CODE_INPUT:
                    // Tag search started from typing in the editor; in this case and the next, the
                    // keyboard is shown again because the user left the editor for the search
                    // screen.
                    Util.showSoftKeyboard(this,mEtContent);
                    TopicItem bean = (TopicItem) data.getSerializableExtra("data");
                    mEtContent.resolveTopicResultByEnter(bean);
                    break;
                case REQUEST_TOPIC_CODE_CLICK:
                    // Tag search started from the tag button.
                    Util.showSoftKeyboard(this,mEtContent);
                    bean = (TopicItem) data.getSerializableExtra("data");
                    mEtContent.resolveTopicResult(bean);
                    break;
            }
        }
    }

    /**
     * Returns false at the first compressed file of one MiB or more, and true otherwise. The byte
     * size is divided by 1024 twice with integer division, so 1,048,575 bytes gives 0 and passes,
     * while 1,048,576 gives 1 and fails. A path with no existing file counts as size 0, and an
     * empty list returns true.
     */
    private boolean getFileSizeCanUpload(List<LocalMedia> selectList) {
        for (int i = 0; i < selectList.size(); i++) {
            String path = selectList.get(i).getCompressPath();
            File file = new File(path);
            long fileSize = 0;
            if (file != null && file.exists()) {
                fileSize = file.length();
            }
            fileSize = fileSize / 1024 / 1024;
            if (fileSize >= (long) 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_left) {
                Util.closeSoftKeyboard(this);
                finishHaveAnimation();
        } else if (id == R.id.hm_submit) {
                String content = mEtContent.getText() != null ? mEtContent.getText().toString() : null;
                // Text of 21 to 3999 characters passes. Otherwise a null text, or one over 20
                // characters (so 4000 or more), shows too_many, and an empty text or one of 20
                // characters or fewer shows too_short. For example, 15 characters gives too_short
                // and 4000 gives too_many.
                if (content == null || "".equals(content) || content.length() <= 20 || content.length() >= 4000) {
                    if (content == null || content.length() > 20) {
                        Toast.makeText(getApplicationContext(), getText(R.string.too_many), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.too_short), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The spinner is shown and the button disabled so that the post cannot be sent
                // twice while the request runs; the callback undoes both first, whatever the
                // result.
                l_progressbar.setVisibility(View.VISIBLE);
                hm_submit.setClickable(false);
                // The topic list passed to sendPost is read from the editor at send time.
                List<TopicItem> realList = mEtContent.getRealTopicList();
                // imageBeans is null when no pick was accepted, and it still holds closed images
                // with their deleted flag set; videoUrl and videoImage are empty when no video is
                // attached.
                PostSubmitter.sendPost(imageBeans, content, realList, videoUrl, videoImage, original_app_url_id, new DeleteCallback() {
                    @Override
                    public void onResult(boolean success) {
                        l_progressbar.setVisibility(View.GONE);
                        hm_submit.setClickable(true);
                        if (success) {
                            Toast.makeText(getApplicationContext(), getText(R.string.sent_scu), Toast.LENGTH_SHORT).show();
                            // On success the keyboard is hidden before finishing; any exception
                            // while hiding it is swallowed, so the activity still finishes.
                            try {
                                if (mEtContent != null) {
                                    InputMethodManager imm = (InputMethodManager) mEtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                                }
                            } catch (Exception e) {
                                // ignored
                            }
                            finishHaveAnimation();
                        } else {
                            // On failure the activity stays open with the draft intact, so the
                            // user can send again.
                            Toast.makeText(getApplicationContext(), getText(R.string.request_no), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        } else if (id == R.id.iv_tppics || id == R.id.iv_image) {
                // The picker opens at once if permission is held; otherwise it is opened from
                // onGranted once the user grants it.
                if (NetworkUtil.hasPermission(HappyApplication.getAppContext())) {
                    clickImage();
                } else {
                    NetworkUtil.requestPermission(this, new NetworkUtil.LoginCallback() {
                        @Override
                        public void onGranted() {
                            clickImage();
                        }
                    });
                }
        } else if (id == R.id.iv_video) {
                Util.closeSoftKeyboard(this);
               AlertDialog  dialog = new VideoLinkDialog(this, new VideoLinkDialog.VideoLinkCallback() {
                    @Override
                    public void onLinkEntered(String url) {
                        // Any previous video is cleared before the lookup, so a failed lookup
                        // leaves no video attached.
                        videoImage = "";
                        videoUrl = "";
                        l_progressbar.setVisibility(View.VISIBLE);
                        YoutubeTitleFetcher.fetchYoutubeInfo(url, new YoutubeTitleFetcher.Callback2() {
                            @Override
                            public void onFailure() {
                                l_progressbar.setVisibility(View.GONE);
                                ll_youtubeVideo.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorlink), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(String title, String image) {
                                // The URL is stored only here, together with the fetched thumbnail
                                // and title, so only a link that resolved is sent with the post.
                                videoImage = image;
                                videoUrl = url;
                                vodeoLink.setText(title);
                                l_progressbar.setVisibility(View.GONE);
                                ll_youtubeVideo.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
                // The dialog is shown only while the activity is alive. Clearing
                // FLAG_ALT_FOCUSABLE_IM lets the dialog's window interact with the soft keyboard,
                // so the link can be typed.
                if (DeviceUtils.isActivityAlive(SendPostActivity.this)) {
                    dialog.show();
                    if(dialog.getWindow()  != null){
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    }
                }
        } else if (id == R.id.iv_tag) {
                // The result comes back under REQUEST_TOPIC_CODE_CLICK.
                Intent i = new Intent(SendPostActivity.this, SearchTagActivity.class);
                startActivityForResult(i, REQUEST_TOPIC_CODE_CLICK);
        } else if (id == R.id.close_iv) {
                // The preview is hidden and videoUrl and videoImage are cleared.
                videoUrl = "";
                videoImage = "";
                ll_youtubeVideo.setVisibility(View.GONE);
        } else if (id == R.id.close_one) {
                // The image is removed from selectImages, so the next pick does not preselect it.
                // Its bean stays in the list marked deleted, so the other slots keep their
                // indices.
                seleteMidla(imageBeans.get(0).getPath());
                imageBeans.get(0).setHasDelete(true);
                rl1.setVisibility(View.GONE);
        } else if (id == R.id.close_two) {
                seleteMidla(imageBeans.get(1).getPath());
                imageBeans.get(1).setHasDelete(true);
                rl2.setVisibility(View.GONE);
        } else if (id == R.id.close_three) {
                seleteMidla(imageBeans.get(2).getPath());
                imageBeans.get(2).setHasDelete(true);
                rl3.setVisibility(View.GONE);
        } else if (id == R.id.close_four) {
                seleteMidla(imageBeans.get(3).getPath());
                imageBeans.get(3).setHasDelete(true);
                rl4.setVisibility(View.GONE);
        } else if (id == R.id.close_five) {
                seleteMidla(imageBeans.get(4).getPath());
                imageBeans.get(4).setHasDelete(true);
                rl5.setVisibility(View.GONE);
        } else if (id == R.id.close_six) {
                seleteMidla(imageBeans.get(5).getPath());
                imageBeans.get(5).setHasDelete(true);
                rl6.setVisibility(View.GONE);
        } else if (id == R.id.close_seven) {
                seleteMidla(imageBeans.get(6).getPath());
                imageBeans.get(6).setHasDelete(true);
                rl7.setVisibility(View.GONE);
        } else if (id == R.id.close_eight) {
                seleteMidla(imageBeans.get(7).getPath());
                imageBeans.get(7).setHasDelete(true);
                rl8.setVisibility(View.GONE);
        } else if (id == R.id.close_nine) {
                seleteMidla(imageBeans.get(8).getPath());
                imageBeans.get(8).setHasDelete(true);
                rl9.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the first selected media whose compressed path equals the given path. It does
     * nothing if no pick has been made or if nothing matches.
     */
    private void seleteMidla(String path) {
        if (selectImages != null) {
            for (int i = 0; i < selectImages.size(); i++) {
                String midiaPath = selectImages.get(i).getCompressPath();
                if (midiaPath.equals(path)) {
                    selectImages.remove(selectImages.get(i));
                    break;
                }
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; initView then shows it for the editor.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.community_activity_newpost);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the home-key receiver that initView registered.
        stopWatch();
    }

    private HomeKeyReceiver mRecevier;
    private IntentFilter mFilter;

    /**
     * Registers for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when system dialogs
     * should close, for example when the home key is pressed. Called once from initView.
     */
    public void startWatch(){
        mRecevier = new HomeKeyReceiver();
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mRecevier, mFilter);
    }

    /**
     * Reads the "reason" extra of the broadcast. A value of "homekey" closes the keyboard;
     * "recentapps" and any other value do nothing.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";
        final String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        Util.closeSoftKeyboard(SendPostActivity.this);
                        //表示用户按下home键
                    } else if (reason.equals(SYSTEM_HOME_KEY_LONG)) {
                        //表示用户长按home键
                    }
                }
            }
        }
    }

    /**
     * Unregisters only if startWatch has run.
     */
    public void stopWatch() {
        if (mRecevier != null) {
            unregisterReceiver(mRecevier);
        }
    }

    @Override
    protected void onPause() {
        // Pause and resume add nothing beyond the base class.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
