/*
 * Fragment screen with three rows that each open another activity: the scanner CaptureActivity
 * with extra "state" 1, manual coupon entry in CAVInput, and the record list in CAVRecord.
 * initWidget wires all three rows to the shared onClick and pads the title bar down by the
 * status-bar height.
 */
package com.solnerio.verification.ui._cav;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solnerio.verification.R;
import com.solnerio.verification.ui.BaseFragment;
import com.solnerio.verification.ui._cav.input.CAVInput;
import com.solnerio.verification.ui._cav.record.CAVRecord;
import com.solnerio.verification.views.zxing.CaptureActivity;

public class CAVStub extends BaseFragment {
    LinearLayout scan_ll, input_ll, record_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent and stored in the inherited view field, which initWidget
        // reads to find title_ll.
        view = inflater.inflate(R.layout.cav_stub_fmt, null);
        initWidget(view);
        return view;
    }

    private void initWidget(View v) {
        title_ll = (LinearLayout) view.findViewById(R.id.title_ll);
        setViewPadding(title_ll);
        v.findViewById(R.id.scan_ll).setOnClickListener(this);
        v.findViewById(R.id.input_ll).setOnClickListener(this);
        v.findViewById(R.id.record_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids other than the three rows fall through with no action.
        switch (v.getId()) {

            case R.id.scan_ll:
                startActivity(new Intent(getActivity(), CaptureActivity.class).putExtra("state", 1));
                break;
            case R.id.input_ll:
                startActivity(new Intent(getActivity(), CAVInput.class));
                break;
            case R.id.record_ll:
                startActivity(new Intent(getActivity(), CAVRecord.class));
                break;
        }
    }
}
