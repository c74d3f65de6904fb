/*
 * Mutable failure record. code stays 0 when the object is built with no arguments or with only a
 * message.
 */
package com.britetix.androidlib.net.response;

/**
 * 请求失败信息: 服务器返回的 code 与 msg, 或本地的错误提示.
 */
public class ResponseFailure {

    private int code;
    private String msg;

    public ResponseFailure() {
    }

    public ResponseFailure(String msg) {
        this.msg = msg;
    }

    public ResponseFailure(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Example: code 500 and msg fail give ResponseFailure{code=500, msg='fail'}; a null msg
        // prints as 'null'.
        return "ResponseFailure{code=" + code + ", msg='" + msg + "'}";
    }
}
