/*
 * A non-cancellable dialog lists the cities from the discount_city string array and waits for the
 * user to pick one. The chosen name is saved in shared preferences under "discount_city" and
 * passed to the IChange listener, if one was set, before the dialog closes. CityAdapter reads the
 * same array that onCreateDialog loads, so the dialog must be created before any row is drawn.
 */
package com.dalritor.activity.car;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.utility.BaseViewHolder;
import com.dalritor.utility.SharedPreferencesUtil;

public class DiscountCityFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private View view;
    private String[] city;
    private ListView listView;
    private IChange change;
    private static final String DISCOUNT_CITY = "discount_city";

    /**
     * The listener is optional; with none set, a pick is only saved to preferences.
     */
    public void setChange(IChange change) {
        this.change = change;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        city = getResources().getStringArray(R.array.discount_city);
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.discount_city, null, false);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(new CityAdapter());
        listView.setOnItemClickListener(this);
        dialog.setContentView(view);
        // Neither back nor an outside touch closes the dialog, so it ends only through a row pick.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes the city array directly, since the adapter shows that array in
        // order.
        String select = city[position];
        SharedPreferencesUtil.put(getActivity(), DISCOUNT_CITY, select);
        if (change != null) {
            change.changeCity(select);
        }
        dismiss();

    }


    class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return city.length;
        }

        @Override
        public Object getItem(int position) {
            return city[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.city_item, parent, false);
            }
            TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
            tv.setText(city[position]);
            return convertView;
        }
    }

    /**
     * Receives the picked city name after it has been saved to preferences.
     */
    public interface IChange {
        void changeCity(String cityName);
    }
}
