package com.syvarix.chatroom.feature.mine.profile.event

/**
 * @class: ProfileEvent
 * @description: EventBus 总线
 *
 */
object ProfileEvent {
    /**
     * 个人页面信息更改，改变昵称
     */
    const val NICK_NAME_UPDATED = "NICK_NAME_UPDATED"

    /**
     * 个人页面信息更改，改变头像
     */
    const val PROFILE_PHOTO_UPDATED = "PROFILE_PHOTO_UPDATED"

    /**
     * 个人页面信息更改，住在
     */
    const val LOCATION_UPDATED = "LOCATION_UPDATED"

    /**
     * 个人页面信息更改/关注、取消关注，刷新Fragment关注、粉丝行
     */
    const val FOLLOW_FANS_UPDATED = "FOLLOW_FANS_UPDATED"

    /**
     * 个人页面信息更改，刷新照片等资源
     */
    const val PROFILE_RESOURCES_UPDATED = "PROFILE_RESOURCES_UPDATED"

    /**
     * 筛选数据修改事件
     */
    const val FILTRATE_DATA_UPDATED = "FILTRATE_DATA_UPDATED"
}
