// Stand-in for the MBridge SDK media view: a plain box that shows the campaign's name in place of
// its video.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;

public class MBMediaView extends TextView {
    public MBMediaView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public MBMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setNativeAd(Campaign campaign) {
        setText(campaign.getAppName());
    }

    public void setSoundIndicatorVisibility(boolean visible) {
    }

    public void setVideoSoundOnOff(boolean on) {
    }

    public void setFollowActivityOrientation(boolean follow) {
    }
}
