/*
 * Turns the requirement details stored for one type, looked up in a map of SpecificBean entries,
 * into an ordered list of label and value rows for display. getAgentData first checks that the
 * AgentRecommand has data. It then adds a row only for each filled field, in a fixed order:
 * models, budget, city, purchase time, colors, age and mileage, with units added to the numbers.
 * List fields are joined with commas by getString. If the data or the map entry is missing, the
 * result is an empty list and never null.
 */
package com.dalritor.utility;

import android.text.TextUtils;

import com.dalritor.activity.car.CarListFragment;
import com.dalritor.bean.AgentRecommand;
import com.dalritor.bean.SpecificBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetAgentGroupData {


    public static List<AgentGroupData> getAgentData(AgentRecommand agentRecommand, Map<String, SpecificBean> mSpecificBeanMap, String type) {
        List<AgentGroupData> agentGroupDatas = new ArrayList();
        // Only the presence of getData() is checked; the rows come entirely from the map entry.
        if (agentRecommand.getData() != null) {
            // A missing key for type leaves the list empty.
            SpecificBean specificBean = mSpecificBeanMap.get(type);
            if (specificBean != null) {
                if (specificBean.getBrand_model_zhs() != null && specificBean.getBrand_model_zhs().size() > 0) {
                    AgentGroupData agentGroupData = new AgentGroupData("车型:", getString(specificBean.getBrand_model_zhs()));
                    agentGroupDatas.add(agentGroupData);
                }
                if (!TextUtils.isEmpty(specificBean.getPrice())) {
                    AgentGroupData agentGroupData = new AgentGroupData("购车预算:", specificBean.getPrice() + "万");
                    agentGroupDatas.add(agentGroupData);

                }
                if (!TextUtils.isEmpty(specificBean.getCity())) {
                    AgentGroupData agentGroupData = new AgentGroupData("城市:", specificBean.getCity());
                    agentGroupDatas.add(agentGroupData);
                }
                if (!TextUtils.isEmpty(specificBean.getExpect_period())) {
                    AgentGroupData agentGroupData = new AgentGroupData("购车时间:", specificBean.getExpect_period());
                    agentGroupDatas.add(agentGroupData);
                }
                if (specificBean.getColors() != null && specificBean.getColors().size() > 0) {
                    AgentGroupData agentGroupData = new AgentGroupData("颜色:", getString(specificBean.getColors()));
                    agentGroupDatas.add(agentGroupData);
                }
                if (!TextUtils.isEmpty(specificBean.getAge_h())) {
                    AgentGroupData agentGroupData = new AgentGroupData("车龄:", specificBean.getAge_h() + "年");
                    agentGroupDatas.add(agentGroupData);
                }
                // Both mileage bounds give a range, for example 3 and 8 give "3-8" plus the unit.
                // Only an upper bound gives a "below" row, only a lower bound gives an "above"
                // row, and neither adds no row.
                if (!TextUtils.isEmpty(specificBean.getMile_l()) && !TextUtils.isEmpty(specificBean.getMile_h())) {
                    AgentGroupData agentGroupData = new AgentGroupData("里程:", specificBean.getMile_l() + "-" + specificBean.getMile_h() + "万公里");
                    agentGroupDatas.add(agentGroupData);
                } else if (TextUtils.isEmpty(specificBean.getMile_l()) && !TextUtils.isEmpty(specificBean.getMile_h())) {
                    AgentGroupData agentGroupData = new AgentGroupData("里程:", specificBean.getMile_h() + "万公里以下");
                    agentGroupDatas.add(agentGroupData);
                } else if (!TextUtils.isEmpty(specificBean.getMile_l()) && TextUtils.isEmpty(specificBean.getMile_h())) {
                    AgentGroupData agentGroupData = new AgentGroupData("里程:", specificBean.getMile_l() + "万公里以上");
                    agentGroupDatas.add(agentGroupData);
                }
            }

        }
        return agentGroupDatas;
    }


    /**
     * Joins with commas and no trailing separator, so [a, b, c] gives "a,b,c"; an empty list gives
     * an empty string.
     */
    private static String getString(List<String> datas) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            if (i == datas.size() - 1) {
                sb.append(datas.get(i));
            } else {
                sb.append(datas.get(i)).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Maps each raw model code to its display name. It finds the code's index in
     * CarListFragment.need_carModel and reads show_carModel at the same index; codes with no match
     * add nothing.
     */
    private static String getVehiclemodle(List<String> datas) {
        int length = 0;
        StringBuilder sb = new StringBuilder();
        length = CarListFragment.need_carModel.length;
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < length; j++) {
                if (CarListFragment.need_carModel[j].equals(datas.get(i))) {
                    if (i == datas.size() - 1) {
                        sb.append(CarListFragment.show_carModel[j]);
                    } else {
                        sb.append(CarListFragment.show_carModel[j]).append(",");
                    }
                }
            }

        }

        return sb.toString();
    }
}
