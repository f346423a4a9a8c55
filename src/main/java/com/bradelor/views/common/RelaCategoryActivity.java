/*
 * Lets the user pick a product category and returns it to the calling screen. Preset candidates
 * arrive as a JSON string in the "relaCategory" extra. They are parsed in initParam before
 * initView fills the adapter, and each row shows its cascade path. Tapping a row returns a
 * serialized DictProductCategoryDTO under "category". An OK result from the browse screen
 * (tv_category) or the search screen (title-bar right button) is forwarded unchanged. Either way
 * this activity finishes, so the caller gets the choice from whichever route was taken.
 */
package com.bradelor.views.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.parse.result.RelaCategoryJsonData;
import com.bradelor.parse.result.RelaCategoryJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.search.CategoryActivity;
import com.bradelor.views.search.CategorySearchActivity;
import com.bradelor.vo.DictProductCategoryDTO;
import com.bradelor.widget.CantonTitleBar;

/**
 *@Description 产品类目选择
 */
public class RelaCategoryActivity extends BaseActivity {

    private CantonTitleBar titleBar;
    private TextView tv_category;
    private RelaCategoryAdapter mAdapter;
    private ListView lv_categories;
    /**
     * Request codes tell onActivityResult which child screen returned; the two values must stay
     * distinct.
     */
    private final int REQUEST_CHOOSE_CATEGORY = 9995;
    private final int REQUEST_SEARCH_CATEGORY = 9996;

    /**
     * Stays null when the extra is missing or empty, and the list then starts with no rows.
     */
    private RelaCategoryJsonResult relaCategoryJsonResult;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rela_category;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		// initParam must run before initView, because initView reads relaCategoryJsonResult to
		// fill the adapter.
		initParam();
		initView();
	}

    private void initParam() {
        // Parsing is skipped for an absent or empty extra, so a malformed-free but empty call
        // simply shows an empty list.
        if(!StringUtil.isEmpty(getIntent().getStringExtra("relaCategory"))){
            relaCategoryJsonResult = GsonUtil.deser(getIntent().getStringExtra("relaCategory"), RelaCategoryJsonResult.class);
        }
    }

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        titleBar.setOnRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RelaCategoryActivity.this, CategorySearchActivity.class);
                transferActivityForResult(intent, REQUEST_SEARCH_CATEGORY);
            }
        });
        tv_category = (TextView) findViewById(R.id.tv_category);
        // Clicks on this view are handled by the tv_category case in onSingleClick.
        tv_category.setOnClickListener(this);
        lv_categories = (ListView) findViewById(R.id.lv_categories);
        mAdapter = new RelaCategoryAdapter(this);
        if(relaCategoryJsonResult != null){
            mAdapter.addListData(relaCategoryJsonResult.getData());
        }
        lv_categories.setAdapter(mAdapter);

        lv_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                RelaCategoryJsonData relaCategoryJsonData = (RelaCategoryJsonData) mAdapter.getItem(i);
                DictProductCategoryDTO categoryDTO = new DictProductCategoryDTO();
                // The id is parsed with Integer.valueOf, so it must be a decimal integer string or
                // a NumberFormatException is thrown.
                categoryDTO.setCategoryId(Integer.valueOf(relaCategoryJsonData.getCategoryId()));
                // The returned name is the last ">>" segment of the cascade; e.g.
                // "Apparel>>Shoes>>Boots" splits into three parts and ss[2], "Boots", is used,
                // while a cascade with no ">>" yields the whole string.
                String[] ss = relaCategoryJsonData.getCategoryCascade().split(">>");
                categoryDTO.setCategoryEname(ss[ss.length-1]);
                Intent intent = new Intent();
                intent.putExtra("category", GsonUtil.ser(categoryDTO));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
	}
	

	@Override
	protected void onSingleClick(View v) {
		switch(v.getId()){
            case R.id.tv_category:
                Intent intent = new Intent(this, CategoryActivity.class);
                intent.putExtra("selectMode", true);
                transferActivityForResult(intent, REQUEST_CHOOSE_CATEGORY);
            break;
		default:
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only OK results are forwarded; a cancelled child screen leaves this list open so the
        // user can pick another way.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_CHOOSE_CATEGORY && resultCode == RESULT_OK){
                setResult(resultCode, intent);
                finish();
            }

            if(requestCode == REQUEST_SEARCH_CATEGORY && resultCode == RESULT_OK){
                setResult(resultCode, intent);
                finish();
            }

        }

    }

    /**
     * Caches the row's text view so refreshView can bind without searching the row layout again.
     */
    public class RelaCategoryViewHolder {
        TextView tvCategoryName;
    }

	//=============================类目列表适配器===========================//
	public class RelaCategoryAdapter extends ViewHolderListAdapter<RelaCategoryJsonData, RelaCategoryViewHolder> {

		public RelaCategoryAdapter(Context context){
			super(context);
		}
		@Override
		protected void refreshView(int position, RelaCategoryJsonData item, View convertView, RelaCategoryViewHolder holder) {
            // Rows display the full cascade, although only its last segment is returned on
            // selection.
            holder.tvCategoryName.setText(item.getCategoryCascade());
		}
		
		@Override
		protected View getConvertView(RelaCategoryJsonData item,LayoutInflater inflater, int position) {
			return inflater.inflate(R.layout.canton_list_item2, null);
		}

		@Override
		protected RelaCategoryViewHolder getHolder() {
			return new RelaCategoryViewHolder();
		}

		@Override
		protected void findView(View rootView, RelaCategoryViewHolder mHolder, RelaCategoryJsonData item) {
			mHolder.tvCategoryName = (TextView) rootView.findViewById(R.id.tv_left);
			// The shared row layout has a right-hand text this list does not use; INVISIBLE hides
			// it but keeps its space.
			rootView.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
		}
	}

}
