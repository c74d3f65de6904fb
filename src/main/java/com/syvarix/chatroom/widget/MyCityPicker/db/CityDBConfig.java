/*
 * Holds name constants for the city database files, a table and its columns; LATEST_DB_NAME points
 * at the v3 file, and three column names equal CityBean's @ColumnInfo names.
 */
package com.syvarix.chatroom.widget.MyCityPicker.db;

public class CityDBConfig {
    public static final String DB_NAME_V1 = "china_cities.db";
    public static final String DB_NAME_V3 = "china_cities_v3.db";
    public static final String TABLE_NAME = "cities";
    public static final String LATEST_DB_NAME = DB_NAME_V3; //此版本数据库

    public static final String COLUMN_C_NAME = "c_name";
    public static final String COLUMN_C_PINYIN = "c_pinyin";
    public static final String COLUMN_C_PROVINCE = "c_province";
    public static final String COLUMN_C_CODE = "c_code";
}
