/*
 * Holds one hot car model entry as public fields: a type, its showTypeStr, and a name and factory
 * for each of three model levels.
 */
package com.dalritor.bean;

public class HotCarModelData {
    public String type;
    public String showTypeStr;
    //一级车型的名称
    public String topName;
    public String topFactory;
    //二级车型的名称
    public String secondName;
    public String secondFactory;
    //三级车型的名称
    public String thirdName;
    public String thirdFactory;

}
