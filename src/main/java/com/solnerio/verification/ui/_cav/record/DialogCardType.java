/*
 * Dialog listing the coupon-type filters: all, discount, cash and gift. A tap passes the chosen
 * type number and label to the listener given in the constructor, then closes the dialog.
 */
package com.solnerio.verification.ui._cav.record;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.record.CardTypeAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "ValidFragment"})
public class DialogCardType extends DialogFragment {
    OnItemClickListener listener;
    ListView card_type_lv;

    @SuppressLint("ValidFragment")
    public DialogCardType(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar has to be removed before the dialog's content is set, which is why this
        // comes first in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.coupon_type_list, container, false);
        // The list order fixes the numbers passed out. A tap at position 0 sends 1 with "全部", and
        // position 3 sends 4 with "礼品券".
        final List<String> cardTypeList = new ArrayList<>();
        cardTypeList.add("全部");
        cardTypeList.add("折扣券");
        cardTypeList.add("现金券");
        cardTypeList.add("礼品券");
        CardTypeAdapter cardTypeAdapter = new CardTypeAdapter(getActivity(), cardTypeList);
        card_type_lv = (ListView) view.findViewById(R.id.card_type_lv);
        card_type_lv.setAdapter(cardTypeAdapter);
        card_type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called before dismiss, so it gets the choice while the dialog is
                // still attached.
                listener.getname(position + 1, cardTypeList.get(position));
                dismiss();
            }
        });
        return view;
    }

    // Receives the one-based position of the tapped entry together with its label.
    public interface OnItemClickListener {
        void getname(int cardtype, String name);
    }
}
