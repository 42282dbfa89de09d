/*
 * Binds AlbumElement entries to rows of the search_chat_record_item layout, reusing its picture
 * and two text views for an album's image, name and picture count. A row is inflated only when no
 * recycled view is offered, and its views are cached in a ViewHolder set as the tag. Each bind
 * loads the image at getDelegatePicPath through the shared ImageLoader with
 * GlobalConfigure.photoOptions.
 */
package com.solnerio.verification.adapter.msg.picture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.tool.picturetool.AlbumElement;
import com.solnerio.verification.ui._msg.chat.pictures.AlbumList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类说明：相册列表，每行显示相册的第一张图片、相册名称和图片张数
 */
public class AlbumListAdapter extends SuperAdapter {
    /**
     * Held by reference as passed, so the caller changes this list and then asks for a refresh.
     */
    List<AlbumElement> list;

    public AlbumListAdapter(AlbumList context, List<AlbumElement> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AlbumElement getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_chat_record_item, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.head_pic);
            holder.name = (TextView) convertView.findViewById(R.id.customer_name);
            holder.count = (TextView) convertView.findViewById(R.id.customer_record);
            // Hiding the time and showing the arrow is done once per inflated row; recycled rows
            // keep these settings, so the else branch does not repeat them.
            convertView.findViewById(R.id.customer_time).setVisibility(View.GONE);
            convertView.findViewById(R.id.customer_arraw).setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlbumElement album = list.get(position);
        // Local files need the file:// scheme for the image loader.
        ImageLoader.getInstance().displayImage("file://" + album.getDelegatePicPath(), holder.pic, GlobalConfigure.photoOptions);
        holder.name.setText(album.getCalled());
        // The count is followed by 张, e.g. a bucket number of 12 shows as 12张.
        holder.count.setText(album.getBucketNum() + "张");
        return convertView;
    }

    class ViewHolder {
        ImageView pic;
        TextView name, count;
    }
}
