package app.stats;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import f0.f0_2;
import f0.f_2;
import z.d_2;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends f_2 {

    /**
     * The radius of this instance, set by the constructor.
     */
    private float cornerRadius = 0;

    /**
     * Set the desired rounded corner radius
     * @param context
     *Context

     * @param dp
     Rounded corner radius dp value
     */
    public RoundedCornersTransformation(Context context, int dp) {
        // The system display density is used and context is not read. For example, 8 dp at density
        // 2.75 gives 22 px.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        this.cornerRadius = dp*metrics.density;
    }

    @Override
    public void a(@NonNull MessageDigest messageDigest) {}

    @Override
    protected Bitmap c(@NonNull d_2 pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Rounding is applied to the bitmap f0_2.b returns, not to the input.
        toTransform = f0_2.b(pool,toTransform,outWidth,outHeight);
        return roundBitmap(pool,toTransform);
    }

    /**
     * Creating rounded-corner bitmaps
     * 
     * @param pool
    *Bitmap pool

    * @param bitmap
     Pics to be rounded

     * @return
     Bitmap of the corners of the circle
     */
    private Bitmap roundBitmap(d_2 pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // A bitmap from the pool is reused when one is available. ARGB_8888 keeps alpha, so the
        // cut corners stay transparent.
        Bitmap result = pool.d(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the source through the rounded rectangle, which covers the whole
        // bitmap. Only the corners are clipped.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }
}
