/*
 * Supplies at most one exception resolver per server ID; only "default" has one.
 */
package com.yanzhenjie.andserver.register;

import com.yanzhenjie.andserver.framework.ExceptionResolver;
import com.syvarix.lightserver.component.AppExceptionResolver;

import java.util.HashMap;
import java.util.Map;

public final class ResolverRegister implements OnRegister {

    private Map<String, ExceptionResolver> mMap = new HashMap<>();

    public ResolverRegister() {
        mMap.put("default", new AppExceptionResolver());
    }

    @Override
    public void onRegister(String serverID, Register register) {
        ExceptionResolver resolver = mMap.get(serverID);
        // An unknown ID leaves the register's resolver as it was.
        if (resolver != null) register.setResolver(resolver);
    }
}
