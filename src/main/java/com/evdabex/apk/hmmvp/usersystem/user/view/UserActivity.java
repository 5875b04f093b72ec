/*
 * Profile screen for the User passed as the serializable extra "tp_user"; without that extra the
 * screen closes at once. One click handler serves six views and tells them apart by id. Saving a
 * nickname takes two requests: RegisterRequests.checkNickname must report the name free before
 * NicknameUpdater is called. A picked image is turned into a file path and uploaded, and the
 * returned url updates both the User object and the avatar view. Logout closes the screen only
 * when it succeeds.
 */
package com.evdabex.apk.hmmvp.usersystem.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import app.register.RegisterRequests;
import app.stats.UriPathResolver;
import app.user.AdCallback;
import app.user2.AvatarUploader;
import app.user2.DownloadResultCallback;
import app.user2.LogoutHelper;
import app.user2.NicknameUpdater;
import app.user2.UpdateCallback;
import app.user2.UserInfoUpdater;
import app.util3.ImageLoader2;

/**
 * The profile of the user handed as tp_user: avatar (a picked image goes through AvatarUploader),
 * nickname (checked by RegisterRequests, then NicknameUpdater), e-mail (UserInfoUpdater), the
 * user's posts (MyPostsActivity) and logout (LogoutHelper). Each change reaches Me through the
 * updaters' UserChangedEvent.
 */
public class UserActivity extends EvdaBexBaseActivity implements View.OnClickListener {
    /**
     * Request code for the image picker, checked again in onActivityResult.
     */
    private static final int PICK_AVATAR = 1;
    private User user;
    private EditText nickname, email;
    private ImageView avatar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        user = (User) getIntent().getSerializableExtra("tp_user");
        // finish() only schedules the close, so the return keeps the rest of onCreate from using a
        // null user.
        if (user == null) {
            finish();
            return;
        }
        avatar = findViewById(R.id.user_avatar);
        nickname = findViewById(R.id.user_nickname);
        email = findViewById(R.id.user_email);
        ((TextView) findViewById(R.id.user_name)).setText(user.getUsername());
        nickname.setText(user.getNickname());
        email.setText(user.getEmail());
        // With a null or empty photo nothing is loaded, and the view keeps its layout image.
        if (user.getPhoto() != null && !"".equals(user.getPhoto())) {
            ImageLoader2.loadImage(this, user.getPhoto(), avatar);
        }
        // Every listed view uses this activity as its listener, and onClick routes by view id.
        for (int id : new int[]{R.id.user_back, R.id.user_avatar, R.id.user_save_nickname, R.id.user_save_email, R.id.user_posts, R.id.user_logout}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_back) {
            finishHaveAnimation();
        } else if (id == R.id.user_avatar) {
            // Any app that offers images may answer. The picked content Uri comes back to
            // onActivityResult under PICK_AVATAR.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR);
        } else if (id == R.id.user_save_nickname) {
            // Trimmed once here and captured as final, so both nested callbacks use the same
            // string.
            final String name = nickname.getText().toString().trim();
            RegisterRequests.checkNickname(name, new AdCallback() {
                @Override
                public void onResult(boolean free) {
                    // A taken name shows a toast and sends no update.
                    if (!free) {
                        Toast.makeText(UserActivity.this, R.string.user_nickname_taken, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    NicknameUpdater.updateNickname(user.getToken(), user.getUsername(), name, null, new DownloadResultCallback() {
                        @Override
                        public void onComplete(String result) {
                            // The string passed to onComplete becomes the nickname of this User
                            // object.
                            user.setNickname(result);
                            Toast.makeText(UserActivity.this, R.string.user_saved, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else if (id == R.id.user_save_email) {
            // The e-mail is saved directly, with no availability check. Only the exact result
            // "SUCCESS" counts as saved.
            UserInfoUpdater.updateInfo(user.getToken(), user.getUsername(), email.getText().toString().trim(), null, new DownloadResultCallback() {
                @Override
                public void onComplete(String result) {
                    Toast.makeText(UserActivity.this, "SUCCESS".equals(result) ? R.string.user_saved : R.string.mylike_request_fail, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (id == R.id.user_posts) {
            // Passes the same User on as "comment_user" to the posts screen.
            startActivity(new Intent(this, MyPostsActivity.class).putExtra("comment_user", user));
            startActivityAnimation();
        } else if (id == R.id.user_logout) {
            LogoutHelper.logout(user.getToken(), user.getUsername(), new AdCallback() {
                @Override
                public void onResult(boolean loggedOut) {
                    // On failure the user stays on this screen and sees a toast.
                    if (loggedOut) {
                        finishHaveAnimation();
                    } else {
                        Toast.makeText(UserActivity.this, R.string.mylike_request_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The path stays null unless this is the picker's request, the result is OK and a Uri came
        // back. The path is also null whenever UriPathResolver returns null. A null path skips the
        // upload.
        String path = requestCode == PICK_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null
                ? UriPathResolver.getPath(this, data.getData()) : null;
        if (path != null) {
            AvatarUploader.uploadAvatar(path, user, new UpdateCallback() {
                @Override
                public void onResult(String url) {
                    // Keeps the User object in step with the new url before showing the new image.
                    user.setPhoto(url);
                    ImageLoader2.loadImage(UserActivity.this, url, avatar);
                }
            });
        }
    }
}
