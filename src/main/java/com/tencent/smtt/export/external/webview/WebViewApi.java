package com.tencent.smtt.export.external.webview;

import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.view.View;

import com.tencent.smtt.export.external.state.StateController;

/**
 * Abstraction over a web view; callers work through this interface and the listener types nested
 * in it.
 */
public interface WebViewApi {

	/**
	 * Empty holder returned by getSettings; it declares no fields, so it carries no settings by
	 * itself.
	 */
	public static class Config
	{
	}
	public abstract void setClientSettings(ClientSettings settings);
    
    /**
     * 获取WebView
     * @return 相应的WebView
     */
    @Deprecated
    public abstract View getView();

	public abstract View getWebViewContainer();

    /**
     * 读取WebView的配置信息
     * @return 相应的WebView配置信息
     */
	public abstract Config getSettings();

    /**
     * 重新加载
     */
	public abstract void reload();

	public abstract void setInitialScale(int value);

    /**
     * @return 最近访问的网址
     */
	public abstract String getUrl();

    /**
     * 设置WebView的进度
     * @param value 进度值
     */
	public abstract void setProgress(int value);

	/**
	 * 设置WebView的证书
	 */
	public abstract void setCertificate(SslCertificate certificate);

    /**
     * 设置WebView的标签
     */
	public abstract void setTag(Tag tag);

    /**
     * 设置是否支持JAVASCRIPT
     * @param flag
     */
	public abstract void setJavaScriptEnabled(boolean flag);

    /**
     * 读取证书
     * @return 证书数据
     */
	public abstract SslCertificate getCertificate();

    /**
     * 设置是否显示网页中的图片
     * @param flag
     */
	@Deprecated
	public abstract void setBlockNetworkImage(boolean flag);

    /**
     * 获取外部扩展数据
     * @return
     */
	public abstract Extension getExtension();

    /**
     * 获取缩放比例
     * @return
     */
	@Deprecated
	public abstract float getScale();

	public abstract void setCacheEnabled(boolean flag);

    /**
     * 设置是否滚动
     * @param scrollEnabled
     */
	public abstract void setScrollEnabled(boolean scrollEnabled);

    /**
     * 读取WebView的内容宽度
     * @return
     */
	public abstract int getContentWidth();

    /**
     * 读取WebView的内容高度
     * @return
     */
	public abstract int getContentHeight();

    /**
     * 读取当前的纵向滚动位置
     * @return
     */
	public abstract int getCurrentScrollY();

    /**
     * 读取WebView的进度
     * @return
     */
	public abstract int getProgress();

    /**
     * 加载新的网址到WebView里面
     * @param url
     */
	public abstract void loadUrl(String url);
	
    /**
     * 加载页面信息到WebView里面
     * @param baseUrl
     * @param data
     * @param mimeType
     * @param charset
     * @param historyUrl
     */
    public abstract void loadData(String baseUrl, String data, String mimeType,
			String charset, String historyUrl);


    /**
     * 读取WebView的标题
     * @return
     */
	public abstract String getTitle();

    /**
     * 读取WebView的网址
     * @return
     */
	public abstract String getOriginalUrl();

    /**
     * 读取网页图标
     * @return
     */
	public abstract Bitmap getFavicon();

	/**
	 * Client that can intercept requests and receive load errors; ResourceClientWrapper is a
	 * delegating base for it.
	 */
	public abstract void setResourceClient(ResourceClient client);

	public abstract void setCallback(Callback callback);

	public abstract void setScrollListener(ScrollListener listener);
	
	/**
	 * Controller used to save and restore this view's state across destruction.
	 */
	public abstract StateController getController();

	/**
	 * Deprecated marker with no methods; setCallback still accepts it.
	 */
	@Deprecated
	public static interface Callback {
	}

	 public static interface ScrollListener {
	        void onScrollChanged(int l, int t, boolean isScroll);
	    }
}
