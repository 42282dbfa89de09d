// Stand-in backend, accounts: log in, the clerk's merchants, the chosen merchant's user, device, session check,
// clerk updates, heartbeat, and over HTTP the SMS captcha and the merchant's disabling of a clerk.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class AccountDesk {
    static final String DISABLED = "您的账号已被停用";
    final Backend b;

    AccountDesk(Backend b) {
        this.b = b;
        b.commands.put("loginAuth", this::login);
        b.commands.put("selectMchNameInfo", (req, account) -> merchants(req.getString("staffPhone"), req, req.getString("workKey")));
        b.commands.put("queryStoresVosInfo", (req, account) -> chooseMerchant(req.getString("sysUuid"), account));
        b.commands.put("insertStoreStffImei", (req, account) -> {
            JSONObject a = b.find("clerks", "sysUuid", req.getString("sysUuid"));
            if (a != null) a.put("imeId", req.getString("imeId"));
            return Backend.ok();
        });
        b.commands.put("loginDisable", this::checkSession);
        b.commands.put("clerkUpdate", this::update);
        b.commands.put("heartBeatCommand", (req, account) -> Backend.ok());
        b.pages.put("/merchant/disable", (q, ex) -> Backend.send(ex, disable(q.get("sysUuid"))));
        b.pages.put("/solr_api/captcha/mobileCaptcha/create_send_captcha.do", (q, ex) -> Backend.send(ex, sendCode(q.get("phoneNumber"))));
        b.pages.put("/solr_api/captcha/mobileCaptcha/verify_mobile_captcha.do", (q, ex) -> Backend.send(ex, verifyCode(q.get("phoneNumber"), q.get("mobileCaptcha"))));
    }

    List<JSONObject> accounts(String phone) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : b.list("clerks")) {
            if (phone != null && phone.equals(((JSONObject) o).getString("staffPhone"))) list.add((JSONObject) o);
        }
        return list;
    }

    Object login(JSONObject req, JSONObject ignored) {
        List<JSONObject> accounts = accounts(req.getString("staffPhone"));
        if (accounts.isEmpty() || !accounts.get(0).getString("password").equals(req.getString("password"))) {
            return Backend.error("1001", "Wrong phone number or password");
        }
        if (accounts.size() > 1) {
            return merchants(req.getString("staffPhone"), req, b.newWorkKey(accounts.get(0)));
        }
        JSONObject account = accounts.get(0);
        if ("3".equals(account.getString("staffType"))) {
            return Backend.error("1002", DISABLED);
        }
        return user(account, b.newWorkKey(account));
    }

    /** The clerk's merchants, one page of them, each row carrying the session's work key. */
    Object merchants(String phone, JSONObject req, String workKey) {
        List<JSONObject> accounts = accounts(phone);
        int page = req.getIntValue("currentPage");
        int size = req.getIntValue("size");
        JSONArray content = new JSONArray();
        for (int i = page * size; i < Math.min(accounts.size(), (page + 1) * size); i++) {
            JSONObject a = accounts.get(i);
            JSONObject row = new JSONObject(true);
            row.put("landedName", b.find("merchants", "mchUuid", a.getString("mchUuid")).getString("name"));
            row.put("sysUuid", a.getString("sysUuid"));
            row.put("landedUuid", a.getString("mchUuid"));
            row.put("storeName", b.find("stores", "storeUuid", a.getString("storeUuid")).getString("storeName"));
            row.put("workkey", workKey);
            content.add(row);
        }
        JSONObject jo = new JSONObject(true);
        jo.put("content", content);
        jo.put("page", page);
        jo.put("size", size);
        jo.put("total", accounts.size());
        return jo;
    }

    Object chooseMerchant(String sysUuid, JSONObject session) {
        JSONObject account = b.find("clerks", "sysUuid", sysUuid);
        if (account == null || !account.getString("staffPhone").equals(session.getString("staffPhone"))) {
            return Backend.error("1003", "No such merchant account");
        }
        return user(account, b.newWorkKey(account));
    }

    /** The user object that the app keeps: the account with its store, merchant and work key. */
    JSONObject user(JSONObject account, String workKey) {
        JSONObject u = new JSONObject(true);
        for (String k : new String[]{"id", "sysUuid", "mchUuid", "storeUuid", "staffName", "staffPhone", "staffType", "staffHead",
                "staffSig", "staffLabel", "codeId", "codeImage", "rolname", "rolUuid", "qiniuToKen"}) {
            u.put(k, account.getString(k));
        }
        JSONObject store = b.find("stores", "storeUuid", account.getString("storeUuid"));
        for (String k : new String[]{"storeId", "storeName", "storePhone", "stoAddress"}) u.put(k, store.getString(k));
        u.put("businesType", b.find("merchants", "mchUuid", account.getString("mchUuid")).getString("businesType"));
        u.put("isMultiMch", accounts(account.getString("staffPhone")).size() > 1);
        u.put("workKey", workKey);
        return u;
    }

    /** loginDisable: 0 lets the app log in again; a disabled account gets its type. */
    Object checkSession(JSONObject req, JSONObject ignored) {
        JSONObject account = b.find("clerks", "sysUuid", req.getString("sysUuid"));
        if (account == null) return Backend.error("1003", "No such account");
        JSONObject jo = new JSONObject(true);
        jo.put("staffType", "3".equals(account.getString("staffType")) ? 3 : 0);
        return jo;
    }

    /** The merchant disables a clerk (staffType 3), which the app learns at its next login or session repair. */
    Object disable(String sysUuid) {
        JSONObject account = b.find("clerks", "sysUuid", sysUuid);
        if (account == null) return Backend.error("1003", "No such account");
        account.put("staffType", "3");
        return Backend.ok();
    }

    Object update(JSONObject req, JSONObject session) {
        JSONObject account = b.find("clerks", "sysUuid", req.getString("sysUuid"));
        if (account == null || !account.getString("staffPhone").equals(session.getString("staffPhone"))) {
            return Backend.error("1003", "No such account");
        }
        for (String k : new String[]{"staffType", "staffHead", "staffSig", "staffLabel"}) {
            if (req.getString(k) != null) account.put(k, req.getString(k));
        }
        // The avatar comes as the address of the picture uploaded to Qiniu.
        if (req.getString("qiniuUrl") != null) account.put("staffHead", req.getString("qiniuUrl"));
        if (req.getString("passWord") != null) {
            for (JSONObject a : accounts(account.getString("staffPhone"))) a.put("password", req.getString("passWord"));
        }
        return Backend.ok();
    }

    JSONObject sendCode(String phone) {
        JSONObject jo = new JSONObject(true);
        if (accounts(phone).isEmpty()) {
            jo.put("error", 1);
            jo.put("msg", "This phone number has no account");
            return jo;
        }
        String code = b.code();
        b.smsCodes.put(phone, code);
        b.sms(phone, "Your verification code is " + code);
        jo.put("error", 0);
        jo.put("msg", "The code has been sent");
        return jo;
    }

    JSONObject verifyCode(String phone, String code) {
        JSONObject jo = new JSONObject(true);
        boolean right = code != null && code.equals(b.smsCodes.get(phone));
        if (right) b.smsCodes.remove(phone);
        jo.put("error", right ? 0 : 1);
        jo.put("msg", right ? "The code is right" : "The code is wrong");
        return jo;
    }
}
