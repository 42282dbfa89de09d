// Stand-in backend, the chat window's extras: offline greetings, coupons to send, outfit pictures and their preview
// page, sales phrases, and the picture upload of the chat SDK with the pictures it keeps.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

class ExtrasDesk {
    static final String UPLOAD = "/mllChatAppMfs/appMF";
    final Backend b;
    /** Uploaded pictures by file name. */
    final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    ExtrasDesk(Backend b) {
        this.b = b;
        b.commands.put("greets", this::greets);
        b.commands.put("sendGreet", this::sendGreet);
        b.commands.put("ccDef/defListByStoreId", this::coupons);
        b.commands.put("ccDef/getDefDetial", (req, a) -> {
            JSONObject c = coupon(req.getString("mchId"), req.getString("ccId"));
            return c == null ? Backend.error("1201", "No such coupon") : shown(c, "stores");
        });
        b.commands.put("ccDef/getStoreList", this::couponStores);
        b.commands.put("pmdef/getPmCgList", (req, a) -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : where("outfitCategories", o -> o.getString("pmMchId").equals(req.getString("mchId"))
                    && !"1".equals(o.getString("pmDel")))) list.add(c);
            return list;
        });
        b.commands.put("pmdef/getPmContentList", this::outfits);
        b.commands.put("spCates", (req, a) -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : where("phraseCategories", o -> o.getString("mchUuid").equals(req.getString("mchUuid")))) {
                list.add(new JSONObject().fluentPut("id", c.getInteger("id")).fluentPut("name", c.getString("name")));
            }
            return new JSONObject(true).fluentPut("success", true).fluentPut("data", list);
        });
        b.commands.put("salepitchs", this::phrases);
        Backend.Page other = b.pages.get(UPLOAD);
        b.pages.put(UPLOAD, (q, ex) -> {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                upload(type, ex);
            } else if (other != null) {
                other.serve(q, ex);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        });
        b.pages.put("/images", (q, ex) -> {
            byte[] bytes = q.get("name") == null ? null : pictures.get(q.get("name"));
            if (bytes == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Backend.bytes(ex, bytes.length > 0 && bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
        });
        b.pages.put("/pmdef/preview", (q, ex) -> {
            JSONObject o = b.find("outfits", "pmConSysuuid", q.get("id"));
            page(ex, o == null ? null : o.getString("pmTitle"), o == null ? null : o.getString("pmDesc"));
        });
        b.pages.put("/ccDef/receive", (q, ex) -> {
            JSONObject c = b.find("couponDefs", "ccId", q.get("ccId"));
            page(ex, c == null ? null : c.getString("ccName"), c == null ? null : c.getString("ccDescription"));
        });
    }

    List<JSONObject> where(String list, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : b.list(list)) if (test.test((JSONObject) o)) found.add((JSONObject) o);
        return found;
    }

    static JSONArray page(List<JSONObject> all, int page, int size) {
        JSONArray a = new JSONArray();
        for (int i = page * size; i >= 0 && i < Math.min(all.size(), (page + 1) * size); i++) a.add(all.get(i));
        return a;
    }

    /** A copy of o without the keys named, its addresses on this server made whole. */
    JSONObject shown(JSONObject o, String... drop) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        for (String k : drop) c.remove(k);
        for (String k : new String[]{"clickUrl", "appClickUrl", "showReceiveUrl"}) {
            if (c.getString(k) != null && c.getString(k).startsWith("/")) c.put(k, "http://127.0.0.1:" + b.httpPort() + c.getString(k));
        }
        return c;
    }

    JSONObject customer(String mch, String openid) {
        List<JSONObject> found = where("customers", o -> o.getString("mchUuid").equals(mch) && o.getString("openid").equals(openid));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The greeting this clerk has sent the customer since Monday, if any (one a week). */
    JSONObject sentThisWeek(String clerk, String openid) {
        long monday = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<JSONObject> sent = where("greetsSent", o -> o.getString("clerkno").equals(clerk) && o.getString("openid").equals(openid)
                && o.getLongValue("sendTime") >= monday);
        return sent.isEmpty() ? null : sent.get(0);
    }

    /** Whether the merchant has its greeting templates switched on. */
    boolean available(String mch) {
        JSONObject setting = b.find("greetSettings", "mchUuid", mch);
        return setting != null && setting.getBooleanValue("templateAvailable");
    }

    List<JSONObject> templates(String mch) {
        return available(mch) ? where("greetTemplates", o -> o.getString("mchUuid").equals(mch)) : new ArrayList<>();
    }

    Object greets(JSONObject req, JSONObject account) {
        String mch = req.getString("mchid");
        JSONObject customer = customer(mch, req.getString("customerOpenId"));
        JSONObject jo = new JSONObject(true);
        jo.put("isTemplateAvailable", available(mch));
        jo.put("canSendThisWeek", customer != null && "1".equals(customer.getString("isAtt"))
                && sentThisWeek(req.getString("clerkno"), req.getString("customerOpenId")) == null);
        JSONArray greetings = new JSONArray();
        for (Object o : page(templates(mch), req.getIntValue("pageNum"), req.getIntValue("pageSize"))) {
            greetings.add(shown((JSONObject) o, "mchUuid"));
        }
        jo.put("greetings", greetings);
        return jo;
    }

    /** The server sends the chosen template to the customer's WeChat, once a week and only to a follower. */
    Object sendGreet(JSONObject req, JSONObject account) {
        String mch = req.getString("mchid"), openid = req.getString("customerOpenId"), clerk = req.getString("clerkno");
        JSONObject template = null;
        for (JSONObject t : templates(mch)) if (t.getIntValue("templateId") == req.getIntValue("templateId")) template = t;
        JSONObject customer = customer(mch, openid);
        if (template == null) return Backend.error("1101", "No such greeting template");
        if (customer == null) return Backend.error("1102", "No such customer");
        if (!"1".equals(customer.getString("isAtt"))) return Backend.error("1103", "The customer does not follow the merchant's account");
        if (sentThisWeek(clerk, openid) != null) return Backend.error("1104", "A greeting was already sent to this customer this week");
        long now = System.currentTimeMillis();
        b.list("greetsSent").add(new JSONObject(true).fluentPut("clerkno", clerk).fluentPut("openid", openid)
                .fluentPut("templateId", template.getIntValue("templateId")).fluentPut("sendTime", now));
        b.log.println("[backend] greeting to " + openid + ": " + template.getString("appTemplateContent"));
        return new JSONObject().fluentPut("sendTime", String.valueOf(now));
    }

    JSONObject coupon(String mch, String ccId) {
        JSONObject c = b.find("couponDefs", "ccId", ccId);
        return c != null && c.getString("mchUuid").equals(mch) ? c : null;
    }

    /** The merchant's coupons that the clerk's store may give: for all stores ("0") or listing the store. */
    Object coupons(JSONObject req, JSONObject account) {
        JSONObject store = b.find("stores", "storeId", req.getString("storeId"));
        List<JSONObject> all = where("couponDefs", c -> c.getString("mchUuid").equals(req.getString("mchId")) && store != null
                && ("0".equals(c.getString("ccStoreSelect")) || c.getJSONArray("stores").contains(store.getString("storeUuid"))));
        JSONArray content = new JSONArray();
        for (Object c : page(all, req.getIntValue("currentPage"), req.getIntValue("size"))) content.add(shown((JSONObject) c, "stores"));
        return new JSONObject(true).fluentPut("content", content).fluentPut("total", all.size());
    }

    Object couponStores(JSONObject req, JSONObject account) {
        JSONObject c = coupon(req.getString("mchId"), req.getString("ccId"));
        if (c == null) return Backend.error("1201", "No such coupon");
        List<JSONObject> stores = "0".equals(c.getString("ccStoreSelect")) ? where("stores", s -> s.getString("mchUuid").equals(c.getString("mchUuid")))
                : where("stores", s -> c.getJSONArray("stores").contains(s.getString("storeUuid")));
        JSONArray names = new JSONArray();
        for (Object s : page(stores, req.getIntValue("currentPage"), req.getIntValue("size"))) names.add(((JSONObject) s).getString("storeName"));
        return new JSONObject(true).fluentPut("content", names).fluentPut("total", stores.size());
    }

    /** One page of the merchant's outfit pictures, of one category or ("") of all. */
    Object outfits(JSONObject req, JSONObject account) {
        String category = req.getString("pmCgSysUuid");
        List<JSONObject> all = where("outfits", o -> o.getString("pmMchId").equals(req.getString("mchId"))
                && (category == null || category.isEmpty() || category.equals(o.getString("pmCgSysuuid"))));
        int page = req.getIntValue("currentPage"), size = req.getIntValue("size");
        JSONArray content = new JSONArray();
        for (Object o : page(all, page, size)) {
            JSONObject c = shown((JSONObject) o);
            c.put("clickUrl", "http://127.0.0.1:" + b.httpPort() + "/pmdef/preview?id=" + c.getString("pmConSysuuid"));
            c.put("appClickUrl", c.getString("clickUrl"));
            content.add(c);
        }
        return new JSONObject(true).fluentPut("page", page).fluentPut("size", size).fluentPut("total", all.size())
                .fluentPut("totalPages", size <= 0 ? 0 : (all.size() + size - 1) / size).fluentPut("content", content);
    }

    /** Twenty phrases a page, of one category or ("") of all the merchant's. */
    Object phrases(JSONObject req, JSONObject account) {
        String cate = req.getString("cateId");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : where("phraseCategories", o -> o.getString("mchUuid").equals(req.getString("mchUuid"))
                && (cate == null || cate.isEmpty() || cate.equals(o.getString("id"))))) {
            for (JSONObject p : where("phrases", o -> o.getIntValue("cateId") == c.getIntValue("id"))) {
                all.add(new JSONObject(true).fluentPut("id", p.getInteger("id")).fluentPut("cateName", c.getString("name"))
                        .fluentPut("words", p.getString("words")));
            }
        }
        return new JSONObject(true).fluentPut("success", true).fluentPut("data", page(all, req.getIntValue("page"), 20));
    }

    /** The chat SDK's upload (md=upload, username, file): keeps the file and answers the address that serves it. */
    void upload(String type, HttpExchange ex) throws IOException {
        Map<String, String> fields = Backend.multipart(type, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        String fileName = fields.get("file.filename");
        if (!"upload".equals(fields.get("md")) || fields.get("file") == null) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        String name = UUID.randomUUID().toString().replace("-", "") + (fileName != null && fileName.contains(".")
                ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
        pictures.put(name, fields.get("file").getBytes(StandardCharsets.ISO_8859_1));
        b.log.println("[backend] picture from " + fields.get("username") + ": " + name + " (" + pictures.get(name).length + " bytes)");
        Backend.send(ex, "http://" + ex.getRequestHeaders().getFirst("Host") + "/images?name=" + name);
    }

    static void page(HttpExchange ex, String title, String text) throws IOException {
        if (title == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        Backend.bytes(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
