/*
 * Implements the IAVFSCache remove-all callback without declaring any members.
 */
package anetwork.channel.cache;

import com.taobao.alivfssdk.cache.IAVFSCache;

final class RemoveAllListener implements IAVFSCache.OnAllObjectRemoveCallback {

}
