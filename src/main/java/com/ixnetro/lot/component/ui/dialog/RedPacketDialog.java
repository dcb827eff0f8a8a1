/*
 * Shows the result of opening a red packet: the sender's name and avatar, the greeting, the
 * amount, and links to the packet detail screen. The amount picks the layout. A negative value
 * switches to the empty-packet image and hides most fields. A non-negative amount, with the
 * GrapFirst preference set and isMine false, switches to a second winning layout and plays a
 * sound. All inputs come from newInstance and are read once in convertView.
 */
package com.ixnetro.lot.component.ui.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.RedPacketDetailActivity;
import com.example.chatinput.util.AudioPlayer;
import com.ixnetro.lot.entity.Role;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

import java.text.DecimalFormat;

public class RedPacketDialog extends BaseNiceDialog {

    /**
     * A negative value means nothing was won, and -2.0 also hides the sender's nickname.
     */
    private double amount;
    private String greeting;
    private Role sender;
    private String rid;

    private boolean isMine;

    /**
     * rid lets the detail screen find the packet. isMine set to true keeps the dialog on the
     * default layout even when GrapFirst is set.
     */
    public static RedPacketDialog newInstance(Role role, String greeting, double luckyAmount, boolean isMine, String rid) {
        RedPacketDialog dialog = new RedPacketDialog();
        dialog.rid = rid;
        dialog.amount = luckyAmount;
        dialog.greeting = greeting;
        dialog.sender = role;
        dialog.isMine = isMine;
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_red_packet;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        holder.setOnClickListener(R.id.imv_redpacket_close, view -> dismiss());
        holder.setOnClickListener(R.id.tv_redpacket_detail, view -> {
            dismiss();
            Intent intent = new Intent(getContext(), RedPacketDetailActivity.class);
            // The detail screen finds the packet by its id.
            intent.putExtra("rid", rid);
            RedPacketDialog.this.startActivity(intent);
        });

        holder.setText(R.id.tv_repacket_show, greeting);
        // The pattern gives two decimals and a trailing ￥ sign, so 3.5 shows as 3.50￥.
        holder.setText(R.id.tv_repacket_bonus, new DecimalFormat("0.00￥").format(amount));
        if (sender != null) {
            holder.setText(R.id.tv_repacket_nickname, sender.getNickname());
        }
        // The load is skipped when the sender or its head image is empty, leaving the layout's own
        // image. A failed load falls back to default_avatar.
        if (sender != null && !TextUtils.isEmpty(sender.getHeadImg())) {
            Glide.with(getActivity())
                    .load(sender.getHeadImg())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar))
                    .into((ImageView) holder.getView(R.id.imv_repacket_photo));
        }

        // For -1.0 the nickname stays visible; for -2.0 it is hidden as well.
        if (amount < 0){
            holder.setImageResource(R.id.imv_rep_bg,R.drawable.chat_snatch_no);
            holder.getView(R.id.tv_repacket_show).setVisibility(View.GONE);
            holder.getView(R.id.tv_repacket_bonus).setVisibility(View.GONE);
            holder.getView(R.id.imv_repacket_photo).setVisibility(View.GONE);
            if (amount == -2.0) {
                holder.getView(R.id.tv_repacket_nickname).setVisibility(View.GONE);
            }
        } else if (PreferenceUtils.getBoolean("GrapFirst",false)&& !isMine){
            // Reached for amounts of zero and above when GrapFirst is set and isMine is false.
            // Other non-negative cases keep the default layout bound above.
            AudioPlayer player = new AudioPlayer();
            // The third argument passes the lucky-money alert preference, which defaults to true
            // when it is unset.
            player.play(getContext(),R.raw.cashrecivedrevised, PreferenceUtils.getBoolean("key_allow_lucky_money_alert", true));

            holder.getView(R.id.rl_rep_win).setVisibility(View.GONE);
            holder.getView(R.id.rl_rep_fwin).setVisibility(View.VISIBLE);

            holder.getView(R.id.tv_repacket_nickname).setVisibility(View.GONE);
            holder.getView(R.id.imv_repacket_photo).setVisibility(View.GONE);
            holder.getView(R.id.tv_repacket_show).setVisibility(View.GONE);

            holder.setImageResource(R.id.imv_rep_bg,R.drawable.chat_snatch_yes);
            holder.setText(R.id.tv_rep_fbonus, new DecimalFormat("0.00￥").format(amount));

            // This layout has its own detail and close controls. Here the activity starts before
            // dismiss, the reverse of the default detail link.
            holder.setOnClickListener(R.id.tv_rep_fdetail, view -> {
                startActivity(new Intent(getContext(), RedPacketDetailActivity.class).putExtra("rid", rid));
                dismiss();
            });
            holder.setOnClickListener(R.id.imv_rep_fclose, view -> dismiss());
        }
    }
}
