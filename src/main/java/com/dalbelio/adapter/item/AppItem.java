/*
 * Binds one app row with an icon, a title and a star that marks the app as chosen. Taps on the
 * star are reported to an OnStarClickListener. The item does not change its own state on a tap, so
 * the star image changes only when setIsChecked is called. The item remembers the star view it was
 * last bound to and uses that view's tag to tell whether the row still shows it.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.Theme;
import com.dalbelio.views.TLAsyncImageView;

public class AppItem extends TLItem implements View.OnClickListener
{
    public String appId;
    public String iconURL;
    public String title;
    public String requestSecret;
    public boolean isChecked;
    
    private OnStarClickListener listener;
    private ImageView currentStarView;

    public AppItem(Context context, String appId, String iconURL, String title, String requestSecret)
    {
        super(context);
        this.appId = appId;
        this.iconURL = iconURL;
        this.title = title;
        this.requestSecret = requestSecret;
        // Every app starts unchecked, so makeView shows the plain star until setIsChecked(true) is
        // called.
        isChecked = false;
    }
    
    public void setOnStarClickListener(OnStarClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.row_app;
    }

    @Override
    public ViewElement getViewElement(int position, View convertView)
    {
        AppViewElement element = new AppViewElement();
        
        element.imageView = (TLAsyncImageView) convertView.findViewById(R.id.app_image);
        element.contents = (TextView) convertView.findViewById(R.id.app_contents);
        element.starView = (ImageView) convertView.findViewById(R.id.app_star);
        
        element.imageView.setDefaultImageResource(R.drawable.default_image);
        
        return element;
    }

    @Override
    public View makeView(int position, View convertView, ViewElement item)
    {
        AppViewElement element = (AppViewElement) item;
        
        element.imageView.setUrl(iconURL);
        element.contents.setText(title);
        element.starView.setOnClickListener(this);
        // Remembers the star currently bound to this item so setIsChecked can update it later.
        // After recycling it may point at a row that now shows another item, which its tag tells.
        currentStarView = element.starView;
        currentStarView.setTag(this);
        // Reapplies the stored flag so a recycled row shows this item's star state, not the
        // previous item's.
        setIsChecked(isChecked);
        
        // Even positions get the first cell background and odd ones the second: positions 0, 1 and
        // 2 use the first, second and first drawables.
        if (position % 2 == 0)
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable());
        else
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2());

        return convertView;
    }

    @Override
    public void onClick(View view)
    {
        // Passes this item rather than the row, so the listener can flip its flag with
        // setIsChecked.
        if(listener != null)
            listener.onStarClick(this);
    }
    
    public void setIsChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
        // Before the first bind, or once the row shows another item, only the flag is stored.
        // makeView applies it when the row is drawn.
        if(currentStarView != null && currentStarView.getTag() == this) {
            if(isChecked)
                currentStarView.setImageResource(R.drawable.icon_favorite_touch);
            else
                currentStarView.setImageResource(R.drawable.icon_favorite);
        }
    }

    public class AppViewElement implements ViewElement
    {
        public TLAsyncImageView imageView;
        public TextView contents;
        public ImageView starView;
    }

    public interface OnStarClickListener
    {
        public void onStarClick(AppItem item);
    }
    
}
