/*
 * Map screen whose search box sends the typed text on to PavilionSearchResultActivity. Both an
 * editor action and a hardware Enter key start a search through performSearch, which passes the
 * text under the "searchwhat" extra. The Enter path also hides the soft keyboard first. The left
 * arrow closes the screen.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.baseview.MapSurfaceView;
import com.bradelor.util.ToastFactory;
import com.bradelor.views.pavilion.PavilionActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PavilionMapActivity extends Activity implements View.OnClickListener {
	private static final String TAG = PavilionMapActivity.class.getSimpleName();
	
	private EditText tvSearch;
	private MapSurfaceView mapView;
	/**
	 * Holds the last text taken from the search box by an editor action; the Enter key path reads
	 * the box directly instead.
	 */
	private String searchWhat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getIntent();
		setContentView(R.layout.activity_pavilion_map);
		initTitle();
		initView();
	}
	
	private void initTitle() {
		ImageView ivLeft=(ImageView)this.findViewById(R.id.iv_left);
		ivLeft.setOnClickListener(this);
		tvSearch=(EditText)this.findViewById(R.id.tv_search);
		tvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView tv, int arg1, KeyEvent arg2) {
				searchWhat=tv.getText().toString();
				// only search when the text is not empty
				if(!"".endsWith(searchWhat)){
					performSearch(searchWhat);
				}
				// Returning false leaves the editor action unconsumed, so the system's default
				// handling for it still runs after the search starts.
				return false;
			}
		});
		
		tvSearch.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					// One Enter press arrives as a down event and then an up event. The up event
					// is consumed here without action, so one press starts only one search.
					if(event.getAction()!=KeyEvent.ACTION_DOWN) return true;
					Log.e(TAG, "key enter");
					InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			        // The keyboard is hidden only when the input method reports itself active, and
			        // this happens before the result screen is opened.
			        if (inputMethodManager.isActive()){
			        	inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);  
			        }  
					
					performSearch(tvSearch.getText().toString());
					return true;
				}
				return false;
			}
		});
	}
	
	private void initView(){
		mapView=(MapSurfaceView)this.findViewById(R.id.mv_map);
	}
	
	/**
	 * The extra key must match the "searchwhat" key that PavilionSearchResultActivity reads in
	 * onCreate. This screen stays on the back stack, so leaving the result screen returns here.
	 */
	private void performSearch(String seaerchWhat){
		Intent intent=new Intent(this,PavilionSearchResultActivity.class);
		intent.putExtra("searchwhat", seaerchWhat);
		startActivity(intent);
	}
	
	private void performSearchOLd(final String seaerchWhat){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String loc=seaerchWhat;
				String pattern="\\d+\\.\\d+?";
				Pattern p=Pattern.compile(pattern);
				Matcher m=p.matcher(loc);
				if(m.find()){
					Intent intent=new Intent(PavilionMapActivity.this,PavilionActivity.class);
					intent.putExtra(PavilionActivity.PARAM_TYPE, 1);
					intent.putExtra(PavilionActivity.PARAM_END, loc);
					intent.putExtra(PavilionActivity.PARAM_VOL, (int) Double.parseDouble(m.group()));
					startActivity(intent);
					PavilionMapActivity.this.finish();
				}else{
					ToastFactory.getInstance().showToast(PavilionMapActivity.this, "No match for "+seaerchWhat);
				}
			}
		});
	}
	
	private void updateMap(Object obj){
		int x=410,y=500;
		mapView.setLocation(x, y);
		if(obj==null){
			ToastFactory.getInstance().showToast(this, "Sorry!\nNo matches found for "+tvSearch.getText());
		}
	}

	@Override
	public void onClick(View view) {
		// Only the left arrow is handled; clicks from any other view fall through with no effect.
		switch(view.getId()){
		case R.id.iv_left:
			this.finish();
			break;
		}
	}

}
