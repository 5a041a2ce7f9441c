/*
 * Builds a confirmation dialog from one layout with a title, an optional message, an optional
 * extra view and up to two buttons. Callers set values on Builder in any order and then call
 * create. create inflates the layout, fills or hides each part, and wires each button to its
 * stored listener. The listener receives the dialog and the matching DialogInterface button
 * constant.
 */
package com.elnolor.jianzhi.core.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolor.jianzhi.R;

/**
 * 确认框：标题、提示或自定义内容、确认/取消按钮（按钮不自动关闭，由监听器关闭）
 */
public class CustomDialog extends Dialog {

	/**
	 * Private, so dialogs are only made through Builder.create.
	 */
	private CustomDialog(Context context) {
		super(context, R.style.Theme_AppCompat_Dialog);
	}

	public static class Builder {
		private final Context context;
		/**
		 * All of these stay null until set: a null message hides the message view, and null button
		 * text hides that button.
		 */
		private String title, message, positiveText, negativeText;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// Inflated without a parent, so each create call builds a fresh, independent view
			// tree.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
			if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
			}
			// A View can have only one parent, so a contentView already added to one dialog makes
			// a second create throw here.
			if (contentView != null) {
				((FrameLayout) layout.findViewById(R.id.dialog_content)).addView(contentView);
			}
			bindButton(dialog, layout, R.id.dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, layout, R.id.dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * which is passed back unchanged, so one listener shared by both buttons can tell them
		 * apart.
		 */
		private void bindButton(final CustomDialog dialog, View layout, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) layout.findViewById(id);
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener the click is ignored and the dialog stays open.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
