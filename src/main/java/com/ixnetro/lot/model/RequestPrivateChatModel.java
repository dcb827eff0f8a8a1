/*
 * Pairs a ChatRoomModel with a list of unread PrivateDataModel entries.
 */
package com.ixnetro.lot.model;

import java.util.List;

public class RequestPrivateChatModel {

    public ChatRoomModel chatRoom;
    public List<PrivateDataModel> unreadList;
}
