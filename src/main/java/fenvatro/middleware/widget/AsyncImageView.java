/*
 * Shows a remote image in an ImageView after sizing the view from a placeholder drawable. Callers
 * first call setParams to store the placeholder and fix the layout size. They then call load,
 * which either shows a bitmap still held in the app-wide soft-reference cache or shows the
 * placeholder and submits an ImageLoader to the app's image thread pool. The loader gets a local
 * file for the URL, decodes it subsampled toward the view size, caches it and posts it back
 * through the Handler. Any image or background setter marks the current loader cancelled, so a
 * late download does not overwrite newer content.
 */
package fenvatro.middleware.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.util.UnitUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;

/**
 * 文件描述：异步获取远程图像的控件
 */
public class AsyncImageView extends ImageView {

    private static final String Tag = "AsyncImageView";
    private DisplayMetrics displayMetrics;
    /**
     * Target size in pixels chosen by setParams. The loader's subsampling compares the image
     * dimensions against it; in MODE_FILL both fields hold the FILL_PARENT constant instead of a
     * size.
     */
    private int width;
    private int height;
    /**
     * Resource id shown while loading and when the URL is empty; only setParams sets it, so load
     * depends on setParams having run first.
     */
    private int placeholder;

    /**
     * Only the most recent loader is kept, so cancellation reaches just that one.
     */
    private ImageLoader loader;  //正在执行的异步任务
    /**
     * Created on the constructing thread's Looper, so a view built on the main thread gets its
     * decoded bitmaps delivered there.
     */
    private Handler handler = new Handler();

    /**
     * 1为宽度填满屏幕，高度按图片比例自适应的显示方式
     */
    public static final int MODE_DEFAULT_FILL_WIDTH = 1;
    /**
     * 2为程序默认选择的模式，不会对图片进行任何形变
     */
    public static final int MODE_DEFAULT = 2;
    /**
     * 3为用户自行设置的size
     */
    public static final int MODE_SIZE = 3;
    /**
     * 4与1的尺寸计算方式相同
     */
    public static final int MODE_WRAP = 4;
    /**
     * 5为将该控件设置成该父容器的满格大小
     */
    public static final int MODE_FILL = 5;

    public AsyncImageView(Context context) {
        super(context);
        init();
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Every image and background setter below ends by flagging the current loader. This includes
     * the placeholder set in load, which therefore cancels the previous request before a new
     * loader replaces it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        onCancelled();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        onCancelled();
    }

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);
        onCancelled();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        onCancelled();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onCancelled();
    }

    @Override
    public void setImageState(int[] state, boolean merge) {
        super.setImageState(state, merge);
        onCancelled();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        onCancelled();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        onCancelled();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        onCancelled();
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        onCancelled();
    }

    /**
     * Only sets a flag. The worker checks it before fetching and again before posting, so a
     * download already in progress still completes and is cached, but its bitmap is not shown.
     */
    private void onCancelled() {
        if (loader != null) {
            loader.cancel = true;
        }
    }

    /**
     * 通过<code>Handler</code>在主线程中显示加载完成的图片
     */
    private class PostExecute implements Runnable {
        private Bitmap img;

        private PostExecute(Bitmap img) {
            this.img = img;
        }

        /**
         * Runs on the Handler's thread; setImageBitmap here also flags the current loader as
         * cancelled.
         */
        public void run() {
            setImageBitmap(img);
        }
    }

    /**
     * 异步加载网络图片
     */
    private class ImageLoader implements Runnable {

        private String img_url;
        /**
         * Written by onCancelled and read on the pool thread, both at the start of run and before
         * posting.
         */
        private boolean cancel = false;


        private ImageLoader(String img_url) {
            this.img_url = img_url;
        }

        public void run() {

            // Non-empty strings without a slash are not fetched, so the placeholder stays.
            if (!cancel && img_url.contains("/")) {

                Bitmap bitmap = null;
                //网络图片在应用缓存目录下的文件，没有时先下载
                File img_file = fenvatro.middleware.util.ImageLoader.cacheFile(FenvatroApp.getInstance().getCacheDir(), img_url);

                // A null file means no local copy was obtained; nothing is decoded, cached or
                // posted.
                if (img_file != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the dimensions into options, without allocating
                    // pixels.
                    options.inJustDecodeBounds = true;
                    // Each use refreshes the cached file's modification time to now.
                    img_file.setLastModified(System.currentTimeMillis());

                    BitmapFactory.decodeFile(img_file.getPath(), options);
                    int imgWidth = options.outWidth;
                    int imgHeight = options.outHeight;

                    int scale;

                    // The sample size comes from whichever dimension is closer to the target.
                    // Example: a 200x300 target and an 800x600 image give differences of 600 and
                    // 300, so height is used: 600/300 = 2, and the image decodes at 400x300.
                    // Halves round down, so 2.5 becomes 2.
                    if (Math.abs(imgWidth - width) < Math.abs(imgHeight - height)) {
                        BigDecimal bd = new BigDecimal(((float) imgWidth) / width);
                        scale = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
                    } else {
                        BigDecimal bd = new BigDecimal(((float) imgHeight) / height);
                        scale = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
                    }

                    options.inJustDecodeBounds = false;
                    // A result of 0 or 1 decodes at full size, since BitmapFactory treats values
                    // below 1 as 1.
                    options.inSampleSize = scale;
                    bitmap = BitmapFactory.decodeFile(img_file.getPath(), options);
                    // Stored even when cancelled, so a later load of the same URL can reuse it. A
                    // failed decode stores a reference to null, which load treats as a miss.
                    FenvatroApp.getInstance().ImageCache.put(img_url, new SoftReference<Bitmap>(bitmap));
                }
                if (bitmap != null && !cancel) {
                    handler.post(new PostExecute(bitmap));
                }
            }
        }
    }

    /**
     * Reads the screen metrics once; the fill-width modes size the view against
     * displayMetrics.widthPixels.
     */
    private void init() {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * 这里是用来根据传入的模式不同进行尺寸的配置
     *
     * @param resid
     * @param mode
     */

    public void setParams(int resid, int mode, int image_width, int image_height) {
        // A positive resource id is required because the placeholder's intrinsic size drives the
        // default and fill-width modes, and load shows it.
        if (resid <= 0) throw new RuntimeException("Your AsyncImageView must have a default image.");
        placeholder = resid;
        Drawable image = getResources().getDrawable(resid);
        int imgWidth = image.getIntrinsicWidth();
        int imgHeight = image.getIntrinsicHeight();
        float scale;

        // Example for MODE_DEFAULT_FILL_WIDTH or MODE_WRAP: a 1080-pixel-wide screen and a 360x240
        // placeholder give a scale of 3.0, so the view becomes 1080x720.
        switch (mode) {
            case MODE_DEFAULT:
                width = imgWidth;
                height = imgHeight;
                break;
            case MODE_SIZE:
                width = UnitUtils.dp2px(getContext(), image_width);
                height = UnitUtils.dp2px(getContext(), image_height);
                break;
            case MODE_FILL:
                width = ViewGroup.LayoutParams.FILL_PARENT;
                height = ViewGroup.LayoutParams.FILL_PARENT;
                break;
            case MODE_WRAP:
            case MODE_DEFAULT_FILL_WIDTH:
                scale = (float) displayMetrics.widthPixels / imgWidth;
                width = displayMetrics.widthPixels;
                height = (int) (scale * imgHeight);
                break;
            default:
                throw new RuntimeException("The mode which you set is not exist.");
        }
        // Existing layout params are updated in place; when the view has none yet, plain
        // ViewGroup.LayoutParams are created.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }


    /**
     * 调用该方法，会启动一个工作线程去根据URL抓去远程图片
     *
     * @param url：需要加载的图片URL
     * @param isPull：下拉刷新，控制是否采用图片缓存
     */
    public void load(String url, boolean isPull) {
        if (url != null && !url.equals("")) {   //如果是图片网络地址则加载缓存中的图片
            // A pull refresh skips the memory cache and always starts a new loader.
            if (!isPull) {
                SoftReference<Bitmap> reference = FenvatroApp.getInstance().ImageCache.get(url);

                // The soft reference may have been cleared by the garbage collector, in which case
                // the image is loaded again.
                if (reference != null && reference.get() != null) {
                    setImageBitmap(reference.get());
                    return;
                }
            }
            // Set before the new loader is assigned, so this call's onCancelled flags the previous
            // loader, not the new one.
            setImageResource(placeholder);
            loader = new ImageLoader(url);
            // ImageLoader.run executes on a pool thread, and its result comes back through
            // handler.
            FenvatroApp.getInstance().getImageLoadThreadPool().execute(loader);
        } else {    //否则则加载默认的资源图片
            setImageResource(placeholder);
        }
    }

}
