/*
 * Theme option read from JSON by Gson, where the keys themeName and themePath fill the style name
 * and URL. Only id, style name and style URL have setters, so the color fields change only through
 * parsing.
 */
package com.syvarix.chatroom.feature.room.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 房间主题
 */
public class RoomThemeBean {
  private int id;
  /**
   * 主题名
   */
  @SerializedName("themeName")
  private String styleName;
  /**
   * 主题链接
   */
  @SerializedName("themePath")
  private String styleUrl;
  /**
   * 主题颜色名
   */
  private String colorName = "";

  private String endColor;

  private String startColor;

  public int getId() {
    return id;
  }

  public RoomThemeBean setId(int id) {
    this.id = id;
    return this;
  }

  public String getStyleName() {
    return styleName;
  }

  public RoomThemeBean setStyleName(String styleName) {
    this.styleName = styleName;
    return this;
  }

  public String getStyleUrl() {
    return styleUrl;
  }

  public RoomThemeBean setStyleUrl(String styleUrl) {
    this.styleUrl = styleUrl;
    return this;
  }

  /**
   * Returns "" rather than null when the JSON has no colorName, because of the field initializer;
   * endColor and startColor have no such default.
   */
  public String getColorName() {
    return colorName;
  }

  public String getEndColor() {
    return endColor;
  }

  public String getStartColor() {
    return startColor;
  }
}
