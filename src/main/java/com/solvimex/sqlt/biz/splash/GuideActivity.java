/*
 * Shows a first-run guide as a swipeable pager with one page per drawable in pics. init inflates a
 * guide_item view for each drawable and wires its start button. It then hands the finished list to
 * GuidePagerAdapter. Every page except the last moves forward one page on tap. The last page and
 * the separate skip text both open HomeActivity.
 */
package com.solvimex.sqlt.biz.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.HomeActivity;
import com.solvimex.sqlt.biz.splash.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, GuideActivity.class));
        }
    }

    /**
     * The length of this array sets the page count, and its final entry gets the finishing button.
     */
    private static final int[] pics = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};

    private ViewPager viewPager;

    private List<View> views;

    private GuidePagerAdapter adapter;

    private TextView goToMain;

    @Override
    protected int getContentView() {
        return R.layout.activity_guide;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);

        StatusBarUtils.StatusBarLightMode(this);

        views = new ArrayList<>();
        goToMain = findViewById(R.id.tv_to_main);
        goToMain.setOnClickListener(v -> HomeActivity.start(mContext, 0));

        View view;

        for (int i = 0; i < pics.length; i++) {

            view = getLayoutInflater().inflate(R.layout.guide_item, null);

            ImageView image = view.findViewById(R.id.image);

            TextView tvJump = view.findViewById(R.id.tv_jump);

            // If decoding the drawable throws OutOfMemoryError, that page is left without an image
            // and the guide keeps building.
            try {
                image.setImageResource(pics[i]);
            } catch (OutOfMemoryError e) {

            }

            FrameLayout start = view.findViewById(R.id.start);

            // With four pics, i == 3 is the final page, so its button opens the home screen
            // instead of moving on.
            if (i == pics.length - 1) {
                tvJump.setBackgroundResource(R.drawable.icon_arrow_right_big);
                tvJump.setText("立即跳转");
                start.setOnClickListener(v -> HomeActivity.start(mContext, 0));
            } else {
                tvJump.setBackgroundResource(R.drawable.icon_arrow_right);
                tvJump.setText("");
                // viewPager is still null while this loop runs; the lambda reads it only at click
                // time, after init has assigned it below.
                start.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true));
            }
            views.add(view);
        }

        viewPager = findViewById(R.id.view_pager);
        adapter = new GuidePagerAdapter(views);
        viewPager.setAdapter(adapter);
    }
}
