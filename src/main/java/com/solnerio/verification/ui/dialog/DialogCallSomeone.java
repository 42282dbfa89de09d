/*
 * Shows a call confirmation dialog for the CallModel passed under the "model" argument. On
 * confirmation it records the call in CallTable and starts a direct phone call. onCreateView fills
 * in the callee's phone, nickname and head picture from CustomersTable, and enables the call
 * button only when the SIM is ready. On API 23 and later the call goes through callWithPermission,
 * which either calls at once or requests CALL_PHONE once; the answer arrives in
 * onRequestPermissionsResult, which runs the same record, dial and dismiss sequence. getInstance
 * hands out a single shared instance.
 */
package com.solnerio.verification.ui.dialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.db.dbmodel.CallModel;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.table.CallTable;
import com.solnerio.verification.db.table.CustomersTable;
import com.solnerio.verification.tool.T;

public class DialogCallSomeone extends DialogFragment{
    /**
     * Shared instance created lazily by getInstance; every caller of getInstance gets this same
     * fragment object.
     */
    public static DialogCallSomeone dialog;
    TextView content_tv;

    View.OnClickListener listener;
    CallModel callModel;
    /**
     * Double-checked lazy creation under the class lock: the first call creates the fragment and
     * later calls return the stored one.
     */
    public static DialogCallSomeone getInstance() {
        if (dialog == null) {
            synchronized (DialogCallSomeone.class) {
                if (dialog == null) {
                    dialog = new DialogCallSomeone();
                }
            }
        }
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_call_someone,container,false);
        Button ok_btn = (Button)rootView.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button)rootView.findViewById(R.id.cancel_btn);
        content_tv = (TextView)rootView.findViewById(R.id.content_tv);
        if (getArguments()==null){
            dismiss();
        }
        // The caller supplies the call target as a Serializable under the "model" key.
        callModel = (CallModel)getArguments().getSerializable("model");
        // Without a model or a callee id there is no number to show, so no view is built.
        if(callModel==null||callModel.getWho_to_call()==null){
            return null;
        }
        // A customer record, when found, overrides the head picture, nickname and phone on the
        // model; the phone set here is the number that is dialled later.
        CustomerModel customerModel = CustomersTable.getInstance().queryCustomer(callModel.getWho_to_call());
        if(customerModel!=null) {
            callModel.setHis_head_pic(customerModel.getFansHead());
            callModel.setHis_nickname(customerModel.getNickName());
            callModel.setHis_tel(customerModel.getFansPhone());
        }
        // The dialog body shows only the number that will be dialled.
        content_tv.setText(callModel.getHis_tel());
        ok_btn.setText("呼叫");
        cancel_btn.setText("取消");
        TelephonyManager mTelephonyManager =(TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Calling is offered only when the SIM is ready; otherwise the button is greyed out, made
        // unclickable and given no click listener.
        if(mTelephonyManager.getSimState()== TelephonyManager.SIM_STATE_READY){
            ok_btn.setClickable(true);
            ok_btn.setTextColor(0xFF01C7DF);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From Marshmallow on, CALL_PHONE is a runtime permission, so the call goes
                    // through the permission check.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                            callWithPermission();
                    }
                    else{
                        // Record, dial, dismiss: every call path in this class runs these same
                        // three steps in this order.
                        CallTable.getInstance().insertCallHistory(callModel);
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+callModel.getHis_tel())));
                        dismiss();
                    }
                }
            });
        }else{
            ok_btn.setTextColor(0xFF666666);
            ok_btn.setClickable(false);
        }
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
    /**
     * Limits the permission prompt to one request per fragment instance; further clicks while the
     * permission is not granted do nothing.
     */
    private boolean askedPermission = false;
    /**
     * Request code that onRequestPermissionsResult matches to pick out this fragment's CALL_PHONE
     * request.
     */
    private static int callPermissionReqCode = 250;
    @TargetApi(23)
    private void callWithPermission() {
        // If the permission is already granted, the call starts immediately with no prompt.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            CallTable.getInstance().insertCallHistory(callModel);
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+callModel.getHis_tel())));
            dismiss();
        } else {
            if (!askedPermission) {
                // The fragment's own request, so the result arrives at its onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, callPermissionReqCode);
                askedPermission = true;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that carry other request codes are ignored.
        if (requestCode == callPermissionReqCode) {
            // An empty grant array means the request was interrupted, so it is treated as a
            // refusal.
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                CallTable.getInstance().insertCallHistory(callModel);
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+callModel.getHis_tel())));
                dismiss();
            } else {
                // Denied: the message asks the user to turn on the phone-call permission manually
                // in the app settings.
                T.show("您拒绝了该权限，请到应用设置中手动开启打电话的权限", 1000);
            }
        }
    }


    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }
}
