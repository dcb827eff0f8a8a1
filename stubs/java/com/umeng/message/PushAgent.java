// Stands in for Umeng push's com.umeng.message.PushAgent (not served by any registry); nothing leaves the device.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's push agent. Registration answers with this device's token (made once and kept in the
 * app's preferences); aliases are kept there too. The message and click handlers and the
 * notification settings are kept for the handlers to use.
 */
public class PushAgent {

    private static final String PREFS = "umeng_push_agent";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_ALIASES = "aliases";
    private static final String KEY_APP_STARTS = "app_starts";
    private static PushAgent instance;

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String resourcePackageName;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    int muteDurationSeconds;
    int displayNotificationNumber;
    int notificationPlaySound;
    int notificationPlayLights;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Package whose resources the notifications use. */
    public void setResourcePackageName(String packageName) {
        this.resourcePackageName = packageName;
    }

    /** Counts a start of the app. */
    public void onAppStart() {
        prefs.edit().putInt(KEY_APP_STARTS, prefs.getInt(KEY_APP_STARTS, 0) + 1).apply();
    }

    /** Answers with the device token, made on the first registration. */
    public void register(final IUmengRegisterCallback callback) {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        final String deviceToken = token;
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(deviceToken));
        }
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** Notifications within this many seconds of the last one come without sound or light. */
    public void setMuteDurationSeconds(int seconds) {
        this.muteDurationSeconds = seconds;
    }

    /** Most notifications shown at once; the oldest go first. 0 is no limit. */
    public void setDisplayNotificationNumber(int number) {
        this.displayNotificationNumber = number;
    }

    /** 1 plays the sound, 2 never does, 0 leaves it to the message. */
    public void setNotificationPlaySound(int mode) {
        this.notificationPlaySound = mode;
    }

    /** 1 flashes the light, 2 never does, 0 leaves it to the message. */
    public void setNotificationPlayLights(int mode) {
        this.notificationPlayLights = mode;
    }

    /** Adds {@code alias} to the aliases of {@code type}. */
    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        changeAliases(alias, type, false, true, "Alias added", callback);
    }

    /** Makes {@code alias} the only alias of {@code type}. */
    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        changeAliases(alias, type, true, true, "Alias set", callback);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        changeAliases(alias, type, false, false, "Alias deleted", callback);
    }

    private synchronized void changeAliases(String alias, String type, boolean replace, boolean add,
                                            String done, final UTrack.ICallBack callback) {
        final boolean ok;
        final String message;
        if (prefs.getString(KEY_TOKEN, null) == null) {
            ok = false;
            message = "device token is empty, register first";
        } else if (alias == null || alias.isEmpty() || type == null || type.isEmpty()) {
            ok = false;
            message = "alias and type must not be empty";
        } else {
            Set<String> aliases = new HashSet<>(prefs.getStringSet(KEY_ALIASES, new HashSet<>()));
            String entry = type + ":" + alias;
            if (replace) {
                aliases.removeIf(a -> a.startsWith(type + ":"));
            }
            if (add) {
                aliases.add(entry);
            } else {
                aliases.remove(entry);
            }
            prefs.edit().putStringSet(KEY_ALIASES, aliases).apply();
            ok = true;
            message = done;
        }
        if (callback != null) {
            mainHandler.post(() -> callback.onMessage(ok, message));
        }
    }
}
