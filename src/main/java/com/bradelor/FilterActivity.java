/*
 * Lets the user narrow a search and then reopens the result screen. onCreate copies the search
 * parameters the caller passed in, and initView wires the back area, the confirm button and the
 * exhibitor checkbox. On confirm, onClick forwards those parameters unchanged, plus a serialized
 * FilterParam, to SearchResultActivity and then closes itself.
 */
package com.bradelor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.bradelor.util.GsonUtil;
import com.bradelor.views.search.SearchResultActivity;
import com.bradelor.vo.filter.FilterParam;

public class FilterActivity extends FragmentActivity implements View.OnClickListener
{
    private CheckBox cb_fair;

    private String fromClass;

    private String searchType;

    private String searchWhat;

    private String searchWay;
    private String searchCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The keys read here are all lowercase, while the keys written on confirm are camelCase,
        // such as "searchType". An extra that is missing is read as null and forwarded as null.
        fromClass = intent.getStringExtra("fromclass");
        searchType = intent.getStringExtra("searchtype");
        searchWhat = intent.getStringExtra("searchwhat");
        searchWay = intent.getStringExtra("searchway");
        searchCode = intent.getStringExtra("searchcode");

        setContentView(R.layout.activity_filter);

        initView();
    }

    private void initView()
    {
        LinearLayout ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);

        findViewById(R.id.btn_confirm).setOnClickListener(this);

        cb_fair = (CheckBox) findViewById(R.id.cb_fair);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_left:
                finish();
                break;
            case R.id.btn_confirm:
                Intent intent;

                intent = new Intent(this, SearchResultActivity.class);
                intent.putExtra("searchType", searchType);
                intent.putExtra("searchWhat", searchWhat);
                intent.putExtra("searchWay", searchWay);
                intent.putExtra("searchCode", searchCode);
                // The exhibitors-only flag is always set, true or false, so the result screen
                // always receives an explicit value.
                FilterParam filterParam = new FilterParam();
                filterParam.filterExhibitor = cb_fair.isChecked();
                // The filter is sent as a JSON string from GsonUtil.ser, not as a Serializable, so
                // the receiver reads it back as text and deserializes it.
                intent.putExtra("filterParam", GsonUtil.ser(filterParam));

                startActivity(intent);

                // finish() after startActivity removes the filter screen from the back stack, so
                // pressing back from the results does not return here.
                finish();

                break;
            default:
                break;
        }

    }
}
