/*
 * Lets the user write an app review with a star rating, text with topic tags, up to nine images
 * and an optional video link, then sends it through ReviewPublisher. onCreate sets the layout and
 * calls initView, which binds the views, reads the launching intent's extras, wires the rich-text
 * editor and rating bar, and registers a receiver for system-dialog close broadcasts that
 * onDestroy unregisters. Gallery results come back in onActivityResult, are size-checked, kept in
 * selectImages and mirrored into imageBeans, where index i drives preview slot i+1 and its close
 * button. Topics come back from SearchTagActivity under two request codes. A video link is checked
 * through YoutubeTitleFetcher before videoUrl and videoImage are set, and onClick checks the
 * rating and text length before publishing.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.community2.ReviewCallback;
import app.community2.ReviewPublisher;
import app.stats.FirebaseEventLogger;
import app.util3.DeviceUtils;
import app.util3.GlideEngine;
import app.util3.ImageLoader2;
import app.util3.NetworkUtil;
import app.util3.YoutubeTitleFetcher;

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

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import listener.TopicInputListener;

/**
 * Implements OnClickListener so one onClick, dispatching on view id, serves every button that this
 * class registers itself on.
 */
public class SendReviewActivity extends EvdaBexBaseActivity implements View.OnClickListener {
    /**
     * Request code for a topic picked after the editor reports topic input; its result is inserted
     * with resolveTopicResultByEnter.
     */
    public static final int REQUEST_TOPIC_CODE_INPUT
            = 3333;

    /**
     * Request code for a topic picked through the tag button; its result is inserted with
     * resolveTopicResult.
     */
    public static final int REQUEST_TOPIC_CODE_CLICK
            = 4444;

    /**
     * Title from the "appTitle" extra, cut just after its first "Mod" when isMod is 1.
     */
    private String titleNmae;
    private TextView tv_title;
    private ImageView iv_black;
    private Button hm_submit;
    private RichEditText mEtContent;
    private LinearLayout ll_youtubeVideo;
    private ImageView close_iv;
    private TextView vodeoLink;
    private ImageView iv_image;
    private ImageView iv_video;
    private ImageView iv_tag;
    private ProgressWheel l_progressbar;
    private SystemDialogReceiver mRecevier;
    private IntentFilter mFilter;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private RelativeLayout rl5;
    private RelativeLayout rl6;
    private RelativeLayout rl7;
    private RelativeLayout rl8;
    private RelativeLayout rl9;
    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    private ImageView iv_four;
    private ImageView iv_five;
    private ImageView iv_six;
    private ImageView iv_seven;
    private ImageView iv_eight;
    private ImageView iv_nine;
    private ImageView close_one;
    private ImageView close_two;
    private ImageView close_three;
    private ImageView close_four;
    private ImageView close_five;
    private ImageView close_six;
    private ImageView close_seven;
    private ImageView close_eight;
    private ImageView close_nine;
    private ImageView iv_tppics;
    private TextView des_maxper;
    private MaterialRatingBar mRatingRatingBar;
    /**
     * Current gallery selection. Each accepted picker result replaces it whole, and it is passed
     * back as the preselection when the picker opens again; it stays null until the first accepted
     * pick.
     */
    private List<LocalMedia> selectImages;
    /**
     * One bean per previewed image in selection order, so index i belongs to slot i+1 and to its
     * close button. showImage rebuilds it, and it goes to publishReview as it is; it stays null
     * until showImage first runs.
     */
    private List<NineImageBean> imageBeans;
    /**
     * Whole stars from the rating bar or the "ratingNum" extra; submit does nothing while this is
     * zero or below.
     */
    private int ratingNum;
    private int isMod;
    private String app_url_id;
    /**
     * Empty strings mean no video is attached. Both are set together only after a successful
     * fetch, and both are cleared by the close button or by a new link.
     */
    private String videoUrl = "";
    private String videoImage = "";
    /**
     * Label passed to the success log event when a review is sent.
     */
    private String fromWhere = "";
    private List<TopicItem> topicList = new ArrayList<>();
    private List<FriendItem> friendList = new ArrayList<>();

    /**
     * Opens the gallery with the current selection preselected and capped at nine images, matching
     * the nine preview slots. Compression is on because later code reads each item's compress
     * path. The result arrives in onActivityResult under request code 188.
     */
    private void clickImage() {
        Util.closeSoftKeyboard(SendReviewActivity.this);
        PictureSelector.create(SendReviewActivity.this).openGallery(PictureMimeType.ofImage())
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

    // every compressed image must be smaller than 1 MB
    private boolean getFileSizeCanUpload(List<LocalMedia> localMediaList) {
        // Returns false at the first image that fails, so one oversize image rejects the whole
        // result.
        long photoSize;
        for (int i = 0; i < localMediaList.size(); i++) {
            // Reset for each image so that a missing file counts as zero bytes instead of keeping
            // the previous image's size.
            photoSize = 0;
            String path = localMediaList.get(i).getCompressPath();
            File file = new File(path);
            if (file.exists()) {
                photoSize = file.length();
            }
            // Integer division drops the remainder: 1,048,575 bytes gives 0 and passes, while
            // 1,048,576 bytes gives 1 and fails.
            long imageMBSize = photoSize / 1024 / 1024;
            if (imageMBSize >= 1) {
                return false;
            }
        }
        return true;
    }

    //hide all nine images
    private void hideAllImage() {
        // Also hides the add-more button and its hint; showImage calls this first, then shows only
        // what the new selection needs.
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

    /**
     * Connects the rich editor to the topic and friend lists and their colors. When the editor
     * reports topic input, it opens SearchTagActivity, whose pick returns under
     * REQUEST_TOPIC_CODE_INPUT; at-input gets an empty handler.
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
                    public void onTopicInput() {
                        Intent intent = new Intent(SendReviewActivity.this, SearchTagActivity.class);
                        startActivityForResult(intent, REQUEST_TOPIC_CODE_INPUT);
                    }

                    @Override
                    public void onAtInput() {
                    }
                })
                .build();
    }

    /**
     * Binds the nine slot containers, their image views and close buttons, all routed to onClick.
     * Every slot and the add button start hidden because nothing is selected yet.
     */
    private void initImageData() {
        rl1 = findViewById(R.id.rl_1);
        rl2 = findViewById(R.id.rl_2);
        rl3 = findViewById(R.id.rl_3);
        rl4 = findViewById(R.id.rl_4);
        rl5 = findViewById(R.id.rl_5);
        rl6 = findViewById(R.id.rl_6);
        rl7 = findViewById(R.id.rl_7);
        rl8 = findViewById(R.id.rl_8);
        rl9 = findViewById(R.id.rl_9);

        iv_one = findViewById(R.id.iv_onepic);
        iv_two = findViewById(R.id.iv_twopic);
        iv_three = findViewById(R.id.iv_three);
        iv_four = findViewById(R.id.iv_four);
        iv_five = findViewById(R.id.iv_five);
        iv_six = findViewById(R.id.iv_six);
        iv_seven = findViewById(R.id.iv_seven);
        iv_eight = findViewById(R.id.iv_eight);
        iv_nine = findViewById(R.id.iv_nine);

        close_one = findViewById(R.id.close_one);
        close_two = findViewById(R.id.close_two);
        close_three = findViewById(R.id.close_three);
        close_four = findViewById(R.id.close_four);
        close_five = findViewById(R.id.close_five);
        close_six = findViewById(R.id.close_six);
        close_seven = findViewById(R.id.close_seven);
        close_eight = findViewById(R.id.close_eight);
        close_nine = findViewById(R.id.close_nine);
        iv_tppics = findViewById(R.id.iv_tppics);
        iv_tppics.setOnClickListener(this);
        des_maxper = findViewById(R.id.des_maxper);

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
     * Called once from onCreate after the layout is set, since each findViewById here needs it.
     * The editor and image slots are set up before the intent extras are read.
     */
    private void initView() {
        Intent intent = getIntent();
        mRatingRatingBar = findViewById(R.id.float_ra_rating);
        l_progressbar = findViewById(R.id.progresswheel);
        iv_black = findViewById(R.id.iv_black);
        tv_title = findViewById(R.id.tv_poptitle);
        hm_submit = findViewById(R.id.hm_submit);
        iv_black.setOnClickListener(SendReviewActivity.this);
        tv_title.setText(getResources().getText(R.string.hm_write_review));
        hm_submit.setOnClickListener(SendReviewActivity.this);
        mEtContent = findViewById(R.id.content_ET);

        iv_image = findViewById(R.id.img_img);
        iv_video = findViewById(R.id.img_video);
        iv_tag = findViewById(R.id.img_link);
        iv_image.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_tag.setOnClickListener(this);

        close_iv = findViewById(R.id.close_video);
        close_iv.setOnClickListener(this);
        ll_youtubeVideo = findViewById(R.id.ll_youtube_video);
        ll_youtubeVideo.setVisibility(View.GONE);
        vodeoLink = findViewById(R.id.tv_video_link);
        Util.showSoftKeyboard(this, mEtContent);

        initEditTextData();
        initImageData();

        // Missing int extras default to 0 and missing string extras stay null.
        if (intent != null) {
            isMod = intent.getIntExtra("is_mod", 0);
            app_url_id = intent.getStringExtra("appurlid");
            titleNmae = intent.getStringExtra("appTitle");
            fromWhere = intent.getStringExtra("reviewFromWhere");
            // For a mod, the title is cut just after its first "Mod", so "Foo Mod Menu" becomes
            // "Foo Mod". The contains check means indexOf never returns -1 here.
            if (isMod == 1 && titleNmae != null && titleNmae.contains("Mod")) {
                try {
                    titleNmae = titleNmae.substring(0, titleNmae.indexOf("Mod") + 3);
                } catch (Exception e) {

                }
            }
            tv_title.setText(titleNmae);
            ratingNum = intent.getIntExtra("ratingNum", 0);
            // A preset rating reaches the bar only when it is positive; zero leaves the bar as
            // laid out and keeps submit blocked until the user rates.
            if (ratingNum > 0 && mRatingRatingBar != null) {
                mRatingRatingBar.setRating(ratingNum);
            }

        }

        // Registers the system-dialog receiver; onDestroy undoes this through stopWatch.
        startWatch();

        mRatingRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean rating) {
                // The cast truncates, so a half star is dropped: 3.5 becomes 3, and 0.5 becomes 0,
                // which still blocks submit.
                ratingNum = (int) v;
            }
        });

    }

    /**
     * Removes the first selected item whose compress path equals the given path, so the picker
     * stops preselecting an image the user closed. Does nothing when nothing has been selected
     * yet.
     */
    private void seleteMidla(String path) {
        if (selectImages != null) {
            for (int i = 0; i < selectImages.size(); i++) {
                if (selectImages.get(i).getCompressPath().equals(path)) {
                    selectImages.remove(selectImages.get(i));
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds imageBeans from the list and fills the slots in order, up to nine. The add button
     * and hint stay hidden only when exactly nine images are shown; with four images, slots 1 to 4
     * and the add button are visible.
     */
    private void showImage(List<LocalMedia> localMediaList) {
        hideAllImage();
        int photosNum = localMediaList.size();
        if (photosNum != 9) {
            iv_tppics.setVisibility(View.VISIBLE);
            des_maxper.setVisibility(View.VISIBLE);
        }
        imageBeans = new ArrayList<>();
        for (int i = 0; i < photosNum; i++) {
            String path = localMediaList.get(i).getCompressPath();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // An accepted result replaces the whole selection. If any image is 1 MB or more,
                    // the selection and previews are left as they were and only a message is shown.
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    // A null or empty result leaves the selection and previews unchanged.
                    if (result != null && result.size() > 0) {
                        if (getFileSizeCanUpload(result)) {
                            selectImages = result;
                            showImage(selectImages);
                        } else {
                            Toast.makeText(SendReviewActivity.this, getText(R.string.hm_pic_size_error), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                // Both topic cases read the picked TopicItem from the "data" extra and bring the
                // keyboard back for more typing. They differ only in how the editor inserts the
                // topic.
                case REQUEST_TOPIC_CODE_CLICK:
                    Util.showSoftKeyboard(this, mEtContent);
                    TopicItem topicItem = (TopicItem) data.getSerializableExtra("data");
                    mEtContent.resolveTopicResult(topicItem);
                    break;

                case REQUEST_TOPIC_CODE_INPUT:
                    Util.showSoftKeyboard(this, mEtContent);
                    TopicItem topicItem1 = (TopicItem) data.getSerializableExtra("data");
                    mEtContent.resolveTopicResultByEnter(topicItem1);
                    break;


            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each close button uses a fixed index into imageBeans. A closed bean stays in the list
        // with its delete flag set, so the other indices still match their slots.
        int id = v.getId();
        if (id == R.id.hm_submit) {
                //start to submit the content and images to server
                if (ratingNum <= 0) return;
                String contentString = null;
                if (mEtContent.getText() != null) {
                    contentString = mEtContent.getText().toString();
                }
                // Accepted text is 21 to 3999 characters long: 20 characters shows the too-short
                // message, and 4000 shows the limit message.
                if (contentString == null || "".equals(contentString) || contentString.length() <= 20 || contentString.length() >= 4000) {
                    if (contentString != null && contentString.length() <= 20) {
                        Toast.makeText(getApplicationContext(), getText(R.string.hm_content_less_than_10), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getText(R.string.hm_content_be_limited), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The progress wheel and the non-clickable button block a second submit until
                    // the callback runs, and the callback restores both whatever the result.
                    l_progressbar.setVisibility(View.VISIBLE);
                    hm_submit.setClickable(false);
                    List realTopicList = mEtContent.getRealTopicList();
                    // The rating is sent as a string. imageBeans is still null when no image was
                    // ever accepted, and empty video strings mean no video.
                    ReviewPublisher.publishReview(isMod, ratingNum + "", imageBeans, contentString, realTopicList, videoUrl, videoImage, app_url_id, new ReviewCallback() {
                        @Override
                        public void onResult(final int code) {
                            l_progressbar.setVisibility(View.GONE);
                            hm_submit.setClickable(true);
                            // Code 1 is success: it hides the keyboard and closes the screen. Code
                            // 3 is logged as already reviewed and also closes it; any other code
                            // keeps the screen open so the user can try again.
                            if (code == 1) {
                                FirebaseEventLogger.logSendReviewSuccess(fromWhere);
                                Toast.makeText(getApplicationContext(), getText(R.string.hm_review_success), Toast.LENGTH_SHORT).show();
                                // A failure while hiding the keyboard is swallowed so it cannot
                                // stop the screen from closing.
                                try {
                                    if (mEtContent != null) {
                                        InputMethodManager imm = (InputMethodManager) mEtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                                    }
                                } catch (Exception e) {

                                }
                                finishHaveAnimation();
                            } else if (code == 3) {
                                FirebaseEventLogger.logSendReviewFail("reviewed");
                                Toast.makeText(getApplicationContext(), getText(R.string.hm_reviewd), Toast.LENGTH_SHORT).show();
                                finishHaveAnimation();
                            } else {
                                FirebaseEventLogger.logSendReviewFail("iserror");
                                Toast.makeText(getApplicationContext(), getText(R.string.hm_overtime_review), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

        } else if (id == R.id.iv_black) {
                Util.closeSoftKeyboard(SendReviewActivity.this);
                finishHaveAnimation();
        } else if (id == R.id.iv_tppics || id == R.id.img_img) {
                //add image to the content
                if (NetworkUtil.hasPermission(HappyApplication.getAppContext()))
                    clickImage();
                else {
                    // Without the permission, the picker opens only from the granted callback.
                    NetworkUtil.requestPermission(SendReviewActivity.this, new NetworkUtil.LoginCallback() {
                        @Override
                        public void onGranted() {
                            clickImage();
                        }
                    });
                }

        } else if (id == R.id.close_one) {
                // Marks the bean deleted instead of removing it, drops the matching item from the
                // selection, and hides the slot.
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

        } else if (id == R.id.close_video) {
                // Clearing both fields detaches the video from the next submit.
                videoUrl = "";
                videoImage = "";
                ll_youtubeVideo.setVisibility(View.GONE);

        } else if (id == R.id.img_video) {
                Util.closeSoftKeyboard(SendReviewActivity.this);
                //enter video link
                VideoLinkDialog dialog = new VideoLinkDialog(SendReviewActivity.this, new VideoLinkDialog.VideoLinkCallback() {
                    @Override
                    public void onLinkEntered(final String videoLinkMsg) {
                        // Cleared before fetching, so a failed check leaves no earlier video
                        // attached; onFailure also hides the preview.
                        videoImage = "";
                        videoUrl = "";
                        l_progressbar.setVisibility(View.VISIBLE);
                        YoutubeTitleFetcher.fetchYoutubeInfo(videoLinkMsg, new YoutubeTitleFetcher.Callback2() {
                            @Override
                            public void onFailure() {
                                l_progressbar.setVisibility(View.GONE);
                                ll_youtubeVideo.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.cp_video_link), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(String result, String image) {
                                // Only a successful fetch stores the link and its image and shows
                                // the fetched title in the preview.
                                videoImage = image;
                                videoUrl = videoLinkMsg;
                                vodeoLink.setText(result);
                                l_progressbar.setVisibility(View.GONE);
                                ll_youtubeVideo.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
                // The dialog is shown only while the activity is alive. Clearing
                // FLAG_ALT_FOCUSABLE_IM lets its window interact with the soft keyboard so the
                // link can be typed.
                if (DeviceUtils.isActivityAlive(SendReviewActivity.this)) {
                    dialog.show();
                    if (dialog.getWindow() != null)
                    	dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
        } else if (id == R.id.img_link) {
                // The picked topic returns under REQUEST_TOPIC_CODE_CLICK.
                Intent intent = new Intent(SendReviewActivity.this, SearchTagActivity.class);
                startActivityForResult(intent, REQUEST_TOPIC_CODE_CLICK);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window starts with the keyboard hidden before the content is set; initView then asks
        // Util to show it for the editor.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.layout_sendreview);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initView registered through startWatch.
        stopWatch();
    }

    public void startWatch() {
        mRecevier = new SystemDialogReceiver();
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mRecevier, mFilter);
    }

    /**
     * The null check skips unregistering when the receiver was never created.
     */
    public void stopWatch() {
        if (mRecevier != null)
            unregisterReceiver(mRecevier);
    }

    // hides the keyboard when the home key closes the system dialogs
    class SystemDialogReceiver extends BroadcastReceiver {
        /**
         * Extra key and reason values read from the close-system-dialogs broadcast; only the
         * home-key reason leads to any action.
         */
        final String reasonKey = "reason";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKeyReason)) {
                        Util.closeSoftKeyboard(SendReviewActivity.this);
                    } else if (reason.equals(recentAppsReason)) {

                    }
                }
            }
        }
    }

    /**
     * onPause and onResume only call through to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
