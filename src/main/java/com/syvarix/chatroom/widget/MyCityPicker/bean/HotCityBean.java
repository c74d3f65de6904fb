/*
 * Stores the hot-city marker as pinyin in place of the given one, which getHotCities matches.
 */
package com.syvarix.chatroom.widget.MyCityPicker.bean;

public class HotCityBean extends CityBean {
    public HotCityBean(String name, String province, String pinyin, Long code) {
        super(name, province, "热门城市", code);
    }
}
