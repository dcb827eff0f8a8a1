/*
 * Keeps the current user's session id, visitor flag, account model, user model and chat account
 * for the whole process, caching the models in memory and persisting them as JSON in preferences.
 * The session id and visitor flag go to DataCache, and the visitor flag decides whether
 * setSessionId, setUserModel and setAccountModel persist real values or blank ones, so setVisitor
 * must run before those setters. isLogin needs both a session id and a user model, and the two
 * runIf helpers gate actions on it, opening the login route otherwise.
 */
package com.ixnetro.base.provider;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixnetro.base.click.SimpleAction;
import com.ixnetro.base.model.AccountModel;
import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.DataCache;
import com.ixnetro.base.utils.IdGenerator;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UserManager {
    private String userAgent;
    public boolean visitor = false;
    public boolean hasGameEntry = false;
    private AccountModel accountModel;
    private String deviceInfo;
    private UserModel userModel;
    private ChatAccountModel chatAccountModel;

    /**
     * The holder class defers creation until getInstance first runs, and class initialization
     * guarantees the instance is created only once even across threads.
     */
    private static class SingletonHolder {
        static UserManager instance = new UserManager();
    }

    private UserManager() {
        // Computed once here, so getDeviceInfo returns the same value for the life of the process.
        deviceInfo = IdGenerator.generateDeviceId(AppConfig.getInstance().getApplication());
    }

    public static UserManager getInstance() {
        return SingletonHolder.instance;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    // 共享的UserAgent
    public String getUserAgent() {
        // Built on first call and cached, so Build values are read only once.
        if (TextUtils.isEmpty(userAgent)) {
            String ua = "SSC/2.0.1(Android " + Build.VERSION.RELEASE + ";"
                    + Build.MODEL + ")";
            StringBuilder escaped = new StringBuilder();
            for (int i = 0, length = ua.length(); i < length; i++) {
                char c = ua.charAt(i);
                if (c <= '\u001f' && c != '\t' || c >= '\u007f') {
                    escaped.append(String.format("\\u%04x", (int) c));
                } else {
                    escaped.append(c);
                }
            }
            userAgent = escaped.toString();
        }
        return userAgent;
    }

    public boolean isLogin() {
        // Both checks are required: a session id alone, or a cached user alone, counts as logged
        // out.
        return !TextUtils.isEmpty(getSessionId()) && getUserModel() != null;
    }

    public boolean hasAccountUsername() {
        return !TextUtils.isEmpty(getAccountUsername());
    }

    public AccountModel getAccountModel() {
        // Loaded from preferences once; afterwards the in-memory copy is returned even if
        // preferences change.
        if (accountModel == null) {
            accountModel = JsonUtils.fromJson(PreferenceUtils.getString("key_user_info",
                    null), AccountModel.class);
        }
        return accountModel;
    }

    public String getAccountUsername() {
        AccountModel accountModel = getAccountModel();
        return accountModel == null ? "" : accountModel.getUsername();
    }

    public void setToken(String token) {
        PreferenceUtils.putString("key_token",
                    token);
    }

    public String getToken() {
        return PreferenceUtils.getString("key_token",
                "");
    }

    public void setVisitor(boolean visitor) {
        DataCache.getInstance().put("key_is_visitor_account", visitor);
    }

    public boolean isVisitor() {
        Object object = DataCache.getInstance().get("key_is_visitor_account");
        // An unset key reads as false.
        return object != null && (boolean) object;
    }

    public void setSessionId(String sessionId) {
        // DataCache always receives the given id, while preferences keep it only for non-visitors,
        // so a visitor's id is blanked on disk.
        DataCache.getInstance().put("sp_session_id", sessionId);
        if (!isVisitor()) {
            PreferenceUtils.putString("sp_session_id", sessionId);
        } else {
            PreferenceUtils.putString("sp_session_id", "");
        }
    }

    public String getSessionId() {
        Object object = DataCache.getInstance().get("sp_session_id");
        String sessionId = object == null ? "" : (String) object;
        // Falls back to the persisted id when the cache holds none, so a non-visitor session can
        // be restored from preferences.
        return TextUtils.isEmpty(sessionId) ? PreferenceUtils.getString("sp_session_id", "") : sessionId;
    }

    // 已登录
    public void runIfLoggedIn(SimpleAction simpleAction) {
        if (isLogin()) {
            simpleAction.run();
        } else {
            // Unlike runIfLoggedInNotVisitor, the toast is shown before navigating.
            ToastUtils.show("尚未登录，请您前去登录");
            ARouter.getInstance()
                    .build("/wwc/login")
                    .navigation();
        }
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
        // A visitor's model is kept in memory only; key_user_info is written as null.
        if (!isVisitor()) {
            PreferenceUtils.putString("key_user_info",
                    JsonUtils.toJson(userModel));
        } else {
            PreferenceUtils.putString("key_user_info",
                    null);
        }
    }

    public void setChatAccountModel(ChatAccountModel chatAccountModel) {
        this.chatAccountModel = chatAccountModel;
        // Persisted whatever the visitor flag says, unlike the other model setters.
        PreferenceUtils.putString("key_chat_account", JsonUtils.toJson(chatAccountModel));
    }

    public void setBalance(double amount) {
        // Touches only an already-loaded model and neither loads nor persists, whereas
        // setUserBalance loads from preferences first through getUserModel.
        if (userModel != null) {
            userModel.balance = amount;
        }
    }

    public UserModel getUserModel() {
        if (userModel == null) {
            userModel = JsonUtils.fromJson(PreferenceUtils.getString("key_user_info",
                    null), UserModel.class);
        }
        return userModel;
    }

    public String getUserName() {
        UserModel userModel = getUserModel();
        return userModel == null ? "" : userModel.username;
    }

    public String getAccount() {
        UserModel userModel = getUserModel();
        // 游客 is returned when no user model exists.
        return userModel == null ? "游客" : userModel.account;
    }

    public int getUserId() {
        UserModel userModel = getUserModel();
        return userModel == null ? 0 : userModel.userId;
    }

    public void setUserBalance(double balance) {
        UserModel userModel = getUserModel();
        if (userModel != null) {
            // Changes only the in-memory model; the stored JSON keeps the old balance until
            // setUserModel runs again.
            userModel.balance = balance;
        }
    }

    public double getBalance() {
        UserModel userModel = getUserModel();
        if (userModel == null)
            return 0.0D;
        else {
            // Truncates toward zero at two decimals: a balance of 12.349 is returned as 12.34.
            BigDecimal dec = BigDecimal.valueOf(userModel.balance).setScale(2, RoundingMode.DOWN);
            return dec.doubleValue();
        }
    }

    public void setAmount(double amount) {
        UserModel userModel = getUserModel();
        if (userModel != null) {
            userModel.amount = amount;
        }
    }

    public double getAmount() {
        UserModel userModel = getUserModel();
        return userModel == null ? 0.0D : userModel.amount;
    }

    // 已登录,非试玩账号
    public void runIfLoggedInNotVisitor(SimpleAction simpleAction) {
        // Not logged in opens the login route and toasts; a logged-in visitor only gets a toast;
        // everyone else runs the action.
        if (!isLogin()) {
            ARouter.getInstance()
                    .build("/wwc/login")
                    .navigation();
            ToastUtils.show("尚未登录，请您前去登录");
        } else {
            if (isVisitor()) {
                ToastUtils.show("请登录正式账号!");
            } else {
                simpleAction.run();
            }
        }
    }

    public void logout() {
        // Session id is cleared first; once setVisitor(false) has run, setUserModel takes its
        // non-visitor branch and stores JsonUtils.toJson(null).
        setSessionId("");
        setVisitor(false);
        setUserModel(null);
        setChatAccountModel(null);
    }

    public void clearAccount() {
        setAccountModel(null);
        // setAccountModel writes the same key_user_info key used by setUserModel, so whichever
        // setter runs last decides what both getters load from preferences.
        setToken("");
    }

    public void setAccountModel(AccountModel accountModel) {
        this.accountModel = accountModel;
        if (!isVisitor()) {
            PreferenceUtils.putString("key_user_info",
                    JsonUtils.toJson(accountModel));
        } else {
            PreferenceUtils.putString("key_user_info",
                    null);
        }
    }

    public float getShareRate(String game) {
        UserModel userModel = getUserModel();
        // Returns 0 when there is no user, no share codes, an empty list or an empty game name.
        if (userModel != null && userModel.shareCodes != null && !userModel.shareCodes.isEmpty() && !TextUtils.isEmpty(game)) {
            for (UserModel.ShareCode shareCode : userModel.shareCodes) {
                // Entries are checked in list order and the first match wins: a game containing
                // ThreeD, ArrangeThree or FrequentHappy matches a Three entry, one ending in Eggs
                // or 28 matches a PCEggs entry, and otherwise the game must end with the entry's
                // class name, e.g. game BeijingPK10 matches an entry named PK10.
                boolean isThree = game.contains("ThreeD") || game.contains("ArrangeThree")
                        || game.contains("FrequentHappy");
                if ("Three".equals(shareCode.lotteryClassName) && isThree) {
                    return shareCode.share;
                }
                boolean isKeno = game.endsWith("Eggs")
                        || game.endsWith("28");
                if ("PCEggs".equals(shareCode.lotteryClassName) && isKeno) {
                    return shareCode.share;
                }
                if (game.endsWith(shareCode.lotteryClassName)) {
                    return shareCode.share;
                }
            }
        }
        return 0;
    }
}
