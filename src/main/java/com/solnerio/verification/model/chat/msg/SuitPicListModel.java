/*
 * Holds one page of picture entries together with the paging figures that describe it. The outer
 * object keeps the page number, page size, total, total page count and sort text as given, and
 * content holds the entries as ContentBean objects. No method computes or checks any paging
 * figure, so they agree with each other only if the code that fills them makes them agree. Both
 * classes are Serializable, so a filled page can go through Java serialization as one object
 * graph.
 */
package com.solnerio.verification.model.chat.msg;

import java.io.Serializable;
import java.util.List;

/**
 * 搭配的图片列表类型
 */

public class SuitPicListModel implements Serializable
{

    /**
     * The four counts start at 0 and accept any int. For example, a total of 25 with a size of 10
     * is not turned into 3 pages here; totalPages holds whatever its setter was last given.
     */
    private int page;
    private int size;
    private int total;
    /**
     * Kept as raw text; nothing here parses it or reorders content to match it.
     */
    private String sort;
    private int totalPages;
    /**
     * The setter stores the caller's list itself, so later edits to that list show through
     * getContent. The field is null until set, and an empty list stays empty.
     */
    private List<ContentBean> content;

    public int getPage()
    {
        return page;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public String getSort()
    {
        return sort;
    }

    public void setSort(String sort)
    {
        this.sort = sort;
    }

    public int getTotalPages()
    {
        return totalPages;
    }

    public void setTotalPages(int totalPages)
    {
        this.totalPages = totalPages;
    }

    public List<ContentBean> getContent()
    {
        return content;
    }

    public void setContent(List<ContentBean> content)
    {
        this.content = content;
    }

    /**
     * One picture entry on the page, Serializable like its parent that holds it.
     */
    public static class ContentBean implements Serializable
    {
        /**
         * Each entry keeps its own pmCgSysuuid and pmMchId strings; nothing checks them against
         * the outer page or against other entries, so duplicates are kept.
         */
        private String pmConSysuuid;
        private String pmCgSysuuid;
        private String pmMchId;
        private String pmPicBigUrl;
        private String pmPicSmallUrl;
        private String pmTitle;
        private String pmDesc;
        /**
         * Held as text rather than a boolean, so any value the setter receives is kept, and no
         * method here reads it.
         */
        private String pmDel;
        /**
         * The three counters are plain ints that start at 0, while pmFakeUse beside them is a
         * String; none of them is summed or validated here.
         */
        private int pmFakeRead;
        private int pmFakeLike;
        private int pmFakeShare;
        private String pmFakeUse;
        /**
         * The two link fields are separate, and setting one leaves the other untouched, so either
         * may be null.
         */
        private String clickUrl;
        private String appClickUrl;

        public String getPmConSysuuid()
        {
            return pmConSysuuid;
        }

        public void setPmConSysuuid(String pmConSysuuid)
        {
            this.pmConSysuuid = pmConSysuuid;
        }

        public String getPmCgSysuuid()
        {
            return pmCgSysuuid;
        }

        public void setPmCgSysuuid(String pmCgSysuuid)
        {
            this.pmCgSysuuid = pmCgSysuuid;
        }

        public String getPmMchId()
        {
            return pmMchId;
        }

        public void setPmMchId(String pmMchId)
        {
            this.pmMchId = pmMchId;
        }

        public String getPmPicBigUrl()
        {
            return pmPicBigUrl;
        }

        public void setPmPicBigUrl(String pmPicBigUrl)
        {
            this.pmPicBigUrl = pmPicBigUrl;
        }

        public String getPmPicSmallUrl()
        {
            return pmPicSmallUrl;
        }

        public void setPmPicSmallUrl(String pmPicSmallUrl)
        {
            this.pmPicSmallUrl = pmPicSmallUrl;
        }

        public String getPmTitle()
        {
            return pmTitle;
        }

        public void setPmTitle(String pmTitle)
        {
            this.pmTitle = pmTitle;
        }

        public String getPmDesc()
        {
            return pmDesc;
        }

        public void setPmDesc(String pmDesc)
        {
            this.pmDesc = pmDesc;
        }

        public String getPmDel()
        {
            return pmDel;
        }

        public void setPmDel(String pmDel)
        {
            this.pmDel = pmDel;
        }

        public int getPmFakeRead()
        {
            return pmFakeRead;
        }

        public void setPmFakeRead(int pmFakeRead)
        {
            this.pmFakeRead = pmFakeRead;
        }

        public int getPmFakeLike()
        {
            return pmFakeLike;
        }

        public void setPmFakeLike(int pmFakeLike)
        {
            this.pmFakeLike = pmFakeLike;
        }

        public int getPmFakeShare()
        {
            return pmFakeShare;
        }

        public void setPmFakeShare(int pmFakeShare)
        {
            this.pmFakeShare = pmFakeShare;
        }

        public String getPmFakeUse()
        {
            return pmFakeUse;
        }

        public void setPmFakeUse(String pmFakeUse)
        {
            this.pmFakeUse = pmFakeUse;
        }

        public String getClickUrl()
        {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl)
        {
            this.clickUrl = clickUrl;
        }

        public String getAppClickUrl()
        {
            return appClickUrl;
        }

        public void setAppClickUrl(String appClickUrl)
        {
            this.appClickUrl = appClickUrl;
        }
    }
}
