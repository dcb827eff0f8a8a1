package com.ixnetro.lot.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixnetro.lot.component.ui.activity.LoginActivity2;

/**
 * Sends the user to the login screen from places that are not screens themselves, such as list
 * rows.
 */
public class LoginHelper {

    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        return Holder.instance;
    }

    public void showLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity2.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static class Holder {
        static LoginHelper instance = new LoginHelper();
    }
}
