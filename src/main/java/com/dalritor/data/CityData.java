/*
 * Keeps two views of the same province data: the parallel province and city lists read by index,
 * and a flat list of city and province pairs that search and autocomplete scan. Each view has its
 * own loader, so both LoadCityData and LoadCityData1 must be given the JSON before the two agree;
 * until LoadCityData1 runs, search and autocomplete return empty lists. mCurrentCity and
 * mCurrentProvince are public and start as 北京 whatever is loaded.
 */
package com.dalritor.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provinces and their cities, built from the city JSON (the "cities" array of
 * /mobile/api/city-data/, cached in the file "city"). Each entry is one province:
 * {"province": "江苏", "cities": ["南京", "苏州", ...]}.
 * mCityList.get(i) holds the cities of mProvList.get(i). mCurrentCity/mCurrentProvince are the
 * selected city.
 */
public class CityData {

    public List<String> mProvList = new ArrayList<String>();

    public List<List<String>> mCityList = new ArrayList<List<String>>();

    public String mCurrentCity = "北京";

    public String mCurrentProvince = "北京";

    /**
     * Every city with its province, in file order, for search and autocomplete.
     */
    private List<CitySearchResult> mAllCities = new ArrayList<CitySearchResult>();

    /**
     * Fills the province list and the city list of each province. A reload replaces the old data.
     */
    public void LoadCityData(JSONArray Json) {
        mProvList.clear();
        mCityList.clear();
        try {
            // On a JSONException the loop stops, so provinces before the bad entry stay loaded and
            // the ones after it are absent.
            for (int i = 0; i < Json.length(); i++) {
                JSONObject prov = Json.getJSONObject(i);
                JSONArray cities = prov.getJSONArray("cities");
                List<String> list = new ArrayList<String>();
                for (int j = 0; j < cities.length(); j++) {
                    list.add(cities.getString(j));
                }
                // Both adds happen only after every read for the entry has succeeded, so a bad
                // entry never leaves mProvList and mCityList with different sizes; a province with
                // an empty cities array still gets an empty list.
                mProvList.add(prov.getString("province"));
                mCityList.add(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the flat city list that search and autocomplete read. A reload replaces the old data.
     */
    public void LoadCityData1(JSONArray Json) {
        mAllCities.clear();
        try {
            for (int i = 0; i < Json.length(); i++) {
                JSONObject prov = Json.getJSONObject(i);
                JSONArray cities = prov.getJSONArray("cities");
                for (int j = 0; j < cities.length(); j++) {
                    CitySearchResult rlt = new CitySearchResult();
                    // The province is read again for every city; a province with no cities adds no
                    // entry here, unlike in LoadCityData.
                    rlt.mProvName = prov.getString("province");
                    rlt.mCityName = cities.getString(j);
                    mAllCities.add(rlt);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cities whose name or province contains the query.
     */
    public List<CitySearchResult> search(String query) {
        List<CitySearchResult> lst = new ArrayList<CitySearchResult>();
        for (CitySearchResult city : mAllCities) {
            // Matching is case-sensitive by characters; an empty query matches every city, since
            // every string contains the empty string.
            if (city.mCityName.contains(query) || city.mProvName.contains(query)) {
                lst.add(city);
            }
        }
        return lst;
    }

    /**
     * Cities whose name starts with the query, at most ten.
     */
    public List<CitySearchResult> autocomplete(String query) {
        List<CitySearchResult> lst = new ArrayList<CitySearchResult>();
        for (CitySearchResult city : mAllCities) {
            if (city.mCityName.startsWith(query)) {
                lst.add(city);
                // Stops at the tenth match in file order, so an empty query returns the first ten
                // cities.
                if (lst.size() >= 10) {
                    break;
                }
            }
        }
        return lst;
    }

    /**
     * An inner, non-static class, so each result keeps a reference to the CityData that created
     * it.
     */
    public class CitySearchResult {
        public String mCityName = null;
        public String mProvName = null;
    }
}
