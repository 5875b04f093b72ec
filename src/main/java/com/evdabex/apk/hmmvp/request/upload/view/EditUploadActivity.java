/*
 * Lets a user edit an earlier upload, passed in as a MyUploadMod intent extra: it fills text
 * fields with the stored APK, OBB, video and info or description values, shows up to six
 * screenshots and, for the exclusive variant, one banner, then submits changes through an
 * EditUploadPresenter. Server images are held as LocalMedia entries whose cut path is the string
 * "false", placed ahead of newly picked local images, and each display pass turns that combined
 * list into NineImageBean entries flagged old or new. On submit, the edited text is compared with
 * the snapshot captured in onCreate, screenshot and banner state is checked, and editUpload runs
 * only when something differs; otherwise a toast is shown. The presenter answers through
 * showHideProg and uploadStatus, which reveal per-field error labels or close the screen with a
 * result.
 */
package com.evdabex.apk.hmmvp.request.upload.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.util3.AppSettings;
import app.util3.FontUtils;
import app.util3.GlideEngine;
import app.util3.ImageLoader2;
import app.util3.NetworkUtil;

import com.arlib.floatingsearchview.util.Util;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.MyUploadMod;
import com.evdabex.apk.bean.community.NineImageBean;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import presenter.EditUploadPresenter;
import presenter.UploadPresenter;

public class EditUploadActivity extends EvdaBexBaseActivity implements View.OnClickListener, UploadView {
    private ImageView iv_tppics, icon, iv_one, iv_two, iv_three, iv_four, iv_five, iv_six,
            close_one, close_two, close_three, close_four, close_five, close_six, iv_tppics_banner, close_banner,
            iv_banner, ivBlack;
    private EditText etApkaddress, etObbaddress, etModinfo, description, addvideo;
    private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6;
    private RelativeLayout rl_banner;
    private TextView tv_des_banner;
    /**
     * Banner picks, with the server banner prepended by showBanner while oldBannerUrl is set; only
     * the first entry is displayed and turned into bannerBean.
     */
    private List<LocalMedia> bannerLocalmedia;
    private TextView packageName, tvTitle, title, deveplwe, tv_apk_error, tv_obb_error, tv_details_error, tv_screen_error, tv_youtube_error, tv_banner_error;
    private Button btSubmit;
    /**
     * After showImage runs, this holds the server screenshots (cut path "false") in front of the
     * local picks; close buttons remove entries from it by path.
     */
    private List<LocalMedia> selectImages;
    private List<LocalMedia> RealselectImages;
    private MyUploadMod myUploadMod;
    /**
     * Rebuilt by every showImage call with index i matching slot i+1 (rl1..rl6), which is why the
     * close handlers index into it directly; it is also handed to editUpload on submit.
     */
    private List<NineImageBean> imageBeans;
    private List<String> oldScreenShotes;
    /**
     * Null after the banner is closed, which getBannerChanged reports as a change.
     */
    private NineImageBean bannerBean;
    /**
     * Read once from the model in onCreate; it selects which text field is compared and shown
     * (description or mod info), whether the banner row appears, and which editUpload form is
     * sent.
     */
    private boolean ISExclusize;
    private LinearLayout ll_banner, ll_haveicon;
    private ProgressWheel progress_wheel;
    private String oldBannerUrl;
    //上次储存的数据
    private String oldApkUrl = "", oldObbUrl = "", videoInfo = "", oldmodInfo = "", olddesCription = "";
    //判断数据是否修改了
    private boolean deleteOldScreenShotes = false, addnewScreenShotes = false;
    private UploadPresenter editP;
    private Typeface typeface;
    private TextView titleupload, uploadscreenshots;
    private FrameLayout fl_whatisz;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_upload);
        // Without this extra nothing below runs, so no views are bound or listeners set for this
        // screen.
        myUploadMod = (MyUploadMod) getIntent().getSerializableExtra("editupload");
        if (myUploadMod != null) {
            ISExclusize = myUploadMod.isISexculsizeApp();
            // The old values must be captured before initView, because showImage and showBanner
            // inside it read oldScreenShotes and oldBannerUrl to build the initial lists.
            getOldeTextViewInfo(myUploadMod);
            initView();
        }
    }

    /**
     * Snapshots the stored values that getTextviewChange later compares against; only one of
     * description and mod info is captured, so the other stays "" for the whole session.
     */
    private void getOldeTextViewInfo(MyUploadMod myUploadMod) {
        oldApkUrl = myUploadMod.getApk_file_url();
        oldObbUrl = myUploadMod.getObb_file_url();
        videoInfo = myUploadMod.getVideoUrl();//youtube
        if (ISExclusize) {
            olddesCription = myUploadMod.getDescription();
        } else {
            oldmodInfo = myUploadMod.getMod_info();
        }
        getOldImangeInfo(myUploadMod);
    }

    /**
     * The screenshot list is held by reference and seleteMidla removes from it as the user closes
     * server screenshots.
     */
    private void getOldImangeInfo(MyUploadMod myUploadMod) {
        oldScreenShotes = myUploadMod.getScreenShotUrl();
        if (ISExclusize) {
            oldBannerUrl = myUploadMod.getBannerUrl();
        }
    }

    /**
     * Binds views and fills them from myUploadMod. initImageData and initBanner must run before
     * showImage and showBanner, since those toggle the slot and banner views they bind, and the
     * typeface must be loaded before initBanner applies it.
     */
    private void initView() {
        typeface = FontUtils.loadRobotoTypeface();
        editP = new EditUploadPresenter(this);
        packageName = findViewById(R.id.package_name);
        ll_haveicon = findViewById(R.id.ll_haveicon);
        fl_whatisz = findViewById(R.id.fl_whatisz);
        fl_whatisz.setOnClickListener(this);
        titleupload = findViewById(R.id.titleupload);
        titleupload.setTypeface(typeface, Typeface.BOLD);
        uploadscreenshots = findViewById(R.id.uploadscreenshots);
        uploadscreenshots.setTypeface(typeface);
        ivBlack = findViewById(R.id.iv_Black);
        ivBlack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        deveplwe = findViewById(R.id.deveplwe);
        etApkaddress = findViewById(R.id.et_apkaddress);
        etObbaddress = findViewById(R.id.et_obbaddress);
        etModinfo = findViewById(R.id.et_modinfo);
        description = findViewById(R.id.description);
        addvideo = findViewById(R.id.addvideo);
        tv_screen_error = findViewById(R.id.tv_screen_error);

        tv_screen_error.setVisibility(View.GONE);
        tv_banner_error = findViewById(R.id.tv_banner_error);
        tv_banner_error.setVisibility(View.GONE);
        btSubmit = findViewById(R.id.btSubmit);
        btSubmit.setOnClickListener(this);

        tvTitle.setText(getString(2131689477));
        progress_wheel = findViewById(R.id.progress_wheel);
        tv_details_error = findViewById(R.id.tv_details_error);
        tv_details_error.setVisibility(View.GONE);
        tv_apk_error = findViewById(R.id.tv_apk_error);
        tv_obb_error = findViewById(R.id.tv_obb_error);
        tv_apk_error.setVisibility(View.GONE);
        tv_obb_error.setVisibility(View.GONE);
        tv_youtube_error = findViewById(R.id.tv_youtube_error);
        tv_youtube_error.setVisibility(View.GONE);
        initImageData();
        initBanner();
        showImage();
        showBanner();
        // The exclusive variant hides the package, icon row and mod info field and keeps
        // description; otherwise description is hidden and either the icon row (when an icon URL
        // exists) or the raw package id is shown.
        if (ISExclusize) {
            packageName.setVisibility(View.GONE);
            ll_haveicon.setVisibility(View.GONE);
            etModinfo.setVisibility(View.GONE);
        } else {
            if (myUploadMod.getIcon() != null && !"".equals(myUploadMod.getIcon())) {
                ImageLoader2.loadImage(this, myUploadMod.getIcon(), icon);
                title.setText(myUploadMod.getTitle());
                deveplwe.setText(myUploadMod.getDeveloper());
                ll_haveicon.setVisibility(View.VISIBLE);
                packageName.setVisibility(View.GONE);
            } else {
                packageName.setText(myUploadMod.getOrigin_app_url_id());
                ll_haveicon.setVisibility(View.GONE);
                packageName.setVisibility(View.VISIBLE);
            }
            description.setVisibility(View.GONE);
        }
        etApkaddress.setText(myUploadMod.getApk_file_url());
        // An empty or null OBB URL leaves the field as laid out instead of writing it.
        if (myUploadMod.getObb_file_url() != null && !"".equals(myUploadMod.getObb_file_url())) {
            etObbaddress.setText(myUploadMod.getObb_file_url());
        }
        if (ISExclusize) {
            description.setText(myUploadMod.getDescription());
        } else {
            etModinfo.setText(myUploadMod.getMod_info());
        }
        addvideo.setText(myUploadMod.getVideoUrl());
    }


    private void initImageData() {
        rl1 = this.findViewById(R.id.shape_img_wrapper1);
        rl2 = this.findViewById(R.id.shape_img_wrapper2);
        rl3 = this.findViewById(R.id.shape_img_wrapper3);
        rl4 = this.findViewById(R.id.shape_img_wrapper4);
        rl5 = this.findViewById(R.id.shape_img_wrapper5);
        rl6 = this.findViewById(R.id.shape_img_wrapper6);
        iv_one = this.findViewById(R.id.iv_one);
        iv_two = this.findViewById(R.id.iv_two);
        iv_three = this.findViewById(R.id.iv_three);
        iv_four = this.findViewById(R.id.iv_four);
        iv_five = this.findViewById(R.id.iv_five);
        iv_six = this.findViewById(R.id.iv_six);
        close_one = this.findViewById(R.id.close_one);
        close_two = this.findViewById(R.id.close_two);
        close_three = this.findViewById(R.id.close_three);
        close_four = this.findViewById(R.id.close_four);
        close_five = this.findViewById(R.id.close_five);
        close_six = this.findViewById(R.id.close_six);
        iv_tppics = this.findViewById(R.id.iv_tppics);
        iv_tppics.setOnClickListener(this);
        close_one.setOnClickListener(this);
        close_two.setOnClickListener(this);
        close_three.setOnClickListener(this);
        close_four.setOnClickListener(this);
        close_five.setOnClickListener(this);
        close_six.setOnClickListener(this);
        // Starts with every slot hidden and the add button shown; showImage reveals slots
        // afterwards.
        hideAllImage();
    }

    private void hideAllImage() {
        rl1.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl3.setVisibility(View.GONE);
        rl4.setVisibility(View.GONE);
        rl5.setVisibility(View.GONE);
        rl6.setVisibility(View.GONE);
        iv_tppics.setVisibility(View.VISIBLE);
    }

    private void initBanner() {
        ll_banner = findViewById(R.id.ll_banner);
        tv_des_banner = findViewById(R.id.tv_des_banner);
        rl_banner = findViewById(R.id.rl_banner);
        iv_banner = findViewById(R.id.iv_banner);
        close_banner = findViewById(R.id.close_banner);
        iv_tppics_banner = findViewById(R.id.iv_tppics_banner);
        tv_des_banner.setTypeface(typeface);
        // Banner listeners are attached only for the exclusive variant, so on other uploads the
        // banner buttons stay inert as well as hidden.
        if (ISExclusize) {
            ll_banner.setVisibility(View.VISIBLE);
            rl_banner.setVisibility(View.GONE);
            iv_tppics_banner.setOnClickListener(this);
            close_banner.setOnClickListener(this);
        } else {
            ll_banner.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_whatisz) {
                // Any failure to start a viewer for the help page is swallowed, so the tap simply
                // does nothing.
                try {
                    Intent viewIntent = new Intent();
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(AppSettings.getOfficialWebsite() + "/faq/example-tutorial-upload-to-zippyshare.html");
                    viewIntent.setData(content_url);
                    startActivity(viewIntent);
                } catch (Exception e) {

                }

        } else if (id == R.id.iv_Black) {
                finishHaveAnimation();
        } else if (id == R.id.btSubmit) {
                // All error labels are cleared first so that only errors reported for this attempt
                // are visible.
                tv_apk_error.setVisibility(View.GONE);
                tv_obb_error.setVisibility(View.GONE);
                tv_details_error.setVisibility(View.GONE);
                tv_screen_error.setVisibility(View.GONE);
                tv_banner_error.setVisibility(View.GONE);
                String apkaddress = etApkaddress.getText().toString();
                String obbaddress = etObbaddress.getText().toString();
                String addVideo = addvideo.getText().toString();
                String info = etModinfo.getText().toString();
                String des = description.getText().toString();

                // The model is overwritten with all five fields in both variants before the change
                // check; the comparison itself uses the old snapshot fields, not the model.
                myUploadMod.setApk_file_url(apkaddress);
                myUploadMod.setObb_file_url(obbaddress);
                myUploadMod.setVideoUrl(addVideo);
                myUploadMod.setMod_info(info);
                myUploadMod.setDescription(des);

                boolean textIsChanged = getTextviewChange(apkaddress, obbaddress, addVideo, info, des);

                // Exclusive uploads send an empty id, mode 1 and the banner flag; other uploads
                // send the original app id, mode 0 and never a banner change.
                if (ISExclusize) {
                    boolean screenChanged = getScreenChanged();
                    boolean bannerChanged = getBannerChanged();
                    if (textIsChanged || screenChanged || bannerChanged) {
                        editP.editUpload("", screenChanged, bannerChanged, 1, myUploadMod, imageBeans, bannerBean);
                    } else {
                        Toast.makeText(HappyApplication.getAppContext(), getText(2131689890), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    boolean changed = getScreenChanged();
                    if (textIsChanged || changed) {
                        editP.editUpload(myUploadMod.getOrigin_app_url_id(), changed, false, 0, myUploadMod, imageBeans, bannerBean);
                    } else {
                        Toast.makeText(HappyApplication.getAppContext(), getText(2131689890), Toast.LENGTH_SHORT).show();
                    }
                }

        } else if (id == R.id.iv_tppics) {
                // The picker opens at once when the permission is held; otherwise it opens from
                // the grant callback, and nothing happens if the grant never arrives.
                if (NetworkUtil.hasPermission(HappyApplication.getAppContext())) {
                    clickImage();
                } else {
                    NetworkUtil.requestPermission(EditUploadActivity.this, new NetworkUtil.LoginCallback() {
                        @Override
                        public void onGranted() {
                            clickImage();
                        }
                    });
                }

        } else if (id == R.id.iv_tppics_banner) {
                if (NetworkUtil.hasPermission(HappyApplication.getAppContext())) {
                    clickBannerSelectImage();
                } else {
                    NetworkUtil.requestPermission(EditUploadActivity.this, new NetworkUtil.LoginCallback() {
                        @Override
                        public void onGranted() {
                            clickBannerSelectImage();
                        }
                    });
                }

        } else if (id == R.id.close_banner) {
                // Clearing oldBannerUrl stops showBanner from prepending the server banner again,
                // and a null bannerBean makes getBannerChanged return true on submit.
                oldBannerUrl = null;
                bannerLocalmedia.clear();
                rl_banner.setVisibility(View.GONE);
                iv_tppics_banner.setVisibility(View.VISIBLE);
                bannerBean = null;

        } else if (id == R.id.close_one) {
                // The entry is flagged deleted rather than removed so the later close buttons
                // still index the right image; the list is only rebuilt on the next showImage
                // call.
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

        }
    }

    //clickBannerselectImage
    private void clickBannerSelectImage() {
        // Calls forResult(888), which onActivityResult handles as a banner pick of at most one
        // image.
        Util.closeSoftKeyboard(EditUploadActivity.this);
        // A first entry with cut path "false" is the server banner, so the picker gets an empty
        // preselection instead of a list containing a remote URL; otherwise the current local pick
        // is preselected.
        if (bannerLocalmedia != null && bannerLocalmedia.size() > 0 && "false".equals(bannerLocalmedia.get(0).getCutPath())) {
            List<LocalMedia> bannerLocalmediaTemp = new ArrayList<>();
            PictureSelector.create(EditUploadActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(new GlideEngine())
                    .maxSelectNum(1)
                    .minSelectNum(0)
                    .imageSpanCount(3)
                    .selectionMedia(bannerLocalmediaTemp)
                    .isSingleDirectReturn(false)
                    .isCamera(false)
                    .imageFormat(".PNG")
                    .isZoomAnim(true)
                        .forResult(888);
        } else {
            PictureSelector.create(EditUploadActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(new GlideEngine())
                    .maxSelectNum(1)
                    .minSelectNum(0)
                    .imageSpanCount(3)
                    .selectionMedia(bannerLocalmedia)
                    .isSingleDirectReturn(false)
                    .isCamera(false)
                    .imageFormat(".PNG")
                    .isZoomAnim(true)
                        .forResult(888);
        }
    }

    //选择图片
    private void clickImage() {
        // Opens the picker with only the local picks preselected and a limit that leaves room for
        // the server screenshots still kept; the result arrives as request code 188.
        Util.closeSoftKeyboard(EditUploadActivity.this);
        if (RealselectImages == null) {
            RealselectImages = new ArrayList<>();
        } else {
            RealselectImages.clear();
        }
        // The limit is lowered only when selectImages already has entries. Example: with 2 server
        // screenshots kept, maxSlete is 6 - 2 = 4.
        int maxSlete = 6;
        if (selectImages != null && selectImages.size() > 0) {
            for (int i = 0; i < selectImages.size(); i++) {
                LocalMedia img = selectImages.get(i);
                // Skips server screenshots, which are marked with cut path "false", so only local
                // files are passed back to the picker.
                if (!"false".equals(img.getCutPath())) {
                    RealselectImages.add(img);
                }
            }
            if (oldScreenShotes != null) {
                maxSlete = 6 - oldScreenShotes.size();
            }

        }

        PictureSelector.create(EditUploadActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .maxSelectNum(maxSlete)
                .minSelectNum(0)
                .imageSpanCount(3)
                .selectionMedia(RealselectImages)
                .isSingleDirectReturn(false)
                .isCamera(false)
                .imageFormat(".PNG")
                .isZoomAnim(true)
                .forResult(188);
    }

    @Override
    public void showHideProg(boolean show) {
        // Submit is made unclickable while the wheel spins, so a request in flight cannot be sent
        // twice from the button.
        if (show) {
            btSubmit.setClickable(false);
            progress_wheel.setVisibility(View.VISIBLE);
        } else {
            btSubmit.setClickable(true);
            progress_wheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void uploadStatus(int status) {
        // Each numeric status from the presenter reveals one error label; 121 returns result code
        // 123 and closes the screen, and 120 shows a toast. Any other value is ignored.
        switch (status) {
            case 117:
                tv_apk_error.setVisibility(View.VISIBLE);
                break;
            case 118:
                tv_obb_error.setVisibility(View.VISIBLE);
                break;
            case 119:
                tv_details_error.setVisibility(View.VISIBLE);
                // For exclusive uploads the text of the details error label has every "100"
                // replaced with "200" before it is shown; any exception is ignored and the label
                // keeps its text.
                if (ISExclusize) {
                    try {
                        String textv = tv_details_error.getText().toString();
                        tv_details_error.setText(textv.replace("100", "200"));
                    } catch (Exception e) {

                    }

                }
                break;
            case 122:
                tv_screen_error.setVisibility(View.VISIBLE);
                break;
            case 123:
                tv_banner_error.setVisibility(View.VISIBLE);
                break;
            case 124:
                tv_youtube_error.setVisibility(View.VISIBLE);
                break;
            case 121:
                setResult(123, new Intent());
                finishHaveAnimation();
                break;
            case 120:
                Toast.makeText(HappyApplication.getAppContext(), getText(2131689639), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and drops the reference, so later calls from it are not routed to
        // this finished screen.
        if (editP != null) {
            editP.detachView();
            editP = null;
            System.gc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // An accepted picker result, which holds only new picks, replaces selectImages; a
            // rejected one keeps the previous selection. showImage then adds the server
            // screenshots back in front of them.
            case 188:
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> previousImages = selectImages;
                    List<LocalMedia> selectImages1 = PictureSelector.obtainMultipleResult(data);
                    selectImages = selectImages1;
                    if (selectImages != null && selectImages.size() > 0) {
                        // Every picked file must pass the size check, otherwise the whole pick is
                        // discarded.
                        boolean canUpLoad = getFileSizeCanUpload(selectImages);
                        if (canUpLoad) {
                            showImage();
                        } else {
                            selectImages = previousImages;
                            Toast.makeText(EditUploadActivity.this, getText(2131689535), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case 888:
                if (resultCode == RESULT_OK) {
                    // An accepted pick replaces the whole banner list; a rejected one keeps the
                    // previous list. showBanner then prepends oldBannerUrl if it is still set.
                    List<LocalMedia> previousBanner = bannerLocalmedia;
                    bannerLocalmedia = PictureSelector.obtainMultipleResult(data);
                    if (bannerLocalmedia != null && bannerLocalmedia.size() > 0) {
                        boolean canUpLoad = getFileSizeCanUpload(bannerLocalmedia);
                        if (canUpLoad) {
                            showBanner();
                        } else {
                            bannerLocalmedia = previousBanner;
                            Toast.makeText(EditUploadActivity.this, getText(2131689535), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Converts each size from bytes to whole megabytes by integer division and rejects the list on
     * the first file of 10 or more. Example: 10485760 bytes gives 10 and fails; 10485759 bytes
     * gives 9 and passes. An empty list returns true.
     */
    private boolean getFileSizeCanUpload(List<LocalMedia> list) {
        Long MB10 = 10L;
        for (int i = 0; i < list.size(); i++) {
            LocalMedia media = list.get(i);
            long size = Long.valueOf(media.getSize()) / 1024 / 1024;
            if (size >= MB10) {//MB
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the banner display from bannerLocalmedia: the server banner is placed first while
     * oldBannerUrl is non-empty, the add button is hidden when exactly one image is present, and
     * the first entry becomes bannerBean, flagged old when its path equals oldBannerUrl.
     */
    private void showBanner() {
        rl_banner.setVisibility(View.GONE);
        iv_tppics_banner.setVisibility(View.VISIBLE);
        if (bannerLocalmedia == null) {
            bannerLocalmedia = new ArrayList<>();
        }
        if (oldBannerUrl != null && !"".equals(oldBannerUrl)) {
            LocalMedia oldImage = new LocalMedia();
            oldImage.setCutPath("false");
            oldImage.setPath(oldBannerUrl);
            bannerLocalmedia.add(0, oldImage);
        }

        // Example: a server banner and no local pick gives size 1, so the add button is hidden and
        // the old banner is shown.
        if (bannerLocalmedia.size() == 1) {
            iv_tppics_banner.setVisibility(View.GONE);
        } else {
            iv_tppics_banner.setVisibility(View.VISIBLE);
        }
        if (bannerLocalmedia.size() > 0) {
            String imagepath = bannerLocalmedia.get(0).getPath();
            bannerBean = new NineImageBean();
            bannerBean.setPath(imagepath);
            if (imagepath.equals(oldBannerUrl)) {
                bannerBean.setOldPic(true);
            }

            ImageLoader2.loadImage(this, imagepath, iv_banner);
            rl_banner.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Prepends the server screenshots to selectImages, hides every slot and then shows one slot
     * per image, building imageBeans in the same order with the first oldImageCount entries
     * flagged old.
     */
    private void showImage() {
        if (selectImages == null) {
            selectImages = new ArrayList<>();
        }
        hideAllImage();
        //添加原始照片
        int oldImageCount = 0;
        if (oldScreenShotes != null && oldScreenShotes.size() > 0) {
            oldImageCount = oldScreenShotes.size();
            for (int i = 0; i < oldScreenShotes.size(); i++) {
                LocalMedia oldImage = new LocalMedia();
                oldImage.setCutPath("false");
                oldImage.setPath(oldScreenShotes.get(i));
                // Each insert goes to index 0, so the server order is reversed. Example: server
                // ["a","b"] and local [x] give [b, a, x], and indexes 0 and 1 are flagged old.
                selectImages.add(0, oldImage);
            }
        }

        int imagecount = selectImages.size();
        // The add button is hidden only when exactly six images are shown; slots past the sixth
        // are never drawn.
        if (imagecount != 6) {
            iv_tppics.setVisibility(View.VISIBLE);
        } else {
            iv_tppics.setVisibility(View.GONE);
        }

        imageBeans = new ArrayList<>();

        for (int i = 0; i < imagecount; i++) {
            String imagepath = selectImages.get(i).getPath();
            NineImageBean nineImageBean = new NineImageBean();
            nineImageBean.setPath(imagepath);
            if (oldImageCount > i) {//标记为原来的图片
                nineImageBean.setOldPic(true);
            }
            imageBeans.add(nineImageBean);
            if (i == 0) {
                ImageLoader2.loadImage(this, imagepath, iv_one);
                rl1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                ImageLoader2.loadImage(this, imagepath, iv_two);
                rl2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                ImageLoader2.loadImage(this, imagepath, iv_three);
                rl3.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                ImageLoader2.loadImage(this, imagepath, iv_four);
                rl4.setVisibility(View.VISIBLE);
            } else if (i == 4) {
                ImageLoader2.loadImage(this, imagepath, iv_five);
                rl5.setVisibility(View.VISIBLE);
            } else if (i == 5) {
                ImageLoader2.loadImage(this, imagepath, iv_six);
                rl6.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Reports a change when any current bean is not a server image or when a server screenshot has
     * been closed. Both flags are fields, and once set they stay true for the rest of the screen's
     * life.
     */
    private boolean getScreenChanged() {
        //判断截图是否改变
        boolean changed = false;
        if (imageBeans != null && imageBeans.size() > 0) {
            for (int i = 0; i < imageBeans.size(); i++) {
                NineImageBean reImage = imageBeans.get(i);
                if (!reImage.isOldPic()) {
                    addnewScreenShotes = true;
                }
            }
        }
        if (deleteOldScreenShotes || addnewScreenShotes) {
            changed = true;
        }
        return changed;
    }

    /**
     * Removes the first entry whose path matches from selectImages and, if it is a server URL,
     * from oldScreenShotes as well, recording that a server screenshot was deleted. The add button
     * is shown again because a slot is now free. Nothing happens when selectImages is null.
     */
    private void seleteMidla(String imgpath) {
        //删除原来的图片和list值
        if (selectImages != null) {
            for (int i = 0; i < selectImages.size(); i++) {
                String path = selectImages.get(i).getPath();
                if (path.equals(imgpath)) {
                    selectImages.remove(selectImages.get(i));
                    break;
                }
            }

            if (oldScreenShotes != null) {
                for (int i = 0; i < oldScreenShotes.size(); i++) {
                    String path = oldScreenShotes.get(i);
                    if (path.equals(imgpath)) {
                        oldScreenShotes.remove(i);
                        deleteOldScreenShotes = true;
                        break;
                    }
                }
            }
            if (View.GONE == iv_tppics.getVisibility()) {
                iv_tppics.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true if any of the five inputs differs from its snapshot. For a non-exclusive upload
     * olddesCription stays "", so the hidden description counts only if its text is non-empty;
     * oldmodInfo behaves the same way for exclusive uploads.
     */
    private boolean getTextviewChange(String apkaddress, String obbaddress, String addVideo, String info, String des) {
        //判断输入是否修改
        boolean changed = false;
        if (!apkaddress.equals(oldApkUrl)) {
            changed = true;
        }
        if (!obbaddress.equals(oldObbUrl)) {
            changed = true;
        }
        if (!addVideo.equals(videoInfo)) {
            changed = true;
        }
        if (!info.equals(oldmodInfo)) {
            changed = true;
        }
        if (!des.equals(olddesCription)) {
            changed = true;
        }

        return changed;
    }

    /**
     * A null bannerBean always counts as a change. Otherwise the displayed banner's path is
     * compared with oldBannerUrl. Example: old "u" shown unchanged gives false; after a new pick
     * with the old banner closed, the path differs and it gives true.
     */
    private boolean getBannerChanged() {
        boolean changed = false;
        //首先判断以前是否有
        if (bannerBean == null) return true;

        if (!bannerBean.getPath().equals(oldBannerUrl)) {
            changed = true;
        }
        return changed;
    }
}
