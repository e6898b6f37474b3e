/*
 * Binds one board post row: an optional thumbnail, the title, up to three lines of content, the
 * date, a comment button for commentable posts and an "N" badge when badgeCount is positive.
 * Colors and the line limit are applied once in getViewElement. makeView rebinds the per-post
 * values and the striped background on every display. The background alpha comes from the board
 * settings of the shared configuration captured when the item is created.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.CommentButton;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

public class BoardItem extends TLItem
{
    private String imageUrl;
    private String title;
    private String content;
    private String date;
    private boolean commentable;
    private int commentCount;
    
    /**
     * Captured at construction. makeView reads components.board, so board settings must be present
     * when rows are drawn.
     */
    private MisterparkConfiguration configuration = MisterparkConfiguration.getInstance();

    public BoardItem(Context context, String postId, String imageUrl, String title, String content, String date,
            boolean commentable, int commentCount)
    {
        super(context);
        this.id = postId;
        this.imageUrl = imageUrl;
        this.title = title;
        // Content is stored after passing through TLUtility.removeHtmlTag, so this runs once per
        // post rather than on each bind.
        this.content = TLUtility.removeHtmlTag(content);
        this.date = date;
        this.commentable = commentable;
        this.commentCount = commentCount;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.row_board;
    }

    @Override
    public ViewElement getViewElement(int position, View convertView)
    {
        BoardViewElement element = new BoardViewElement();
        element.image = (TLAsyncImageView) convertView.findViewById(R.id.image);
        element.title = (TextView) convertView.findViewById(R.id.title);
        element.content = (TextView) convertView.findViewById(R.id.content);
        element.date = (TextView) convertView.findViewById(R.id.date);
        element.commentButton = (CommentButton) convertView.findViewById(R.id.comment_button);
        element.indicator = convertView.findViewById(R.id.indicator);
        element.badge = (TLBadgeView) convertView.findViewById(R.id.badge);

        element.image.setBackgroundBorder();
        element.image.setDefaultImageResource(R.drawable.default_image);

        element.title.setTextColor(Theme.cellText);
        element.content.setTextColor(Theme.cellText2);
        element.content.setMaxLines(3);
        element.date.setTextColor(Theme.cellText2);
        return element;
    }

    @Override
    public View makeView(int position, View view, ViewElement item)
    {
        BoardViewElement element = (BoardViewElement) item;

        // Alternates backgrounds by position parity, using the board's alpha: even rows use the
        // first drawable, odd rows the second.
        if (position % 2 == 0)
            view.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.board.backgroundAlpha));
        else
            view.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.board.backgroundAlpha));

        // TextUtils.isEmpty covers both null and "", so a post without an image URL gets its image
        // view set to GONE.
        if (TextUtils.isEmpty(imageUrl)) {
            element.image.setVisibility(View.GONE);
        } else {
            element.image.setVisibility(View.VISIBLE);
            element.image.setUrl(imageUrl);
        }
        
        element.title.setText(title);
        element.content.setText(content);
        element.date.setText(date);

        // Both branches set visibility because a recycled row may carry the previous post's button
        // state.
        if (commentable) {
            element.commentButton.setVisibility(View.VISIBLE);
            element.commentButton.setCount(commentCount);
            element.commentButton.setIntentData(id, title, CommentButton.Type.BOARD);
        } else {
            element.commentButton.setVisibility(View.GONE);
        }
        
        // badgeCount is the inherited TLItem field. Any positive count shows only the letter "N",
        // not the number. Example: a count of 3 shows "N", and 0 hides the badge.
        if(badgeCount > 0) {
            element.badge.setVisibility(View.VISIBLE);
            element.badge.setText("N");
        } else {
            element.badge.setVisibility(View.GONE);
        }

        return view;
    }

    public class BoardViewElement implements ViewElement
    {
        public TLAsyncImageView image;
        public TextView title;
        public TextView content;
        public TextView date;
        public CommentButton commentButton;
        public View indicator;

        public TLBadgeView badge;
    }

}
