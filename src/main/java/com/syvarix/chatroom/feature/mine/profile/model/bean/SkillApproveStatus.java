/*
 * Five plain constants with no fields; ordinals follow declaration order.
 */
package com.syvarix.chatroom.feature.mine.profile.model.bean;

public enum SkillApproveStatus {
    DEFAULT,
    APPROVING,
    APPROVED,
    APPROVED_FAILED,
    APPROVED_INVALIDATE,
    ;
}
