/*
 * Shows one supplier's shop page. The ShopSearchDTO passed under the "supplier" extra supplies the
 * ids. onCreate binds the views and then posts the seller id to shop/detail.cf. updateView then
 * fills the header, up to three certificate badges, the booth row and the product list from the
 * reply. The reply's SellerShopInfoDTO is kept in shopInfo, and the profile and contact taps do
 * nothing until it is set. The profile, all-products and contact taps start another screen and
 * close this one.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.adapter.SearchResultAdapter;
import com.bradelor.database.FavoriteDAO;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.GsonUtil;
import com.bradelor.parse.result.SellerShopDetailJsonResult;
import com.bradelor.util.ToastFactory;
import com.bradelor.vo.InquiryVO;
import com.bradelor.vo.ProductSearchDTO;
import com.bradelor.vo.SellerShopCertIconInfoDTO;
import com.bradelor.vo.SellerShopInfoDTO;
import com.bradelor.vo.SellerShopProductDTO;
import com.bradelor.vo.ShopSearchDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class SupplierDetailActivity extends Activity implements View.OnClickListener {

	private final static String TAG = SupplierDetailActivity.class
			.getSimpleName();

	/**
	 * Comes from the caller's "supplier" extra. Its seller id keys the request and the favourite,
	 * and its user and seller ids are passed on to the profile screen.
	 */
	private ShopSearchDTO supplier;
	private ImageView ivPic;
	private TextView tvName;
	private TextView tvAddress;
	private TextView tvProduct;
	private TextView tvBusinessType;
	private TextView tvCompanyType;
	/**
	 * Null until the shop/detail.cf reply has been parsed. onClick checks it before opening the
	 * profile or inquiry screens.
	 */
	private SellerShopInfoDTO shopInfo;
	private RelativeLayout rvLocation;
	private TextView tvPavilionLocation;
	private ListView lvGoods;
	/**
	 * Backing list shared with the adapter. updateView appends to it, and item clicks index into
	 * it by position.
	 */
	private ArrayList<ProductSearchDTO> listData = new ArrayList<ProductSearchDTO>();
	private SearchResultAdapter adapter;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_detail);

		supplier = (ShopSearchDTO) getIntent().getSerializableExtra("supplier");
		imageLoader = ((CantonApplication) getApplication()).getImageLoader();

		initView();
		// Runs after initView because the reply handler writes into the views and the adapter that
		// initView creates.
		loadData();
	}

	private void initView() {
		initTitle();
		initDescribeView();
	}

	private void initTitle() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_left);
		llLeft.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("Detail");
		LinearLayout llRight = (LinearLayout) findViewById(R.id.ll_right);
		llRight.setOnClickListener(this);
	}

	private void initDescribeView() {
		ivPic = (ImageView) findViewById(R.id.iv_pic);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvProduct = (TextView) findViewById(R.id.tv_product);
		tvBusinessType = (TextView) findViewById(R.id.tv_business_type);
		tvCompanyType = (TextView) findViewById(R.id.tv_company_type);
		rvLocation = (RelativeLayout) findViewById(R.id.rv_location);
		tvPavilionLocation = (TextView) findViewById(R.id.tv_pavilion_location);

		RelativeLayout rvProfile = (RelativeLayout) findViewById(R.id.rv_profile);
		rvProfile.setOnClickListener(this);

		lvGoods = (ListView) findViewById(R.id.lv_goods);
		// A fully transparent selector, so tapped rows show no highlight.
		lvGoods.setSelector(new ColorDrawable(0));
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into listData because no header view is added to the
				// list.
				ProductSearchDTO goods = listData.get(position);
				Intent intent = new Intent(SupplierDetailActivity.this,
						GoodsDetailActivity.class);
				intent.putExtra("goods", goods);
				startActivity(intent);
			}

		});
		adapter = new SearchResultAdapter(this, listData);
		lvGoods.setAdapter(adapter);

		Button btnContact = (Button) findViewById(R.id.btn_contact);
		btnContact.setOnClickListener(this);
		Button btnAllProduct = (Button) findViewById(R.id.btn_allproduct);
		btnAllProduct.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_right:
			FavoriteDAO dao = new FavoriteDAO(this);
			// Stores the seller id through FavoriteDAO, with 1 as the first argument.
			dao.addProduct(1, String.valueOf(supplier.getSellerId()));
			ToastFactory.getInstance().showToast(this, "Success");
			break;
		// This listener is attached only in updateView, and only when the shop has a booth number,
		// so the label here holds the loaded booth location.
		case R.id.rv_location:

			String loc = tvPavilionLocation.getText().toString();
			// the first number in the booth location is the hall area
			String pattern = "\\d+(\\.\\d+)?";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(loc);
			// Example: a location of "Hall 11.2 B05" matches "11.2", which is sent as the area
			// along with the full text. A location with no digits opens nothing and is only
			// logged.
			if (m.find()) {
				Intent intent = new Intent(this, MapActivity.class);
				intent.putExtra("type", "zhanwei");
				intent.putExtra("loc", loc);
				intent.putExtra("area", m.group());
				startActivity(intent);
			} else {
				Log.e(TAG, "not match");
			}

			break;
		case R.id.rv_profile:
			// The profile screen needs the company id from the loaded shopInfo, so taps made
			// before the reply arrives are ignored.
			if (shopInfo == null) { break; }
			Intent intent = new Intent(SupplierDetailActivity.this,
					SupplierInfoActivity.class);
			// Ids are sent as Strings because SupplierInfoActivity reads them with getStringExtra.
			intent.putExtra("userid", String.valueOf(supplier.getUserId()));
			intent.putExtra("sellerid", String.valueOf(supplier.getSellerId()));
			intent.putExtra("companyid", String.valueOf(shopInfo.getCompanyId()));
			startActivity(intent);
			finish();
			break;
		// Needs only the seller id from the intent, so it works before the shop details load.
		case R.id.btn_allproduct:
			intent = new Intent(SupplierDetailActivity.this,
					SupplierProductsActivity.class);
			intent.putExtra("sellerid", String.valueOf(supplier.getSellerId()));
			startActivity(intent);
			finish();
			break;
		case R.id.btn_contact:
			// The receiver is the shop's user id from the reply rather than the one on supplier,
			// so this waits for shopInfo as well.
			if (shopInfo == null) { break; }
			intent = new Intent(SupplierDetailActivity.this,
					InquiryActivity.class);
			InquiryVO inquiry = new InquiryVO();
			inquiry.subject = supplier.getCompanyEnName();
			inquiry.messageTypeId = "5";
			inquiry.receiverId = String.valueOf(shopInfo.getUserId());
			intent.putExtra("inquiry", inquiry);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Posts the seller id and parses the body with Gson into SellerShopDetailJsonResult. A
	 * successful result fills the screen; otherwise the server message is toasted. A transport
	 * failure only prints the stack trace, so the screen stays unfilled and shopInfo stays null.
	 */
	private void loadData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("sellerId", String.valueOf(supplier.getSellerId()));
		HttpUtil.post(getApplication(), "shop/detail.cf", requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						SellerShopDetailJsonResult jr = GsonUtil.getObject(
								result, SellerShopDetailJsonResult.class);
						if (jr.isSuccess()) {
							updateView(jr);
						} else {
							Toast.makeText(getApplicationContext(),
									jr.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
					}
				});

	}

	private void updateView(SellerShopDetailJsonResult result) {
		if (result == null) {
			return;
		}
		// Kept in the field so onClick can use it after this method returns.
		shopInfo = result.getData().getSellerShopInfo();
		// The logo path from the reply is relative, so the image host is prepended and the loader
		// fetches it asynchronously.
		imageLoader.displayImage(
				"http://image.tradefair.example/" + shopInfo.getCompanyLogo(), ivPic);
		tvName.setText(shopInfo.getCompanyName());
		tvAddress.setText(shopInfo.getCompanyAddress() + "");
		tvProduct.setText("Main products:" + shopInfo.getMainProducts());
		tvBusinessType.setText(shopInfo.getBusinessType() + "");
		tvCompanyType.setText(shopInfo.getCompanyType() + "");

		// Only three certificate slots exist (iv_class1 to iv_class3 and tv_class1 to tv_class3).
		// Every entry is logged, but entries from index 3 onward are not displayed.
		List<SellerShopCertIconInfoDTO> list = shopInfo.getCertIconInfos();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				SellerShopCertIconInfoDTO cert = list.get(i);
				Log.e(TAG, cert.getUrl() + "");
				if (i == 0) {
					ImageView ivClass = (ImageView) findViewById(R.id.iv_class1);
					imageLoader.displayImage("http://image.tradefair.example/" + cert.getUrl(), ivClass);
					TextView tvClass = (TextView) findViewById(R.id.tv_class1);
					tvClass.setText(cert.getName() + "");
				} else if (i == 1) {
					ImageView ivClass = (ImageView) findViewById(R.id.iv_class2);
					imageLoader.displayImage("http://image.tradefair.example/" + cert.getUrl(), ivClass);
					TextView tvClass = (TextView) findViewById(R.id.tv_class2);
					tvClass.setText(cert.getName() + "");
				}
				if (i == 2) {
					ImageView ivClass = (ImageView) findViewById(R.id.iv_class3);
					imageLoader.displayImage("http://image.tradefair.example/" + cert.getUrl(), ivClass);
					TextView tvClass = (TextView) findViewById(R.id.tv_class3);
					tvClass.setText(cert.getName() + "");
				}
			}
		}

		// Without a booth number the whole location row is hidden and never gets a click listener,
		// so onClick's location case cannot run on an empty label.
		if (shopInfo.boothNo1 != null) {
			String loc = shopInfo.boothNo1 + "";
			tvPavilionLocation.setText(loc + "");
			rvLocation.setOnClickListener(this);
		} else {
			rvLocation.setVisibility(View.GONE);
		}

		List<SellerShopProductDTO> productList = result.getData()
				.getProductInfos();
		// With no product list the method stops here, after the header fields above are already
		// filled.
		if (productList == null) {
			return;
		}
		for (SellerShopProductDTO row : productList) {
			ProductSearchDTO data = new ProductSearchDTO();
			data.setProductNameTitle(row.getName());
			data.setImgs(row.getImg());
			data.setProductId(Integer.valueOf(row.getProductId()));
			// Example: an order of 100 with a null MOQ unit gives "MOQ:100 Pieces", and a unit of
			// "Sets" gives "MOQ:100 Sets".
			String unit = "Pieces";
			if (row.getMoq() != null) {
				unit = row.getMoq();
			}
			data.setMoq("MOQ:" + row.getOrder() + " " + unit);
			listData.add(data);
		}

		// The adapter reads listData directly, so one notify after the loop shows all the rows
		// just added.
		adapter.notifyDataSetChanged();
	}

}
