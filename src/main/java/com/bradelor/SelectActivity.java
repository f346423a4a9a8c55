/*
 * Picker that returns one string to its caller as the "result" extra with RESULT_OK. The user
 * chooses by tapping a list row or by typing a custom value and pressing the keyboard action. The
 * list shows the caller's "options" when given, otherwise the built-in unit names when
 * "unitselect" is set, and nothing otherwise. A "current" value is checked in the list when it
 * matches a row, or placed in the custom field when it does not.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class SelectActivity extends Activity implements View.OnClickListener {
	private ListView lvSelect;
	private ArrayAdapter<String> lvAdapter;
	private int itemLayoutId;
	/**
	 * Default choices, used only for unit selection when the caller passes no options.
	 */
	private String[] values = {
			"Pieces", "20'container", "40'container", "40'HQ container", "Bags",
			"Boxes", "Foot", "Meter", "Pairs", "Reams",
			"Rolls", "Sets", "Square meters", "Tons", "Kilograms",
			"Acre", "Ampere", "Barrel", "Bushel", "Carat",
			"Carton", "Case", "Centimeter", "Chain", "Cubic Centimeter",
			"Cubic Foot", "Cubic Inch", "Cubic Meter", "Cubic Yard", "Degrees Celsius",
			"Degrees Fahrenheit", "Dozen/Dozens", "Dram", "Fluid Ounce", "Furlong",
			"Gallon", "Gill", "Grain", "Gram", "Gross",
			"Hectare", "Hertz", "Inch", "Kiloampere", "Kilohertz",
			"Kilometer", "Kiloohm", "Kilovolt", "Kilowatt", "Liter",
			"Long Ton", "Megahertz", "Metric Ton", "Mile", "Milliampere",
			"Milligram", "Millihertz", "Milliliter", "Millimeter", "Milliohm",
			"Millivolt", "Milliwatt", "Nautical Mile", "Ohm", "Ounce",
			"Pack", "Pallet", "Parcel", "Perch", "Pint",
			"Plant", "Pole", "Pound", "Quart", "Quarter",
			"Rod", "Sheet", "Short Ton", "Square Centimeter", "Square Feet",
			"Square Inch", "Square Mile", "Square Yard", "Stone", "Strand",
			"Tonne", "Tray", "Unit", "Volt", "Watt",
			"Wp", "Yard/Yards", "Others"
	};
	private String title;
	/**
	 * Index of the row that matches current, or -1 when no row matches.
	 */
	private int pos = -1;
	private String current;
	private EditText evCustom;
	private boolean isUnitSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		current = intent.getStringExtra("current");
		isUnitSelect = intent.getBooleanExtra("unitselect", false);
		String[] options = intent.getStringArrayExtra("options");
		// A null or empty options array falls back: unit selection keeps the default units, and
		// any other use gets an empty list.
		if(options != null && options.length > 0){
			values = options;
		}else if(!isUnitSelect){
			values = new String[0];
		}
		title = intent.getStringExtra("title");
		
		setContentView(R.layout.activity_select);
		
		initView();
		
		setSelectItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		initTitle();
		
		lvSelect = (ListView) findViewById(R.id.lv_select);
		lvAdapter = new ArrayAdapter<String>(this, R.layout.item_simple_checked, values);
		lvSelect.setAdapter(lvAdapter);
		lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
				Intent intent = new Intent();
				// The row's own text is returned, so a current value typed in a different case
				// comes back in the list's spelling.
				intent.putExtra("result", values[index]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		evCustom = (EditText) findViewById(R.id.ev_custom);
		evCustom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				current = tv.getText().toString();
				// The empty string ends only with the empty string, so this check passes for any
				// non-empty text. Empty input leaves the screen open.
				if(!"".endsWith(current)){
					Intent intent = new Intent();
					intent.putExtra("result", current);
					setResult(RESULT_OK, intent);
					finish();
				}
				// Returning false lets the editor's default action handling continue.
				return false;
			}
		});
	}

	private void setSelectItem() {
		pos  = -1;
		if(current != null){
			
			for (int i = 0; i < values.length; i++) {
				// Matching ignores case. For example, current "tons" matches "Tons" at index 13 of
				// the default list.
				if(current.equalsIgnoreCase(values[i])){
					pos = i;
					break;
				}
			}
			if(pos != -1){
				// Posted so the scroll and the check mark are applied after the list has laid out
				// its rows.
				lvSelect.post(new Runnable() {
					@Override
					public void run() {
						lvSelect.setSelection(pos);
						lvSelect.setItemChecked(pos, true);
					}
				});
			}else{
				// A value not in the list is shown as custom text, so the user can edit it and
				// submit it again.
				evCustom.setText(current+"");
			}
		}
	}

	private void initTitle() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.llLeft);
		llLeft.setOnClickListener(this);
		
		LinearLayout llRight = (LinearLayout) findViewById(R.id.llRight);
		llRight.setVisibility(View.GONE);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if(title != null && !"".equalsIgnoreCase(title)){
			tvTitle.setText(title);
		}else{
			// A null or empty title falls back to the unit-picker heading.
			tvTitle.setText("Select Unit");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
