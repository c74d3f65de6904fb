package com.syvarix.chatroom.widget.MyCityPicker;

import com.syvarix.chatroom.widget.MyCityPicker.bean.CityBean;

/**
 * 城市选择的回调.
 */
public interface MyOnPickListener {
    /** 选中了一个城市(定位城市、热门城市或列表里的城市), position 是它在所在列表中的位置. */
    void onPick(int position, CityBean data);

    /** 需要定位: 定位完成后调用 {@link MyCityPicker#locateComplete}. */
    void onLocate();

    /** 点了取消. */
    void onCancel();
}
