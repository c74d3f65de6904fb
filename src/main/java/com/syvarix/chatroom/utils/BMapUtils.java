/*
 * Looks up the device's current city through one shared instance. getCity takes the newest cached
 * fix from the enabled providers, or asks the network provider (GPS when network is off) for one
 * fresh fix, and passes the Location to resolveCity. resolveCity geocodes it in the background
 * through ThreadManager and fills code and pinyin from the local city database. Missing
 * permission, no enabled provider and failed geocoding are all reported as a CityBean with no
 * name.
 */
package com.syvarix.chatroom.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.britetix.androidlib.net.thread.ThreadManager;
import com.britetix.androidlib.util.ApplicationUtils;
import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean;
import com.syvarix.chatroom.widget.MyCityPicker.db.CityDBManager;

import java.util.List;
import java.util.Locale;

/**
 * 定位当前城市: 系统 LocationManager 取位置, Geocoder 解析城市, 城市编码取自本地城市库.
 */
public class BMapUtils {

    private static final BMapUtils INSTANCE = new BMapUtils();

    public static BMapUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 结果在主线程回调; 定位或解析失败时回调一个没有名字的 CityBean.
     */
    public void getCity(onLocCityListener listener) {
        LocationManager manager = (LocationManager) ApplicationUtils.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            // getProviders(true) lists only enabled providers; the loop keeps the fix with the
            // largest timestamp, so a recent network fix beats an older GPS one.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                resolveCity(last, listener);
                return;
            }
            // With no cached fix, network is preferred and GPS is the fallback; if GPS is disabled
            // too, the check below reports an empty city at once.
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                listener.onReceiveLocation(new CityBean());
                return;
            }
            // The single fix is delivered on the main looper, so the calling thread needs no
            // Looper of its own; resolveCity moves the geocoding off it.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    resolveCity(location, listener);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // The LocationManager calls throw this when location permission is missing, and it is
            // treated as a failed location.
            listener.onReceiveLocation(new CityBean());
        }
    }

    /**
     * Every early return and the catch hand back the bean built at the start, so a failure reaches
     * the listener as a CityBean without a name.
     */
    private void resolveCity(Location location, onLocCityListener listener) {
        ThreadManager.execute(() -> {
            CityBean city = new CityBean();
            try {
                List<Address> addresses = new Geocoder(ApplicationUtils.getApplication(), Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses == null || addresses.isEmpty()) {
                    return city;
                }
                Address address = addresses.get(0);
                // Some addresses carry no locality, so the sub-admin area is used instead; if both
                // are empty the lookup counts as failed.
                String name = TextUtils.isEmpty(address.getLocality()) ? address.getSubAdminArea() : address.getLocality();
                if (TextUtils.isEmpty(name)) {
                    return city;
                }
                city.setName(name);
                city.setProvince(address.getAdminArea());
                // An exact name match sets code and pinyin; otherwise the first result fills them.
                // E.g. results [A (code 1), B named exactly like name (code 2)] end with code 2.
                // With no exact match, A's code 1 is kept because later rows find the code already
                // set.
                List<CityBean> found = CityDBManager.getInstance().searchCity(name);
                for (CityBean bean : found) {
                    if (name.equals(bean.getName()) || city.getCode() == null) {
                        city.setCode(bean.getCode());
                        city.setPinyin(bean.getPinyin());
                    }
                }
            } catch (Exception e) {
                // 无网络或无 Geocoder 服务: 按定位失败回调
            }
            return city;
        }, listener::onReceiveLocation);
    }

    public interface onLocCityListener {
        void onReceiveLocation(CityBean cityBean);
    }
}
