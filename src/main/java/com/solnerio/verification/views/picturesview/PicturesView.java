/*
 * Shows the intent's image URLs as swipeable full-screen pages and lets the user tick up to nine
 * of them. The URL list feeds the pager adapter, one ImageDetailFragment per URL, while currentUri
 * follows the selected page. The shared select list is toggled from the title bar and mirrored by
 * changeState in the tick icon and the send button. Leaving returns RESULT_OK with the list under
 * "pics" and a "send" flag, true from the send button and false from either back path.
 */
package com.solnerio.verification.views.picturesview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.solnerio.verification.R;
import com.solnerio.verification.ui.BaseActivity;

import java.util.ArrayList;

public class PicturesView extends BaseActivity{
	
	/**
	 * Extra keys the caller fills: image_urls is required, and image_index must be a valid index
	 * into it; image_select is also the key for the selection in saved state.
	 */
	public static final String EXTRA_IMAGE_URLS= "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_SELECT= "image_select";
    public static final String EXTRA_IMAGE_STYPE= "image_stype";
    
    private static final String STATE_POSITION = "STATE_POSITION";
    
	private HackyViewPager mPager;
	private int pagerPosition;
	/**
	 * 1 hides the selection area and the tick; any other value, including the default 0, shows
	 * them.
	 */
	private int image_stype ;
	String currentUri;
	View fl;
	Button ok_btn;
	ArrayList<String>urls;
	/**
	 * Chosen URLs; the same list is toggled, counted and handed back to the caller.
	 */
	ArrayList<String>select;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_view);
        initWidget(savedInstanceState);
    }
    private void initWidget(Bundle savedInstanceState){
    	initTitleBar();
    	setTitle("预览");
    	image_stype	=getIntent().getIntExtra(EXTRA_IMAGE_STYPE, 0);
    	pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
    	urls	=getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
    	select=getIntent().getStringArrayListExtra(EXTRA_IMAGE_SELECT);
    	currentUri=urls.get(pagerPosition);
    	fl	=findViewById(R.id.fl);
    	ok_btn	=(Button) findViewById(R.id.ok_btn);
    	ok_btn.setOnClickListener(this);
    	if (image_stype==1) {
    		fl.setVisibility(View.GONE);
    		title_right_iv.setVisibility(View.GONE);
		}else {
			fl.setVisibility(View.VISIBLE);
			title_right_iv.setVisibility(View.VISIBLE);
		}
    	// Runs after ok_btn and select are set, since it reads both, so the tick and the count are
    	// right before any page event.
    	changeState();
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter  =new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps currentUri on the shown page, so a tap on the tick toggles that image.
				currentUri=urls.get(position);
				changeState();
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
        // A saved position and selection override the intent's, so a screen recreated (after a
        // rotation, or its process ended) keeps the image being viewed and the user's choices; the
        // tick and the button follow them at once, as no page change may come to say so.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
            select = savedInstanceState.getStringArrayList(EXTRA_IMAGE_SELECT);
            currentUri = urls.get(pagerPosition);
            changeState();
        }

        mPager.setCurrentItem(pagerPosition);
        ChangeStatusBarCompat(false, 0);
    }
    
    
    /**
     * The tick icon follows whether currentUri is chosen. With none chosen the button is gray,
     * unclickable and unnumbered; otherwise it is orange with the count, so three chosen shows
     * 发送(3).
     */
    public void changeState(){
    	if(select.contains(currentUri)){
    		title_right_iv.setImageResource(R.drawable.icon_select);
    	}else{
    		title_right_iv.setImageResource(R.drawable.icon_select_pre);
    	}
    	
    	if (select.size()==0) {
    		ok_btn.setClickable(false);
    		ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_b);
    		ok_btn.setText("发送");
		}else{
			ok_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
    		ok_btn.setClickable(true);
    		ok_btn.setText("发送("+select.size()+")");
		}
    	
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	// Back in the title bar returns the selection without sending.
    	case R.id.title_left_fl: //单击返回
    		add2Select();
    	  break;
    	// Reachable only with at least one image chosen, since changeState makes the button
    	// unclickable when the list is empty.
    	case R.id.ok_btn: //确定
    		Intent resultIntent1 = new Intent();
       	Bundle bundle1  =new Bundle();
       	bundle1.putBoolean("send", true);
       	bundle1.putStringArrayList("pics", select);
   		resultIntent1.putExtras(bundle1);
   	    setResult(RESULT_OK, resultIntent1);	  
   	    finish();
    	  break;
    	case R.id.title_right_fl: //选择
    		// A tenth image is refused, but removal always works: with nine chosen, tapping a
    		// chosen one leaves eight.
    		if(select.size()>=9 && !select.contains(currentUri)){
				show("最多能发送9张");
			}else{
				if(select.contains(currentUri)){
					select.remove(currentUri);
				}else{
					select.add(currentUri);
				}
				changeState();
			}
    	 break;
		}
    }

    /**
     * Both exits report RESULT_OK, so the caller tells send from return only by the "send" flag;
     * the edited list comes back either way.
     */
    public void add2Select(){
    	Intent resultIntent = new Intent();
       	Bundle bundle  =new Bundle();
       	bundle.putBoolean("send", false);
       	bundle.putStringArrayList("pics", select);
   		resultIntent.putExtras(bundle);
   	    setResult(RESULT_OK, resultIntent);	  
   	    finish();
    }

    @Override
    public void onBackPressed() {
    	add2Select();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The pager position and the selection made on this screen are saved here.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		outState.putStringArrayList(EXTRA_IMAGE_SELECT, select);
	}
    /**
     * Builds pages on demand, one detail fragment per URL; a null list gives no pages.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList){
            super(fm);
            this.fileList = fileList;
        }
        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }
        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(fileList.get(position));
        }
    }


}
