// Stand-in for AndServer 2.0.4's View: what a handler returns, a body (rest) or a view name.
package com.yanzhenjie.andserver.framework.view;

public interface View {
    boolean isRest();

    Object output();
}
