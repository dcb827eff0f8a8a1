/*
 * ARouter path-replacement hook that logs each string path and Uri it is given and returns them
 * unchanged, so routing is never altered. `init` does nothing.
 */
package com.ixnetro.lot.router;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.ixnetro.lot.helper.LogUtils;

public class PathReplaceServiceImpl implements PathReplaceService {
    @Override
    public String forString(String originalPath) {
        LogUtils.logDebug("SchemaMediaActivity->PathReplaceServiceImpl->"+originalPath);
        return originalPath;
    }

    @Override
    public Uri forUri(Uri uri) {
        LogUtils.logDebug("SchemaMediaActivity->PathReplaceServiceImpl->uri->"+uri);
        return uri;
    }

    @Override
    public void init(Context context) {

    }
}
