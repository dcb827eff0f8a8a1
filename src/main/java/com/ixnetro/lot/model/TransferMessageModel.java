/*
 * Message payload with a transfer type, target id, Attachment, and content that starts as an empty
 * string.
 */
package com.ixnetro.lot.model;

import com.ixnetro.lot.entity.Attachment;

public class TransferMessageModel {

    public int transferType;
    public String content = "";
    public String targetId;
    public Attachment attachment;
}
