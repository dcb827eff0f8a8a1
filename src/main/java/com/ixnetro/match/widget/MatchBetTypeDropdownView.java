/*
 * Fills the inherited dropdown panel with a three-column grid of bet types. setBetType supplies
 * the list and the current selection. Tapping an item that differs from the selection by reference
 * marks it selected and posts it on the default EventBus, and tapping any item closes the
 * dropdown.
 */
package com.ixnetro.match.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.ui.adapter.MatchBetTypeAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MatchBetTypeDropdownView extends DropdownView {

    /**
     * Left without an initializer because initView assigns it from inside the superclass
     * constructor; an initializer would run afterwards and overwrite it.
     */
    private MatchBetTypeAdapter adapter;

    public MatchBetTypeDropdownView(@NonNull Context context) {
        super(context);
    }

    public MatchBetTypeDropdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchBetTypeDropdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(@NonNull Context context) {
        super.initView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setPadding(ScreenUtils.dp2px(context, 8), ScreenUtils.dp2px(context, 6), ScreenUtils.dp2px(context, 8), ScreenUtils.dp2px(context, 6));
        recyclerView.setBackgroundResource(R.color.default_background);
        dropView.addView(recyclerView, layoutParams);

        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the grid does not pass its scroll events to a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Starts empty; setBetType supplies the items.
        adapter = new MatchBetTypeAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MatchBetType type = (MatchBetType) adapter.getItem(position);
                if (type != null) {
                    // Identity comparison: an equal but distinct object counts as a change and is
                    // posted.
                    if (MatchBetTypeDropdownView.this.adapter.getSelectedType() != type) {
                        MatchBetTypeDropdownView.this.adapter.setSelectedType(type);
                        // Subscribers receive the MatchBetType object itself, and only when the
                        // selection changes.
                        EventBus.getDefault().post(type);
                    }
                    // Closes even when the tapped item was already selected.
                    hide();
                }
            }
        });
    }

    public void setBetType(MatchBetType selectedType, List<MatchBetType> data) {
        adapter.setNewData(data);
        // Later taps compare against this object by reference, so a tap counts as unchanged only
        // if selectedType is that same instance from data.
        adapter.setSelectedType(selectedType);
    }
}
