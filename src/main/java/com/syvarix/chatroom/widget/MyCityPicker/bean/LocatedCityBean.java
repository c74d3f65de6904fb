/*
 * Stores the located-city marker as pinyin, so getSection returns that marker whole.
 */
package com.syvarix.chatroom.widget.MyCityPicker.bean;

public class LocatedCityBean extends CityBean {
    public LocatedCityBean(String name, String province, Long code) {
        super(name, province, "定位城市", code);
    }
}
