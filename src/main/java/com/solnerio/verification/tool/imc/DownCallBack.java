/*
 * Declares callbacks that take a view and a URL, with an image path or a size.
 */
package com.solnerio.verification.tool.imc;

import android.view.View;

public interface DownCallBack {
    public void NotifyView(View v, String URL, String imgPath);
    public void Progress(View v, String URL,long size);
}
