/*
 * Helpers that call or look up methods by reflection, reporting every failure through
 * ErrorReporter and returning null instead of throwing. invoke is a shortcut into invokeInstance
 * for no-argument methods, while findMethod only locates a method by walking the class chain.
 */
package com.tencent.smtt.support;

import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;

public class ReflectionUtils{

	public static Object invokeStatic(final Class<?> clsName, final String methodName, final Class<?>[] params,
			Object... args) {
		try {
			// getMethod sees only public methods, inherited ones included. Any failure returns
			// null, whether the method is missing, the arguments don't match or the target throws.
			// So a null result is ambiguous with a method that really returned null.
			Method m = clsName.getMethod(methodName, params);
			m.setAccessible(true);
			return m.invoke(null, args);
		} catch (Throwable e) {
			ErrorReporter.report(997, String.valueOf(e), new Object[0]);
			e.printStackTrace();
		}
		return null;
	}

	public static Object invoke(final Object clsObj, final String methodName) {
		// A null parameter-type array looks up a method with no parameters. The empty varargs
		// array becomes null inside invokeInstance.
		Object ret = invokeInstance(clsObj, methodName, null);
		return ret;
	}

	public static Object invokeInstance(final Object clsObj, final String methodName, final Class<?>[] params,
			Object... args) {
		Object ret = null;
		if (clsObj == null) {
			return ret;
		}

		try {
			Class<?> clsName = clsObj.getClass();
			Method m = null;
			// Above SDK 10 only public methods are found, including inherited ones. At 10 or
			// below, methods of any visibility are found, but only those declared on the object's
			// own class.
			if (Build.VERSION.SDK_INT > 10){
				m = clsName.getMethod(methodName, params);
			}else{
				m = clsName.getDeclaredMethod(methodName, params);
			}


			m.setAccessible(true);
			// An empty args array is passed as null, which Method.invoke treats as no arguments.
			ret = m.invoke(clsObj, args.length == 0 ? null : args);
		} catch (Throwable tr) {
			ErrorReporter.report(997, String.valueOf(tr), new Object[0]);
			// A cause whose text contains "AuthenticationFail" turns the result into that string
			// rather than null. Failures of the two named methods are not logged. Every other
			// failure logs its full stack trace.
			if(tr.getCause()!=null && tr.getCause().toString().contains("AuthenticationFail")){
				ret = new String("AuthenticationFail");
			}else if(methodName != null && (methodName.equalsIgnoreCase("canLoadX5Core")
							|| methodName.equalsIgnoreCase("initTesRuntimeEnvironment"))){
				//ignore
			}else{
				StringWriter sw = new StringWriter();
				tr.printStackTrace(new PrintWriter(sw));
				Log.e("ReflectionUtils","invokeInstance -- exceptions:"+sw.toString());
			}
		}
		return ret;
	}

	public static Object invokeStaticByName(String className,
			String methodName) {
		Object result = null;
		try {
			// Finds only a public, no-argument static method.
			result = Class.forName(className).getMethod(methodName).invoke(null);
		} catch (Throwable e) {
			ErrorReporter.report(997, String.valueOf(e), new Object[0]);
		}
		return result;
	}
	
	public static Method findMethod(Object clsObj,String methodName,Class<?>... params){
		Class<?> clz = clsObj.getClass();
		// Climbs from the object's class through its superclasses and stops before Object, so
		// methods declared only on Object are never returned. getDeclaredMethod matches any
		// visibility. clsObj must be non-null.
		while (clz != Object.class){
			try{
				return clz == null ? null : clz.getDeclaredMethod(methodName,params);
			}catch (Exception e){
				clz = clz.getSuperclass();
			}
		}		
		return null;
	}
}
