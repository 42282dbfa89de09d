/*
 * Keeps the Rooms table, with rows keyed by room_unique_id and element_unique_id, behind one
 * shared instance. insertRoom asks findRoom whether the pair exists and then updates or inserts.
 * Both paths go through getCv, which strips h5_ from the ids and copies the element's last message
 * from IMMsgTable. findAllRooms reads one room's rows newest first and fills each in setRoom,
 * which adds name and picture from CustomersTable and the message body from IMMsgTable. The
 * database methods call close() after each finished query or write.
 */
package com.solnerio.verification.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.solnerio.verification.db.DBManager2;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.dbmodel.IMMsgModel;
import com.solnerio.verification.db.dbmodel.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class RoomTable extends DBManager2{
    private static RoomTable roomTableInstance = null;


    /**
     * Static synchronized, so concurrent first calls create only one RoomTable.
     */
    public static synchronized RoomTable getInstance() {
        if (roomTableInstance == null) {
            synchronized(RoomTable.class){
                if (roomTableInstance == null){
                    roomTableInstance = new RoomTable();
                }
            }
        }
        return roomTableInstance;
    }

    /**
     * 增加房间，已存在则更新
     */
    public synchronized void insertRoom(RoomModel roomModel) {
        if (getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            return;
        }
        if (roomModel == null) {
            return;
        }
        // A matching pair is updated rather than inserted again, which keeps one row per pair as
        // findRoom sees it.
        if (findRoom(roomModel)) {
            updateRoom(roomModel);
        } else {
            getWritableDatabase().insert("Rooms", null, getCv(roomModel));
        }
        close();
    }

    /**
     * 与某客户的房间移到现在（没有则增加），如新消息时
     */
    public synchronized void insertRoom(String room_unique_id, String element_unique_id) {
        RoomModel room = new RoomModel();
        room.setRoom_unique_id(room_unique_id);
        room.setElement_unique_id(element_unique_id);
        room.setContentAddTime(System.currentTimeMillis());
        insertRoom(room);
    }

    /**
     * 查找房间
     */
    public synchronized boolean findRoom(RoomModel roomModel) {
        Cursor cursor;
        // Null or empty ids give false without a query, which sends insertRoom to the insert
        // branch.
        if (roomModel == null || roomModel.getRoom_unique_id() == null || roomModel.getRoom_unique_id().length() <= 0
                || roomModel.getElement_unique_id() == null || roomModel.getElement_unique_id().length() <= 0) {
            return false;
        }
        if (getReadableDatabase() == null || !getReadableDatabase().isOpen()) {
            close();
            return false;
        }
        String where = "room_unique_id = ? and element_unique_id=?";
        cursor = getReadableDatabase().query("Rooms", null, where, new String[]{
                roomModel.getRoom_unique_id(), roomModel.getElement_unique_id()}, null, null, null);
        // Any count above zero is a match; the cursor is closed on both paths.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            close();
            return true;
        } else {
            if (cursor != null)
                cursor.close();
            close();
            return false;
        }
    }

    /**
     * 更新房间信息
     */
    public synchronized void updateRoom(RoomModel roomModel) {
        if (getWritableDatabase() == null || !getWritableDatabase().isOpen()) {
            return;
        }
        // Every getCv column is written, so a model without a name or picture stores null over the
        // old values.
        getWritableDatabase().update("Rooms", getCv(roomModel),
                "room_unique_id" + " = ? and element_unique_id=?",
                new String[]{roomModel.getRoom_unique_id(),roomModel.getElement_unique_id()});
        close();
    }


    /**
     * 查询所有房间
     */
    public synchronized List<RoomModel> findAllRooms(String room_unique_id) {
        List<RoomModel> roomList = new ArrayList<>();
        if (getReadableDatabase() == null || !getReadableDatabase().isOpen() || room_unique_id == null) {
            return roomList;
        }
        Cursor cursor = getReadableDatabase().query("Rooms", null,
                 "room_unique_id = ?", new String[]{room_unique_id}, null, null, "contentAddTime DESC");
        if (cursor != null && cursor.getCount() > 0) {
            // The loop has no condition of its own; it ends after the row where isLast() is true,
            // which getCount() > 0 guarantees exists.
            for (cursor.moveToFirst(); ; cursor.moveToNext()) {
                RoomModel roomModel = new RoomModel();
                setRoom(roomModel, cursor);
                // The ids are compared after setRoom strips h5_, so room h5_7 with element 7 is
                // left out.
                if (!roomModel.getElement_unique_id().equals(roomModel.getRoom_unique_id())) {
                    roomList.add(roomModel);
                }
                if (cursor.isLast()) {
                    break;
                }
            }
        }
        if (cursor != null)
            cursor.close();
        close();
        return roomList;
    }

    /**
     * 删除房间
     */
    public synchronized void delRoom(String room_unique_id, String element_unique_id) {
        if (getWritableDatabase() == null || !getWritableDatabase().isOpen()) {
            return;
        }
        if (room_unique_id == null) {
            return;
        }
        String where = "room_unique_id = ? and  element_unique_id= ?";
        String[] whereValue = {room_unique_id, element_unique_id};
        getWritableDatabase().delete("Rooms", where, whereValue);
        close();
    }

    private void setRoom(RoomModel roomModel, Cursor cursor) {
        // Only a leading h5_ is removed: h5_42 becomes 42.
        String room_unique_id = cursor.getString(cursor.getColumnIndex("room_unique_id"));
        if (room_unique_id.startsWith("h5_")) {
            room_unique_id = room_unique_id.replaceFirst("h5_", "");
        }
        roomModel.setRoom_unique_id(room_unique_id);
        String element_unique_id = cursor.getString(cursor.getColumnIndex("element_unique_id"));
        if (element_unique_id.startsWith("h5_")) {
            element_unique_id = element_unique_id.replaceFirst("h5_", "");
        }
        roomModel.setElement_unique_id(element_unique_id);
        CustomerModel customer = CustomersTable.getInstance().queryCustomer(roomModel.getElement_unique_id());
        if (customer != null) {
            roomModel.setRoomPic(customer.getFansHead());
            roomModel.setRoomName(customer.getNickName());
        }
        // contentAddTime is read from the row only when a message body exists; otherwise the model
        // keeps its starting value.
        IMMsgModel imMsgModel =  IMMsgTable.getInstance().getLastIMMsg(roomModel.getElement_unique_id());
        if (imMsgModel != null && imMsgModel.getBody() != null) {
            roomModel.setRoomContent(imMsgModel.getBody());
            roomModel.setContentAddTime(cursor.getLong(cursor.getColumnIndex("contentAddTime")));
        }
        roomModel.setOrderItem(cursor.getInt(cursor.getColumnIndex("orderItem")));
        roomModel.setOrderItemType(cursor.getInt(cursor.getColumnIndex("orderItemType")));
        roomModel.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
        roomModel.setContentStatus(cursor.getInt(cursor.getColumnIndex("contentStatus")));
    }

    private ContentValues getCv(RoomModel roomModel) {
        ContentValues cv = new ContentValues();
        // There is no startsWith check here, so the first h5_ anywhere is removed: a_h5_b becomes
        // a_b.
        cv.put("room_unique_id", roomModel.getRoom_unique_id().replaceFirst("h5_",""));
        cv.put("element_unique_id", roomModel.getElement_unique_id().replaceFirst("h5_",""));
        cv.put("roomPic", roomModel.getRoomPic());
        cv.put("roomName", roomModel.getRoomName());
        IMMsgModel imMsgModel = IMMsgTable.getInstance().getLastIMMsg(roomModel.getElement_unique_id());
        // Message columns are written only when the room's time is at or after the message's
        // netDate. A room at 1000 takes a message at 900, but a message at 1100 leaves them out,
        // and an update then keeps the stored values. The saved time is netDate, not the model's
        // time.
        if (imMsgModel != null && imMsgModel.getBody() != null && roomModel.getContentAddTime() >= imMsgModel.getNetDate()) {
            cv.put("roomContent", imMsgModel.getBody());
            cv.put("contentAddTime", imMsgModel.getNetDate());
            cv.put("contentType", imMsgModel.getType());
            cv.put("contentStatus", imMsgModel.getSentStatus());
        }
        cv.put("orderItem", roomModel.getOrderItem());
        cv.put("orderItemType", roomModel.getOrderItemType());
        return cv;
    }
}
