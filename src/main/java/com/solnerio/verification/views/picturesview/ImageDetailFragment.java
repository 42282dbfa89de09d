package com.solnerio.verification.views.picturesview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnerio.verification.element.GlobalConfigure;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of PicturesView: the picture at "url", a web address or a local file path, fitted to
 * the page.
 */
public class ImageDetailFragment extends Fragment {

    public static Fragment newInstance(String url) {
        // The url goes into the arguments Bundle, which the platform keeps when it recreates the
        // fragment.
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        // FIT_CENTER keeps the picture's aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Only a fragment created by newInstance has "url"; without it this line fails.
        String url = getArguments().getString("url");
        // A plain path is a local file, which the image loader reads through the file:// scheme.
        ImageLoader.getInstance().displayImage(url.contains("://") ? url : "file://" + url, imageView,
                GlobalConfigure.photoOptions);
        return imageView;
    }
}
