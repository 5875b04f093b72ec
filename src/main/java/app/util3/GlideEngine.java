package app.util3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;

/**
 * The picture selector's image loader, which its forResult requires (PictureSelectionModel
 * imageEngine): the gallery's grid, folders and previews load through Glide, as the app's other
 * images do.
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader2.loadImage(context, url, imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
            // The long-image view cannot read web URLs, so the image is fetched to a file first.
            Glide.with(context).downloadOnly().load(url).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    longImageView.setImage(ImageSource.uri(resource.getAbsolutePath()));
                }
            });
        } else {
            ImageLoader2.loadImage(context, url, imageView);
        }
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        ImageLoader2.loadBanner(context, url, imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        ImageLoader2.loadBanner(context, url, imageView);
    }
}
