/*
 * Unread counter keyed by chatId.
 */
package com.ixnetro.lot.model;

/**
 * 存储未读消息的chatId
 */

public class NotReadModel {
    public String chatId;
    public int count;

    @Override
    public boolean equals(Object obj) {
        // Equal when chatIds match, whatever the counts. A null chatId in obj throws.
        return obj instanceof NotReadModel
                ? ((NotReadModel) obj).chatId.equals(chatId)
                : false;
    }
}
