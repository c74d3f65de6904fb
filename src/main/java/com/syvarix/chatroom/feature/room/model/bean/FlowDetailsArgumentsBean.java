/*
 * Holds three string values (data, trade money and room number) and implements Serializable so
 * Java serialization can write it; toString prints all three quoted.
 */
package com.syvarix.chatroom.feature.room.model.bean;

import java.io.Serializable;

public class FlowDetailsArgumentsBean implements Serializable {
    private String data;
    /**
     * Kept as a String here, whereas FlowDetailsResultBean stores tradeMoney as an int.
     */
    private String TradeMoney;
    private String roomNo;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTradeMoney() {
        return TradeMoney;
    }

    public void setTradeMoney(String tradeMoney) {
        TradeMoney = tradeMoney;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    @Override
    public String toString() {
        return "FlowDetailsArgumentsBean{" +
                "data='" + data + '\'' +
                ", TradeMoney='" + TradeMoney + '\'' +
                ", roomNo='" + roomNo + '\'' +
                '}';
    }
}
