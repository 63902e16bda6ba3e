/*
 * Shows a car's maintenance status and a set of selectable maintenance plans, both read from the
 * "carbean" and "maintain" intent extras. From here the user can report a completed maintenance or
 * book one. A popup list backed by SpAdapter picks a plan, and the field current holds that index;
 * addmaterial, appiontMaintain and the booking success screen all read the plan at current.
 * Mileage changes travel as "con.dalritor.modifymile" broadcasts to the receiver registered in
 * onCreate, whose callback modifySuccess swaps in new car and plan data and reruns initData. Child
 * screens returning RESULT_OK close this activity, while a successful login resumes the booking.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.car.MainTainBean;
import com.dalritor.bean.car.MainTainData;
import com.dalritor.bean.car.MainTainItem;
import com.dalritor.bean.car.MyCarBean;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.dalritor.receiver.ModifyMileBoardCast;
import com.dalritor.utility.BaseViewHolder;
import com.dalritor.widget.LoadingDialog;
import com.dalritor.widget.ModifyMileDialog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class MainTainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ModifyMileBoardCast.IModifyMile {

    private MyCarBean myCarBean;
    private MainTainData mainTainData;
    private TextView maintainMileTextView;
    private LoadingDialog loadingDialog;
    private RelativeLayout popupRelativeLayout;
    private LinearLayout priceLinearLayout, needLinearLayout;
    private View popupView;
    private PopupWindow popupWindow;
    private ListView listView;
    private SpAdapter spAdapter;
    private NetDataJson netDataJson;
    // Type and mile of the latest havdMaintain call, read by the reused listener.
    private String maintainType;
    private int maintainMile;
    private ImageView logo, brandLogo;
    /**
     * Index into mainTainData.getMaintain() of the plan on screen. It starts at the first plan and
     * changes only through onItemClick or the reset in initData.
     */
    private int current = 0;
    private TextView brandTextView, modelTextView, mileTextView;
    private LinearLayout cailiaoLinearLayout;
    // 价格
    private TextView moneyTextView;
    private ImageView arrowImageView;
    private TextView titleView;

    private ModifyMileBoardCast modifyMileBoardCast;
    /**
     * Request code for AddRecordMaintainActivity; with APPIONT_TYPE it closes this screen on
     * RESULT_OK, while RESULT_LOGIN instead retries the booking.
     */
    private static final int ALREADY_TYPE = 292;

    private NetDataJson appiontNetDataJson;
    private TextView juliTextView;
    private static final int APPIONT_TYPE = 291;

    private LinearLayout mainLinearLayout;
    private static final int RESULT_LOGIN = 2439;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintain_layout_activity);
        setTitle("维修保养");
        initView();
        initData();
        // The receiver is registered only after initView and initData, so modifySuccess never runs
        // before the views and data it updates exist.
        registerBoardcast();
    }

    public void registerBoardcast() {
        modifyMileBoardCast = new ModifyMileBoardCast();
        modifyMileBoardCast.setiModifyMile(this);
        // havdMaintain and modifyMile send this same action, so this activity's receiver also gets
        // its own broadcasts.
        IntentFilter intentFilter = new IntentFilter("con.dalritor.modifymile");
        registerReceiver(modifyMileBoardCast, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with registerBoardcast in onCreate; a receiver left registered
        // would outlive the activity.
        if (modifyMileBoardCast != null) {
            unregisterReceiver(modifyMileBoardCast);
            modifyMileBoardCast = null;
        }
        if (netDataJson != null) {
            netDataJson.cancelTask();
            netDataJson = null;
        }
        if (appiontNetDataJson != null) {
            appiontNetDataJson.cancelTask();
            appiontNetDataJson = null;
        }
    }

    private void initView() {
        // Both extras are required, because initData dereferences them without null checks.
        myCarBean = (MyCarBean) getIntent().getSerializableExtra("carbean");
        mainTainData = (MainTainData) getIntent().getSerializableExtra("maintain");
        loadingDialog = new LoadingDialog(MainTainActivity.this);
        priceLinearLayout = (LinearLayout) findViewById(R.id.main_layout_price);
        // The popup content is inflated once and reused for every showing; taps in its list go to
        // onItemClick.
        popupView = LayoutInflater.from(this).inflate(R.layout.maintain_popup, null);
        listView = (ListView) popupView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        spAdapter = new SpAdapter();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A transparent background together with focusable and outside-touchable lets an outside
        // tap or the back key dismiss the popup.
        ColorDrawable cd = new ColorDrawable(0x0);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Every dismissal path resets the arrow, undoing the up arrow set in onClick.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                arrowImageView.setImageResource(R.drawable.icon_down);
            }
        });

        needLinearLayout = (LinearLayout) findViewById(R.id.need_linear);
        juliTextView = (TextView) findViewById(R.id.juli_id);
        moneyTextView = (TextView) findViewById(R.id.money_view);

        mainLinearLayout = (LinearLayout) findViewById(R.id.main_view);

        arrowImageView = (ImageView) findViewById(R.id.sp_icon);
        cailiaoLinearLayout = (LinearLayout) findViewById(R.id.cailiao_id);
        logo = (ImageView) findViewById(R.id.logo);
        brandLogo = (ImageView) findViewById(R.id.brandLogo);
        brandTextView = (TextView) findViewById(R.id.brand_id);
        modelTextView = (TextView) findViewById(R.id.model_id);
        mileTextView = (TextView) findViewById(R.id.mile_id);

        titleView = (TextView) findViewById(R.id.title_id);
        maintainMileTextView = (TextView) findViewById(R.id.maintain_mile_id);

        popupRelativeLayout = (RelativeLayout) findViewById(R.id.popup);
        popupRelativeLayout.setOnClickListener(this);
    }

    private void initData() {
        needLinearLayout.setVisibility(View.VISIBLE);
        // When immediate maintenance is due, the distance label is hidden and a message replaces
        // the kilometre count.
        if (mainTainData.getNext().isNeed_maintain_immediately()) {
            juliTextView.setVisibility(View.GONE);
            maintainMileTextView.setText("您的爱车需要一次保养");
        } else {

            maintainMileTextView.setText(mainTainData.getNext().getKilometers() + "公里");
        }
        // Setting the adapter again on each run makes the list redraw with the new plan titles
        // after modifySuccess.
        listView.setAdapter(spAdapter);

        ImageLoad.LoadImage(logo, myCarBean.getThumbnail(), R.drawable.car_loading, R.drawable.car_loading, this);
        ImageLoad.LoadImage(brandLogo, myCarBean.getBrand_log(), R.drawable.brandnull, R.drawable.brandnull, this);
        brandTextView.setText(myCarBean.getModel_zh());
        modelTextView.setText(myCarBean.getModel_detail_zh());
        // The car's mile value is in units of 10,000 km, so "1.25" becomes 1.25 × 10000 = 12500
        // km.
        int mile = (int) (Float.parseFloat(myCarBean.getMile()) * 10000f);
        mileTextView.setText(mile + "公里");
        // current is reset to the first plan when modifySuccess reruns this method with data that
        // has no plan at that index.
        if (current >= mainTainData.getMaintain().size()) {
            current = 0;
        }
        addmaterial(current);
    }

    /**
     * Rebuilds the material list from scratch, with one material_item row per project name, then
     * shows the plan's title and price. A zero price uses INVISIBLE rather than GONE, so the
     * layout keeps its space.
     */
    private void addmaterial(int position) {// 维修项目添加到布局
        cailiaoLinearLayout.removeAllViews();
        View view;
        TextView textView;
        List<MainTainItem> mainTainItems = mainTainData.getMaintain().get(position).getProjects();
        int size = mainTainItems.size();
        for (int i = 0; i < size; i++) {
            view = LayoutInflater.from(this).inflate(R.layout.material_item, null);
            textView = (TextView) view.findViewById(R.id.materical_text);
            textView.setText(mainTainItems.get(i).getName());
            cailiaoLinearLayout.addView(view, i);
        }

        titleView.setText(mainTainData.getMaintain().get(current).getTitle());
        if (mainTainData.getMaintain().get(position).getPrice() == 0) {
            priceLinearLayout.setVisibility(View.INVISIBLE);
        } else {

            moneyTextView.setText(mainTainData.getMaintain().get(position).getPrice() + "");
            priceLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    // 修改里程
    public void modify_mile(View v) {

        // The dialog gets the next plan's maximum kilometres and this activity as its callback;
        // modify_mile and manageCar differ only in the last argument.
        ModifyMileDialog modifyMileDialog = new ModifyMileDialog(this, mainTainData.getNext().getMax_kilometers(), this, 1);
        modifyMileDialog.show();
    }

    public void manageCar(View v) {
        ModifyMileDialog modifyMileDialog = new ModifyMileDialog(this, mainTainData.getNext().getMax_kilometers(), this, 2);
        modifyMileDialog.show();
    }

    // 已保养
    public void havdMaintain(final String type, String mile) {// 已经保养
        final int s_mile = (int) (Double.parseDouble(mile) * 10000);
        maintainType = type;
        maintainMile = s_mile;
        // The request object and its listener are created on the first call only; later calls just
        // set up and send the request again.
        if (netDataJson == null) {
            netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonError(String errorMessage) {
                    loadingDialog.dismiss();
                    showTips(1, errorMessage);
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    loadingDialog.dismiss();
                    needLinearLayout.setVisibility(View.GONE);
                    Intent intent = new Intent(MainTainActivity.this, AddRecordMaintainActivity.class);
                    intent.putExtra("carbean", myCarBean);
                    intent.putExtra("type", maintainType);
                    intent.putExtra("mile", maintainMile + "");
                    startActivityForResult(intent, ALREADY_TYPE);
                    if (MainActivity.main != null) {
                        MainActivity.main.mUserHomeFragment.refresh();
                    }
                    Intent boardcastIntent = new Intent("con.dalritor.modifymile");
                    boardcastIntent.putExtra("action", "refresh");
                    sendBroadcast(boardcastIntent);
                }
            });
        }

        loadingDialog.show();
        // The mile is sent in kilometres, already converted, not in the 10,000 km units the caller
        // passed.
        netDataJson.setUrl("http://api.carcare.example/maintain/addRecord");
        netDataJson.addParam("kilometers", s_mile);
        netDataJson.addParam("mycar_id", myCarBean.getId());
        netDataJson.setUseOtherDomain(true);
        netDataJson.request("get");
    }

    public void modifyMile(String mile) {
        // The loading dialog shown here is dismissed in modifySuccess, not in this method.
        loadingDialog.show();
        Intent intent = new Intent("con.dalritor.modifymile");
        intent.putExtra("action", "action");
        intent.putExtra("mile", mile);
        sendBroadcast(intent);
    }

    // 预约保养
    public void appiont_click(View v) {
        // A user who is not logged in goes to LoginActivity, and onActivityResult retries the
        // booking only when the login returns RESULT_OK.
        if (GPJApplication.getInstance().isLogin()) {
            appiontMaintain();
        } else {
            Intent it = new Intent(MainTainActivity.this, LoginActivity.class);
            startActivityForResult(it, RESULT_LOGIN);
        }
    }

    /**
     * Books the plan at current by sending its title, comma-joined project names, price and the
     * car id. On success MainTainSuccessActivity opens with that plan, and its RESULT_OK closes
     * this screen.
     */
    private void appiontMaintain() {
        if (appiontNetDataJson == null) {
            appiontNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    loadingDialog.dismiss();
                    Intent intent = new Intent(MainTainActivity.this, MainTainSuccessActivity.class);
                    intent.putExtra("maintainbean", (Serializable) mainTainData.getMaintain().get(current));
                    startActivityForResult(intent, APPIONT_TYPE);
                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    loadingDialog.dismiss();
                    showTips(1, errorMessage);
                }
            });
        }
        loadingDialog.show();
        appiontNetDataJson.setUrl("http://api.carcare.example/maintain/makeAppointment");
        appiontNetDataJson.setUseOtherDomain(true);
        appiontNetDataJson.addParam("title", mainTainData.getMaintain().get(current).getTitle());
        appiontNetDataJson.addParam("projects", getProjectData(mainTainData.getMaintain().get(current).getProjects()));
        appiontNetDataJson.addParam("price", mainTainData.getMaintain().get(current).getPrice());
        appiontNetDataJson.addParam("mycar_id", myCarBean.getId());

        appiontNetDataJson.request("get");
    }

    /**
     * Joins project names with commas and no trailing separator: "Oil" and "Filter" give
     * "Oil,Filter", and an empty list gives "".
     */
    private String getProjectData(List<MainTainItem> tainItems) {
        StringBuilder sb = new StringBuilder();
        int size = tainItems.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                sb.append(tainItems.get(i).getName());
            } else {
                sb.append(tainItems.get(i).getName()).append(",");
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, such as a cancelled login, leave this screen open and change
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ALREADY_TYPE:
                case APPIONT_TYPE:
                    finish();
                    break;
                case RESULT_LOGIN:
                    appiontMaintain();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == popupRelativeLayout) {
            arrowImageView.setImageResource(R.drawable.icon_up);
            // Anchors the popup 10 px below the selector row, full width.
            popupWindow.showAsDropDown(popupRelativeLayout, 0, 10);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        // Picking the plan already shown only closes the popup without rebuilding the list.
        if (current != position) {
            current = position;
            addmaterial(current);
        }
    }

    /**
     * Reads mainTainData on every call and keeps no copy, so plan data replaced in modifySuccess
     * shows up without a new adapter.
     */
    private class SpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mainTainData.getMaintain().size();
        }

        @Override
        public Object getItem(int position) {
            return mainTainData.getMaintain().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row from the ListView is reused when offered; only its title text is
            // rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(MainTainActivity.this).inflate(R.layout.sp_maintain_item, null);
            }
            TextView textView = BaseViewHolder.get(convertView, R.id.title);
            String title = mainTainData.getMaintain().get(position).getTitle();
            textView.setText(title);
            return convertView;
        }

    }

    @Override
    public void modifySuccess(Intent intent) {
        loadingDialog.dismiss();
        String msg = intent.getStringExtra("msg");
        if ("success".equals(msg)) {
            myCarBean = (MyCarBean) intent.getSerializableExtra("carbean");
            mainTainData = (MainTainData) intent.getSerializableExtra("maintain");
            initData();
        }
    }
}
