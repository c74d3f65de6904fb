/*
 * Gson model for one chat room message, which carries text, gift, seat and member updates in a
 * single shape. msgType is also returned from getItemType, so a multi-item list adapter picks each
 * row's layout from it. Several JSON keys map to differently named fields through @SerializedName.
 * When their field is null, the nobleRank, vipInfo and waiterList getters create an empty value
 * and keep it, so they never return null. The other object and list getters may return null.
 */
package com.syvarix.chatroom.feature.room.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.britetix.androidlib.util.StringUtils;
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.NobleRank;
import com.syvarix.chatroom.feature.mine.membercenter.model.bean.VipInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgBean implements MultiItemEntity {

    /**
     * The default of 1 holds for new instances and for parsed messages that lack msgType, because
     * Gson runs this initializer through the implicit no-arg constructor.
     */
    private int msgType = 1;
    private String msgContent;

    /**
     * Read from JSON key senderUsername. It is kept apart from senderName, which Gson reads from
     * its own key.
     */
    @SerializedName("senderUsername")
    private String userName;

    private List<RoomMemberBean> memberRoomList;

    /**
     * Read from JSON key roomApplyMicroList, not from a key named waiterList.
     */
    @SerializedName("roomApplyMicroList")
    private List<RoomMemberBean> waiterList;

    private RoomBean room;

    private int role;

    private String chatroomId;
    private long senderId;
    private String senderName;
    private String receiverName;
    private long giftId;
    private int giftCount;

    private long onlineNum;
    @SerializedName("memberDegreeVO")
    private NobleRank nobleRank;

    @SerializedName("memberVipVO")
    private VipInfo vipInfo;

    @SerializedName("memberMicroData")
    private ChangeSeatBean changeSeatBean;

    private OutOfMicroBean memberRoomData;
    private RoomMemberBean memberRoom;

    private OutOfMicroBean outOfMicroBean;

    private String giftName;
    private String giftPath;

    /**
     * A list, so one message can name several receiving members alongside the single receiverName
     * string.
     */
    private List<RoomMemberBean> receiverMember;

    public String getChatroomId() {
        return chatroomId;
    }

    public ChatMsgBean setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
        return this;
    }

    public ChatMsgBean setMemberRoomList(List<RoomMemberBean> memberRoomList) {
        this.memberRoomList = memberRoomList;
        return this;
    }

    /**
     * The created NobleRank is stored, so later calls return the same instance and edits made to
     * it stay with this message.
     */
    public NobleRank getNobleRank() {
        if (nobleRank == null) {
            nobleRank = new NobleRank();
        }
        return nobleRank;
    }

    public ChatMsgBean setNobleRank(NobleRank nobleRank) {
        this.nobleRank = nobleRank;
        return this;
    }

    /**
     * Same lazy default as getNobleRank: the empty VipInfo is kept and reused on later calls.
     */
    public VipInfo getVipInfo() {
        if (vipInfo == null) {
            vipInfo = new VipInfo();
        }
        return vipInfo;
    }

    public ChatMsgBean setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
        return this;
    }

    public RoomBean getRoom() {
        return room;
    }

    public ChatMsgBean setRoom(RoomBean room) {
        this.room = room;
        return this;
    }

    public List<RoomMemberBean> getMemberRoomList() {
        return memberRoomList;
    }

    /**
     * The new list is stored in the field, so members a caller adds to the returned list stay in
     * this message.
     */
    public List<RoomMemberBean> getWaiterList() {
        if (waiterList == null) {
            waiterList = new ArrayList<>();
        }
        return waiterList;
    }

    public ChatMsgBean setWaiterList(List<RoomMemberBean> waiterList) {
        this.waiterList = waiterList;
        return this;
    }

    /**
     * Alias of getChatroomId. Both accessor pairs read and write the same chatroomId field.
     */
    public String getChatRoomId() {
        return chatroomId;
    }

    public ChatMsgBean setChatRoomId(String chatroomId) {
        this.chatroomId = chatroomId;
        return this;
    }

    /**
     * Returns false when StringUtils.isEmpty reports the argument empty. Otherwise it is an exact,
     * case-sensitive match: with chatroomId "a1", "a1" gives true and "A1" gives false, and a null
     * chatroomId never matches.
     */
    public boolean isCurrentRoom(String chatRoomId) {
        if (StringUtils.isEmpty(chatRoomId)) {
            return false;
        }
        return chatRoomId.equals(this.chatroomId);
    }

    public int getRole() {
        return role;
    }

    public ChatMsgBean setRole(int role) {
        this.role = role;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public ChatMsgBean setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public long getOnlineNum() {
        return onlineNum;
    }

    public ChatMsgBean setOnlineNum(long onlineNum) {
        this.onlineNum = onlineNum;
        return this;
    }

    public ChangeSeatBean getChangeSeatBean() {
        return changeSeatBean;
    }

    public ChatMsgBean setChangeSeatBean(ChangeSeatBean changeSeatBean) {
        this.changeSeatBean = changeSeatBean;
        return this;
    }

    public OutOfMicroBean getMemberRoomData() {
        return memberRoomData;
    }

    public ChatMsgBean setMemberRoomData(OutOfMicroBean memberRoomData) {
        this.memberRoomData = memberRoomData;
        return this;
    }

    public RoomMemberBean getMemberRoom() {
        return memberRoom;
    }

    public ChatMsgBean setMemberRoom(RoomMemberBean memberRoom) {
        this.memberRoom = memberRoom;
        return this;
    }

    public OutOfMicroBean getOutOfMicroBean() {
        return outOfMicroBean;
    }

    public ChatMsgBean setOutOfMicroBean(OutOfMicroBean outOfMicroBean) {
        this.outOfMicroBean = outOfMicroBean;
        return this;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    /**
     * This overload unboxes into the int field and returns nothing. An int literal such as
     * setGiftCount(3) resolves to the int overload below, which returns this for chaining.
     */
    public void setGiftCount(Integer giftCount) {
        this.giftCount = giftCount;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPath() {
        return giftPath;
    }

    public void setGiftPath(String giftPath) {
        this.giftPath = giftPath;
    }

    public String getSenderName() {
        return senderName;
    }

    public ChatMsgBean setGiftCount(int giftCount) {
        this.giftCount = giftCount;
        return this;
    }

    public long getSenderId() {
        return senderId;
    }

    public ChatMsgBean setSenderId(long senderId) {
        this.senderId = senderId;
        return this;
    }

    public List<RoomMemberBean> getReceiverMember() {
        return receiverMember;
    }

    public ChatMsgBean setReceiverMember(List<RoomMemberBean> receiverMember) {
        this.receiverMember = receiverMember;
        return this;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    /**
     * Returning msgType lets the multi-item adapter map each message type to its own item layout.
     */
    @Override
    public int getItemType() {
        return msgType;
    }
}
