/*
 * Shows one private car listing and lets the user edit it in place: initView builds the views, the
 * photo popup and the empty photo slots, then initData fills them from dataEntity and the
 * listing's image lists. Each edit (description, price, contact, phone, address, a grid photo or a
 * maintenance-style photo list) ends in modifyData, which posts the listing through one shared
 * NetDataJson. The type and value fields record which edit is pending, so the shared listener
 * knows which view to refresh or which photo slot to roll back. Grid photos come from an album
 * pick or a camera shot plus crop, arriving in onActivityResult, and are uploaded by uploadImg.
 * Once uploaded, a photo is written into the slot chosen earlier (index) and the whole grid is
 * resent as JSON.
 */
package com.dalritor.activity.sell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.activity.main.SelectAddressActivity;
import com.dalritor.adapter.PhotoGridAdapter;
import com.dalritor.api.API;
import com.dalritor.bean.ModifyBean;
import com.dalritor.bean.PhotoModel;
import com.dalritor.bean.PriCarPhotoItem;
import com.dalritor.bean.SellPrivateDetail;
import com.dalritor.constant.Const;
import com.dalritor.network.NetDataJson;
import com.dalritor.network.UploadCallBack;
import com.dalritor.utility.PhotoUtil;
import com.dalritor.utility.UploadUtils;
import com.dalritor.utility.Utils;
import com.dalritor.widget.AddMaintainView;
import com.dalritor.widget.ModifySellCarMessageDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffSellPrivateCarDetailFragment extends BaseScrollFragment implements View.OnClickListener {


    /**
     * Request codes for the three AddMaintainView lists; each view's id is set to its code, so
     * results and addImgFromMaintan can tell the lists apart.
     */
    private static final int REQUEST_CAMERA_BAOYANG = 100;
    private static final int REQUEST_CAMERA_CHUXIAN = 101;
    private static final int REQUEST_CAMERA_QITA = 102;
    /**
     * Crop request codes that follow the camera codes above: each camera result starts its crop,
     * and the crop result calls that view's cameraCallback.
     */
    private static final int REQUEST_CROP_CAMERA_BAOYANG = 22;
    private static final int REQUEST_CROP_CAMERA_CHUXIAN = 23;
    private static final int REQUEST_CROP_CAMERA_QITA = 25;
    private TextView carNameTextView, timeTextView, mileTextView, statusTextView, priceTextView, nameTextView, phoneTextView, addressTextView;
    private View view;
    private TextView desSureTextView;
    private EditText desEditText;
    private TextView reasonTextView;
    private PopupWindow mPopupWindow;
    private BaseActivity mActivity;
    private PhotoGridAdapter mCarPhotoGridAdapter, indPhotoGridAdapter;
    private AddMaintainView baoyangView, chuxiangView, otherAddMaintainView;

    private GridView carPhotoMyGridView, indMyGridView;
    private List<PriCarPhotoItem> mPriCarPhotoItems, indePriCarPhotoItems;
    /**
     * Grid position of the empty slot last tapped, in whichever grid opened the popup;
     * setPhotoPath writes the uploaded URL into the adapter item at this position.
     */
    private int index;
    /**
     * Cache subfolder that holds the camera shot and the square copy of an album pick, each named
     * by the current time in milliseconds.
     */
    private File dir;
    private View layout_get_pic, layout_take_pic, topview;
    private ImageView imgView_close_layout;
    private View popupView;
    private static final int GETADDRESS = 10;
    private ImageView modAddressImageView, modNameImageView, modPhoneImageView, modPriceImageView;
    private ModifySellCarMessageDialog mModifySellCarMessageDialog;
    /**
     * Key of the edit being sent ("images", "region", "price", …), read by the shared request
     * listener to pick what to refresh; value holds the new text for the price, contact and phone
     * edits.
     */
    private String type = "";
    private String value = "";

    /**
     * dataEntity must be non-null, because initData and the first modifyData read it directly.
     * The arguments keep a copy, from which a fragment the system recreates reads it.
     */
    public OffSellPrivateCarDetailFragment(SellPrivateDetail.DataEntity dataEntity) {
        this.dataEntity = dataEntity;
        Bundle args = new Bundle();
        args.putString("dataEntity", new Gson().toJson(dataEntity));
        setArguments(args);
    }

    /**
     * No-argument constructor for when the system recreates the fragment; dataEntity then stays
     * null until onCreateView restores it from the arguments.
     */
    public OffSellPrivateCarDetailFragment() {
    }

    private SellPrivateDetail.DataEntity dataEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.off_sellprivate_layout, container, false);
        // Restores the entity from the JSON the other constructor put into the arguments, so both
        // construction paths reach initData with data.
        if (dataEntity == null) {
            dataEntity = new Gson().fromJson(getArguments().getString("dataEntity"), SellPrivateDetail.DataEntity.class);
        }

        initView();
        initData();
        return view;
    }

    private void initView() {
        mActivity = (BaseActivity) getActivity();
        // Created if absent, because the camera and album paths write image files straight into
        // this folder.
        dir = new File(mActivity.getExternalCacheDir(), "gpj");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        reasonTextView = (TextView) view.findViewById(R.id.reason);
        desEditText = (EditText) view.findViewById(R.id.des_edit);
        desSureTextView = (TextView) view.findViewById(R.id.des_sure);
        carNameTextView = (TextView) view.findViewById(R.id.carName);
        timeTextView = (TextView) view.findViewById(R.id.time);
        mileTextView = (TextView) view.findViewById(R.id.mile);
        statusTextView = (TextView) view.findViewById(R.id.status);
        priceTextView = (TextView) view.findViewById(R.id.price);
        nameTextView = (TextView) view.findViewById(R.id.name);
        phoneTextView = (TextView) view.findViewById(R.id.phone);
        addressTextView = (TextView) view.findViewById(R.id.address);
        carPhotoMyGridView = (GridView) view.findViewById(R.id.car_photos);
        indMyGridView = (GridView) view.findViewById(R.id.ind_photos);
        modAddressImageView = (ImageView) view.findViewById(R.id.mod_address);
        modPhoneImageView = (ImageView) view.findViewById(R.id.mod_phone);
        modNameImageView = (ImageView) view.findViewById(R.id.mod_name);
        modPriceImageView = (ImageView) view.findViewById(R.id.mod_price);


        // One bottom popup serves both photo grids; its topview part is shown for car photos and
        // hidden for ID photos, and uploadImg later reads that visibility to decide which grid
        // gets the upload.
        popupView = LayoutInflater.from(mActivity).inflate(R.layout.include_popup, null);
        mPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.PopupMenu);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background lets the outside-touchable setting dismiss the popup on taps
        // outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        topview = popupView.findViewById(R.id.topview);
        layout_get_pic = popupView.findViewById(R.id.layout_get_pic);
        layout_take_pic = popupView.findViewById(R.id.layout_take_pic);
        imgView_close_layout = (ImageView) popupView.findViewById(R.id.imgView_close_layout);

        mPriCarPhotoItems = new ArrayList<>();
        // One empty slot per entry of Const.CarTypes, in the same order, so slot i lines up with
        // CarTypes[i] when getGridViewImages builds the JSON.
        for (int i = 0, length = Const.CarTypes.length; i < length; i++) {
            mPriCarPhotoItems.add(new PriCarPhotoItem("", Const.CarTypes[i], Const.CarNames[i]));
        }

        carPhotoMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an empty slot opens the picker; tapping a slot that already has a URL does
                // nothing here.
                if (TextUtils.isEmpty(mPriCarPhotoItems.get(position).getImgUrl())) {
                    topview.setVisibility(View.VISIBLE);
                    index = position;
                    mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        indePriCarPhotoItems = new ArrayList<>();
        for (int i = 0, length = Const.IndTypes.length; i < length; i++) {
            indePriCarPhotoItems.add(new PriCarPhotoItem("", Const.IndTypes[i], Const.IndNames[i]));
        }
        indMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(indePriCarPhotoItems.get(position).getImgUrl())) {
                    // Hiding topview marks the pending upload as an ID photo for uploadImg, as
                    // well as hiding that part of the popup.
                    topview.setVisibility(View.GONE);
                    index = position;
                    mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        baoyangView = (AddMaintainView) view.findViewById(R.id.maintain);
        chuxiangView = (AddMaintainView) view.findViewById(R.id.chuxian);
        otherAddMaintainView = (AddMaintainView) view.findViewById(R.id.other);

        baoyangView.setTitle("最近保养记录");
        chuxiangView.setTitle("最近出险记录");
        otherAddMaintainView.setTitle("其它图片");
        // Maintenance and accident lists are capped at 3 photos; no cap is set for the
        // other-images list.
        baoyangView.setMaxNum(3);
        chuxiangView.setMaxNum(3);

        // These ids come back in the "id" extra of request 1004 and are compared in
        // addImgFromMaintan, so they must stay distinct from each other.
        baoyangView.setId(REQUEST_CAMERA_BAOYANG);
        chuxiangView.setId(REQUEST_CAMERA_CHUXIAN);
        otherAddMaintainView.setId(REQUEST_CAMERA_QITA);

        layout_get_pic.setOnClickListener(this);
        layout_take_pic.setOnClickListener(this);
        desSureTextView.setOnClickListener(this);
        imgView_close_layout.setOnClickListener(this);

        modAddressImageView.setOnClickListener(this);
        modPriceImageView.setOnClickListener(this);
        modNameImageView.setOnClickListener(this);
        modPhoneImageView.setOnClickListener(this);

    }

    private void initData() {
        carNameTextView.setText(dataEntity.getTitle());
        // Keeps the first 10 characters, e.g. a 19-character timestamp shows only its leading 10;
        // a value of 10 characters or fewer leaves the time view unchanged.
        if (dataEntity.getCreate_time().length() > 10) {
            timeTextView.setText(dataEntity.getCreate_time().substring(0, 10));
        }
        // The failure reason is shown only for status "F" with a non-empty reason; every other
        // case hides the reason view.
        if ("F".equals(dataEntity.getStatus())) {
            if (!TextUtils.isEmpty(dataEntity.getFailed_reason())) {
                reasonTextView.setText("审核不通过: " + dataEntity.getFailed_reason());
                reasonTextView.setVisibility(View.VISIBLE);
            } else {
                reasonTextView.setVisibility(View.GONE);
            }
        } else {
            reasonTextView.setVisibility(View.GONE);
        }
        String status = "信息状态: " + dataEntity.getStatus_zh();
        // 0 and 6 bound the six characters of the "信息状态: " label at the start of the string.
        statusTextView.setText(Utils.changeColor(mActivity, status,
                0, 6,
                R.color.discount_price_other_color));

        mileTextView.setText(dataEntity.getYear() + "年上牌/" + dataEntity.getMile() + "万公里");
        priceTextView.setText(dataEntity.getPrice() + "万");
        nameTextView.setText(dataEntity.getContact());
        phoneTextView.setText(dataEntity.getPhone());
        addressTextView.setText(dataEntity.getRegion());
        desEditText.setText(dataEntity.getDescription());

        //设置网格中的图片
        List<SellPrivateDetail.DataEntity.ImagesEntity> imagesEntities = dataEntity.getImages();
        if (imagesEntities != null) {
            //长度
            int size = imagesEntities.size();
            int length = mPriCarPhotoItems.size();
            // Each server image is compared with every slot by name; a slot takes the URL of the
            // last matching image, and an image whose name fits no slot is dropped.
            for (int i = 0; i < size; i++) {
                String type = imagesEntities.get(i).getName();
                for (int j = 0; j < length; j++) {
                    if (type.equals(mPriCarPhotoItems.get(j).getName())) {
                        mPriCarPhotoItems.get(j).setImgUrl(imagesEntities.get(i).getUrl());
                    }
                }
            }
        }
        // The adapter is created even when the server sends no list, so the grid shows its empty
        // slots and an edit can read it.
        mCarPhotoGridAdapter = new PhotoGridAdapter(mPriCarPhotoItems, mActivity, true);
        carPhotoMyGridView.setAdapter(mCarPhotoGridAdapter);

        //设置证件网格中的图片
        List<SellPrivateDetail.DataEntity.ImagesEntity> indImagesEntityList = dataEntity.getIdentify_images();
        if (indImagesEntityList != null) {
            int size = indImagesEntityList.size();
            int length = indePriCarPhotoItems.size();
            for (int i = 0; i < size; i++) {
                String type = indImagesEntityList.get(i).getName();
                for (int j = 0; j < length; j++) {
                    if (type.equals(indePriCarPhotoItems.get(j).getName())) {
                        indePriCarPhotoItems.get(j).setImgUrl(indImagesEntityList.get(i).getUrl());
                    }
                }

            }
        }
        indPhotoGridAdapter = new PhotoGridAdapter(indePriCarPhotoItems, mActivity, true);
        indMyGridView.setAdapter(indPhotoGridAdapter);


        //保养条目添图片
        List<SellPrivateDetail.DataEntity.ImagesEntity> maintenanceImages = dataEntity.getMaintenance_images();
        // The lists are filled only when the server sent at least one image; otherwise each
        // AddMaintainView keeps its own starting state.
        if (maintenanceImages != null && maintenanceImages.size() > 0) {
            List<PhotoModel> images = new ArrayList<>();
            int size = maintenanceImages.size();
            for (int i = 0; i < size; i++) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setUploadedUrl(maintenanceImages.get(i).getUrl());
                // Each entry carries only the already uploaded URL, with loading set to true and
                // id 0, as the maintenance-view PhotoModel entries expect.
                photoModel.setIsLoading(true);
                photoModel.setId(0);
                images.add(photoModel);
            }
            baoyangView.setData(images);
        }

        //出险条目添图片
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
        }

        //其他条目添图片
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
        }


    }

    @Override
    public void onClick(View v) {

        // An empty description shows a toast and sends nothing; otherwise the new text is posted
        // as the "description" field.
        if (v == desSureTextView) {
            String str = desEditText.getText().toString();
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(mActivity, "请输入车辆描述信息", Toast.LENGTH_SHORT).show();
            } else {
                modifyData(new ModifyBean("description", str));
                type = "description";
            }
        } else if (v == layout_get_pic) {
            mPopupWindow.dismiss();
            //相册
            Intent intent = new Intent(mActivity, PhotoSelectorActivity.class);
            // The album picker is asked for one photo, and its result arrives as request 1001.
            intent.putExtra("key_max", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 1001);
        } else if (v == layout_take_pic) {
            //拍照
            mPopupWindow.dismiss();
            // A fresh timestamped path per shot; the same path is later cropped (REQUEST_CROP) and
            // uploaded, so it must survive until onActivityResult.
            mPhotoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
            PhotoUtil.getPhotoFromCamera(mActivity, REQUEST_IMG_TAKE, mPhotoPath);
        } else if (v == modAddressImageView) {
            Intent intent = new Intent(mActivity, SelectAddressActivity.class);
            startActivityForResult(intent, GETADDRESS);
        } else if (v == modPriceImageView) {
            // Each tap builds a new dialog whose key names the field to edit; the edit is sent
            // later through modifyMessage with that key.
            mModifySellCarMessageDialog = new ModifySellCarMessageDialog(mActivity, "price");
            mModifySellCarMessageDialog.show();
        } else if (v == modNameImageView) {
            mModifySellCarMessageDialog = new ModifySellCarMessageDialog(mActivity, "contact");
            mModifySellCarMessageDialog.show();
        } else if (v == modPhoneImageView) {
            mModifySellCarMessageDialog = new ModifySellCarMessageDialog(mActivity, "phone");
            mModifySellCarMessageDialog.show();
        } else if (v == imgView_close_layout) {
            mPopupWindow.dismiss();
        }

    }

    /**
     * 获得网格中的图片
     */
    public JSONArray getGridViewImages(PhotoGridAdapter adapter, String[] types) throws JSONException {
        // Serializes only the filled slots as {"name": types[i], "url": …}, so types must be the
        // array the adapter's items were built from: with slots 0 and 2 filled, the result has two
        // objects named CarTypes[0] and CarTypes[2].
        JSONArray jsa = new JSONArray();
        for (int i = 0, size = adapter.getCount(); i < size; i++) {
            PriCarPhotoItem item = (PriCarPhotoItem) adapter.getItem(i);
            // Empty slots are skipped, so deleting a photo (clearing its URL) drops it from the
            // array sent to the server.
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", types[i]);
                jsonObject.put("url", item.getImgUrl());
                jsa.put(jsonObject);
            }
        }
        return jsa;
    }

    /**
     * Stores the key and value before sending, because the success handler writes value into the
     * matching view, e.g. ("price", "12") makes the price view show "12万".
     */
    public void modifyMessage(String type, String value) {
        this.type = type;
        this.value = value;
        modifyData(new ModifyBean(type, value));
    }

    public void modifyData(ModifyBean modifyBean) {
        try {
            // The request object and its listener are built only on the first edit, and at that
            // moment every field of the listing is added from dataEntity and the current grids and
            // lists; later edits reuse it and only add their own field.
            if (modifyNetDataJson == null) {
                modifyNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                    @Override
                    public void onDataJsonError(String errorMessage) {
                        mActivity.hidenProgressDialog();
                        // Rolls back the slot filled by setPhotoPath when a grid photo edit fails,
                        // so it reads as empty again.
                        if (("images".equals(OffSellPrivateCarDetailFragment.this.type)
                                ||
                                "identify_images".equals(OffSellPrivateCarDetailFragment.this.type))
                                && photoItem != null) {
                            photoItem.setImgUrl("");
                        }
                        Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataJsonUpdate(JSONObject json) {
                        mActivity.hidenProgressDialog();

                        // Success refreshes only the view tied to the pending key; description and
                        // the maintenance-style lists have no branch here and only get the toast
                        // and the modified flag.
                        if ("images".equals(type)) {
                            mCarPhotoGridAdapter.notifyDataSetChanged();
                        } else if ("identify_images".equals(type)) {
                            indPhotoGridAdapter.notifyDataSetChanged();
                        } else if ("region".equals(type)) {
                            // The address text is taken from the tag set in onActivityResult, so
                            // the view changes only after the server accepts the new region.
                            addressTextView.setText(addressTextView.getTag().toString());
                        } else if ("phone".equals(type)) {
                            phoneTextView.setText(value);
                        } else if ("contact".equals(type)) {
                            nameTextView.setText(value);
                        } else if ("price".equals(type)) {
                            priceTextView.setText(value + "万");
                        }


                        // Marks the host activity as modified after any successful edit.
                        SellPrivateCarDetailActivity sellPrivateCarDetailActivity = (SellPrivateCarDetailActivity) mActivity;
                        if (sellPrivateCarDetailActivity != null) {
                            sellPrivateCarDetailActivity.isModify = true;
                        }

                        Toast.makeText(mActivity, "修改成功!", Toast.LENGTH_SHORT).show();

                    }
                });
                modifyNetDataJson.setUrl("/mobile/sell/car/post-update-personal-car/");
                modifyNetDataJson.addParam("brand", dataEntity.getBrand());
                modifyNetDataJson.addParam("model", dataEntity.getModel());
                modifyNetDataJson.addParam("model_detail", dataEntity.getModel_detail());
                modifyNetDataJson.addParam("year", dataEntity.getYear());
                modifyNetDataJson.addParam("month", dataEntity.getMonth());
                modifyNetDataJson.addParam("mile", dataEntity.getMile());
                modifyNetDataJson.addParam("city", dataEntity.getCity());
                modifyNetDataJson.addParam("price", dataEntity.getPrice());
                modifyNetDataJson.addParam("region", dataEntity.getRegion());
                modifyNetDataJson.addParam("contact", dataEntity.getContact());
                modifyNetDataJson.addParam("phone", dataEntity.getPhone());
                modifyNetDataJson.addParam("id", dataEntity.getId());
                modifyNetDataJson.addParam("description", dataEntity.getDescription());
                modifyNetDataJson.addParam("images", getGridViewImages(mCarPhotoGridAdapter, Const.CarTypes).toString());
                modifyNetDataJson.addParam("identify_images", getGridViewImages(indPhotoGridAdapter, Const.IndTypes).toString());

                modifyNetDataJson.addParam("maintenance_images", baoyangView.getUrls().toString());
                modifyNetDataJson.addParam("insurance_images", chuxiangView.getUrls().toString());
                modifyNetDataJson.addParam("other_images", otherAddMaintainView.getUrls().toString());
            }

            // The edited field is added after the full set of listing fields (on the first call)
            // and before the request is sent.
            modifyNetDataJson.addParam(modifyBean.type, modifyBean.value);

            modifyNetDataJson.request("post");
            // The dialog is hidden again by whichever listener callback runs.
            mActivity.showProgressDialog("加载中...");
        } catch (JSONException e) {

        }
    }

    /**
     * Camera request for a grid photo; its result starts a crop whose result, REQUEST_CROP,
     * uploads mPhotoPath.
     */
    private final static int REQUEST_IMG_TAKE = 8;
    private String mPhotoPath;
    /**
     * Grid slot last filled by setPhotoPath, kept so a failed request can clear its URL again.
     */
    private PriCarPhotoItem photoItem;
    private static final int REQUEST_CROP = 7;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the popup flow simply ends without a
        // request.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMG_TAKE:
                    // Sends the camera shot on to cropping; 3, 2 and 2000 are passed through
                    // unchanged to PhotoUtil.
                    PhotoUtil.onPhotoFromCamera(mActivity, REQUEST_CROP, mPhotoPath, 3, 2, 2000);
                    break;

                case GETADDRESS:
                    // The shown address is the title followed directly by the detail, with no
                    // separator; it is parked in the view's tag until the server confirms it.
                    String address = data.getExtras().getString("address_title") + data.getExtras().getString("address_detail");
                    addressTextView.setTag(address);
                    type = "region";
                    modifyData(new ModifyBean("region", address));
                    break;

                case 1004:
                    // Result 1004 carries the id of the AddMaintainView that started it; a missing
                    // id reads as 0, which matches no view.
                    if (data.getIntExtra("id", 0) == REQUEST_CAMERA_BAOYANG) {
                        baoyangView.photoCallBack(data);
                    }
                    if (data.getIntExtra("id", 0) == REQUEST_CAMERA_CHUXIAN) {
                        chuxiangView.photoCallBack(data);
                    }
                    if (data.getIntExtra("id", 0) == REQUEST_CAMERA_QITA) {
                        otherAddMaintainView.photoCallBack(data);
                    }

                    break;

                case REQUEST_CAMERA_BAOYANG:
                    // Each camera result crops into the path its own AddMaintainView chose for the
                    // shot.
                    PhotoUtil.onPhotoFromCamera(mActivity, REQUEST_CROP_CAMERA_BAOYANG, baoyangView.camearPath, 3, 2, 2000);
                    break;

                case REQUEST_CAMERA_CHUXIAN:
                    PhotoUtil.onPhotoFromCamera(mActivity, REQUEST_CROP_CAMERA_CHUXIAN, chuxiangView.camearPath, 3, 2, 2000);
                    break;

                case REQUEST_CAMERA_QITA:
                    PhotoUtil.onPhotoFromCamera(mActivity, REQUEST_CROP_CAMERA_QITA, otherAddMaintainView.camearPath, 3, 2, 2000);
                    break;

                // After cropping, the view itself picks up the file from its own path.
                case REQUEST_CROP_CAMERA_BAOYANG:
                    baoyangView.cameraCallback();

                    break;

                case REQUEST_CROP_CAMERA_CHUXIAN:
                    chuxiangView.cameraCallback();

                    break;

                case REQUEST_CROP_CAMERA_QITA:
                    otherAddMaintainView.cameraCallback();

                    break;

                // An album pick is redrawn as a square image in a new timestamped cache file, and
                // that copy is uploaded, not the original.
                case 1001:
                    mActivity.showProgressDialog("图片上传中...");
                    if (data != null && data.getExtras() != null) {
                        List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");

                        if (photos != null && !photos.isEmpty()) {
                            // Only the first photo is used, matching the single-photo limit the
                            // picker was given.
                            String newPhotoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                            Bitmap btp = PhotoUtil.getLocalImage(new File(photos.get(0).getOriginalPath()));
                            PhotoUtil.saveLocalImageSquare(btp, new File(newPhotoPath));
                            uploadImg(newPhotoPath);
                        } else {
                            Toast.makeText(mActivity, "没有选择图片!", Toast.LENGTH_SHORT).show();
                            mActivity.hidenProgressDialog();
                        }
                    }
                    break;

                // The cropped camera shot is uploaded from the same path the camera wrote to.
                case REQUEST_CROP:
                    mActivity.showProgressDialog("图片上传中...");
                    uploadImg(mPhotoPath);
                    break;

            }
        }
    }

    public void setPhotoPath(String type, PhotoGridAdapter adapter, String uri, String[] types) {
        // Uses the index set by the grid tap, so this must run for the grid that opened the popup;
        // the slot is filled before the request so its URL is part of the JSON sent.
        photoItem = (PriCarPhotoItem) adapter.getItem(index);
        photoItem.setImgUrl(uri);
        String value = null;
        try {
            // On JSONException value stays null and a null value is still sent under this key.
            value = getGridViewImages(adapter, types).toString();
        } catch (JSONException e) {
        }
        modifyData(new ModifyBean(type, value));
        // Set after modifyData has queued the request; the listener reads it only once the
        // response comes back.
        this.type = type;
    }

    public void deleteImg(ViewGroup parent, PriCarPhotoItem item, PhotoGridAdapter adapter) {
        String value = null;
        String[] types;
        // Any parent that is not the car grid is treated as the ID grid; the JSON reflects the
        // adapter's items as they stand at the time of the call.
        if (parent == carPhotoMyGridView) {
            type = "images";
            types = Const.CarTypes;
        } else {
            type = "identify_images";
            types = Const.IndTypes;
        }

        try {
            value = getGridViewImages(adapter, types).toString();
        } catch (JSONException e) {
        }
        modifyData(new ModifyBean(type, value));
    }

    public void addImgFromMaintan(int id) {

        try {
            // Maps the view id to the server key and resends that view's full URL list; an id that
            // matches none of the three sends nothing.
            if (id == REQUEST_CAMERA_BAOYANG) {
                type = "maintenance_images";
                modifyData(new ModifyBean(type, baoyangView.getUrls().toString()));
            } else if (id == REQUEST_CAMERA_CHUXIAN) {
                type = "insurance_images";
                modifyData(new ModifyBean(type, chuxiangView.getUrls().toString()));
            } else if (id == REQUEST_CAMERA_QITA) {
                type = "other_images";
                modifyData(new ModifyBean(type, otherAddMaintainView.getUrls().toString()));

            }
        } catch (JSONException e) {

        }

    }


    /**
     * 上传图片
     */
    private void uploadImg(final String path) {
        // The callbacks are posted to the UI thread before they touch dialogs, toasts or adapters.
        UploadUtils.uploadImage(path, new UploadCallBack() {
            @Override
            public void success(final String uri) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.hidenProgressDialog();

                        //顶部视图可见时上传车辆照片,否则上传证件照
                        if (topview.getVisibility() == View.VISIBLE) {
                            setPhotoPath("images", mCarPhotoGridAdapter, uri, Const.CarTypes);
                        } else {
                            setPhotoPath("identify_images", indPhotoGridAdapter, uri, Const.IndTypes);
                        }

                        Toast.makeText(mActivity, "上传成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void failure() {
                // A failed upload leaves the slot empty and sends no edit request.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.hidenProgressDialog();
                        Toast.makeText(mActivity, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, API.uploadPic, "");
    }

    /**
     * Shared request for every edit, created on first use in modifyData and cancelled in
     * onDestroy.
     */
    private NetDataJson modifyNetDataJson;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request in flight and clears the field, so a later modifyData would build a
        // new request from the current data.
        if (modifyNetDataJson != null) {
            modifyNetDataJson.cancelTask();
            modifyNetDataJson = null;
        }
    }
}
