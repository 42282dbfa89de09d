/*
 * Shows SaleWordsFilterModel names as rows of one text view and passes a tapped row's model to the
 * IOnClickInterface given at construction. setSelect stores an id and redraws, and getView marks a
 * row selected when its model id equals that id.
 */
package com.solnerio.verification.adapter.msg.salewords;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.model.chat.SaleWordsFilterModel;
import com.solnerio.verification.ui._msg.chat.salewords.SaleWords;

import java.util.List;

/**
 * 类说明：销售话术分类列表（弹出窗口），选中的分类高亮，点选某一分类回调 click
 */
public class SaleWordsFilterAdapter extends SuperAdapter {
    List<SaleWordsFilterModel> namelist;
    IOnClickInterface click;
    /**
     * Id of the highlighted category; -1 is the "全部" entry that SaleWords puts first.
     */
    int selectId = -1;

    public SaleWordsFilterAdapter(SaleWords context, List<SaleWordsFilterModel> namelist, IOnClickInterface click) {
        super(context);
        this.namelist = namelist;
        this.click = click;
    }

    /**
     * Tapping a row does not call this; the callback's owner decides whether a tap changes the
     * highlight.
     */
    public void setSelect(int id) {
        selectId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return namelist.size();
    }

    @Override
    public SaleWordsFilterModel getItem(int position) {
        return namelist.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sale_words_filter_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        tv.setText(namelist.get(position).getName());
        // Set on every bind so that a recycled row loses an old highlight; e.g. after setSelect(3)
        // only rows whose getId() is 3 are selected.
        tv.setSelected(namelist.get(position).getId() == selectId);
        // A fresh listener per bind makes a recycled row report its current position, not the one
        // it was first drawn for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.click(namelist.get(position));
            }
        });
        return convertView;
    }

    public interface IOnClickInterface {
        void click(SaleWordsFilterModel model);
    }
}
