/*
 * Renders each message that mentions the user as one styled line: the sender's nickname plus a
 * fixed "mentioned you" suffix, then the message text. The suffix is green for sender types 2 and
 * 4 and dark for all others. The two colors are resolved when a holder is created and cached in
 * fields that convert reads later.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.utils.SpanUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.entity.Attachment;
import com.ixnetro.lot.entity.ChatContentType;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.entity.ServerMessageInfoBean;

import java.util.List;

public class MentionAdapter extends BaseQuickAdapter<ServerMessageInfoBean, BaseViewHolder> {
    /**
     * Filled in onCreateViewHolder; it holds 0 until the first holder is created.
     */
    @ColorInt
    private int chatGreen;
    @ColorInt
    private int textDark;

    public MentionAdapter(@Nullable List<ServerMessageInfoBean> data) {
        super(R.layout.item_mention_message, data);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder always exists before convert runs for it, so both colors are set by the time
        // bindMention reads them.
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        chatGreen = ContextCompat.getColor(mContext, R.color.chat_green);
        textDark = ContextCompat.getColor(mContext, R.color.text_dark);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServerMessageInfoBean item) {
        bindMention(helper, item);
    }

    protected void bindMention(BaseViewHolder helper, ServerMessageInfoBean item) {
        Attachment attachment = item.getMessage().getAttachment();
        if (null == attachment) {
            // With no attachment nothing is set, so a recycled view keeps the previous item's
            // text.
            return;
        }
        Role receiver = attachment.getReceiver();
        Role sender = attachment.getSender();

        SpanUtils utils = new SpanUtils();
        utils.append(sender.getNickname() + "@了你：")
                .setForegroundColor((sender.getType() == 2 || sender.getType() == 4) ? chatGreen : textDark);
        String content = item.getMessage().getContent();
        // When there is a receiver and the attachment type is not 12, the leading token up to the
        // first space is dropped, so "@Tom hello" becomes "hello". This applies only when there is
        // a space here; text without a space is kept whole.
        if (null != receiver && (attachment.getType() != ChatContentType.MULTIPLE_AT) && content.indexOf(" ") >= 0) {
            // The substring starts at the space itself, and trim removes it together with any
            // other surrounding whitespace.
            content = content.substring(content.indexOf(" ")).trim();
        }
        utils.append(content);

        TextView textView = helper.getView(R.id.tv_mention_item);
        // SpanUtils keeps the per-segment color, so only the nickname part is tinted.
        textView.setText(utils.create());

    }
}
