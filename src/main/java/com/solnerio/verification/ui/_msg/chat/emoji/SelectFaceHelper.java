/*
 * Builds the chat face picker inside the given tool view. The images in MsgFaceUtils.faceImgs are
 * split into pages of up to 20, each a 7-column grid that ends in a delete cell, inside a
 * ViewPager 150 dp tall. Taps go to the listener set through setFaceOpreateListener: a face sends
 * the SpannableString that SmileyParser.faceText gives for its index, and the delete cell calls
 * onFaceDeleted. All pages are created up front and the pager adapter reuses them.
 */
package com.solnerio.verification.ui._msg.chat.emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solnerio.verification.ui._msg.chat.Chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Face panel of the chat window, built inside the given tool view (a ViewGroup): pages of 20 faces
 * (7 columns, 3 rows) with a delete key as the last cell of each page. A face tap reports the
 * face's token with its picture, the delete key reports a deletion.
 */
public class SelectFaceHelper {
    /**
     * 20 faces plus the delete cell make 21 cells, which is 3 full rows of 7.
     */
    private static final int PAGE_SIZE = 20;
    private final Chat context;
    private final SmileyParser parser;
    private OnFaceOprateListener listener;

    public SelectFaceHelper(Chat context, View toolView) {
        this.context = context;
        parser = new SmileyParser(context);
        ViewPager pager = new ViewPager(context);
        final List<View> pages = new ArrayList<>();
        // With 45 faces the pages cover 0–19, 20–39 and 40–44, so the last page holds 5 faces and
        // the delete cell. An empty array gives no pages.
        for (int start = 0; start < MsgFaceUtils.faceImgs.length; start += PAGE_SIZE) {
            pages.add(makePage(start, Math.min(start + PAGE_SIZE, MsgFaceUtils.faceImgs.length)));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view serves as its own key object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page view is created once and only added and removed, so destroyItem must
                // detach it before it is added again.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        ((ViewGroup) toolView).addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(150)));
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding half up: 150 dp at density 2.75 is 412.5, plus 0.5,
        // giving 413.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A grid of the faces start..end-1 followed by the delete key.
     */
    private View makePage(final int start, final int end) {
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setVerticalSpacing(dp(10));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The extra 1 is the delete cell at position end - start.
                return end - start + 1;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every cell is an ImageView, so a recycled convertView can be cast directly.
                ImageView iv = convertView == null ? new ImageView(context) : (ImageView) convertView;
                iv.setLayoutParams(new GridView.LayoutParams(dp(30), dp(30)));
                // The delete cell uses a platform icon, and every other position maps to face
                // start + position.
                iv.setImageResource(position == end - start ? android.R.drawable.ic_input_delete
                        : MsgFaceUtils.faceImgs[start + position]);
                return iv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made before a listener is set are dropped.
                if (listener == null) {
                    return;
                }
                if (position == end - start) {
                    listener.onFaceDeleted();
                } else {
                    // position counts from the start of this page, so adding start gives the
                    // face's global index.
                    listener.onFaceSelected(parser.faceText(start + position));
                }
            }
        });
        return grid;
    }

    /**
     * The listener may be set after construction, because the click handlers read the field at tap
     * time.
     */
    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the picker's events: a chosen face as a SpannableString, or a press of the delete
     * cell.
     */
    public interface OnFaceOprateListener {
        void onFaceSelected(SpannableString spanEmojiStr);

        void onFaceDeleted();
    }
}
