/*
 * Shows a popup of skill tabs split into two grids, one for game skills and one for the rest.
 * showSkillList fills the two backing lists from HomeSkillBean data and attaches an adapter to
 * each grid. A tap in either grid reports the skill id and a single flat tab index to the
 * listener, then closes the popup.
 */
package com.syvarix.chatroom.feature.home.pop

import android.content.Context
import android.widget.AdapterView
import android.widget.GridView
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.home.adapter.OnTabClickListener
import com.syvarix.chatroom.feature.home.model.bean.HomeSkillBean
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillType
import com.syvarix.chatroom.feature.mine.skill.adapter.ApplySkillAdapter

class AllSkillPopup(context: Context, private val onTabClickListener: OnTabClickListener) : BaseAllSkillPopup(context) {
    /**
     * Backing lists for the two grids; the click handlers index into them by grid position, so
     * they must match what the adapters show.
     */
    private val mGameData = ArrayList<SkillBean>()
    private val mEntertainmentData = ArrayList<SkillBean>()
    private var mGameGv: GridView
    private var mEntertainmentGv: GridView

    init {
        setContentView(R.layout.pop_all_skill)
        mGameGv = rootView.findViewById(R.id.gv_games)
        mEntertainmentGv = rootView.findViewById(R.id.gv_entertainments)
        // A game tab's flat index is simply its grid position.
        mGameGv.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val skillBean = mGameData[position]
            onTabClickListener.onTabClick(skillBean.skillId, position)
            dismiss()
        }
        // Entertainment tabs are indexed after all game tabs
        mEntertainmentGv.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val skillBean = mEntertainmentData[position]
            // Example: with 3 game skills, tapping the second entertainment item reports index 3 +
            // 1 = 4.
            onTabClickListener.onTabClick(skillBean.skillId, mGameData.size + position)
            dismiss()
        }
    }

    /**
     * Converts each HomeSkillBean into a SkillBean (title, id, cover image) and appends it to the
     * game list or the entertainment list by skill type. Adapters are set only after both lists
     * are filled.
     */
    fun showSkillList(data: ArrayList<HomeSkillBean>) {
        for (bean in data) {
            val skillBean = SkillBean()
            skillBean.skillName = bean.skillTitle
            skillBean.skillId = bean.skillId
            skillBean.iconSrc = bean.skillCoverImg
            // Any type that SkillType.isGame rejects, unknown ones included, goes to the
            // entertainment grid.
            if (SkillType.isGame(bean.skillType)) {
                mGameData.add(skillBean)
            } else {
                mEntertainmentData.add(skillBean)
            }
        }
        mGameGv.adapter = ApplySkillAdapter(context!!, mGameData)
        mEntertainmentGv.adapter = ApplySkillAdapter(context!!, mEntertainmentData)
    }
}
