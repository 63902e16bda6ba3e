/*
 * A four-page car-condition questionnaire built on a ViewPager whose pages list Location rows from
 * the local database, filtered by catid 1 to 4. On the first three pages a tapped row opens a
 * DescribeGroupPop, and the chosen Describe becomes one DescribeSelect in selectlist, keyed by the
 * location's key. On the last page, checked Describe children are merged into selectlist when next
 * is pressed, and submit then posts every key/value pair. A successful post opens
 * DetailAssessmentWebResultActivity with the returned urls. onCreate must create selectlist and
 * the page views, and fetch the DAOs, before the init*View methods run, because those methods use
 * all three.
 */
package com.dalritor.activity.price;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.DescribeSelect;
import com.dalritor.adapter.DetailAssessmentLocationAdapter;
import com.dalritor.adapter.OtherLocationAdapter;
import com.dalritor.adapter.SimplePageAdapter;
import com.dalritor.bean.Describe;
import com.dalritor.bean.DescribeDetail;
import com.dalritor.bean.Location;
import com.dalritor.db.DBHelper;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.NetUtil;
import com.dalritor.view.DescribeGroupPop;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the guide's ok button and the R.id.see button, both handled
 * in onClick.
 */
public class DetailAssessmentTwoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Holds the entries that submit turns into query parameters. addSelect keeps at most one entry
     * per location key, remove drops them again, and the last page's next button merges its
     * checked values in.
     */
    List<DescribeSelect> selectlist;

    // Entries that the last page added to selectlist on its previous press of next.
    List<DescribeSelect> otherSelectlist = new ArrayList<DescribeSelect>();

    /**
     * Read from the launching intent in initView. It is sent as the first request parameter and
     * forwarded to the result activity.
     */
    String car_id;

    /**
     * Assigned in onCreate before any page is built. If getDao throws, the stack trace is printed
     * and the field stays null.
     */
    Dao<Location, Integer> locationDao;
    Dao<Describe, Integer> describeDao;
    Dao<DescribeDetail, Integer> describeDetailDao;

    /**
     * Its children are the tab buttons: child i jumps to page i, setTab highlights one of them,
     * and it is also the anchor the popups are shown against.
     */
    LinearLayout tabV;

    /**
     * Inflated in initView. The order they are passed to SimplePageAdapter fixes their pager
     * positions 0 to 3, which the next and back buttons rely on.
     */
    View waiguanV;
    View neishiV;
    View dongliV;
    View otherV;
    ViewPager pager;
    LayoutInflater mLayoutInflater;
    SimplePageAdapter pagerAdapter;

    /**
     * One adapter per page. The three location adapters hold the check state and selected name per
     * row, and that state drives the toggle in each item click.
     */
    DetailAssessmentLocationAdapter waiguanAdapter;
    DetailAssessmentLocationAdapter neishiAdapter;
    DetailAssessmentLocationAdapter dongliAdapter;
    OtherLocationAdapter otherAdapter;

    /**
     * Only assigned when the guide is shown on first run. The ok button whose click reads it is
     * also only wired up then.
     */
    View guideV;

    /**
     * Replaced on every submit. Both network callbacks dismiss whichever dialog is current.
     */
    private ProgressDialog progressDialog;

    /**
     * Order matters: initView inflates the pages and finds tabV before initTab and setTab(0) use
     * them. The DAOs are fetched before the init*View calls query locationDao.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailassessment_two_activity);

        selectlist = new ArrayList<DescribeSelect>();

        initView();
        initTab();
        setTab(0);

        DBHelper daoHelper = DBHelper.getInstance();

        try {
            locationDao = daoHelper.getDao(Location.class);
            describeDao = daoHelper.getDao(Describe.class);
            describeDetailDao = daoHelper.getDao(DescribeDetail.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        initWaiguanView();
        initNeishiView();
        initDongliView();
        initOtherView();
    }

    /**
     * Shows the first-run guide, reads car_id, inflates the four page views into the pager and
     * keeps tab state in step with the visible page.
     */
    private void initView() {

        SharedPreferences sharedPreferences = getSharedPreferences("app",
                MODE_PRIVATE);
        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        boolean isfirst = sharedPreferences.getBoolean("isfirst", true);
        // The flag defaults to true when the key is absent, so a fresh install shows the guide
        // until ok is pressed.
        if (isfirst) {
            guideV = findViewById(R.id.guide);
            guideV.setVisibility(View.VISIBLE);
            View bgV = guideV.findViewById(R.id.bg);
            // Swallows clicks so they don't reach the views behind the guide
            bgV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // Handled by this activity's onClick, which hides the guide and commits isfirst as
            // false.
            Button okB = (Button) guideV.findViewById(R.id.ok);
            okB.setOnClickListener(this);
        }
        sharedPreferences.edit().putBoolean("isfirst", false);

        car_id = getIntent().getStringExtra("car_id");

        tabV = (LinearLayout) findViewById(R.id.tab);
        mLayoutInflater = LayoutInflater.from(getApplicationContext());

        pager = (ViewPager) findViewById(R.id.page);

        waiguanV = mLayoutInflater.inflate(R.layout.detailassessment_waiguan,
                null);
        neishiV = mLayoutInflater.inflate(R.layout.detailassessment_neishi,
                null);
        dongliV = mLayoutInflater.inflate(R.layout.detailassessment_dongli,
                null);
        otherV = mLayoutInflater.inflate(R.layout.detailassessment_other, null);

        // Page indices follow this argument order: 0, 1, 2 and 3 for the four views.
        pagerAdapter = new SimplePageAdapter(waiguanV, neishiV, dongliV, otherV);
        pager.setAdapter(pagerAdapter);
        // Both a swipe and a tab click end up here, so setTab is the single place that updates the
        // title and highlight.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each tab child gets a listener that jumps the pager to the page with the same index.
     */
    private void initTab() {
        for (int i = 0; i < tabV.getChildCount(); i++) {
            // A final copy of the loop counter so the anonymous listener captures this tab's index
            // rather than the changing variable.
            final int index = i;
            View childV = tabV.getChildAt(i);
            childV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
        }
    }

    /**
     * Builds the first page from locations with catid 1. Tapping a checked row unchecks it and
     * drops its entry, while tapping an unchecked row highlights it and opens the popup. A result
     * from the popup stores an entry and marks the row checked.
     */
    private void initWaiguanView() {

        ListView listV = (ListView) waiguanV.findViewById(R.id.listview);

        waiguanAdapter = new DetailAssessmentLocationAdapter(
                getApplicationContext());

        listV.setAdapter(waiguanAdapter);

        // If the query throws, list stays null and setData receives null.
        List<Location> list = null;
        try {
            list = locationDao.queryForEq("catid", 1);  // 1:外观
        } catch (SQLException e) {
            e.printStackTrace();
        }

        waiguanAdapter.setData(list);

        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {

                final Location location = waiguanAdapter.getItem(position);
                // A second tap on a checked row is treated as clearing that choice, not as
                // reopening the popup.
                if (location.isIscheck()) {
                    location.setIscheck(false);
                    location.setSelectName("");
                    // Drops every selectlist entry whose key equals this location's key.
                    remove(location);
                    waiguanAdapter.notifyDataSetChanged();
                } else {
                    // Highlights the tapped row while the popup is open. Both the result listener
                    // and the dismiss listener reset it with -1.
                    waiguanAdapter.setCurrentBg(position);
                    DescribeGroupPop pop = DescribeGroupPop
                            .getInstance(DetailAssessmentTwoActivity.this);
                    // Location and result listener are set before show, so the result handled
                    // below belongs to the row tapped here.
                    pop.setLocation(location);
                    pop.setOnPopResultListener(new DescribeGroupPop.OnPopResultListener() {

                        @Override
                        public void onResult(Describe describe,
                                DescribeDetail describeDetail) {
                            // addSelect replaces any earlier entry for the same key, so choosing
                            // again for one row leaves one entry with the new value.
                            addSelect(location, describe, describeDetail, "外观");

                            // Fetches the row again by the captured position. This shadows the
                            // outer location and is the same object as long as the adapter data is
                            // unchanged.
                            Location location = waiguanAdapter
                                    .getItem(position);
                            location.setIscheck(true);
                            location.setSelectName(describe.getDescribeName());
                            waiguanAdapter.setCurrentBg(-1);

                        }
                    });

                    // Clears the row highlight on any dismissal, including when the popup closes
                    // without a result.
                    pop.pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            waiguanAdapter.setCurrentBg(-1);
                        }
                    });

                    pop.show(tabV);
                }
            }
        });

        // Moves to the second page. The first page has no back button.
        Button nextB = (Button) waiguanV.findViewById(R.id.next);
        nextB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
    }

    /**
     * Same pattern as the first page, using catid 2 and its own page label, with back to page 0
     * and next to page 2.
     */
    private void initNeishiView() {

        ListView listV = (ListView) neishiV.findViewById(R.id.listview);

        neishiAdapter = new DetailAssessmentLocationAdapter(
                getApplicationContext());

        listV.setAdapter(neishiAdapter);

        List<Location> list = null;
        try {
            list = locationDao.queryForEq("catid", 2);  //2:内饰
        } catch (SQLException e) {
            e.printStackTrace();
        }

        neishiAdapter.setData(list);

        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {

                final Location location = neishiAdapter.getItem(position);
                if (location.isIscheck()) {
                    location.setIscheck(false);
                    location.setSelectName("");
                    remove(location);
                    neishiAdapter.notifyDataSetChanged();
                } else {
                    neishiAdapter.setCurrentBg(position);
                    DescribeGroupPop pop = DescribeGroupPop
                            .getInstance(DetailAssessmentTwoActivity.this);
                    pop.setLocation(location);
                    pop.setOnPopResultListener(new DescribeGroupPop.OnPopResultListener() {

                        @Override
                        public void onResult(Describe describe,
                                DescribeDetail describeDetail) {
                            addSelect(location, describe, describeDetail, "内饰");
                            Location location = neishiAdapter.getItem(position);
                            location.setIscheck(true);
                            location.setSelectName(describe.getDescribeName());
                            neishiAdapter.setCurrentBg(-1);

                        }
                    });

                    pop.pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            neishiAdapter.setCurrentBg(-1);
                        }
                    });

                    pop.show(tabV);
                }
            }
        });

        Button nextB = (Button) neishiV.findViewById(R.id.next);
        nextB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });

        Button backB = (Button) neishiV.findViewById(R.id.back);
        backB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
    }

    /**
     * Same pattern again, using catid 3, with back to page 1 and next to page 3.
     */
    private void initDongliView() {
        ListView listV = (ListView) dongliV.findViewById(R.id.listview);

        dongliAdapter = new DetailAssessmentLocationAdapter(
                getApplicationContext());

        listV.setAdapter(dongliAdapter);

        List<Location> list = null;
        try {
            list = locationDao.queryForEq("catid", 3); //3:动力
        } catch (SQLException e) {
            e.printStackTrace();
        }

        dongliAdapter.setData(list);

        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                final Location location = dongliAdapter.getItem(position);
                if (location.isIscheck()) {
                    location.setIscheck(false);
                    location.setSelectName("");
                    remove(location);
                    dongliAdapter.notifyDataSetChanged();
                } else {
                    dongliAdapter.setCurrentBg(position);
                    DescribeGroupPop pop = DescribeGroupPop
                            .getInstance(DetailAssessmentTwoActivity.this);
                    pop.setLocation(location);
                    pop.setOnPopResultListener(new DescribeGroupPop.OnPopResultListener() {

                        @Override
                        public void onResult(Describe describe,
                                DescribeDetail describeDetail) {
                            addSelect(location, describe, describeDetail, "动力");
                            Location location = dongliAdapter.getItem(position);
                            location.setIscheck(true);
                            location.setSelectName(describe.getDescribeName());
                            dongliAdapter.setCurrentBg(-1);
                        }
                    });

                    pop.pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            dongliAdapter.setCurrentBg(-1);
                        }
                    });

                    pop.show(tabV);
                }
            }
        });

        Button nextB = (Button) dongliV.findViewById(R.id.next);
        nextB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(3);
            }
        });

        Button backB = (Button) dongliV.findViewById(R.id.back);
        backB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
    }

    /**
     * Builds the last page as an expandable list. The groups are the catid 4 locations, and the
     * children are the Describe rows queried by each group's key, collected into one flat list for
     * the adapter. Tapping a child only toggles its check flag; nothing reaches selectlist until
     * next is pressed.
     */
    private void initOtherView() {
        ExpandableListView listV = (ExpandableListView) otherV
                .findViewById(R.id.listview);

        otherAdapter = new OtherLocationAdapter(getApplicationContext());

        listV.setAdapter(otherAdapter);

        List<Location> list = null;
        List<Describe> describeList = new ArrayList<Describe>();
        try {
            list = locationDao.queryForEq("catid", 4);  //4:其他
            // If a Describe query throws partway through, describeList keeps only the rows
            // gathered for earlier locations.
            for (Location location : list) {
                List<Describe> dl = describeDao.queryForEq("key",
                        location.getKey());
                describeList.addAll(dl);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        otherAdapter.setData(list, describeList);

        // Expands every group so all options are visible without tapping the headers.
        for (int i = 0; i < otherAdapter.getGroupCount(); i++) {
            listV.expandGroup(i);
        }

        listV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                Describe describe = otherAdapter.getChild(groupPosition,
                        childPosition);
                // Flips the check flag. Returning false leaves the click unconsumed by this
                // listener.
                describe.setIscheck(!describe.isIscheck());
                otherAdapter.notifyDataSetChanged();
                return false;
            }
        });

        Button backB = (Button) otherV.findViewById(R.id.back);
        backB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });

        // The last page has no further page, so next merges the checked options and submits.
        Button nextB = (Button) otherV.findViewById(R.id.next);
        nextB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This runs on every press of next. Entries added by an earlier press are dropped
                // first. The merge skips a value already among the entry's "-"-separated values,
                // so it is not appended twice. With an existing entry "12", the value "2" is still
                // appended. Example: existing key k with "3" plus a checked value 5 gives "3-5".
                selectlist.removeAll(otherSelectlist);
                otherSelectlist.clear();
                List<Describe> list = otherAdapter.getCheckList();
                for (Describe describe : list) {
                    // The value is the Describe value turned into a string, and the key comes from
                    // the Describe itself rather than from its group location.
                    DescribeSelect select = new DescribeSelect();
                    select.setValue("" + describe.getValue());
                    select.setKey(describe.getKey());

                    // Merge values sharing a key into one "-"-joined entry
                    boolean has = false;
                    // Scans all of selectlist, including entries from the first three pages, so a
                    // Describe key equal to a location key is merged into that location's entry.
                    for (DescribeSelect ds : selectlist) {
                        if (ds.getKey().equals(select.getKey())) {
                            has = true;
                        }
                        if (ds.getKey().equals(select.getKey())
                                && !Arrays.asList(ds.getValue().split("-")).contains(select.getValue())) {
                            ds.setValue(ds.getValue() + "-" + select.getValue());
                        }
                    }

                    // Only brand-new keys are recorded in otherSelectlist. Values appended into an
                    // existing entry are not recorded there, so the removal at the start of the
                    // next press leaves them in place.
                    if (!has) {
                        selectlist.add(select);
                        otherSelectlist.add(select);
                    }
                }
                submit();
            }
        });
    }

    /**
     * 提交车辆信息
     */
    private void submit() {
        // Cancelable, so the user can close the dialog while the request is outstanding.
        progressDialog = ProgressDialog.show(this, "请稍等...", "正在提交车辆信息",
                true);
        progressDialog.setCancelable(true);

        String url = "/mobile/evaluate/car-condition/add/";
        // Keys and values are joined as given. Example: car_id 7 with entries (a, 2) and (b, 3-5)
        // gives "?car_id=7&a=2&b=3-5".
        String par = "?car_id=" + car_id;
        for (int i = 0; i < selectlist.size(); i++) {
            DescribeSelect select = selectlist.get(i);
            par += "&" + select.getKey() + "=" + select.getValue();
        }

        // Both callbacks dismiss the dialog. A success response opens the result page, passing
        // car_id, the returned url and share_url, and the carName and year extras copied from this
        // activity's own intent. A non-success response only closes the dialog.
        NetDataJson mNetDataJson = new NetDataJson(
                new NetDataJson.OnNetDataJsonListener() {

                    @Override
                    public void onDataJsonUpdate(JSONObject json) {
                        progressDialog.dismiss();
                        if (NetUtil.isSuccess(json)) {
                            try {
                                String url = json.getString("url");
                                String share_url = json.getString("share_url");
                                Intent it = new Intent(
                                        DetailAssessmentTwoActivity.this,
                                        DetailAssessmentWebResultActivity.class);
                                it.putExtra("car_id", car_id);
                                it.putExtra("url", url);
                                it.putExtra("carName", getIntent()
                                        .getStringExtra("carName"));
                                it.putExtra("share_url", share_url);
                                it.putExtra("year", getIntent()
                                        .getStringExtra("year"));
                                startActivity(it);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDataJsonError(String errorMessage) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

        // The whole parameter string travels on the URL, even though the method passed is "post".
        mNetDataJson.requestData(url + par, "post");
    }

    /**
     * Builds an entry whose describeName is the location name followed by the describe name, and
     * whose locationName is the page label. It first removes any entry with the same key, so each
     * location key keeps at most one entry from this path. Example: choosing value 4 for a key
     * that held 2 leaves one entry with 4.
     */
    private void addSelect(Location location, Describe describe,
            DescribeDetail describeDetail, String LocationName) {
        DescribeSelect select = new DescribeSelect();
        select.setDescribeName(location.getLocationName()
                + describe.getDescribeName());
        select.setLocationName(LocationName);
        select.setValue("" + describe.getValue());
        select.setKey(location.getKey());

        // Matches are collected first and removed afterwards, because removing from selectlist
        // inside its own for-each loop would throw ConcurrentModificationException.
        List<DescribeSelect> dellist = new ArrayList<DescribeSelect>();
        for (DescribeSelect ds : selectlist) {
            if (ds.getKey().equals(location.getKey())) {
                dellist.add(ds);
            }
        }
        selectlist.removeAll(dellist);

        selectlist.add(select);
    }

    /**
     * Clears a location's choice by dropping every entry with its key, using the same
     * collect-then-remove pattern as addSelect.
     */
    private void remove(Location location) {
        List<DescribeSelect> dellist = new ArrayList<DescribeSelect>();
        for (DescribeSelect ds : selectlist) {
            if (ds.getKey().equals(location.getKey())) {
                dellist.add(ds);
            }
        }
        selectlist.removeAll(dellist);
    }

    /**
     * Sets the page title for indices 0 to 3 and leaves the title unchanged for any other index.
     * The tab highlighting below runs for every index.
     */
    private void setTab(int index) {
        switch (index) {
            case 0:
                this.setTitle("90%的车主只花3分钟即可完成", 0);
                break;

            case 1:
                this.setTitle("你的车况你做主", 0);
                break;

            case 2:
                this.setTitle("你也是个评估师", 0);
                break;

            case 3:
                this.setTitle("没人比你更了解你的车", 0);
                break;

            default:
                break;
        }

        // Only the child at index gets the highlighted drawable and orange text. An index outside
        // the tab range leaves every tab grey.
        for (int i = 0; i < tabV.getChildCount(); i++) {
            View childV = tabV.getChildAt(i);
            ImageView picI = (ImageView) childV.findViewById(R.id.pic);
            TextView nameT = (TextView) childV.findViewById(R.id.name);
            if (i == index) {
                picI.setImageResource(R.drawable.tab_current_f);
                nameT.setTextColor(getResources()
                        .getColor(R.color.text_orange));
            } else {
                picI.setImageResource(R.drawable.tab_current_n);
                nameT.setTextColor(getResources().getColor(R.color.text_grey));
            }
        }
    }

    /**
     * The ok button hides the guide and persists isfirst as false, so the guide is skipped on
     * later launches. The see button opens SchematicActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                guideV.setVisibility(View.GONE);
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "app", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("isfirst", false);
                // commit writes the flag synchronously before the click handler returns.
                edit.commit();
                break;

            case R.id.see:
                Intent it = new Intent(getApplicationContext(),
                        SchematicActivity.class);
                startActivity(it);
                break;

            default:
                break;
        }
    }
}
