/*
 * Shows category names in a list and marks the one whose PmCgSysuuid equals selectID by setting
 * the text view's selected state. The selection lives only in selectID, which callers change
 * through setSelectID. Because getView reads selectID on every bind, a notifyDataSetChanged call
 * afterwards is what moves the highlight.
 */
package com.solnerio.verification.adapter.msg.suitpic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.model.chat.msg.SuitPicTypeModel;

import java.util.List;

public class SuitPicTypeAdapter extends SuperAdapter {
    List<SuitPicTypeModel>namelist;
    int select;
    private IOnClickInterface click;
    private String selectID="";

    public SuitPicTypeAdapter(Context context, List<SuitPicTypeModel> namelist, int select, IOnClickInterface click) {
        super(context);
        this.click = click;
        this.select = select;
        this.namelist = namelist;
    }


    @Override
    public int getCount() {
        return namelist.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.sale_words_filter_item, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            holder.line = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenation shows a null name as the text null instead of throwing.
        holder.tv.setText(""+namelist.get(position).getPmName());

        // selectID must stay non-null, because equals is called on it. A null id in the model
        // simply does not match.
        if(selectID.equals(namelist.get(position).getPmCgSysuuid())){
            holder.tv.setSelected(true);
        }else{
            holder.tv.setSelected(false);
        }


        return convertView;

    }

    public String getSelectID() {
        return selectID;
    }

    public void setSelectID(String selectID) {
        this.selectID = selectID;
    }

    ViewHolder holder = null;

    public final class ViewHolder {
        public TextView tv;
        public TextView line;
    }

    /**
     * The constructor accepts and stores a callback of this type; its single method takes one
     * category model.
     */
    public interface IOnClickInterface{
        void click(SuitPicTypeModel model);
    }


}
