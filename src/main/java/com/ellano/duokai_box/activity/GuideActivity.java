/*
 * Shows the first-launch guide as a three-page ViewPager of full-screen images, then hands over to
 * the splash (EnterActivity). On later launches it goes straight to the splash. On the first launch it reports
 * device info and clears the first-startup flag, so the guide appears only once. The pages are
 * built once in onCreate and reused by the adapter. The page listener combines the selected page
 * with the drag state to detect a swipe past the last page.
 */
package com.ellano.duokai_box.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellano.duokai_box.R;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.Configure;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

    ViewPager viewPager;
    _Adapter adapter;
    private TextView guideButton;

    /**
     * getCount returns this array's length, and createPage indexes it by page position. It must
     * therefore hold one entry for each page built (three).
     */
    int[] imageResIds = new int[] {
            R.mipmap.guide_page_1, R.mipmap.guide_page_2, R.mipmap.guide_page_3
    };

    List<ImageView> pages = new ArrayList<ImageView>(imageResIds.length);

    private boolean isLastPageSelected = false;
    private boolean isDragging = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (!Configure.isFirstStartup()) {
            finishToMain();
        } else {
            // 上报设备信息
            NetHelper.reportDeviceInfo();
            Configure.setFirstStartup(false);
        }

        // Window features must be requested before setContentView, which is why this comes before
        // super.onCreate and the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_guide);

        // Looked up before the pages are built, because createPage(2) attaches its click listener
        // to guideButton.
        guideButton = (TextView) findViewById(R.id.guide_btn);

        pages.add( createPage(0) );
        pages.add( createPage(1) );
        pages.add( createPage(2) );

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new _Adapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // On the last page, a drag that moves nothing leaves positionOffsetPixels at 0.
                // That is taken as a swipe past the end.
                if (isLastPageSelected && isDragging && positionOffsetPixels == 0 && !isFinishing()) {
                    finishToMain();
                }
                // Uses a fixed 2 for the last page, while onPageSelected uses pages.size() - 1;
                // both must agree.
                if(position==2){
                    guideButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    guideButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                isLastPageSelected = position == pages.size() - 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 1 is ViewPager.SCROLL_STATE_DRAGGING, so the flag is true only while a finger is
                // moving the pager.
                isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
    }

    private ImageView createPage(int pos) {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imageResIds[pos]);
        if (pos == 2) {
            guideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishToMain();
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishToMain();
                }
            });
        }
        return imageView;
    }

    private void finishToMain() {
        startActivity(new Intent(GuideActivity.this, EnterActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private class _Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Returns the prebuilt view itself as the key, which isViewFromObject compares by
            // identity. destroyItem only detaches the view, so it can be added again later.
            ImageView imageView = pages.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }
    }
}
