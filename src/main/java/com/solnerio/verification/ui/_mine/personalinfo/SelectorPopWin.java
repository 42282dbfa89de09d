/*
 * Bottom popup with camera, album and cancel buttons for choosing an avatar in Personal. Any
 * button click dismisses the popup, and camera or album then starts an activity for result with
 * CAMERA_CODE or ALBUM_CODE. Personal must pass that result to setBitmapFromResult, which decodes
 * the picture, shows it in the given view and calls the click callback. The last picture stays in
 * a field for getBitmap.
 */
package com.solnerio.verification.ui._mine.personalinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solnerio.verification.R;
import com.solnerio.verification.tool.CircleImageView;

import java.io.InputStream;

/**
 * 头像选择面板: take a picture with the camera or choose one from the album; the picture that comes back is
 * shown in the avatar view and handed to Personal's click callback for upload.
 */
public class SelectorPopWin implements View.OnClickListener {
    /**
     * Personal's onActivityResult must pass these request codes back here for the picture to be
     * read.
     */
    static final int CAMERA_CODE = 1;
    static final int ALBUM_CODE = 2;

    private final Personal activity;
    private PopupWindow popupWindow;
    private Personal.IOnClickInterface click;
    private Bitmap bitmap;

    public SelectorPopWin(Personal activity) {
        this.activity = activity;
        // The activity's click field is only a default; show replaces it with its own argument.
        this.click = activity.click;
    }

    public SelectorPopWin show(CircleImageView anchor, Personal.IOnClickInterface click, Personal.poponDismissListener listener) {
        this.click = click;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        addButton(panel, R.id.selector_camera_btn, R.string.selector_camera);
        addButton(panel, R.id.selector_album_btn, R.string.selector_album);
        addButton(panel, R.id.selector_cancel_btn, R.string.selector_cancel);
        // The true argument makes the popup focusable, so it takes key and touch focus while it is
        // open.
        popupWindow = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The listener runs on every dismissal, including the one each button causes.
        popupWindow.setOnDismissListener(listener);
        // The anchor only supplies the window, and Gravity.BOTTOM places the panel at the bottom
        // of the screen.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }

    private void addButton(LinearLayout panel, int id, int text) {
        Button button = new Button(activity);
        // Resource ids let onClick tell the three buttons apart.
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(this);
        panel.addView(button);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first for every button, and cancel does nothing more.
        popupWindow.dismiss();
        if (v.getId() == R.id.selector_camera_btn) {
            // Without EXTRA_OUTPUT the camera returns only a small thumbnail, in the "data" extra.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_CODE);
        } else if (v.getId() == R.id.selector_album_btn) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM_CODE);
        }
    }

    /** Reads the picture that the camera or the album returned, shows it and starts the upload. */
    public void setBitmapFromResult(CircleImageView view, int requestCode, Intent data) {
        // A cancelled pick normally brings null data and is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == CAMERA_CODE && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == ALBUM_CODE && data.getData() != null) {
            // try-with-resources closes the stream, and any failure leaves bitmap null.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        // bitmap is a field, so when neither branch matched, for example a camera result with no
        // extras, the previous picture is shown again and click is called again.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            click.click();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
