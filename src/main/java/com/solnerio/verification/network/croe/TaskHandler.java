/*
 * Concrete task handler that forwards each posted message to the callback in its TaskParameter,
 * tagged with the request's command. A FAILED message whose code is NOPermissions also tells the
 * caller to refresh. Then, if ACTManager has a current activity and screenState is 0, it sends a
 * permission query. A staffType of 0 in that reply leads to a fresh login with the stored
 * credentials, and any other value opens KeyExceptions. The recovery requests use their own
 * callbacks and ignore failures, except an account-disabled login reply.
 */
package com.solnerio.verification.network.croe;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.element.State;
import com.solnerio.verification.manager.ACTManager;
import com.solnerio.verification.manager.ContextManager;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.PermissionJson;
import com.solnerio.verification.templetset.start.LoginJson;
import com.solnerio.verification.ui.dialog.KeyExceptions;

public class TaskHandler extends SuperTaskHandler {
    /**
     * Starts empty and keeps the last command it saw, so a message handled while the parameter or
     * its command is null reuses the previous value.
     */
    String command = "";

    public TaskHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // A TaskParameter must be set before the first message is handled, because it is
        // dereferenced here.
        if (getTaskParameter().getParameter() != null && getTaskParameter().getParameter().getCommand() != null)
            command = getTaskParameter().getParameter().getCommand();
        switch (msg.what) {
            case FAILED:
                // When screenState is -1, a permission error falls through to the plain onFail
                // branch below.
                if (msg.arg1 == NOPermissions && State.screenState != -1) {
                    if (getTaskParameter() != null && getTaskParameter().getParameter() != null) {
                        getTaskParameter().callBack.onFail(getTaskParameter().getParameter().getCommand(), msg.arg1, (String) msg.obj);
                        getTaskParameter().callBack.NotifyView(getTaskParameter().getParameter().getCommand());
                    }
                    if (ACTManager.getInstance().currentActivity() != null && State.screenState == 0) {
                        requestPermissionsTask();
                    }
                } else {
                    getTaskParameter().callBack.onFail(command, msg.arg1, (String) msg.obj);

                }
                break;
            case SUCCESS:
                // arg1 is 0 for messages built by setSucces, and url is whatever setUrl last
                // stored.
                getTaskParameter().callBack.onSucces(command, msg.arg1, (String) msg.obj, url);
                break;
            // The progress float arrives as text from setProgress and is parsed back here, while
            // nowSize and totalSize are read from the fields at this moment.
            case ONPROGRESS:
                //返回进度数字

                getTaskParameter().callBack.Progress(command, Float.parseFloat((String) msg.obj), nowSize, totalSize);

                break;
            case DONE:
                getTaskParameter().callBack.NotifyView(command);
                break;
        }
    }


    public void requestPermissionsTask() {
        PermissionJson json = new PermissionJson();
        SocketTaskManger task = new SocketTaskManger(ContextManager.globalContext, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int errcode, String msg, String url) {
                json.resolveResponseJson();
                if (json.getStaffType() == 0) {
                    requestLoginTask();
                } else {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                    // application context rather than from an activity.
                    ContextManager.globalContext.startActivity(new Intent(ContextManager.globalContext,
                            KeyExceptions.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

            @Override
            public void onFail(String command, int errcode, String msg) {

            }

            @Override
            public void Progress(String command, float percent, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {

            }
        });
    }

    public void requestLoginTask() {
        LoginJson json = new LoginJson();
        // Reuses the account and password from the current user model, and on success the reply's
        // model replaces that user model.
        json.setStaffPhone(VApplication.getUserModel().getAcc());
        json.setPassword(VApplication.getUserModel().getPsw());
        SocketTaskManger task = new SocketTaskManger(ContextManager.globalContext, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int errcode, String msg, String url) {
                json.resolveResponseJson();
                System.out.println("(:з」∠) " + "重新登录 " + "重新登录 " + "重新登录");
                VApplication.setUserModel(json.getModel());
            }

            @Override
            public void onFail(String command, int errcode, String msg) {
                // Matched by substring against the server's "your account has been disabled" text;
                // any other failure is ignored.
                if (msg.contains("您的账号已被停用")) {
                    IMMsgTable.getInstance().delTingyong();
                    ContextManager.globalContext.startActivity(new Intent(ContextManager.globalContext,
                            KeyExceptions.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                }

            }

            @Override
            public void Progress(String command, float percent, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {

            }
        });
    }
}
