/*
 * Fills inflated MBridge native-ad layouts from a Campaign. Each static method looks up views by
 * fixed IDs in the given content view, copies each non-empty text field into its view, and loads
 * images asynchronously. MBNativeHandler.registerView is called only from image paths: in the
 * Glide-based binders it runs once a bitmap has been set, and in bindMediaView it runs right after
 * the image load starts. Video campaigns are shown through MBMediaView instead of an image view.
 * The content view must contain every ID that the chosen method reads.
 */
package app.ads4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdabex.apk.R;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBNativeHandler;

import app.util3.ImageLoader2;

public class NativeAdBinder {
    /**
     * The video branch needs both isVideoAd and a non-zero video length, so isVideoAd true with
     * length 0 falls through to the image branch. If the image URL is also empty, no visibility
     * changes and registerView is not called.
     */
    public static void bindMediaView(boolean isVideoAd, Context context, MBNativeHandler nativeHandler, Campaign campaign, View contentView) {
        ImageView imageView = (ImageView)contentView.findViewById(R.id.iv_native_image);
        MBMediaView mediaView = (MBMediaView)contentView.findViewById(R.id.mb_media_view);

        if (isVideoAd && campaign.getVideoLength() != 0) {
            mediaView.setVisibility(View.VISIBLE);
            mediaView.setSoundIndicatorVisibility(true);
            // Video starts with sound off while the sound indicator is shown.
            mediaView.setVideoSoundOnOff(false);
            mediaView.setNativeAd(campaign);
            // Returning here skips the registerView call made by the image branch below.
            return;
        }
        if (!TextUtils.isEmpty(campaign.getImageUrl())) {
            mediaView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(context, campaign.getImageUrl(), imageView);
            // Registration happens right after the load is started, not when it completes, unlike
            // the Glide callbacks in the other binders.
            nativeHandler.registerView(contentView, campaign);
        }
    }

    public static void bindFullAd(Context context, MBNativeHandler nativeHandler, Campaign campaign, View contentView) {
        final ImageView iconView = (ImageView)contentView.findViewById(R.id.iv_ad_icon);
        TextView titleView = (TextView)contentView.findViewById(R.id.tv_ad_title);
        TextView descView = (TextView)contentView.findViewById(R.id.tv_ad_desc);
        final ImageView imageView = (ImageView)contentView.findViewById(R.id.iv_ad_image);
        MBMediaView mediaView = (MBMediaView)contentView.findViewById(R.id.mb_media_view);

        // Set before any branch, so it also applies when the campaign has no video and the media
        // view stays hidden.
        mediaView.setFollowActivityOrientation(true);

        if (!TextUtils.isEmpty(campaign.getIconUrl())) {
            // registerView runs only in onResourceReady, so it waits for the icon. When both the
            // icon and the main image load, the same view is registered twice.
            Glide.with(context).asBitmap().load(campaign.getIconUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable light) {
                    // A failed load only runs the default handling, so no registration comes from
                    // this target.
                    super.onLoadFailed(light);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> variable) {
                    iconView.setImageBitmap(bitmap);
                    nativeHandler.registerView(contentView, campaign);
                }
            });
        }

        // Unlike bindMediaView, there is no isVideoAd flag here: any non-zero video length picks
        // the media view, and the image view's visibility is left as the layout set it.
        if (campaign.getVideoLength() != 0) {
            mediaView.setVideoSoundOnOff(false);
            mediaView.setSoundIndicatorVisibility(true);
            mediaView.setNativeAd(campaign);
            mediaView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(campaign.getImageUrl())) {
            // The image view is made visible before the bitmap arrives, so it stays empty if the
            // load fails.
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context).asBitmap().load(campaign.getImageUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable light) {
                    super.onLoadFailed(light);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> variable) {
                    imageView.setImageBitmap(bitmap);
                    nativeHandler.registerView(contentView, campaign);
                }
            });
        }

        // An empty name or description keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(campaign.getAppName())) {
            titleView.setText(campaign.getAppName());
        }
        if (!TextUtils.isEmpty(campaign.getAppDesc())) {
            descView.setText(campaign.getAppDesc());
        }
    }

    public static void bindCtaAd(Context context, MBNativeHandler nativeHandler, Campaign campaign, View contentView) {
        final ImageView iconView = (ImageView)contentView.findViewById(R.id.iv_ad_icon);
        TextView titleView = (TextView)contentView.findViewById(R.id.tv_ad_title);
        TextView descView = (TextView)contentView.findViewById(R.id.tv_ad_desc);
        Button ctaButton = (Button)contentView.findViewById(R.id.bt_ad_cta);
        // The button is put in the selected state regardless of campaign content.
        ctaButton.setSelected(true);
        TextView ratingView = (TextView)contentView.findViewById(R.id.tv_ad_rating);

        if (!TextUtils.isEmpty(campaign.getIconUrl())) {
            Glide.with(context).asBitmap().load(campaign.getIconUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable light) {
                    super.onLoadFailed(light);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> variable) {
                    iconView.setImageBitmap(bitmap);
                    nativeHandler.registerView(contentView, campaign);
                }
            });
        }

        if (!TextUtils.isEmpty(campaign.getAppName())) {
            titleView.setText(campaign.getAppName());
        }
        if (!TextUtils.isEmpty(campaign.getAppDesc())) {
            descView.setText(campaign.getAppDesc());
        }
        if (!TextUtils.isEmpty(campaign.getAdCall())) {
            ctaButton.setText(campaign.getAdCall());
        }
        // A rating of exactly 0 counts as absent. Otherwise the double is concatenated into text,
        // so 4.5 shows as "4.5" and 4 shows as "4.0".
        if (campaign.getRating() != 0d) {
            ratingView.setText(campaign.getRating() + "");
        }
    }

    /**
     * Same steps as bindCtaAd without the button, with the rating written to tv_ad_score instead
     * of tv_ad_rating.
     */
    public static void bindBasicAd(Context context, MBNativeHandler nativeHandler, Campaign campaign, View contentView) {
        final ImageView iconView = (ImageView)contentView.findViewById(R.id.iv_ad_icon);
        TextView titleView = (TextView)contentView.findViewById(R.id.tv_ad_title);
        TextView descView = (TextView)contentView.findViewById(R.id.tv_ad_desc);
        TextView ratingView = (TextView)contentView.findViewById(R.id.tv_ad_score);

        if (!TextUtils.isEmpty(campaign.getIconUrl())) {
            Glide.with(context).asBitmap().load(campaign.getIconUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable light) {
                    super.onLoadFailed(light);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> variable) {
                    iconView.setImageBitmap(bitmap);
                    nativeHandler.registerView(contentView, campaign);
                }
            });
        }

        if (!TextUtils.isEmpty(campaign.getAppName())) {
            titleView.setText(campaign.getAppName());
        }
        if (!TextUtils.isEmpty(campaign.getAppDesc())) {
            descView.setText(campaign.getAppDesc());
        }
        if (campaign.getRating() != 0d) {
            ratingView.setText(campaign.getRating() + "");
        }
    }
}
