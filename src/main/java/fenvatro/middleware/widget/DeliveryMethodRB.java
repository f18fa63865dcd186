/*
 * Radio button built in code to list one delivery method, drawn as a full-width list row with a
 * check drawable on the left instead of the standard radio circle.
 */
package fenvatro.middleware.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RadioButton;

import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.UnitUtils;

/**
 * 文件描述：配送方式选择的<code>RadioButton</code>组件
 */
public class DeliveryMethodRB extends RadioButton {
    private String text;

    /**
     * 用于快速的动态添加此控件
     *
     * @param context  上下文句柄，用于读取修改相关配置。
     * @param text：表示配送方式相关信息
     */
    public DeliveryMethodRB(Context context, String text) {
        // Delegates to the one-argument constructor, then stores the text before initViews, which
        // reads it.
        this(context);
        this.text = text;
        initViews();
    }

    private void initViews() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        setBackgroundResource(R.drawable.lbs_list_mid_selector);
        setText(text);
        setTextColor(Color.BLACK);
        // The check indicator is a left compound drawable placed 10 dp from the text, and the row
        // is padded 10 dp on the left.
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shopping_check_selector), null, null, null);
        setCompoundDrawablePadding(UnitUtils.dp2px(getContext(), 10.0F));
        setButtonDrawable(android.R.color.transparent);         //不显示底部的圆圈标图
        setPadding(UnitUtils.dp2px(getContext(), 10.0F), 0, 0, 0);
    }

    public DeliveryMethodRB(Context context) {
        super(context);
    }
}
