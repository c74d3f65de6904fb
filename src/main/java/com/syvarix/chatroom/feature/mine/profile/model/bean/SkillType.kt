/*
 * Sorts a skill type, given as a string or integer code, into game or entertainment by exact
 * equality.
 */
package com.syvarix.chatroom.feature.mine.profile.model.bean

object SkillType {
    private const val GAME : Int = 1
    private const val ENTERTAINMENT : Int = 2
    private const val GAME_STR: String = "game"
    private const val ENTERTAINMENT_STR : String = "entertainment"

    /**
     * String matching is case-sensitive, so "Game" counts as neither game nor entertainment.
     */
    fun isGame(skillType: String) = GAME_STR == skillType
    fun isEntertainment(skillType: String) = ENTERTAINMENT_STR == skillType

    fun isEntertainment(skillType : Int) = ENTERTAINMENT == skillType
    fun isGame(skillType: Int) = GAME == skillType
}
