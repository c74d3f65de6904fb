/*
 * Supplies the request handler adapters for each server ID; only the "default" ID has entries.
 */
package com.yanzhenjie.andserver.register;

import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.syvarix.lightserver.controller.HomePageControllerAdapter;
import com.syvarix.lightserver.controller.UploadControllerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdapterRegister implements OnRegister {

    /**
     * Keyed by server ID; filled only in the constructor.
     */
    private Map<String, List<HandlerAdapter>> mMap = new HashMap<>();

    public AdapterRegister() {
        // The two adapters are added in this order, and onRegister passes them on in the same
        // order.
        List<HandlerAdapter> adapterList = new ArrayList<>();
        adapterList.add(new HomePageControllerAdapter());
        adapterList.add(new UploadControllerAdapter());
        mMap.put("default", adapterList);
    }

    @Override
    public void onRegister(String serverID, Register register) {
        List<HandlerAdapter> adapterList = mMap.get(serverID);
        // An unknown ID or an empty list registers nothing and raises no error.
        if (adapterList == null || adapterList.isEmpty()) return;

        for (HandlerAdapter adapter : adapterList) {
            register.addAdapter(adapter);
        }
    }
}
