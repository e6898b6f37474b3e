/*
 * A selectable input button showing a state-dependent icon and a label on a rounded background;
 * TLInputButton drives it through the layout id, onCreate and the push/normal state callbacks. In
 * the pushed state the icon switches to its pushed image and the background turns light gray, and
 * in the normal state the icon reverts and the background becomes transparent. Icons default to
 * check-off/check-on images until URLs are supplied for either state.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.TextView;

import com.dalbelio.R;

public class NormalInputButton extends TLInputButton
{
	private StateAsyncImageView			iconView;
	private TextView					label;
	/**
	 * Kept so setBackgroundColor can recolour the rounded shape instead of replacing the
	 * background.
	 */
	private ShapeDrawable				drawable;

	public NormalInputButton(Context context, String title)
	{
		super(context, title);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.input_normal;
	}
	
	@Override
	protected void onCreate()
	{
		iconView = (StateAsyncImageView) findViewById(R.id.input_normal_icon);
		label = (TextView) findViewById(R.id.input_normal_label);
		// Eight radii give an x/y pair for each of the four corners, all 5 px.
		drawable = new ShapeDrawable(new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null));
		
		setBackgroundDrawable(drawable);

		iconView.setStateDefaultImageResource(StateAsyncImageView.State.NORMAL, R.drawable.poll_check_off);
		iconView.setStateDefaultImageResource(StateAsyncImageView.State.PUSHED, R.drawable.poll_check_on);
	}

	@Override
	public void setBackgroundColor(int color)
	{
		// Changes only the paint of the rounded drawable, which keeps its corners; it depends on
		// onCreate having created drawable first.
		drawable.getPaint().setColor(color);
	}
	
	public void setPushStateIconUrl(String url)
	{
		// The URL image is used for the pushed state in place of the default check-on resource.
		iconView.setStateUrl(StateAsyncImageView.State.PUSHED, url);
	}
	
	public void setNormalStateIconUrl(String url)
	{
		iconView.setStateUrl(StateAsyncImageView.State.NORMAL, url);
	}
	
	public void setLabelText(String text)
	{
		label.setText(text);
	}

	@Override
	public void onPushState()
	{
		iconView.setState(StateAsyncImageView.State.PUSHED);
		setBackgroundColor(Color.LTGRAY);
	}

	@Override
	public void onNormalState()
	{
		iconView.setState(StateAsyncImageView.State.NORMAL);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
}
