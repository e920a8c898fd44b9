/*
 * Generic response envelope that Gson fills from the JSON body; ResponseCallback reports a nonzero
 * code as an error.
 */
package com.tortavo.framework.model;

/**
 * 接口返回的统一结构：{"code":0,"data":…,"message":"success"}，code 为 0 表示成功
 */
public class BaseModel<T> {
    public int code;
    public String message;
    public T data;
}
