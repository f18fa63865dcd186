package fenvatro.middleware.util;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import fenvatro.middleware.app.FenvatroApp;

import java.io.File;

/**
 * Colors are hex strings without "#". Corner radii and insets are given in dp and converted to px
 * in getDrawable.
 */
public class DrawableUtils {
    /**
     * 创建直角图形对象
     *
     * @param direction
     *            渐变方式
     * @param start
     *            渐变色1
     * @param end
     *            渐变色2
     * @return 返回创建的图形
     */
    public static Drawable RectD(String direction, String start, String end) {
        // Eight values give four corners, with an x and y radius each, in the order RoundRectShape
        // expects. All zeros give square corners.
        float[] outerR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        String[] colorSet = new String[] { start, end };
        return getDrawable(direction, outerR, colorSet);
    }

    /**
     * 创建直角图形对象
     *
     * @param direction
     *            渐变方式
     * @param child
     *            未使用
     * @param start
     *            渐变色1
     * @param end
     *            渐变色2
     * @return 返回创建的图形
     */
    public static Drawable RectD(String direction, View child, String start, String end) {
        float[] outerR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        String[] colorSet = new String[] { start, end };
        return getDrawable(direction, outerR, colorSet);
    }

    /**
     * 创建直角图形对象
     *
     * @param direction
     *            渐变方式
     * @param width
     *            图形宽度，未使用
     * @param height
     *            图形高度，未使用
     * @param start
     *            渐变色1
     * @param end
     *            渐变色2
     * @return 返回创建的图形
     */
    public static Drawable RectD(String direction, int width, int height, String start, String end) {
        float[] outerR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        String[] colorSet = new String[] { start, end };
        return getDrawable(direction, outerR, colorSet);
    }

    /**
     * 创建圆角图形对象
     *
     * @param direction
     *            渐变方式
     * @param start
     *            渐变色1
     * @param end
     *            渐变色2
     * @return 返回创建的图形
     */
    public static Drawable RoundRectD(String direction, String start, String end) {
        // A new array is built on every call because getDrawable converts outerR to px in place. A
        // shared array would be scaled again on each call.
        float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        String[] colorSet = new String[] { start, end };
        return getDrawable(direction, outerR, colorSet);
    }

    /**
     * 创建圆角图形对象
     *
     * @param direction
     *            渐变方式
     * @param child
     *            未使用
     * @param start
     *            渐变色1
     * @param end
     *            渐变色2
     * @return 返回创建的图形
     */
    public static Drawable RoundRectD(String direction, View child, String start, String end) {
        float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        String[] colorSet = new String[] { start, end };
        return getDrawable(direction, outerR, colorSet);
    }

    /**
     * Corner radius is 7 dp, and the shape is drawn as an outline by getStrokeDrawable. child is not
     * read.
     */
    public static Drawable StrokeRoundRectD(String direction, View child, String start, String end) {
        float[] outerR = new float[] { 7, 7, 7, 7, 7, 7, 7, 7 };
        String[] colorSet = new String[] { start, end };

        return getStrokeDrawable(direction, outerR, colorSet);
    }

    /**
     * 创建圆角图形对象
     *
     * @param direction
     *            渐变方式
     * @param width
     *            图形宽度，未使用
     * @param height
     *            图形高度，未使用
     * @param start
     *            渐变色1
     * @param end
     *            渐变色2
     * @return 返回创建的图形
     */
    public static Drawable RoundRectD(String direction, int width, int height, String start, String end) {
        float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        String[] colorSet = new String[] { start, end };
        return getDrawable(direction, outerR, colorSet);
    }

    /**
     * 创建圆角边框图形对象
     *
     * @param direction
     *            渐变方式
     * @param width
     *            边框宽度，未使用
     * @param start
     *            边框色1
     * @param end
     *            边框色2
     * @return 返回创建的图形
     */
    public static Drawable FrameRoundRectD(String direction, int width, String start, String end) {
        float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        String[] colorSet = new String[] { start, end };
        // The RectF holds inner-edge distances (left, top, right, bottom), not a rectangle. 6 dp
        // on every side leaves a 6 dp ring with square inner corners.
        RectF inset = new RectF(6, 6, 6, 6);
        return getDrawable(direction, outerR, colorSet, inset);
    }

    /**
     * 创建圆角边框图形对象
     *
     * @param direction
     *            渐变方式
     * @param child
     *            未使用
     * @param start
     *            边框色1
     * @param end
     *            边框色2
     * @return 返回创建的图形
     */
    public static Drawable FrameRoundRectD(String direction, View child, String start, String end) {
        float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        String[] colorSet = new String[] { start, end };
        RectF inset = new RectF(6, 6, 6, 6);
        return getDrawable(direction, outerR, colorSet, inset);
    }

    /**
     * 创建圆角边框图形对象
     *
     * @param direction
     *            渐变方式
     * @param width
     *            图形宽度，未使用
     * @param height
     *            图形高度，未使用
     * @param start
     *            边框色1
     * @param end
     *            边框色2
     * @return 返回创建的图形
     */
    public static Drawable FrameRoundRectD(String direction, int width, int height, String start, String end) {
        float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        String[] colorSet = new String[] { start, end };
        RectF inset = new RectF(6, 6, 6, 6);
        return getDrawable(direction, outerR, colorSet, inset);
    }

    /**
     * 创建图形对象
     *
     * @param direction
     *            渐变方式
     * @param outerR
     *            边框角的弧度
     * @param start
     *            渐变色1
     * @param end
     *            渐变色2
     * @return 返回创建的图形
     */
    public static Drawable _RoundRectD(String direction, float[] outerR, String start, String end) {
        // outerR is the caller's array and is converted to px in place. Passing the same array
        // again converts it a second time.
        String[] colorSet = new String[] { start, end };
        return getDrawable(direction, outerR, colorSet);
    }

    /**
     * 创建图形对象
     *
     * @param direction
     *            渐变方式
     * @param outerR
     *            边框角的弧度
     * @param child
     *            未使用
     * @param start
     *            渐变色1
     * @param end
     *            渐变色2
     * @return 返回创建的图形
     */
    public static Drawable _RoundRectD(String direction, float[] outerR, View child, String start, String end) {
        String[] colorSet = new String[] { start, end };
        return getDrawable(direction, outerR, colorSet);
    }

    /**
     * 创建图形对象
     *
     * @param direction
     *            渐变方式
     * @param outerR
     *            边框角的弧度
     * @param width
     *            图形宽度，未使用
     * @param height
     *            图形高度，未使用
     * @param start
     *            渐变色1
     * @param end
     *            渐变色2
     * @return 返回创建的图形
     */
    public static Drawable _RoundRectD(String direction, float[] outerR, int width, int height, String start, String end) {
        String[] colorSet = new String[] { start, end };
        return getDrawable(direction, outerR, colorSet);
    }

    /**
     * 创建图形渐变效果
     *
     * @param normalBg
     *            视图正常显示的背景对象
     * @param ClickBg
     *            视图被点击时的背景对象
     * @return 返回创建的图形
     */
    public static Drawable SelectorD(Drawable normalBg, Drawable ClickBg) {
        // StateListDrawable uses the first entry whose states match, so the empty catch-all entry
        // must be added last.
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[] { android.R.attr.state_selected }, ClickBg); // 选中
        sd.addState(new int[] { android.R.attr.state_focused }, ClickBg); // 游标聚焦
        sd.addState(new int[] { android.R.attr.state_pressed }, ClickBg); // 按下
        sd.addState(new int[] { android.R.attr.state_checked }, ClickBg); // 勾选
        sd.addState(new int[] {}, normalBg);
        return sd;
    }

    /**
     * 为某个视图对象设置渐变图形渐变效果
     *
     * @param v
     *            将要设置渐变的视图
     * @param normalBg
     *            视图正常显示的背景对象
     * @param ClickBg
     *            视图被点击时的背景对象
     */
    public static void SelectorB(View v, Drawable normalBg, Drawable ClickBg) {
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[] { android.R.attr.state_selected }, ClickBg); // 选中
        sd.addState(new int[] { android.R.attr.state_focused }, ClickBg); // 游标聚焦
        sd.addState(new int[] { android.R.attr.state_pressed }, ClickBg); // 按下
        sd.addState(new int[] {}, normalBg);

        // Padding is read before the background is replaced and reapplied afterwards, because
        // setting a background can take padding from the drawable.
        int PT = v.getPaddingTop();
        int PB = v.getPaddingBottom();
        int PL = v.getPaddingLeft();
        int PR = v.getPaddingRight();

        v.setBackgroundDrawable(SelectorD(normalBg, ClickBg));
        v.setPadding(PL, PT, PR, PB);

    }

    /**
     * 创建图形渐变效果
     *
     * @param normalBg
     *            视图正常显示的背景对象路径
     * @param ClickBg
     *            视图被点击时的背景对象路径
     * @return 返回创建的图形
     */
    public static Drawable SelectorD(String normalBg, String ClickBg) {
        // Inputs are file system paths to image files.
        File noFile = new File(normalBg);
        File clFile = new File(ClickBg);
        // 只有一个文件存在时，两种状态都使用该文件
        if (noFile.exists() && !clFile.exists()) {
            clFile = noFile;
        } else if (!noFile.exists() && clFile.exists()) {
            noFile = clFile;
        }

        // When neither file exists, both paths are still passed on unchanged.
        Drawable ClickBgD = null;
        Drawable normalBgD = null;
        ClickBgD = new BitmapDrawable(clFile.getAbsolutePath());
        normalBgD = new BitmapDrawable(noFile.getAbsolutePath());

        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[] { android.R.attr.state_selected }, ClickBgD); // 选中
        sd.addState(new int[] { android.R.attr.state_focused }, ClickBgD); // 游标聚焦
        sd.addState(new int[] { android.R.attr.state_pressed }, ClickBgD); // 按下
        sd.addState(new int[] { android.R.attr.state_checked }, ClickBgD); // 勾选
        sd.addState(new int[] {}, normalBgD);

        return sd;
    }

    /**
     * 创建勾选框中的渐变对象
     *
     * @param normalBg
     *            视图正常状态背景对象
     * @param ClickBg
     *            视图被选中后的背景对象
     * @return 返回创建的勾选框
     */
    public static Drawable CheckerD(Drawable normalBg, Drawable ClickBg) {
        StateListDrawable sd = new StateListDrawable();
        // Only the checked state switches images. Pressed, focused and selected views show
        // normalBg.
        sd.addState(new int[] { android.R.attr.state_checked }, ClickBg);
        sd.addState(new int[] {}, normalBg);
        return sd;
    }

    /**
     * 创建图形对象
     *
     * @param direction
     *            渐变方式
     * @param outerR
     *            边框角的弧度
     * @param colorSet
     *            颜色集合
     * @return 返回创建的图形
     */
    private static ShapeDrawable getDrawable(String direction, float[] outerR, String[] colorSet) {
        return getDrawable(direction, outerR, colorSet, null);
    }

    /**
     * 创建图形对象
     *
     * @param direction
     *            渐变方式
     * @param outerR
     *            边框角的弧度
     * @param colorSet
     *            颜色集合
     * @param inset
     *            边框宽度，如果为null或者形参边框角为空数组，则创建实心图像，否则创建空心图形
     * @return 返回创建的图形
     */
    private static ShapeDrawable getDrawable(String direction, float[] outerR, String[] colorSet, RectF inset) {
        // Each color gets a "#" prefix. A value that cannot be parsed becomes -1, which is opaque
        // white.
        int[] colors = new int[colorSet.length];
        for (int i = 0; i < colorSet.length; i++) {
            colors[i] = ColorUtils.getColor("#" + colorSet[i]);
        }

        // This rewrites the caller's array. Every public caller except _RoundRectD builds a new
        // array per call.
        for (int i = 0; i < outerR.length; i++) {
            outerR[i] = UnitUtils.dp2px(FenvatroApp.getInstance(), outerR[i]);
        }

        // A null inset gives a filled shape. A non-null inset cuts out the middle and leaves a
        // ring of that width.
        if (inset != null) {
            inset.left = UnitUtils.dp2px(FenvatroApp.getInstance(), inset.left);
            inset.right = UnitUtils.dp2px(FenvatroApp.getInstance(), inset.right);
            inset.top = UnitUtils.dp2px(FenvatroApp.getInstance(), inset.top);
            inset.bottom = UnitUtils.dp2px(FenvatroApp.getInstance(), inset.bottom);
        }

        // The null inner radii make the ring's inner corners square.
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(outerR, inset, null));
        // A shader factory rebuilds the gradient through resize whenever the drawable's size
        // changes, so the gradient always spans the current bounds.
        background.setShaderFactory(new Factory(direction, colors));

        return background;
    }

    /**
     * 创建描边图形对象
     *
     * @param direction
     *            渐变方式
     * @param outerR
     *            边框角的弧度
     * @param colorSet
     *            颜色集合
     * @return 返回创建的图形
     */
    private static ShapeDrawable getStrokeDrawable(String direction, float[] outerR, String[] colorSet) {
        int[] colors = new int[colorSet.length];
        for (int i = 0; i < colorSet.length; i++) {
            colors[i] = ColorUtils.getColor("#" + colorSet[i]);
        }

        for (int i = 0; i < outerR.length; i++) {
            outerR[i] = UnitUtils.dp2px(FenvatroApp.getInstance(), outerR[i]);
        }

        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        background.setShaderFactory(new Factory(direction, colors));
        // The stroke width of 5 is in px and is not converted from dp, unlike the corner radii.
        background.getPaint().setStrokeWidth(5);
        background.getPaint().setStyle(Paint.Style.STROKE);
        return background;
    }

    /**
     * Direction "1" and "2" run left-to-right and right-to-left, "3" and "4" top-to-bottom and
     * bottom-to-top. LinearGradient with a color array needs at least two colors, and every caller
     * here passes exactly two.
     */
    private static class Factory extends ShapeDrawable.ShaderFactory {
        private int[] colors;
        private String type;

        /**
         * 创建渐变着色器工厂
         *
         * @param direction
         *            渐变方式
         * @param colors
         *            颜色集合
         */
        public Factory(String direction, int[] colors) {
            this.type = direction;
            this.colors = colors;
        }

        @Override
        public Shader resize(int width, int height) {
            if (type != null) {
                if (type.equals("1")) {
                    // 横向渐变
                    return new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.MIRROR);
                } else if (type.equals("2")) {
                    // 横向反向渐变
                    return new LinearGradient(width, 0, 0, 0, colors, null, Shader.TileMode.MIRROR);
                } else if (type.equals("3")) {
                    // 纵向渐变
                    return new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.MIRROR);
                } else if (type.equals("4")) {
                    // 纵向反向渐变
                    return new LinearGradient(0, height, 0, 0, colors, null, Shader.TileMode.MIRROR);
                } else {
                    // Unknown codes get a gradient whose start and end points are the same.
                    return new LinearGradient(0, 0, 0, 0, colors, null, Shader.TileMode.MIRROR);
                }
            } else {
                // A null direction is handled like an unknown code.
                return new LinearGradient(0, 0, 0, 0, colors, null, Shader.TileMode.MIRROR);
            }
        }
    }
}
