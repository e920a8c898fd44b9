/*
 * Error value handed to onError; ResponseCallback uses -1 for a network failure.
 */
package com.tortavo.framework.model;

/**
 * 请求失败的状态：msg 为展示给用户的信息
 */
public class NetStatus {
    public int code;
    public String msg;

    public NetStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
