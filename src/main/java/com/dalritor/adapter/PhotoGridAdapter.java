/*
 * Feeds a grid of car photo slots, each showing a title and an image loaded with Glide, where an
 * empty image URL leaves the add-photo placeholder. In edit mode a delete icon appears on slots
 * that hold an image. Tapping it blanks that item's URL, resets the slot's picture, and passes the
 * grid, the item and this adapter to the detail fragment of the hosting
 * SellPrivateCarDetailActivity. getImageCount guards the delete so the last filled slot cannot be
 * removed. The context passed in must be that activity, because the click handler casts it.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.sell.SellPrivateCarDetailActivity;
import com.dalritor.bean.PriCarPhotoItem;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    private List<PriCarPhotoItem> mPriCarPhotoItems;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Fixed at construction; when false, no delete icon is ever shown.
     */
    private boolean isEdit = false;

    public PhotoGridAdapter(List<PriCarPhotoItem> priCarPhotoItems, Context context, boolean isEdit) {
        mPriCarPhotoItems = priCarPhotoItems;
        mContext = context;
        this.isEdit = isEdit;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPriCarPhotoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mPriCarPhotoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.photo_item, null);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.car_img);
            holder.colseImageView = (ImageView) convertView.findViewById(R.id.imgView_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = mPriCarPhotoItems.get(position).getImgUrl();
        // The delete icon needs both edit mode and a filled slot, so an empty slot never offers a
        // delete.
        if (isEdit && !TextUtils.isEmpty(url)) {
            holder.colseImageView.setVisibility(View.VISIBLE);
        } else {
            holder.colseImageView.setVisibility(View.GONE);
        }
        holder.titleTextView.setText(mPriCarPhotoItems.get(position).getTitle());
        // A null or empty URL leaves the add_photo placeholder in place, which is how empty slots
        // look.
        Glide.with(mContext).load(url).placeholder(R.drawable.add_photo).centerCrop()
                .into(holder.imageView);
        // The item rides on the icon's tag so the listener reads the item bound when the click
        // happens, since recycled rows rebind the same icon to other positions.
        holder.colseImageView.setTag(mPriCarPhotoItems.get(position));

        final ViewHolder itemHolder = holder;
        holder.colseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filled slots are counted at click time; with URLs [a, "", ""] the count is 1, so
                // the delete is refused with a toast saying one picture must stay.
                if (getImageCount() <= 1) {
                    Toast.makeText(mContext, "必须保留一张图片", Toast.LENGTH_SHORT).show();
                } else {
                    PriCarPhotoItem item = (PriCarPhotoItem) v.getTag();
                    // Clearing the URL marks the slot empty both for getImageCount and for the
                    // next getView, which then shows the placeholder.
                    item.setImgUrl("");
                    itemHolder.imageView.setImageResource(R.drawable.add_photo);
                    itemHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    SellPrivateCarDetailActivity offSellPrivateCarDetailActivity = (SellPrivateCarDetailActivity) mContext;
                    // The fragment is only told about the deletion while it is attached to the
                    // activity.
                    if (offSellPrivateCarDetailActivity.mOffSellPrivateCarDetailFragment.isAdded()) {
                        offSellPrivateCarDetailActivity.mOffSellPrivateCarDetailFragment.deleteImg(parent, item, PhotoGridAdapter.this);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Counts items whose image URL is non-empty; TextUtils.isEmpty treats both null and "" as
     * empty.
     */
    private int getImageCount() {
        int num = 0;
        int size = getCount();
        for (int i = 0; i < size; i++) {
            PriCarPhotoItem item = mPriCarPhotoItems.get(i);
            if (!TextUtils.isEmpty(item.getImgUrl())) {
                num++;
            }
        }

        return num;
    }

    public static class ViewHolder {
        public TextView titleTextView;
        public ImageView imageView;
        public ImageView colseImageView;
    }
}
