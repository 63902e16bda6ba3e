/*
 * Shows one privately listed car as a read-only detail page and lets the user resubmit the listing
 * with a new price. The listing comes from the constructor or, after the system recreates the
 * fragment, from JSON in the arguments. onCreateView binds views in initView and then fills them
 * in initData. Car and document photos are sorted into two grids by matching their names against
 * the Const type tables. Maintenance, insurance and other photos go into AddMaintainView panels
 * that are hidden when empty. modifyPrice posts the whole listing back with the new price,
 * rebuilding the image lists from the grids and panels.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.adapter.PhotoGridAdapter;
import com.dalritor.bean.PhotoModel;
import com.dalritor.bean.PriCarPhotoItem;
import com.dalritor.bean.SellPrivateDetail;
import com.dalritor.constant.Const;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;
import com.dalritor.widget.AddMaintainView;
import com.dalritor.widget.ModPriceDialog;
import com.dalritor.widget.MyGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnSellPrivateCarDetailFragment extends BaseScrollFragment implements View.OnClickListener {

    /**
     * The listing shown on screen and sent back by modifyPrice. It is null after the system
     * recreates the fragment until onCreateView decodes it from the arguments.
     */
    private SellPrivateDetail.DataEntity dataEntity;
    private BaseActivity mActivity;

    private View view, car_detail;
    private ModPriceDialog mModPriceDialog;

    private TextView browseTextView, collectTextView, mod_priceTextView, destTextView;
    private TextView carNameTextView, timeTextView, mileTextView, statusTextView, priceTextView, nameTextView, phoneTextView, addressTextView;
    private NetDataJson modifyNetDataJson;
    private MyGridView carPhotoMyGridView, indMyGridView;

    /**
     * Backing list that mCarPhotoGridAdapter reads from. initData fills it after the adapter
     * exists, then notifies the adapter. getGridViewImages reads it back through the adapter.
     */
    private List<PriCarPhotoItem> mPriCarPhotoItems;
    private PhotoGridAdapter mCarPhotoGridAdapter;

    private List<PriCarPhotoItem> indePriCarPhotoItems;
    private PhotoGridAdapter indPhotoGridAdapter;

    private AddMaintainView baoyangView, chuxiangView, otherAddMaintainView;

    /**
     * The price last passed to modifyPrice, kept so the success callback can display the value
     * that was actually sent.
     */
    private String newPrice = "";

    /**
     * The arguments keep a copy of dataEntity, from which a fragment the system recreates reads it.
     */
    public OnSellPrivateCarDetailFragment(SellPrivateDetail.DataEntity dataEntity) {
        this.dataEntity = dataEntity;
        Bundle args = new Bundle();
        args.putString("dataEntity", new Gson().toJson(dataEntity));
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; dataEntity then stays null until onCreateView
     * restores it from the arguments.
     */
    public OnSellPrivateCarDetailFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.on_sellprivate_layout, container, false);
        // Only a fragment built with the no-argument constructor reaches this. One built with the
        // listing already holds it, so the JSON round trip is skipped.
        if (dataEntity == null) {
            dataEntity = new Gson().fromJson(getArguments().getString("dataEntity"), SellPrivateDetail.DataEntity.class);
        }
        // initView must run first, because initData writes into the views, lists and adapters that
        // initView creates.
        initView();
        initData();
        return view;
    }

    private void initView() {
        mActivity = (BaseActivity) getActivity();
        car_detail = view.findViewById(R.id.car_detail);
        browseTextView = (TextView) view.findViewById(R.id.browse);
        collectTextView = (TextView) view.findViewById(R.id.collect);
        mod_priceTextView = (TextView) view.findViewById(R.id.mod_price);
        mod_priceTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mod_priceTextView.getPaint().setAntiAlias(true);//抗锯齿
        mod_priceTextView.setOnClickListener(this);
        destTextView = (TextView) view.findViewById(R.id.desc_txt);
        carNameTextView = (TextView) view.findViewById(R.id.carName);
        timeTextView = (TextView) view.findViewById(R.id.time);
        mileTextView = (TextView) view.findViewById(R.id.mile);
        statusTextView = (TextView) view.findViewById(R.id.status);
        priceTextView = (TextView) view.findViewById(R.id.price);
        nameTextView = (TextView) view.findViewById(R.id.name);
        phoneTextView = (TextView) view.findViewById(R.id.phone);
        addressTextView = (TextView) view.findViewById(R.id.address);
        carPhotoMyGridView = (MyGridView) view.findViewById(R.id.car_photos);
        indMyGridView = (MyGridView) view.findViewById(R.id.ind_photos);
        baoyangView = (AddMaintainView) view.findViewById(R.id.maintain);
        chuxiangView = (AddMaintainView) view.findViewById(R.id.chuxian);
        otherAddMaintainView = (AddMaintainView) view.findViewById(R.id.other);
        baoyangView.setTitle("最近保养记录");
        chuxiangView.setTitle("最近出险记录");
        otherAddMaintainView.setTitle("其它图片");
        baoyangView.isEdit = false;
        chuxiangView.isEdit = false;
        baoyangView.setImgVis();
        chuxiangView.setImgVis();
        otherAddMaintainView.isEdit = false;
        otherAddMaintainView.setImgVis();
        // The lists start empty and are handed to the adapters here. initData appends to these
        // same list objects, so the adapters see the photos after notifyDataSetChanged.
        mPriCarPhotoItems = new ArrayList<>();
        indePriCarPhotoItems = new ArrayList<>();
        mCarPhotoGridAdapter = new PhotoGridAdapter(mPriCarPhotoItems, mActivity, false);
        indPhotoGridAdapter = new PhotoGridAdapter(indePriCarPhotoItems, mActivity, false);
        carPhotoMyGridView.setAdapter(mCarPhotoGridAdapter);
        indMyGridView.setAdapter(indPhotoGridAdapter);
        car_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The price dialog is seeded with the listing's evaluated price rather than its asking
        // price.
        if (v == mod_priceTextView) {
            mModPriceDialog = new ModPriceDialog(mActivity, dataEntity.getEval_price());
            mModPriceDialog.show();
        } else if (v == car_detail) {
            Intent intent = new Intent();
            intent.setClass(mActivity, CarBuyDetailActivity.class);
            // Without a listing there is no car source id to pass, so the tap does nothing.
            if (dataEntity != null) {
                intent.putExtra("typevalue", dataEntity.getCar_source_id());
                intent.putExtra("city", dataEntity.getCity());
                startActivity(intent);
            }
        }
    }

    private void initData() {
        carNameTextView.setText(dataEntity.getTitle());

        // Only the first 10 characters of the creation time are shown. A 19-character value is cut
        // to 10, and a value of 10 or fewer characters leaves the view as the layout set it.
        if (dataEntity.getCreate_time().length() > 10) {
            timeTextView.setText(dataEntity.getCreate_time().substring(0, 10));
        }
        String status = "信息状态: " + dataEntity.getStatus_zh();
        // The prefix "信息状态: " is six characters, which matches the range 0 to 6 passed for
        // recoloring; the status text after it keeps the default color.
        statusTextView.setText(Utils.changeColor(mActivity, status, 0, 6, R.color.discount_price_other_color));

        mileTextView.setText(dataEntity.getYear() + "年上牌/" + dataEntity.getMile() + "万公里");
        priceTextView.setText(dataEntity.getPrice() + "万");
        nameTextView.setText(dataEntity.getContact());
        phoneTextView.setText(dataEntity.getPhone());
        addressTextView.setText(dataEntity.getRegion());
        browseTextView.setText("浏览数: " + dataEntity.getCar_source_info().getView_times());
        collectTextView.setText("收藏数: " + dataEntity.getCar_source_info().getLike_times());
        if (!TextUtils.isEmpty(dataEntity.getDescription())) {
            destTextView.setText(dataEntity.getDescription());
        }

        //车身照片
        List<SellPrivateDetail.DataEntity.ImagesEntity> imagesEntities = dataEntity.getImages();
        // Each image whose name equals an entry of CarTypes becomes one grid item labeled with the
        // CarNames entry at the same index. Images with no matching name are left out of the grid.
        if (imagesEntities != null && imagesEntities.size() > 0) {
            int size = imagesEntities.size();
            int length = Const.CarTypes.length;
            for (int i = 0; i < size; i++) {
                String type = imagesEntities.get(i).getName();
                // CarTypes and CarNames are read with the same index, so CarNames must be at least
                // as long as CarTypes. A type listed twice in CarTypes would add the same image
                // twice.
                for (int j = 0; j < length; j++) {
                    if (type.equals(Const.CarTypes[j])) {
                        PriCarPhotoItem item = new PriCarPhotoItem(imagesEntities.get(i).getUrl(), Const.CarTypes[j], Const.CarNames[j]);
                        mPriCarPhotoItems.add(item);
                    }
                }
            }
            mCarPhotoGridAdapter.notifyDataSetChanged();
        }

        //证件照
        List<SellPrivateDetail.DataEntity.ImagesEntity> indImagesEntityList = dataEntity.getIdentify_images();
        // Same name matching as the car photos, using the IndTypes and IndNames tables for
        // document photos.
        if (indImagesEntityList != null && indImagesEntityList.size() > 0) {
            int size = indImagesEntityList.size();
            int length = Const.IndTypes.length;
            for (int i = 0; i < size; i++) {
                String type = indImagesEntityList.get(i).getName();
                for (int j = 0; j < length; j++) {
                    if (type.equals(Const.IndTypes[j])) {
                        PriCarPhotoItem item = new PriCarPhotoItem(indImagesEntityList.get(i).getUrl(), Const.IndTypes[j], Const.IndNames[j]);
                        indePriCarPhotoItems.add(item);
                    }
                }
            }
            indPhotoGridAdapter.notifyDataSetChanged();
        }

        //保养记录
        List<SellPrivateDetail.DataEntity.ImagesEntity> maintenanceImages = dataEntity.getMaintenance_images();
        // Every maintenance URL is wrapped in a PhotoModel the same way: marked uploaded, loading
        // flag set and id 0. The panel is hidden when the list is null or empty.
        if (maintenanceImages != null && maintenanceImages.size() > 0) {
            List<PhotoModel> images = new ArrayList<>();
            int size = maintenanceImages.size();
            for (int i = 0; i < size; i++) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setUploadedUrl(maintenanceImages.get(i).getUrl());
                photoModel.setIsLoading(true);
                photoModel.setId(0);
                images.add(photoModel);
            }
            baoyangView.setData(images);
        } else {
            baoyangView.setVisibility(View.GONE);
        }

        //出险记录
        List<SellPrivateDetail.DataEntity.ImagesEntity> insureImagesEntityList = dataEntity.getInsurance_images();
        if (insureImagesEntityList != null && insureImagesEntityList.size() > 0) {
            List<PhotoModel> images = new ArrayList<>();
            int size = insureImagesEntityList.size();
            for (int i = 0; i < size; i++) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setUploadedUrl(insureImagesEntityList.get(i).getUrl());
                photoModel.setIsLoading(true);
                photoModel.setId(0);
                images.add(photoModel);
            }
            chuxiangView.setData(images);
        } else {
            chuxiangView.setVisibility(View.GONE);
        }

        //其它图片
        List<SellPrivateDetail.DataEntity.ImagesEntity> otherImagesEntities = dataEntity.getOther_images();
        if (otherImagesEntities != null && otherImagesEntities.size() > 0) {
            List<PhotoModel> images = new ArrayList<>();
            int size = otherImagesEntities.size();
            for (int i = 0; i < size; i++) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setUploadedUrl(otherImagesEntities.get(i).getUrl());
                photoModel.setIsLoading(true);
                photoModel.setId(0);
                images.add(photoModel);
            }
            otherAddMaintainView.setData(images);
        } else {
            // Other images also sit in a separate container, other_l, which is hidden along with
            // the panel.
            otherAddMaintainView.setVisibility(View.GONE);
            view.findViewById(R.id.other_l).setVisibility(View.GONE);
        }

        // The shared section is hidden only when both maintenance and insurance lists are empty.
        // For example, 0 + 3 keeps it visible. Other images are not counted here, since they have
        // their own container.
        int maintenanceCount = maintenanceImages == null ? 0 : maintenanceImages.size();
        int insureCount = insureImagesEntityList == null ? 0 : insureImagesEntityList.size();
        if (maintenanceCount + insureCount == 0) {
            view.findViewById(R.id.tese).setVisibility(View.GONE);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any price update still held and clears the field so that a later modifyPrice
        // would build a new request object.
        if (modifyNetDataJson != null) {
            modifyNetDataJson.cancelTask();
            modifyNetDataJson = null;
        }
    }

    /**
     * Resends every listing field from dataEntity, with only price taken from the argument. The
     * image lists are rebuilt from what the grids and panels currently hold.
     */
    public void modifyPrice(String price) {
        newPrice = price;
        try {
            // The request object and its listener are created once and reused. Each call sets the
            // URL and parameters again before posting.
            if (modifyNetDataJson == null) {
                modifyNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                    @Override
                    public void onDataJsonError(String errorMessage) {
                        // Both callbacks dismiss the progress dialog shown after the request is
                        // issued. On error the server message is shown and the displayed price is
                        // left unchanged.
                        mActivity.hidenProgressDialog();
                        Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataJsonUpdate(JSONObject json) {
                        mActivity.hidenProgressDialog();
                        priceTextView.setText(newPrice + "万");
                        Toast.makeText(mActivity, "修改成功!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            modifyNetDataJson.setUrl("/mobile/sell/car/post-update-personal-car/");
            // Other images are not among the parameters sent; only the car, document, maintenance
            // and insurance image lists are posted.
            modifyNetDataJson.addParam("brand", dataEntity.getBrand());
            modifyNetDataJson.addParam("model", dataEntity.getModel());
            modifyNetDataJson.addParam("model_detail", dataEntity.getModel_detail());
            modifyNetDataJson.addParam("year", dataEntity.getYear());
            modifyNetDataJson.addParam("month", dataEntity.getMonth());
            modifyNetDataJson.addParam("mile", dataEntity.getMile());
            modifyNetDataJson.addParam("city", dataEntity.getCity());
            modifyNetDataJson.addParam("price", price);
            modifyNetDataJson.addParam("region", dataEntity.getRegion());
            modifyNetDataJson.addParam("contact", dataEntity.getContact());//姓名
            modifyNetDataJson.addParam("phone", dataEntity.getPhone());//电话
            modifyNetDataJson.addParam("id", dataEntity.getId());//id
            modifyNetDataJson.addParam("description", dataEntity.getDescription());

            //车身照片
            modifyNetDataJson.addParam("images", getGridViewImages(mCarPhotoGridAdapter, Const.CarTypes).toString());

            //证件照
            modifyNetDataJson.addParam("identify_images", getGridViewImages(indPhotoGridAdapter, Const.IndTypes).toString());

            //保养记录
            modifyNetDataJson.addParam("maintenance_images", baoyangView.getUrls().toString());

            //出险记录
            modifyNetDataJson.addParam("insurance_images", chuxiangView.getUrls().toString());

            // The progress dialog is shown after the request is started, and the listener
            // callbacks are what close it.
            modifyNetDataJson.request("post");
            mActivity.showProgressDialog("加载中...");
        } catch (JSONException e) {
        }
    }

    /**
     * Builds a JSON array with one {"name", "url"} object per adapter item, in display order. An
     * empty grid gives an empty array. The item's name is its type, which initData copied from the
     * matched Const entry.
     */
    public JSONArray getGridViewImages(PhotoGridAdapter adapter, String[] types) throws JSONException {
        JSONArray jsa = new JSONArray();
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            PriCarPhotoItem item = (PriCarPhotoItem) adapter.getItem(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", item.getName());
            jsonObject.put("url", item.getImgUrl());
            jsa.put(jsonObject);
        }
        return jsa;
    }
}
