/*
 * Shows one level of a product category tree, loaded from a per-parent cache or from the
 * "dict/category/search.cf" endpoint, plus a flow of recently viewed categories at the top level.
 * Tapping a row opens product search results, returns the chosen category to the caller in select
 * mode, or opens another instance of this activity for that row's children with the depth raised
 * by one. A selection made deep in the tree travels back up because each level starts the next for
 * a result and passes any RESULT_OK result on before finishing. Loaded lists reach the ListView
 * through CategoryHandler, which reads the shared categoryDTOs field.
 */
package com.bradelor.views.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.DictCategorySearchJsonResult;
import com.bradelor.util.CacheUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.DictProductCategoryDTO;
import com.bradelor.vo.local.HistoryCategoryDTO;
import com.bradelor.widget.CantonTitleBar;
import com.bradelor.widget.flowlayout.CantonFlowLayout;
import com.bradelor.widget.flowlayout.CantonTagAdapter;
import com.bradelor.widget.flowlayout.CantonTagFlowLayout;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class CategoryActivity extends BaseActivity {

	private CantonTitleBar titleBar;
	private ImageView iv_clear;

	private LinearLayout llHistory;
	private CantonTagFlowLayout flCategories;
	private ListView lvCategories;

	private CategoryAdapter mAdapter;
	private CategoryHandler categoryHandler = new CategoryHandler();

	/**
	 * Written by loadData (from the cache or the network callback) just before message 1 is sent,
	 * and read by CategoryHandler when that message runs.
	 */
	private List<DictProductCategoryDTO> categoryDTOs;

	/**
	 * 0, the default when the extra is absent, marks the top level; only there is the history
	 * shown and the network result cached.
	 */
	private int parentId;
	private String parentName;
	/**
	 * Depth in the tree, raised by one in initParam: a root opened without the extra gets 1, its
	 * children open with 2, and theirs with 3, where a browse-mode tap searches products even for
	 * a non-leaf row.
	 */
	private int categoryIndex;
	private boolean selectMode = false;

	public static final String PARENT_CATEGORY_ID = "parentCategoryId";
	public static final String PARENT_CATEGORY_NAME = "parentCategoryName";
	public static final String CATEGORY_INDEX = "categoryIndex";
	public static final String SELECT_MODE = "selectMode";
	public static final int REUQEST_CODE = 9999;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_category;
	}

	@Override
	protected void initUI() {
		super.initUI();

		// initParam must run first, because initView reads parentName and loadHistory and loadData
		// read parentId and selectMode.
		initParam();
		initView();
		loadHistory();
		loadData();
	}

	private void initParam() {
		parentId = getIntent().getIntExtra(PARENT_CATEGORY_ID, 0);
		parentName = getIntent().getStringExtra(PARENT_CATEGORY_NAME);
		categoryIndex = getIntent().getIntExtra(CATEGORY_INDEX, 0);
		selectMode = getIntent().getBooleanExtra(SELECT_MODE, false);
		categoryIndex++;
	}

	private void initView() {

		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(this);
		if (!StringUtil.isEmpty(parentName)) {
			titleBar.setTitle(parentName);
		}

		llHistory = (LinearLayout) findViewById(R.id.ll_history);
		flCategories = (CantonTagFlowLayout) findViewById(R.id.fl_categories);
		// A history tag always opens class-mode product results, using the category name as the
		// search term and its id as the code; it does not re-record the history, and returning
		// true consumes the click.
		flCategories.setOnTagClickListener(new CantonTagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position,
					CantonFlowLayout parent) {
				DictProductCategoryDTO categoryDTO = (DictProductCategoryDTO) flCategories
						.getAdapter().getItem(position);
				if (categoryDTO != null) {
					Intent intent = new Intent(CategoryActivity.this,
							SearchResultActivity.class);
					intent.putExtra(SearchActivity.PARAM_SEARCH_WAY,
							SearchActivity.SEARCH_WAY_CLASS);
					intent.putExtra(SearchActivity.PARAM_SEARCH_TYPE,
							SearchActivity.SEARCH_TYPE_PRODUCT);
					intent.putExtra(SearchActivity.PARAM_SEARCH_WHAT,
							categoryDTO.getCategoryEname());
					intent.putExtra(SearchActivity.PARAM_SEARCH_CODE,
							String.valueOf(categoryDTO.getCategoryId()));
					transferActivity(intent);
				}
				return true;
			}
		});

		lvCategories = (ListView) findViewById(R.id.lv_categories);
		mAdapter = new CategoryAdapter(this);
		lvCategories.setAdapter(mAdapter);
		lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DictProductCategoryDTO categoryDTO = (DictProductCategoryDTO) parent
						.getAdapter().getItem(position);
				if (categoryDTO != null) {
					// Browse mode with depth 3 or a leaf row records the category in history and
					// opens results; select mode with a leaf row returns it; every other case
					// drills down, e.g. a non-leaf row in select mode at depth 3 opens a depth-4
					// level.
					if (selectMode == false
							&& (categoryIndex == 3 || categoryDTO
									.getIsBottom() == 1)) {
						// 查看商品
						SystemEnv.addCategoryHistory(categoryDTO);

						Intent intent = new Intent(CategoryActivity.this,
								SearchResultActivity.class);
						intent.putExtra(SearchActivity.PARAM_SEARCH_WAY,
								SearchActivity.SEARCH_WAY_CLASS);
						intent.putExtra(SearchActivity.PARAM_SEARCH_TYPE,
								SearchActivity.SEARCH_TYPE_PRODUCT);
						intent.putExtra(SearchActivity.PARAM_SEARCH_WHAT,
								categoryDTO.getCategoryEname());
						intent.putExtra(SearchActivity.PARAM_SEARCH_CODE,
								String.valueOf(categoryDTO.getCategoryId()));
						transferActivity(intent);
					} else if (selectMode && categoryDTO.getIsBottom() == 1) {
						// 选择分类
						Intent intent = new Intent();
						// Returned as a Gson string under "category", the same extra that
						// CategorySearchActivity returns.
						intent.putExtra("category", GsonUtil.ser(categoryDTO));
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// 下级分类
						Intent intent = new Intent(getApplicationContext(),
								CategoryActivity.class);
						intent.putExtra(CategoryActivity.PARENT_CATEGORY_ID,
								categoryDTO.getCategoryId());
						intent.putExtra(CategoryActivity.PARENT_CATEGORY_NAME,
								categoryDTO.getCategoryEname());
						// Passes the already-raised depth, which the child raises again in its
						// initParam.
						intent.putExtra(CategoryActivity.CATEGORY_INDEX,
								categoryIndex);
						intent.putExtra(SELECT_MODE, selectMode);
						// Started for a result so a leaf chosen further down can be passed back
						// through onActivityResult.
						transferActivityForResult(intent, REUQEST_CODE);
						if(selectMode){
							
						}
					}
				} else {
					alert("category not exist");
				}
			}
		});

		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				// Saving an empty history object clears the stored list; loadHistory then reads it
				// back and hides the section because it holds no categories.
				SystemEnv.save(new HistoryCategoryDTO());
				loadHistory();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from a child is passed to this level's caller and this level closes, so
		// the whole chain unwinds; other result codes, such as returning with back, keep this
		// level open.
		if(resultCode == RESULT_OK){
			setResult(resultCode,data);
			finish();
		}
	}

	private void loadHistory() {
		// History appears only at the root and never in select mode; it is also hidden when
		// nothing has been stored yet.
		if (parentId != 0) {
			llHistory.setVisibility(View.GONE);
		} else {
			HistoryCategoryDTO historyCategoryDTO = SystemEnv
					.get(HistoryCategoryDTO.class);
			if (historyCategoryDTO != null
					&& selectMode == false
					&& historyCategoryDTO.getCategories() != null
					&& historyCategoryDTO.getCategories().size() > 0) {
				llHistory.setVisibility(View.VISIBLE);
				flCategories
						.setAdapter(new CantonTagAdapter<DictProductCategoryDTO>(
								historyCategoryDTO.getCategories()) {
							@Override
							public View getView(
									CantonFlowLayout parent,
									int position,
									DictProductCategoryDTO categoryDTO) {
								TextView tv = (TextView) getLayoutInflater()
										.inflate(R.layout.item_search_tag,
												flCategories, false);
								tv.setText(categoryDTO.getCategoryEname());
								return tv;
							}
						});
			} else {
				llHistory.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A cached list for this parent skips the request; the cache is filled here only for parentId
	 * 0, so deeper levels always go to the network.
	 */
	private void loadData() {

		// 加载缓存数据
		List<DictProductCategoryDTO> data = CacheUtil.getCategory(parentId);
		if (data != null) {
			categoryDTOs = data;
			// Delivered through the handler so the adapter is updated in a message on the
			// handler's thread rather than inside this call.
			categoryHandler.sendEmptyMessage(1);
		} else {
			RequestParams params = new RequestParams();
			params.put("parentId", parentId);

			HttpUtil.post(
					getApplication(),
					"dict/category/search.cf",
					params,
					new CantonAsyncHttpResponseHandler<DictCategorySearchJsonResult>(
							this, DictCategorySearchJsonResult.class) {

						@Override
						public void success(DictCategorySearchJsonResult jr) {
							if (jr.isSuccess()) {
								// The field is set before the message is sent, because the handler
								// reads it when the message runs.
								categoryDTOs = jr.getData();
								categoryHandler.sendEmptyMessage(1);

								if (parentId == 0) {
									// 数据缓存
									CacheUtil.setCategory(parentId, jr.getData());
								}
							} else {
								// On a server-reported failure only the message is shown; the list
								// stays as it was.
								alert(jr.getMessage());
							}
						}
					});
		}
	}

	@Override
	protected void onSingleClick(View v) {
		switch (v.getId()) {
		// The title bar's left button was registered with this activity in initView, so either of
		// its ids closes the screen.
		case R.id.tv_left:
		case R.id.ll_left:
			finish();
			break;
		}
	}

	public class CategoryAdapter extends
			ViewHolderListAdapter<DictProductCategoryDTO, CategoryViewHolder> {

		public CategoryAdapter(Context context) {
			super(context);
		}

		@Override
		protected void refreshView(int position,
				DictProductCategoryDTO categoryDTO, View view,
				CategoryViewHolder holder) {
			holder.tvCategoryName.setText(categoryDTO.getCategoryEname());
			// Leaf rows hide the arrow with INVISIBLE rather than GONE, so the row keeps its width
			// and the names stay aligned.
			if (categoryDTO.getIsBottom() == 1) {
				holder.ivRight.setVisibility(View.INVISIBLE);
			} else {
				holder.ivRight.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected View getConvertView(DictProductCategoryDTO dataObject,
				LayoutInflater layoutInflater, int position) {
			return layoutInflater.inflate(R.layout.canton_list_item2, null);
		}

		@Override
		protected CategoryViewHolder getHolder() {
			return new CategoryViewHolder();
		}

		@Override
		protected void findView(View convertView, CategoryViewHolder holder,
				DictProductCategoryDTO dataObject) {
			holder.tvCategoryName = (TextView) convertView
					.findViewById(R.id.tv_left);
			// This row layout's right-hand text is not used by this list, so it is hidden.
			convertView.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
			holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
		}
	}

	public class CategoryViewHolder {
		TextView tvCategoryName;
		ImageView ivRight;
	}

	public class CategoryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Runs once per load, whether the data came from the cache or the network.
				mAdapter.addListData(categoryDTOs);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
