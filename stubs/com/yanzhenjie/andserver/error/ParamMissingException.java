// Stand-in for AndServer 2.0.4's ParamMissingException: a required request parameter is absent.
package com.yanzhenjie.andserver.error;

public class ParamMissingException extends RuntimeException {
    public ParamMissingException(String name) {
        super("Missing param: " + name);
    }
}
