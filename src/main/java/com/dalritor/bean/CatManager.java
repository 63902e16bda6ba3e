/*
 * Loads lookup data for inspection screens into ORMLite tables through one shared instance, either
 * from two bundled asset JSON files or from two server endpoints. initData must run first, since
 * every other method uses the DAOs and the context it fills, and these are null before it runs.
 * getLocalData reads the assets, parses both documents, inserts location rows under four category
 * ids plus describe rows, then marks the database as initialised in the "db" preferences.
 * updateData instead deletes the existing location and describe rows and sends two requests whose
 * listeners insert the returned JSON through the same two insert methods.
 */
package com.dalritor.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalritor.db.DBHelper;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.j256.ormlite.dao.Dao;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatManager
{
    Dao<Location, Integer> locationDao;
    Dao<Describe, Integer> describeDao;
    Dao<DescribeDetail, Integer> describeDetailDao;
    Context context;

    static CatManager catManager;

    /**
     * Creates the instance on the first call and returns that same object on every later call; a
     * fresh instance has null DAOs and a null context until initData is called on it.
     */
    public static CatManager getInstance()
    {
        if (catManager == null)
        {
            catManager = new CatManager();
        }
        return catManager;
    }

    /**
     * Fetches the three DAOs from the shared DBHelper and caches the application context. If one
     * getDao call throws, the DAOs after it in this block are not assigned, but the context is
     * still set.
     */
    public void initData()
    {
        DBHelper helper = DBHelper.getInstance();
        try
        {
            locationDao = helper.getDao(Location.class);
            describeDao = helper.getDao(Describe.class);
            describeDetailDao = helper.getDao(DescribeDetail.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        context = GPJApplication.getInstance().getApplicationContext();
    }

    /**
     * If either asset is missing, its text comes back empty, the JSON parse in initLocalData
     * fails, and nothing is inserted or flagged.
     */
    public void getLocalData()
    {
        String location = getLocationFromAssets("location.txt");
        String describe = getLocationFromAssets("describe.txt");
        initLocalData(location, describe);
    }

    /**
     * Joins the file's lines without line breaks, which JSON parsing tolerates. A read error is
     * printed and whatever was read so far is returned, so a missing file yields an empty string.
     */
    public String getLocationFromAssets(String fileName)
    {
        String Result = "";
        try
        {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets()
                    .open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Both documents are parsed before any insert, so a malformed describe file also prevents the
     * location rows. JSON errors inside the two insert methods are caught there, so the init flag
     * is still set even when some rows were skipped.
     */
    private void initLocalData(String location, String describe)
    {
        try
        {
            JSONObject locationjo = new JSONObject(location);
            JSONObject describejo = new JSONObject(describe);
            CreatelocatonInDB(locationjo);
            createDescribeInDB(describejo);

            SharedPreferences sharedPreferences = context.getSharedPreferences("db",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Writes back the stored version, or 1 when none is stored yet, so the key exists
            // after initialisation.
            edit.putInt("version", sharedPreferences.getInt("version", 1));
            edit.putBoolean("isinit", true);
            edit.commit();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Rows are cleared first so the newly inserted rows, which get new generated ids, do not sit
     * beside the old ones; the describe-detail table is left as it is.
     */
    public void updateData()
    {
        DBHelper helper = DBHelper.getInstance();

        helper.getReadableDatabase().execSQL("DELETE FROM LOCATION");
        helper.getReadableDatabase().execSQL("DELETE FROM DESCRIBE");
        updateLocation();
        updateDescribeData();
    }

    public void updateLocation()
    {
        NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener()
        {

            @Override
            public void onDataJsonUpdate(JSONObject json)
            {
                CreatelocatonInDB(json);
            }

            // Errors are ignored, so after updateData a failed request leaves the location table
            // empty.
            @Override
            public void onDataJsonError(String errorMessage)
            {

            }
        });
        String url = "/mobile/api/condition-item/";
        mNetDataJson.setUrl(url);
        mNetDataJson.request("get");
    }

    public void updateDescribeData()
    {
        System.out.println("更新数据");
        NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener()
        {

            @Override
            public void onDataJsonUpdate(JSONObject json)
            {
                createDescribeInDB(json);
            }

            // Errors are ignored here too, so a failed request after updateData leaves the
            // describe table empty.
            @Override
            public void onDataJsonError(String errorMessage)
            {

            }
        });
        String url = "/mobile/api/condition-option/";
        mNetDataJson.setUrl(url);
        mNetDataJson.request("get");
    }

    /**
     * Expects condition_items to be an array whose first four elements are arrays; the group at
     * index i gets catid i + 1, so an item in the second array is stored with catid 2. With fewer
     * than four groups, fetching a missing group throws before any insert. A failed insert skips
     * only that row, while a missing name or key ends all remaining rows and groups, keeping rows
     * already created.
     */
    private void CreatelocatonInDB(JSONObject json)
    {
        try
        {

            JSONArray jsa = json.getJSONArray("condition_items");
            JSONArray waiguanJo = jsa.getJSONArray(0);
            JSONArray neishiJo = jsa.getJSONArray(1);
            JSONArray dongliJo = jsa.getJSONArray(2);
            JSONArray qitaJo = jsa.getJSONArray(3);

            for (int i = 0; i < waiguanJo.length(); i++)
            {
                JSONObject jo = waiguanJo.getJSONObject(i);
                Location location = new Location();
                location.setCatid(1);
                location.setLocationName(jo.getString("name"));
                location.setKey(jo.getString("key"));
                try
                {
                    locationDao.create(location);
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < neishiJo.length(); i++)
            {
                JSONObject jo = neishiJo.getJSONObject(i);
                Location location = new Location();
                location.setCatid(2);
                location.setLocationName(jo.getString("name"));
                location.setKey(jo.getString("key"));

                try
                {
                    locationDao.create(location);
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < dongliJo.length(); i++)
            {
                JSONObject jo = dongliJo.getJSONObject(i);
                Location location = new Location();
                location.setCatid(3);
                location.setLocationName(jo.getString("name"));
                location.setKey(jo.getString("key"));

                try
                {
                    locationDao.create(location);
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < qitaJo.length(); i++)
            {
                JSONObject jo = qitaJo.getJSONObject(i);
                Location location = new Location();
                location.setCatid(4);
                location.setLocationName(jo.getString("name"));
                location.setKey(jo.getString("key"));

                try
                {
                    locationDao.create(location);
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each element needs string option and key fields and a value org.json can read as an int,
     * such as 3 or "3". A JSON error stops the remaining elements, while a failed insert skips
     * only that row.
     */
    private void createDescribeInDB(JSONObject json)
    {
        try
        {
            JSONArray jsa = json.getJSONArray("condition_options");
            for (int i = 0; i < jsa.length(); i++)
            {
                JSONObject jo = jsa.getJSONObject(i);
                Describe d = new Describe();
                d.setDescribeName(jo.getString("option"));
                d.setValue(jo.getInt("value"));
                d.setKey(jo.getString("key"));
                try
                {
                    describeDao.create(d);
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

}
