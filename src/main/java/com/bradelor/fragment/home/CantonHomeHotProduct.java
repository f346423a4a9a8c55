/*
 * Shows the home page's hot-product grid. The constructor inflates the layout and attaches one
 * item-click handler to the grid. The handler reads the clicked detail back from whichever adapter
 * is current. init hides the section when it has no products. Otherwise it sets the title and
 * fills a newly created RecommendProductAdapter with two keyword groups and the product list.
 */
package com.bradelor.fragment.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bradelor.R;
import com.bradelor.adapter.RecommendProductAdapter;
import com.bradelor.util.AppUtil;
import com.bradelor.vo.HomepageDetailDTO;
import com.bradelor.vo.HomepageTypeDTO;

import java.util.List;

public class CantonHomeHotProduct extends LinearLayout {
	private View view;
	private GridView lv_recommend;
	private RecommendProductAdapter recommendProductAdapter;
	private CantonHomeTitle cantonHomeTitle;
	
	public CantonHomeHotProduct(Context context) {
		this(context,null);
	}

	public CantonHomeHotProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = inflate(context, R.layout.canton_home_hot_product,this);
		lv_recommend = (GridView) view.findViewById(R.id.lv_recommend);
		cantonHomeTitle = (CantonHomeTitle) view.findViewById(R.id.cantonHomeTitle);
		
		// Registered once in the constructor and never replaced. Because it asks the grid's
		// current adapter for the item, it keeps working after init installs a new adapter. A null
		// item is ignored instead of jumping.
		lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomepageDetailDTO productDTO = (HomepageDetailDTO) parent.getAdapter().getItem(position);
				if (productDTO!=null) {	
					AppUtil.doJump(getContext(), 9,productDTO);
				}				
			}
		});
	
	}

	/**
	 * Only the product section decides visibility. The two keyword groups are handed to the
	 * adapter as given, including when they are null.
	 */
	public void init(HomepageTypeDTO homeHotProduct,HomepageTypeDTO homepageKeywordGroup1,HomepageTypeDTO homepageKeywordGroup2) {
		if (homeHotProduct == null||homeHotProduct.getHomepageDetails()==null||homeHotProduct.getHomepageDetails().size()==0) {
			this.setVisibility(GONE);
			return;
		}else{
			this.setVisibility(VISIBLE);
		}
		List<HomepageDetailDTO> homeHotProducts = homeHotProduct.getHomepageDetails();
		// A new adapter is created on every call, so clearListData below acts on an empty adapter.
		recommendProductAdapter = new RecommendProductAdapter(getContext());
		cantonHomeTitle.init(homeHotProduct.getTitle(),homeHotProduct.getHomepageTitle(), 9);

		recommendProductAdapter.clearListData();
		// Keyword groups and product data are all set, and resetRows is called, before the adapter
		// is attached to the grid.
		recommendProductAdapter.setHomepageKeywordGroup1(homepageKeywordGroup1);
		recommendProductAdapter.setHomepageKeywordGroup2(homepageKeywordGroup2);
		recommendProductAdapter.addListData( homeHotProducts);
		recommendProductAdapter.resetRows();
		lv_recommend.setAdapter(recommendProductAdapter);
		recommendProductAdapter.notifyDataSetChanged();
	}

}
