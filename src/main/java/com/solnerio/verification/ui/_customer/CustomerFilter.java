/*
 * Filter screen with three rows of single-choice options and a start and end date, opened for a
 * result. initWidget puts each row on its first option, then restores the selections and dates
 * passed in as intent extras. Each option tap goes through Reset, which highlights one view in its
 * row and records the value that rowState maps it to. The date pickers record a packed date for
 * the range check and a time string to return. OK rejects a start after the end; otherwise it
 * sends all values back with RESULT_OK and finishes, while reset_btn restores the defaults.
 */
package com.solnerio.verification.ui._customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.tool.datapicker.CallDatePickerBeforeNow;
import com.solnerio.verification.tool.datapicker.DatePickerInterface;
import com.solnerio.verification.ui.BaseActivity;

public class CustomerFilter extends BaseActivity {
    TextView[] customer_from;
    TextView[] wechat_state;
    TextView[] countdown;
    TextView tips_tv;
    LinearLayout tips_ll;
    TextView start_date_tv;
    TextView end_date_tv;
    /**
     * Values returned for each row, changed only through Reset; -1 is the value of every row's
     * first option.
     */
    int row1State = -1;
    int row2State = -1;
    int row3State = -1;
    /**
     * Maps a column to its returned value: row 0 gives -1, 1, 2, 3, row 1 gives -1, 1, 0, and row
     * 2 gives -1, 12, 24, 48. Each inner length matches that row's view array.
     */
    int[][] rowState = {{-1, 1, 2, 3}, {-1, 1, 0}, {-1, 12, 24, 48}};
    public CallDatePickerBeforeNow callDatePickerStart;
    public CallDatePickerBeforeNow callDatePickerEnd;
    String cardType;
    /**
     * Dates packed as year*10000 + month*100 + day so that a plain int comparison follows calendar
     * order; -1 means no bound.
     */
    int startDate = -1;
    int endDate = -1;
    /**
     * Time strings sent back on OK; "-1" means no date was picked, and a picker sets them to its
     * millisecond value as text.
     */
    String startTime = "-1";
    String endTime = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_filter_act);

        initWidget();
    }


    private void initWidget() {
        initTitleBar();
        setTitle("筛选");
        View view = LayoutInflater.from(this).inflate(R.layout.customer_filter_act, null);

        start_date_tv = (TextView) findViewById(R.id.start_date_tv);
        end_date_tv = (TextView) findViewById(R.id.end_date_tv);
        setDatePickerStart(view);
        setDatePickerEnd(view);
        startDate = -1;
        endDate = -1;
        start_date_tv.setText("");
        end_date_tv.setText("");

        tips_tv = (TextView) findViewById(R.id.tips_tv);
        tips_ll = (LinearLayout) findViewById(R.id.tips_ll);
        tips_ll.setVisibility(View.GONE);
        customer_from = new TextView[]{
                (TextView) findViewById(R.id.customer_from_1),
                (TextView) findViewById(R.id.customer_from_2),
                (TextView) findViewById(R.id.customer_from_3),
                (TextView) findViewById(R.id.customer_from_4)};
        wechat_state = new TextView[]{
                (TextView) findViewById(R.id.wechat_state_1),
                (TextView) findViewById(R.id.wechat_state_2),
                (TextView) findViewById(R.id.wechat_state_3),};
        countdown = new TextView[]{
                (TextView) findViewById(R.id.countdown_1),
                (TextView) findViewById(R.id.countdown_2),
                (TextView) findViewById(R.id.countdown_3),
                (TextView) findViewById(R.id.countdown_4),};
        ChangeStatusBarCompat(false, 0);
        // Every row starts on its first option, so exactly one view per row is highlighted before
        // the incoming values are applied.
        Reset(0, 0);
        Reset(1, 0);
        Reset(2, 0);

        // Incoming row1State values 1 to 3 select the column with the same number; 0 and any other
        // value keep the default.
        if (getIntent().getIntExtra("row1State", -1) > -1) {
            switch (getIntent().getIntExtra("row1State", -1)) {
                case 0:
                    break;
                case 1:
                    Reset(0, 1);
                    break;
                case 2:
                    Reset(0, 2);
                    break;
                case 3:
                    Reset(0, 3);
                    break;
            }
        }
        // row2State is reversed from its columns: 0 selects the third option and 1 the second,
        // matching rowState[1].
        if (getIntent().getIntExtra("row2State", -1) > -1) {
            switch (getIntent().getIntExtra("row2State", -1)) {
                case 0:
                    Reset(1, 2);
                    break;
                case 1:
                    Reset(1, 1);
                    break;
            }
        }
        // row3State carries the mapped value itself, so 12, 24 and 48 are turned back into columns
        // 1 to 3.
        if (getIntent().getIntExtra("row3State", -1) > -1) {
            switch (getIntent().getIntExtra("row3State", -1)) {
                case 12:
                    Reset(2, 1);
                    break;
                case 24:
                    Reset(2, 2);
                    break;
                case 48:
                    Reset(2, 3);
                    break;
            }
        }
        // The intent must carry startTime and endTime, where "-1" leaves that bound unset. The
        // label comes from startTimeS and is blanked again when that is absent or "-1".
        if (!getIntent().getStringExtra("startTime").equals("-1")) {
            start_date_tv.setText(getIntent().getStringExtra("startTimeS"));
            startTime = getIntent().getStringExtra("startTime");

            if (getIntent().getStringExtra("startTimeS") == null || getIntent().getStringExtra("startTimeS").equals("-1"))
                start_date_tv.setText("");
            try {
                // This expects a "y-m-d" string. Any other form is caught and leaves
                // startDate at -1, so that bound is skipped in the range check.
                String[] parts = getIntent().getStringExtra("startTime").split("-");

                int y = Integer.parseInt(parts[0]);
                int m = Integer.parseInt(parts[1]);
                int d = Integer.parseInt(parts[2]);
                startDate = y * 10000 + m * 100 + d;
            } catch (Exception e) {

            }
        }
        // Same as the start bound, except that endTimeS must be present whenever endTime is not
        // "-1".
        if (!getIntent().getStringExtra("endTime").equals("-1")) {

            end_date_tv.setText(getIntent().getStringExtra("endTimeS"));
            endTime = getIntent().getStringExtra("endTime");
            if (getIntent().getStringExtra("endTimeS").equals("-1"))
                end_date_tv.setText("");

            try {

                String[] parts = getIntent().getStringExtra("endTime").split("-");

                int y = Integer.parseInt(parts[0]);
                int m = Integer.parseInt(parts[1]);
                int d = Integer.parseInt(parts[2]);
                endDate = y * 10000 + m * 100 + d;
            } catch (Exception e) {
            }

        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok_btn:
                // A missing end skips the check, and a missing start is -1, which is below any
                // packed date. The error therefore shows only when both dates are set and the
                // start is later, and the screen stays open.
                if (endDate != -1 && startDate > endDate) {
                    tips_ll.setVisibility(View.VISIBLE);
                    tips_tv.setText(R.string.date_error);
                    break;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // startTime starts as "-1", so with no date picked this else branch runs and sends
                // "-1" along with the empty label.
                if (startTime == null ||
                        startTime.length() == 0) {
                    bundle.putString("startTime", "-1");
                } else {
                    bundle.putString("startTime", startTime);
                    bundle.putString("startTimeS", start_date_tv.getText().toString());
                }
                if (endTime == null ||
                        endTime.length() == 0) {
                    bundle.putString("endTime", "-1");
                } else {
                    bundle.putString("endTime", endTime);
                    bundle.putString("endTimeS", end_date_tv.getText().toString());
                }
                // Rows are sent as rowState values, the same form initWidget reads back, so
                // reopening the screen with these extras shows the same choices.
                bundle.putInt("row1State", row1State);
                bundle.putInt("row2State", row2State);
                bundle.putInt("row3State", row3State);
                intent.putExtras(bundle);
                this.setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.customer_from_1:
                Reset(0, 0);
                break;
            case R.id.customer_from_2:
                Reset(0, 1);
                break;
            case R.id.customer_from_3:
                Reset(0, 2);
                break;
            case R.id.customer_from_4:
                Reset(0, 3);
                break;

            case R.id.wechat_state_1:
                Reset(1, 0);
                break;
            case R.id.wechat_state_2:
                Reset(1, 1);
                break;
            case R.id.wechat_state_3:
                Reset(1, 2);
                break;
            case R.id.countdown_1:
                Reset(2, 0);
                break;
            case R.id.countdown_2:
                Reset(2, 1);
                break;

            case R.id.countdown_3:
                Reset(2, 2);
                break;

            case R.id.countdown_4:
                Reset(2, 3);
                break;
            case R.id.time_start:
                callDatePickerStart.Show();
                break;
            case R.id.time_end:
                callDatePickerEnd.Show();
                break;

            // Returns every field to the state of a screen opened without extras; nothing is sent
            // back until OK is pressed.
            case R.id.reset_btn:
                start_date_tv.setText("");
                end_date_tv.setText("");
                startDate = -1;
                endDate = -1;
                startTime = "-1";
                endTime = "-1";
                Reset(0, 0);
                Reset(1, 0);
                Reset(2, 0);

                break;
        }

    }

    // 选中某一行中的一项，并记录该行的筛选值
    public void Reset(int row, int column) {
        // Greys out every view in the row, highlights the chosen column and stores its rowState
        // value. A row other than 0, 1 or 2 does nothing, and column must index that row's views.
        switch (row) {
            case 0:
                for (TextView v : customer_from) {
                    v.setTextColor(0xff666666);
                    v.setBackgroundResource(R.drawable.common_et_bg);
                }
                customer_from[column].setTextColor(0xff01c7db);
                customer_from[column].setBackgroundResource(R.drawable.fillet_blue_white_bg);
                row1State = rowState[0][column];
                break;
            case 1:
                for (TextView v : wechat_state) {
                    v.setTextColor(0xff666666);
                    v.setBackgroundResource(R.drawable.common_et_bg);
                }
                wechat_state[column].setTextColor(0xff01c7db);
                wechat_state[column].setBackgroundResource(R.drawable.fillet_blue_white_bg);
                row2State = rowState[1][column];
                break;
            case 2:
                for (TextView v : countdown) {
                    v.setTextColor(0xff666666);
                    v.setBackgroundResource(R.drawable.common_et_bg);
                }
                countdown[column].setTextColor(0xff01c7db);
                countdown[column].setBackgroundResource(R.drawable.fillet_blue_white_bg);
                row3State = rowState[2][column];
                break;

        }
    }

    public void setDatePickerStart(View view) {
        this.callDatePickerStart = new CallDatePickerBeforeNow(this,
                new DatePickerInterface() {

                    @Override
                    public void setDate(int year, int mouth, int day, String date, long TimeMill) {
                        // Example: mouth 3 and day 7 add 307 to year*10000; since both stay below
                        // 100, the fields never overlap.
                        startDate = year * 10000 + mouth * 100 + day;
                        startTime = TimeMill + "";
                        // The label is year-mouth-day without zero padding, e.g. "7" rather than
                        // "07".
                        start_date_tv.setText(year + "-" + mouth + "-" + day);
                    }
                });

    }

    public void setDatePickerEnd(View view) {
        this.callDatePickerEnd = new CallDatePickerBeforeNow(this,
                new DatePickerInterface() {

                    @Override
                    public void setDate(int year, int mouth, int day, String date, long TimeMill) {
                        // Same packing as the start picker, so endDate and startDate compare
                        // directly in the OK check.
                        endDate = year * 10000 + mouth * 100 + day;
                        endTime = TimeMill + "";
                        end_date_tv.setText(year + "-" + mouth + "-" + day);
                    }
                });

    }

}
