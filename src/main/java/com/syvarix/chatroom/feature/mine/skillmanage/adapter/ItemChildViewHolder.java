/*
 * Holds the views of one child row in the skill manage list: a name, a price input and a switch,
 * each writing back into the bound SkillManageBean. The text watcher set up in the constructor
 * stores every edit as the price, pinned at 10000 when over the limit. onBindData swaps in the
 * bean that the watcher and switch write to. It must run before the input text changes, since the
 * watcher writes through data.
 */
package com.syvarix.chatroom.feature.mine.skillmanage.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britetix.androidlib.util.LogUtils;
import com.britetix.androidlib.util.StringUtils;
import com.britetix.androidlib.util.ViewUtils;
import com.britetix.androidlib.util.toast.ToastHelper;
import com.britetix.androidlib.widget.MySwitchButton;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.mine.skillmanage.model.bean.SkillManageBean;

/**
 * 技能管理 child
 */
class ItemChildViewHolder extends ChildViewHolder {

    TextView mNameTv;
    EditText mInputEt;
    MySwitchButton mSwitchButton;
    SkillManageBean data;

    ItemChildViewHolder(View itemView) {
        super(itemView);
        mNameTv = (TextView) itemView.findViewById(R.id.tv_name);
        mInputEt = (EditText) itemView.findViewById(R.id.et_input);
        mSwitchButton = (MySwitchButton) itemView.findViewById(R.id.btn_switch);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // filterInputContent is given the limit 10000; when it reports true, a toast is
                // shown and the stored price is pinned to 10000.
                if (ViewUtils.filterInputContent(mInputEt, 10000L)) {
                    ToastHelper.showToast("最多不能超过10000币");
                    data.setSkillTypePrice(10000L);
                } else {
                    // An empty field stores 0, which the adapter later shows as an empty input;
                    // otherwise the text is parsed as a long, so "250" stores 250.
                    if (StringUtils.isNotEmpty(s.toString())) {
                        data.setSkillTypePrice(Long.parseLong(s.toString()));
                    } else {
                        data.setSkillTypePrice(0L);
                    }

                }
            }
        });
    }

    void onBindData(SkillManageBean data) {
        this.data = data;
        mNameTv.setText(data.getSkillTypeName());
        // The listener is replaced on every bind so a recycled holder writes to the bean it
        // currently shows.
        mSwitchButton.setOnCheckedChangeListener((view, isChecked) -> {
            data.setOpen(isChecked);
            LogUtils.log("isChecked=" + isChecked);
        });
        // toggle flips the state rather than setting it, so it is called only when the switch and
        // bean disagree.
        if (data.isOpen() != mSwitchButton.isChecked()) {
            mSwitchButton.toggle(false, false);
        }
    }

}
