/*
 * Two-level expandable list: the groups are Location entries, and each group's children are the
 * Describe entries whose key equals that location's key. setData supplies both flat lists.
 * Children are found by filtering secondColumnlist on every getChild and getChildrenCount call, so
 * no per-group map is kept. Checked state lives on each Describe, is read by getChildView and is
 * collected by getCheckList. The constructor gets an ORMLite Dao for Describe from the DBHelper
 * singleton; if that throws, the stack trace is printed and describeDao stays null.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.Describe;
import com.dalritor.bean.Location;
import com.dalritor.db.DBHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class OtherLocationAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflat;
    Context context;

    List<Location> onecolumlist;
    List<Describe> secondColumnlist;
    JSONObject mealjo;

    Dao<Describe, Integer> describeDao;
    List<Describe> checkList;
    List<Integer> checkGroupIdList;

    public OtherLocationAdapter(Context context) {
        this.context = context;
        mInflat = LayoutInflater.from(context);

        DBHelper helper = DBHelper.getInstance();
        try {
            describeDao = helper.getDao(Describe.class);
        } catch (SQLException e) {
            {
                e.printStackTrace();
            }
        }

        checkList = new ArrayList<Describe>();
        checkGroupIdList = new ArrayList<Integer>();

    }

    public void setData(List<Location> onecolumlist, List<Describe> secondColumnlist) {
        this.onecolumlist = onecolumlist;
        this.secondColumnlist = secondColumnlist;
        notifyDataSetChanged();
    }

    @Override
    public Describe getChild(int groupPosition, int childPosition) {
        // Rebuilds the group's filtered list on each call, so childPosition indexes that filtered
        // list, not secondColumnlist.
        return getSecondColunm(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflat.inflate(R.layout.item_assessment_other_child, null);
        }

        ImageView checkI = (ImageView) convertView.findViewById(R.id.check);

        TextView nameT = (TextView) convertView.findViewById(R.id.name);

        final Describe describe = getChild(groupPosition, childPosition);
        nameT.setText(describe.getDescribeName());
        // Unchecked children use GONE, so the icon takes up no space in the row.
        checkI.setVisibility(describe.isIscheck() == true ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getSecondColunm(groupPosition).size();
    }

    @Override
    public Location getGroup(int groupPosition) {
        return onecolumlist.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return onecolumlist == null ? 0 : onecolumlist.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is its position, and hasStableIds reports ids as stable.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflat.inflate(R.layout.item_assessment_other_group, null);
        }

        // 根据位置，装填数据
        Location location = getGroup(groupPosition);
        TextView nameT = (TextView) convertView.findViewById(R.id.name);
        nameT.setText(location.getLocationName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Needs setData to have run with non-null lists. The filter keeps the order of
     * secondColumnlist; e.g. describes keyed A, B, A under a group keyed A yield the first and
     * third entries.
     */
    public List<Describe> getSecondColunm(int groupid) {
        Location location = onecolumlist.get(groupid);
        List<Describe> list = new ArrayList<Describe>();
        Iterator<Describe> iterator = secondColumnlist.iterator();
        while (iterator.hasNext()) {
            Describe describe = iterator.next();
            if (describe.getKey().equals(location.getKey())) {
                list.add(describe);
            }
        }
        return list;
    }

    /**
     * Scans every Describe across all groups. The same checkList instance is cleared and refilled
     * on each call, so a list returned earlier also changes when this is called again.
     */
    public List<Describe> getCheckList() {
        checkList.clear();
        Iterator<Describe> iterator = secondColumnlist.iterator();
        while (iterator.hasNext()) {
            Describe describe = iterator.next();
            if (describe.isIscheck()) {
                checkList.add(describe);
            }
        }
        return checkList;
    }

}
