package com.syvarix.chatroom.feature.room.model.bean;

/**
 * InstructionsBean 列表的一项；没有代码读它的字段。
 */
public class InstructionsResultBean {
}
