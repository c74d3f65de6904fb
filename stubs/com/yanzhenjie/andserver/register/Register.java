// Stand-in for AndServer 2.0.4's Register: what a generated register adds components to.
package com.yanzhenjie.andserver.register;

import com.yanzhenjie.andserver.framework.ExceptionResolver;
import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;

public interface Register {
    void addAdapter(HandlerAdapter adapter);

    void addInterceptor(HandlerInterceptor interceptor);

    void setResolver(ExceptionResolver resolver);
}
