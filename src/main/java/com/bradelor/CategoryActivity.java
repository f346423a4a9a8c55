/*
 * Lets the user drill through product categories shown in three ListViews, one per level.
 * loadClassData(pid, flag) gets the children of category pid, either from CacheUtil or from
 * "dict/category/search.cf". It hands them to MyHandler, using flag as the message code that picks
 * which list to fill and which lists to show or hide. Picking a bottom-level category does one of
 * two things. If searchType is "key", it returns the category to the caller through setResult.
 * Otherwise it opens SearchResultActivity. The back key and the left title area hide the deepest
 * visible sub-list before closing the screen.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.adapter.GoodsCategoryAdapter;
import com.bradelor.adapter.GoodsCategoryNextAdapter;
import com.bradelor.cache.CacheUtil;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.GsonUtil;
import com.bradelor.parse.result.DictCategorySearchJsonResult;
import com.bradelor.vo.DictProductCategoryDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CategoryActivity extends Activity implements View.OnClickListener {

	private static final String TAG = CategoryActivity.class.getSimpleName();

	private ListView lvClass1;
	private ListView lvClass2;
	private ListView lvClass3;
	/**
	 * The adapters hold these same list objects, so they are always changed in place and never
	 * reassigned. A new list would leave an adapter showing the old one.
	 */
	private ArrayList<DictProductCategoryDTO> class1ListData;
	private ArrayList<DictProductCategoryDTO> class2ListData;
	private ArrayList<DictProductCategoryDTO> class3ListData;
	private GoodsCategoryAdapter class1Adapter;
	private GoodsCategoryNextAdapter class2Adapter;
	private GoodsCategoryNextAdapter class3Adapter;
	/**
	 * Read from the "searchtype" extra and compared case-insensitively with "key" to choose
	 * between returning a result and opening a search.
	 */
	private String searchType;
	/**
	 * Created during construction, which happens on the main thread, so the no-argument Handler
	 * binds to the main Looper and handleMessage updates views on the UI thread.
	 */
	private MyHandler myHandler = new MyHandler();
	/**
	 * The chosen level-1 and level-2 names, kept to build the title, e.g. "Apparel-Shoes".
	 */
	private String selectClass1;
	private String selectClass2;
	private String selectClass3;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchType = getIntent().getStringExtra("searchtype");
		setContentView(R.layout.activity_category);
		initView();
	}

	/**
	 * The order matters. initData must create the lists before initCategory hands them to the
	 * adapters, and loadData runs last so the handler finds adapters in place.
	 */
	private void initView() {
		initTitle();
		initData();
		initCategory();
		loadData();
	}

	private void initTitle() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_left);
		llLeft.setOnClickListener(this);

		LinearLayout llRight = (LinearLayout) findViewById(R.id.ll_right);
		llRight.setVisibility(View.INVISIBLE);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("Category");

	}

	private void initData() {
		class1ListData = new ArrayList<DictProductCategoryDTO>();
		class2ListData = new ArrayList<DictProductCategoryDTO>();
		class3ListData = new ArrayList<DictProductCategoryDTO>();
	}

	private void initCategory() {
		lvClass1 = (ListView) findViewById(R.id.lv_class1);
		class1Adapter = new GoodsCategoryAdapter(this, class1ListData);
		lvClass1.setAdapter(class1Adapter);
		lvClass1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Item clicks already arrive on the UI thread, and runOnUiThread then runs the
				// task at once.
				runOnUiThreadSafety(new Runnable() {
					@Override
					public void run() {
						DictProductCategoryDTO data = class1ListData
								.get(position);
						selectClass1 = data.getCategoryEname();
						tvTitle.setText(selectClass1);
						// A level-1 pick loads its children with flag 2, which fills the second
						// list and hides the third.
						loadClassData(data.getCategoryId(), 2);
					}
				});
			}
		});
		lvClass2 = (ListView) findViewById(R.id.lv_class2);
		class2Adapter = new GoodsCategoryNextAdapter(this, class2ListData);
		lvClass2.setAdapter(class2Adapter);
		lvClass2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DictProductCategoryDTO data = class2ListData.get(position);
				// An isBottom of 1 marks a leaf, which ends the drill-down. Any other value loads
				// its children into the third list.
				if (data.getIsBottom() == 1) {
					if ("key".equalsIgnoreCase(searchType)) {
						Intent intent = new Intent();
						intent.putExtra("result", data.getCategoryEname());
						intent.putExtra("code",
								String.valueOf(data.getCategoryId()));
						// Returns the category name as "result" and its id as a string "code",
						// e.g. id 105 gives "105". The screen then closes.
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						Intent intent = new Intent(CategoryActivity.this,
								SearchResultActivity.class);
						// Opens a product search by category, passing both the category name and
						// its id as a string.
						intent.putExtra("searchway", "class");
						intent.putExtra("searchtype", "products");
						intent.putExtra("searchwhat", data.getCategoryEname());
						intent.putExtra("searchcode",
								String.valueOf(data.getCategoryId()));
						startActivity(intent);
					}
				} else {
					selectClass2 = data.getCategoryEname();
					loadClassData(data.getCategoryId(), 3);
					tvTitle.setText(selectClass1 + "-" + selectClass2);
				}
			}
		});
		lvClass3 = (ListView) findViewById(R.id.lv_class3);
		class3Adapter = new GoodsCategoryNextAdapter(this, class3ListData);
		lvClass3.setAdapter(class3Adapter);
		lvClass3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DictProductCategoryDTO data = class3ListData.get(position);
				// A non-leaf third-level item reloads the third list with its own children, so any
				// deeper level reuses that list. The title is not changed here.
				if (data.getIsBottom() != 1) {
					loadClassData(data.getCategoryId(), 3);
				} else {
					if ("key".equalsIgnoreCase(searchType)) {
						Intent intent = new Intent();
						intent.putExtra("result", data.getCategoryEname());
						intent.putExtra("code",
								String.valueOf(data.getCategoryId()));
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						Intent intent = new Intent(CategoryActivity.this,
								SearchResultActivity.class);
						intent.putExtra("searchway", "class");
						intent.putExtra("searchtype", "products");
						intent.putExtra("searchwhat", data.getCategoryEname());
						intent.putExtra("searchcode",
								String.valueOf(data.getCategoryId()));
						startActivity(intent);
					}
				}
			}
		});
	}

	private void loadData() {
		// The tree is loaded from parent id 0 with flag 1, which appends the top-level categories
		// to the first list.
		loadClassData(0, 1);
	}

	/**
	 * Runs the given task on the UI thread.
	 * */
	public void runOnUiThreadSafety(Runnable paramRunnable) {
		runOnUiThread(paramRunnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			// Matches onKeyDown: each press hides the third list, then the second, and only then
			// closes the screen.
			if (lvClass3.getVisibility() == View.VISIBLE) {
				lvClass3.setVisibility(View.GONE);
			} else if (lvClass2.getVisibility() == View.VISIBLE) {
				lvClass2.setVisibility(View.GONE);
			} else {
				CategoryActivity.this.finish();
			}
			break;
		}
	}

	private void loadClassData(final int pid, final int flag) {
		// A cache hit skips the network. The data still goes through the handler, so both paths
		// update the lists the same way, from the message queue.
		List<DictProductCategoryDTO> data = CacheUtil.getCategory(pid);
		if (data != null) {
			Message mess = myHandler.obtainMessage();
			mess.what = flag;
			mess.obj = data;
			myHandler.sendMessage(mess);
		} else {
			RequestParams requestParams = new RequestParams();
			requestParams.put("parentId", pid);
			HttpUtil.post(getApplication(), "dict/category/search.cf",
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String jsonTxt = new String(responseBody);
							DictCategorySearchJsonResult jr = (DictCategorySearchJsonResult) GsonUtil
									.getObject(jsonTxt,
											DictCategorySearchJsonResult.class);
							// On success the data is sent to the handler under the caller's flag.
							// When success is false, the server's message is shown as a toast and
							// the lists stay unchanged.
							if (jr.isSuccess()) {
								Message mess = myHandler.obtainMessage();
								mess.what = flag;
								mess.obj = jr.getData();
								myHandler.sendMessage(mess);
								// Only the top-level list (pid 0) is written to the cache here, so
								// sub-levels are requested again unless CacheUtil already returns
								// them.
								if (pid == 0) {
									CacheUtil.setCategory(pid, jr.getData());
								}
							} else {
								Toast.makeText(getApplicationContext(),
										jr.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A failed request only prints the stack trace, and the lists keep
							// their current contents.
							error.printStackTrace();
						}
					});
		}
	}

	/*
	 * The back key first hides the open sub-lists, then closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here without calling super. The method returns false after hiding a list
		// or finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (lvClass3.getVisibility() == View.VISIBLE) {
				lvClass3.setVisibility(View.GONE);
			} else if (lvClass2.getVisibility() == View.VISIBLE) {
				lvClass2.setVisibility(View.GONE);
			} else {
				CategoryActivity.this.finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Applies loaded category lists by level. Code 1 appends to the first list. Code 2 replaces
	 * the second list, shows it, and hides the third. Code 3 replaces the third list and shows it.
	 */
	class MyHandler extends Handler {
		public void handleMessage(android.os.Message paramMessage) {
			switch (paramMessage.what) {
			case 1:
				// The data is appended without clearing first. The level-1 load is requested only
				// from loadData, once per screen.
				CategoryActivity.this.class1ListData
						.addAll((List<DictProductCategoryDTO>) paramMessage.obj);
				class1Adapter.notifyDataSetChanged();
				break;
			case 2:
				// removeAll on the list itself empties it in place, keeping the reference the
				// adapter holds.
				CategoryActivity.this.class2ListData
						.removeAll(CategoryActivity.this.class2ListData);
				CategoryActivity.this.class2ListData
						.addAll((List<DictProductCategoryDTO>) paramMessage.obj);
				class2Adapter.notifyDataSetChanged();
				CategoryActivity.this.lvClass2.setVisibility(View.VISIBLE);
				// Hides the third list whenever a new second level is shown, so children of the
				// previously chosen branch do not stay visible.
				CategoryActivity.this.lvClass3.setVisibility(View.GONE);
				break;
			case 3:
				CategoryActivity.this.class3ListData
						.removeAll(CategoryActivity.this.class3ListData);
				CategoryActivity.this.class3ListData
						.addAll((List<DictProductCategoryDTO>) paramMessage.obj);
				class3Adapter.notifyDataSetChanged();
				CategoryActivity.this.lvClass3.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(paramMessage);
		}
	}
}
