/*
 * Manages the user's saved cars: loads the list, lets the user add a car, and set one as default
 * or delete a non-default one. Two NetDataJson objects split the work. netWork fetches the list
 * and reports to this activity's own callbacks, which rebuild carSources and the no_data view.
 * setCarNetDataJson sends the set-default and delete posts and reports to onNetDataJsonListener. A
 * successful change refreshes the home fragment, sends a broadcast and reloads the list through
 * initData, as does a successful return from ChooseLikeCarActivity; onDestroy cancels both
 * requests.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.ChooseLikeCarActivity;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.car.LikeCarAdapter;
import com.dalritor.bean.CarSource;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshAndSwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.library.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeCarActivity extends BaseActivity implements NetDataJson.OnNetDataJsonListener {

    private static final int REQUEST_CAR = 4625;
    private PullToRefreshAndSwipeMenuListView pullToRefreshAndSwipeMenuListView;
    private ImageView imageView;
    private List<CarSource> carSources;
    private SwipeMenuListView swipeMenuListView;
    private LikeCarAdapter likeCarAdapter;
    private LoadingDialog loadingDialog;
    private NetDataJson netWork;
    /**
     * Callback for the set-default and delete posts. On success it does not dismiss loadingDialog
     * itself; initData shows it again and the list callback dismisses it.
     */
    NetDataJson.OnNetDataJsonListener onNetDataJsonListener = new NetDataJson.OnNetDataJsonListener() {
        @Override
        public void onDataJsonUpdate(JSONObject json) {
            // MainActivity.main is a static reference that may be null, so the home fragment is
            // refreshed only while it is set.
            if (MainActivity.main != null) {
                MainActivity.main.mUserHomeFragment.refresh();
            }
            // Broadcasts the change with action extra "manager" to any receiver registered for
            // this action string.
            Intent intent = new Intent("con.dalritor.modifymile");
            intent.putExtra("action", "manager");
            sendBroadcast(intent);
            initData();
        }

        @Override
        public void onDataJsonError(String errorMessage) {
            loadingDialog.dismiss();
            Toast.makeText(LikeCarActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    };
    private NetDataJson setCarNetDataJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_car_layout);
        // netWork must exist before initData runs, and initView must first build the dialog, list
        // and adapter that initData uses.
        netWork = new NetDataJson(this);
        setTitle("管理爱车");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netWork != null) {
            netWork.cancelTask();
            netWork = null;
        }
        if (setCarNetDataJson != null) {
            setCarNetDataJson.cancelTask();
        }

    }

    private void initData() {
        loadingDialog.show();
        // The list is emptied and redrawn before the request, so old rows vanish while loading and
        // an empty server reply leaves it empty.
        carSources.clear();
        likeCarAdapter.notifyDataSetChanged();
        netWork.setUrl("/mobile/my-car/get-list/");
        netWork.request("get");
    }

    private void initView() {
        carSources = new ArrayList<>();
        loadingDialog = new LoadingDialog(this, "加载中");
        imageView = (ImageView) findViewById(R.id.right_accuracy);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.add_car);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LikeCarActivity.this, ChooseLikeCarActivity.class);
                // isdefalut is true only when the list has no cars yet.
                if (likeCarAdapter.getCount() > 0) {
                    intent.putExtra("isdefalut", false);
                } else {
                    intent.putExtra("isdefalut", true);
                }
                startActivityForResult(intent, REQUEST_CAR);
            }
        });
        // setting carCource Default
        setCarNetDataJson = new NetDataJson(onNetDataJsonListener);
        pullToRefreshAndSwipeMenuListView = (PullToRefreshAndSwipeMenuListView) findViewById(R.id.listview);
        // Pull-to-refresh is turned off, so the list reloads only through initData.
        pullToRefreshAndSwipeMenuListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshAndSwipeMenuListView.setScrollingWhileRefreshingEnabled(false);
        swipeMenuListView = pullToRefreshAndSwipeMenuListView.getRefreshableView();
        likeCarAdapter = new LikeCarAdapter(carSources, this);
        initSwipeMenu();
        swipeMenuListView.setAdapter(likeCarAdapter);

    }

    /**
     * Marks the car with this id as default; the reply goes to onNetDataJsonListener, which
     * reloads the whole list.
     */
    public void setDefalutCar(int id) {
        loadingDialog.show();
        setCarNetDataJson.setUrl("/mobile/my-car/set-default-my-car/");
        setCarNetDataJson.addParam("my_car_id", id);
        setCarNetDataJson.request("post");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when ChooseLikeCarActivity returns RESULT_OK; a cancelled pick leaves the
        // list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAR) {
                initData();
            }
        }
    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {


                // Each delete item is one fifth of the screen width, e.g. 216 px on a 1080 px
                // display.
                int width = getWindowManager().getDefaultDisplay().getWidth();
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        LikeCarActivity.this);
                // set item background
                openItem.setBackground(R.drawable.delete_bg);
                // set item title
                openItem.setTitle("删除");
                // set item title font color and size
                openItem.setTitleColor(Color.WHITE);
                openItem.setTitleSize(15);
                // set item width
                openItem.setWidth(width / 5);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The default car cannot be deleted: only a toast is shown and no request is sent.
                // position indexes carSources directly, which is the list the adapter was built
                // on.
                if (carSources.get(position).is_default) {
                    Toast.makeText(LikeCarActivity.this, "不能删除默认爱车", Toast.LENGTH_SHORT).show();

                } else {
                    loadingDialog.show();
                    // Shares setCarNetDataJson with setDefalutCar, so a delete gets the same
                    // refresh and reload on success.
                    setCarNetDataJson.setUrl("/mobile/my-car/cancel-my-car/");
                    setCarNetDataJson.addParam("my_car_id", carSources.get(position).mId);
                    setCarNetDataJson.request("post");
                }
            }
        });
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        loadingDialog.dismiss();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        loadingDialog.dismiss();
        try {
            // A reply without a cars array throws and is caught below, leaving the dialog
            // dismissed and the list as initData cleared it.
            JSONArray jsonArray = json.getJSONArray("cars");
            if (jsonArray.length() > 0) {
                // Clearing again means the list holds only this reply's cars, each built from
                // twelve fields of its JSON object. A missing or mistyped field throws before that
                // car is added; cars already added stay in carSources, but the adapter is not
                // notified and no_data is left unchanged.
                carSources.clear();
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    CarSource carSource = new CarSource();
                    carSource.setModel(jsonArray.getJSONObject(i).getString("model"));
                    carSource.setModel_detail(jsonArray.getJSONObject(i).getString("model_detail"));
                    carSource.model_detail_zh = jsonArray.getJSONObject(i).getString("model_detail_zh");
                    carSource.mMile = jsonArray.getJSONObject(i).getString("mile");
                    carSource.model_zh = jsonArray.getJSONObject(i).getString("model_zh");
                    carSource.mYear = jsonArray.getJSONObject(i).getString("year");
                    carSource.eval_time = jsonArray.getJSONObject(i).getString("eval_time");
                    carSource.is_default = jsonArray.getJSONObject(i).getBoolean("is_default");
                    carSource.mId = jsonArray.getJSONObject(i).getInt("id");
                    carSource.setmCity(jsonArray.getJSONObject(i).getString("city"));
                    carSource.mMouth = jsonArray.getJSONObject(i).getString("month");
                    carSource.mThumbnail = jsonArray.getJSONObject(i).getString("thumbnail");
                    carSources.add(carSource);
                }
                likeCarAdapter.notifyDataSetChanged();
                findViewById(R.id.no_data).setVisibility(View.GONE);
            } else {
                // An empty array shows no_data, since carSources is already empty from initData.
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            //ignore
        }
    }
}
