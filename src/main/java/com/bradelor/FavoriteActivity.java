/*
 * Shows the favorites as swipeable pages. onCreate sets the layout, initTitle sets up the title
 * bar with a back icon and the "Favorite" title, and initFavorite gives the ViewPager a
 * FavoritePagerAdapter and binds the tab indicator to that pager. Tapping the left area finishes
 * the activity.
 */
package com.bradelor;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.adapter.FavoritePagerAdapter;
import com.bradelor.widget.tab.CantonTabPageIndicator;

public class FavoriteActivity extends FragmentActivity implements View.OnClickListener
{
    
    /**
     * Kept as a field, but it is only used inside initFavorite.
     */
    private ViewPager viewPager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_favorite);
        
        initView();
    }
    
    private void initView()
    {
        initTitle();
        initFavorite();
    }
    
    private void initTitle()
    {
        LinearLayout ll_left = (LinearLayout) findViewById(R.id.llLeft);
        ll_left.setOnClickListener(this);
        
        LinearLayout ll_right = (LinearLayout) findViewById(R.id.llRight);
        // GONE removes the right area from the layout, so it takes no space in the title bar.
        ll_right.setVisibility(View.GONE);
        
        TextView tv_title = (TextView) findViewById(R.id.tvTitle);
        tv_title.setText("Favorite");
        
        TextView tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setVisibility(View.GONE);
        
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setVisibility(View.VISIBLE);
    }
    
    private void initFavorite()
    {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The support fragment manager is used because this class extends the support
        // FragmentActivity, and the adapter is built on that manager.
        viewPager.setAdapter(new FavoritePagerAdapter(getSupportFragmentManager()));
        
        CantonTabPageIndicator indicator = (CantonTabPageIndicator) findViewById(R.id.indicator);
        // The indicator is bound after the pager already has its adapter.
        indicator.setViewPager(viewPager);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.llLeft:
                finish();
                break;
            default:
                break;
        }
    }
    
}
