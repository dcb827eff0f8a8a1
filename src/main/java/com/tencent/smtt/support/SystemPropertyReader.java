/*
 * Reads Android system properties through android.os.SystemProperties.get(String, String), which
 * is resolved once by reflection in the static initializer. If resolving or invoking fails, the
 * caller's default value is returned.
 */
package com.tencent.smtt.support;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemPropertyReader {
	private static Class propertiesClass = null;
	private static Method getPropertyMethod = null;

	static {
		try {
			propertiesClass = Class.forName("android.os.SystemProperties");
			getPropertyMethod = propertiesClass.getDeclaredMethod("get",
					String.class, String.class);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static String getProperty(String key,
			String defaultValue) {
		// A null or empty key returns the default without any lookup.
		return TextUtils.isEmpty(key) ? defaultValue : readProperty(key, defaultValue);
	}

	private static String readProperty(String key, String defaultValue) {
		if (propertiesClass != null && getPropertyMethod != null) {
			String ret = null;
			try {
				// get is static, so Method.invoke ignores the receiver argument.
				ret = (String) getPropertyMethod.invoke(propertiesClass, new Object[]{key, defaultValue});
			} catch (Throwable e){
				e.printStackTrace();
				ret = defaultValue;
			}
			return ret;
		} else {
			return defaultValue;
		}
	}
}
