/*
 * Read-only pair of a condition label and its value, set once in the constructor.
 */
package com.dalritor.utility;

/**
 * 经纪人推荐条件的一行：名称（如 "车型:"）和值
 */
public class AgentGroupData {

    private String name;
    private String value;

    public AgentGroupData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
