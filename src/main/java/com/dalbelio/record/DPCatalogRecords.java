/*
 * Describes a page of catalog items decoded from a feed, plus a hasMore flag for further pages.
 * Each Entry can produce its display price as text and a badge key for BadgeSession.
 * getPriceString chooses among four price modes: one plain price, one of six numbered price slots,
 * no price at all, or the free_word text. getBadgeData pairs the item id with its release date.
 */
package com.dalbelio.record;

import android.content.Context;
import android.text.TextUtils;

import com.dalbelio.R;
import com.dalbelio.utils.BadgeSession;
import com.dalbelio.utils.TLUtility;

public class DPCatalogRecords
{
	public class Entry implements BadgeSession.BadgeDataInterface
	{
		public Integer id;
		public String title;
		public String description;
		public String price;
		public String imageURL;
		public String thumbnailURL;
		public String free_word;
		public String mobileWebURL;
		public Integer catalog_category;
		public String squareURL;
		public Boolean unlimit;
		public Boolean active;
		public String pub_date;
		public String release_date;
		public String sku;
		public Integer sequence;
		public Integer count;
		public String simple_description;
		public String price_type;
		
		/**
		 * Six fixed price slots, each with a name, an on flag and an amount, all kept as strings;
		 * getPriceString reads only the slot whose number main_price_index holds.
		 */
		public String price1;
		public String price1_name;
		public String price1_on;
		public String price1_amount;
		public String price2;
		public String price2_name;
		public String price2_on;
		public String price2_amount;
		public String price3;
		public String price3_name;
		public String price3_on;
		public String price3_amount;
		public String price4;
		public String price4_name;
		public String price4_on;
		public String price4_amount;
		public String price5;
		public String price5_name;
		public String price5_on;
		public String price5_amount;
		public String price6;
		public String price6_name;
		public String price6_on;
		public String price6_amount;
		public Integer main_price_index;
		
		public Boolean use_for_mc;
		
		/**
		 * Returns the text to show for this item's price, formatted with the price_format
		 * resource, or an empty or free-form string depending on price_type.
		 */
		public String getPriceString(Context context) 
		{
			String string = "";
			// TextUtils.equals accepts null, so a null price_type matches none of the three modes
			// and falls to the final branch.
			if(TextUtils.equals(price_type, "single_price"))
			{
				string = String.format(context.getString(R.string.price_format), TLUtility.formatCurrencyNumber(price));
			}
			else if(TextUtils.equals(price_type, "multi_price"))
			{
				// This local shadows the field price and stays null when the reflective lookup
				// fails, for example when main_price_index is null, which asks for a field named
				// "pricenull".
				String price = null;
				try 
				{
					// pick the price field selected by main_price_index (price1 .. price6)
					price = (String) getClass().getDeclaredField("price" + main_price_index).get(this);
				} 
				catch (NoSuchFieldException e) 
				{
				} 
				catch (IllegalAccessException e) 
				{
				}
				// For main_price_index 3 the lookup above reads price3, and that string is what
				// gets formatted here.
				string = String.format(context.getString(R.string.price_format), TLUtility.formatCurrencyNumber(price));
			}
			else if(TextUtils.equals(price_type, "no_price"))
			{
				string = "";
			}
			else
			{
				// Any other price_type, including null, shows free_word as it is, so the result is
				// null when free_word is null.
				string = free_word;
			}
			
			return string;
		}
		
		@Override
		public BadgeSession.BadgeData getBadgeData() 
		{
			// Concatenating with an empty string turns a null id into the text "null" instead of
			// throwing.
			return new BadgeSession.BadgeData(id + "", release_date);
		}
		
	}
	
	public Entry[] entry;
	public boolean hasMore;
}
