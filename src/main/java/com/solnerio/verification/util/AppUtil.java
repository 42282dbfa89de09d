/*
 * Small page helpers: a blank-string check, the next page number for a paged list, and a button's
 * clickable state shown by its text colour.
 */
package com.solnerio.verification.util;

import android.widget.Button;

import java.util.List;

/**
 * 页面通用工具
 */
public class AppUtil {

    /**
     * 字符串不为 null 且去掉空白后不为空
     */
    public static boolean checkString(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * 下一页的页码（从 0 开始）：已加载条数按 pageSize 分页向上取整，如 40 条每页 20 得 2，41 条得 3；空列表得 0
     */
    public static int getCurrentPage(List<?> list, int pageSize) {
        if (list == null || list.size() <= 0) {
            return 0;
        }
        // Adding pageSize - 1 before integer division rounds up, so 1 item at 20 per page gives (1
        // + 19) / 20 = 1.
        return (list.size() + pageSize - 1) / pageSize;
    }

    /**
     * 设置按钮可点与否，并用文字颜色区分（可点蓝色，不可点灰色）
     */
    public static void setOkbtn(Button btn, boolean enable) {
        btn.setClickable(enable);
        btn.setTextColor(enable ? 0xff01c7df : 0xff666666);
    }
}
