/*
 * Implements the IAVFSCache object-set callback without declaring any members.
 */
package anetwork.channel.cache;

import com.taobao.alivfssdk.cache.IAVFSCache;

final class ObjectSetListener implements IAVFSCache.OnObjectSetCallback{


}
