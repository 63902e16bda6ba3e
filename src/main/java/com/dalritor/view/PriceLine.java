/*
 * Draws a price scale with four price labels, a row of line segments with points, and a row of
 * caption texts, all inflated from price_line into this LinearLayout. The constructor needs an
 * Activity context to read the screen width. initPopParams uses that width once, after the first
 * layout pass, to place three of the labels. setPriceText fills the labels from a JSON object.
 * setLineChange, setTextChange and setPriceTextChange each highlight one index in their row, and
 * setPriceTextChange also stores the chosen range in currentPrice for getCurrentPrice.
 */
package com.dalritor.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.utility.DhUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceLine extends LinearLayout {
		
	Activity context;
	TextView priceFourT;
	TextView priceThreeT;
	TextView priceTwoT;
	TextView priceOneT;
	LinearLayout textlayoutV;
	public String currentPrice;
	LinearLayout price_lineV;
	RelativeLayout price_layoutV;
	int width;
	View desV;
	LayoutInflater mLayoutInflater;
	int linewidth;
	boolean isinit=false;
	/**
	 * initPopParams casts this to int before doubling it, so the dp amount used there is 23*2=46,
	 * not 47.
	 */
	double LEFTADRIGHT=23.5;
	public PriceLine(Context context, AttributeSet attrs) {
		super(context,attrs);
		mLayoutInflater = LayoutInflater.from(context);
		// A context that is not an Activity throws ClassCastException here.
		this.context =(Activity) context;
		initView();
		
	}
	
	private void  initView(){
		 Display display=  context.getWindowManager().getDefaultDisplay();
		 // The display width in pixels, which initPopParams divides across the scale.
		 width = display.getWidth();
		 View v = mLayoutInflater.inflate(R.layout.price_line, null);
		 // -1 and -2 are MATCH_PARENT for the width and WRAP_CONTENT for the height.
		 addView(v, -1, -2);
		 desV=v.findViewById(R.id.des);
		 priceFourT =(TextView) v.findViewById(R.id.price_four);
		 priceThreeT =(TextView) v.findViewById(R.id.price_three);
		 priceTwoT =(TextView) v.findViewById(R.id.price_two);
		 priceOneT =(TextView) v.findViewById(R.id.price_one);
		 price_lineV = (LinearLayout) v.findViewById(R.id.price_line);
		 textlayoutV = (LinearLayout) v.findViewById(R.id.textlayout);
		 price_layoutV = (RelativeLayout) v.findViewById(R.id.price_layout);
		 // position the price labels once their widths are known
		 ViewTreeObserver vto = priceOneT.getViewTreeObserver(); 
		 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		 public void onGlobalLayout() { 
			 // Global layout fires on every layout pass; isinit limits label placement to the
			 // first pass, when the labels have been measured and getWidth returns their laid-out
			 // size.
			 if(!isinit){
				 initPopParams();
				 isinit=true;
			 }
		 }}); 
	}
	
	public void setPriceText(JSONObject jo){
		try {
		    // Each label gets "￥" before and "万" after the value. If a key is missing, getString
		    // throws, the labels set before it keep their new text, and the later labels stay
		    // unchanged.
		    priceFourT.setText("￥"+jo.getString("excellent_price")+"万");
			priceThreeT.setText("￥"+jo.getString("good_price")+"万");
			priceTwoT.setText("￥"+jo.getString("fair_price")+"万");
			priceOneT.setText("￥"+jo.getString("bad_price")+"万");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	
	public void initPopParams(){
		   // For example, with width 1080 and the two dp terms converting to 138 and 39 px,
		   // linewidth is (1080-138-39*4)/4 = 786/4 = 196 after integer division.
		   linewidth =(width-DhUtil.dip2px(context, (int)LEFTADRIGHT*2)-DhUtil.dip2px(context, 13)*4)/4;
		   RelativeLayout.LayoutParams pams	=(RelativeLayout.LayoutParams) priceOneT.getLayoutParams();
		   // The left margin is linewidth times the label's step, plus fixed dp offsets, minus
		   // half of priceOneT's measured width; priceFourT's position is never changed.
		   pams.leftMargin=linewidth*1+DhUtil.dip2px(context, 17)+DhUtil.dip2px(context, 13)+DhUtil.dip2px(context, 13)/2-priceOneT.getWidth()/2-DhUtil.dip2px(context, 2);
		   priceOneT.setLayoutParams(pams);
		   
		   pams	=(RelativeLayout.LayoutParams) priceTwoT.getLayoutParams();
		   // The step is 2 here, and the half-width subtracted is again taken from priceOneT, not
		   // from priceTwoT.
		   pams.leftMargin=linewidth*2+DhUtil.dip2px(context, 17)+DhUtil.dip2px(context, 13)*2+DhUtil.dip2px(context, 13)/2-priceOneT.getWidth()/2-DhUtil.dip2px(context, 4);
		   priceTwoT.setLayoutParams(pams);
		   
		   pams	=(RelativeLayout.LayoutParams) priceThreeT.getLayoutParams();
		   // The step is 3, and this line subtracts half of priceThreeT's own width.
		   pams.leftMargin=linewidth*3+DhUtil.dip2px(context,17)+DhUtil.dip2px(context, 13)*3+DhUtil.dip2px(context, 13)/2-priceThreeT.getWidth()/2-DhUtil.dip2px(context, 6);
		   priceThreeT.setLayoutParams(pams);
	}
	
	/**
	 * The child at index+1 is read for every index, so index must be below the child count minus
	 * one.
	 */
	public void setLineChange(int index){
		for(int i=0;i<price_lineV.getChildCount();i++){
			RelativeLayout childV = (RelativeLayout) price_lineV.getChildAt(i);
			View lineV= childV.findViewById(R.id.priceline);
			ImageView piointI = (ImageView) childV.findViewById(R.id.i);
			RelativeLayout nextChildV = (RelativeLayout) price_lineV.getChildAt(index+1);
			ImageView nextpiointI = (ImageView) nextChildV.findViewById(R.id.i);
			// Index 0 colors only the next point and its own line, while indexes 1 to 3 also color
			// their own point.
			if(index==i){
				switch (index) {
				case 0:
					nextpiointI.setImageResource(R.drawable.point_red);
					lineV.setBackgroundResource(R.drawable.redline_shape);
					break;
				case 1:
					nextpiointI.setImageResource(R.drawable.point_orange);
					piointI.setImageResource(R.drawable.point_orange);
					lineV.setBackgroundColor(context.getResources().getColor(R.color.line_orange)); 
					break;
				case 2:
					nextpiointI.setImageResource(R.drawable.point_yellow);
					piointI.setImageResource(R.drawable.point_yellow);
					lineV.setBackgroundColor(context.getResources().getColor(R.color.line_yellow)); 
					break;
				case 3:
					nextpiointI.setImageResource(R.drawable.point_green);
					piointI.setImageResource(R.drawable.point_green);
					lineV.setBackgroundColor(context.getResources().getColor(R.color.line_green)); 
					break;
				default:
					break;
					
				}
			}
			else{
				// The first segment gets a shape drawable and the others a plain grey color, so
				// child 0 keeps its own background style.
				if(i==0){
					lineV.setBackgroundResource(R.drawable.greyline_shape);
				}
				else{
					lineV.setBackgroundColor(context.getResources().getColor(R.color.line_grey_b)); 
				}
				// The point at index+1 is skipped so that the color set for it in the highlighted
				// iteration is not greyed again.
				if(index!=i-1){
					piointI.setImageResource(R.drawable.point_grey);
				}
			}
		}
	}
	public void setTextChange(int index){
		// Only even children are touched, so the odd children in between keep their visibility;
		// index 2 shows child 4 and hides children 0, 2 and 6.
		for(int i=0;i<textlayoutV.getChildCount();i+=2){
			 TextView  text =(TextView) textlayoutV.getChildAt(i);
			if(index*2==i){
				text.setVisibility(View.VISIBLE);
			}
			else{
				text.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Every even child gets the same fixed caption, and the odd children keep theirs.
	 */
	public void setBuyText(){
		for(int i=0;i<textlayoutV.getChildCount();i+=2){
			TextView text =(TextView) textlayoutV.getChildAt(i);
			text.setText("预期成交价");
		}
	}
	public void setDesVisVible(){
		desV.setVisibility(View.VISIBLE);
	}
	
	/**
	 * currentPrice stays null until setPriceTextChange runs with an index from 0 to 3, so that
	 * call must come first.
	 */
	public String getCurrentPrice(){
		return currentPrice.replace("￥", "");
	}
	/**
	 * Index 0 colors child 0 red and stores its text with "以下" added. Index 2 colors children 1
	 * and 2 yellow and stores "text of child 1" + "-" + "text of child 2".
	 */
	public void setPriceTextChange(int index){
		for(int i=0;i<price_layoutV.getChildCount();i++){
			TextView  text =(TextView) price_layoutV.getChildAt(i);
			if(index==i){
				switch (index) {
				case 0:
					text.setTextColor(context.getResources().getColor(R.color.text_red_result));
					currentPrice=text.getText().toString()+"以下";
					break;
				case 1:
					 TextView  agoText =(TextView) price_layoutV.getChildAt(i-1);
					 text.setTextColor(context.getResources().getColor(R.color.text_orange_result));
					 agoText.setTextColor(context.getResources().getColor(R.color.text_orange_result));
					 currentPrice=agoText.getText().toString()+"-"+text.getText().toString();
					break;
				case 2:
					agoText =(TextView) price_layoutV.getChildAt(i-1);
					text.setTextColor(context.getResources().getColor(R.color.text_yellow_result));
					agoText.setTextColor(context.getResources().getColor(R.color.text_yellow_result));
					currentPrice=agoText.getText().toString()+"-"+text.getText().toString();
					break;
				case 3:
					 agoText =(TextView) price_layoutV.getChildAt(i-1);
					text.setTextColor(context.getResources().getColor(R.color.text_green_result));
					agoText.setTextColor(context.getResources().getColor(R.color.text_green_result));
					currentPrice=agoText.getText().toString()+"-"+text.getText().toString();
					break;
				default:
					break;
				}
			}
			else{
				// Child index-1 is skipped so it keeps the highlight color set together with the
				// chosen child.
				if(i!=index-1){
					text.setTextColor(context.getResources().getColor(R.color.text_grey_dark));
				}
			}
		}
	}
	
	
}
