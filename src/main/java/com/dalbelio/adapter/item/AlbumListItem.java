/*
 * Builds one list row holding up to capacity album thumbnails side by side, each in a square
 * holder with a hidden white flash layer and an "N" badge. getViewElement creates capacity slots
 * once per inflated row. makeView fills the first entries.size() slots and hides the rest. A tap
 * on a thumbnail reaches the registered OnClickListener with the entry stored on that image, and
 * each badge follows BadgeManager's record for the "album" component.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbelio.R;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

import java.util.ArrayList;

public class AlbumListItem extends TLItem implements View.OnClickListener
{
    private OnClickListener listener;

    private static final int FADE_OUT_DURATION = 1000;
    
    private ArrayList<Item> entries;
    private int capacity;
    private AlbumListElement viewElement;
    
    private LinearLayout.LayoutParams holderParams;
    private RelativeLayout.LayoutParams imageParams;

    private int padding;
    private int halfPadding;
    
    private BadgeManager mBadgeManager;
    public String categoryId;
    
    public AlbumListItem(Context context, int padding, int capacity, ArrayList<Item> entries)
    {
        super(context);

        // A row cannot show more entries than it has slots, so too many entries fail at
        // construction rather than at bind time.
        if(entries.size() > capacity)
            throw new RuntimeException("AlbumListItem: exceed capacity");
        
        this.padding = padding;
        // Each holder is padded by half the padding on every side. Example: padding 10 gives
        // halfPadding 5.
        this.halfPadding = padding/2;
        this.entries = entries;
        this.capacity = capacity;

        // Screen width minus the padding is split evenly using integer division. Example: 720
        // pixels wide, padding 10 and capacity 4 give (720 - 10) / 4 = 177 pixels per square.
        int imageSize = (context.getResources().getDisplayMetrics().widthPixels - padding)/capacity;

        // These two params objects are shared by every holder and image in the rows this item
        // inflates.
        holderParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        imageParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        
        mBadgeManager = BadgeManager.getInstance(getContext());
    }

    public Item getItem(int index)
    {
        return entries.get(index);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.row_album_list;
    }

    public void setOnClickListener(OnClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public ViewElement getViewElement(int position, View convertView)
    {
        AlbumListElement element = new AlbumListElement();
        
        LinearLayout row = (LinearLayout) convertView.findViewById(R.id.album_item);
        RelativeLayout.LayoutParams params = null;
        
        int paddingBadge = getContext().getResources().getDimensionPixelSize(R.dimen.album_item_badge_margin);
        
        // The four lists in the element are filled in the same order, so index i in each one
        // belongs to slot i.
        for(int i=0; i<capacity; i++) {
            RelativeLayout holderView = new RelativeLayout(getContext());
            holderView.setPadding(halfPadding, halfPadding, halfPadding, halfPadding);
            row.addView(holderView, holderParams);
            element.holders.add(holderView);
            
            TLAsyncImageView image = new TLAsyncImageView(getContext());
            image.setBackgroundColor(Color.WHITE);
            image.setDefaultImageResource(R.drawable.default_image4);
            image.setOnTouchDarken(true);
            holderView.addView(image, imageParams);
            element.images.add(image);
    
            View flashView = new View(getContext());
            flashView.setBackgroundColor(Color.WHITE);
            holderView.addView(flashView, imageParams);
            flashView.setVisibility(View.GONE);
            element.flashViews.add(flashView);

            TLBadgeView badgeView = new TLBadgeView(getContext());
            holderView.addView(badgeView);
            
            // The params are read back after addView, which gives the badge RelativeLayout params
            // to pin to the top right with the badge margin.
            params = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
            
            
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, paddingBadge, paddingBadge, 0);
            
            badgeView.setLayoutParams(params);
            badgeView.setVisibility(View.GONE);
            element.badgeViews.add(badgeView);
        }
        return element;
    }

    @Override
    public View makeView(int position, View convertView, ViewElement item)
    {
        viewElement = (AlbumListElement) item;
        convertView.setClickable(true);
        convertView.setFocusable(true);
        
        // capacity slots are read from the element, so a recycled element must have been built
        // with at least this item's capacity. TLBaseAdapter reuses rows by item class, not by
        // capacity.
        for(int i=0; i<capacity; i++) {
            TLAsyncImageView image = viewElement.images.get(i);
            View flashView = viewElement.flashViews.get(i);
            flashView.setVisibility(View.GONE);
            if(i >= entries.size()) {
                // The listener is removed and the image made INVISIBLE, so an empty slot keeps its
                // space and cannot report an entry left by a recycled row.
                image.setOnClickListener(null);
                image.setVisibility(View.INVISIBLE);
                viewElement.badgeViews.get(i).setVisibility(View.INVISIBLE);
            }
            else {
                image.setClickable(true);
                image.setOnClickListener(this);
                image.setVisibility(View.VISIBLE);
                Item entry = entries.get(i);
                image.setUrl(entry.imageUrl);
                
                // onClick reads the entry back from this tag, so each tap reports the entry
                // currently bound to that slot.
                image.setTag(R.id.key_entry, entry);
                
                // Entry ids must be decimal integer strings; parseInt throws NumberFormatException
                // otherwise.
                Integer id = Integer.parseInt(entry.id);
                if(mBadgeManager.isComponentHasBadge("album", id)) {
                    viewElement.badgeViews.get(i).setVisibility(View.VISIBLE);
                    viewElement.badgeViews.get(i).setText("N");
                } else {
                    viewElement.badgeViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }

        return convertView;
    }
    
    @Override
    public void onClick(View view)
    {
        // The view passed on is the tapped image; taps with no listener set are ignored.
        if(listener != null)
            listener.onClick((Item) view.getTag(R.id.key_entry), view);
    }
    
    public class AlbumListElement implements ViewElement
    {
        public ArrayList<TLAsyncImageView> images = new ArrayList<TLAsyncImageView>();
        public ArrayList<RelativeLayout> holders = new ArrayList<RelativeLayout>();
        public ArrayList<View> flashViews = new ArrayList<View>();
        public ArrayList<TLBadgeView> badgeViews = new ArrayList<TLBadgeView>();
    }

    public static class Item
    {
        public String id;
        public String imageUrl;
        
        public Integer badgeCount;

        public Object tag;

        public Item(String id, String imageUrl)
        {
            this.id = id;
            this.imageUrl = imageUrl;
        }
        
        public Object getTag()
        {
            return tag;
        }
        
        public void setTag(Object tag)
        {
            this.tag = tag;
        }
    }

    public interface OnClickListener
    {
        public void onClick(Item data, View view);
    }

}
