// Stand-in for Android-PullToRefresh's ILoadingLayout: the labels of a pull indicator; only the members the app calls.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
