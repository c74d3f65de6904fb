/*
 * Declares the contract for the skill-application screens. The presenter accepts requests to load
 * skill info, the skill list and game levels, to upload a photo and to submit an application. The
 * two view interfaces receive the matching results, and both share the IBaseView base.
 */
package com.syvarix.chatroom.feature.mine.skill

import android.support.v4.util.ArrayMap

import com.britetix.androidlib.mvp.IBaseView
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.feature.mine.skill.model.bean.GameLevel
import com.syvarix.chatroom.feature.mine.skill.model.bean.SkillListBean

class SkillContract {

    interface IPresenter {
        fun onUpdateProfilePhoto(path: String)
        fun getApplySkillInfo(skillId: Long)
        fun applySkill(param: ArrayMap<String, Any>)
        fun getSkillList()
        fun getGameLevelList(gameId: Long)
    }

    interface IView : IBaseView<Any> {
        fun showApplyInfo(response: SkillBean)
        fun onUploadedPhoto(path: String?)
        fun showApplySuccess()
        fun showGameLevel(data: List<GameLevel>)
    }

    interface IApplySkillView : IBaseView<Any> {
        fun showSkillList(data: SkillListBean)
    }
}
