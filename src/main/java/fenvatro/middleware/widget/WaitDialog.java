/*
 * A themed Dialog that shows the register_dialog layout, with a tips text set through setTips and
 * a close button that cancels the dialog.
 */
package fenvatro.middleware.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fenvatro.middleware.e14042818004085.R;

/**
 * 自定义弹出注册提示信息的Dialog
 */
public class WaitDialog extends Dialog
{

	private Button close_btn;
	private TextView tips_txt;

	public WaitDialog(Context context)
	{
		this(context, R.style.dialog);
	}

	public WaitDialog(Context context, int theme)
	{
		super(context, theme);
		Window window = this.getWindow();
		// The content is set in the constructor, so setTips can be called before show.
		window.setContentView(R.layout.register_dialog);
		close_btn = (Button) window.findViewById(R.id.close);
		tips_txt = (TextView) window.findViewById(R.id.tips);
		close_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// cancel runs any cancel listener and then dismisses the dialog.
				cancel();
			}
		});
	}

	public void setTips(String tips)
	{
		tips_txt.setText(tips);
	}
}
