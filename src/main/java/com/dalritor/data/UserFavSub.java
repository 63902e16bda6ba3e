/*
 * Caches favorite car ids and subscription ids through PreferenceUtils. saveFav and saveSub each
 * build a new object, copy the other list from the stored one, fill their own list from a JSON
 * array, turn both lists into bracketed strings and save. loadFav and loadSub read the stored
 * object back and rebuild the wanted list from its string.
 */
package com.dalritor.data;

import com.dalritor.global.GPJApplication;
import com.dalritor.utility.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class UserFavSub {
  /**
   * Built once when the class loads, from GPJApplication.getInstance(), and shared by every load
   * and save.
   */
  private static PreferenceUtils mPreferenceUtils = new PreferenceUtils(GPJApplication.getInstance());
  private ArrayList<String> favList = new ArrayList<>();

  private ArrayList<String> subList = new ArrayList<>();

  /**
   * These strings hold the saved form, List.toString output such as "[12, 34]", and are set just
   * before saveObject.
   */
  private String favString = new String();
  private String subString = new String();
  
  public void addFav(String favItem) {
    if (favList != null && favItem != null) {
      favList.add(favItem);
    }
  }
  
  public void clearFav() {
    if (favList != null) {
      favList.clear();
    }
  }
  
  public ArrayList<String> getFav() {
    if (favString.length() != 0) {
      // Drops the outer brackets and splits on comma-space: "[12, 34]" becomes "12, 34", then "12"
      // and "34", which are appended to favList.
      String[] favArray = favString.substring(1, favString.length() - 1).split(", ");
      for(int i=0; i < favArray.length; i++){
        favList.add(favArray[i]);
      }
      return favList;
    }
    return favList;
  }
  
  public void addSub(String SubItem) {
    if (SubItem != null && subList != null) {
      subList.add(SubItem);
    }
  }
  
  public void clearSub() {
    if (subList != null) {
      subList.clear();
    }
  }
  
  public ArrayList<String> getSub() {
    if (subString.length() != 0) {
      String[] subArray = subString.substring(1, subString.length() - 1).split(", ");
      for (int i = 0; i < subArray.length; i++){
        subList.add(subArray[i]);
      }
      return subList;
    }
    return subList;
  }
  
  public static ArrayList<String> loadFav() {
    // A null from loadObject is returned as null, not an empty list; both save methods check for
    // that.
    UserFavSub loadOne = loadThis();
    if (loadOne == null) {
      return null;
    }
    return loadOne.getFav();
  }
  
  public static ArrayList<String> loadSub() {
    UserFavSub loadOne = loadThis();
    if (loadOne == null) {
      return null;
    }
    return loadOne.getSub();
  }
  
  private static UserFavSub loadThis() {
    return mPreferenceUtils.loadObject(UserFavSub.class);
  }

  public static void saveFav(final JSONArray jsonArray) {
    if (jsonArray != null) {
      UserFavSub tmp = new UserFavSub();
      // Stored subscriptions are read first so they are written again alongside the new favorites.
      ArrayList<String> tmpsub = loadSub();
      if (tmpsub != null) {
        tmp.subList = tmpsub;
        tmp.subString = tmp.subList.toString();
      }
      for (int i = 0; i < jsonArray.length(); i++) {
        try {
          // Each element needs an integer car_id; one that fails is printed and skipped while the
          // rest are still added.
          tmp.addFav(String.valueOf(jsonArray.getJSONObject(i).getInt("car_id")));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      // favString must be set before saving, since getFav rebuilds the list from this string.
      tmp.favString = tmp.favList.toString();
      mPreferenceUtils.saveObject(tmp);
    }
  }
  
  public static void saveSub(final JSONArray jsonArray) {
    if (jsonArray != null) {
      UserFavSub tmp = new UserFavSub();
      // Mirrors saveFav: stored favorites are carried over and only the subscription list is
      // rebuilt, from each sub_id.
      ArrayList<String>tmpfav = loadFav();
      if(tmpfav != null) {
        tmp.favList = tmpfav;
        tmp.favString = tmpfav.toString();
      }
      for (int i = 0; i < jsonArray.length(); i++) {
        try {
          tmp.addSub(String.valueOf(jsonArray.getJSONObject(i).getInt("sub_id")));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      tmp.subString = tmp.subList.toString();
      mPreferenceUtils.saveObject(tmp);
    }
  }
}
