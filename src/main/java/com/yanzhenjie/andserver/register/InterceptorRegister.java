/*
 * Supplies the request interceptors for each server ID; only "default" has one, the logging
 * interceptor.
 */
package com.yanzhenjie.andserver.register;

import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.syvarix.lightserver.component.LoggerInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InterceptorRegister implements OnRegister {

    /**
     * Keyed by server ID; filled only in the constructor.
     */
    private Map<String, List<HandlerInterceptor>> mMap = new HashMap<>();

    public InterceptorRegister() {
        List<HandlerInterceptor> interceptorList = new ArrayList<>();
        interceptorList.add(new LoggerInterceptor());
        mMap.put("default", interceptorList);
    }

    @Override
    public void onRegister(String serverID, Register register) {
        List<HandlerInterceptor> interceptorList = mMap.get(serverID);
        // An unknown ID or an empty list registers nothing and raises no error.
        if (interceptorList == null || interceptorList.isEmpty()) return;

        for (HandlerInterceptor interceptor : interceptorList) {
            register.addInterceptor(interceptor);
        }
    }
}
