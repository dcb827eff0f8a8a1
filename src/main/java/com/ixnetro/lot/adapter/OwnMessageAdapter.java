package com.ixnetro.lot.adapter;

import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.utils.TimeUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.entity.ChatContentType;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.entity.ServerInitMessage;
import com.ixnetro.lot.helper.LotteryCache;
import com.ixnetro.lot.helper.LotteryConfigManager;
import com.ixnetro.lot.helper.UserManager;
import com.ixnetro.lot.model.DialogueModel;
import com.ixnetro.lot.view.EasySwipeMenuLayout;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class OwnMessageAdapter extends BaseQuickAdapter<DialogueModel, BaseViewHolder> {

    public OwnMessageAdapter(List<DialogueModel> data) {
        super(R.layout.item_chat_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DialogueModel item) {
        bindItem(helper, item);
    }

    /**
     * A null model leaves the row unbound.
     */
    protected void bindItem(BaseViewHolder holder, DialogueModel model) {
        if (model != null) {
            holder.setText(R.id.tv_chat_history_time, TimeUtils.formatTime(model.timestamp));

            int unreadCount = model.getRedDotCount();
            holder.setText(R.id.tv_history_red, String.valueOf(unreadCount));
            // The dot is cleared first, because only room rows below may turn it on again.
            holder.setVisible(R.id.iv_dot, false);

            final ChatAccountModel account = UserManager.getInstance().chatAccount;
            if (account != null) {
                // The unread badge only appears when the last message came from someone else and
                // the count is above 0.
                if (!account.openid.equals(model.sender)) {
                    holder.setVisible(R.id.tv_history_red, unreadCount > 0);
                } else {
                    holder.setVisible(R.id.tv_history_red, false);//自己发的消息，不拉去未读消息数
                }
                String content = model.content;
                // Non-text message types replace the content with a fixed label. An empty content
                // leaves the previous text in place.
                if (model.type == ChatContentType.PIC_TYPE) {//图片
                    content = "[图片信息]";
                } else if (model.type == ChatContentType.VOICE_TYPE) {
                    content = "[音频信息]";
                } else if (model.type == ChatContentType.SHARE_ORDER) {
                    content = "[分享注单]";
                } else if (model.type == ChatContentType.PRECISE_PLAN) {
                    content = "[分享计划]";
                } else if (model.type == ChatContentType.SHARE_ACHIEVEMENT) {
                    content = "[分享战绩]";
                } else if (model.type == ChatContentType.PRIVATE_REP_MONEY) {
                    content = "[红包信息]";
                }

                if (!TextUtils.isEmpty(content)) {
                    holder.setText(R.id.tv_chat_history_content, content);
                }
                if (TextUtils.isEmpty(model.chatId)) {//房间消息
                    // The dot marks rooms the user has joined.
                    if (UserManager.getInstance().joinedRoomIds.contains(model.roomId)) {
                        holder.setVisible(R.id.iv_dot, true);
                    } else {
                        holder.setVisible(R.id.iv_dot, false);
                    }
                    ImageView imageView = holder.getView(R.id.imv_chat_history_photo);
                    ServerInitMessage roomInfo = UserManager.getInstance().getServerInitMessage(model.roomId);
                    if (null == roomInfo) {
                        // This returns from bindItem entirely, so the nickname, swipe setting and
                        // click listeners below are not set for this row.
                        return;
                    }
                    String url = "";
                    // The cover takes priority. If there is none, the room flag is matched against
                    // lotteryClassName, and the icon of the last matching lottery is used. If
                    // neither gives a url, the placeholder drawable is shown.
                    if (!TextUtils.isEmpty(roomInfo.getCover())) {
                        url = roomInfo.getCover();
                    } else if (!TextUtils.isEmpty(roomInfo.getFlag())) {
                        if (LotteryCache.lotteries != null)
                            for (int i = 0; i < LotteryCache.lotteries.size(); i++) {
                                if (roomInfo.getFlag().equals(LotteryCache.lotteries.get(i).lotteryClassName)) {
                                    url = LotteryConfigManager.getInstance().getIconUrl(LotteryCache.lotteries.get(i).lotteryId);
                                }
                            }
                    }
                    Glide.with(mContext)
                            .load(url)
                            .apply(new RequestOptions().
                                    diskCacheStrategy(DiskCacheStrategy.NONE).
                                    placeholder(R.drawable.chatroom)
                                    .error(R.drawable.chatroom))
                            .into(imageView);

                    holder.setText(R.id.tv_chat_history_nick, roomInfo.getName());

                } else {
                    // Private chats look up the other party's Role inside this Single, whose
                    // scheduling comes from RxSchedulers.ioMain(). The holder travels with the
                    // result so that it can be bound when the Role arrives.
                    Single.just(Pair.create(holder, model)).
                            map(basePair -> {
                                BaseViewHolder rowHolder = basePair.first;
                                DialogueModel dialogue = basePair.second;

                                Pair<BaseViewHolder, Role> result = null;

                                if (null != rowHolder && null != dialogue) {
                                    String targetId = dialogue.sender;

                                    // The other party is the receiver when the current account
                                    // sent the last message, and the sender otherwise.
                                    if (account.openid.equals(dialogue.sender)) {
                                        targetId = dialogue.receiver;
                                    }
                                    Role role = UserManager.getInstance().getRole(targetId, dialogue.attachment);
                                    result = Pair.create(rowHolder, role);
                                }
                                return result;
                            }).
                            compose(RxSchedulers.<Pair<BaseViewHolder, Role>>ioMain()).
                            subscribe(new SingleObserver<Pair<BaseViewHolder, Role>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onSuccess(Pair<BaseViewHolder, Role> result) {
                                    handlePair(result);
                                }

                                @Override
                                public void onError(Throwable t) {
                                    t.printStackTrace();
                                }

                                public void handlePair(Pair<BaseViewHolder, Role> result) {
                                    BaseViewHolder rowHolder = result.first;
                                    Role role = result.second;
                                    // A missing Role leaves the nickname and photo as they were.
                                    if (null != rowHolder && null != role) {
                                        bindRoleInfo(rowHolder, role);
                                    }
                                }
                            });
                }
                EasySwipeMenuLayout swipeMenu = holder.getView(R.id.swipe_menu);
                // Only rows without a roomId can be swiped left.
                if (!TextUtils.isEmpty(model.roomId)) {
                    swipeMenu.setCanLeftSwipe(false);
                } else {
                    swipeMenu.setCanLeftSwipe(true);
                }

                holder.addOnClickListener(R.id.rl_content).
                        addOnClickListener(R.id.fl_right);
            }
        }
    }

    private void bindRoleInfo(BaseViewHolder holder, Role role) {
        ImageView imageView = holder.getView(R.id.imv_chat_history_photo);
        // Accounts of type 0 or below see role type 3 as online customer service with a fixed
        // icon. Otherwise the nickname is used, falling back to a placeholder name when empty.
        if (UserManager.getInstance().chatAccount.type <= 0 && role.getType() == 3) {
            holder.setText(R.id.tv_chat_history_nick, "在线客服");
            imageView.setImageResource(R.drawable.chat_service);
        } else {
            holder.setText(R.id.tv_chat_history_nick, TextUtils.isEmpty(role.getNickname()) ? "佚名" : role.getNickname());
            Glide.with(imageView)
                    .load(role.getHeadImg())
                    .apply(new RequestOptions().
                            diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar))
                    .into(imageView);
        }
    }
}
