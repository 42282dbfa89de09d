/*
 * Lists sale phrases with single selection. Each row shows a title and text. A tap records the
 * row's id in the caller-supplied selectlist, which the adapter changes in place and reads on
 * every bind. The selected words are copied into content, which the caller reads through
 * getContent. The ok button passed in is made clickable only while selectlist holds an id, and
 * every tap ends in notifyDataSetChanged so all rows redraw their icons from selectlist.
 */
package com.solnerio.verification.adapter.msg.salewords;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.model.chat.SaleWordsModel;

import java.util.List;

public class SaleWordsAdapter extends SuperAdapter {
    List<SaleWordsModel> filterlist;
    List<Integer> selectlist;
    private int index = 1;

    Button ok_btn;
    String content;
    /**
     * The lists and the button are kept by reference, so selection changes made here show up
     * directly in the caller's selectlist.
     */
    public SaleWordsAdapter(Context context,List<SaleWordsModel> filterlist,List<Integer> selectlist, Button ok_btn) {
        super(context);
        this.ok_btn = ok_btn;
        this.filterlist = filterlist;
        this.selectlist = selectlist;
    }


    /**
     * Returns the words of the most recently selected row. Deselecting does not clear it, so check
     * selectlist to tell whether anything is selected now.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }



    @Override
    public int getCount() {
        return filterlist.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.sale_words_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content=(TextView)convertView.findViewById(R.id.content);
            holder.select_iv=(ImageView)convertView.findViewById(R.id.select_iv);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // String concatenation turns a null name or null words into the text null instead of
        // throwing.
        holder.title.setText(""+filterlist.get(position).getShowName());
        holder.content.setText(""+filterlist.get(position).getWords());

        // The icon state comes from selectlist rather than from the view, because a recycled row
        // must be redrawn for its new position.
        if(selectlist.contains(filterlist.get(position).getId())){
            holder.select_iv.setImageResource(R.drawable.icon_select);
        }else{
            holder.select_iv.setImageResource(R.drawable.icon_select_pre);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing before adding keeps at most one id in the list. Tapping the selected
                // row empties the list, and tapping another row replaces the id.
                if(selectlist.contains(filterlist.get(position).getId())){
                    selectlist.clear();
                    holder.select_iv.setImageResource(R.drawable.icon_select_pre);
                }else{
                    selectlist.clear();
                    selectlist.add(filterlist.get(position).getId());
                    setContent(filterlist.get(position).getWords());
                    holder.select_iv.setImageResource(R.drawable.icon_select);
                }
                // The button changes only after a tap, so whoever creates the adapter must set its
                // starting state.
                if(selectlist.size()<=0){
                    ok_btn.setClickable(false);
                    ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
                }else{
                    ok_btn.setClickable(true);
                    ok_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
                }

                notifyDataSetChanged();
            }
        });


        return convertView;

    }

    ViewHolder holder = null;

    public final class ViewHolder {
        public TextView title;
        public TextView content;
        public ImageView select_iv;
    }


}
