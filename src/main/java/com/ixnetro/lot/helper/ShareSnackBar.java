/*
 * Shows a bottom snackbar saying that a user shared a bet order, with a button that opens a
 * follow-bet dialog built from a copy of that order. Any exception while inflating or setting up
 * the snackbar is caught and logged, so the caller never sees it.
 */
package com.ixnetro.lot.helper;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.dialog.FollowToBetDialog;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.lot.model.ChatOrderModel;
import com.sun.easysnackbar.EasySnackBar;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 说明: 高倍分享注入购物车
 */
public class ShareSnackBar {


    private final int limit = 5;

    private ShareSnackBar() {

    }

    public static ShareSnackBar getInstance() {
        return ShareSnackBarHolder.instance;
    }

    public void show(View view, BaseView baseView, ChatOrderModel model, String username) {
        try {
            View contentView = EasySnackBar.convertToContentView(view, R.layout.anim_bottom_chat);
            TextView tvContent = contentView.findViewById(R.id.tv_share_bottom_content);
            // The multiple shown is unitFee / 100. For example, unitFee 500 shows a multiple of 5.
            // The username and lottery name are placed into the HTML as given.
            tvContent.setText(Html.fromHtml("<font color='red'> " + username + "</font>分享了<font color='red'>" + model.unitFee / 100 + "倍</font>" + model.lotteryName + "的注单"));
            contentView.findViewById(R.id.tv_chat_scan).setOnClickListener(new DebouncedClickListener() {
                private WeakReference<BaseView> weakBaseView;

                @Override
                protected void onDebouncedClick(View v) {
                    // Only the fields needed for following the bet are copied into a fresh model,
                    // so the dialog works on its own object rather than the shared one.
                    ChatOrderModel mModel = new ChatOrderModel();
                    mModel.issue = model.issue;
                    mModel.content = model.content;
                    mModel.rebate = model.rebate;
                    mModel.playId = model.playId;
                    mModel.lotteryName = model.lotteryName;
                    mModel.lotteryClassName = model.lotteryClassName;
                    mModel.count = model.count;
                    mModel.playName = model.playName;
                    weakBaseView = new WeakReference<>(baseView);
                    // baseView must be a BaseFragment attached to an activity. Otherwise the cast
                    // or requireNonNull throws inside the click handler, which runs later and
                    // outside the surrounding try.
                    FollowToBetDialog dialog = new FollowToBetDialog(Objects.requireNonNull(((BaseFragment) baseView).getActivity()), weakBaseView.get(), mModel, username);
                    ConnectionManager.getInstance().showDialog(dialog);
                }
            });
            // The snackbar stays on screen for 5000 ms.
            EasySnackBar.make(view, contentView, 5000, false).show();
        } catch (Exception msg) {
            // Only the exception message is logged; the stack trace is dropped.
            LogUtils.logWarn("AnimationHelper---msg:---->" + msg.getMessage());
        }
    }


    private static final class ShareSnackBarHolder {
        public static ShareSnackBar instance = new ShareSnackBar();
    }
}
