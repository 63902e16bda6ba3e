/*
 * Pages through full-screen photos. An inline PagerAdapter builds one ImageView per URL in the
 * "imgurls" array, loads it with Glide, and removes it when the pager drops the page. A
 * page-change listener and the initial set-up both write the "n/total" index text, and the pager
 * opens on the "currentItem" extra, which defaults to 0.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

/**
 * Full-screen photos: the URLs in the "imgurls" extra, one per page, opened at "currentItem",
 * with the page number ("2/9") below.
 */
public class ViewPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        final String[] urls = getIntent().getStringArrayExtra("imgurls");
        int currentItem = getIntent().getIntExtra("currentItem", 0);
        final TextView indexText = (TextView) findViewById(R.id.photo_index);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // its object only by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(mySelf);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide shows car_loading while the image loads and car_no if the load fails.
                Glide.with(mySelf).load(urls[position])
                        .placeholder(R.drawable.car_loading)
                        .error(R.drawable.car_no)
                        .into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the ImageView added in instantiateItem, so removing it undoes
                // exactly that page.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexText.setText((position + 1) + "/" + urls.length);
            }
        });
        pager.setCurrentItem(currentItem);
        // The text is also set here because selecting page 0, the pager's starting page, fires no
        // onPageSelected. With currentItem 1 and 9 URLs the text reads "2/9".
        indexText.setText((currentItem + 1) + "/" + urls.length);
    }
}
