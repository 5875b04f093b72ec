/*
 * Collects download links, text, up to six screenshots and, in exclusive mode, one banner image
 * for an upload form, then hands them to a presenter and reacts to the status codes it reports
 * back. onCreate reads the intent extras into hm and ISExclusize before initView binds the views,
 * because several visibility choices depend on both. Gallery picks come back through
 * onActivityResult under request codes 188 and 888, are size-checked, and are then drawn into
 * fixed slots while being mirrored into imageBeans and bannerBean, which the submit click sends.
 * Close buttons mark screenshot beans as deleted rather than removing them, so each bean's index
 * keeps matching its slot.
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

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.community.NineImageBean;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import presenter.UploadPresenter2;
import presenter.UploadPresenterImpl;

/**
 * Acts both as the click listener for every clickable view it binds and as the view the presenter
 * calls back through showHideProg and uploadStatus.
 */
public class AddUploadActivity extends EvdaBexBaseActivity implements View.OnClickListener, UploadView {
    /**
     * Created in initView with this activity as its view, and detached and cleared in onDestroy.
     */
    private UploadPresenter2 iaddUploadP;
    /**
     * The app entry the upload refers to, taken from the intent; when set outside exclusive mode,
     * submit sends its package name.
     */
    private EvdaBex hm;

    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    private ImageView iv_four;
    private ImageView iv_five;
    private ImageView iv_six;

    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private RelativeLayout rl5;
    private RelativeLayout rl6;

    private ImageView close_one;
    private ImageView close_two;
    private ImageView close_three;
    private ImageView close_four;
    private ImageView close_five;
    private ImageView close_six;

    private TextView tvTitle;
    private ImageView icon;
    private TextView title;
    private TextView deveplwe;
    private EditText etApkaddress;
    private EditText etObbaddress;
    private EditText etModinfo;
    private EditText description;
    private EditText addvideo;
    private TextView packageName;
    private Button btSubmit;
    private ImageView ivBlack;
    private ProgressWheel progress_wheel;

    private ImageView iv_tppics;
    private ImageView iv_tppics_banner;

    private LinearLayout ll_haveicon;

    private FrameLayout fl_whatisz;

    private TextView titleupload;
    private TextView uploadscreenshots;

    private Typeface typeface;
    /**
     * Set from the "excusize" intent extra; it switches submit to type 1 with a banner and decides
     * which form rows are shown.
     */
    private boolean ISExclusize = false;

    private LinearLayout ll_banner;
    private ImageView iv_banner;
    private ImageView close_banner;
    private TextView tv_des_banner;
    private RelativeLayout rl_banner;

    private TextView tv_apk_error;
    private TextView tv_obb_error;
    private TextView tv_details_error;
    private TextView tv_screen_error;
    private TextView tv_banner_error;
    private TextView tv_youtube_error;

    /**
     * Stays null until a banner passes the size check, and is reset to null by the banner close
     * button, so submit may send null.
     */
    private NineImageBean bannerBean;
    /**
     * Rebuilt by showImage on every accepted pick; index i belongs to slot i+1, and entries are
     * flagged with setHasDelete rather than removed.
     */
    private List<NineImageBean> imageBeans;

    /**
     * The current selectImages is passed as the preselection, so the picker reopens with earlier
     * picks ticked. The maximum of 6 equals the number of thumbnail slots that showImage can fill.
     */
    private void clickImage() {
        com.arlib.floatingsearchview.util.Util.closeSoftKeyboard(this);
        PictureSelector.create(AddUploadActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .maxSelectNum(6)
                .minSelectNum(0)
                .imageSpanCount(3)
                .selectionMedia(selectImages)
                .isSingleDirectReturn(false)
                .isCamera(false)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .forResult(188);
    }

    /**
     * Same picker setup as clickImage, but limited to one image and returned under request code
     * 888 so onActivityResult routes it to the banner.
     */
    private void clickBannerSelectImage() {
        com.arlib.floatingsearchview.util.Util.closeSoftKeyboard(this);
        PictureSelector.create(AddUploadActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(3)
                .selectionMedia(bannerLocalmedia)
                .isSingleDirectReturn(false)
                .isCamera(false)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .forResult(888);
    }

    /**
     * Returns true for an empty list and false as soon as any file reaches 10 MB in whole
     * megabytes.
     */
    private boolean getFileSizeCanUpload(List<LocalMedia> selectImages) {
        for (int i = 0; i < selectImages.size(); i++) {
            Long size = selectImages.get(i).getSize();
            //MB
            long l = (size / 1024) / 1024;
            // Integer division rounds down, so 10,485,759 bytes gives 9 and passes, while
            // 10,485,760 bytes gives 10 and is rejected.
            if (10 <= l) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resets all six thumbnail slots and shows the add button again, so showImage can redraw the
     * slots from a fresh list.
     */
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
        ll_banner = (LinearLayout) findViewById(R.id.ll_banner);
        tv_des_banner = (TextView) findViewById(R.id.tv_des_banner);
        rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        close_banner = (ImageView) findViewById(R.id.close_banner);
        iv_tppics_banner = (ImageView) findViewById(R.id.iv_tppics_banner);
        tv_des_banner.setTypeface(typeface);
        // The banner section appears only in exclusive mode, and even then its image row stays
        // hidden until showBanner fills it.
        if (ISExclusize) {
            ll_banner.setVisibility(View.VISIBLE);
            rl_banner.setVisibility(View.GONE);
            iv_tppics_banner.setOnClickListener(this);
            close_banner.setOnClickListener(this);
        } else {
            ll_banner.setVisibility(View.GONE);
        }
    }

    private void initImageData() {
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        rl6 = (RelativeLayout) findViewById(R.id.rl6);

        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        iv_four = (ImageView) findViewById(R.id.iv_four);
        iv_five = (ImageView) findViewById(R.id.iv_five);
        iv_six = (ImageView) findViewById(R.id.iv_six);
        close_one = (ImageView) findViewById(R.id.close_one);
        close_two = (ImageView) findViewById(R.id.close_two);
        close_three = (ImageView) findViewById(R.id.close_three);
        close_four = (ImageView) findViewById(R.id.close_four);
        close_five = (ImageView) findViewById(R.id.close_five);
        close_six = (ImageView) findViewById(R.id.close_six);
        iv_tppics = (ImageView) findViewById(R.id.iv_tppics);
        iv_tppics.setOnClickListener(this);
        close_one.setOnClickListener(this);
        close_two.setOnClickListener(this);
        close_three.setOnClickListener(this);
        close_four.setOnClickListener(this);
        close_five.setOnClickListener(this);
        close_six.setOnClickListener(this);
        // The slots start hidden because no images are picked when the form first opens.
        hideAllImage();

    }

    private void initView() {
        // The typeface is loaded first because initBanner, which runs at the end of this method,
        // also uses it.
        typeface = FontUtils.loadRobotoTypeface();
        iaddUploadP = new UploadPresenterImpl(this);
        packageName = (TextView) findViewById(R.id.packagename);
        ll_haveicon = (LinearLayout) findViewById(R.id.ll_haveicon);

        fl_whatisz = (FrameLayout) findViewById(R.id.fl_whatisz);
        fl_whatisz.setOnClickListener(this);

        titleupload = (TextView) findViewById(R.id.titleupload);
        titleupload.setTypeface(typeface, Typeface.BOLD);
        uploadscreenshots = (TextView) findViewById(R.id.uploadscreenshots);
        uploadscreenshots.setTypeface(typeface);
        ivBlack = (ImageView) findViewById(R.id.iv_black);
        ivBlack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        deveplwe = (TextView) findViewById(R.id.deveplwe);
        etApkaddress = (EditText) findViewById(R.id.et_apkaddress);
        etObbaddress = (EditText) findViewById(R.id.et_obbaddress);
        etModinfo = (EditText) findViewById(R.id.et_modinfo);
        description = (EditText) findViewById(R.id.description);
        addvideo = (EditText) findViewById(R.id.addvideo);
        tv_screen_error = (TextView) findViewById(R.id.tv_screen_error);
        tv_screen_error.setVisibility(View.GONE);
        tv_banner_error = (TextView) findViewById(R.id.tv_banner_error);
        tv_banner_error.setVisibility(View.GONE);
        btSubmit = (Button) findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(this);
        tvTitle.setText(getString(R.string.upload_mifo));
        // With an entry that has an app name, the icon row is shown. With only a package name, as
        // in the onCreate id case, the package row is shown instead. The description field is
        // hidden in both cases.
        if (hm != null) {
            if (hm.getAppname() != null) {
                ImageLoader2.loadImage(this, hm.getIcon(), icon);
                title.setText(hm.getAppname());
                deveplwe.setText(hm.getDevelper());
                ll_haveicon.setVisibility(View.VISIBLE);
                packageName.setVisibility(View.GONE);
            } else {
                packageName.setText(hm.getPackagename());
                ll_haveicon.setVisibility(View.GONE);
                packageName.setVisibility(View.VISIBLE);
            }
            description.setVisibility(View.GONE);
        } else {
            // With no entry in exclusive mode there is no app to show, and the mod info field is
            // hidden because the exclusive submit sends the description text in its place.
            if (ISExclusize) {
                packageName.setVisibility(View.GONE);
                ll_haveicon.setVisibility(View.GONE);
                etModinfo.setVisibility(View.GONE);
            }
        }
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        tv_details_error = (TextView) findViewById(R.id.tv_details_error);
        tv_details_error.setVisibility(View.GONE);
        tv_apk_error = (TextView) findViewById(R.id.tv_apk_error);
        tv_obb_error = (TextView) findViewById(R.id.tv_obb_error);
        tv_apk_error.setVisibility(View.GONE);
        tv_obb_error.setVisibility(View.GONE);
        tv_youtube_error = (TextView) findViewById(R.id.tv_youtube_error);
        tv_youtube_error.setVisibility(View.GONE);

        initImageData();
        initBanner();
    }

    /**
     * Removes the first picked media whose path matches, so the next picker launch no longer
     * preselects it. It then brings back the add button, since a slot is now free.
     */
    private void seleteMidla(String path) {
        if (selectImages != null) {
            for (int i = 0; i < selectImages.size(); i++) {
                if (selectImages.get(i).getPath().equals(path)) {
                    selectImages.remove(selectImages.get(i));
                    break;
                }
            }
            int visibility = iv_tppics.getVisibility();
            if (View.GONE == visibility) {
                iv_tppics.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callers pass a non-empty list, so reading index 0 is covered. The add button is hidden when
     * exactly one banner is held, which is the picker's limit.
     */
    private void showBanner(List<LocalMedia> bannerLocalmedia) {
        rl_banner.setVisibility(View.GONE);
        iv_tppics_banner.setVisibility(View.VISIBLE);
        if (bannerLocalmedia.size() == 1) {
            iv_tppics_banner.setVisibility(View.GONE);
        } else {
            iv_tppics_banner.setVisibility(View.VISIBLE);
        }
        String path = bannerLocalmedia.get(0).getPath();
        bannerBean = new NineImageBean();
        bannerBean.setPath(path);
        ImageLoader2.loadImage(this, path, iv_banner);
        rl_banner.setVisibility(View.VISIBLE);
    }

    private void showImage(List<LocalMedia> selectImages) {
        hideAllImage();
        int size = selectImages.size();
        // Six picks fill every slot, so the add button is hidden; any smaller count leaves it
        // available.
        if (size == 6){
            iv_tppics.setVisibility(View.GONE);
        }else{
            iv_tppics.setVisibility(View.VISIBLE);
        }
        // A new list replaces the old one, which clears any deleted flags left from earlier picks.
        // It is also why the close handlers can index it by slot.
        imageBeans = new ArrayList<NineImageBean>();
        for (int i = 0; i < size; i++) {
            String path = selectImages.get(i).getPath();
            NineImageBean nineImageBean = new NineImageBean();
            nineImageBean.setPath(path);
            imageBeans.add(nineImageBean);
            // The index chooses the slot. For example, a three-image pick fills rl1 to rl3 and
            // leaves rl4 to rl6 hidden from the hideAllImage call above.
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
            }
        }
    }

    private List<LocalMedia> selectImages;
    private List<LocalMedia> bannerLocalmedia;


    /**
     * Handles only RESULT_OK, so a cancelled picker leaves both selections and their slots as they
     * were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                case 188:
                    // The old list is kept so it can be restored if the new pick fails the size
                    // check; otherwise an oversized pick would replace the shown images.
                    List<LocalMedia> previousImages = selectImages;
                    selectImages = PictureSelector.obtainMultipleResult(data);
                    if (selectImages != null) {
                        // An empty result is still stored in selectImages, but the thumbnails
                        // already shown are left untouched.
                        if (selectImages.size() > 0) {
                            boolean fileSizeCanUpload = getFileSizeCanUpload(selectImages);
                            if (fileSizeCanUpload) {
                                showImage(selectImages);
                            } else {
                                selectImages = previousImages;
                                Toast.makeText(this, getText(R.string.picture_too_large), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                case 888:
                    // Same restore-on-failure handling as the screenshot case, applied to the
                    // single banner.
                    List<LocalMedia> previousBanner = bannerLocalmedia;
                    bannerLocalmedia = PictureSelector.obtainMultipleResult(data);
                    if (bannerLocalmedia != null) {
                        if (bannerLocalmedia.size() > 0) {
                            boolean fileSizeCanUpload = getFileSizeCanUpload(bannerLocalmedia);
                            if (fileSizeCanUpload) {
                                showBanner(bannerLocalmedia);
                            } else {
                                bannerLocalmedia = previousBanner;
                                Toast.makeText(this, getText(R.string.picture_too_large), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The submit, picker, close and help views bound in initView, initImageData and initBanner all
     * route through this one handler.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_submit) {
                // Earlier field errors are hidden before a new attempt, so only errors reported
                // for this submission stay visible.
                tv_apk_error.setVisibility(View.GONE);
                tv_obb_error.setVisibility(View.GONE);
                tv_details_error.setVisibility(View.GONE);
                tv_screen_error.setVisibility(View.GONE);
                tv_banner_error.setVisibility(View.GONE);
                if (ISExclusize) {
                    // Exclusive uploads are sent as type 1 with the banner, an empty package name
                    // and the description text. The other path sends type 0, no banner, hm's
                    // package name and the mod info text.
                    iaddUploadP.upload(1, bannerBean, imageBeans, "",
                            etApkaddress.getText().toString(), etObbaddress.getText().toString(),
                            description.getText().toString(), addvideo.getText().toString());
                } else {
                    if (hm != null) {
                        iaddUploadP.upload(0, null, imageBeans, hm.getPackagename(),
                                etApkaddress.getText().toString(), etObbaddress.getText().toString(),
                                etModinfo.getText().toString(), addvideo.getText().toString());
                    }
                }

        } else if (id == R.id.iv_black) {
                finishHaveAnimation();
        } else if (id == R.id.iv_tppics) {
                if (NetworkUtil.hasPermission(HappyApplication.getContext())){
                    clickImage();
                }else{
                    // Without the permission, the picker opens only from the onGranted callback,
                    // once access has been granted.
                    NetworkUtil.requestPermission(AddUploadActivity.this, new NetworkUtil.LoginCallback() {
                        @Override
                        public void onGranted() {
                            clickImage();
                        }
                    });
                }
        } else if (id == R.id.iv_tppics_banner) {
                if (NetworkUtil.hasPermission(HappyApplication.getContext())){
                    clickBannerSelectImage();
                }else{
                    NetworkUtil.requestPermission(AddUploadActivity.this, new NetworkUtil.LoginCallback() {
                        @Override
                        public void onGranted() {
                            clickBannerSelectImage();
                        }
                    });
                }
        } else if (id == R.id.fl_whatisz) {
                // Any exception, such as no app being able to handle the view intent, is caught
                // and ignored, so the tap simply does nothing.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(AppSettings.getOfficialWebsite() + "/faq/sampleapp-tutorial-upload-to-zippyshare.html");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {

                }
        } else if (id == R.id.close_one) {
                // The slot's path is removed from the picker selection, and its bean is flagged
                // but left in the list, so the indexes used by the other close buttons still line
                // up.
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
        } else if (id == R.id.close_banner) {
                // Clearing the list passed as the picker's preselection makes the next banner pick
                // start empty. Nulling bannerBean means submit sends no banner.
                bannerLocalmedia.clear();
                rl_banner.setVisibility(View.GONE);
                iv_tppics_banner.setVisibility(View.VISIBLE);
                bannerBean = null;
        }
    }

    /**
     * A non-empty "adduploadid" replaces any parcelled mod with a new EvdaBex holding only a
     * package name. That mod has no app name, so initView shows the package row instead of the
     * icon row.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addupload);

        Intent intent = getIntent();
        if (intent != null) {
            hm = intent.getParcelableExtra("addupload");
            String adduploadid = intent.getStringExtra("adduploadid");
            // An empty id string is treated like a missing one, so the parcelled entry is kept.
            if (adduploadid != null && !"".equals(adduploadid)) {
                hm = new EvdaBex();
                hm.setPackagename(adduploadid);
            }
            // Read before initView, because both initView and initBanner decide what to show from
            // this flag.
            ISExclusize = intent.getBooleanExtra("excusize", false);
            // With neither an entry nor exclusive mode, initView never runs, so no listeners are
            // bound and submit cannot be tapped.
            if (hm != null || ISExclusize) {
                initView();
            }
        }

    }

    /**
     * Detaching stops the presenter from calling back into an activity that has been destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (iaddUploadP != null) {
            iaddUploadP.detach();
            iaddUploadP = null;
            System.gc();
        }
    }

    /**
     * Submit is made unclickable while the progress wheel is showing, which blocks repeat
     * submissions until the presenter hides it.
     */
    @Override
    public void showHideProg(boolean isShow) {
        if (isShow) {
            btSubmit.setClickable(false);
            progress_wheel.setVisibility(View.VISIBLE);
        } else {
            btSubmit.setClickable(true);
            progress_wheel.setVisibility(View.GONE);
        }
    }

    /**
     * Each status code either shows the label for one field or shows a toast; codes outside 117 to
     * 125 are ignored.
     */
    @Override
    public void uploadStatus(int status) {
        switch (status) {
            case 117:
                tv_apk_error.setVisibility(View.VISIBLE);
                break;
            case 118:
                tv_obb_error.setVisibility(View.VISIBLE);
                break;
            case 119:
                tv_details_error.setVisibility(View.VISIBLE);
                try {
                    if (ISExclusize) {
                        String replace = tv_details_error.getText().toString();
                        // Every "100" in the label text is changed to "200", including one inside
                        // a longer number; for example "1000" becomes "2000".
                        tv_details_error.setText(replace.replace("100", "200"));
                    } else {
                        String replace = tv_details_error.getText().toString();
                        // The lookarounds match "100" only where it is not part of a longer
                        // number. For example, "100 to 4000" becomes "20 to 1000", while "1001" is
                        // left as it is.
                        tv_details_error.setText(replace.replaceAll("(?<!\\d)100(?!\\d)", "20").replace("4000", "1000"));
                    }
                } catch (Exception e) {
                }
                break;
            case 120:
                Toast.makeText(HappyApplication.getContext(),
                        getText(R.string.toast_download_retry), Toast.LENGTH_SHORT).show();
                break;
            case 121:
                Toast.makeText(HappyApplication.getContext(),
                        getText(R.string.upload_success), Toast.LENGTH_SHORT).show();
                // After success, the upload list is opened with the clear_task extra and this form
                // is finished, so going back does not return to it.
                Intent intent = new Intent(this, MyUploadActivity.class);
                intent.putExtra("clear_task", true);
                startActivity(intent);
                startActivityAnimation();
                finish();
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
            case 125:
                Toast.makeText(HappyApplication.getContext(),
                        getText(R.string.task_failed), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Adds nothing to the base class behaviour.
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
