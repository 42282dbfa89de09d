// Stand-in backend, coupons: verify, redeem, write-off records, binding a colleague.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A coupon (seed "coupons") names its merchant, its shops (store uuids) and its validity; it redeems once, in one of
 * its shops, while valid. Amounts: discount in percent of the price (85 = 8.5折), voucher_amount and deductible (the
 * least spend) in fen, payable and write-off amounts in yuan. Each write-off is kept in "writeoffs".
 */
class CouponDesk {
    static final int PAGE = 10;
    final Backend b;

    CouponDesk(Backend b) {
        this.b = b;
        b.commands.put("writeoff/cardinfo", (req, account) -> cardInfo(req.getString("cardno"), req.getString("merchantno")));
        b.commands.put("writeoff/exec", this::redeem);
        b.commands.put("writeoff/detail", (req, account) -> {
            JSONObject w = b.find("writeoffs", "id", req.getString("id"));
            return w == null || !w.getString("merchantno").equals(account.getString("mchUuid"))
                    ? Backend.error("2001", "No such write-off record") : data(w);
        });
        b.commands.put("writeoff/list", this::records);
        b.commands.put("bindingClerk", this::bind);
    }

    static JSONObject data(Object data) {
        JSONObject jo = new JSONObject(true);
        jo.put("data", data);
        return jo;
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    JSONObject coupon(String cardno, String mchUuid) {
        JSONObject c = b.find("coupons", "cardno", cardno);
        return c != null && c.getString("mchUuid").equals(mchUuid) ? c : null;
    }

    /** "1" can be redeemed, "2" used, "3" expired. */
    String status(JSONObject c) {
        if (b.find("writeoffs", "cardno", c.getString("cardno")) != null) return "2";
        return day(System.currentTimeMillis()).compareTo(c.getString("validTo")) > 0 ? "3" : "1";
    }

    List<JSONObject> stores(JSONObject c) {
        List<JSONObject> list = new ArrayList<>();
        for (Object uuid : c.getJSONArray("stores")) list.add(b.find("stores", "storeUuid", (String) uuid));
        return list;
    }

    Object cardInfo(String cardno, String mchUuid) {
        JSONObject c = coupon(cardno, mchUuid);
        if (c == null) return Backend.error("2002", "No coupon has the number " + cardno);
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"cardno", "cardtype", "cardnm", "discount", "guidelines", "condition", "voucher_amount", "deductible"}) {
            d.put(k, c.get(k));
        }
        d.put("validdt", c.getString("validFrom") + " ~ " + c.getString("validTo"));
        d.put("status", status(c));
        List<String> ids = new ArrayList<>(), names = new ArrayList<>();
        for (JSONObject s : stores(c)) {
            ids.add(s.getString("storeId"));
            names.add(s.getString("storeName"));
        }
        d.put("suitshop", String.join(",", ids));
        d.put("suitshopnames", String.join(",", names));
        return data(d);
    }

    Object redeem(JSONObject req, JSONObject account) {
        JSONObject c = coupon(req.getString("cardno"), req.getString("merchantno"));
        if (c == null) return Backend.error("2002", "No coupon has the number " + req.getString("cardno"));
        String status = status(c);
        if (status.equals("2")) return Backend.error("2003", "This coupon has already been used");
        if (status.equals("3")) return Backend.error("2004", "This coupon has expired");
        boolean here = false;
        for (JSONObject s : stores(c)) here |= s.getString("storeId").equals(req.getString("shopno"));
        if (!here) return Backend.error("2005", "This coupon cannot be used in this shop");
        String type = c.getString("cardtype");
        BigDecimal payable = BigDecimal.ZERO, off = BigDecimal.ZERO;
        if (!type.equals("3")) {
            try {
                payable = new BigDecimal(req.getString("payable_amount"));
            } catch (RuntimeException e) {
                payable = BigDecimal.ZERO;
            }
            if (payable.signum() <= 0) return Backend.error("2006", "Please enter the amount spent");
            BigDecimal least = BigDecimal.valueOf(c.getIntValue("deductible"), 2);
            if (payable.compareTo(least) < 0) return Backend.error("2007", "This coupon needs a spend of at least " + least.stripTrailingZeros().toPlainString() + " yuan");
            off = type.equals("1")
                    ? payable.subtract(payable.multiply(c.getBigDecimal("discount")).movePointLeft(2)).setScale(2, RoundingMode.HALF_UP)
                    : payable.min(BigDecimal.valueOf(c.getIntValue("voucher_amount"), 2));
        }
        JSONArray writeoffs = b.list("writeoffs");
        JSONObject w = new JSONObject(true);
        w.put("id", String.valueOf(writeoffs.size() + 1));
        w.put("reqId", writeoffs.size() + 1);
        for (String k : new String[]{"cardno", "cardtype", "cardnm", "voucher_amount", "discount"}) w.put(k, c.get(k));
        w.put("writeoff_time", System.currentTimeMillis());
        w.put("clerkno", req.getString("clerkno"));
        w.put("shopno", req.getString("shopno"));
        w.put("merchantno", c.getString("mchUuid"));
        w.put("merchantname", b.find("merchants", "mchUuid", c.getString("mchUuid")).getString("name"));
        w.put("writeoff_amount", off.doubleValue());
        w.put("payable_amount", payable.doubleValue());
        writeoffs.add(w);
        JSONObject reply = (JSONObject) w.clone();
        reply.put("writeoff_time", String.valueOf(w.getLongValue("writeoff_time")));
        return data(reply);
    }

    /** The clerk's write-offs, newest first, within the dates (yyyy-MM-dd, both included) and of the card type given. */
    Object records(JSONObject req, JSONObject account) {
        String from = req.getString("start_date"), to = req.getString("end_date"), type = req.getString("card_typ");
        List<Object> found = new ArrayList<>();
        for (Object o : b.list("writeoffs")) {
            JSONObject w = (JSONObject) o;
            String day = day(w.getLongValue("writeoff_time"));
            if (w.getString("clerkno").equals(req.getString("clerkno")) && w.getString("merchantno").equals(req.getString("merchantno"))
                    && (from == null || from.isEmpty() || day.compareTo(from) >= 0) && (to == null || to.isEmpty() || day.compareTo(to) <= 0)
                    && (type == null || type.isEmpty() || type.equals(w.getString("cardtype")))) {
                found.add(0, w);
            }
        }
        int page = req.getString("pagenum") == null ? 0 : Integer.parseInt(req.getString("pagenum"));
        JSONObject d = new JSONObject(true);
        d.put("count", found.size());
        d.put("list", found.subList(Math.min(found.size(), page * PAGE), Math.min(found.size(), (page + 1) * PAGE)));
        return data(d);
    }

    /** The scanning clerk (newSysUuid) is bound with the clerk whose QR code it is (sysUuid at merchant mchUuid). */
    Object bind(JSONObject req, JSONObject account) {
        String mch = req.getString("mchUuid");
        JSONObject owner = b.find("clerks", "sysUuid", req.getString("sysUuid"));
        JSONObject me = b.find("clerks", "sysUuid", req.getString("newSysUuid"));
        if (owner == null || !owner.getString("mchUuid").equals(mch)) return Backend.error("2101", "This QR code is no clerk's code");
        if (me == null || !me.getString("mchUuid").equals(mch)) return Backend.error("2102", "You are not a clerk of this merchant");
        if (me == owner) return Backend.error("2103", "This is your own QR code");
        for (Object o : b.list("bindings")) {
            JSONObject x = (JSONObject) o;
            if (x.getString("sysUuid").equals(owner.getString("sysUuid")) && x.getString("newSysUuid").equals(me.getString("sysUuid"))) {
                return Backend.error("2104", "You are already bound with " + owner.getString("staffName"));
            }
        }
        JSONObject binding = new JSONObject(true);
        binding.put("sysUuid", owner.getString("sysUuid"));
        binding.put("newSysUuid", me.getString("sysUuid"));
        binding.put("mchUuid", mch);
        binding.put("time", System.currentTimeMillis());
        b.list("bindings").add(binding);
        JSONObject reply = data(binding);
        reply.put("msg", "You are now bound with " + owner.getString("staffName"));
        return reply;
    }
}
