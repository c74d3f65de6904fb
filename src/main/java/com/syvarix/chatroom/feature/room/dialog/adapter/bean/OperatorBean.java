/*
 * Describes one operator entry. The constructor looks up the display name and icon in OperatorType
 * from the type code, and the open state also helps choose the name; after that every field is
 * plain state, and the setters return this so calls can be chained.
 */
package com.syvarix.chatroom.feature.room.dialog.adapter.bean;

import com.syvarix.chatroom.common.OperatorType;

public class OperatorBean {

    private boolean isOpened;

    private Integer operatorIcon;

    private int operatorType;

    private String operatorName;

    /**
     * isOpen is used only to pick the name. The isOpened field stays false until setOpened is
     * called, and a later setOpened or setOperatorType does not refresh operatorName or
     * operatorIcon.
     */
    public OperatorBean(int operatorType, boolean isOpen) {
        this.operatorType = operatorType;
        this.operatorName = OperatorType.INSTANCE.getOperatorName(operatorType, isOpen);
        this.operatorIcon = OperatorType.INSTANCE.getOperatorIcon(operatorType);
    }

    public int getOperatorIcon() {
        return operatorIcon;
    }

    public OperatorBean setOperatorIcon(int operatorIcon) {
        this.operatorIcon = operatorIcon;
        return this;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public OperatorBean setOperatorType(int operatorType) {
        this.operatorType = operatorType;
        return this;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public OperatorBean setOperatorName(String operatorName) {
        this.operatorName = operatorName;
        return this;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public OperatorBean setOpened(boolean opened) {
        isOpened = opened;
        return this;
    }
}
