/*
 * Shows a chat room's name and the user's nickname in it, lets the user toggle do-not-disturb for
 * the room, and opens a nickname editor. The room arrives as the serializable "GroupMessage" extra
 * and is handed back as the result on back, carrying any confirmed push-switch change. A switch
 * change sends a request only after a touch has set userToggled, so the setChecked calls in
 * refreshSwitchState do not reach the server. The request goes out after a 1 s delay with a
 * loading indicator. If it fails, userToggled is cleared before the switch is reverted, so the
 * revert itself is not sent.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.entity.ServerInitMessage;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.helper.ResultRequester;
import com.ixnetro.lot.okhttp.LotteryApi;

import io.reactivex.disposables.Disposable;

public class GroupChatSettingActivity extends BaseActivity {

    private TextView groupNameView;
    private ServerInitMessage groupMessage;
    private TitleBarView titleBar;
    private TextView nicknameView;
    private Switch noDisturbSwitch;
    /**
     * Set by any touch on the switch and cleared when a request fails; gates the network call in
     * the checked-change listener.
     */
    private boolean userToggled = false;
    /**
     * Runs the delayed push-switch requests; onDestroy drops any that are still pending.
     */
    private Handler handler = new Handler();
    /**
     * The in-flight push-switch request; a newer call disposes it first, so only the latest
     * toggle's result is applied.
     */
    private Disposable requestCall;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_groupchat_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        groupNameView = findViewById(R.id.tv_group_name);
        nicknameView = findViewById(R.id.tv_nickname);
        titleBar = findViewById(R.id.title_bar);
        noDisturbSwitch = findViewById(R.id.switch_no_disturb);

        titleBar.setOnLeftTextClickListener(v -> onBackPressed());

        // The intent must carry this extra; the lines below dereference it without a null check.
        groupMessage = (ServerInitMessage)getIntent().getSerializableExtra("GroupMessage");

        groupNameView.setText(groupMessage.getName());
        // The nickname comes from the chat-account holder in the helper package, not the base
        // UserManager used in clickView; it is empty when there is no chat account.
        nicknameView.setText(com.ixnetro.lot.helper.UserManager.getInstance().chatAccount == null ? "" : com.ixnetro.lot.helper.UserManager.getInstance().chatAccount.nickname);

        noDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (userToggled) {
                    showLoading("设置中...");
                    // Each toggle posts its own delayed call with isChecked captured at toggle
                    // time.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Push switch values: 0 means do-not-disturb (switch checked), 1 means
                            // receive messages.
                            if (isChecked) {//消息免打扰
                                updatePushSwitch(0, groupMessage.getRoomId());
                            } else {//接受消息
                                updatePushSwitch(1, groupMessage.getRoomId());
                            }
                        }
                    }, 1000);
                }
            }
        });

        noDisturbSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the Switch, so it still toggles.
                userToggled = true;

                return false;
            }
        });

        refreshSwitchState();
    }

    /**
     * Any value other than 0 or 1 leaves the switch in its layout default.
     */
    private void refreshSwitchState() {
        switch (groupMessage.getPushSwitch()) {
            case 0:
                noDisturbSwitch.setChecked(true);
                break;
            case 1:
                noDisturbSwitch.setChecked(false);
                break;
        }
    }

    /**
     * Opens the nickname editor with the current text as before_change. The result callback
     * rereads the nickname from the chat account and does not use the returned data.
     */
    public void clickView(View view) {
        Intent intent = new Intent(this, UpdateUserInfoActivity.class);
        intent.putExtra("user_id", String.valueOf(UserManager.getInstance().getUserModel().userId));
        intent.putExtra("title", "聊天室昵称");
        intent.putExtra("field", "chat_nickname");
        intent.putExtra("before_change", nicknameView.getText().toString());
        new ResultRequester(this).startForResult(intent, (resultCode, data) ->
                nicknameView.setText(com.ixnetro.lot.helper.UserManager.getInstance().chatAccount.nickname));
    }

    /**
     * 更新推送开关
     */
    private void updatePushSwitch(int type, String chatRoomId) {
        // Disposing the earlier request keeps a late response from overwriting a newer choice.
        if (requestCall != null && !requestCall.isDisposed()) {
            requestCall.dispose();
        }

        requestCall = LotteryApi.getInstance()
                .updatePushSwitch(type, chatRoomId)
                .compose(bindLifecycle())
                .compose(RxSchedulers.ioMain())
                .subscribeWith(new BaseSubscriber<String>() {
                    @Override
                    protected void onSuccess(long systemTime, String chatRoomId) {
                        hideLoading();
                        ToastUtils.showToast(GroupChatSettingActivity.this, "设置成功");
                        // The room object changes only on success, so onBackPressed returns the
                        // server-confirmed value.
                        groupMessage.setPushSwitch(type);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        hideLoading();
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(GroupChatSettingActivity.this, "设置失败");
                        } else {
                            ToastUtils.showToast(GroupChatSettingActivity.this, msg);
                        }

                        // Cleared before setChecked so the revert below does not trigger another
                        // request. A failed type 1 (receive) puts the switch back to checked, and
                        // a failed type 0 puts it back to unchecked.
                        userToggled = false;

                        if (type == 1) {
                            noDisturbSwitch.setChecked(true);
                        } else {
                            noDisturbSwitch.setChecked(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dispose();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed requests are removed so none runs after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK and carries the possibly updated room object.
        Intent intent=new Intent();
        intent.putExtra("GroupMessage", groupMessage);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
