/*
 * A seat tile that renders one RoomMemberBean: name, avatar or placeholder, muted and locked
 * icons, an online badge for seat 0, a speaking halo and a countdown timer. setSeatData is the
 * entry point and must run before the animation and countdown methods, which read the stored bean.
 * The countdown runs in the child RoomStrokeView, which writes the remaining time back into the
 * bean; detaching from the window stops both the timer and the halo.
 */
package com.syvarix.chatroom.feature.room.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.androidlib.util.ResourceUtils;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.room.dialog.CountTimeControlDialog;
import com.syvarix.chatroom.feature.room.model.bean.RoomMemberBean;
import com.syvarix.chatroom.widget.HaloLayout;
import com.syvarix.chatroom.widget.ProfilePhotoView;

public class RoomSeatView extends ConstraintLayout {

    private ImageView mMicroIv;
    private ImageView mLockedIv;
    private TextView mNameTv;
    private TextView mStatusTv;
    private RoomMemberBean mSeatData;
    private ProfilePhotoView mProfilePhotoView;
    private HaloLayout mHaloLayout;
    private RoomStrokeView mTimerViewTv;

    public RoomSeatView(Context context) {
        this(context, null);
    }

    public RoomSeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the seat layout into this view and caches its children; every id looked up here
     * must exist in custom_room_seat_view.
     */
    public RoomSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.custom_room_seat_view, this);
        mMicroIv = findViewById(R.id.iv_micro_closed);
        mLockedIv = findViewById(R.id.iv_icon_locked);
        mNameTv = findViewById(R.id.tv_member_name);
        mStatusTv = findViewById(R.id.tv_status);
        mHaloLayout = findViewById(R.id.halo_layout);
        mTimerViewTv = findViewById(R.id.tv_timer_view);
        mProfilePhotoView = findViewById(R.id.profile_photo_view);
    }

    public RoomMemberBean getSeatData() {
        return mSeatData;
    }

    public RoomSeatView setSeatData(RoomMemberBean seatData) {
        // A null bean is ignored and the previous data stays on screen.
        if (seatData == null) {
            return this;
        }

        RoomMemberBean previous = mSeatData;
        if (mSeatData != null) {
            // The halo is stopped when a different member takes the seat, so speaking state is not
            // carried over.
            if (mSeatData.getMemberId() != seatData.getMemberId()) {
                stopSpeakingAnimation();
            }
        }

        // Stored before the lock status is set, because setSeatLockStatus reads this field to
        // choose its icon.
        this.mSeatData = seatData;

        mNameTv.setText(mSeatData.getSeatNickName());

        //判断是否禁麦
        setIsCloseMicro(mSeatData.isCloseMicro());

        //判断是否锁麦
        setSeatLockStatus(mSeatData.getIsLockMicro());

        if (this.mSeatData.isEmptySeat()) {

            stopSpeakingAnimation();

            // Placeholder for an empty seat: a locked seat shows nothing behind the lock,
            // microType 4 uses the boss icon, others the empty-seat icon; the lock is checked
            // first, so a locked seat of type 4 stays transparent.
            int placeholder = R.drawable.icon_seat_empty;//用户头像占位图
            if (mSeatData.getIsLockMicro()) {
                placeholder = R.color.transparent;
            } else if (mSeatData.getMicroType() == 4) {
                placeholder = R.drawable.icon_boss_seat;
            }
            this.mProfilePhotoView.loadPhoto(seatData.getHeadImg(), "", placeholder);
        } else {
            this.mProfilePhotoView.loadPhoto(seatData.getHeadImg(), seatData.getHeadFrameImg());
        }

        //判断是否在线
        if (mSeatData.getMicroNum() == 0) {
            if (mSeatData.isOnline()) {
                mStatusTv.setText(ResourceUtils.getString(getContext(), R.string.status_online));
                mStatusTv.setBackgroundResource(R.drawable.sel_apply_skill_item_approved_bg);
            } else {
                mStatusTv.setText(ResourceUtils.getString(getContext(), R.string.status_offline));
                mStatusTv.setBackgroundResource(R.drawable.sel_apply_skill_item_approving_bg);
            }
            mStatusTv.setVisibility(VISIBLE);
        } else {
            // Seats other than number 0 never show the status badge.
            mStatusTv.setVisibility(GONE);
        }

        //如果麦位开启了倒计时
        if (mSeatData.isOpenCountDown()) {
            startCountTime(mSeatData.getCountDownSurplusTime());
        } else if (previous != seatData) {
            // A countdown started here leaves the bean's open flag as it was, so only new data
            // stops it.
            stopCountTime();
        }

        //如果时间处于暂停模式
        if (mSeatData.isPauseCountDown()) {
            // stopCountTime keeps the timer view visible while paused, so the frozen time stays on
            // screen; only the ticking is cancelled.
            stopCountTime();
        }

        // Set again on each call; the lambda reads the field at click time, so the dialog gets the
        // latest bean.
        mTimerViewTv.setOnClickListener(view -> {
            //弹出对倒计时进行设置的面板
            new CountTimeControlDialog(view.getContext()).show(mSeatData, mSeatData.getMicroNum());
        });

        return this;
    }

    //是否禁麦
    public void setIsCloseMicro(boolean isClosed) {
        mMicroIv.setVisibility(isClosed ? VISIBLE : GONE);
    }

    //是否锁麦
    public void setSeatLockStatus(boolean isLocked) {
        //锁麦的麦位需要绘制透明度不同的锁的样式
        mLockedIv.setImageResource(mSeatData == null || mSeatData.isEmptySeat() ?
                R.drawable.icon_room_lock_cover_white : R.drawable.icon_room_lock_cover_black);
        mLockedIv.setVisibility(isLocked ? VISIBLE : GONE);
    }

    public ProfilePhotoView getImageView() {
        return this.mProfilePhotoView;
    }

    //开启麦位上发言状态动画
    public void startSpeakingAnimation() {
        // Requires setSeatData to have been called; empty seats never play the halo.
        if (!mSeatData.isEmptySeat()) {
            mHaloLayout.playAnimation();
        }
    }

    //停止麦位上发言状态动画
    public void stopSpeakingAnimation() {
        mHaloLayout.stopAnimation();
    }

    //开始倒计时
    public void startCountTime(long countDownTime) {
        // Marks the bean's countdown as running before starting the child timer, which then
        // updates the bean's remaining time each second.
        mSeatData.setCountDownStatus(1);
        mTimerViewTv.startCount(mSeatData, countDownTime);

    }

    //停止倒计时
    public void stopCountTime() {
        if (!(mSeatData != null && mSeatData.isPauseCountDown())) {//暂停的倒计时不隐藏
            mTimerViewTv.setVisibility(GONE);
        }

        // The timer is cancelled even when the view stays visible.
        mTimerViewTv.stopCount();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer and halo so neither keeps running after the view leaves the window.
        super.onDetachedFromWindow();
        stopCountTime();
        stopSpeakingAnimation();
    }
}
