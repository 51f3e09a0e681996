/*
 * Builds a confirm dialog in code: a message line above a row with cancel and confirm buttons. One
 * click listener handles both buttons; it closes the dialog and calls back only for confirm.
 * setShowText fills in the message after construction.
 */
package com.telnovel.game.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.R;

/**
 * 确认对话框：一行提示文字，“确定”交给回调并关闭，“取消”只关闭
 */
public class GeneralDialog extends Dialog implements View.OnClickListener {

	public interface GeneralDialogCallBack {
		void sureButton();
	}

	private GeneralDialogCallBack callBack;
	private TextView showText;
	private Button sureBtn;

	public GeneralDialog(Context context, int theme, GeneralDialogCallBack callBack) {
		super(context, theme);
		this.callBack = callBack;

		// A 16dp margin, used as padding around the content and as the gap under the message.
		int padding = dip(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);

		showText = new TextView(context);
		showText.setTextColor(Color.BLACK);
		showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		showText.setGravity(Gravity.CENTER);
		showText.setPadding(0, 0, 0, padding);
		root.addView(showText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancelBtn = new Button(context);
		cancelBtn.setText("取消");
		cancelBtn.setOnClickListener(this);
		sureBtn = new Button(context);
		// The id lets code find the confirm button as R.id.general_dialog_sure.
		sureBtn.setId(R.id.general_dialog_sure);
		sureBtn.setText("确定");
		sureBtn.setOnClickListener(this);
		// Zero width with weight 1 gives each button half of the row, with cancel on the left.
		buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(sureBtn, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		setContentView(root, new LinearLayout.LayoutParams(dip(context, 280),
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setShowText(String text) {
		showText.setText(text);
	}

	@Override
	public void onClick(View v) {
		// dismiss runs first, so the callback sees the dialog already closed. With a null
		// callback, confirm acts like cancel.
		dismiss();
		if (v == sureBtn && callBack != null) {
			callBack.sureButton();
		}
	}

	private static int dip(Context context, int dp) {
		// Rounds to the nearest pixel: 280dp at density 1.5 gives 420 + 0.5, which is cut to 420.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
