/*
 * Fills the left-hand brand list of a pop-up. Each row shows the brand name followed by its
 * on-sale count, with the count coloured orange, and the brand logo. Rows come from a JSONArray
 * given to setData. Logo file names come from the application's CategoryData, and the base path
 * comes from app metadata.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandPopLeftAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mLayoutInflater;
	JSONArray list;
	CategoryData  mCategoryData;
	
	/**
	 * CategoryData is taken from the application singleton once, when the adapter is created.
	 */
	public BrandPopLeftAdapter(Context context){
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mCategoryData = GPJApplication.getInstance().getCategoryData();
	}
	public void setData(JSONArray list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// Returns null if getJSONObject throws, which happens when the index is out of range or
		// the element is not an object.
		JSONObject jsonObject = null;
		try {
			jsonObject = list.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.item_brand_pop_left_list, null);
		}
		JSONObject jo = getItem(position);
		try {
			//在售数量部分用橙色显示
					String content = jo.getString("brand_slug_zh") + "  在售(" + jo.getString("total") + ")辆";
					// The text is converted before the count is searched for, so the span indexes
					// match the string that is displayed.
					String des = ToDBC(content);
					TextView desT = (TextView) convertView.findViewById(R.id.des);
		            // indexOf finds the first occurrence of the count text. For total "12", the
		            // span covers index to index+2, so only the digits are coloured.
		            int index = des.indexOf(jo.getString("total"));
		             SpannableStringBuilder builder = new SpannableStringBuilder(des);  
		             ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.delear_orange));  
		             builder.setSpan(redSpan, index, index+ jo.getString("total").length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		        desT.setText(builder);  
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//根据品牌获取logo图片url
		ImageView picI = (ImageView) convertView.findViewById(R.id.brandLogo);
		try {
			String filename = mCategoryData.getLogoByBrand(jo.getString("brand_slug"));
			// The logo URL is a fixed host, then the metadata path, then the file name, then a
			// fixed query suffix.
			String logo_url ="http://images.example/" +GPJApplication.getInstance().getApiUrlFromMeta("brand_model_logo_img")+filename +"?imageView2/0/w/100/h/100";
			ImageLoad.LoadImage(picI, logo_url, R.drawable.brandnull, R.drawable.brandnull, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	 /**
     * 将字符串中的全角字符转换成半角字符
     * 
     * **/
	 public static String ToDBC(String input) {
	        // Converts full-width characters to half-width. The ideographic space, 12288, becomes
	        // an ASCII space. Code points 65281 to 65374 are shifted down by 65248 into ASCII 33
	        // to 126, so '（' (65288) becomes '(' (40).
	        char[] c = input.toCharArray();
	        for (int i = 0; i< c.length; i++) {
	            if (c[i] == 12288) {
	            	c[i] = (char) 32;
	                continue;
	            }
	            if (c[i]> 65280&& c[i]< 65375)
	                c[i] = (char) (c[i] - 65248);
	        }
		return new String(c);
	    }

}
