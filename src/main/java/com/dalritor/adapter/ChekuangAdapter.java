/*
 * Feeds an expandable list with six fixed condition groups, each with a matching icon. Under each
 * group it lists the descriptions from the supplied DescribeSelect list whose location name equals
 * that group's name. Group names come from getGroupName for positions 0 to 5. Children are not
 * stored per group; every getChild and getChildrenCount call rebuilds them by filtering the whole
 * list. setData must run before the view asks for children, since the filter iterates secondlist.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ChekuangAdapter extends BaseExpandableListAdapter {

    Context context;
    private LayoutInflater mInflat;
    JSONObject mealjo;
    /**
     * Flat list of descriptions for all groups. Grouping happens at read time by matching
     * getLocationName to a group name.
     */
    List<DescribeSelect> secondlist;

    public ChekuangAdapter(Context context) {
        this.context = context;
        mInflat = LayoutInflater.from(context);
    }

    public void setData(List<DescribeSelect>datalist) {
        this.secondlist = datalist;

        notifyDataSetChanged();
    }
    @Override
    public String getChild(int groupPosition, int childPosition) {

        // Rebuilds the group's filtered list on every call, so each child lookup costs a full pass
        // over secondlist.
        return getSecondColunm(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflat.inflate(R.layout.item_chekuang_child, null);
        }

        TextView nameT = (TextView) convertView.findViewById(R.id.name);
        // Only the name text is rebound, so a recycled child row needs no other reset.
        nameT.setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getSecondColunm(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return getGroupName(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Fixed at six to match cases 0 to 5 in getGroupName; adding a group means changing both.
        return 6;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflat.inflate(R.layout.item_chekuang_group, null);
        }
        // The icon is chosen by comparing the name against each label, so these labels must stay
        // identical to those in getGroupName. A name with no match leaves whatever icon the
        // recycled view already had.
        String groupName = getGroup(groupPosition);
        TextView nameT = (TextView) convertView.findViewById(R.id.name);
        nameT.setText(groupName);
        ImageView iconI = (ImageView) convertView.findViewById(R.id.icon);
        if (groupName.equals("外观")) {
            iconI.setImageResource(R.drawable.waixing);
        } else if (groupName.equals("内饰")) {
            iconI.setImageResource(R.drawable.neishi);
        } else if (groupName.equals("动力")) {
            iconI.setImageResource(R.drawable.dongli);
        } else if (groupName.equals("行驶")) {
            iconI.setImageResource(R.drawable.xingshi);
        } else if (groupName.equals("底盘")) {
            iconI.setImageResource(R.drawable.dipan);
        } else if (groupName.equals("电子设备")) {
            iconI.setImageResource(R.drawable.dianzishebei);
        }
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
     * Walks every entry and keeps, in list order, the description names whose location equals this
     * group's name. For example, entries located in groups 0, 2, 0 give group 0 two children.
     * Duplicate names are kept.
     */
    public List<String> getSecondColunm(int groupid) {
    	List<String> secondcolumnlist = new ArrayList<String>();
        String groupName = getGroupName(groupid);
        Iterator<DescribeSelect> iterator = secondlist.iterator();
        while (iterator.hasNext()) {
            DescribeSelect type = iterator.next();
            if (type.getLocationName().equals(groupName)) {
            	secondcolumnlist.add(type.getDescribeName());
            }
        }
        return secondcolumnlist;
    }

    private String getGroupName(int groupid) {
        // Positions outside 0 to 5 return this initial value unchanged.
        String msg = "";
        switch (groupid) {
        case 0:
            msg = "外观";
            break;
        case 1:
            msg = "内饰";
            break;
        case 2:
            msg = "动力";
            break;
        case 3:
            msg = "行驶";
            break;
        case 4:
            msg = "底盘";
            break;
        case 5:
            msg = "电子设备";
            break;
        default:
            break;
        }
        return msg;
    }

}
