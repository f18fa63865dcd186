package fenvatro.middleware.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryFlow extends Gallery {
    /**
     * Graphics Camera used for transforming the matrix of ImageViews
     */
    private Camera mCamera = new Camera();

    /**
     * The maximum angle the Child ImageView will be rotated by
     */
    private int mMaxRotationAngle = 65;

    /**
     * The maximum zoom on the centre Child
     */
    private int mMaxZoom = 10;

    /**
     * The Centre of the Coverflow
     */
    private int mCoveflowCenter;

    public GalleryFlow(Context context) {
        super(context);
        // Without this, Gallery never calls getChildStaticTransformation and no rotation is
        // applied.
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    public int getMaxRotationAngle() {
        return mMaxRotationAngle;
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        mMaxRotationAngle = maxRotationAngle;
    }

    public int getMaxZoom() {
        return mMaxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

    /**
     * Get the Center of the Coverflow
     *
     * @return The centre of this Coverflow.
     */
    private int getCenterOfCoverflow() {
        // Centre of the content area. With width 500 and padding 20/40, (500-60)/2+20 = 240.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    /**
     * Get the Center of the View
     *
     * @param view The View to get the center of
     * @return The centre of the given View.
     */
    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    /**
     * {@inheritDoc}
     *
     * @see #setStaticTransformationsEnabled(boolean)
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {

        final int childCenter = getCenterOfView(child);
        final int childWidth = child.getWidth();
        int rotationAngle = 0;

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        if (childCenter == mCoveflowCenter) {
            // Every child must be an ImageView for this cast. A centred child is unrotated but
            // still gets the zoom offset.
            transformImageBitmap((ImageView) child, t, 0);
        } else {

            // Angle grows with the offset measured in child widths. Half a width off gives 0.5*65
            // = 32, and anything beyond one width is clamped to ±65.
            rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
            if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
            }


            transformImageBitmap((ImageView) child, t, rotationAngle);
        }

        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @see #setStaticTransformationsEnabled(boolean)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The centre is cached only here, so it follows size changes but not later padding
        // changes.
        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Transform the Image Bitmap by the Angle passed
     *
     * @param child         the ImageView whose bitmap we want to rotate
     * @param t             transformation
     * @param rotationAngle the Angle by which to rotate the Bitmap
     */
    private void transformImageBitmap(ImageView child, Transformation t, int rotationAngle) {
        // save/restore keeps camera moves from accumulating across children.
        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        // The pivot uses layout-param sizes, so children need explicit pixel sizes to rotate about
        // their centre.
        final int imageHeight = child.getLayoutParams().height;
        final int imageWidth = child.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);

        mCamera.translate(0.0f, 0.0f, -250.0f);

        //As the angle of the view gets less, zoom in
        if (rotation < mMaxRotationAngle) {
            // For rotation 20 this is 10+30 = 40, giving a total depth of -210. A child at the
            // maximum angle stays at -250.
            float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
            mCamera.translate(0.0f, 0.0f, zoomAmount);
        }

        mCamera.rotateY(rotationAngle);
        mCamera.getMatrix(imageMatrix);
        // The centre is moved to the origin before the rotation and back afterwards, so the child
        // turns about its centre.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
        mCamera.restore();
    }

    /**
     * @param ev1 方向
     * @param ev2 方向
     * @return 如果滑动由左往右，则返回TRUE
     */
    private boolean isScrollingLeft(MotionEvent ev1, MotionEvent ev2) {
        return ev2.getX() > ev1.getX();
    }

    @Override
    public boolean onFling(MotionEvent ev1, MotionEvent ev2, float velocityX, float velocityY) {
        int keyCode;
        if (isScrollingLeft(ev1, ev2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        // The fling is always reported as handled, whatever onKeyDown returns.
        return true;
    }
}
