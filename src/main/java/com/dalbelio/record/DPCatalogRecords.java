/*
 * Holds a page of catalog entries and formats each entry's price for display. An entry carries up
 * to six named prices, and price_type selects whether one price, the price picked by
 * main_price_index, no price, or the free_word text is shown. Entries also give badge data from
 * their id and release date, where a null id becomes the string "null".
 */
package com.dalbelio.record;

import android.content.Context;
import android.text.TextUtils;

import com.dalbelio.R;
import com.dalbelio.utils.BadgeSession;
import com.dalbelio.utils.TLUtility;

import java.lang.reflect.Field;

/**
 * @brief カタログ一覧用レコード
 */
public class DPCatalogRecords {

	public Entry[] entry;
    public boolean hasMore;

    public class Entry implements BadgeSession.BadgeDataInterface {
		public Integer id;                // カタログ ID
		public Integer catalog_category;  // カタログ所属のカテゴリ id
		public String title;
		public String description;
		public String simple_description;
		public String pub_date;
		public String release_date;
		public Integer sequence;
		public Boolean active;
		public Integer count;
		public Boolean unlimit;
		public String imageURL;
		public String thumbnailURL;
		public String squareURL;
		public String mobileWebURL;
		public String sku;
		public Boolean use_for_mc;
		public String free_word;
		public String price_type;
		public String price;
		public String price1_name;
		public String price2_name;
		public String price3_name;
		public String price4_name;
		public String price5_name;
		public String price6_name;
		public String price1_on;
		public String price2_on;
		public String price3_on;
		public String price4_on;
		public String price5_on;
		public String price6_on;
		public String price1_amount;
		public String price2_amount;
		public String price3_amount;
		public String price4_amount;
		public String price5_amount;
		public String price6_amount;
		public String price1;
		public String price2;
		public String price3;
		public String price4;
		public String price5;
		public String price6;
		public Integer main_price_index;    // 1 ~ 6

		public String getPriceString(Context context) {
			// Both price cases run the raw price string through formatCurrencyNumber and then
			// insert it into the price_format resource string.
			if (TextUtils.equals(this.price_type, "single_price")) {
				return String.format(context.getString(R.string.price_format), TLUtility.formatCurrencyNumber(this.price));
			} else if (TextUtils.equals(this.price_type, "multi_price")) {
				String price = null;
				try {
					// main_price_index に対応する priceN フィールドを参照する
					Field field = this.getClass().getDeclaredField("price" + this.main_price_index);
					price = (String) field.get(this);
				} catch (NoSuchFieldException | IllegalAccessException e) {
				}
				return String.format(context.getString(R.string.price_format), TLUtility.formatCurrencyNumber(price));
			} else if (TextUtils.equals(this.price_type, "no_price")) {
				// no_price gives an empty string; any other price_type, including null, falls back
				// to free_word, which may itself be null.
				return "";
			} else {
				return this.free_word;
			}
		}

		@Override
		public BadgeSession.BadgeData getBadgeData() {
			return new BadgeSession.BadgeData(id+"",release_date);
		}
	}
}
