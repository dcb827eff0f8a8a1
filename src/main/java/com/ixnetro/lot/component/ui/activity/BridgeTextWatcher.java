package com.ixnetro.lot.component.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixnetro.lot.entity.BridgeEntity;

/**
 * Keeps a {@link BridgeEntity}'s message equal to the text of the field it watches.
 */
public class BridgeTextWatcher implements TextWatcher {

    private final BridgeEntity entity;

    public BridgeTextWatcher(BridgeEntity entity) {
        this.entity = entity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        entity.message = s.toString().trim();
    }
}
