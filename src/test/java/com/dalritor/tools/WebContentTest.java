/*
 * Checks that the valuation tab's content opens the app's web screen. A banner click starts
 * WebViewActivity with the banner's title and loads its page, while a news item starts it with the
 * article URL and title as extras. Both views are found by walking the fragment's view tree:
 * findPager locates the banner's ViewPager depth-first, and findText finds the first TextView
 * whose text matches exactly.
 */
package com.dalritor.tools;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.category.AssessmentFragment;
import com.dalritor.activity.tool.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The valuation tab's banners and news open their pages in the app's web screen. */
@RunWith(RobolectricTestRunner.class)
public class WebContentTest {

    /**
     * A Backend built from the "tools" data, used for the banner and news responses.
     */
    @Rule
    public Backend backend = new Backend("tools");

    /** Clicks the valuation tab's banner at the given position (the banner list must have loaded). */
    static void clickBanner(AssessmentFragment valuation, int position) {
        // The rollmain container holds the banner rolls; the last child is the one used here.
        ViewGroup rolls = valuation.getView().findViewById(R.id.rollmain);
        View roll = rolls.getChildAt(rolls.getChildCount() - 1); // the lower banner; the top one sits first
        // Waits for both the pager and its adapter, since instantiateItem below needs an adapter
        // with the banner items.
        AppDriver.runUntil(5000, () -> findPager(roll) != null && findPager(roll).getAdapter() != null);
        ViewPager pager = findPager(roll);
        assertNotNull("banner pager", pager);
        ((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
    }

    /**
     * Searches depth-first over the children in order and returns the first ViewPager, or null if
     * there is none.
     */
    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void aWebBannerOpensItsPageUnderItsName() {
        // Position 0 is the first banner of the lower roll.
        clickBanner(Screens.tab(0, AssessmentFragment.class), 0);
        WebViewActivity web = Screens.next(WebViewActivity.class);
        assertEquals("五月车市", ((android.widget.TextView) web.findViewById(R.id.top_title)).getText().toString());
        // The web view's last loaded URL shows that the page was actually loaded, not only passed
        // along.
        assertEquals("http://m.carprice.example/news/7/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aNewsItemOpensItsArticle() {
        AssessmentFragment valuation = Screens.tab(0, AssessmentFragment.class);
        // Waits for the news title to appear among the fragment's texts before searching for it.
        assertTrue(AppDriver.runUntil(5000, () -> AppDriver.texts(valuation.getView()).contains("五月二手车保值率排行")));
        // Needs an exact match; a null result would throw on the click.
        View item = findText(valuation.getView(), "五月二手车保值率排行");
        item.performClick();
        Intent next = AppDriver.nextStarted(1000);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.carprice.example/blog/2/", next.getStringExtra("url"));
        assertEquals("五月二手车保值率排行", next.getStringExtra("content"));
        // A single blogs request serves both loading the list and opening the item.
        assertEquals(1, backend.server.requests("/mobile/api/blogs/").size());
    }

    /**
     * Searches depth-first like findPager; a TextView's whole text must equal the given text.
     */
    private static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
