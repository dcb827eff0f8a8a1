/*
 * Round-trips one received private message through the DialogueRepository singleton: it is saved,
 * its send state is set to failed at time 2000, then it is loaded by chat id. The checks cover the
 * text, the sender nickname carried on the attachment, the failed state and the timestamp replaced
 * by updateSendState. A last check expects a count of 1 from queryInitCount for the receiver.
 */
package com.ixnetro.lot.db;

import android.app.Application;

import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.lot.entity.Attachment;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.model.PrivateClientDataModel;
import com.ixnetro.lot.model.PrivateDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A received private message goes through DialogueRepository into the Room tables and comes back
 * with its attachment, its receipt state and the dialogue's red dot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogueRepositoryTest {

    @Test
    public void receivedMessageIsSavedAndReadBack() {
        // AppConfig is initialised with the Robolectric application before any repository call.
        AppConfig.getInstance().init((Application) RuntimeEnvironment.getApplication(), null);
        Role peer = new Role();
        peer.setOpenid("peer-1");
        peer.setNickname("小明");
        Attachment attachment = new Attachment();
        attachment.setType(1);
        attachment.setSender(peer);
        PrivateClientDataModel message = new PrivateClientDataModel();
        message.event = "privateChat";
        message.msgId = "msg-1";
        message.flag = 2;
        message.data = new PrivateDataModel();
        message.data.chatId = "me-1_peer-1";
        message.data.sender = "peer-1";
        message.data.receiver = "me-1";
        message.data.content = "你好";
        message.data.timestamp = 1000L;
        message.data.attachment = attachment;

        DialogueRepository repository = DialogueRepository.getInstance();
        repository.saveMessage(message);
        // false is expected to mark the message STATE_FAILED, and 2000 to replace the timestamp
        // 1000 set above.
        repository.updateSendState("msg-1", false, 2000L);

        List<PrivateClientDataModel> stored = repository.loadMessages("me-1_peer-1");
        assertEquals(1, stored.size());
        assertEquals("你好", stored.get(0).data.content);
        assertEquals("小明", stored.get(0).data.attachment.getSender().getNickname());
        assertEquals(PrivateClientDataModel.STATE_FAILED, stored.get(0).msgState);
        assertEquals(2000L, stored.get(0).data.timestamp);
        // queryInitCount is keyed by the receiver id me-1; blockingFirst waits for its first
        // value, which must be 1 for this single message.
        assertEquals(1, (int) repository.queryInitCount("me-1").blockingFirst());
    }
}
