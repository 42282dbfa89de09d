package com.solnerio.verification.adapter.msg;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallelin.core.MllChatCore;
import com.rallelin.core.enums.MllChatMessageSentStatus;
import com.rallelin.core.enums.MllChatMessageType;
import com.rallelin.core.vo.MllChatImageMessage;
import com.rallelin.core.vo.MllChatMessage;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.dbmodel.IMMsgModel;
import com.solnerio.verification.db.table.CustomersTable;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.db.table.RoomTable;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.tool.Format;
import com.solnerio.verification.ui._msg.chat.Chat;
import com.solnerio.verification.ui._msg.chat.emoji.SmileyParser;
import com.solnerio.verification.ui._msg.chat.suitpic.SuitInfoWebViewActivity;
import com.solnerio.verification.ui.dialog.DialogText2BtnResend;
import com.solnerio.verification.views.picturesview.PicturesView;
import com.solnerio.verification.views.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Messages of the chat window with one customer, oldest first: the newest PAGE messages of the
 * room from IMMsgTable, PAGE more for every pull at the top. The customer's messages are on the
 * left, the clerk's on the right with their sending state. Outgoing messages are stored here and
 * sent through the chat SDK.
 */
public class ChatAdapter3 extends SuperAdapter implements XListView.IXListViewListener {
    private static final int PAGE = 20;
    /**
     * A message sent more than 5 minutes after the one before it gets a time line.
     */
    private static final long TIME_LINE_GAP = 5 * 60 * 1000;

    private final XListView listView;
    private final String customerId;
    private final Chat chat;
    private String fansHead;
    private boolean isOffline;
    private final SmileyParser parser;
    private final List<IMMsgModel> msgs = new ArrayList<>();
    /**
     * Messages whose sending failed in this window; the table keeps no failed state.
     */
    private final Set<String> failed = new HashSet<>();
    /**
     * How many of the room's newest messages are shown.
     */
    private int limit = 0;

    public ChatAdapter3(List<String> placeholderList, XListView listView, String customerId, Chat chat, String fansHead) {
        super(chat);
        this.listView = listView;
        this.customerId = customerId;
        this.chat = chat;
        this.fansHead = fansHead;
        parser = new SmileyParser(chat);
    }

    /**
     * Marks the messages sent from now on as sent while the customer is within reach
     * (CustomerModel.isOffline).
     */
    public void setIsOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    /**
     * Reads the newest limit messages of the room into msgs, oldest first.
     */
    private void load() {
        List<IMMsgModel> all = IMMsgTable.getInstance().getAllIMMsg(customerId);
        msgs.clear();
        msgs.addAll(all.subList(Math.max(0, all.size() - limit), all.size()));
        for (IMMsgModel m : msgs) {
            if (failed.contains(m.getMessageID())) {
                m.setSentStatus(MllChatMessageSentStatus.failed.getType());
            }
        }
    }

    private IMMsgModel find(String messageID) {
        for (IMMsgModel m : msgs) {
            if (m.getMessageID().equals(messageID)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Loads PAGE older messages (the first call loads the newest page and shows the bottom); the
     * row that was on top stays in view under the loaded ones.
     */
    @Override
    public void onRefresh() {
        int before = msgs.size();
        limit += PAGE;
        load();
        notifyDataSetChanged();
        listView.stopRefresh();
        if (before == 0) {
            listView.setSelection(getCount());
        } else {
            listView.setSelection(msgs.size() - before);
        }
    }

    /**
     * The newest messages are always shown, so loading more only re-reads them.
     */
    @Override
    public void onLoadMore() {
        load();
        notifyDataSetChanged();
        listView.stopLoadMore();
    }

    /**
     * Shows the message whose IMMsg row id (_id, from IMMsgTable.getIMMsgRow) is row, loading as
     * many pages as it takes.
     */
    public void aimToRow(int row) {
        IMMsgTable table = IMMsgTable.getInstance();
        List<IMMsgModel> all = table.getAllIMMsg(customerId);
        for (int i = 0; i < all.size(); i++) {
            if (table.getIMMsgRow(customerId, all.get(i).getMessageID()) == row) {
                // The list shows the newest limit messages; the header takes position 0.
                if (all.size() - i > limit) {
                    limit = all.size() - i;
                    load();
                    notifyDataSetChanged();
                }
                listView.setSelection(i - (all.size() - msgs.size()) + 1);
                return;
            }
        }
    }

    /**
     * Called when the message messageID has been stored: re-reads the room with it. A picture the
     * clerk has just stored (Chat's album and camera pictures, body = local file) is then sent.
     */
    public void changeUI(String messageID) {
        boolean isNew = find(messageID) == null;
        if (isNew) {
            limit++;
        }
        load();
        notifyDataSetChanged();
        IMMsgModel m = find(messageID);
        if (isNew && m != null && !m.isReceive() && m.getType() == MllChatMessageType.image.getType()) {
            send(m);
        }
    }

    /**
     * Takes the new sending state of a shown message (arrived or failed). Receipts come on the chat
     * connection's thread (MsgService), so the list is changed on the window's thread.
     */
    public void changeState(final IMMsgModel imMsgModel) {
        chat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IMMsgModel m = find(imMsgModel.getMessageID());
                if (m != null) {
                    m.setSentStatus(imMsgModel.getSentStatus());
                    if (imMsgModel.getSentStatus() == MllChatMessageSentStatus.failed.getType()) {
                        failed.add(m.getMessageID());
                    } else {
                        failed.remove(m.getMessageID());
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void sendMsg(int type, String body, String to, boolean isSend) {
        sendMsg(type, body, to, null, isSend, null);
    }

    /**
     * Stores a message from the clerk to the customer "to" and shows it. With isSend it also goes
     * out through the chat SDK; without, it only records something already delivered another way
     * (the offline greeting, sent by the server). messageID and netDate replace the new id and
     * the current time when given.
     */
    public void sendMsg(int type, String body, String to, String messageID, boolean isSend, Long netDate) {
        IMMsgModel m = new IMMsgModel();
        if (messageID != null) {
            m.setMessageID(messageID);
        }
        m.setMsgfrom(VApplication.getUserModel().getUsers_unique_id());
        m.setMsgto(to);
        m.setRoom_unique_id(to);
        m.setElement_unique_id(to);
        m.setBody(body);
        m.setType(type);
        m.setRead(true);
        m.setSee(true);
        m.setReceive(false);
        m.setIsOffline(isOffline);
        m.setLocalDate(System.currentTimeMillis());
        m.setNetDate(netDate != null ? netDate : System.currentTimeMillis());
        m.setSentStatus(isSend ? MllChatMessageSentStatus.sending.getType() : MllChatMessageSentStatus.arrived.getType());
        IMMsgTable.getInstance().insertIMMsg(m);
        // The conversation on the messages tab, moved up to now (MsgService does the same for the customer's).
        RoomTable.getInstance().insertRoom(m.getMsgfrom(), to);
        if (isSend) {
            send(m);
        }
        limit++;
        load();
        notifyDataSetChanged();
        listView.setSelection(getCount());
    }

    /**
     * Hands a stored message to the chat SDK: pictures are uploaded from their local file first,
     * everything else goes out as it is. A text refused at once (no connection) shows as failed.
     */
    private void send(IMMsgModel m) {
        MllChatMessage message = m.getIMModel();
        if (m.getType() == MllChatMessageType.image.getType()) {
            MllChatImageMessage image = new MllChatImageMessage();
            image.setFilePath(m.getBody());
            image.setFrom(message.getFrom());
            image.setTo(message.getTo());
            image.setRoomID(message.getRoomID());
            image.setMessageID(message.getMessageID());
            image.setRead(true);
            image.setReceive(false);
            image.setSentStatus(message.getSentStatus());
            MllChatCore.getInstance().sendImageMessage(image);
        } else {
            MllChatCore.getInstance().sendMessage(message);
            if (message.getSentStatus() == MllChatMessageSentStatus.failed.getType()) {
                failed.add(m.getMessageID());
                m.setSentStatus(message.getSentStatus());
            }
        }
    }

    private void resend(IMMsgModel m) {
        failed.remove(m.getMessageID());
        m.setSentStatus(MllChatMessageSentStatus.sending.getType());
        send(m);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The customer may have been looked up since the window opened.
        CustomerModel customer = CustomersTable.getInstance().queryCustomer(customerId);
        if (customer != null) {
            fansHead = customer.getFansHead();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public IMMsgModel getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return msgs.get(position).isReceive() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(getItemViewType(position) == 0 ? R.layout.chat_item_left
                    : R.layout.chat_item_right, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final IMMsgModel m = msgs.get(position);
        if (position == 0 || m.getNetDate() - msgs.get(position - 1).getNetDate() > TIME_LINE_GAP) {
            holder.time_tv.setVisibility(View.VISIBLE);
            holder.time_tv.setText(Format.getSimpleTime(m.getNetDate()));
        } else {
            holder.time_tv.setVisibility(View.GONE);
        }
        if (m.isReceive()) {
            ImageLoader.getInstance().displayImage(fansHead, holder.head_iv, GlobalConfigure.customerOptions);
        } else {
            ImageLoader.getInstance().displayImage(VApplication.getUserModel().getStaffHead(), holder.head_iv,
                    GlobalConfigure.userOptions);
        }
        holder.content_tv.setVisibility(View.GONE);
        holder.pic_iv.setVisibility(View.GONE);
        holder.card_ll.setVisibility(View.GONE);
        holder.pic_iv.setOnClickListener(null);
        holder.card_ll.setOnClickListener(null);
        int type = m.getType();
        if (type == MllChatMessageType.image.getType()) {
            holder.pic_iv.setVisibility(View.VISIBLE);
            String url = m.getImageUrl();
            final String uri = url.contains("://") ? url : "file://" + url;
            ImageLoader.getInstance().displayImage(uri, holder.pic_iv, GlobalConfigure.photoOptions);
            holder.pic_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(uri);
                    chat.startActivity(new Intent(chat, PicturesView.class)
                            .putStringArrayListExtra(PicturesView.EXTRA_IMAGE_URLS, urls)
                            .putStringArrayListExtra(PicturesView.EXTRA_IMAGE_SELECT, new ArrayList<String>())
                            .putExtra(PicturesView.EXTRA_IMAGE_INDEX, 0)
                            .putExtra(PicturesView.EXTRA_IMAGE_STYPE, 1));
                }
            });
        } else if (type == MllChatMessageType.suit_pic.getType() || type == MllChatMessageType.discount.getType()) {
            // {mType, url?, content: {title, imgUrl, desc, clickUrl}}
            final JSONObject json = JSONObject.parseObject(m.getBody());
            JSONObject content = json.getJSONObject("content");
            holder.card_ll.setVisibility(View.VISIBLE);
            holder.card_title_tv.setText(content.getString("title"));
            holder.card_desc_tv.setText(content.getString("desc"));
            ImageLoader.getInstance().displayImage(content.getString("imgUrl"), holder.card_iv, GlobalConfigure.photoOptions);
            if (type == MllChatMessageType.suit_pic.getType()) {
                holder.card_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chat.startActivity(new Intent(chat, SuitInfoWebViewActivity.class)
                                .putExtra("url", json.getString("url")).putExtra("showSend", false));
                    }
                });
            }
        } else {
            holder.content_tv.setVisibility(View.VISIBLE);
            // An offline greeting is HTML, shown as OfflineMsgAdapter shows its template.
            holder.content_tv.setText(type == MllChatMessageType.offline_model.getType() ? Html.fromHtml(m.getBody())
                    : parser.replace2(m.getBody()));
        }
        if (!m.isReceive()) {
            holder.state_pb.setVisibility(m.getSentStatus() == MllChatMessageSentStatus.sending.getType() ? View.VISIBLE : View.GONE);
            boolean isFailed = m.getSentStatus() == MllChatMessageSentStatus.failed.getType();
            holder.fail_iv.setVisibility(isFailed ? View.VISIBLE : View.GONE);
            holder.fail_iv.setOnClickListener(!isFailed ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DialogText2BtnResend dialog = DialogText2BtnResend.getInstance();
                    dialog.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            resend(m);
                        }
                    });
                    dialog.show(chat.getFragmentManager(), null);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        TextView time_tv, content_tv, card_title_tv, card_desc_tv;
        ImageView head_iv, pic_iv, card_iv, fail_iv;
        View card_ll, state_pb;

        ViewHolder(View v) {
            time_tv = (TextView) v.findViewById(R.id.time_tv);
            head_iv = (ImageView) v.findViewById(R.id.head_iv);
            content_tv = (TextView) v.findViewById(R.id.content_tv);
            pic_iv = (ImageView) v.findViewById(R.id.pic_iv);
            card_ll = v.findViewById(R.id.card_ll);
            card_title_tv = (TextView) v.findViewById(R.id.card_title_tv);
            card_desc_tv = (TextView) v.findViewById(R.id.card_desc_tv);
            card_iv = (ImageView) v.findViewById(R.id.card_iv);
            state_pb = v.findViewById(R.id.state_pb);
            fail_iv = (ImageView) v.findViewById(R.id.fail_iv);
        }
    }
}
