/*
 * Shows a list of picture cards and lets one of them be picked. Each card has a title, a
 * description, two counters and a large image loaded through ImageCacheManager. selectIndex holds
 * the picked position, with -1 meaning none; the select icon's click sets it and rebinds. Every
 * bind redraws the mask, the icon and the ok button's enable state from selectIndex. The cache
 * manager's ready callback and each download completion also call notifyDataSetChanged, so rows
 * are bound again whenever an image arrives.
 */
package com.solnerio.verification.adapter.msg.suitpic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.model.chat.msg.SuitPicListModel;
import com.solnerio.verification.tool.imc.DownCallBack;
import com.solnerio.verification.tool.imc.ImageCacheManager;

import java.util.List;

public class SuitPicListAdapter extends SuperAdapter {
    private List<SuitPicListModel.ContentBean> data;
    private ImageCacheManager mCacheManager;
    private Context context;
    private Button btn_ok;
    private int selectIndex = -1;
    public SuitPicListAdapter (Context context,List<SuitPicListModel.ContentBean> data,Button btn_ok) {
        super(context);
        this.data = data;
        this.context=context;
        this.mInflater = LayoutInflater.from(context);
        this.btn_ok = btn_ok;
        mCacheManager = new ImageCacheManager(context, new ImageCacheManager.OnImgCacheReady() {
            @Override
            public void cacheIsReady() {
                notifyDataSetChanged();
            }
        });
        // With null or empty data the button starts gray and unclickable; otherwise its state is
        // left as given until the first row is bound.
        if(data==null||data.size()<=0){
            btn_ok.setClickable(false);
            btn_ok.setBackgroundResource(R.drawable.fillet_gray_btn_d);
        }
    }


    @Override
    public int getCount() {
        // Null data counts as zero rows, but getItem has no such guard and needs a non-null list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.suitpic_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_suitpic_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_suitpic_content);
            holder.read = (TextView) convertView.findViewById(R.id.tv_read);
            holder.zan = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.show = (ImageView) convertView.findViewById(R.id.iv_show);
            holder.iv_select=(ImageView)convertView.findViewById(R.id.select_iv);
            holder.tv_mask=convertView.findViewById(R.id.tv_mask);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        final SuitPicListModel.ContentBean item = data.get(position);
        holder.title.setText(item.getPmTitle());
        holder.content.setText(item.getPmDesc());
        holder.read.setText(""+item.getPmFakeRead());
        holder.zan.setText(""+item.getPmFakeLike());
        // The listener is set again on every bind because the view may be recycled for another
        // position; the final position captured here is the one that gets selected. Tapping a card
        // that is already picked keeps it picked rather than toggling it off.
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectIndex = position;
                notifyDataSetChanged();
            }
        });
        // Only the row whose position equals selectIndex shows the mask. INVISIBLE keeps the
        // mask's space, so the row layout does not shift when the selection moves.
        if(selectIndex == position){
            holder.tv_mask.setVisibility(View.VISIBLE);
            holder.iv_select.setImageResource(R.drawable.icon_select);
        }else{
            holder.tv_mask.setVisibility(View.INVISIBLE);
            holder.iv_select.setImageResource(R.drawable.icon_select_pre);
        }
        // Progress reports are ignored, and only the completion callback does work.
        mCacheManager.getImageCache(holder.show, item.getPmPicBigUrl(), true, false, R.drawable.suitpic_zhanwei, 0, 20 * 1024, new DownCallBack() {
            @Override
            public void Progress(View view, String url, long progress) {

            }
            @Override
            public void NotifyView(View view, String url,String filePath) {
                notifyDataSetChanged();
                // Uses the captured item rather than position, since the callback may fire after
                // the row is reused.
                holder.show.setImageBitmap(mCacheManager.getCache(item.getPmPicBigUrl()));
            }

        });

        // The button is updated only while binding, so it follows selectIndex only after a rebind.
        // For example, after setSelectIndex(2) the caller must call notifyDataSetChanged before
        // the button turns orange and clickable.
        if(selectIndex>=0){
            btn_ok.setClickable(true);
            btn_ok.setBackgroundResource(R.drawable.fillet_orange_btn);
        }else{
            btn_ok.setClickable(false);
            btn_ok.setBackgroundResource(R.drawable.fillet_gray_btn_d);
        }
        return convertView;

    }

    private ViewHolder holder;


    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Refreshes neither the rows nor the button by itself; pass -1 to clear the pick.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public final class ViewHolder {
        public TextView title;
        public TextView content;
        public TextView zan;
        public TextView read;
        public ImageView show;
        public ImageView iv_select;
        View tv_mask;
    }


}
