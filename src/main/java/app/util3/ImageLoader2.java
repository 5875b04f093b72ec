package app.util3;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads remote images into views through Glide. Loads for a context that is already gone are
 * dropped.
 */
public class ImageLoader2 {

    public static void loadImage(Context context, String url, ImageView view) {
        try {
            Glide.with(context).load(url).into(view);
        } catch (IllegalArgumentException e) {
            // the activity was destroyed before the load started
        }
    }

    /** App icons, with rounded corners. */
    public static void loadIcon(Context context, String url, ImageView view) {
        try {
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(16))).into(view);
        } catch (IllegalArgumentException e) {
        }
    }

    /** Banners fill their view. */
    public static void loadBanner(Context context, String url, ImageView view) {
        try {
            Glide.with(context).load(url).centerCrop().into(view);
        } catch (IllegalArgumentException e) {
        }
    }

    /** User avatars, cropped to a circle. */
    public static void loadAvatar(Context context, String url, ImageView view) {
        try {
            Glide.with(context).load(url).circleCrop().into(view);
        } catch (IllegalArgumentException e) {
        }
    }
}
