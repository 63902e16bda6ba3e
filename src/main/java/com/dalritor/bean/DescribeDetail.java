/*
 * Maps one row of the "describrdetail" table through ORMLite, holding a generated id, a name, the
 * id of a related describe entry and an integer value, with plain getters and setters.
 */
package com.dalritor.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "describrdetail")
public class DescribeDetail
{
    public final static int NOTREPAIR = 1;
    public final static int TREPAIR = 2;
    /**
     * Null until ORMLite's create assigns the generated key to this object.
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField
    public String describeDetailName;
    @DatabaseField
    public Integer describeId;
    @DatabaseField
    public Integer value;
    /**
     * Not annotated, so never stored; every object loaded from the table starts unchecked.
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

    public String getDescribeDetailName()
    {
        return describeDetailName;
    }

    public void setDescribeDetailName(String describeDetailName)
    {
        this.describeDetailName = describeDetailName;
    }

    public Integer getDescribeId()
    {
        return describeId;
    }

    public void setDescribeId(Integer describeId)
    {
        this.describeId = describeId;
    }

    public boolean isIscheck()
    {
        return ischeck;
    }

    public void setIscheck(boolean ischeck)
    {
        this.ischeck = ischeck;
    }

    public Integer getValue()
    {
        return value;
    }

    public void setValue(Integer value)
    {
        this.value = value;
    }

}
