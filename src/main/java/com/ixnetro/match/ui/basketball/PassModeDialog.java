/*
 * Lets the user choose pass modes of one of two kinds. Kind 0 allows several at once, kept in
 * selectedModes; kind 1 allows one, kept in selectedMode and shown in multiGuoguanView.
 * newInstance fixes the starting kind, and updateData can load the lists and current choices.
 * convertView then builds a 4-column grid whose adapter reads the choices back through the
 * ModeSelector getters. Tab taps swap the adapter's data and selection mode, item taps update the
 * choices and the type field, confirm turns the choices into one list for the listener, and
 * onDestroyView resets type and both choices.
 */
package com.ixnetro.match.ui.basketball;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnetro.match.R;
import com.ixnetro.match.model.PassMode;
import com.ixnetro.match.ui.adapter.PassModeAdapter;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择过关方式
 */
public class PassModeDialog extends BaseNiceDialog implements
        View.OnClickListener, PassModeAdapter.ModeSelector {

    /**
     * Changed by item taps and updateData, not by tab taps, so confirm uses the kind of the last
     * chosen mode even when the other tab is showing.
     */
    private int type; // 当前过关类型: 0 自由, 1 多串
    private TextView freeItemView;
    private TextView duochuanItemView;
    private PassModeAdapter modeAdapter;
    private TextView multiGuoguanView;
    private OnPassModeConfirmListener listener;
    private PassMode selectedMode;
    /**
     * Choices for kind 0. setSelectedModes stores the caller's list as is, so later add, remove
     * and clear act on that list.
     */
    private List<PassMode> selectedModes = new ArrayList<>();
    private List<PassMode> freeModes = new ArrayList<>();
    private List<PassMode> duochuanModes = new ArrayList<>();

    public static PassModeDialog newInstance(int type) {
        // Only 0 and 1 are accepted; anything else throws before a dialog exists.
        if (type != 0 && type != 1) {
            throw new RuntimeException("type must be one of TYPE_FREE or TYPE_MULTI");
        }

        PassModeDialog dialog = new PassModeDialog();
        // Set directly on the field rather than in the arguments.
        dialog.type = type;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public PassModeDialog setOnConfirmListener(OnPassModeConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSelectedMode(PassMode selectedMode) {
        this.selectedMode = selectedMode;
    }

    public void setSelectedModes(List<PassMode> selectedModes) {
        this.selectedModes = selectedModes;
    }

    @Override
    public PassMode getSelectedMode() {
        return selectedMode;
    }

    @Override
    public List<PassMode> getSelectedModes() {
        return selectedModes;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_guoguan_style;
    }

    @Override
    public void convertView(ViewHolder viewHolder, BaseNiceDialog dialog) {
        freeItemView = viewHolder.getView(R.id.free_item);
        duochuanItemView = viewHolder.getView(R.id.duochuan_item);
        multiGuoguanView = viewHolder.getView(R.id.multi_guoguan);
        RecyclerView modeRecycler = viewHolder.getView(R.id.mode_recycler);

        modeRecycler.setHasFixedSize(true);
        modeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));

        // The initial tab, label and adapter data follow type.
        if (type == 0) {
            freeItemView.setSelected(true);
            // The adapter gets the lists the fields hold when the view is created. Lists set later
            // by updateData reach it through setNewData.
            modeAdapter = new PassModeAdapter(freeModes, this);
        } else {
            duochuanItemView.setSelected(true);

            if (selectedMode != null) {
                multiGuoguanView.setText(selectedMode.getDesc());
                multiGuoguanView.setVisibility(View.VISIBLE);
            }
            modeAdapter = new PassModeAdapter(duochuanModes, this);
        }
        // The adapter's selection mode records which tab is shown, and the click handler below
        // switches on it.
        modeAdapter.setSelectionMode(type);
        modeRecycler.setAdapter(modeAdapter);

        modeAdapter.setOnItemClickListener((adapter, view, position) -> {
            PassMode mode = (PassMode) modeAdapter.getData().get(position);

            switch (modeAdapter.getSelectionMode()) {
                case 0:
                    // In kind 0 a tap adds a missing mode, and removes a chosen one only while
                    // more than one remains: with [A] tapping A keeps [A], with [A, B] it leaves
                    // [B].
                    if (!selectedModes.contains(mode)) {
                        selectedModes.add(mode);
                    } else if (selectedModes.size() > 1) {
                        // 至少有1个选中项
                        selectedModes.remove(mode);
                    }

                    // Choosing in kind 0 drops any kind 1 choice, so only one kind holds a
                    // selection at a time.
                    setSelectedMode(null);
                    type = 0;

                    if (multiGuoguanView.getVisibility() == View.VISIBLE) {
                        multiGuoguanView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    // Kind 1 replaces all earlier choices with the tapped mode.
                    selectedModes.clear();
                    setSelectedMode(mode);
                    type = 1;

                    if (multiGuoguanView.getVisibility() != View.VISIBLE) {
                        multiGuoguanView.setVisibility(View.VISIBLE);
                    }
                    multiGuoguanView.setText(selectedMode.getDesc());
                    break;
                default:
                    break;
            }

            // Redraws every cell so the adapter can mark the new choices.
            modeAdapter.notifyDataSetChanged();
        });

        viewHolder.setOnClickListener(R.id.free_item, this);
        viewHolder.setOnClickListener(R.id.duochuan_item, this);
        viewHolder.setOnClickListener(R.id.cancel, this);
        viewHolder.setOnClickListener(R.id.confirm, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.free_item) {
            freeItemView.setSelected(true);
            duochuanItemView.setSelected(false);
            // The label is for the single kind 1 choice, so it is hidden on the free tab;
            // INVISIBLE keeps its space in the layout.
            multiGuoguanView.setVisibility(View.INVISIBLE);

            modeAdapter.setSelectionMode(0);
            modeAdapter.setNewData(freeModes);
        } else if (id == R.id.duochuan_item) {
            freeItemView.setSelected(false);
            duochuanItemView.setSelected(true);

            // Shows the kept kind 1 choice again when the user returns to this tab.
            if (selectedMode == null) {
                multiGuoguanView.setVisibility(View.INVISIBLE);
            } else {
                multiGuoguanView.setText(selectedMode.getDesc());
                multiGuoguanView.setVisibility(View.VISIBLE);
            }

            modeAdapter.setSelectionMode(1);
            modeAdapter.setNewData(duochuanModes);
        } else if (id == R.id.cancel) {
            // Cancel discards both choices before closing.
            selectedModes.clear();
            setSelectedMode(null);

            dismiss();
        } else if (id == R.id.confirm) {
            ArrayList<PassMode> selModes = new ArrayList<>(); // 最终选中的过关方式
            // Confirm reads type, not the tab shown: kind 0 passes a copy of selectedModes, and
            // kind 1 passes the single mode if one is chosen.
            if (type == 0) {
                selModes.addAll(selectedModes);
            } else if (type == 1 && selectedMode != null) {
                selModes.add(selectedMode);
            }

            // 至少选中一种过关方式才处理确定动作
            if (!selModes.isEmpty() && listener != null) {
                listener.onConfirm(type, selModes);
            }

            // The dialog closes whether or not the listener was called.
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // 重置数据
        type = 0;
        // Also empties the list handed to setSelectedModes, if there was one.
        selectedModes.clear();
        setSelectedMode(null);

        super.onDestroyView();
    }

    /**
     * Can run before or after the view exists: before, convertView picks up the stored lists;
     * after, the adapter is refreshed here.
     */
    public void updateData(int type, List<PassMode> chosenModes, List<PassMode> freeModes,
                           List<PassMode> multiModes) {
        this.type = type;
        if (this.type == 0) {
            // Copies chosenModes so later taps do not change the caller's list.
            setSelectedModes(new ArrayList<>(chosenModes));
            setSelectedMode(null);
        } else { // 多串, 只能有一个选中项
            // For type 1, chosenModes must hold at least one mode, or get(0) throws.
            setSelectedMode(chosenModes.get(0));
            selectedModes.clear();
        }
        // Both lists are stored by reference, not copied.
        this.freeModes = freeModes;
        this.duochuanModes = multiModes;

        if (modeAdapter != null) {
            // Refreshes the list of the tab now shown, which can differ from the new type.
            modeAdapter.setNewData(modeAdapter.getSelectionMode() == 0 ? this.freeModes : this.duochuanModes);
        }
    }

    public interface OnPassModeConfirmListener {
        /**
         * 过关方式选择后回调
         *
         * @param type  过关类型(0 自由, 1 多串)
         * @param modes 选中的过关方式
         */
        void onConfirm(int type, List<PassMode> modes);
    }
}
