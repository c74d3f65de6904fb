/*
 * Binds one skill record to a card that shows a cover, name, price, description, an optional
 * level, a finished-order count and a voice-intro button. Tapping the voice button plays the
 * skill's recording through the shared RecordUtils player and animates the button's icon. While
 * the recording plays, the button's text shows the reported progress, and the recorded duration is
 * restored when playback completes.
 */
package com.syvarix.chatroom.feature.mine.profile.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.androidlib.util.ResourceUtils;
import com.britetix.androidlib.util.StringUtils;
import com.britetix.androidlib.util.imageloader.ImageLoadUtils;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.mine.profile.model.bean.SkillBean;
import com.syvarix.chatroom.utils.RecordUtils;

public class SkillItemView extends ConstraintLayout {

    public SkillItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public SkillItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SkillItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_skill, this);
    }

    /**
     * Views are looked up on each call, and the method returns this for chaining.
     */
    public SkillItemView setData(@NonNull SkillBean data) {
        ImageView skillPhotoIv = findViewById(R.id.iv_skill_photo);
        ImageLoadUtils.getInstance().loadCorner(skillPhotoIv, data.getSkillCoverImg(),
                R.drawable.icon_default_pic_big);

        TextView skillNameTv = findViewById(R.id.tv_skill_name);
        skillNameTv.setText(data.getSkillName());

        TextView priceTv = findViewById(R.id.tv_price);
        // Price, order count and voice length are each formatted through string resources with one
        // argument.
        priceTv.setText(ResourceUtils.getStringWithArgs(R.string.skill_price_unit_time, data.getSkillPrice()));

        TextView skillDescribeTv = findViewById(R.id.tv_skill_describe);
        skillDescribeTv.setText(data.getSkillTitle());

        TextView levelTv = findViewById(R.id.tv_level);
        // The level row is hidden entirely when the level is empty, rather than shown blank.
        if (StringUtils.isNotEmpty(data.getGameLevel())) {
            levelTv.setText(data.getGameLevel());
            levelTv.setVisibility(VISIBLE);

        } else {
            levelTv.setVisibility(GONE);
        }

        TextView dealCountTv = findViewById(R.id.tv_deal_count);
        dealCountTv.setText(ResourceUtils.getStringWithArgs(R.string.skill_finish_order_count_with_unit, data.getOrderFinishCount()));

        TextView voiceTv = findViewById(R.id.iv_skill_describe_voice);
        voiceTv.setText(ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, data.getVoiceDuration()));
        // The player is shared, so a tap while any recording is playing only stops it. A second
        // tap is then needed to start this card's recording.
        voiceTv.setOnClickListener(v -> {
            if (RecordUtils.getInstance().isPlaying()) {
                RecordUtils.getInstance().stopRecord(true);
            } else {
                // Takes the first compound drawable of the voice button as the speaker animation;
                // the cast requires the layout to give it an AnimationDrawable there.
                AnimationDrawable drawable = (AnimationDrawable) voiceTv.getCompoundDrawables()[0];
                RecordUtils.getInstance().playRecord(data.getVoice(), new RecordUtils.OnPlayListener() {
                    @Override
                    public void onFailed(String message) {
                        // Resets to the first frame before stopping, so the icon returns to its
                        // idle look after a failure.
                        drawable.selectDrawable(0);
                        drawable.stop();
                    }

                    @Override
                    public void onPlaying(long millis) {
                        // Each progress callback restarts the icon animation and shows the elapsed
                        // milliseconds in place of the total duration.
                        drawable.start();
                        voiceTv.setText(ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, millis));
                    }

                    @Override
                    public void onComplete(long millis) {
                        drawable.selectDrawable(0);
                        drawable.stop();
                        // Puts the recorded duration back, undoing the progress text from
                        // onPlaying.
                        voiceTv.setText(ResourceUtils.getStringWithArgs(R.string.skill_voice_with_unit, data.getVoiceDuration()));
                    }
                });
            }
        });

        return this;
    }
}
