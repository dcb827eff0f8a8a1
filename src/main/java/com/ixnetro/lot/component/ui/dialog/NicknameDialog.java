/*
 * Collects a new chat nickname: cancel and close only dismiss, while confirm checks that the
 * signed-in role has an openid and that the text is non-empty with no space, then submits it
 * through LotteryApi. The chat account's and role's nicknames in UserManager change only after the
 * server accepts it; either outcome dismisses the dialog and hides the host's loading.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

//输入昵称
public class NicknameDialog extends BaseNiceDialog {

    /**
     * Set only by create; with a null host a valid nickname is never submitted.
     */
    private BaseView host;

    public static NicknameDialog create(BaseView host) {
        NicknameDialog dialog = new NicknameDialog();
        dialog.host = host;
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_chat_nickname;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Cancel and close behave the same: both only dismiss.
        holder.setOnClickListener(R.id.btn_chat_nick_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        holder.setOnClickListener(R.id.imv_chat_nick_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        holder.setOnClickListener(R.id.btn_chat_nick_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Role role = UserManager.getInstance().role;
                // Without a role or an openid nothing is sent, and a toast reports the missing
                // information instead.
                if (role != null && !TextUtils.isEmpty(role.getOpenid())) {
                    EditText etNickname = holder.getView(R.id.et_chat_nick);
                    String nick = etNickname.getText().toString();
                    // Only the plain space character is rejected, so "ab c" fails while a tab
                    // inside the name passes this check.
                    if (TextUtils.isEmpty(nick) || nick.contains(" ")) {
                        ToastUtils.showCenter("请输入正确的昵称");
                        return;
                    }

                    if (host != null) {
                        host.showLoading("正在提交昵称...");
                        LotteryApi.getInstance().updateNickname(nick, UserManager.getInstance().role.getOpenid())
                                .compose(RxSchedulers.ioMainFlowable())
                                .compose(host.bindLifecycle())
                                .subscribe(new BaseSubscriber<Object>() {
                                    // The confirmed nick is written to both chatAccount and role
                                    // so the two stored copies stay equal; on error neither is
                                    // touched.
                                    @Override
                                    protected void onSuccess(long systemTime, Object result) {
                                        dismiss();
                                        UserManager.getInstance().chatAccount.nickname = nick;
                                        UserManager.getInstance().role.setNickname(nick);
                                        host.hideLoading();
                                        ToastUtils.showCenter("昵称修改成功");
                                    }

                                    // Shows the server's message and closes the dialog, leaving
                                    // the old nickname in place.
                                    @Override
                                    protected void onError(int errCode, String errMsg) {
                                        super.onError(errCode, errMsg);
                                        ToastUtils.showCenter(errMsg);
                                        dismiss();
                                        host.hideLoading();
                                    }
                                });
                    }
                } else {
                    ToastUtils.showCenter("信息丢失，不可以修改昵称");
                }
            }
        });
    }
}
