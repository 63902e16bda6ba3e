/*
 * Queries MediaStore once in onCreate for image file paths and keeps them in mPaths. mSelected
 * holds the checked paths in tap order, which is the order returned. Each tap toggles a path,
 * refusing new ones past the cap, and redraws the grid and the confirm label. The confirm text
 * turns the selection into PhotoModels and returns them with the caller's id.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.bean.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Album picker: lists the device's images, newest first, and returns the checked ones as
 * "photos", an ArrayList of local PhotoModels (original path set, id -1, not uploaded). The
 * extra "key_max" caps the count (none when absent or 0); the extra "id" is handed back as is,
 * so the caller can tell which view asked.
 */
public class PhotoSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 0, the default when key_max is absent, means no cap.
     */
    private int mMax;
    /**
     * Paths in query order; grid positions index this list.
     */
    private List<String> mPaths = new ArrayList<String>();
    /**
     * Checked paths in tap order. contains and remove compare strings, so if the same path appears
     * twice in mPaths both cells show as checked.
     */
    private List<String> mSelected = new ArrayList<String>();
    private PhotoAdapter mAdapter;
    private TextView mSureT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        setTitle("选择图片");
        mMax = getIntent().getIntExtra("key_max", 0);

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves mPaths empty, and the grid then shows no_info.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column in the projection.
                mPaths.add(cursor.getString(0));
            }
            cursor.close();
        }

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setEmptyView(findViewById(R.id.no_info));
        mAdapter = new PhotoAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);

        mSureT = (TextView) findViewById(R.id.right_title);
        mSureT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                for (String path : mSelected) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setOriginalPath(path);
                    photoModel.setId(-1);
                    photoModel.setIsLoading(false);
                    photos.add(photoModel);
                }
                Intent data = new Intent();
                data.putExtra("photos", photos);
                // 0 when the caller passed no id.
                data.putExtra("id", getIntent().getIntExtra("id", 0));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Sets the first label, 确定(0), disabled until something is checked.
        updateSure();
    }

    private void updateSure() {
        // Example: three checked paths give 确定(3) and an enabled button.
        mSureT.setText("确定(" + mSelected.size() + ")");
        mSureT.setEnabled(!mSelected.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mPaths.get(position);
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mMax > 0 && mSelected.size() >= mMax) {
            Toast.makeText(this, "最多选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        // Redraws the whole grid, since only getView sets the check boxes.
        mAdapter.notifyDataSetChanged();
        updateSure();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public String getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and image and check state are set on every call, so a
            // cell never keeps an earlier picture's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoSelectorActivity.this)
                        .inflate(R.layout.item_photo_selector, parent, false);
            }
            ImageView photoV = (ImageView) convertView.findViewById(R.id.photo);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check);
            String path = getItem(position);
            // Calling into() on a reused ImageView replaces the load it held before.
            Glide.with(PhotoSelectorActivity.this).load(new File(path)).centerCrop().into(photoV);
            // The CheckBox only mirrors mSelected; selection changes go through onItemClick.
            checkBox.setChecked(mSelected.contains(path));
            return convertView;
        }
    }
}
