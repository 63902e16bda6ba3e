/*
 * Shows the dealers in the current city that have cars on sale; each row opens DelearActivity for
 * its dealer. The constructor inflates the layout and starts the fetch at once. getDealersData
 * hides the view, then sends a GET whose string reply Gson parses into rows. The view becomes
 * visible only when some dealer has a nonzero on-sale count; errors or a non-success status leave
 * it hidden. canalTask cancels and drops the request, so the next getDealersData builds a new one.
 */
package com.dalritor.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.car.DelearActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.GoodDealerBean;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;
import com.google.gson.Gson;

public class GoodDealersView extends FrameLayout {

    private LinearLayout mainLinearLayout;
    private NetDataJson mNetDataJson;

    public GoodDealersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached with this view as root, so dealers_main can be found directly on it.
        LayoutInflater.from(getContext()).inflate(R.layout.good_dealers_view,
                this, true);
        mainLinearLayout = (LinearLayout) findViewById(R.id.dealers_main);
        getDealersData();
    }

    public void getDealersData() {
        // Hidden first so nothing old shows while loading; only a successful reply with at least
        // one row makes it visible again.
        setVisibility(GONE);

        // Created once and reused on later calls until canalTask clears it.
        if (mNetDataJson == null)
            mNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
                @Override
                public void onDataJsonUpdate(String json) {
                    Gson gson = new Gson();
                    GoodDealerBean goodDealerBean = gson.fromJson(json,
                            GoodDealerBean.class);
                    // Any other status leaves the view hidden, as set at the start of
                    // getDealersData.
                    if ("success".equals(goodDealerBean.getStatus())) {
                        int size = goodDealerBean.getData().getDealers().size();
                        if (size == 0) {
                            setVisibility(GONE);
                        } else {
                            setVisibility(VISIBLE);
                            // Old rows are removed first, so a repeated fetch replaces the list
                            // instead of appending to it.
                            mainLinearLayout.removeAllViews();
                            for (int i = 0; i < size; i++) {
                                // final so the click listener below can capture this dealer.
                                final GoodDealerBean.DataEntity.DealersEntity dealersEntit = goodDealerBean
                                        .getData().getDealers().get(i);
                                // Dealers with nothing on sale get no row, so a nonempty reply can
                                // still add none; the child-count check after the loop hides the
                                // view in that case.
                                if (dealersEntit.getOn_sale_count() != 0) {
                                    View view = LayoutInflater
                                            .from(getContext()).inflate(
                                                    R.layout.good_dealers_item,
                                                    null);
                                    TextView titleTextView = (TextView) view
                                            .findViewById(R.id.title);
                                    TextView numTextView = (TextView) view
                                            .findViewById(R.id.nums);
                                    titleTextView.setText(dealersEntit
                                            .getCompany_name());
                                    String numString = "有"
                                            + dealersEntit.getOn_sale_count()
                                            + "辆在售";
                                    // nums is the count on its own, used to find it inside
                                    // numString: the count follows one leading character, so a
                                    // count of 12 gives positions 1 and 3 around its two digits
                                    // for changeColor.
                                    String nums = ""
                                            + dealersEntit.getOn_sale_count();
                                    numTextView.setText(Utils.changeColor(
                                            getContext(), numString, 1,
                                            nums.length() + 1,
                                            R.color.discount_price_color));
                                    view.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(
                                                    getContext(),
                                                    DelearActivity.class);
                                            intent.putExtra("domain",
                                                    dealersEntit
                                                            .getCompany_name());
                                            // The numeric id is turned into a String by
                                            // concatenation before it is put into the intent.
                                            intent.putExtra("dealer_id", ""
                                                    + dealersEntit.getId());
                                            intent.putExtra("city",
                                                    dealersEntit.getCity());

                                            getContext().startActivity(intent);
                                        }
                                    });
                                    mainLinearLayout.addView(view);
                                }
                            }
                            if (mainLinearLayout.getChildCount() == 0) {
                                setVisibility(GONE);
                            }
                        }
                    }
                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    setVisibility(GONE);
                }
            }, 1);

        mNetDataJson.setUrl("/mobile/api/search-dealers/");
        // The city is read from the static MainActivity.main, which has to exist by the time this
        // view fetches.
        mNetDataJson.addParam("city", MainActivity.main.currentCity);
        mNetDataJson.request("get");

    }

    /**
     * Setting the field to null after cancelling makes the next getDealersData create a fresh
     * request with a new listener.
     */
    public void canalTask() {
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }

    }

}
