/*
 * Shows a list of staff members, one row per entry in the supplied list, with each row showing the
 * staff name. A role badge appears only on the first row, and only when that entry's role id is
 * "1". The row belonging to the logged-in user, matched by sys uuid against VApplication's user
 * model, hides its arrow and is not clickable. Every other row opens ClerkDetails for that staff
 * member. Row views are reused through a ViewHolder stored in the view's tag.
 */
package com.solnerio.verification.adapter.customer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.model.ClerkListModel;
import com.solnerio.verification.ui.shop.ClerkDetails;

import java.util.List;

public class ClerkList extends SuperAdapter{
    List<ClerkListModel> list;

    public ClerkList(Context context, List<ClerkListModel> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }
    /**
     * Shared across getView calls. Each call reassigns it, from a new holder or from the recycled
     * view's tag, before reading it.
     */
    ViewHolder holder = null;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Child views are looked up once, when a row is first inflated, and cached in the tag
            // so that recycled rows skip findViewById.
            convertView = mInflater.inflate(R.layout.clerk_item, null);
            holder.clerk_name = (TextView) convertView.findViewById(R.id.clerk_name);
            holder.clerk_type = (TextView) convertView.findViewById(R.id.clerk_type);
            holder.arrow_iv = (ImageView) convertView.findViewById(R.id.arrow_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.clerk_name.setText(list.get(position).getStaffName());
        // The badge needs both conditions, so a role "1" entry at position 3 shows no badge. The
        // else branch resets GONE because a recycled row may still have the badge visible.
        if(position == 0 && "1".equals(list.get(position).getRolId())){
            holder.clerk_type.setVisibility(View.VISIBLE);
        }else{
            holder.clerk_type.setVisibility(View.GONE);
        }
        // The current user's own row cannot open details. setClickable(false) keeps any listener a
        // recycled row already carries from firing.
        if(VApplication.getUserModel().getSysUuid().equals(list.get(position).getSysUuid())){
            convertView.setClickable(false);
            holder.arrow_iv.setVisibility(View.GONE);
        }else{
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and captured here, so the tap sends this row's own sys
                    // uuid as the "id" extra.
                    context.startActivity(new Intent(context, ClerkDetails.class).putExtra("id",list.get(position).getSysUuid()));
                }
            });
            holder.arrow_iv.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    public final class ViewHolder {
        public TextView clerk_name;
        public TextView clerk_type;
        public ImageView arrow_iv;
    }

}
