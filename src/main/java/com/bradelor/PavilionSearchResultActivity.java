/*
 * Result screen for a booth search. It reads the "searchwhat" extra, shows it in a disabled search
 * box and posts it as yjtBoothNo to pavilion/search.cf. updateView shows the first returned booth,
 * or hides the content and shows a no-result message. Once a booth is shown, searchWhat holds the
 * booth number from the server, and the map button and favorite icon act on that value. The left
 * arrow closes the screen, returning to the map screen that opened it.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.database.FavoriteDAO;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.PavilionSearchJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ToastFactory;
import com.bradelor.views.pavilion.PavilionActivity;
import com.bradelor.vo.PavilionSearchResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class PavilionSearchResultActivity extends Activity implements View.OnClickListener {
	private static final String TAG = PavilionSearchResultActivity.class.getSimpleName();
	
	private EditText tvSearch;
	private String searchWhat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=this.getIntent();
		searchWhat=intent.getStringExtra("searchwhat");
		setContentView(R.layout.activity_pavilion_search_result);
		initTitle();
		performSearch();
	}
	
	private void initTitle() {
		ImageView ivLeft=(ImageView)this.findViewById(R.id.iv_left);
		ivLeft.setOnClickListener(this);
		tvSearch=(EditText)this.findViewById(R.id.tv_search);
		tvSearch.setText(searchWhat);
		tvSearch.setEnabled(false);
		tvSearch.setOnClickListener(this);
	}
	
	private void performSearch(){
		RequestParams requestParams=new RequestParams();
		requestParams.put("yjtBoothNo", searchWhat);
		HttpUtil.post(getApplication(), "pavilion/search.cf", requestParams,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				// Decodes the body with the platform default charset.
				String result=new String(bytes);
				PavilionSearchJsonResult jr=GsonUtil.getObject(result, PavilionSearchJsonResult.class);
				// A non-success result changes nothing on screen. onFailure shows the no-result text.
				if(jr.isSuccess()){
					updateView(jr.getData());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				updateView(null);
			}
		});
	}
	
	private void updateView(List<PavilionSearchResult> list){
		// A null list (passed by onFailure) and an empty list both take the no-result branch.
		if(list==null||list.size()==0){
			LinearLayout ll=(LinearLayout)this.findViewById(R.id.ll_content);
			ll.setVisibility(View.GONE);
			TextView tvNo=(TextView)this.findViewById(R.id.tv_no_result);
			tvNo.setText("Sorry!\nNo matches found for "+searchWhat);
			tvNo.setVisibility(View.VISIBLE);
		}else{
			// Only the first match is shown; any further entries in the list are ignored.
			PavilionSearchResult data=list.get(0);
			TextView tv=(TextView)this.findViewById(R.id.tv_pavilion);
			tv.setText("Booth Number: "+data.yjtBoothNo);
			// From here on, the buttons use the server's booth number instead of the typed text.
			// Concatenating with an empty string turns a null number into the text "null".
			searchWhat=data.yjtBoothNo+"";
			TextView tvName=(TextView)this.findViewById(R.id.tv_name);
			tvName.setText(data.companyEnName+"");
			TextView tvProducts=(TextView)this.findViewById(R.id.tv_products);
			tvProducts.setText("Main Product:"+data.mainProducts);
			TextView tvMarkets=(TextView)this.findViewById(R.id.tv_markets);
			tvMarkets.setText("Existing Markets:"+data.tradeArea);
			TextView tvOEM=(TextView)this.findViewById(R.id.tv_oem);
			tvOEM.setText("OEM:"+data.oemExper);
			TextView tvCDM=(TextView)this.findViewById(R.id.tv_cdm);
			tvCDM.setText("ODM:"+data.odmExper);
			// The map and favorite listeners are set only in this branch, so those views do
			// nothing until a booth has been shown.
			Button toMap=(Button)this.findViewById(R.id.btn_tomap);
			toMap.setOnClickListener(this);
			ImageView ivFavorite=(ImageView)this.findViewById(R.id.iv_favorite);
			ivFavorite.setOnClickListener(this);
		}
	}
	

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_tomap:{
			String loc=searchWhat;
			// Same rule as the map screen: one digit after the dot. For example, "10.25" gives
			// area "10.2", shown on the map of hall 10. With no match, the click does nothing.
			String pattern="\\d+\\.\\d+?";
			Pattern p=Pattern.compile(pattern);
			Matcher m=p.matcher(loc);
			if(m.find()){
				Intent intent=new Intent(this,PavilionActivity.class);
				intent.putExtra(PavilionActivity.PARAM_TYPE, 1);
				// PARAM_END carries the whole booth text, while PARAM_VOL carries only the
				// whole-number part of the matched number.
				intent.putExtra(PavilionActivity.PARAM_END, loc);
				intent.putExtra(PavilionActivity.PARAM_VOL, (int) Double.parseDouble(m.group()));
				startActivity(intent);
				// This screen is closed, so backing out of the map skips the result page.
				this.finish();
			}
		}
			break;
		case R.id.iv_left:
		case R.id.tv_search:
			this.finish();
			break;
		case R.id.iv_favorite:
			FavoriteDAO dao=new FavoriteDAO(this);
			// Stores the booth number currently in searchWhat. The toast is shown once addProduct
			// returns, without reading any result from it.
			dao.addProduct(2, searchWhat);
			ToastFactory.getInstance().showToast(this, "Success");
			break;
		}
	}

}
