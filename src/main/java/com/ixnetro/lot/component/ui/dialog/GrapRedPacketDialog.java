/*
 * Shows a red-packet dialog whose close icon only dismisses it, while tapping the packet dismisses
 * it and, when a host is set, asks LotteryApi to grab the packet using the current user's openid
 * and, outside private mode, the current room id. The server's status picks which RedPacketDialog
 * follows, shown through the FragmentManager given to create because this dialog is already gone
 * by then. The host's loading indicator spans the request and is hidden on both success and error.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.RedPacketResultModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

//拿红包
public class GrapRedPacketDialog extends BaseNiceDialog {
    /**
     * Every field is set only by create, so instances must come from the factory rather than the
     * constructor.
     */
    private String redPacketId;
    private BaseView host;
    private Role role;
    private boolean privateMode;
    private FragmentManager fragmentManager;

    /**
     * Shorthand for the room case, with privateMode false.
     */
    public static GrapRedPacketDialog create(BaseView host, Role role, String redPacketId, FragmentManager supportFragmentManager) {
        return create(host, role, redPacketId, false, supportFragmentManager);
    }

    public static GrapRedPacketDialog create(BaseView host, Role role, String redPacketId, boolean privateMode, FragmentManager supportFragmentManager) {
        GrapRedPacketDialog dialog = new GrapRedPacketDialog();
        dialog.redPacketId = redPacketId;
        dialog.host = host;
        dialog.role = role;
        dialog.privateMode = privateMode;
        dialog.fragmentManager = supportFragmentManager;
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_rep_grap;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        holder.setOnClickListener(R.id.imv_grap_close, (View v) -> {
            dismiss();
        });
        View imvRepGrap = holder.getView(R.id.imv_rep_grap);

        // The tap dismisses first, so the request and its result dialog run after this dialog has
        // closed; with a null host nothing else happens.
        imvRepGrap.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                dismiss();
                //抢红包接口
                if (host != null) {
                    // A private grab passes null in place of the room id; both forms read the
                    // openid from UserManager's role, which must be non-null here.
                    host.showLoading("抢红包中...");
                    (privateMode
                            ? LotteryApi.getInstance().grabRedPacket(null, redPacketId, UserManager.getInstance().role.getOpenid())
                            : LotteryApi.getInstance().grabRedPacket(UserManager.getInstance().roomId, redPacketId, UserManager.getInstance().role.getOpenid()))
                            .compose(RxSchedulers.ioMainFlowable())
                            .compose(host.bindLifecycle())
                            .subscribe(new BaseSubscriber<RedPacketResultModel>() {
                                @Override
                                protected void onSuccess(long systemTime, RedPacketResultModel result) {
                                    host.hideLoading();
                                    // "success" shows the lucky amount and flags a private packet
                                    // from result.type; "finished" and "expired" pass -1 as the
                                    // amount; any other status shows nothing further.
                                    switch (result.status) {
                                        case "success":
                                            PreferenceUtils.getBoolean("GrapFirst", true);
                                            RedPacketDialog.newInstance(role, "已自动添加到您的账户", result.luckyMoney, "privateRedPacket".equals(result.type), redPacketId).setDimAmount(0.5f).setOutCancel(false)
                                                    .show(fragmentManager);
                                            break;
                                        case "finished":
                                            RedPacketDialog.newInstance(role, "红包已经被领完了", -1, false, redPacketId).setDimAmount(0.5f).setOutCancel(false)
                                                    .show(fragmentManager);
                                            break;
                                        case "expired":
                                            RedPacketDialog.newInstance(role, "红包过期失效", -1, false, redPacketId).setDimAmount(0.5f).setOutCancel(false)
                                                    .show(fragmentManager);
                                            break;
                                    }
                                }

                                // After the base handling, hides loading and shows the server's
                                // message.
                                @Override
                                protected void onError(int errCode, String errMsg) {
                                    super.onError(errCode, errMsg);
                                    host.hideLoading();
                                    ToastUtils.showCenter(errMsg);
                                }
                            });
                }
            }
        });
    }
}
