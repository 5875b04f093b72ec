/*
 * Lets the user pick a username for newFbUser, either by typing it into etName or by choosing one
 * of up to three suggestions. The presenter created in initView sends the suggestions to
 * getUserNameList. The three check boxes act like a radio group that sets userName and is_bind.
 * Pressing Next either signs up directly with a chosen suggestion, or first has the presenter
 * check the typed name; that result returns through inputErrorUsername and, on code 92, goes on to
 * signUp. signUpResult ends the flow. newFbUser comes from the "new_fb_user" extra and is read
 * before initView runs.
 */
package com.evdabex.apk.hmmvp.usersystem.fbsignuplogin.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util3.FontUtils;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import java.util.List;

import signup.FbSignupPresenter;
import signup.FbSignupPresenterImpl;

public class FbSignupActivity extends EvdaBexBaseActivity implements View.OnClickListener, FbSignupView {
    private ImageView ivBlack;
    private TextView tvTite;
    private TextView tvDes;
    private TextView Username;
    private EditText etName;
    private LinearLayout llSelect;
    private TextView tvOr;
    private TextView selectusername;
    private TextView usernmae1;
    private CheckBox cb1;
    private LinearLayout ll1;
    private TextView usernmae2;
    private CheckBox cb2;
    private LinearLayout ll2;
    private TextView usernmae3;
    private CheckBox cb3;
    private LinearLayout ll3;
    private TextView username_tip;
    private Button btNext;
    private ProgressBar signuppb;

    private Typeface typeface;
    private FbSignupPresenter presenter;
    /**
     * Its username is overwritten with userName on Next before it is passed to the presenter.
     */
    private User newFbUser;
    /**
     * Suggestions from the presenter; indexes 0 to 2 belong to cb1 to cb3.
     */
    List<String> u_list;
    /**
     * True while a suggestion box is checked. It decides whether Next signs up directly or first
     * checks the typed name.
     */
    private boolean is_bind;
    /**
     * Holds the chosen suggestion, or the typed text when Next is pressed with no box checked.
     */
    private String userName;
    private void initView() {
        typeface = FontUtils.loadRobotoTypeface();
        presenter = new FbSignupPresenterImpl(this);
        // Suggestions do not come back from init; they arrive later through getUserNameList.
        presenter.init();
        ivBlack = findViewById(R.id.iv_black);
        ivBlack.setOnClickListener(this);
        tvTite = findViewById(R.id.tv_tite);
        tvTite.setTypeface(typeface);
        tvDes = findViewById(R.id.tv_des);
        tvDes.setTypeface(typeface);
        Username = findViewById(R.id.Username);
        Username.setTypeface(typeface);
        etName = findViewById(R.id.et_name);
        etName.setTypeface(typeface);
        llSelect = findViewById(R.id.ll_select);
        tvOr = findViewById(R.id.tv_or);
        tvOr.setTypeface(typeface);
        selectusername = findViewById(R.id.selectusername);
        selectusername.setTypeface(typeface);
        usernmae1 = findViewById(R.id.usernmae1);
        usernmae1.setTypeface(typeface);
        cb1 = findViewById(R.id.cb1);
        usernmae2 = findViewById(R.id.usernmae2);
        usernmae2.setTypeface(typeface);
        cb2 = findViewById(R.id.cb2);
        usernmae3 = findViewById(R.id.usernmae3);
        usernmae3.setTypeface(typeface);
        cb3 = findViewById(R.id.cb3);
        username_tip = findViewById(R.id.username_tip);
        username_tip.setTypeface(typeface);
        username_tip.setVisibility(View.GONE);
        btNext = findViewById(R.id.bt_next);
        btNext.setTypeface(typeface);
        btNext.setOnClickListener(this);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        // The suggestion area stays hidden until getUserNameList receives a non-empty list.
        llSelect.setVisibility(View.GONE);
        signuppb = findViewById(R.id.signup_pb);
        signuppb.setVisibility(View.GONE);
        cb1.setOnCheckedChangeListener(onCheckedChangeListener);
        cb2.setOnCheckedChangeListener(onCheckedChangeListener);
        cb3.setOnCheckedChangeListener(onCheckedChangeListener);
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    username_tip.setVisibility(View.GONE);
                }
            }
        });
        // The Done action only hides the keyboard. Returning true consumes it, so Done does not
        // start the sign-up.
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Any box change clears the typed text and makes the field non-focusable. It also sets the
     * activity as the field's click listener, so tapping the field goes to onClick's et_name
     * branch, which restores typing.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            etName.setOnClickListener(FbSignupActivity.this);
            etName.setText("");
            etName.setFocusable(false);
            // The keyboard is hidden only when a box becomes checked; exceptions from the input
            // method lookup are printed and ignored.
            if (b) {
                try {
                    InputMethodManager imm = (InputMethodManager) etName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etName.getWindowToken(),0);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int id = compoundButton.getId();
            if (id == R.id.cb1) {
                    if (b) {
                        // Unchecking the other two boxes calls this listener again with b false
                        // for each of them. Those nested calls only clear the text and leave
                        // userName as set here.
                        cb2.setChecked(false);
                        cb3.setChecked(false);
                        userName = u_list.get(0);
                        is_bind = true;
                    }
            } else if (id == R.id.cb2) {
                    if (b) {
                        cb1.setChecked(false);
                        cb3.setChecked(false);
                        userName = u_list.get(1);
                        is_bind = true;
                    }
            } else if (id == R.id.cb3) {
                    if (b) {
                        cb1.setChecked(false);
                        cb2.setChecked(false);
                        userName = u_list.get(2);
                        is_bind = true;
                    }
            }
            // This clears is_bind only once the last checked box is unchecked. userName may still
            // hold the old suggestion, but Next replaces it with the typed text whenever is_bind
            // is false.
            if (!cb1.isChecked() && !cb2.isChecked() && !cb3.isChecked()) {
                is_bind = false;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_black) {
                finishHaveAnimation();
        } else if (id == R.id.et_name) {
                // The boxes are unchecked before focus is enabled, because each setChecked call
                // runs the listener, which sets the field non-focusable. Enabling focus afterwards
                // lets it stick.
                is_bind = false;
                cb1.setChecked(false);
                cb2.setChecked(false);
                cb3.setChecked(false);
                etName.setFocusable(true);
                etName.setFocusableInTouchMode(true);
                etName.requestFocus();
                etName.findFocus();
                try {
                    InputMethodManager imm = (InputMethodManager) etName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etName,0);
                }catch (Exception e) {
                    e.printStackTrace();
                }
        } else if (id == R.id.bt_next) {
                username_tip.setVisibility(View.GONE);
                if (!is_bind) {
                    // Typed text is used only when no suggestion is selected.
                    userName = etName.getText().toString();
                }
                // "".equals(null) is false, so the null test after it runs without throwing.
                // Either case shows the empty-name tip and stops.
                if ("".equals(userName) || userName == null) {
                    username_tip.setVisibility(View.VISIBLE);
                    username_tip.setText(getString(R.string.username_null));
                    return;
                }
                // The button stays disabled while a request is pending. inputErrorUsername codes
                // 90 and 91, or signUpResult, enable it again.
                btNext.setEnabled(false);
                signuppb.setVisibility(View.VISIBLE);
                newFbUser.setUsername(userName);
                // A chosen suggestion skips the availability check and signs up with true. A typed
                // name goes through checkUsername first.
                if (is_bind) {
                    presenter.signUp(newFbUser, true);
                }else {
                    presenter.checkUsername(userName);
                }
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_fb_signup_activity);
        // Read before initView so it is set before any presenter callback can use it.
        newFbUser = (User) getIntent().getSerializableExtra("new_fb_user");
        initView();
    }
    @Override
    public void getUserNameList(List<String> u_list) {
        // A null or empty list hides the selection area. A list of 1 to 3 names shows that many
        // rows, while a longer list falls to default and leaves the rows as the layout defines
        // them.
        if (u_list != null && u_list.size() > 0) {
            this.u_list = u_list;
            llSelect.setVisibility(View.VISIBLE);
            // Example: two names show ll1 and ll2 with their texts and hide ll3.
            switch (u_list.size()) {
                case 1:
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    ll3.setVisibility(View.GONE);
                    usernmae1.setText(u_list.get(0));
                    break;
                case 2:
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.GONE);
                    usernmae1.setText(u_list.get(0));
                    usernmae2.setText(u_list.get(1));
                    break;
                case 3:
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.VISIBLE);
                    usernmae1.setText(u_list.get(0));
                    usernmae2.setText(u_list.get(1));
                    usernmae3.setText(u_list.get(2));
                    break;
                default:
                    break;
            }
        } else {
            llSelect.setVisibility(View.GONE);
        }
    }
    @Override
    public void inputErrorUsername(int error) {
        switch (error) {
            case 92://起名成功
                // Continues with signUp using false; the spinner and the disabled button are left
                // for signUpResult to reset.
                presenter.signUp(newFbUser, false);
                break;
            // Codes 91 and 90 both stop the flow and enable Next again, but each shows a different
            // tip string.
            case 91:
                signuppb.setVisibility(View.GONE);
                btNext.setEnabled(true);
                username_tip.setVisibility(View.VISIBLE);
                username_tip.setText(getString(R.string.username_used));
                break;
            case 90:
                signuppb.setVisibility(View.GONE);
                btNext.setEnabled(true);
                username_tip.setVisibility(View.VISIBLE);
                username_tip.setText(getString(R.string.username_tip));
                break;
            default:
                break;
        }
    }
    @Override
    public void signUpResult(boolean isSuccess) {
        // The spinner and button are reset first on either outcome; only success closes the
        // screen.
        signuppb.setVisibility(View.GONE);
        btNext.setEnabled(true);
        if (isSuccess) {
            finishHaveAnimation();
        } else {
            username_tip.setVisibility(View.VISIBLE);
            username_tip.setText(getString(R.string.username_error));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the nulling afterwards ensure destroy is called on the presenter at
        // most once.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
            System.gc();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
