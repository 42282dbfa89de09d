/*
 * Holds one chat room entry: name, picture, last content with its time, type and read status, the
 * room and element ids, and two sort fields. The id getters remove "h5_" on every read without
 * changing the stored value.
 */
package com.solnerio.verification.db.dbmodel;

import com.solnerio.verification.tool.Format;

/**
 * 房间表model
 *
 */

public class RoomModel extends BaseModel{

    String roomName;
    String roomPic;
    /**
     * Starts empty, while the other string fields start null.
     */
    String roomContent="";
    long contentAddTime;
    int contentType; //未用 1 2
    int contentStatus;  //0表示未读 1表示已读
    String room_unique_id;
    String element_unique_id;
    int orderItem;//排序
    int orderItemType;//排序

    public String getElement_unique_id() {
        // replaceFirst removes the first "h5_" anywhere in the id, not only a leading one. The
        // field has no default, so it must be set before this is read.
        return element_unique_id.replaceFirst("h5_","");
    }

    public void setElement_unique_id(String element_unique_id) {
        this.element_unique_id = element_unique_id;
    }

    public String getRoom_unique_id() {
        // Strips the room id the same way; it also has no default and must be set before it is
        // read.
        return room_unique_id.replaceFirst("h5_","");
    }

    public void setRoom_unique_id(String room_unique_id) {
        this.room_unique_id = room_unique_id;
    }

    public String getRoomPic() {
        return roomPic;
    }

    public void setRoomPic(String roomPic) {
        this.roomPic = roomPic;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomContent() {
        return roomContent;
    }

    public void setRoomContent(String roomContent) {
        this.roomContent = roomContent;
    }

    public long getContentAddTime() {
        return contentAddTime;
    }
    public String getContentAddTimeStr() {
        // Formats contentAddTime with Format.getSimpleTime on each read.
        return Format.getSimpleTime(contentAddTime);
    }

    public void setContentAddTime(long contentAddTime) {
        this.contentAddTime = contentAddTime;
    }

    public int getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(int orderItem) {
        this.orderItem = orderItem;
    }

    public int getOrderItemType() {
        return orderItemType;
    }

    public void setOrderItemType(int orderItemType) {
        this.orderItemType = orderItemType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(int contentStatus) {
        this.contentStatus = contentStatus;
    }

}
