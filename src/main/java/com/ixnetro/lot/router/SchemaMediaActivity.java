/*
 * Handles deep links. It reads the Intent's data Uri, posts EmptyMarkerC on EventBus, and picks a
 * target by substring checks on the path, where the first match wins. Most branches navigate with
 * ARouter and a callback that finishes this activity once the target opens. The login and
 * online-service branches finish it right away.
 */
package com.ixnetro.lot.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.LoginActivity2;
import com.ixnetro.lot.component.ui.base.BaseAbUIActivity;
import com.ixnetro.lot.event.EmptyMarkerC;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.OnlineServiceHelper;
import com.ixnetro.lot.helper.ToastUtils;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * scheme页面
 */
public class SchemaMediaActivity extends BaseAbUIActivity {

    @Override
    protected void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();

        EventBus.getDefault().post(new EmptyMarkerC());

        LogUtils.logDebug("SchemaMediaActivity----->uri-->" + uri);
        if (uri != null) {

            String path = uri.getPath();


            // `contains` matches anywhere in the path, so a path with both "aboutUs" and "webH5"
            // takes this branch.
            if(path.contains("aboutUs")){
                ARouter.getInstance().build(uri)
                        .navigation(this,new FinishOnArrivalCallback());
            } else if(path.contains("onlineService")){
                openOnlineService();
            } else if(path.contains("playRules")){
                // Opens a fixed route, with the URL built as the normal base URL plus the rules
                // page path.
                ARouter.getInstance().build("/wwc/webH5")
                        .withString("url", AppConfig.getInstance().getNormalUrl().concat("/mobile/other/playing.html"))
                        .withString("title", "玩法规则")
                        .navigation(this,new FinishOnArrivalCallback());
            } else if(path.contains("webH5")){
                // Every query parameter is passed on as a string extra; for example,
                // `?url=a&title=b` becomes extras `url=a` and `title=b`.
                Postcard postcard = ARouter.getInstance().build(uri);

                Set<String> parameterNames = uri.getQueryParameterNames();

                for(String p : parameterNames){
                    postcard.withString(p,uri.getQueryParameter(p));
                }

                postcard.navigation(this,new FinishOnArrivalCallback());

            } else if(path.contains("securityCenter")){


                // Visitor accounts are refused before the login check, so a visitor sees a toast
                // instead of the login page.
                if(UserManager.getInstance().isVisitor()){ //游客登陆不能进入.
                    ToastUtils.showToast(this, R.string.limit_unnormal_op);
                    this.finish();
                    return;
                }

                if (UserManager.getInstance().isLogin()) {
                    ARouter.getInstance().build(uri).navigation(this,new FinishOnArrivalCallback());
                } else {

                    //if need login, goto login page.
                    Intent intent = new Intent(this, LoginActivity2.class);
                    // Login opens with request code 2, and this activity finishes straight after.
                    startActivityForResult(intent, 2);
                    this.finish();
                }

            } else if(path.contains("betChatRoom")){

                ARouter.getInstance().build("/wwc/betChatRoom")
                        .withInt("position", 1)
                        .navigation(this,new FinishOnArrivalCallback());

            } else{ //默认跳转.
                // Any other path is routed as given, but only for a logged-in user; otherwise
                // login opens.
                if(UserManager.getInstance().isLogin()){

                    ARouter.getInstance().build(uri).navigation(this,new FinishOnArrivalCallback());
                }else{
                    startActivity(new Intent(this, LoginActivity2.class));
                    this.finish();
                }
            }

        }
    }

    private void openOnlineService(){
        OnlineServiceHelper.getInstance().openOnlineService(this);
        this.finish();
    }

    /**
     * Finishes this activity once navigation reaches its target.
     */
    private final class FinishOnArrivalCallback extends NavCallback {
        @Override
        public void onArrival(Postcard postcard) {
            finish();
        }
    }

}
