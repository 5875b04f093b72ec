/*
 * Searches for apps and sends the chosen one into either a request flow or an upload flow, picked
 * by a boolean intent extra. onCreate reads that flag and an optional prefilled search key, turns
 * the flag into the type string given to the presenter, then initView wires the views, presenter,
 * adapter and listeners. A search goes out through SearchPresenter, which reports back via
 * returnSearchList and showOrHidePro. Picking a result, or pasting a Play Store link or package
 * name, calls RequestApi.checkRequest or UploadApi.checkUploaded, and the callback result decides
 * which screen opens next. The flags canSearch, uploadclick and requestupdate block a second call
 * while one is still pending.
 */
package com.evdabex.apk.hmmvp.request.searchgoogleapp.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.FontUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.request.SearchResultadapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.request.myrequest.view.MyrequestActivity;
import com.evdabex.apk.hmmvp.request.update.view.RequestUpdateAndNewActivity;
import com.evdabex.apk.hmmvp.request.upload.view.AddUploadActivity;
import com.evdabex.apk.hmmvp.request.upload.view.MyUploadActivity;

import java.util.ArrayList;
import java.util.List;

import l5.SearchPresenter;
import l5.SearchPresenterImpl;

import m5.RequestApi;
import m5.RequestCallback;

import o5.UploadApi;

import app.user.UserSession;
import r5.OperationCallback;

import app.stats.ThemeHelper;

/**
 * Acts as the SearchResultView for its own presenter, so results and progress changes come back
 * into this activity, and it also handles clicks for the search icon, back icon and submit button.
 */
public class SearchGoogleAppActivity extends EvdaBexBaseActivity implements View.OnClickListener, SearchResultView {
    private ImageView ivBlack;
    private TextView tvTitle;
    private RecyclerView request_search_rv;
    private EditText et_googleaddress;
    private EditText name_et;
    private ImageView iv_search;
    private ProgressWheel progress_wheel;
    private TextView tv_des;
    private SearchResultadapter adapter;
    private Button bt_submit;
    private Button bt_submit_noclick;
    private LinearLayout ll_address;
    private LinearLayout ll_hhed;
    /**
     * Created in initView with this activity; every search goes through it with the current type.
     */
    private SearchPresenter requestSearchP;

    private boolean searchUpload;//是上传查询则为true



    /**
     * Optional text from the launching intent; when present it is put into the search box but no
     * search is started.
     */
    private String searchKey = null;
    private String type;//是上传查询还是请求查询

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requestsearch);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra defaults to false, so a missing intent or missing extra gives the request
            // mode.
            searchUpload = intent.getBooleanExtra("search_upload_intent", false);
            searchKey = intent.getStringExtra("allrequestkey");
        }
        // The type string follows searchUpload, so it is "upload" or "request" and is passed
        // unchanged to every search call.
        if (searchUpload) {
            type = "upload";
        } else {
            type = "request";
        }
        initView();
    }

    /**
     * Set to false as soon as a search is sent and back to true only in showOrHidePro, so repeated
     * taps or keyboard actions do nothing until the presenter reports progress.
     */
    private boolean canSearch = true;

    private void initView() {
        et_googleaddress = (EditText) findViewById(R.id.et_googleaddress);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        bt_submit_noclick = (Button) findViewById(R.id.bt_submit_noclick);
        // The inactive button starts visible and the real submit button hidden; the address
        // field's TextWatcher swaps them once text is typed.
        bt_submit_noclick.setVisibility(View.VISIBLE);
        bt_submit.setVisibility(View.GONE);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_hhed = (LinearLayout) findViewById(R.id.ll_hhed);
        ivBlack = (ImageView) findViewById(R.id.iv_black);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_des.setTypeface(FontUtils.loadRobotoTypeface(), Typeface.BOLD);
        // The upload mode gets its own description and title, and only this mode shows the address
        // row where a link or package name can be pasted.
        if (searchUpload) {
            tv_des.setText(getString(R.string.searchupload));
            tvTitle.setText(getString(R.string.myupload));//我的上传那个搜索（可以paste一个链接）
        } else {
            tvTitle.setText(getString(R.string.requestapp));
        }
        if (searchUpload) {
            ll_address.setVisibility(View.VISIBLE);
        } else {
            ll_address.setVisibility(View.GONE);
        }
        ivBlack.setOnClickListener(this);
        name_et = (EditText) findViewById(R.id.name_et);
        // The prefilled key only fills the box; the user must still press search.
        if (searchKey != null) {
            name_et.setText(searchKey);
        }

        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        request_search_rv = (RecyclerView) findViewById(R.id.request_search_rv);
        // The results list stays hidden until returnSearchList delivers the first results.
        request_search_rv.setVisibility(View.GONE);
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        requestSearchP = new SearchPresenterImpl(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        request_search_rv.setLayoutManager(layoutManager);
        request_search_rv.setItemAnimator(new DefaultItemAnimator());
        // A tap on any result row goes to ClickSrarchResult, which branches on request or upload
        // mode.
        adapter = new SearchResultadapter(this, new SearchResultadapter.ResultClickListener() {
            @Override
            public void onItemClick(EvdaBex evdaBex) {
                ClickSrarchResult(evdaBex);
            }
        });
        request_search_rv.setAdapter(adapter);

        name_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (canSearch) {
                        requestSearchP.search(name_et.getText().toString(), type);
                        canSearch = false;
                    }
                    // Hiding the keyboard is wrapped in a try block so a missing service or token
                    // only prints a stack trace instead of ending the handler.
                    try {
                        InputMethodManager imm = (InputMethodManager) name_et.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
                return false;
            }
        });


        et_googleaddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the real submit button; clearing the field brings back
                // the inactive one, so an empty address cannot be submitted by button.
                if (s.toString() == null || "".equals(s.toString())) {
                    bt_submit_noclick.setVisibility(View.VISIBLE);
                    bt_submit.setVisibility(View.GONE);
                } else {
                    bt_submit_noclick.setVisibility(View.GONE);
                    bt_submit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The search action on the address field runs the same check as the submit button, without
        // the canSearch guard.
        et_googleaddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getOkGoogleAddress(et_googleaddress.getText().toString());
                    try {
                        InputMethodManager imm = (InputMethodManager) name_et.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });


        // A saved theme value of 1 gives the header and list the white backgrounds; every other
        // value uses the default backgrounds.
        if (ThemeHelper.getSavedTheme() == 1) {
            ll_hhed.setBackground(getResources().getDrawable(R.drawable.setting_white_hbb));
            request_search_rv.setBackground(getResources().getDrawable(R.drawable.setting_white_hbb));
        } else {
            ll_hhed.setBackground(getResources().getDrawable(R.drawable.setting_hbb));
            request_search_rv.setBackground(getResources().getDrawable(R.drawable.setting_hbb));
        }

    }

    @Override
    public void onClick(View view) {
        // The search icon follows the same canSearch guard as the keyboard search action, so
        // either one blocks the other until the presenter answers.
        int id = view.getId();
        if (id == R.id.iv_search) {
                if (canSearch) {
                    requestSearchP.search(name_et.getText().toString(), type);
                    canSearch = false;
                }
        } else if (id == R.id.iv_black) {
                finishHaveAnimation();
        } else if (id == R.id.bt_submit) {
                getOkGoogleAddress(et_googleaddress.getText().toString());

        }

    }

    /**
     * Accepts a Play Store details link or a bare package name, checks login, and asks whether the
     * app is already uploaded before choosing a screen; empty or unrecognised input only shows the
     * paste-URL toast.
     */
    private void getOkGoogleAddress(String address) {
        if (address == null || "".equals(address)) {
            Toast.makeText(SearchGoogleAppActivity.this, getResources().getString(R.string.paste_url), Toast.LENGTH_SHORT).show();
            return;
        }
        if (address.contains("https://play.google.com/store/apps/details?id=")) {
            String id;
            // The id starts three characters after the first "id=" and ends at the next '&' or at
            // the end of the string; for example ".../details?id=com.a.b&hl=en" gives "com.a.b"
            // and ".../details?id=com.a.b" also gives "com.a.b".
            int idStart = address.indexOf("id=") + 3;
            int idEnd = address.indexOf('&', idStart);
            if (idEnd >= 0) {
                id = address.substring(idStart, idEnd);
            } else {
                id = address.substring(idStart, address.length());
            }

            // A user who is not logged in is sent to the login screen and no upload check is made.
            if (HappyApplication.isLoggedIn()) {
                // uploadclick stays false until the callback runs, so a second submit while the
                // check is pending is ignored.
                if (uploadclick) {
                    uploadclick = false;
                    // A false result opens the add-upload screen with the id, and a true result
                    // opens the user's upload list instead.
                    UploadApi.checkUploaded(0, id, new OperationCallback() {
                        @Override
                        public void onResult(boolean z) {
                            uploadclick = true;
                            if (!z) {
                                Intent requestnewapp = new Intent(getApplicationContext(), AddUploadActivity.class);
                                requestnewapp.putExtra("adduploadid", id);
                                startActivity(requestnewapp);
                                startActivityAnimation();
                            } else {
                                Intent intent_my_uploadapp = new Intent(getApplicationContext(), MyUploadActivity.class);
                                startActivity(intent_my_uploadapp);
                                startActivityAnimation();
                            }
                        }
                    });
                }
            } else {
                UserSession.openLoginScreen();
            }
        } else if (address.startsWith("com.")) {//直接查packageName
            // The whole input string is used as the id here, with the same login check, guard and
            // callback routing as the link branch.
            if (HappyApplication.isLoggedIn()) {
                if (uploadclick) {
                    uploadclick = false;
                    UploadApi.checkUploaded(0, address, new OperationCallback() {
                        @Override
                        public void onResult(boolean z) {
                            uploadclick = true;
                            if (!z) {
                                Intent requestnewapp = new Intent(getApplicationContext(), AddUploadActivity.class);
                                requestnewapp.putExtra("adduploadid", address);
                                startActivity(requestnewapp);
                                startActivityAnimation();
                            } else {
                                Intent intent_my_uploadapp = new Intent(getApplicationContext(), MyUploadActivity.class);
                                startActivity(intent_my_uploadapp);
                                startActivityAnimation();
                            }
                        }
                    });
                }
            } else {
                UserSession.openLoginScreen();
            }
        } else {
            // Text that is neither a details link nor starts with "com." is rejected with the same
            // toast used for empty input.
            Toast.makeText(SearchGoogleAppActivity.this, getResources().getString(R.string.paste_url), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both flags start true and are cleared while their network check is pending; uploadclick is
     * shared by the paste flow and the upload-mode result click.
     */
    private boolean uploadclick = true;
    private boolean requestupdate = true;

    /**
     * In request mode the chosen result goes through checkRequest and needs no login check here;
     * in upload mode it follows the login, guard and checkUploaded routing used by
     * getOkGoogleAddress.
     */
    private void ClickSrarchResult(EvdaBex evdaBex) {
        if (!searchUpload) {
            if (requestupdate) {
                requestupdate = false;

                // requestupdate blocks further result taps until this callback resets it.
                RequestApi.checkRequest(true, evdaBex.getPackagename(), new RequestCallback() {

                    @Override
                    public void onResult(int i) {
                        requestupdate = true;
                        // Codes 112, 113 and 114 open the user's request list with the code as
                        // "wherepage" and close this screen; every other code opens the
                        // update-or-new screen and keeps this one.
                        if (i == 112 || i == 114 || i == 113) {
                            Intent requestupdate = new Intent(getApplicationContext(), MyrequestActivity.class);
                            requestupdate.putExtra("wherepage", i);
                            startActivity(requestupdate);
                            startActivityAnimation();
                            finish();
                        } else {
                            Intent requestupdate = new Intent(getApplicationContext(), RequestUpdateAndNewActivity.class);
                            // Code 116 sends the result as "requestupdate"; any other code sends
                            // it as "requestnewapp", and code 125 also sets "search_play_web".
                            if (i == 116) {
                                requestupdate.putExtra("requestupdate", evdaBex);
                            } else {
                                requestupdate.putExtra("requestnewapp", evdaBex);
                                if (i == 125) {
                                    requestupdate.putExtra("search_play_web", true);
                                }
                            }
                            startActivity(requestupdate);
                            startActivityAnimation();
                        }
                    }
                });
            }
        } else {
            // Upload mode needs a logged-in user; otherwise the login screen opens and the tap
            // does nothing more.
            if (HappyApplication.isLoggedIn()) {
                if (uploadclick) {
                    uploadclick = false;
                    UploadApi.checkUploaded(0, evdaBex.getPackagename(), new OperationCallback() {
                        @Override
                        public void onResult(boolean z) {
                            uploadclick = true;
                            if (!z) {
                                Intent requestnewapp = new Intent(getApplicationContext(), AddUploadActivity.class);
                                // A result picked from the list passes the whole EvdaBex as
                                // "addupload". A pasted link or package passes only the id string
                                // as "adduploadid".
                                requestnewapp.putExtra("addupload", evdaBex);
                                startActivity(requestnewapp);
                                startActivityAnimation();
                            } else {
                                Intent intent_my_uploadapp = new Intent(getApplicationContext(), MyUploadActivity.class);
                                startActivity(intent_my_uploadapp);
                                startActivityAnimation();
                            }
                        }
                    });
                }
            } else {
                UserSession.openLoginScreen();
            }
        }

    }

    @Override
    public void returnSearchList(List<EvdaBex> list) {
        request_search_rv.setVisibility(View.VISIBLE);
        adapter.addDataList((ArrayList<EvdaBex>) list, true);
        adapter.notifyDataSetChanged();
        try {
            // The keyboard is hidden again here, since a search started from the icon does not
            // hide it itself.
            InputMethodManager imm = (InputMethodManager) name_et.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showOrHidePro(boolean bShow) {
        if (bShow) {
            progress_wheel.setVisibility(View.VISIBLE);
        } else {
            progress_wheel.setVisibility(View.GONE);
        }
        canSearch = true;
    }

    /**
     * Both lifecycle overrides only call the superclass, so no state is saved or restored across
     * pause and resume.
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
