package com.syvarix.chatroom.feature.mine.profile.event

/**
 * @class: SkillEvent
 * @description: EventBus 总线
 *
 */
object SkillEvent {
    /**
     * 修改游戏技能的禁用启用状态
     */
    const val SKILL_STATUS_UPDATED = "SKILL_STATUS_UPDATED"
    /**
     * 修改游戏ID和认证状态
     */
    const val GAME_ID_UPDATED = "GAME_ID_UPDATED"
}
