/*
 * Shows the coupons screen. onCreate sets the layout and configures the shared title bar so that
 * only the back icon and the "Coupons" title show, and onClick closes the activity when the left
 * area is tapped.
 */
package com.bradelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CouponsActivity extends Activity implements View.OnClickListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_coupons);
        
        initView();
    }
    
    private void initView()
    {
        initTitle();
    }
    
    private void initTitle()
    {
        LinearLayout ll_left = (LinearLayout) findViewById(R.id.llLeft);
        ll_left.setOnClickListener(this);
        
        LinearLayout ll_right = (LinearLayout) findViewById(R.id.llRight);
        // GONE removes the right area from the layout entirely, so it takes no space in the title
        // bar, unlike INVISIBLE.
        ll_right.setVisibility(View.GONE);
        
        TextView tv_title = (TextView) findViewById(R.id.tvTitle);
        tv_title.setText("Coupons");
        
        TextView tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setVisibility(View.GONE);
        
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.llLeft:
                // finish() is the only action here, so the left area works as a back button.
                finish();
                break;
            default:
                break;
        }
    }
    
}
