/*
 * Exercises the app's customer features under Robolectric: the customer tab's list and paging, its
 * filter and search, the details screen with its edits, countdown and transcript, labels and their
 * member picker, calls, template SMS and the shop screens. Each test logs a clerk in through
 * LoginTest.login, then moves between screens with next(...) from AppTest and polls with waitUntil
 * until the rows or text it expects have arrived. Before launching screens, tests change the
 * backend's seeded JSON ("customers", "labels", "chatHistory"), and afterwards they read it back
 * to check what the app sent. Around a step that is meant to fail, State.netState is set to 1,
 * then set back to 0.
 */
package com.solnerio.verification.ui._customer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnerio.verification.AppTest;
import com.solnerio.verification.R;
import com.solnerio.verification.db.table.CallTable;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.element.State;
import com.solnerio.verification.start.AppStart;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._msg.CallRecord;
import com.solnerio.verification.ui._msg.chat.ChatRecord;
import com.solnerio.verification.ui.label.AddCustomer;
import com.solnerio.verification.ui.label.Label;
import com.solnerio.verification.ui.label.NewLabel;
import com.solnerio.verification.ui.label.SearchMask;
import com.solnerio.verification.ui.label.SearchResult;
import com.solnerio.verification.ui.label.SetLabel;
import com.solnerio.verification.ui.search.SearchCustomerHistory;
import com.solnerio.verification.ui.sendsms.ChooseSMS;
import com.solnerio.verification.ui.shop.Clerk;
import com.solnerio.verification.ui.shop.ClerkDetails;
import com.solnerio.verification.ui.shop.Shop;
import com.solnerio.verification.ui.start.LoginTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer jobs, driven from the customer tab and its screens against the backend stand-in (clerk C1). */
public class CustomerTest extends AppTest {
    /**
     * fansUuid values of two seeded customers; the details screen opened with LILY shows "Lily
     * Chen", and Tom Wu's call is logged under the same value as TOM.
     */
    static final String LILY = "00000000-0000-4000-8000-100000000001";
    static final String TOM = "00000000-0000-4000-8000-100000000002";

    /**
     * Runs before every test: chat-history requests get the same head as the other requests, the
     * network state is reset, and a static dialog field is cleared in six dialog classes so that
     * no dialog held from an earlier test is reused.
     */
    @Before
    public void chatHistoryAndDialogs() throws Exception {
        Constant.CHATMSG_HISTORY_HEAD = Constant.RESQUEST_HEAD;
        // 0 is the state every test starts from; only the failure tests set 1, and only around a
        // single step.
        State.netState = 0;
        for (String d : new String[]{"DialogCallSomeone", "DialogText2BtnCleanSearchHistory", "DialogText2BtnDelLabel",
                "DialogText2BtnSetLabel", "DialogText1BtnIKnow", "DialogNotice"}) {
            // Each class is loaded by name from the dialog package, and its static "dialog" field
            // is set to null by reflection.
            ReflectionHelpers.setStaticField(Class.forName("com.solnerio.verification.ui.dialog." + d), "dialog", null);
        }
    }

    /**
     * Logs in clerk 13800000001 and returns the HomePage111 that the login screen starts next.
     */
    static HomePage111 home() {
        return next(LoginTest.login("13800000001", "123456"), HomePage111.class);
    }

    /** The customer tab's view, once its first page has come. */
    static View customerTab(HomePage111 home) {
        home.findViewById(R.id.tab_customer).performClick();
        // Idling lets the fragment transaction run, so the fragment tagged "customer" exists when
        // it is looked up on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = home.getSupportFragmentManager().findFragmentByTag("customer").getView();
        // A non-empty list of names means the first page has been answered; the header rows alone
        // carry no customer_name, so they do not count.
        waitUntil(() -> !names(tab.findViewById(R.id.customer_list_expandable_lv)).isEmpty());
        return tab;
    }

    /** The views of a list's rows, as its adapter makes them. */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Each row is built fresh with a null convertView, so this works whether or not the
        // ListView has been laid out; with a null adapter the result is an empty list. Tests click
        // these views to fire the listeners the adapter sets on them.
        for (int i = 0; a != null && i < a.getCount(); i++) rows.add(a.getView(i, null, list));
        return rows;
    }

    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            TextView t = row.findViewById(id);
            // Rows without that id, such as header rows and pull or footer views, are skipped.
            // That is why the first page yields 20 names even though the adapter holds more
            // positions.
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    static List<String> names(ListView list) {
        return texts(list, R.id.customer_name);
    }

    /** The customer list's row of that name (the header rows and the pull views are skipped). */
    static View row(ListView list, String name) {
        for (View row : rows(list)) {
            TextView t = row.findViewById(R.id.customer_name);
            if (t != null && t.getText().toString().equals(name)) return row;
        }
        // Failing with the missing name makes a wrong seed or a wrong page easy to spot.
        throw new AssertionError("no row " + name);
    }

    /** One of the customer tab's header rows: 0 search, 1 labels, 2 shop. */
    static View header(View tab, int i) {
        ListView list = tab.findViewById(R.id.customer_list_expandable_lv);
        // The list's adapter wraps another adapter, and positions 0 to 2 of the wrapped adapter
        // are the search, label and shop rows, so the index is taken there and not in the outer
        // adapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    JSONObject customer(String fansUuid) {
        for (Object o : backend.data.getJSONArray("customers")) {
            // The returned object is the one held in backend.data, so a put on it changes what
            // later requests are answered with, and reading it shows what the app saved.
            if (((JSONObject) o).getString("fansUuid").equals(fansUuid)) return (JSONObject) o;
        }
        // null means no seeded customer has that fansUuid.
        return null;
    }

    JSONObject label(String name) {
        for (Object o : backend.data.getJSONArray("labels")) {
            // Looks labels up by their cliLabel name. A label that has been deleted gives null,
            // which the delete tests assert.
            if (((JSONObject) o).getString("cliLabel").equals(name)) return (JSONObject) o;
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ActivityController<CustomerInfo> info() {
        ActivityController<CustomerInfo> c = Robolectric.buildActivity(CustomerInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerInfo.class).putExtra("id", LILY)).setup();
        // Waits for two separate answers: the label text being filled, and the chat count
        // containing the 3 seeded messages. Until then the fields are still empty or default.
        waitUntil(() -> text(c.get(), R.id.label_tv).length() > 0 && text(c.get(), R.id.chat_record_tv).contains("3"));
        return c;
    }

    static void clickDialog(int id) {
        // The first idle lets the dialog show, so getLatestDialog returns it; the second lets the
        // work of the click run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickDate(CustomerFilter filter, int id, int daysAgo) {
        filter.findViewById(id).performClick();
        Calendar c = Calendar.getInstance();
        // Calendar rolls over month and year, so one day back from the first of a month gives the
        // last day of the previous month.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button delivers the date to the filter's listener. updateDate only moves
        // the picker.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customerTabListsByFollowDateAndPagesOn() {
        // Local time 08:05: Tom Wu, active 40 h ago, was active two calendar days back and has 8 h left; so has Ann Li,
        // active 47 h 30 min ago (at 08:35), with 30 minutes left.
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        // Sets the default zone so that local time is 08:05. With wanted = 485 minutes, the offset
        // is floorMod(485 + 720 − utcMinutes, 1440) − 720, which always falls between −720 and
        // 719. At 20:00 UTC (1200) this gives 5 − 720 = −715 minutes, and 20:00 − 11:55 = 08:05.
        // At 02:00 UTC (120) it gives 1085 − 720 = +365 minutes, so again 08:05.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(60 * (Math.floorMod(8 * 60 + 5 + 720 - utc.getHour() * 60 - utc.getMinute(), 1440) - 720))));
        // Puts this customer's last activity 47 h 30 min before now, which at a local time of
        // 08:05 falls at 08:35 two calendar days back.
        customer("00000000-0000-4000-8000-100000000005").put("actDate", System.currentTimeMillis() - (47 * 60 + 30) * 60000L);
        HomePage111 home = home();
        View tab = customerTab(home);
        ListView list = tab.findViewById(R.id.customer_list_expandable_lv);
        // The first page holds 20 customers, ordered as the next line checks.
        assertEquals(20, names(list).size());
        assertEquals(Arrays.asList("Lily Chen", "Tom Wu", "Mia Xu", "Ann Li"), names(list).subList(0, 4));
        // Lily Chen's count_tv is expected to read "1/1".
        assertEquals("1/1", ((TextView) row(list, "Lily Chen").findViewById(R.id.count_tv)).getText().toString());
        assertEquals(View.VISIBLE, row(list, "Tom Wu").findViewById(R.id.countdown_ll).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Ann Li").findViewById(R.id.countdown_ll).getVisibility());
        // Clicking the adapter's last position asks for the next page. The wait then expects 23
        // names in total, with Vince Du last.
        rows(list).get(list.getAdapter().getCount() - 1).performClick();
        waitUntil(() -> names(list).size() == 23);
        assertEquals("Vince Du", names(list).get(22));
        // Back on the tab from another screen: the first page again, not the last one twice.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // A pause followed by a resume stands for coming back from another screen; the list must
        // drop back to the first page's 20 names.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitUntil(() -> names(list).size() == 20);
    }

    @Test
    public void aSecondPageThatFailsKeepsTheFirst() {
        ListView list = customerTab(home()).findViewById(R.id.customer_list_expandable_lv);
        // With the network state at 1 the second-page request fails. Idling lets that failure be
        // handled before the count is checked.
        State.netState = 1;
        rows(list).get(list.getAdapter().getCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        State.netState = 0;
        assertEquals(20, names(list).size());
    }

    @Test
    public void aCustomerActiveAYearAgoIsOfflineInTheListsAndTheLabel() {
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // A last activity one year back must hide the countdown in three places: the tab's row,
        // the search result and the label's member list.
        customer(TOM).put("actDate", yearAgo.getTimeInMillis());
        HomePage111 home = home();
        View tab = customerTab(home);
        assertEquals(View.INVISIBLE, row(tab.findViewById(R.id.customer_list_expandable_lv), "Tom Wu").findViewById(R.id.countdown_ll).getVisibility());
        header(tab, 0).performClick();
        SearchCustomerHistory search = next(home, SearchCustomerHistory.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("Tom");
        ((EditText) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.customer_lv);
        waitUntil(() -> names(results).equals(Arrays.asList("Tom Wu")));
        assertEquals(View.INVISIBLE, rows(results).get(0).findViewById(R.id.countdown_ll).getVisibility());
        header(tab, 1).performClick();
        Label labels = next(home, Label.class);
        ListView lv = labels.findViewById(R.id.label_lv);
        // The seeded labels are two; row 0 is VIP, whose member list holds Tom Wu.
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        rows(lv).get(0).performClick();
        NewLabel vip = next(labels, NewLabel.class);
        waitUntil(() -> names(vip.findViewById(R.id.label_lv)).size() == 2);
        assertEquals(View.INVISIBLE, row(vip.findViewById(R.id.label_lv), "Tom Wu").findViewById(R.id.countdown_ll).getVisibility());
        // The member count header of the VIP label is expected exactly as written here.
        assertEquals("标签成员(1/2)", text(vip, R.id.count_tv));
    }

    @Test
    public void filterNarrowsTheListAndStaysWhenTheTabComesBack() {
        HomePage111 home = home();
        View tab = customerTab(home);
        // The title's right-hand button opens CustomerFilter.
        tab.findViewById(R.id.title_right_fl).performClick();
        CustomerFilter filter = next(home, CustomerFilter.class);
        filter.findViewById(R.id.customer_from_2).performClick();
        filter.findViewById(R.id.wechat_state_2).performClick();
        // The chosen range runs from yesterday to today, so start is not after end.
        pickDate(filter, R.id.time_start, 1);
        pickDate(filter, R.id.time_end, 0);
        filter.findViewById(R.id.ok_btn).performClick();
        // Robolectric does not hand an activity's result back on its own, so the filter's result
        // code and intent are delivered to the home screen here.
        shadowOf(home).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ListView list = tab.findViewById(R.id.customer_list_expandable_lv);
        waitUntil(() -> names(list).equals(Arrays.asList("Lily Chen")));
        // title_right_filter is expected to read "4" with these choices.
        assertEquals("4", ((TextView) tab.findViewById(R.id.title_right_filter)).getText().toString());

        // A brand-new HomePage111 still shows only Lily Chen, so the filter outlives the activity
        // that set it.
        View again = customerTab(Robolectric.buildActivity(HomePage111.class).setup().get());
        assertEquals(Arrays.asList("Lily Chen"), names(again.findViewById(R.id.customer_list_expandable_lv)));
    }

    @Test
    public void filterRefusesAStartDateAfterTheEnd() {
        HomePage111 home = home();
        customerTab(home).findViewById(R.id.title_right_fl).performClick();
        CustomerFilter filter = next(home, CustomerFilter.class);
        // Start is today and end is yesterday, the reverse of the valid range.
        pickDate(filter, R.id.time_start, 0);
        pickDate(filter, R.id.time_end, 1);
        filter.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.tips_ll).getVisibility());
        // The tips view is shown and the filter stays open instead of returning a result.
        assertFalse(filter.isFinishing());
    }

    @Test
    public void searchFindsTheCustomerKeepsTheSearchAndClearsTheHistory() {
        HomePage111 home = home();
        header(customerTab(home), 0).performClick();
        SearchCustomerHistory search = next(home, SearchCustomerHistory.class);
        EditText et = search.findViewById(R.id.search_et);
        et.setText("Lily");
        // The search runs from the keyboard's search action, not from a button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.customer_lv);
        waitUntil(() -> names(results).equals(Arrays.asList("Lily Chen")));
        // The head picture of the result row opens that customer's details.
        rows(results).get(0).findViewById(R.id.head_pic).performClick();
        CustomerInfo info = next(search, CustomerInfo.class);
        waitUntil(() -> text(info, R.id.label_tv).equals("VIP"));

        // A second search screen, built from the same intent, must list "Lily" among the past
        // searches.
        SearchCustomerHistory again = Robolectric.buildActivity(SearchCustomerHistory.class, search.getIntent()).setup().get();
        ListView history = again.findViewById(R.id.search_history_lv);
        assertEquals(Arrays.asList("Lily"), texts(history, R.id.tv));
        again.findViewById(R.id.clean_tv).performClick();
        // Cleaning asks for confirmation; only after the dialog's ok does the history empty and
        // clean_tv become GONE.
        clickDialog(R.id.ok_btn);
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.clean_tv).getVisibility());
    }

    @Test
    public void detailsShowTheSeededFieldsAndLabels() {
        home();
        CustomerInfo info = info().get();
        assertEquals("Lily Chen", text(info, R.id.customer_name));
        assertEquals("VIP", text(info, R.id.label_tv));
        assertEquals("13900000001", text(info, R.id.phone_tv));
        assertEquals("Zhejiang", text(info, R.id.area1_tv));
        assertEquals("Female", text(info, R.id.sex_tv));
        assertEquals("Likes summer dresses", text(info, R.id.customer_service_remarks_tv));
        assertEquals("已关注", text(info, R.id.wechat_state_tv));
        assertTrue(info.findViewById(R.id.pan_1).isClickable());
        info.findViewById(R.id.pan_3).performClick();
        // pan_3 starts another screen with this customer's id in the "customerId" extra.
        assertEquals(LILY, shadowOf(info).getNextStartedActivity().getStringExtra("customerId"));
    }

    @Test
    public void remarkAndPhoneAreSavedAndShownAgain() {
        home();
        ActivityController<CustomerInfo> c = info();
        c.get().findViewById(R.id.upgrade_remark_name_ll).performClick();
        CustomerUpgrade upgrade = next(c.get(), CustomerUpgrade.class);
        ((EditText) upgrade.findViewById(R.id.upgrade_et)).setText("Lily H.");
        upgrade.findViewById(R.id.ok_btn).performClick();
        // isFinishing turns true only after the save has been answered; the backend's guiRemark
        // then holds the new remark.
        waitUntil(upgrade::isFinishing);
        assertEquals("Lily H.", customer(LILY).getString("guiRemark"));

        c.get().findViewById(R.id.upgrade_phone_ll).performClick();
        CustomerUpgrade phone = next(c.get(), CustomerUpgrade.class);
        EditText et = phone.findViewById(R.id.upgrade_et);
        // Ten digits: rejected with the length message.
        et.setText("1391111222");
        phone.findViewById(R.id.ok_btn).performClick();
        assertEquals(phone.getString(R.string.text_acc_lenght), ShadowToast.getTextOfLatestToast());
        // Eleven digits but starting with 12: rejected with the pattern message.
        et.setText("12911112222");
        phone.findViewById(R.id.ok_btn).performClick();
        assertEquals(phone.getString(R.string.text_phone_regex), ShadowToast.getTextOfLatestToast());
        // Eleven digits starting with 13 passes both checks, is saved, and the screen closes.
        et.setText("13911112222");
        phone.findViewById(R.id.ok_btn).performClick();
        waitUntil(phone::isFinishing);

        // Pause and resume make the details load again, which shows both saved values; the name
        // line then shows the remark instead of "Lily Chen".
        c.pause().resume();
        waitUntil(() -> text(c.get(), R.id.phone_tv).equals("13911112222") && text(c.get(), R.id.remark_name_tv).equals("Lily H."));
        assertEquals("Lily H.", text(c.get(), R.id.customer_name));
    }

    @Test
    public void aRemarkOfTheFullLengthIsPrefilled() {
        // A seeded remark of 24 characters must come into the edit field whole, not cut short.
        customer(LILY).put("guiRemark", "Lily Chen from Hangzhou!");
        home();
        ActivityController<CustomerInfo> c = info();
        c.get().findViewById(R.id.upgrade_remark_name_ll).performClick();
        CustomerUpgrade upgrade = next(c.get(), CustomerUpgrade.class);
        assertEquals("Lily Chen from Hangzhou!", ((EditText) upgrade.findViewById(R.id.upgrade_et)).getText().toString());
    }

    @Test
    public void countdownTicksOnceAMinuteAfterResumesAndStopsAtDestroy() {
        home();
        ActivityController<CustomerInfo> c = info();
        // Zeroing total and then resuming shows that resume works the countdown out again.
        c.get().total = 0;
        c.pause().resume();
        waitUntil(() -> c.get().total > 0);
        long left = c.get().total;
        // Advancing the main looper by one minute must lower total by exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(left - 1, c.get().total);
        c.pause().stop().destroy();
        // After destroy no message with what == 1 is left on the handler, so the tick stops with
        // the screen.
        assertFalse(c.get().handler.hasMessages(1));
    }

    @Test
    public void transcriptShowsTheServiceChat() {
        home();
        CustomerInfo info = info().get();
        info.findViewById(R.id.chat_record_tv).performClick();
        ChatRecord record = next(info, ChatRecord.class);
        ListView lv = record.findViewById(R.id.chat_window_lv);
        // The three seeded chat lines, in the order they were sent.
        assertEquals(Arrays.asList("Hi, do you have the blue dress in size M?", "Yes, our Central shop has two left.",
                "Great, I will come by tomorrow."), texts(lv, R.id.content_tv));
    }

    @Test
    public void transcriptOfACookieWithPlusSignsIsFound() {
        // Contains '+', '/' and '='.
        String cookie = "k9+Lily/w==";
        customer(LILY).put("cliCookie", cookie);
        for (Object o : backend.data.getJSONArray("chatHistory")) {
            for (String k : new String[]{"sender", "receiver"}) {
                // Moves the seeded chat from "cookie-1" to the new cookie on both sides, so the
                // count below can only be 3 if the cookie reaches the backend with its plus signs
                // and other characters unchanged.
                if (((JSONObject) o).getString(k).equals("cookie-1")) ((JSONObject) o).put(k, cookie);
            }
        }
        home();
        assertEquals("与客户有3条聊天记录 >>", text(info().get(), R.id.chat_record_tv));
    }

    @Test
    public void listDetailsAndCallLogLeaveNoCursorOpen() {
        HomePage111 home = home();
        customerTab(home);
        info();
        home.findViewById(R.id.tab_msg).performClick();
        home.findViewById(R.id.customer_call_list_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // openCursors from AppTest names the cursors still open on these tables; after the list,
        // the details and the call log there must be none.
        assertEquals(new ArrayList<String>(), openCursors("CustomersTable", "CallTable", "UsersTable"));
    }

    @Test
    public void labelIsSetOnACustomerFromSetLabel() {
        home();
        CustomerInfo info = info().get();
        info.findViewById(R.id.upgrade_label_ll).performClick();
        SetLabel set = next(info, SetLabel.class);
        ViewGroup all = set.findViewById(R.id.all_flow);
        ViewGroup mine = set.findViewById(R.id.customer_flow);
        // Waits for both flows to be filled: every label in the shop, and the customer's own
        // labels.
        waitUntil(() -> all.getChildCount() == 2 && mine.getChildCount() == 2);
        assertEquals("Shoes", ((TextView) all.getChildAt(1)).getText().toString());
        // Tapping Shoes in the full flow must add it to the customer's flow at position 1.
        all.getChildAt(1).performClick();
        assertEquals("Shoes", ((TextView) mine.getChildAt(1)).getText().toString());
        set.findViewById(R.id.title_right_fl).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(label("Shoes").getJSONArray("members").contains(LILY));
        // Lily must be in both labels after the save: the new Shoes and the VIP she already had.
        assertTrue(label("VIP").getJSONArray("members").contains(LILY));
    }

    @Test
    public void labelListShowsEachLabelWithItsCounts() {
        HomePage111 home = home();
        header(customerTab(home), 1).performClick();
        Label labels = next(home, Label.class);
        ListView lv = labels.findViewById(R.id.label_lv);
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("VIP", "Shoes"), texts(lv, R.id.label_name_tv));
        // Names and counts come in the order of the seeded labels.
        assertEquals(Arrays.asList("2/2", "0/1"), texts(lv, R.id.label_count_tv));
    }

    static NewLabel newLabel() {
        // Passes the names of both seeded labels in the "list" extra.
        return Robolectric.buildActivity(NewLabel.class, new Intent(RuntimeEnvironment.getApplication(), NewLabel.class)
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("VIP", "Shoes")))).setup().get();
    }

    /** The member picker's date groups, once its first page has come. */
    static ExpandableListView picker(AddCustomer add) {
        ExpandableListView lv = ((PullToRefreshExpandableListView) add.findViewById(R.id.customer_list_expandable_lv)).getRefreshableView();
        // The adapter is set only once the first page has come, so the wait checks for null before
        // counting more than two date groups.
        waitUntil(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 2);
        return lv;
    }

    /** In the member picker that the label screen opened, picks the first customer of each of those groups and confirms. */
    static NewLabel pick(NewLabel label, int... groups) {
        // The label screen must have just started AddCustomer, because next takes the activity it
        // started last.
        AddCustomer add = next(label, AddCustomer.class);
        ExpandableListView lv = picker(add);
        // Child 0 of group g is the first customer under that date; clicking its view marks it as
        // picked.
        for (int g : groups) lv.getExpandableListAdapter().getChildView(g, 0, false, null, lv).performClick();
        add.findViewById(R.id.title_right_fl).performClick();
        // The picker's result is handed back to the label screen, since Robolectric does not
        // deliver results by itself.
        shadowOf(label).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), AppStart.copy(shadowOf(add).getResultIntent()));
        return label;
    }

    static void remove(NewLabel label, int row) {
        // below_view on a member row removes that member from the list.
        rows(label.findViewById(R.id.label_lv)).get(row).findViewById(R.id.below_view).performClick();
    }

    @Test
    public void labelIsCreatedWithTwoCustomersRenamedAndDeleted() {
        home();
        // Groups 0 and 1 give Lily Chen and Tom Wu.
        NewLabel create = pick(newLabel(), 0, 1);
        assertEquals(Arrays.asList("Lily Chen", "Tom Wu"), names(create.findViewById(R.id.label_lv)));
        ((EditText) create.findViewById(R.id.label_name_tv)).setText("Weekend");
        create.findViewById(R.id.title_right_fl).performClick();
        waitUntil(create::isFinishing);
        // The members are saved in the order they were picked.
        assertEquals(Arrays.asList(LILY, "00000000-0000-4000-8000-100000000002"), label("Weekend").getJSONArray("members"));

        Label labels = Robolectric.buildActivity(Label.class).setup().get();
        ListView list = labels.findViewById(R.id.label_lv);
        // Now there are three labels, and the new one is at index 2 with "2/2".
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("2/2", texts(list, R.id.label_count_tv).get(2));
        rows(list).get(2).performClick();
        NewLabel edit = next(labels, NewLabel.class);
        waitUntil(() -> names(edit.findViewById(R.id.label_lv)).size() == 2);
        ((EditText) edit.findViewById(R.id.label_name_tv)).setText("Weekend regulars");
        edit.findViewById(R.id.title_right_fl).performClick();
        waitUntil(() -> label("Weekend regulars") != null);

        // A fresh screen built from the edit screen's intent opens the same label, so it can be
        // deleted.
        NewLabel delete = Robolectric.buildActivity(NewLabel.class, edit.getIntent()).setup().get();
        delete.findViewById(R.id.ok_btn).performClick();
        clickDialog(R.id.ok_btn);
        waitUntil(delete::isFinishing);
        // After the delete is confirmed, only the two seeded labels remain.
        assertEquals(2, backend.data.getJSONArray("labels").size());
    }

    @Test
    public void aMemberPickedAgainWithOthersIsKeptOnce() {
        home();
        NewLabel create = pick(newLabel(), 0);
        create.findViewById(R.id.add_btn).performClick();
        // A second pick that adds Tom Wu must leave Lily Chen listed only once.
        pick(create, 1);
        assertEquals(Arrays.asList("Lily Chen", "Tom Wu"), names(create.findViewById(R.id.label_lv)));
    }

    @Test
    public void aRemovedMemberPickedBackStaysAndARenameKeepsSave() {
        home();
        Label labels = Robolectric.buildActivity(Label.class).setup().get();
        ListView list = labels.findViewById(R.id.label_lv);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        rows(list).get(0).performClick();
        NewLabel edit = next(labels, NewLabel.class);
        waitUntil(() -> names(edit.findViewById(R.id.label_lv)).size() == 2);
        // Row 0 of VIP is Lily Chen; removing her and picking her again must put her back.
        remove(edit, 0);
        edit.findViewById(R.id.add_btn).performClick();
        pick(edit, 0, 2, 3);
        // She comes back at the front of the list, and the new picks follow Tom Wu.
        assertEquals(Arrays.asList("Lily Chen", "Tom Wu", "Mia Xu", "Ann Li"), names(edit.findViewById(R.id.label_lv)));
        ((EditText) edit.findViewById(R.id.label_name_tv)).setText("VIP club");
        // Row 3 is removed before row 2 because removing row 2 first would move the old row 3 down
        // to index 2.
        remove(edit, 3);
        remove(edit, 2);
        // After a rename and removals, save must still be offered.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.title_right_fl).getVisibility());
        edit.findViewById(R.id.title_right_fl).performClick();
        waitUntil(edit::isFinishing);
        // The label is saved under its new name with only the two original members.
        assertEquals(Arrays.asList(LILY, "00000000-0000-4000-8000-100000000002"), label("VIP club").getJSONArray("members"));
    }

    /** A new label Weekend of Lily Chen that the server made, while the save of its members failed (the network went). */
    NewLabel newLabelWhoseMembersFailedToSave() {
        NewLabel create = pick(newLabel(), 0);
        ((EditText) create.findViewById(R.id.label_name_tv)).setText("Weekend");
        // Save is clicked first, and only then is the network state set to 1. The label itself is
        // therefore made, but the member save fails, which the empty members list checks.
        create.findViewById(R.id.title_right_fl).performClick();
        State.netState = 1;
        // This toast marks that the label was made even though its members were not saved.
        waitUntil(() -> "标签已新建".equals(ShadowToast.getTextOfLatestToast()));
        State.netState = 0;
        assertEquals(0, label("Weekend").getJSONArray("members").size());
        return create;
    }

    @Test
    public void saveAgainAfterTheMembersFailedSavesThemToTheNewLabel() {
        home();
        NewLabel create = newLabelWhoseMembersFailedToSave();
        create.findViewById(R.id.title_right_fl).performClick();
        waitUntil(create::isFinishing);
        assertEquals(Arrays.asList(LILY), label("Weekend").getJSONArray("members"));
        // Saving again fills the label that already exists: Lily is in it, and the total stays at
        // three labels with no duplicate.
        assertEquals(3, backend.data.getJSONArray("labels").size());
    }

    @Test
    public void theNewLabelIsDeletedAfterItsMembersFailedToSave() {
        home();
        NewLabel create = newLabelWhoseMembersFailedToSave();
        create.findViewById(R.id.ok_btn).performClick();
        clickDialog(R.id.ok_btn);
        waitUntil(create::isFinishing);
        // Deleting after the failed member save removes the label the server made.
        assertEquals(null, label("Weekend"));
    }

    @Test
    public void pickerPagesOnWithEachGroupUnderItsOwnDate() {
        home();
        AddCustomer add = next(newLabel(), AddCustomer.class);
        ExpandableListView lv = picker(add);
        // The first page must reach 20 date groups before the pull for more.
        waitUntil(() -> lv.getExpandableListAdapter().getGroupCount() == 20);
        // Scrolls to the end so that the pull view will read an upward drag as a load-more pull.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        View pull = add.findViewById(R.id.customer_list_expandable_lv);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            // All four events share the same time t. The finger goes down at y 400, drags up to y
            // 50 at x 100 and lifts there.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        waitUntil(() -> lv.getExpandableListAdapter().getGroupCount() == 23);
        List<String> dates = new ArrayList<>();
        for (int g = 0; g < 23; g++) {
            dates.add(((TextView) lv.getExpandableListAdapter().getGroupView(g, false, null, lv).findViewById(R.id.timeline_tv)).getText().toString());
        }
        // Each of the 23 groups must carry a different timeline date, so the new page does not
        // merge into groups that already exist.
        assertEquals(23, new HashSet<>(dates).size());
    }

    static ListView results(SearchResult result) {
        return ((PullToRefreshListView) result.findViewById(R.id.customer_msg_lv)).getRefreshableView();
    }

    @Test
    public void searchMaskSearchesTheTypedNameAndHandsThePickBack() {
        home();
        SearchMask mask = Robolectric.buildActivity(SearchMask.class, new Intent(RuntimeEnvironment.getApplication(), SearchMask.class)
                .putStringArrayListExtra("have", new ArrayList<>(Arrays.asList(LILY))).putStringArrayListExtra("alreadyadd", new ArrayList<>())).setup().get();
        ((EditText) mask.findViewById(R.id.search_et)).setText("Li");
        mask.findViewById(R.id.title_right_fl).performClick();
        SearchResult result = next(mask, SearchResult.class);
        ListView lv = results(result);
        // Searching "Li" matches three customers, in this order.
        waitUntil(() -> texts(lv, R.id.name_tv).equals(Arrays.asList("Lily Chen", "Ann Li", "Eva Lin")));
        // Ann Li's row, scrolled away and shown again for Lily Chen, who is in the label already: tapping it picks no one.
        ListAdapter a = lv.getAdapter();
        // Position 0 has no name_tv, so positions 1 to 3 are Lily Chen, Ann Li and Eva Lin. Ann
        // Li's view is reused as the convertView for Lily's position and then clicked.
        a.getView(1, a.getView(2, null, lv), lv).performClick();
        // Position 3 is Eva Lin, the only pick that counts.
        rows(lv).get(3).performClick();
        result.findViewById(R.id.title_right_fl).performClick();
        shadowOf(mask).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), AppStart.copy(shadowOf(result).getResultIntent()));
        assertTrue(mask.isFinishing());
        // The mask passes the pick on and finishes, with only Eva Lin's fansUuid in "list".
        assertEquals(Arrays.asList("00000000-0000-4000-8000-100000000009"), shadowOf(mask).getResultIntent().getStringArrayListExtra("list"));
    }

    @Test
    public void searchResultWithoutExtrasListsEveryCustomerAndReturnsThePick() {
        home();
        SearchResult result = Robolectric.buildActivity(SearchResult.class).setup().get();
        ListView lv = results(result);
        // With no extras, every seeded customer is listed: 23 of them.
        waitUntil(() -> texts(lv, R.id.name_tv).size() == 23);
        // Position 1 is the first customer, Lily Chen.
        rows(lv).get(1).performClick();
        result.findViewById(R.id.title_right_fl).performClick();
        assertEquals(Arrays.asList(LILY), shadowOf(result).getResultIntent().getStringArrayListExtra("list"));
    }

    /** Places a call from the dialog that the view opens, as the clerk allows the phone permission. */
    static Intent call(Activity from, View callButton) {
        callButton.performClick();
        // The first dialog confirms the call.
        clickDialog(R.id.ok_btn);
        // The first started activity is the permission request; AppStart.allow grants it, and the
        // next started activity is the call itself.
        AppStart.allow(from, shadowOf(from).getNextStartedActivity());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent;
    }

    @Test
    public void callFromTheCustomerTabIsPlacedAndKept() {
        HomePage111 home = home();
        View tab = customerTab(home);
        View row = row(tab.findViewById(R.id.customer_list_expandable_lv), "Tom Wu");
        assertEquals("tel:13900000002", call(home, row.findViewById(R.id.call_fl)).getDataString());
        // The call is also written to CallTable under clerk C1 and Tom Wu's fansUuid.
        assertEquals(1, CallTable.getInstance().queryCallHistory("C1", "00000000-0000-4000-8000-100000000002").size());
    }

    @Test
    public void callShowsInTheCallHistory() {
        home();
        CustomerInfo info = info().get();
        call(info, info.findViewById(R.id.pan_1));
        // A fresh home screen rereads the call log; tapping above_view on the row opens its
        // CallRecord.
        HomePage111 home = Robolectric.buildActivity(HomePage111.class).setup().get();
        home.findViewById(R.id.customer_call_list_btn).performClick();
        ListView calls = home.findViewById(R.id.call_log_lv);
        assertEquals(Arrays.asList("Lily Chen"), texts(calls, R.id.name_tv));
        rows(calls).get(0).findViewById(R.id.above_view).performClick();
        CallRecord record = next(home, CallRecord.class);
        ExpandableListView days = record.findViewById(R.id.call_record_el);
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        // One day group holding one call.
        assertEquals(1, days.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void templateSmsReachesTheBackendWithTheCustomersLink() throws Exception {
        File sms = File.createTempFile("sms", ".txt");
        // The backend writes each SMS it is sent into this file, so the test reads back exactly
        // what arrived.
        ReflectionHelpers.setField(backend, "smsFile", sms);
        HomePage111 home = home();
        View row = row(customerTab(home).findViewById(R.id.customer_list_expandable_lv), "Lily Chen");
        row.findViewById(R.id.send_sms_fl).performClick();
        ChooseSMS choose = next(home, ChooseSMS.class);
        // The customer's short link is fetched first; the template is only chosen after it has
        // come.
        waitUntil(() -> choose.shortUrl != null);
        choose.findViewById(R.id.sms_ll_1).performClick();
        choose.findViewById(R.id.on_btn).performClick();
        // Waits for the SMS to be written and for a fragment to show on the SMS screen.
        waitUntil(() -> sms.length() > 0 && !choose.getFragmentManager().getFragments().isEmpty());
        String text = new String(Files.readAllBytes(sms.toPath()), "UTF-8");
        // The text must name Lily's phone and the sender, and carry the same short link the screen
        // fetched.
        assertTrue(text, text.startsWith("SMS to 13900000001: Hello, this is Alice Wang") && text.contains(choose.shortUrl));
    }

    @Test
    public void shopItsClerksAndAClerksDetailsShowTheSeededData() {
        HomePage111 home = home();
        header(customerTab(home), 2).performClick();
        Shop shop = next(home, Shop.class);
        // The shop's details come by request, so the wait is on its name before the other fields
        // are checked.
        waitUntil(() -> text(shop, R.id.shop_name).equals("Sunrise Central"));
        assertEquals("Alice Wang", text(shop, R.id.shopkeeper));
        assertEquals("1 Central Road", text(shop, R.id.shop_address));
        shop.findViewById(R.id.shop_clerk_ll).performClick();
        Clerk clerk = next(shop, Clerk.class);
        ListView clerks = clerk.findViewById(R.id.clerk_ll);
        waitUntil(() -> clerks.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Alice Wang", "Carol Zhao", "Dave Sun"), texts(clerks, R.id.clerk_name));
        // Row 1 is Carol Zhao, whose details show phone 13800000003 and the same shop.
        rows(clerks).get(1).performClick();
        ClerkDetails details = next(clerk, ClerkDetails.class);
        waitUntil(() -> text(details, R.id.staff_phone).equals("13800000003"));
        assertEquals("Sunrise Central", text(details, R.id.staff_shop));
    }
}
