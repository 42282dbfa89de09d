package com.solnerio.verification;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rallelin.core.vo.MllChatService;
import com.solnerio.sdk.service.NetWrokListenerService;
import com.solnerio.verification.db.dbmodel.UserModel;
import com.solnerio.verification.db.table.UsersTable;
import com.solnerio.verification.manager.ContextManager;
import com.solnerio.verification.push.PushMessageHandler;
import com.umeng.message.PushAgent;

/**
 * 应用入口：保存全局上下文、当前登录的导购，并初始化图片加载器
 */
public class VApplication extends Application {

    /**
     * 当前登录的导购；为空时从 UsersTable 读回上次保存的用户
     */
    public static UserModel userModel;

    /**
     * 当前导购在聊天服务器上的资料
     */
    public static MllChatService chatService;

    @Override
    public void onCreate() {
        super.onCreate();
        // DBManager2 and the toasts of BaseActivity/BaseFragment read this context.
        ContextManager.globalContext = this;
        // Universal Image Loader serves the avatars, pictures and "drawable://" icons.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Umeng push hands its messages to PushMessageHandler; the network listener runs for the whole app.
        PushAgent.getInstance(this).setMessageHandler(new PushMessageHandler());
        startService(new Intent(this, NetWrokListenerService.class));
    }

    /**
     * 获取当前用户；内存中没有时取数据库中保存的用户（没有则为 null）
     */
    public static UserModel getUserModel() {
        if (userModel == null) {
            userModel = UsersTable.getInstance().queryUser();
        }
        return userModel;
    }

    /**
     * 设置当前用户，并作为唯一用户保存到数据库，下次启动用它自动登录
     */
    public static void setUserModel(UserModel model) {
        userModel = model;
        UsersTable.getInstance().insertUserDelOthers(model);
    }
}
