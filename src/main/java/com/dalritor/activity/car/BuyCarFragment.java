/*
 * Hosts the buy-car area of the main screen, which has three sub-screens: the car list, the
 * ranking and new cars. It places them in R.id.content through the activity's fragment manager,
 * adds each one once, and then switches by showing one and hiding the others. currentFragment
 * remembers the visible sub-screen so onHiddenChanged can hide or show it along with this
 * fragment. The class also opens the filter screen with the saved filter bundle. After an accepted
 * filter or a city change, it reloads the car list by setting the car list fragment's fields and
 * calling refresh.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.data.CarListFilterData;
import com.dalritor.global.GPJApplication;

public class BuyCarFragment extends Fragment {
    /**
     * Each sub-screen is created the first time it is shown and then reused, so it keeps its state
     * across switches.
     */
    public CarListFragment carListFragment;
    public NewCarFragment newCarFragment;
    public NewRankFragment rankFragment;
    View mainV;

    FragmentManager fm;
    private final int REQUEST_FILTER = 0;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.buy_car_fragment, null);

        // The activity's manager is used, not the child manager, so the sub-screens are siblings
        // of this fragment and have to be hidden and shown by hand in onHiddenChanged.
        fm = getActivity().getSupportFragmentManager();
        changeFragment();

        return mainV;
    }

    public void changeFragment() {
        // The brand button is checked when MainActivity.main.fromType is billboardtype, billboard
        // or USERHOME; any other value, null included, checks the buy-car button.
        if ("billboardtype".equals(MainActivity.main.fromType)
                || "billboard".equals(MainActivity.main.fromType) || "USERHOME".equals(MainActivity.main.fromType)) {
            MainActivity.main.brandRadioButton.setChecked(true);
        } else {
            MainActivity.main.buycarRadioButton.setChecked(true);
        }
    }

    public void changCarListFragment() {
        if (carListFragment == null) {
            carListFragment = new CarListFragment();
        }

        // The transaction is built only while attached to an activity; fm is fetched here if this
        // runs before onCreateView has set it.
        if (getActivity() != null) {

            if (fm == null) {
                fm = getActivity().getSupportFragmentManager();
            }

            FragmentTransaction t = fm.beginTransaction();
            if (rankFragment != null) {
                t.hide(rankFragment);
            }

            if (newCarFragment != null) {
                t.hide(newCarFragment);
            }

            // The contains check makes sure the fragment is added to the container only once and
            // only shown after that.
            if (fm.getFragments().contains(carListFragment)) {
                t.show(carListFragment);
            } else {
                t.add(R.id.content, carListFragment);
            }

            currentFragment = carListFragment;
            // commitAllowingStateLoss lets the switch go ahead even after the activity has saved
            // its state.
            t.commitAllowingStateLoss();

        }
    }

    /**
     * Same steps as changCarListFragment, but this hides the list and new-car screens and shows
     * the ranking.
     */
    public void changRankFragment() {
        if (rankFragment == null) {
            rankFragment = new NewRankFragment();
        }

        if (fm == null) {
            fm = getActivity().getSupportFragmentManager();
        }
        FragmentTransaction t = fm.beginTransaction();
        if (carListFragment != null) {
            t.hide(carListFragment);
        }

        if (newCarFragment != null) {
            t.hide(newCarFragment);
        }
        if (fm.getFragments().contains(rankFragment)) {
            t.show(rankFragment);
        } else {
            t.add(R.id.content, rankFragment);
        }

        currentFragment = rankFragment;
        t.commitAllowingStateLoss();
    }

    /**
     * Same steps as changCarListFragment, but this hides the list and ranking screens and shows
     * new cars.
     */
    public void changNewCarFragment() {
        if (newCarFragment == null) {
            newCarFragment = new NewCarFragment();
        }

        if (fm == null) {
            fm = getActivity().getSupportFragmentManager();
        }
        FragmentTransaction t = fm.beginTransaction();
        if (carListFragment != null) {
            t.hide(carListFragment);
        }

        if (rankFragment != null) {
            t.hide(rankFragment);
        }

        if (fm.getFragments().contains(newCarFragment)) {
            t.show(newCarFragment);
        } else {
            t.add(R.id.content, newCarFragment);
        }

        currentFragment = newCarFragment;
        t.commitAllowingStateLoss();
    }

    /**
     * 更新车榜数据
     *
     * @param type
     */
    public void updateRankListData(String type) {
        // The type is passed on only while the ranking screen is attached; otherwise the call has
        // no effect.
        if (rankFragment != null && rankFragment.isAdded()) {
            rankFragment.refresh(type);
        }
    }

    /**
     * 跳到筛选车的界面
     */
    public void showFilterView() {
        Intent intent = new Intent();
        // Saved conditions are sent as extras so the filter screen opens with them; REQUEST_FILTER
        // lets onActivityResult recognize the reply.
        if (saveFilterBundle != null){
            intent.putExtras(saveFilterBundle);
        }
        intent.setClass(getActivity(), CarListFilterActivity.class);
        startActivityForResult(intent, REQUEST_FILTER);
    }

    /**
     * Public filter conditions that are passed to the filter screen; nothing in this class assigns
     * them.
     */
    public Bundle saveFilterBundle; //筛选的条件

    /**
     * 更新车列表数据
     *
     * @param fromtype 来源类型
     */
    public void updateListData(String fromtype) {
        if (carListFragment != null && carListFragment.isAdded()) {
            // The order is: reset front_cover, load the saved data for fromtype, rebuild the
            // filter view, then refresh. An empty fromtype keeps the list's previous fromType.
            carListFragment.front_cover = 0;
            carListFragment.getSaveData(fromtype);
            carListFragment.addFilterView();
            if (!TextUtils.isEmpty(fromtype)) {
                carListFragment.fromType = fromtype;
            }
            carListFragment.refresh();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the filter screen counts; the shared filter data is marked as not
        // cleared before the list reloads with the "formFilter" type.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FILTER) {
            CarListFilterData.getInstance().setIsCleanData(false);
            updateListData("formFilter");

        }
    }

    /**
     * The sub-screen shown most recently by one of the switch methods.
     */
    private Fragment currentFragment;

    @Override
    public void onHiddenChanged(boolean hidden) {   // 随本页显示或隐藏当前子页面
        super.onHiddenChanged(hidden);

        // A pending city change is applied when this fragment becomes visible and the list exists.
        if (!hidden && carListFragment != null) {
            if (GPJApplication.getInstance().isChangeCity){
                showCityChange(MainActivity.main.currentCity);
            }
        }

        // The sub-screens live in the activity's manager, so this fragment's visibility is copied
        // to the current one by hand.
        if (hidden && currentFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        } else if (currentFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().show(currentFragment).commitAllowingStateLoss();
        }
    }

    private void showCityChange(String name) {
        /* 城市改变时，清空筛选条件并刷新列表*/
        CarListFilterData.getInstance().clear();
        CarListFilterData.getInstance().setCity(name);
        carListFragment.front_cover = 0;
        carListFragment.data.setIsCleanData(true);
        carListFragment.getSaveData("");
        carListFragment.fromType = "";
        carListFragment.refresh();
        GPJApplication.getInstance().isChangeCity = false;
    }
}
