/*
 * Room details where the collect and horn flags are kept as raw integers. They are exposed both as
 * integer accessors and as boolean views over the same fields.
 */
package com.syvarix.chatroom.feature.home.model.bean

class HomeRoomBean {
    var announcement: String? = null
    var headImg: String? = null
    var name: String? = null
    var roomNo: String? = ""
    var roomNum: Int = 0
    var roomMebId: Long = 0
    var roomchatId: String? = ""
    /**
     * Read raw through isCollect() and as a boolean through isCollected.
     */
    private var isCollect: Int = 0//是否收藏 1是 0不是
    /**
     * The default 0 matches neither state, so isOpenHorn is false until a value is set.
     */
    private var isCloseHorn: Int = 0//喇叭1 ： 关闭，2 开启
    var roomColorStart: String? = null
    var roomColorEnd: String? = null
    fun isCollect(): Int {
        return isCollect
    }

    fun setCollect(collect: Int) {
        isCollect = collect
    }

    fun isCloseHorn(): Int {
        return isCloseHorn
    }

    fun setCloseHorn(closeHorn: Int) {
        isCloseHorn = closeHorn
    }

    val isCollected: Boolean
        get() = isCollect == 1


    /**
     * Only 2 means the horn is open, so both 0 and 1 read as closed.
     */
    val isOpenHorn: Boolean
        get() = isCloseHorn == 2

    /**
     * Writes only 1 or 2, never the starting value of 0.
     */
    fun setIsOpenHorn(openHorn: Boolean) {
        isCloseHorn = if (openHorn) 2 else 1
    }

    fun setIsCollect(collect: Boolean) {
        isCollect = if (collect) 1 else 0
    }
}
