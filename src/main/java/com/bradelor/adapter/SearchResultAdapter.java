/*
 * Renders product search results as list rows: a thumbnail loaded from the first image name, a
 * title, a price line and up to four badges. getView builds the price text either from the minimum
 * order field or from the FOB price range, and turns badges on from the logo list and the fair
 * number. Rows are recycled through a ViewHolder, so each call resets every badge before choosing
 * which to show. Images load through the shared Universal Image Loader instance set up in the
 * constructor.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.vo.ProductSearchDTO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter{

	private ArrayList<ProductSearchDTO> listData;
	
	private Context context;
	
	private ImageLoader imageLoader;
	
	public SearchResultAdapter(Context context, ArrayList<ProductSearchDTO> listData){
		this.context = context;
		this.listData = listData;
		// The shared loader is given a default configuration from this context before the instance
		// is kept for getView.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		imageLoader = ImageLoader.getInstance();
		
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int index) {
		return listData.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_products, null);
			holder = new ViewHolder();
			
			holder.ivGoodsPic =(ImageView)convertView.findViewById(R.id.iv_goods_pic);
			holder.ivClass1 = (ImageView)convertView.findViewById(R.id.iv_class1);
			holder.ivClass2 = (ImageView)convertView.findViewById(R.id.iv_class2);
			holder.ivClass3 = (ImageView)convertView.findViewById(R.id.iv_class3);
			holder.ivClass4 = (ImageView)convertView.findViewById(R.id.iv_class4);
			holder.tvGoodsName = (TextView)convertView.findViewById(R.id.tv_goods_name);
			holder.tvGoodsPrice = (TextView)convertView.findViewById(R.id.tv_goods_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ProductSearchDTO pofData = listData.get(position);
		
		// A null image list is treated as empty so split never sees null; for "a.jpg,b.jpg" only
		// "a.jpg" is loaded, appended to HttpUtil.IMAGE_HOME.
		String[] imgArray = (pofData.getImgs() == null ? "" : pofData.getImgs()).split(",");
		if(imgArray.length>0){
			imageLoader.displayImage(com.bradelor.net.HttpUtil.IMAGE_HOME+imgArray[0],holder.ivGoodsPic);
		}
		holder.tvGoodsName.setText(pofData.getProductNameTitle()+"");
		
		// A non-null minimum order value replaces the price line entirely, and the FOB prices are
		// then ignored.
		if(pofData.getMoq() != null){
			holder.tvGoodsPrice.setText(pofData.getMoq());
		}else{
			
			String unitStr = pofData.getMinOrderUnitEnName();
			
			// A missing or empty unit name falls back to Piece, so a price line always ends in a
			// unit.
			if(unitStr==null || "".equals(unitStr)){
				unitStr = "Piece";
			}
			Double price = null;
			
			// With both bounds, from 1.5 and to 3.0 give "US $1.5-3.0 / Piece".
			if(pofData.getFobPriceFrom()!=null && pofData.getFobPriceTo() != null){
				holder.tvGoodsPrice.setText("US $"+pofData.getFobPriceFrom()+"-"+pofData.getFobPriceTo()+" / "+unitStr);
			}else if(pofData.getFobPriceFrom()==null && pofData.getFobPriceTo() == null){
				holder.tvGoodsPrice.setText("");
			}else{
				
				// With only one bound, that bound is shown, so to 3.0 alone gives "US $3.0/Piece",
				// without spaces around the slash.
				if(pofData.getFobPriceFrom()==null){
					price = pofData.getFobPriceTo();
				}else{
					price = pofData.getFobPriceFrom();
				}
				holder.tvGoodsPrice.setText("US $"+price+"/"+unitStr);
			}
			
			
			
		}
		String logo = pofData.getLogo();
		
		// Badges start hidden because a recycled row would otherwise keep the previous product's
		// badges.
		holder.ivClass1.setVisibility(View.GONE);
		holder.ivClass2.setVisibility(View.GONE);
		holder.ivClass3.setVisibility(View.GONE);
		holder.ivClass4.setVisibility(View.GONE);
		
		// show the supplier badges named in the comma-separated logo list
		if(logo!= null){
			String str[] = logo.split(",");
			
			if(str != null){
				
				for (int i = 0; i < str.length; i++) {
					// Matching is by substring, so an entry with a path or prefix around the file
					// name still counts.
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
		}
		
		// The fourth badge depends only on a fair number being present, not on the logo list.
		if(pofData.getFairNo() != null){
			holder.ivClass4.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivGoodsPic;
		ImageView ivClass1;
		ImageView ivClass2;
		ImageView ivClass3;
		ImageView ivClass4;
		TextView tvGoodsName;
		TextView tvGoodsPrice;
	}

}
