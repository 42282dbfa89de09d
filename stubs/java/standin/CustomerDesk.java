// Stand-in backend, customers, labels, the shop and its clerks, template SMS and chat history.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class CustomerDesk {
    static final long HOUR = 3600 * 1000L;
    /** The salt that the app's template SMS signature uses (ChooseSMS), as the code names it. */
    static final String SMS_SALT = "<SMS_API_SALT>";
    /** Template SMS texts by code; {KEY} takes the request's content value. */
    static final Map<String, String> TEMPLATES = Map.of(
            "szsappfirstgreeting", "Hello, this is {STAFF_NAME} from the shop. Chat with me online: {OLCHAT_LINK}",
            "szsappadress", "{STORE_NAME} is at {STORE_ADRESS}. Call us on {STORE_PHONE}.",
            "szsappgreeting", "Hello from {STAFF_NAME}! We hope to see you again soon.");
    final Backend b;

    CustomerDesk(Backend b) {
        this.b = b;
        long now = System.currentTimeMillis();
        // Seed dates are relative to now: follow (attDate) days ago, last activity hours ago (none: never active).
        for (Object o : b.list("customers")) {
            JSONObject c = (JSONObject) o;
            c.put("attDate", now - c.getLongValue("followDaysAgo") * 24 * HOUR);
            c.put("createDate", c.getLongValue("attDate"));
            c.put("actDate", c.containsKey("activeHoursAgo") ? now - c.getLongValue("activeHoursAgo") * HOUR : 0);
            c.remove("followDaysAgo");
            c.remove("activeHoursAgo");
        }
        for (Object o : b.list("chatHistory")) {
            JSONObject m = (JSONObject) o;
            m.put("sentDate", now - m.getLongValue("minutesAgo") * 60000);
            m.remove("minutesAgo");
        }
        b.commands.put("clientList", this::clientList);
        b.commands.put("clientInfo", (req, account) -> {
            JSONObject c = customer(req.getString("sysUuid"), account);
            return c == null ? Backend.error("2001", "No such customer") : c;
        });
        b.commands.put("clientUpdate", this::clientUpdate);
        b.commands.put("storesInfo", (req, account) -> {
            JSONObject store = b.find("stores", "storeUuid", account.getString("storeUuid"));
            JSONObject jo = new JSONObject(true);
            for (String k : new String[]{"storeName", "storeHigher", "staffName", "stoAddress", "fatherScope", "storePhone"}) {
                jo.put(k, store.getString(k));
            }
            return jo;
        });
        b.commands.put("clerkList", this::clerkList);
        b.commands.put("clerkInfo", this::clerkInfo);
        b.commands.put("searchStoreStaffLabel", (req, account) -> labels(account, false));
        b.commands.put("searchStoreStaffLabelOnline", (req, account) -> labels(account, true));
        b.commands.put("searchStoreClientLabel", (req, account) -> {
            JSONArray a = new JSONArray();
            for (JSONObject l : staffLabels(account)) {
                if (members(l).contains(req.getString("fansUuid"))) a.add(label(l));
            }
            return a;
        });
        b.commands.put("searchLabel", (req, account) -> {
            JSONObject l = staffLabel(req.getString("labelUuid"), account);
            if (l == null) return Backend.error("2002", "No such label");
            JSONArray a = new JSONArray();
            for (JSONObject c : customers(l, account)) {
                JSONObject row = (JSONObject) c.clone();
                row.put("labelUuid", l.getString("labelUuid"));
                a.add(row);
            }
            return a;
        });
        b.commands.put("insertStoreClientLabel", this::addLabel);
        b.commands.put("saveStoreLabel", this::saveLabel);
        b.commands.put("saveStoreLabelRelat", this::setCustomerLabels);
        b.commands.put("deleteStoreClientLabel", (req, account) -> {
            JSONObject l = staffLabel(req.getString("labelUuid"), account);
            if (l == null) return Backend.error("2002", "No such label");
            b.list("labels").remove(l);
            return Backend.ok();
        });
        b.commands.put("shortLink", (req, account) -> {
            JSONObject c = b.find("customers", "fansUuid", req.getString("sysFansUuid"));
            if (c == null || !c.getString("mchUuid").equals(account.getString("mchUuid"))) {
                return Backend.error("2001", "No such customer");
            }
            JSONObject jo = new JSONObject();
            jo.put("shortUrl", "http://share.example/s/" + c.getString("fansUuid"));
            return jo;
        });
        b.pages.put("/dubbo_api/support/messageApi/sendSms", (q, ex) -> Backend.send(ex, templateSms(q.get("params"))));
        b.pages.put("/plugins/chatprox/history", (q, ex) -> {
            JSONArray list = new JSONArray();
            for (Object o : b.list("chatHistory")) {
                JSONObject m = (JSONObject) o;
                if (m.getString("sender").equals(q.get("sender")) || m.getString("receiver").equals(q.get("sender"))) list.add(m);
            }
            JSONObject jo = new JSONObject();
            jo.put("list", list);
            Backend.send(ex, jo);
        });
    }

    /** A customer of the session's merchant by its id, as the app sends it: the chat id (fansUuid) or sysUuid. */
    JSONObject customer(String id, JSONObject account) {
        for (Object o : b.list("customers")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("mchUuid").equals(account.getString("mchUuid"))
                    && (c.getString("fansUuid").equals(id) || c.getString("sysUuid").equals(id))) return c;
        }
        return null;
    }

    /**
     * clientList: the clerk's customers, newest follow date first, narrowed by the filter's fields (fansMode, isAtt,
     * timeGap: the 48-hour online window closes within that many hours, startTime/endTime: follow day) and the name.
     */
    Object clientList(JSONObject req, JSONObject account) {
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String name = req.getString("fansName");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : b.list("customers")) {
            JSONObject c = (JSONObject) o;
            String followed = day.format(new Date(c.getLongValue("attDate")));
            long left = c.getLongValue("actDate") + 48 * HOUR - now;
            if (!c.getString("staffUuid").equals(account.getString("sysUuid")) || !c.getString("mchUuid").equals(account.getString("mchUuid"))
                    || req.getString("fansMode") != null && !req.getString("fansMode").equals(c.getString("fansMode"))
                    || req.getString("isAtt") != null && !req.getString("isAtt").equals(c.getString("isAtt"))
                    || req.getString("timeGap") != null && (c.getLongValue("actDate") == 0 || left <= 0 || left > req.getLongValue("timeGap") * HOUR)
                    || req.getString("startTime") != null && followed.compareTo(req.getString("startTime")) < 0
                    || req.getString("endTime") != null && followed.compareTo(req.getString("endTime")) > 0
                    || name != null && !(String.valueOf(c.getString("fansName")).contains(name) || String.valueOf(c.getString("guiRemark")).contains(name))) {
                continue;
            }
            found.add(c);
        }
        found.sort((x, y) -> Long.compare(y.getLongValue("attDate"), x.getLongValue("attDate")));
        int page = req.getIntValue("currentPage");
        int size = req.getIntValue("size");
        JSONObject data = new JSONObject(true);
        data.put("content", found.subList(Math.min(found.size(), page * size), Math.min(found.size(), (page + 1) * size)));
        data.put("page", page);
        data.put("size", size);
        data.put("total", found.size());
        JSONObject jo = new JSONObject();
        jo.put("data", data);
        return jo;
    }

    /** clientUpdate: the clerk's remark (guiRemark) or the customer's phone, whichever the request carries. */
    Object clientUpdate(JSONObject req, JSONObject account) {
        JSONObject c = b.find("customers", "fansUuid", req.getString("fansUuid"));
        if (c == null || !c.getString("mchUuid").equals(req.getString("mchUuid")) || !c.getString("mchUuid").equals(account.getString("mchUuid"))) {
            return Backend.error("2001", "No such customer");
        }
        String phone = req.getString("fansPhone");
        if (phone != null && !phone.isEmpty() && !phone.matches("1[3-9]\\d{9}")) {
            return Backend.error("2003", "The phone number is not valid");
        }
        for (String k : new String[]{"guiRemark", "fansPhone"}) {
            if (req.getString(k) != null) c.put(k, req.getString(k));
        }
        return Backend.ok();
    }

    /** clerkList: the store's clerks, its manager first. */
    Object clerkList(JSONObject req, JSONObject account) {
        JSONArray data = new JSONArray();
        for (Object o : b.list("clerks")) {
            JSONObject k = (JSONObject) o;
            if (k.getString("storeUuid").equals(req.getString("storeUuid")) && k.getString("mchUuid").equals(account.getString("mchUuid"))) {
                JSONObject row = new JSONObject(true);
                row.put("staffName", k.getString("staffName"));
                row.put("rolId", k.getString("rolUuid"));
                row.put("sysUuid", k.getString("sysUuid"));
                data.add("1".equals(k.getString("rolUuid")) ? 0 : data.size(), row);
            }
        }
        JSONObject jo = new JSONObject();
        jo.put("data", data);
        return jo;
    }

    Object clerkInfo(JSONObject req, JSONObject account) {
        JSONObject k = b.find("clerks", "sysUuid", req.getString("sysUuid"));
        if (k == null || !k.getString("mchUuid").equals(account.getString("mchUuid"))) return Backend.error("2004", "No such clerk");
        JSONObject jo = new JSONObject(true);
        for (String f : new String[]{"staffPhone", "staffSig", "staffName", "staffHead"}) jo.put(f, k.getString(f));
        jo.put("storeName", b.find("stores", "storeUuid", k.getString("storeUuid")).getString("storeName"));
        return jo;
    }

    List<JSONObject> staffLabels(JSONObject account) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : b.list("labels")) {
            JSONObject l = (JSONObject) o;
            if (l.getString("staffUuid").equals(account.getString("sysUuid")) && l.getString("mchUuid").equals(account.getString("mchUuid"))) list.add(l);
        }
        return list;
    }

    JSONObject staffLabel(String labelUuid, JSONObject account) {
        for (JSONObject l : staffLabels(account)) if (l.getString("labelUuid").equals(labelUuid)) return l;
        return null;
    }

    static JSONArray members(JSONObject label) {
        return label.getJSONArray("members");
    }

    List<JSONObject> customers(JSONObject label, JSONObject account) {
        List<JSONObject> list = new ArrayList<>();
        for (Object id : members(label)) {
            JSONObject c = customer((String) id, account);
            if (c != null) list.add(c);
        }
        return list;
    }

    /** A label as the app reads it: its uuid travels as sysUuid. */
    JSONObject label(JSONObject l) {
        JSONObject jo = new JSONObject(true);
        jo.put("sysUuid", l.getString("labelUuid"));
        jo.put("cliLabel", l.getString("cliLabel"));
        jo.put("staffUuid", l.getString("staffUuid"));
        jo.put("mchUuid", l.getString("mchUuid"));
        return jo;
    }

    /** The clerk's labels with their member count, and either the members or how many are online (active in 48 h and following). */
    JSONArray labels(JSONObject account, boolean online) {
        long now = System.currentTimeMillis();
        JSONArray a = new JSONArray();
        for (JSONObject l : staffLabels(account)) {
            JSONObject jo = label(l);
            List<JSONObject> members = customers(l, account);
            jo.put("total", members.size());
            if (online) {
                jo.put("online", members.stream().filter(c -> "1".equals(c.getString("isAtt")) && c.getLongValue("actDate") > now - 48 * HOUR).count());
            } else {
                jo.put("data", members);
            }
            a.add(jo);
        }
        return a;
    }

    boolean nameTaken(String name, JSONObject account, JSONObject except) {
        for (JSONObject l : staffLabels(account)) if (l != except && l.getString("cliLabel").equals(name)) return true;
        return false;
    }

    Object addLabel(JSONObject req, JSONObject account) {
        String name = req.getString("cliLabel");
        if (name == null || name.trim().isEmpty()) return Backend.error("2005", "The label has no name");
        if (nameTaken(name, account, null)) return Backend.error("2006", "This label already exists");
        JSONObject l = new JSONObject(true);
        l.put("labelUuid", "L" + UUID.randomUUID().toString().substring(0, 8));
        l.put("cliLabel", name);
        l.put("staffUuid", account.getString("sysUuid"));
        l.put("mchUuid", account.getString("mchUuid"));
        l.put("members", new JSONArray());
        b.list("labels").add(l);
        JSONObject jo = Backend.ok();
        jo.put("labelUuid", l.getString("labelUuid"));
        return jo;
    }

    /** saveStoreLabel: renames the label to newCliLabel and adds and removes members by fansUuid. */
    Object saveLabel(JSONObject req, JSONObject account) {
        JSONObject l = staffLabel(req.getString("labelUuid"), account);
        if (l == null) return Backend.error("2002", "No such label");
        String name = req.getString("newCliLabel");
        if (name == null || name.trim().isEmpty()) return Backend.error("2005", "The label has no name");
        if (nameTaken(name, account, l)) return Backend.error("2006", "This label already exists");
        l.put("cliLabel", name);
        JSONArray members = members(l);
        for (Object id : ids(req, "delete")) members.remove(id);
        for (Object id : ids(req, "insert")) {
            if (!members.contains(id) && customer((String) id, account) != null) members.add(id);
        }
        return Backend.ok();
    }

    static JSONArray ids(JSONObject req, String key) {
        return req.getJSONArray(key) == null ? new JSONArray() : req.getJSONArray(key);
    }

    /** saveStoreLabelRelat: the customer's labels (of this clerk) become exactly those listed. */
    Object setCustomerLabels(JSONObject req, JSONObject account) {
        String fansUuid = req.getString("fansUuid");
        if (customer(fansUuid, account) == null) return Backend.error("2001", "No such customer");
        List<String> chosen = new ArrayList<>();
        for (Object o : ids(req, "labelVoList")) chosen.add(((JSONObject) o).getString("labelUuid"));
        for (JSONObject l : staffLabels(account)) {
            members(l).remove(fansUuid);
            if (chosen.contains(l.getString("labelUuid"))) members(l).add(fansUuid);
        }
        return Backend.ok();
    }

    /** The template SMS: the signature checked as ChooseSMS makes it, the message written where it can be read. */
    JSONObject templateSms(String params) {
        JSONObject req = JSON.parseObject(params);
        JSONObject jo = new JSONObject(true);
        String mobile = req.getString("mobile"), code = req.getString("code"), time = req.getString("time");
        String inner = DigestUtils.md5Hex(mobile + code + time + req.getString("contentType") + SMS_SALT);
        String template = TEMPLATES.get(code);
        if (!DigestUtils.md5Hex(inner + time).equals(req.getString("password"))) {
            jo.put("error", 1);
            jo.put("msg", "The signature is wrong");
        } else if (template == null) {
            jo.put("error", 2);
            jo.put("msg", "No such template");
        } else {
            for (Map.Entry<String, Object> e : req.getJSONObject("content").entrySet()) {
                template = template.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
            }
            b.sms(mobile, template);
            jo.put("error", 0);
            jo.put("msg", "The message has been sent");
        }
        return jo;
    }
}
