/*
 * Keeps customer records in the Customers table, one row per customers_unique_id, mapping each
 * CustomerModel field to an S_-prefixed column plus the isclick and issee flags. Writes are
 * upserts: insertCustomer and insertCustomers call findCustomer first, then either insert a row or
 * call updateCustomer, and both paths match on customers_unique_id. Reads map rows back through
 * setCustomer, which reads the same columns getCv writes. Every public method is synchronized, and
 * each one calls the inherited close() once it has used an open database. That includes
 * findCustomer and updateCustomer when they run nested inside an upsert.
 */
package com.solnerio.verification.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.solnerio.verification.db.DBManager2;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.tool.L;

import java.util.ArrayList;
import java.util.List;

/**
 * ==========================
 * 客户表
 */
public class CustomersTable extends DBManager2 {
    /**
     * Lazily created shared instance, assigned only inside getInstance.
     */
    private static CustomersTable customersTableInstance;

    /**
     * Returns the one CustomersTable and creates it on the first call. The method is static
     * synchronized, so the inner block re-enters the CustomersTable.class lock it already holds.
     */
    public synchronized static CustomersTable getInstance() {
        if (customersTableInstance == null) {
            synchronized (CustomersTable.class) {
                if (customersTableInstance == null) {
                    customersTableInstance = new CustomersTable();
                }
            }
        }
        return customersTableInstance;
    }

    /**
     * 插入客户数据
     */
    public synchronized void insertCustomers(List<CustomerModel> customerModelList) {
        // The models in the caller's list are changed in place, because each one gets its
        // customers_unique_id replaced. A null list throws at the loop once the database is open.
        // An empty list writes nothing but still reaches close().
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            for (CustomerModel customerModel : customerModelList) {
                // The stored key is the fansUuid (the customer's chat id), as setFansUuid and the
                // callers' lookups have it.
                customerModel.setCustomers_unique_id(customerModel.getFansUuid());     //用作客户唯一标识
                //没查到数据则插入
                if (!findCustomer(customerModel.getCustomers_unique_id())) {
                    // A model whose fansUuid is null or empty always takes this insert branch,
                    // because findCustomer returns false for such ids without querying.
                    getWritableDatabase().insert("Customers", null, getCv(customerModel));
                } else {//查到有数据则更新
                    // findCustomer has already called close() by this point, and updateCustomer
                    // calls it again after its own write.
                    updateCustomer(customerModel);
                }
            }
            close();
        }
    }

    /**
     * 更新客户
     *
     * @param customerModel 客户数据
     */
    public synchronized void updateCustomer(CustomerModel customerModel) {
        // Every column is rewritten from the model, so a field that is null on the model becomes
        // NULL in the row. Nothing is inserted if no row has that customers_unique_id.
        if (getWritableDatabase() != null && getWritableDatabase().isOpen()) {
            getWritableDatabase().update("Customers", getCv(customerModel), "customers_unique_id = ?", new String[]{customerModel.getCustomers_unique_id()});
            close();
        }
    }

    /**
     * 查找是否有此客户
     */
    public synchronized boolean findCustomer(String customers_unique_id) {
        // A null or empty id short-circuits to false, with no query and no close() call.
        if (customers_unique_id != null && customers_unique_id.length() > 0) {
            if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
                Cursor cursor = getReadableDatabase().query("Customers", null, "customers_unique_id = ?", new String[]{customers_unique_id}, null, null, null);
                // Any count above zero means found, so duplicate rows for one id still give true.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    close();
                    return true;
                }
                if (cursor != null)
                    cursor.close();
            }
            close();
        }
        return false;
    }

    /**
     * 插入一条数据
     */
    public synchronized void insertCustomer(CustomerModel customerModel) {
        // Unlike insertCustomers, this keeps the model's existing customers_unique_id instead of
        // copying fansUuid into it. That id must already be set for the upsert to match an
        // existing row. A null or empty id always inserts a new row.
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            if (customerModel != null) {
                //没查到数据则插入
                if (!findCustomer(customerModel.getCustomers_unique_id())) {
                    getWritableDatabase().insert("Customers", null, getCv(customerModel));
                } else {//查到有数据则更新
                    updateCustomer(customerModel);
                }
                // This close() follows the one already made inside findCustomer or updateCustomer.
                close();
            }
        }
    }

    /**
     * 按唯一id查询客户信息
     *
     * @param customers_unique_id 客户唯一标识
     */
    public synchronized CustomerModel queryCustomer(String customers_unique_id) {
        // Returns null when the database is unavailable or no row matches. CallTable.setCall
        // relies on that null to leave its customer fields unset.
        CustomerModel customerModel = null;
        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            Cursor cursor = getReadableDatabase().query("Customers", null, "customers_unique_id = ?", new String[]{customers_unique_id}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first row is read when several rows share the id.
                cursor.moveToFirst();
                customerModel = new CustomerModel();
                setCustomer(customerModel,cursor);
            }
            if (cursor != null)
                cursor.close();
            close();
        }
        return customerModel;
    }

    /**
     * 查询所有客户信息
     */
    public synchronized List<CustomerModel> queryAllCustomers() {
        // Returns an empty list when the database is unavailable or the table is empty. No orderBy
        // is passed, so no row order is requested.
        List<CustomerModel> customers = new ArrayList<>();

        if (getReadableDatabase() != null && getReadableDatabase().isOpen()) {
            Cursor cursor = getReadableDatabase().query("Customers", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CustomerModel customerModel = new CustomerModel();
                    setCustomer(customerModel,cursor);
                    L.e("/////////////// "+customerModel.getNickName());
                    customers.add(customerModel);
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            close();
        }
        return customers;
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter, but each name
     * must exist there. getColumnIndex returns -1 for a missing name, and the getter then fails.
     * The three dates are read as longs.
     */
    private void setCustomer(CustomerModel customerModel, Cursor cursor) {
        customerModel.setCustomers_unique_id(cursor.getString(cursor.getColumnIndex("customers_unique_id")));
        customerModel.setId(cursor.getString(cursor.getColumnIndex("S_id")));
        customerModel.setSysUuid(cursor.getString(cursor.getColumnIndex("S_sysUuid")));
        customerModel.setMchUuid(cursor.getString(cursor.getColumnIndex("S_mchUuid")));
        customerModel.setOpenid(cursor.getString(cursor.getColumnIndex("S_openid")));
        customerModel.setIsAtt(cursor.getString(cursor.getColumnIndex("S_isAtt")));
        customerModel.setFansHead(cursor.getString(cursor.getColumnIndex("S_fansHead")));
        customerModel.setFansUuid(cursor.getString(cursor.getColumnIndex("S_fansUuid")));
        customerModel.setFansName(cursor.getString(cursor.getColumnIndex("S_fansName")));
        customerModel.setFansPhone(cursor.getString(cursor.getColumnIndex("S_fansPhone")));
        customerModel.setFansMode(cursor.getString(cursor.getColumnIndex("S_fansMode")));
        customerModel.setCliName(cursor.getString(cursor.getColumnIndex("S_cliName")));
        customerModel.setCliRemark(cursor.getString(cursor.getColumnIndex("S_cliRemark")));
        customerModel.setCliCookie(cursor.getString(cursor.getColumnIndex("S_cliCookie")));
        customerModel.setCliId(cursor.getString(cursor.getColumnIndex("S_cliId")));
        customerModel.setGuiRemark(cursor.getString(cursor.getColumnIndex("S_guiRemark")));
        customerModel.setLabelUuid(cursor.getString(cursor.getColumnIndex("S_labelUuid")));
        customerModel.setCliLabel(cursor.getString(cursor.getColumnIndex("S_cliLabel")));
        customerModel.setStoreProvince(cursor.getString(cursor.getColumnIndex("S_storeProvince")));
        customerModel.setStoreCity(cursor.getString(cursor.getColumnIndex("S_storeCity")));
        customerModel.setChannel(cursor.getString(cursor.getColumnIndex("S_channel")));
        customerModel.setGender(cursor.getString(cursor.getColumnIndex("S_gender")));
        customerModel.setProvinceId(cursor.getString(cursor.getColumnIndex("S_provinceId")));
        customerModel.setCityId(cursor.getString(cursor.getColumnIndex("S_cityId")));
        customerModel.setCreateDate(cursor.getLong(cursor.getColumnIndex("S_createDate")));
        customerModel.setActDate(cursor.getLong(cursor.getColumnIndex("S_actDate")));
        customerModel.setAttDate(cursor.getLong(cursor.getColumnIndex("S_attDate")));
        // The flags are stored as integers, and any non-zero value reads back as true.
        customerModel.setIsClick(cursor.getInt(cursor.getColumnIndex("isclick")) != 0);
        customerModel.setIsSee(cursor.getInt(cursor.getColumnIndex("issee")) != 0);
    }

    /**
     * Writes exactly the 29 columns setCustomer reads, including customers_unique_id, which
     * updateCustomer also uses as its filter. The two booleans go through ContentValues and are
     * stored in SQLite as 1 or 0.
     */
    private ContentValues getCv(CustomerModel customerModel) {
        ContentValues cv = new ContentValues();
        cv.put("customers_unique_id", customerModel.getCustomers_unique_id());
        cv.put("S_id", customerModel.getId());
        cv.put("S_sysUuid", customerModel.getSysUuid());
        cv.put("S_mchUuid", customerModel.getMchUuid());
        cv.put("S_openid", customerModel.getOpenid());
        cv.put("S_isAtt", customerModel.getIsAtt());
        cv.put("S_fansHead", customerModel.getFansHead());
        cv.put("S_fansUuid", customerModel.getFansUuid());
        cv.put("S_fansName", customerModel.getFansName());
        cv.put("S_fansPhone", customerModel.getFansPhone());
        cv.put("S_fansMode", customerModel.getFansMode());
        cv.put("S_cliName", customerModel.getCliName());
        cv.put("S_cliRemark", customerModel.getCliRemark());
        cv.put("S_cliCookie", customerModel.getCliCookie());
        cv.put("S_cliId", customerModel.getCliId());
        cv.put("S_guiRemark", customerModel.getGuiRemark());
        cv.put("S_labelUuid", customerModel.getLabelUuid());
        cv.put("S_cliLabel", customerModel.getCliLabel());
        cv.put("S_actDate", customerModel.getActDate());
        cv.put("S_attDate", customerModel.getAttDate());
        cv.put("S_createDate", customerModel.getCreateDate());
        cv.put("S_storeProvince", customerModel.getStoreProvince());
        cv.put("S_storeCity", customerModel.getStoreCity());
        cv.put("S_channel", customerModel.getChannel());
        cv.put("S_gender", customerModel.getGender());
        cv.put("S_provinceId", customerModel.getProvinceId());
        cv.put("S_cityId", customerModel.getCityId());
        cv.put("isclick", customerModel.isClick());
        cv.put("issee", customerModel.isSee());
        return cv;
    }
}
