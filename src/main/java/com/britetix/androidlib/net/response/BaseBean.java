/*
 * Read-only holder of the server's outer response envelope. With no setters and no constructor
 * arguments, its fields can only be filled by reflection, as Gson does.
 */
package com.britetix.androidlib.net.response;

/**
 * 服务器返回的外层数据: {code, msg, data, dateTime}.
 */
public class BaseBean {

    private int code;
    private String msg;
    private Object data;
    private long dateTime;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public long getDateTime() {
        return dateTime;
    }
}
