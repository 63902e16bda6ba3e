/*
 * ORMLite maps the annotated fields to columns of the describe table, and the getters and setters
 * let UI code change a row in memory before it is saved or shown. Of the four fields, only id is
 * assigned by the database, when the row is created.
 */
package com.dalritor.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One condition option of a location (key), stored in the describe table by CatManager from
 * condition_options (option, key, value). ischeck is not a column, so it is false on every row
 * loaded from the table.
 */
@DatabaseTable(tableName = "describe")
public class Describe
{
    /**
     * Boxed Integer, so it is null on a new object until ORMLite creates the row and writes the
     * generated id back into it.
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField
    public String describeName;
    @DatabaseField
    public String key;
    @DatabaseField
    public int value;
    public boolean ischeck = false;

    public String getDescribeName()
    {
        return describeName;
    }

    public void setDescribeName(String describeName)
    {
        this.describeName = describeName;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public boolean isIscheck()
    {
        return ischeck;
    }

    public void setIscheck(boolean ischeck)
    {
        this.ischeck = ischeck;
    }
}
