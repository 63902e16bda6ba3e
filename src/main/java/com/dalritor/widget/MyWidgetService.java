/*
 * Supplies the rows of the widget's list. onGetViewFactory hands back a MyWidgetFactory and calls
 * init, which fetches the user's subscriptions on a background thread through NetDataJson. The
 * JSON callback fills mSubItemList with SubItem records, adds a brand logo URL looked up in the
 * application's brand list, then broadcasts MyWidget.UPDATE with the widget ids so the list
 * reloads. Until that list exists, getCount reports zero. After that, getViewAt builds one row per
 * subscription showing its Chinese brand name, with a click fill-in intent.
 */
package com.dalritor.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dalritor.R;
import com.dalritor.bean.SubItem;
import com.dalritor.bean.WidghtBean;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWidgetService extends RemoteViewsService {
    private static final String TAG = "MyWidgetService";
    private static final boolean DB = true;
    private static final String BROADCAST_STRING = "com.example.testwidget.action.APPWIDGET_UPDATE";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each request for a factory also runs init, which starts a new fetch.
        MyWidgetFactory fa = MyWidgetFactory.getInstance();
        fa.init(getApplicationContext(), intent);
        return fa;
    }

    public static class MyWidgetFactory implements RemoteViewsFactory {
        private Context mContext;

        private List<SubItem> mSubItemList;
        Intent it;
        boolean isload = false;

        /**
         * The no-argument constructor binds this handler to the looper of the thread that creates
         * the factory. It receives the WidghtBean messages posted from getViewAt.
         */
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                WidghtBean bean = (WidghtBean) msg.obj;
            }
        };

        static MyWidgetFactory myWidgetFactory;

        /**
         * Returns the cached factory if myWidgetFactory is set and a new one otherwise; this
         * method does not store the new factory.
         */
        public static MyWidgetFactory getInstance() {
            if (myWidgetFactory == null) {
                return new MyWidgetFactory();
            } else {
                return myWidgetFactory;
            }
        }

        /**
         * Keeps the context and the intent so the fetch callback can later send the broadcast with
         * that intent's widget ids; the network request runs off the calling thread.
         */
        public void init(Context context, Intent intent) {
            this.mContext = context;
            it = intent;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getData();

                }
            }).start();
        }

        @Override
        public int getCount() {
            // Stays at zero until the first response assigns the list.
            return mSubItemList == null ? 0 : mSubItemList.size();
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, and hasStableIds reports true.
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the system show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {

        }

        @Override
        public void onDestroy() {

        }


        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews row = null;
            // Positions outside the list give no row.
            if (position < 0 || position >= getCount())
                return null;
            row = new RemoteViews(mContext.getPackageName(), R.layout.layout_item);
            row.setTextViewText(R.id.carBrandTextView, mSubItemList.get(position).brand_zh);
            WidghtBean bean = new WidghtBean();
            // Every row's bean gets the same fixed image address. The bean is posted to the
            // handler with the position as its what value.
            bean.setUrl("http://img-cdn.example/img/logo/67b5e6d61e8ac037dd7d5125c7d4d6f264440900.jpg");
            bean.setViews(row);
            Message msg = handler.obtainMessage();
            msg.what = position;
            msg.obj = bean;
            handler.sendMessage(msg);
            // fill-in intent for list item clicks
            Intent pendingIntent = new Intent();
            pendingIntent.setAction(BROADCAST_STRING);
            // This intent fills in MyWidget's pending-intent template for clicks on the row
            // layout.
            row.setOnClickFillInIntent(R.id.layout, pendingIntent);

            return row;
        }

        /**
         * Registers the response callbacks first, then asks for page 1 of the subscription list
         * with a GET request.
         */
        private void getData() {
            NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    try {
                        // Each response replaces the earlier list with a fresh one before parsing
                        // begins.
                        mSubItemList = new ArrayList<SubItem>();
                        // A missing key or field throws JSONException. The exception is printed
                        // and parsing stops, so items added before it stay in the list and no
                        // broadcast is sent.
                        JSONArray array = json.getJSONArray("subscription");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                SubItem map = new SubItem();
                                JSONObject json_ = array.getJSONObject(i);
                                map.model = json_.getString("model");
                                map.sub_id = json_.getInt("sub_id");
                                map.price = json_.getString("price");
                                map.model_zh = json_.getString("model_zh");
                                map.age = json_.getString("age");
                                map.brand = json_.getString("brand");
                                map.city = json_.getString("city");
                                map.updated_on = json_.getString("updated_on");
                                map.brand_zh = json_.getString("brand_zh");
                                map.url = null;
                                // Takes the logo from the first brand entry whose "slug" equals
                                // this item's brand. The URL joins the image host, the meta path
                                // and logo_img; with no match, url stays null.
                                List<Map<String, String>> list = GPJApplication.getInstance().getCategoryData().mBrandList;
                                for (int j = 0; j < list.size(); j++) {
                                    if (list.get(j).get("slug").equals(map.brand)) {
                                        map.url = "http://img-cdn.example" + GPJApplication.getInstance().getApiUrlFromMeta("brand_model_logo_img") + list.get(j).get("logo_img");
                                        break;
                                    }
                                }
                                mSubItemList.add(map);
                            }

                            Intent mIntent = new Intent();
                            // Forwards the widget ids from the intent given to init, so MyWidget
                            // knows which lists to reload.
                            mIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, it.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_ID));
                            mIntent.setAction(MyWidget.UPDATE);// 设置需要进行的动作
                            // Sent to this app only: since Android 8 no manifest receiver gets an implicit broadcast.
                            mIntent.setPackage(mContext.getPackageName());
                            mContext.sendBroadcast(mIntent);// 发送广播
                            // Set only after a fully parsed response has been broadcast.
                            isload = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDataJsonError(String errorMessage) {

                }
            });
            String url = "/mobile/user/subscription/";
            mNetDataJson.setUrl(url);
            mNetDataJson.addParam("page", 1);
            mNetDataJson.request("get");
        }

    }


}
