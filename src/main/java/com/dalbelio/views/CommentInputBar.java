/*
 * Puts a like button in front of the inherited input bar and hands its clicks to a listener that
 * can be set at any time. setType decides whether the button shows, and the two overrides set the
 * hint and the confirm label of the controls InputBar builds.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;

/**
 * Input bar for writing a comment. A PUBLIC bar also shows a "like" button in front of the
 * field; a PRIVATE one does not.
 */
public class CommentInputBar extends InputBar {
	public enum Type {
		PRIVATE, PUBLIC
	}

	public interface OnLikeClickListener {
		void onLikeClick(View v);
	}

	private ImageButton likeButton;
	private OnLikeClickListener likeClickListener;

	public CommentInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Runs after the InputBar constructor, so index 0 places the button before the children
	 * InputBar has already added.
	 */
	private void init(Context context) {
		setBackgroundColor(Theme.contentBackground);

		likeButton = new ImageButton(context);
		likeButton.setBackgroundResource(R.drawable.btn_likehand_bg);
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so a click before setOnLikeClickListener
				// does nothing.
				if (likeClickListener != null) {
					likeClickListener.onLikeClick(v);
				}
			}
		});
		int width = getResources().getDimensionPixelSize(R.dimen.likehand_btn_width);
		addView(likeButton, 0, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The button is visible from init on, so a bar that never gets setType shows it as PUBLIC
	 * would.
	 */
	public void setType(Type type) {
		likeButton.setVisibility(type == Type.PUBLIC ? VISIBLE : GONE);
	}

	public void setOnLikeClickListener(OnLikeClickListener listener) {
		this.likeClickListener = listener;
	}

	/**
	 * Called by InputBar to configure its field.
	 */
	@Override
	protected void setTextFieldAttribute(EditText textField) {
		textField.setHint(getContext().getString(R.string.input_bar_hint));
	}

	@Override
	protected void setConfirmButtonAttribute(Button confirmButton) {
		confirmButton.setText(getContext().getString(R.string.input_bar_confirm));
	}
}
