/*
 * Shows a list of string options, either the caller's or a built-in list of units of measure, and
 * returns the choice to the caller as the "result" extra. initParam reads intent extras that set
 * the title, the preselected values and the mode; initView then builds the list and preselects
 * matching rows. In single mode a row tap returns at once and the confirm bar is hidden. In
 * multiple mode the confirm button returns every checked row joined by commas. values backs both
 * the adapter and confirm(), so list positions and array indexes stay aligned.
 */
package com.bradelor.views.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonSelectText;
import com.bradelor.widget.CantonTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择页面
 */
public class SelectActivity extends BaseActivity
{

    /**
     * Intent extra keys a caller uses when starting this screen; PARAM_CURRENT holds
     * comma-separated values to preselect and PARAM_OPTIONS a String array that replaces the
     * default list.
     */
    public static final String PARAM_CURRENT = "current";

    public static final String PARAM_OPTIONS = "options";

    public static final String PARAM_TITLE = "title";

    public static final String PARAM_IS_SINGLE = "isSingleSelect";
    
    private CantonTitleBar titleBar;
    private ListView lvSelect;
    private Button btnConfirm;
    
    /**
     * 当前选中的数据，多个逗号分隔
     */
    private String current;

    /**
     * 页面标题
     */
    private String title;
    
    /**
     * 是否单选
     */
    private boolean isSingleSelect;

    /**
     * 默认选项：计量单位
     */
    private String[] values = new String[] {
            "Pieces",
            "20'container",
            "40'container",
            "40'HQ container",
            "Bags",
            "Boxes",
            "Foot",
            "Meter",
            "Pairs",
            "Reams",
            "Rolls",
            "Sets",
            "Square meters",
            "Tons",
            "Kilograms",
            "Acre",
            "Ampere",
            "Barrel",
            "Bushel",
            "Carat",
            "Carton",
            "Case",
            "Centimeter",
            "Chain",
            "Cubic Centimeter",
            "Cubic Foot",
            "Cubic Inch",
            "Cubic Meter",
            "Cubic Yard",
            "Degrees Celsius",
            "Degrees Fahrenheit",
            "Dozen/Dozens",
            "Dram",
            "Fluid Ounce",
            "Furlong",
            "Gallon",
            "Gill",
            "Grain",
            "Gram",
            "Gross",
            "Hectare",
            "Hertz",
            "Inch",
            "Kiloampere",
            "Kilohertz",
            "Kilometer",
            "Kiloohm",
            "Kilovolt",
            "Kilowatt",
            "Liter",
            "Long Ton",
            "Megahertz",
            "Metric Ton",
            "Mile",
            "Milliampere",
            "Milligram",
            "Millihertz",
            "Milliliter",
            "Millimeter",
            "Milliohm",
            "Millivolt",
            "Milliwatt",
            "Nautical Mile",
            "Ohm",
            "Ounce",
            "Pack",
            "Pallet",
            "Parcel",
            "Perch",
            "Pint",
            "Plant",
            "Pole",
            "Pound",
            "Quart",
            "Quarter",
            "Rod",
            "Sheet",
            "Short Ton",
            "Square Centimeter",
            "Square Feet",
            "Square Inch",
            "Square Mile",
            "Square Yard",
            "Stone",
            "Strand",
            "Tonne",
            "Tray",
            "Unit",
            "Volt",
            "Watt",
            "Wp",
            "Yard/Yards",
            "Others" };
    
    private ViewHolderListAdapter lvAdapter;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_select;
    }

    @Override
    protected void initUI()
    {
        super.initUI();
        
        // Parameters must be read before initView, since the title, mode and options it uses come
        // from them.
        initParam();
        initView();
    }
    
    private void initParam()
    {
        Intent intent = getIntent();
        current = intent.getStringExtra(PARAM_CURRENT);
        title = intent.getStringExtra(PARAM_TITLE);
        // Without this extra the screen defaults to multiple selection.
        isSingleSelect = intent.getBooleanExtra(PARAM_IS_SINGLE, false);
        
        String[] options = intent.getStringArrayExtra(PARAM_OPTIONS);
        // A null or empty array keeps the built-in unit list, so the adapter is never filled with
        // zero options.
        if (options != null && options.length > 0)
        {
            values = options;
        }
    }
    
    private void initView()
    {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(title);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener()
        {
            
            @Override
            public void onSingleClick(View v)
            {
                finish();
            }
        });
        
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        if (isSingleSelect)
        {
            // Single mode needs no confirm bar because tapping a row returns immediately.
            findViewById(R.id.ll_confirm).setVisibility(View.GONE);
        }
        else
        {
            btnConfirm.setOnClickListener(this);
        }
        
        lvSelect = (ListView) findViewById(R.id.lv_select);
        if (isSingleSelect)
        {
            lvSelect.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        else
        {
            lvSelect.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        
        lvAdapter = new SelectAdapter(this);
        lvAdapter.addListData(Arrays.asList(values));
        lvSelect.setAdapter(lvAdapter);
        
        lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // In single-choice mode the ListView records the tapped row as checked before this
                // listener runs, so confirm() reads that row; in multiple mode taps only toggle
                // checks.
                if (isSingleSelect)
                {
                    confirm();
                }
            }
        });
        
        // Preselection is posted to run later on the UI thread, after initialisation. Each row
        // whose text exactly equals one of the comma-separated values is checked; for current
        // "Bags,Tons" the Bags and Tons rows are checked, and values absent from the list are
        // ignored.
        lvSelect.post(new Runnable()
        {
            
            @Override
            public void run()
            {
                List<String> curs = StringUtil.split(current, ",");
                for (int i=0; i < lvSelect.getCount(); i++)
                {
                    if (curs.contains(lvSelect.getAdapter().getItem(i)))
                    {
                        lvSelect.setItemChecked(i, true);
                    }
                }
            }
        });
    }
    
    @Override
    public void onSingleClick(View v)
    {
        switch (v.getId())
        {
        // Only the confirm button is handled here, and it is registered only in multiple mode.
        case R.id.btn_confirm:
            confirm();
            break;
        default:
            break;
        }
    }

    /**
     * 返回前一页面，并返回选择的数据
     */
    private void confirm()
    {
        Intent intent = new Intent();
        // The result defaults to an empty string, so a confirm with nothing checked still returns
        // RESULT_OK with "result" set to "".
        intent.putExtra("result", "");
        if (isSingleSelect && lvSelect.getCheckedItemPosition() != ListView.INVALID_POSITION)
        {
            // This index is valid because the adapter was filled from values in the same order.
            intent.putExtra("result", values[lvSelect.getCheckedItemPosition()]);
        }
        else if (!isSingleSelect && lvSelect.getCheckedItemCount() > 0)
        {
            List<String> xx = new ArrayList<String>();
            // Rows are gathered in list order, not tap order: with options Pieces, Bags, Boxes and
            // rows 2 then 0 checked, the result is "Pieces,Boxes".
            for (int i=0; i < values.length; i++)
            {
                if (lvSelect.isItemChecked(i))
                {
                    xx.add(values[i]);
                }
            }
            
            intent.putExtra("result", StringUtil.join(xx, ","));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adapter whose rows are plain CantonSelectText views, a new one for each getConvertView call;
     * getHolder returns null and findView does nothing, so refreshView casts the row view itself
     * and sets its text to the option.
     */
    class SelectAdapter extends ViewHolderListAdapter<String, Object>
    {
        
        public SelectAdapter(Context context)
        {
            super(context);
        }
        
        @Override
        protected void refreshView(int position, String item, View view, Object object)
        {
            CantonSelectText cantonSelectText = (CantonSelectText) view;
            cantonSelectText.setText(item);
        }
        
        @Override
        protected View getConvertView(String item, LayoutInflater layoutInflater, int position)
        {
            return new CantonSelectText(SelectActivity.this);
        }
        
        @Override
        protected Object getHolder()
        {
            return null;
        }
        
        @Override
        protected void findView(View view, Object object, String item)
        {
        }
    }
    
}
