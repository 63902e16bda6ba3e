/*
 * Fields are filled by name without setters, so a key absent from the reply leaves its getter
 * returning null, and data takes whatever type the TypeToken names.
 */
package com.dalritor.bean.car;

/**
 * The common reply shape {status, msg, data}, parsed by Gson with a TypeToken that names data's
 * type (BaseBean&lt;MyCarBean&gt;, BaseBean&lt;MainTainData&gt;).
 */
public class BaseBean<T> {

    private String status;
    private String msg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
