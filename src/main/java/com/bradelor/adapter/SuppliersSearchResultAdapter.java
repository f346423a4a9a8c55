/*
 * Renders supplier search results, each row showing the company name, main products and company
 * type, up to four badges and up to four product thumbnails. Shop rows come from the list given to
 * the constructor, while product lists arrive separately through addProduct and are kept in a map
 * keyed by seller id as a string. getView joins the two at draw time by looking up the row's
 * seller id, so products added later appear once the row is drawn again. Images load through the
 * shared Universal Image Loader instance set up in the constructor.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.vo.ProductSearchDTO;
import com.bradelor.vo.ShopSearchDTO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuppliersSearchResultAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<ShopSearchDTO> listData;
	
	private ImageLoader imageLoader;
	
	/**
	 * Keys are seller ids as strings, matching String.valueOf on the row's Integer seller id in
	 * getView.
	 */
	private Map<String, List<ProductSearchDTO>> productMap = new HashMap<String, List<ProductSearchDTO>>();  
	
	
	
	
	public SuppliersSearchResultAdapter (Context context, ArrayList<ShopSearchDTO> datas){
		this.context = context;
		this.listData = datas;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		imageLoader=ImageLoader.getInstance();
	}
	
	
	/**
	 * Merges the given lists into the map; a seller already present has its list replaced, and a
	 * null map is ignored.
	 */
	public void addProduct(Map<String, List<ProductSearchDTO>> pMap){
		if(pMap != null){
			productMap.putAll(pMap);
		}
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_suppliers, null);
			holder = new ViewHolder();
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvMainProduct = (TextView)convertView.findViewById(R.id.tv_main_product);
			holder.tvCompanyType = (TextView)convertView.findViewById(R.id.tv_company_type);
			holder.ivProduct1 = (ImageView)convertView.findViewById(R.id.iv_product1);
			holder.ivProduct2 = (ImageView)convertView.findViewById(R.id.iv_product2);
			holder.ivProduct3 = (ImageView)convertView.findViewById(R.id.iv_product3);
			holder.ivProduct4 = (ImageView)convertView.findViewById(R.id.iv_product4);
			
			holder.ivClass1 = (ImageView)convertView.findViewById(R.id.iv_class1);
			holder.ivClass2 = (ImageView)convertView.findViewById(R.id.iv_class2);
			holder.ivClass3 = (ImageView)convertView.findViewById(R.id.iv_class3);
			holder.ivClass4 = (ImageView)convertView.findViewById(R.id.iv_class4);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ShopSearchDTO temp = listData.get(position);
		// Html.fromHtml parses markup in the name and main products, so tags in the text are
		// rendered rather than shown.
		holder.tvName.setText(Html.fromHtml(temp.getCompanyEnName()+""));
		holder.tvMainProduct.setText(Html.fromHtml(temp.getMainProducts()+""));
		holder.tvCompanyType.setText(temp.getCompanyTypeEnName()+"");
		
		String logo = temp.getLogo();
		// The logo field is split on commas into badge file names, one entry per badge.
		String str[] = logo.split(",");
		
		// Badges are reset before the loop, since a recycled row still shows the last supplier's
		// badges.
		holder.ivClass1.setVisibility(View.GONE);
		holder.ivClass2.setVisibility(View.GONE);
		holder.ivClass3.setVisibility(View.GONE);
		holder.ivClass4.setVisibility(View.GONE);
		
		// show the supplier badges named in the comma-separated logo list
		if(str != null){
			
			for (int i = 0; i < str.length; i++) {
				if(str[i].indexOf("goldenMem-S.png") != -1){
					holder.ivClass1.setVisibility(View.VISIBLE);
				}
				if(str[i].indexOf("auditSupplier-S.png") != -1){
					holder.ivClass2.setVisibility(View.VISIBLE);
				}
				if(str[i].indexOf("realConfirm-S.png") != -1){
					holder.ivClass3.setVisibility(View.VISIBLE);
				}
			}
		}
		
		
		// The fourth badge depends only on a fair number, not on the logo list.
		if(temp.getFairNo() != null){
			holder.ivClass4.setVisibility(View.VISIBLE);
		}
		
		
		
		
		Integer currentSellerId = temp.getSellerId();
		
		// All thumbnails are hidden first because a recycled row keeps the last supplier's images.
		holder.ivProduct1.setVisibility(View.INVISIBLE);
		holder.ivProduct2.setVisibility(View.INVISIBLE);
		holder.ivProduct3.setVisibility(View.INVISIBLE);
		holder.ivProduct4.setVisibility(View.INVISIBLE);
		
		// show the first image of up to four products of this seller
		if(currentSellerId != null){
			
			// String.valueOf turns seller 42 into the key "42", the form the map filled by
			// addProduct uses.
			List<ProductSearchDTO> pList = productMap.get(String.valueOf(currentSellerId));
			if(pList != null){
				for (int i = 0; i < pList.size(); i++) {
					// Stops after index 3, so a seller with six products fills four slots and the
					// rest are skipped.
					if(i>3){
						break;
					}
					ProductSearchDTO tempProduct = pList.get(i);
					String images = tempProduct.getImgs();
					// Slot i gets product i; with two products only the first two thumbnails
					// become visible, and the last two stay invisible while keeping their space in
					// the layout.
					if(i==0){
						holder.ivProduct1.setVisibility(View.VISIBLE);
						// Only the first name in the product's comma list is loaded, appended to
						// HttpUtil.IMAGE_HOME.
						imageLoader.displayImage(com.bradelor.net.HttpUtil.IMAGE_HOME+images.split(",")[0], holder.ivProduct1);
					}else if(i==1){
						holder.ivProduct2.setVisibility(View.VISIBLE);
						imageLoader.displayImage(com.bradelor.net.HttpUtil.IMAGE_HOME+images.split(",")[0], holder.ivProduct2);
					}else if(i==2){
						holder.ivProduct3.setVisibility(View.VISIBLE);
						imageLoader.displayImage(com.bradelor.net.HttpUtil.IMAGE_HOME+images.split(",")[0], holder.ivProduct3);
					}else if(i==3){
						holder.ivProduct4.setVisibility(View.VISIBLE);
						imageLoader.displayImage(com.bradelor.net.HttpUtil.IMAGE_HOME+images.split(",")[0], holder.ivProduct4);
					}
				}
			}
		}
		
		return convertView;
	}

	class ViewHolder{
		TextView tvName;
		TextView tvMainProduct;
		TextView tvCompanyType;
		
		ImageView ivProduct1;
		ImageView ivProduct2;
		ImageView ivProduct3;
		ImageView ivProduct4;
	
		ImageView ivClass1;
		ImageView ivClass2;
		ImageView ivClass3;
		ImageView ivClass4;
	}
}
