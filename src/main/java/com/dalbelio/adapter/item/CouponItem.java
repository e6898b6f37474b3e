/*
 * Renders one coupon as a list row: the constructor turns the expiry strings into dates,
 * `getViewElement` looks up and styles the row's views once, and `makeView` fills them in for each
 * position. The date line shows either a single due date or a begin–end range, depending on
 * whether a begin date was given. Rows alternate between two themed backgrounds by position
 * parity, both using the coupon component's configured alpha.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

import java.util.Date;

public class CouponItem extends TLItem {
	public String title;
	public String subtitle;
	public String thumbnailURL;
	public String imageURL;
	public String description;
	public Date expireDate;
	public Date expireDateBegin;

	public MisterparkConfiguration configuration;
	
	/**
	 * Shorter form with no begin date; passing null for it makes `makeView` show the single
	 * due-date text instead of a range.
	 */
	public CouponItem(Context context, Integer id, String title, String subtitle, String expireDate, String thumbnailImageURL, String imageURL, String description) {
		this(context, id, title, subtitle, null, expireDate, thumbnailImageURL, imageURL, description);
	}

	public CouponItem(Context context, Integer id, String title, String subtitle, String expireDateBegin, String expireDate, String thumbnailImageURL, String imageURL, String description) {
		super(context);
		// String concatenation gives the item a string id, so a null Integer becomes the text
		// "null" instead of failing.
		this.id = ""+id;
		this.title = title;
		this.subtitle = subtitle;
		this.expireDateBegin = TLDateMapper.getDate(context, expireDateBegin);
		this.expireDate = TLDateMapper.getDate(context, expireDate);
		this.thumbnailURL = thumbnailImageURL;
		this.imageURL = imageURL;
		this.description = description;
		configuration = MisterparkConfiguration.getInstance();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.row_coupon;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		// Only looks up the row's views and applies the theme colours; the coupon's data is set
		// later in `makeView`, so the same element can be reused for other coupons.
		CouponViewElement element = new CouponViewElement();
		element.imageView = (TLAsyncImageView) convertView.findViewById(R.id.row_coupon_image);
		element.titleView = (TextView) convertView.findViewById(R.id.row_coupon_title);
		element.subtitleView = (TextView) convertView.findViewById(R.id.row_coupon_subtitle);
		element.dateView = (TextView) convertView.findViewById(R.id.row_coupon_date);
		element.badgeView = (TLBadgeView) convertView.findViewById(R.id.badge);
		element.titleView.setTextColor(Theme.cellText);
		element.subtitleView.setTextColor(Theme.cellText2);
		element.subtitleView.setMaxLines(3);
		element.dateView.setTextColor(Theme.cellText2);
		return element;
	}
	
	public class CouponViewElement implements ViewElement {
		public TLAsyncImageView imageView;
		public TextView titleView;
		public TextView subtitleView;
		public TextView dateView;
		public TLBadgeView badgeView;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		CouponViewElement couponElement = (CouponViewElement)element;
		couponElement.imageView.setDefaultImageResource(R.drawable.default_image);
		couponElement.imageView.setUrl(thumbnailURL);
		couponElement.titleView.setText(title);
		couponElement.subtitleView.setText(subtitle);
		
		String date;
		// A range needs both dates, so the begin and end are each formatted as simple dates and
		// put into the localized `coupon_date_format` pattern; without a begin date the due-date
		// output type is used alone.
		if (expireDateBegin == null)
			date = TLDateMapper.map(getContext(), expireDate, TLDateMapper.OutputType.COUPON_DUEDATE);
		else
			date = String.format(getContext().getString(R.string.coupon_date_format), 
					TLDateMapper.map(getContext(), expireDateBegin, TLDateMapper.OutputType.SIMPLE),
					TLDateMapper.map(getContext(), expireDate, TLDateMapper.OutputType.SIMPLE));
		
		couponElement.dateView.setText(date);
		
		// Even positions use the first cell background and odd ones the second, e.g. rows 0 and 2
		// share one look and row 1 the other.
		if(position%2==0){
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.coupon.backgroundAlpha));
		}
		else{
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.coupon.backgroundAlpha));
		}

		
		// The badge shows a fixed "N" marker, not the count, whenever `badgeCount` is positive;
		// otherwise it is removed from the layout with GONE.
		if(badgeCount > 0) {
			couponElement.badgeView.setVisibility(View.VISIBLE);
			couponElement.badgeView.setText("N");
		} else {
			couponElement.badgeView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
