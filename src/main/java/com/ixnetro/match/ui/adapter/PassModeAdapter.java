/*
 * Binds the pass-mode choices and shows each one as selected according to a ModeSelector callback
 * supplied by the host. The adapter stores no selection of its own. It only decides, through
 * selectionMode, whether to check membership in the selected list or equality with the single
 * selected mode.
 */
package com.ixnetro.match.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.match.R;
import com.ixnetro.match.model.PassMode;

import java.util.List;

public class PassModeAdapter extends BaseQuickAdapter<PassMode, BaseViewHolder> {

    /**
     * 过关方式选择模式：0多选，1单选
     */
    private int selectionMode = 0;

    /**
     * Queried on every bind, so selection changes only appear after the host refreshes the
     * adapter.
     */
    private ModeSelector selector;

    public interface ModeSelector {
        List<PassMode> getSelectedModes();

        PassMode getSelectedMode();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PassMode passMode) {
        bindItem(baseViewHolder, passMode);
    }

    public PassModeAdapter(@Nullable List<PassMode> data, ModeSelector modeSelector) {
        super(R.layout.item_football_pass_mode, data);
        selector = modeSelector;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        // Does not rebind rows; visible rows keep their old state until the adapter is refreshed.
        this.selectionMode = selectionMode;
    }

    protected void bindItem(BaseViewHolder baseViewHolder, PassMode item) {
        baseViewHolder.setText(R.id.label, item.getModeName());

        // Mode 0 checks the selector's list; any other value compares against the single selected
        // mode, and a null one matches no item.
        if (selectionMode == 0) {
            baseViewHolder.itemView.setSelected(selector.getSelectedModes().contains(item));
        } else {
            baseViewHolder.itemView.setSelected(item.equals(selector.getSelectedMode()));
        }
    }

}
