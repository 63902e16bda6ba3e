/*
 * Maps one row of the "location" table through ORMLite, holding a name, a key and the category id
 * that CatManager assigns from the position of the item's group, 1 to 4.
 */
package com.dalritor.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "location")
public class Location
{
    /**
     * Null until ORMLite's create assigns the generated key to this object.
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField
    public String locationName;
    @DatabaseField
    public String key;
    /**
     * Not a database field, so its value is lost when the row is read back.
     */
    public String selectName;
    @DatabaseField
    public Integer catid;
    /**
     * Also not stored; starts false on every object loaded from the table.
     */
    public boolean ischeck = false;

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getLocationName()
    {
        return locationName;
    }

    public void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }

    public Integer getCatid()
    {
        return catid;
    }

    public void setCatid(Integer catid)
    {
        this.catid = catid;
    }

    public boolean isIscheck()
    {
        return ischeck;
    }

    public void setIscheck(boolean ischeck)
    {
        this.ischeck = ischeck;
    }

    public String getSelectName()
    {
        return selectName;
    }

    public void setSelectName(String selectName)
    {
        this.selectName = selectName;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

}
