package listener;

import android.view.View;

import com.evdabex.apk.customview.community.richtext.FriendItem;

/**
 * Told when an @user span in rich text is tapped.
 */
public interface ClickListener {
    void onClick(View view, FriendItem user);
}
