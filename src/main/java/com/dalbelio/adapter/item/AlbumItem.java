/*
 * Binds one album photo row: an image loaded from a URL, a scrollable description, and a comment
 * button shown only for commentable photos. getViewElement looks up the row's views once when a
 * row is inflated. makeView fills them for this photo each time the row is shown, recycled rows
 * included.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.views.CommentButton;
import com.dalbelio.views.TLAsyncImageView;

public class AlbumItem extends TLItem
{
    private String url;
    private String description;
    private boolean commentable;
    private int commentCount;
    
    public AlbumItem(Context context, String id, String url, String description, boolean commentable, int commentCount)
    {
        super(context);
        // id is the inherited TLItem field, later passed with the comment button's intent data.
        this.id = id;
        this.url = url;
        this.description = description;
        this.commentable = commentable;
        this.commentCount = commentCount;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.row_album;
    }

    @Override
    public ViewElement getViewElement(int position, View convertView)
    {
        AlbumViewElement element = new AlbumViewElement();
        element.commentButton = (CommentButton) convertView.findViewById(R.id.album_comment_button);
        element.imageView = (TLAsyncImageView) convertView.findViewById(R.id.album_image);
        element.description = (TextView) convertView.findViewById(R.id.album_description);

        element.imageView.setDefaultImageResource(R.drawable.default_image);
        element.imageView.setHidingView(convertView.findViewById(R.id.album_description_area));
        // make the description scrollable
        element.description.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        return element;
    }

    @Override
    public View makeView(int position, View convertView, ViewElement item)
    {
        AlbumViewElement element = (AlbumViewElement) item;
        
        element.imageView.setUrl(url);
        element.description.setText(description);
        
        // Visibility is set in both branches because a recycled row may still show the button from
        // a previous photo.
        if(commentable) {
            element.commentButton.setVisibility(View.VISIBLE);
            element.commentButton.setCount(commentCount);
            element.commentButton.setIntentData(id, description, CommentButton.Type.ALBUM);
        } else {
            element.commentButton.setVisibility(View.GONE);
        }

        // Returns the same view it was given; no new view is created here.
        return convertView;
    }

    public class AlbumViewElement implements ViewElement
    {
        public TLAsyncImageView imageView;
        public TextView description;
        public CommentButton commentButton;
    }
}
