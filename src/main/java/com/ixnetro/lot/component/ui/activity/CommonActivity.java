/*
 * Holds two chat preferences: a switch for the shake feature, stored under key_allow_shake_sel
 * with a default of true, and a radio group for chat font size, stored under key_chat_size as
 * small, media or big. Each control is set from the stored value before its listener is attached,
 * so this first set does not write back.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;

/**
 * 通用设置页
 */
public class CommonActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = this.findViewById(R.id.tbv_common);
        //摇一摇
        Switch switchShake = findViewById(R.id.switch_cshake);
        switchShake.setChecked(PreferenceUtils.getBoolean("key_allow_shake_sel", true));
        switchShake.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Writes only when the new state differs from the stored one.
            if (isChecked != PreferenceUtils.getBoolean("key_allow_shake_sel", true))
                PreferenceUtils.putBoolean("key_allow_shake_sel", isChecked);
        });
        titleBarView.setOnLeftTextClickListener(v -> finish());
        //聊天字体
        String oldChatSize = PreferenceUtils.getString("key_chat_size", "small");
        // A missing or unknown stored size falls back to checking the small button.
        switch (oldChatSize) {
            case "small":
                ((RadioButton)findViewById(R.id.rb_small)).setChecked(true);
                break;
            case "media":
                ((RadioButton)findViewById(R.id.rb_media)).setChecked(true);
                break;
            case "big":
                ((RadioButton)findViewById(R.id.rb_big)).setChecked(true);
                break;
            default:
                ((RadioButton)findViewById(R.id.rb_small)).setChecked(true);
                break;
        }
        RadioGroup radioGroup = this.findViewById(R.id.rg_chat_font);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Each button id maps to the same string that the switch above reads back.
            switch (checkedId) {
                case R.id.rb_small:
                    PreferenceUtils.putString("key_chat_size", "small");
                    break;
                case R.id.rb_media:
                    PreferenceUtils.putString("key_chat_size", "media");
                    break;
                case R.id.rb_big:
                    PreferenceUtils.putString("key_chat_size", "big");
                    break;
            }
        });
    }

}
