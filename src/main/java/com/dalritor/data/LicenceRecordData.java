/*
 * Builds a violation summary for one plate from a JSON reply. The constructor reads count and,
 * when it is positive, walks data.record_list, copying each record into a string map while
 * totalling points, money and unhandled entries. Getters then expose the results.
 */
package com.dalritor.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenceRecordData implements Serializable {

	private static final long serialVersionUID = 1502595512199166524L;
	private String plateNumber;// 车牌
	private int count;// 违章
	private int forfeit;// 罚款
	/**
	 * fen and totalmoney are sums over record_list, unlike forfeit, which is read directly from
	 * the reply.
	 */
	private int fen = 0;// 扣分
	private int totalmoney = 0;// 合计罚款
	private int unDealt;// 未处理数目

	private List<Map<String, String>> recordList;

	public LicenceRecordData(String plateNumber, JSONObject mRecord) {
		try {
			this.plateNumber = plateNumber;
			count = mRecord.getInt("count");
			// With count zero or below, data is never read: the list is empty and forfeit, fen,
			// totalmoney and unDealt stay 0.
			if(count <= 0) {
				recordList = new ArrayList<Map<String, String>>();
			}else {
				JSONObject data = mRecord.getJSONObject("data");
				forfeit = data.getInt("forfeit");
				JSONArray record_list = data.getJSONArray("record_list");
				recordList = new ArrayList<Map<String, String>>();
				for (int i = 0; i < record_list.length(); i++) {
					JSONObject item = record_list.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					String chuli = item.getString("chuli");
					if (chuli.equals("未处理")) {
						unDealt++;
					}
					map.put("chuli", chuli);
					map.put("area", item.getString("area"));
					map.put("fen", "" + item.getInt("fen"));
					map.put("money", "" + item.getInt("money"));
					map.put("act", item.getString("act"));
					map.put("date", item.getString("date"));
					// Sums are parsed back from the stored strings; records with fen 3 and 6 and
					// money 200 and 100 give fen 9 and totalmoney 300.
					fen += Integer.parseInt(map.get("fen"));
					totalmoney += Integer.parseInt(map.get("money"));
					recordList.add(map);
				}
			}
		} catch (JSONException e) {
			// A missing or mistyped key stops parsing here; values set earlier remain, and
			// recordList stays null if the failure came before it was created.
			e.printStackTrace();
		}
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public int getCount() {
		return count;
	}

	public int getForfeit() {
		return forfeit;
	}

	public int getFen() {
		return fen;
	}

	public List<Map<String, String>> getRecordList() {
		return recordList;
	}

	public int getUnDealt() {
		return unDealt;
	}

	public int getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(int totalmoney) {
		this.totalmoney = totalmoney;
	}
}
