package com.dalritor;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.dalritor.activity.car.CarListFragment;
import com.dalritor.activity.car.CertificationGoodCarFragment;
import com.dalritor.activity.category.AssessmentFragment;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.UserHomeFragment;
import com.dalritor.activity.sell.NewSellCarFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's five tabs each open on their click and show what their requests got. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by the test before open or shown read it.
     */
    private MainActivity main;

    /** Clicks a tab and waits until the fragment of that type shows. */
    private void open(Runnable click, Class<? extends Fragment> type) {
        AppDriver.runUntil(200, () -> false); // a person's taps are further apart than the tab bar's 100 ms guard
        click.run();
        // Any visible fragment of the type or of a subclass counts, within 3 s.
        assertTrue(type.getSimpleName() + " shows", AppDriver.runUntil(3000, () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isVisible()) return true;
            }
            return false;
        }));
    }

    /** The screen's texts once one of them is the given one (or after 5 s). */
    private List<String> shown(String text) {
        // The wait's result is ignored; if the text never shows, the caller's contains check fails
        // with the list as its message.
        AppDriver.runUntil(5000, () -> AppDriver.texts(main.getWindow().getDecorView()).contains(text));
        return AppDriver.texts(main.getWindow().getDecorView());
    }

    @Test
    public void eachTabOpensOnItsClickWithItsData() {
        LaunchTest.logIn();
        main = AppDriver.start(MainActivity.class);
        ViewGroup tabs = main.findViewById(R.id.tab);

        open(() -> tabs.getChildAt(0).performClick(), AssessmentFragment.class);
        List<String> valuation = shown("北京恒信汽车");
        assertTrue(valuation.toString(), valuation.contains("北京恒信汽车"));
        assertTrue(valuation.contains("二手车过户需要准备哪些材料"));

        open(() -> tabs.getChildAt(1).performClick(), NewSellCarFragment.class);

        open(() -> tabs.getChildAt(3).performClick(), CarListFragment.class);
        List<String> market = shown("2016款 1.6L 自动舒适型");
        assertTrue(market.toString(), market.contains("2016款 1.6L 自动舒适型"));
        // The list request carried the default city.
        assertEquals("北京", backend.server.requests("/mobile/buy/filter-car-list/").get(0).params.get("city"));

        open(() -> tabs.getChildAt(4).performClick(), UserHomeFragment.class);

        // mycar is found only once the user tab is showing, so this click depends on the previous
        // open.
        open(() -> main.findViewById(R.id.mycar).performClick(), CertificationGoodCarFragment.class);
        List<String> certified = shown("速腾 2016款 1.6L 自动舒适型");
        assertTrue(certified.toString(), certified.contains("速腾 2016款 1.6L 自动舒适型"));
    }
}
