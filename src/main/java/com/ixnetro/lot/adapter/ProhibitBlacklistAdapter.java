/*
 * Binds user rows for several list kinds chosen by listType: friend, follow, share, blacklist and
 * mute lists. Each row shows a level icon, nickname and avatar. listType decides whether the
 * checkbox and release button appear, whether swiping left is allowed, and whether row clicks go
 * to the base adapter's child click listener. In share_list, checked users collect in
 * checkedRoles, which callers read through getCheckedRoles. Release button taps go to the listener
 * given to setOnReleaseListener.
 */
package com.ixnetro.lot.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.utils.SpanUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.helper.LevelIconUtils;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.view.EasySwipeMenuLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProhibitBlacklistAdapter extends BaseQuickAdapter<Role, BaseViewHolder> {
    /**
     * Keyed by adapter position at the moment of checking, so a position holds at most one user
     * and checking it again overwrites the entry.
     */
    private Map<Integer, Role> checkedRoles = new HashMap<>();
    /**
     * Must be non-null, since bind switches on it.
     */
    private String listType;
    /**
     * May be null, in which case release taps are ignored.
     */
    private OnReleaseListener releaseListener;


    @Override
    protected void convert(BaseViewHolder helper, Role item) {
        bind(helper, item);
    }

    public ProhibitBlacklistAdapter(List<Role> data, String listType) {
        super(R.layout.item_prohibit_blacklist, data);
        this.listType = listType;
    }

    /**
     * Returns the field itself, not a copy, so later check changes show through it and edits by
     * the caller affect which boxes bind shows as checked.
     */
    public Map<Integer, Role> getCheckedRoles() {
        return checkedRoles;
    }

    protected void bind(BaseViewHolder helper, Role item) {
        helper.setBackgroundRes(R.id.imv_common_identity, LevelIconUtils.getLevelIcon(item.getLevel()));
        helper.setText(R.id.tv_common_nickname, item.getNickname());
        if (!TextUtils.isEmpty(item.getHeadImg())) {
            Glide.with(mContext)
                    .load(item.getHeadImg())
                    .apply(new RequestOptions().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar))
                    .into((ImageView) helper.getView(R.id.imv_common_photo));
        } else {
            ImageView photo = helper.getView(R.id.imv_common_photo);
            Glide.with(mContext).clear(photo);
            photo.setImageResource(R.drawable.default_avatar);
        }
        switch (listType) {
            case "friend_list":
                // In this view holder, setGone with true shows the view and false hides it.
                helper.setGone(R.id.cb, false);
                // In the friend list the button appears only when the chat account type is above
                // 0. Its label asks to add a remark, or to edit it when a mark name exists.
                helper.setGone(R.id.btn_common_release, UserManager.getInstance().chatAccount.type > 0);
                if (TextUtils.isEmpty(item.getMarkName())) {
                    helper.setText(R.id.btn_common_release, "备注");
                } else {
                    helper.setText(R.id.btn_common_release, "修改备注");
                    helper.setText(R.id.tv_common_nickname, new SpanUtils().append(item.getNickname()).append("(" + item.getMarkName() + ")")
                            .setForegroundColor(ContextCompat.getColor(mContext, R.color.mark_highlight_blue)).create());
                }
                break;
            case "follow_list":
                helper.setGone(R.id.cb, false);
                helper.setGone(R.id.btn_common_release, false);
                break;
            case "share_list":
                helper.setGone(R.id.cb, true);
                // The old listener is removed before restoring the checked state, so the
                // setChecked call on a recycled row cannot fire a listener bound to a previous
                // item and change the map.
                helper.setOnCheckedChangeListener(R.id.cb, null);
                helper.setChecked(R.id.cb, checkedRoles.containsKey(helper.getAdapterPosition()));
                if (!TextUtils.isEmpty(item.getMarkName())) {
                    helper.setText(R.id.tv_common_nickname, new SpanUtils().append(item.getNickname()).append("(" + item.getMarkName() + ")")
                            .setForegroundColor(ContextCompat.getColor(mContext, R.color.mark_highlight_blue)).create());
                }
                helper.setGone(R.id.btn_common_release, false);
                // Toggles on ACTION_DOWN and returns true to consume the touch, so the row is
                // selected by touch instead of by a click. setChecked then also fires the change
                // listener below, which repeats the same put or remove; that repeat has no further
                // effect.
                helper.setOnTouchListener(R.id.rl_content, new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (checkedRoles.containsKey(helper.getAdapterPosition())) {
                                ((CheckBox) helper.getView(R.id.cb)).setChecked(false);
                                checkedRoles.remove(helper.getAdapterPosition());
                            } else {

                                ((CheckBox) helper.getView(R.id.cb)).setChecked(true);
                                checkedRoles.put(helper.getAdapterPosition(), item);
                            }
                        }
                        return true;
                    }
                });
                // Handles taps made directly on the checkbox.
                helper.setOnCheckedChangeListener(R.id.cb, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            checkedRoles.put(helper.getAdapterPosition(), item);
                        } else {
                            checkedRoles.remove(helper.getAdapterPosition());
                        }
                    }
                });
                break;
            case "blacklist":
                // Blacklist and mute lists show the release button without a checkbox.
                helper.setGone(R.id.cb, false);
                helper.setGone(R.id.btn_common_release, true);
                break;
            case "shutup_list":
                helper.setGone(R.id.cb, false);
                helper.setGone(R.id.btn_common_release, true);
                break;
            default:

        }
        EasySwipeMenuLayout swipeLayout = helper.getView(R.id.swipe_layout);
        helper.getView(R.id.btn_common_release).setOnClickListener(view ->
        {
            if (releaseListener != null) {
                // The layout position is read when the tap happens, not when the row was bound.
                releaseListener.onRelease(item, helper.getLayoutPosition());
            }
        });
        // Only the friend list can be swiped left to reveal its menu.
        if (!listType.equals("friend_list")) {
            swipeLayout.setCanLeftSwipe(false);
        } else {
            swipeLayout.setCanLeftSwipe(true);
        }
        // In the share list, row and right-panel taps are not registered as child clicks, because
        // selection works through the touch listener.
        if (!listType.equals("share_list")) {
            helper.addOnClickListener(R.id.rl_content)
                    .addOnClickListener(R.id.fl_right);
        }

    }

    public void setOnReleaseListener(OnReleaseListener listener) {
        releaseListener = listener;
    }

    public interface OnReleaseListener {
        void onRelease(Role role, int position);
    }
}
