/*
 * Collects the amount, count and blessing text for a new red packet, checks them and the user's
 * login and room state, and sends the packet through LotteryApi. The type string picks the title
 * and which rows show. chatType 1 means a room, with a count field and a room-state check; any
 * other value sends to privateId with a count of one. On success, the returned rid is posted over
 * EventBus for non-room chats and the listener is told. The dialog closes as soon as the request
 * is subscribed, without waiting for the reply.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.entity.LuckyMoneyBean;
import com.ixnetro.lot.entity.ServerInitMessage;
import com.ixnetro.lot.event.TitledData;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SendRedPacketDialog extends BaseNiceDialog {
    /**
     * Compared in convertView against commonRedPacket, flauntRedPacket, speciallyRedPacket and
     * privateRedPacket; any other string keeps the default title.
     */
    private String type;
    private String theme;
    private int chatType;
    private EditText amountView;
    /**
     * Supplies the lifecycle binding for the request and hides its loading indicator when the
     * reply arrives.
     */
    private BaseView loader;
    private String roomId;
    private String privateId;

    private boolean showExplain = true;

    private SendRedPacketListener listener;

    /**
     * Sets showExplain to false, overriding the field's default of true. The explain row therefore
     * stays hidden unless setShowExplain(true) is called before the view is bound.
     */
    public static SendRedPacketDialog newInstance(BaseView loader, int chatType, String type, String theme, String roomId, String privateId) {
        SendRedPacketDialog dialog = new SendRedPacketDialog();
        dialog.type = type;
        dialog.theme = theme;
        dialog.loader = loader;
        dialog.chatType = chatType;
        dialog.roomId = roomId;
        dialog.privateId = privateId;
        dialog.showExplain = false;
        return dialog;
    }

    public SendRedPacketDialog setShowExplain(boolean showExplain) {
        this.showExplain = showExplain;
        return this;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_send_rep;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        final EditText themeView = holder.getView(R.id.et_chat_theme);
        amountView = holder.getView(R.id.et_repc_amount);
        // The default title covers commonRedPacket and any unmatched type. The specially type also
        // shows a theme row, prefilled with text that includes the app name.
        String title = "普通红包";
        if ("flauntRedPacket".equals(type)) {
            title = "炫耀红包";
        } else if ("speciallyRedPacket".equals(type)) {
            title = "专员红包";
            holder.getView(R.id.rl_chat_theme).setVisibility(View.VISIBLE);
            themeView.setText("关注" + getString(R.string.app_name) + "聊天室，每天惊喜不断！");
        } else if ("privateRedPacket".equals(type)) {
            title = "私聊红包";
            holder.getView(R.id.tv_rep_showflag).setVisibility(View.GONE);
        }
        if (chatType != 1) {
            //私聊
            holder.getView(R.id.rl_redcount).setVisibility(View.GONE);
        }
        // The explain row shows for common and private packets only while showExplain is true,
        // because the next check hides it whatever the type.
        if ("commonRedPacket".equals(type) || "privateRedPacket".equals(type)) {
            holder.getView(R.id.rl_explain).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.rl_explain).setVisibility(View.GONE);
        }
        if (!showExplain) {
            holder.getView(R.id.rl_explain).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_chat_red_packet, "发" + title);

        // Close tells the listener about the cancel before dismissing.
        holder.setOnClickListener(R.id.imv_redpacket_close, view -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });
        holder.setOnClickListener(R.id.btn_repc_ok, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String amountText = amountView.getText().toString();
                if (TextUtils.isEmpty(amountText)) {
                    ToastUtils.showCenter("总金额不能为空");
                    return;
                }
                // The amount is parsed as a whole number and must be at least 2: "1" is rejected
                // and "2" passes.
                if (Integer.valueOf(amountText) < 2) {
                    ToastUtils.showCenter("总金额不能少于2元");
                    return;
                }
                // Outside rooms the count is fixed at 1 and the count field is never read.
                String num = "1";
                if (chatType == 1) {
                    num = ((EditText) holder.getView(R.id.et_repc_num)).getText().toString();
                    if (TextUtils.isEmpty(num)) {
                        ToastUtils.showCenter("红包个数不能为空");
                        return;
                    }
                }
                String explain = ((EditText) holder.getView(R.id.et_repc_explain)).getText().toString();
                // Common and private packets fall back to the default blessing when the text is
                // blank or only spaces. Flaunt packets always use it, whatever was typed.
                if ("commonRedPacket".equals(type)) {
                    if (TextUtils.isEmpty(explain) || TextUtils.isEmpty(explain.trim()))
                        explain = "恭喜发财，大吉大利";
                }
                if ("privateRedPacket".equals(type)) {
                    if (TextUtils.isEmpty(explain) || TextUtils.isEmpty(explain.trim()))
                        explain = "恭喜发财，大吉大利";
                }

                if ("flauntRedPacket".equals(type)) {
                    explain = "恭喜发财，大吉大利";
                }

                // For the specially type, the theme field overrides the value given to
                // newInstance. Other types send the theme unchanged.
                if ("speciallyRedPacket".equals(type)) {
                    theme = themeView.getEditableText().toString();
                }
                // Login is checked before visitor status, so a logged-out user gets the first
                // message.
                if (!com.ixnetro.base.provider.UserManager.getInstance().isLogin()) {
                    ToastUtils.showCenter("未登陆用户不可以发红包");
                } else if (com.ixnetro.base.provider.UserManager.getInstance().isVisitor()) {
                    ToastUtils.showCenter("游客不可以发红包");
                } else {
                    String destId = roomId;
                    if (chatType == 1) {
                        ServerInitMessage msg = UserManager.getInstance().getServerInitMessage(destId);
                        if (TextUtils.isEmpty(destId) || msg == null) {
                            ToastUtils.showCenter("未获取到房间信息，不可以发送红包");
                            return;
                        }
                        // A room needs its server init message. An account with type 0 or below
                        // cannot send while chat is disabled in that room.
                        if (UserManager.getInstance().chatAccount.type <= 0 && !msg.isEnableChat()) {
                            ToastUtils.showCenter("当前房间为禁言状态，没有发红包权限");
                            return;
                        }
                    } else {
                        destId = privateId;
                        if (TextUtils.isEmpty(destId)) {
                            ToastUtils.showCenter("未获取到私聊信息，不可以发送红包");
                            return;
                        }
                    }
                    // The 200 limit is checked last, after the login and room checks; a count of
                    // 201 is rejected here and nothing is sent.
                    if (Integer.valueOf(num) > 200) {
                        ToastUtils.showCenter("红包个数最多为200个");
                    } else {
                        String finalExplain = explain;
                        // The amount and count go as integers, along with the resolved explain
                        // text, theme and type. The request runs on the io scheduler, delivers on
                        // the main thread and is bound to the loader's lifecycle.
                        LotteryApi.getInstance().sendRedPacket(destId, UserManager.getInstance().role.getOpenid(),
                                Integer.valueOf(amountText), Integer.valueOf(num), explain, theme, type)
                                .compose(RxSchedulers.ioMainFlowable())
                                .compose(loader.bindLifecycle())
                                .subscribe(new BaseSubscriber<Object>() {
                                    @Override
                                    protected void onSuccess(long systemTime, Object data) {
                                        loader.hideLoading();
                                        try {
                                            // The reply data is serialized back to JSON to read
                                            // rid. If that fails, the stack trace is printed and
                                            // the listener is still notified.
                                            JSONObject json = new JSONObject(JsonUtils.toJson(data));
                                            String rid = json.getString("rid");
                                            postPrivateRedPacket(rid, finalExplain, Integer.valueOf(amountText));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (listener != null) listener.onSuccess();
                                    }

                                    @Override
                                    protected void onError(int code, String message) {
                                        super.onError(code, message);
                                        loader.hideLoading();
                                        ToastUtils.showCenter(message);
                                    }
                                });
                        // Runs right after subscribing, so the result callbacks arrive after the
                        // dialog is gone and act only through loader, listener and EventBus.
                        dismiss();
                    }
                }
            }
        });
    }

    public void setListener(SendRedPacketListener listener) {
        this.listener = listener;
    }

    /**
     * 展示私聊红包
     */
    private void postPrivateRedPacket(String rid, String message, int total) {
        // Does nothing for room chats. Otherwise it posts a TitledData titled
        // sendPrivateRedPacket, carrying the total, message and rid, on the default EventBus.
        if (chatType != 1) {
            LuckyMoneyBean bean = new LuckyMoneyBean();
            bean.setTotal(total);
            bean.setMessage(message);
            bean.setRid(rid);
            TitledData<LuckyMoneyBean> event = new TitledData<>();
            event.title = "sendPrivateRedPacket";
            event.data = bean;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * onSuccess follows a successful send. onCancel follows only the close icon, not failed
     * checks.
     */
    public interface SendRedPacketListener {
        void onSuccess();

        void onCancel();
    }
}
