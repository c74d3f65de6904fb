/*
 * Describes one city row for the picker: Room maps name, province and pinyin to the c_ columns and
 * uses the area code as the primary key, while the located flag is kept in memory only. getSection
 * turns the pinyin into a section label. HotCityBean and LocatedCityBean reuse the pinyin field as
 * a marker, so their rows get their own sections and can be queried back.
 */
package com.syvarix.chatroom.widget.MyCityPicker.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 城市实体类
 */
@Entity
public class CityBean {
    // transient，不参与 room 的存储
    private transient boolean isLocatedCity = false;

    @ColumnInfo(name = "c_name")
    private String name; // 城市名字
    @ColumnInfo(name = "c_province")
    private String province; // 所属省份
    @ColumnInfo(name = "c_pinyin")
    private String pinyin; // 城市的拼音
    @PrimaryKey
    private Long code;   // 区域编码


    public CityBean() {}

    @Ignore
    public CityBean(String name, String province, String pinyin, Long code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    /**
     * 获取城市名首字母
     *
     * @return
     */
    public String getSection() {
        // Null or empty pinyin falls into "#"; otherwise only the first character decides, e.g.
        // "beijing" gives "B" and "123" gives "#".
        if (TextUtils.isEmpty(pinyin)) return "#";
        String c = pinyin.substring(0, 1);
        Pattern p = Pattern.compile("[a-zA-Z]");
        if (p.matcher(c).matches()) {
            return c.toUpperCase();
        } else if (TextUtils.equals(c, "定") || TextUtils.equals(c, "热")) {
            return pinyin;
        }
        return "#";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public boolean isLocatedCity() {
        return isLocatedCity;
    }

    public CityBean setLocatedCity(boolean locatedCity) {
        isLocatedCity = locatedCity;
        return this;
    }
}
