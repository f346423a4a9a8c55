/*
 * Searches categories by a typed prefix through "dict/suggestCategory2.cf" and lists the matches
 * by their full cascade path. Tapping a match builds a DictProductCategoryDTO from the row's id
 * and the last segment of its path, then returns it with RESULT_OK as a Gson string under
 * "category", the same extra that CategoryActivity returns in select mode. An empty or failed
 * response clears the list and attaches the empty view.
 */
package com.bradelor.views.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.RelaCategoryJsonData;
import com.bradelor.parse.result.RelaCategoryJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.DictProductCategoryDTO;
import com.bradelor.widget.CantonEmptyView;
import com.bradelor.widget.CantonSearchTitleBar;
import com.loopj.android.http.RequestParams;

public class CategorySearchActivity extends BaseActivity {

	private CantonSearchTitleBar searchTitleBar;
	private ListView lv_categories;
	private CantonEmptyView emptyView;
	private RelaCategoryAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_category_search;
	}

	@Override
	protected void initUI() {
		super.initUI();
		initView();
	}

	private void initView() {
		searchTitleBar = (CantonSearchTitleBar) findViewById(R.id.searchBar);
		searchTitleBar.setCallback(new CantonSearchTitleBar.Callback() {
			@Override
			public void execute(String search) {
				// Each search submitted from the title bar triggers a new request; the list is
				// replaced when that request returns.
				doSearch(search);
			}
		});
		searchTitleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});

		lv_categories = (ListView) findViewById(R.id.lv_categories);
		emptyView = (CantonEmptyView) findViewById(R.id.emptyView);

		adapter = new RelaCategoryAdapter(this);
		lv_categories.setAdapter(adapter);
		lv_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RelaCategoryJsonData relaCategoryJsonData = (RelaCategoryJsonData) adapter.getItem(position);
				DictProductCategoryDTO categoryDTO = new DictProductCategoryDTO();
				// The id arrives as a string and is parsed here; Integer.valueOf throws
				// NumberFormatException if it is not numeric.
				categoryDTO.setCategoryId(Integer.valueOf(relaCategoryJsonData.getCategoryId()));
				// The cascade path is split on ">>" and its last part becomes the name, e.g.
				// "A>>B>>C" gives "C"; a path with no separator is used whole.
				String[] ss = relaCategoryJsonData.getCategoryCascade().split(">>");
				categoryDTO.setCategoryEname(ss[ss.length -1]);

				Intent intent = new Intent();
				intent.putExtra("category", GsonUtil.ser(categoryDTO));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void doSearch(String keyword) {
		// A blank keyword sends nothing and shows no loading indicator.
		if (!StringUtil.isEmpty(keyword)) {

			showLoading();
			RequestParams params = new RequestParams();
			params.put("prefix", keyword);
			HttpUtil.post(getApplication(), "dict/suggestCategory2.cf", params,
					new CantonAsyncHttpResponseHandler<RelaCategoryJsonResult>(this, RelaCategoryJsonResult.class) {
						@Override
						public void success(RelaCategoryJsonResult jr) {
							// The list is replaced only when the response holds at least one item;
							// a null result or an empty list is handled in the branch below.
							if (jr != null && jr.getData() != null && jr.getData().size() > 0) {
								adapter.clearListData();
								adapter.addListData(jr.getData());
								adapter.notifyDataSetChanged();
							} else {
								adapter.clearListData();
								adapter.notifyDataSetChanged();
								// The empty view is attached the first time a search finds
								// nothing. From then on, the ListView shows it whenever the
								// adapter is empty, so it never appears before a search.
								if (lv_categories.getEmptyView() == null) {
									lv_categories.setEmptyView(emptyView);
								}
							}
							// Called on every path of both callbacks, to pair with the showLoading
							// above.
							closeLoading();
						}

						@Override
						public void failure(RelaCategoryJsonResult relaCategoryJsonResult) {
							adapter.clearListData();
							adapter.notifyDataSetChanged();
							if (lv_categories.getEmptyView() == null) {
								lv_categories.setEmptyView(emptyView);
							}

							closeLoading();
						}
					});
		}
	}

	public class RelaCategoryAdapter extends
			ViewHolderListAdapter<RelaCategoryJsonData, RelaCategoryViewHolder> {

		public RelaCategoryAdapter(Context context) {
			super(context);
		}

		@Override
		protected void refreshView(int position,
								   RelaCategoryJsonData categoryDTO, View view,
								   RelaCategoryViewHolder holder) {
			// Rows show the full cascade path, while the returned name keeps only its last
			// segment.
			holder.tvCategoryName.setText(categoryDTO.getCategoryCascade());
		}

		@Override
		protected View getConvertView(RelaCategoryJsonData dataObject,
									  LayoutInflater layoutInflater, int position) {
			return layoutInflater.inflate(R.layout.canton_list_item2, null);
		}

		@Override
		protected RelaCategoryViewHolder getHolder() {
			return new RelaCategoryViewHolder();
		}

		@Override
		protected void findView(View convertView, RelaCategoryViewHolder holder,
								RelaCategoryJsonData dataObject) {
			holder.tvCategoryName = (TextView) convertView
					.findViewById(R.id.tv_left);
			// Only the left text is used; the right-hand text is hidden.
			convertView.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
		}
	}

	public class RelaCategoryViewHolder {
		TextView tvCategoryName;
	}
}
