/*
 * Shows one product's details. onCreate reads the search result passed under "goods", binds the
 * views, then posts its product id to the detail endpoint. The asynchronous reply is parsed and
 * handed to updateView, which stores it in detail and product and fills in the price, description,
 * MOQ, properties, supplier, badges and booth. The inquiry and visit buttons do nothing until a
 * successful reply has set product, and the booth row only gets its click listener once a booth
 * number arrives.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.adapter.GoodsPropertyAdapter;
import com.bradelor.database.FavoriteDAO;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ProductDetailJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ToastFactory;
import com.bradelor.views.inquiry.InquiryActivity;
import com.bradelor.views.pavilion.PavilionActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.InquiryVO;
import com.bradelor.vo.ProductDTO;
import com.bradelor.vo.ProductPropertyDTO;
import com.bradelor.vo.ProductSearchDTO;
import com.bradelor.vo.ShopInfoDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 
 * 商品--详情
 * 
 * 
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * 商品
	 */
	private ProductSearchDTO goods;

	private final static String TAG = GoodsDetailActivity.class.getSimpleName();

	/**
	 * 标题栏
	 */
	private TextView tvTitle;

	/**
	 * 商品图标
	 */
	private ImageView ivGoodsPic;

	/**
	 * 商品名称
	 */
	private TextView tvGoodsName;

	/**
	 * 商品价格
	 */
	private TextView tvGoodsPrice;

	/**
	 * MOQ
	 */
	private TextView tvGoodsMqq;

	/**
	 * 商品描述
	 */
	private TextView tvDesc;

	/**
	 * 展位区域
	 */
	private RelativeLayout rvLocation;

	/**
	 * 展位地址
	 */
	private TextView tvPavilionLocation;

	/**
	 * 商户名称
	 */
	private TextView tvSupplierName;

	/**
	 * 商户地址
	 */
	private TextView tvSupplierAddress;

	/**
	 * 分类标志1
	 */
	private ImageView ivClass1;

	/**
	 * 分类标志2
	 */
	private ImageView ivClass2;

	/**
	 * 分类标志3
	 */
	private ImageView ivClass3;

	/**
	 * 分类标志4
	 */
	private ImageView ivClass4;

	/**
	 * 属性区
	 */
	private ListView lvProperty;

	/**
	 * 商品属性适配器
	 */
	private GoodsPropertyAdapter adapter;

	/**
	 * 商品属性
	 */
	private List<ProductPropertyDTO> propertyList;

	/**
	 * 商品
	 */
	private ProductDTO product;

	/**
	 * The whole detail reply, handed on to the inquiry screen.
	 */
	private ProductDetailJsonResult detail;

	/**
	 * 商品图标加载
	 */
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);

		// The caller must put a ProductSearchDTO under "goods": loadData and the favorite action
		// both dereference it.
		goods = (ProductSearchDTO) getIntent().getSerializableExtra("goods");
		imageLoader = ImageLoader.getInstance();
		// The list must exist before initGoodsView, because the adapter wraps this same instance
		// and updateView later appends to it rather than replacing it.
		propertyList = new ArrayList<ProductPropertyDTO>();

		initView();

		// Runs after initView because the reply handler writes into the views found there.
		loadData();
	}

	private void initView() {
		initTitle();
		initGoodsView();
	}

	private void initTitle() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_left);
		llLeft.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("Detail");
		// The right side of the title bar is the favorite action handled in onClick.
		LinearLayout llRight = (LinearLayout) findViewById(R.id.ll_right);
		llRight.setOnClickListener(this);
	}

	private void initGoodsView() {
		ivGoodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
		tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
		tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
		tvGoodsMqq = (TextView) findViewById(R.id.tv_goods_mqq);
		tvDesc = (TextView) findViewById(R.id.tv_goods_desc);
		rvLocation = (RelativeLayout) findViewById(R.id.rv_location);
		tvPavilionLocation = (TextView) findViewById(R.id.tv_pavilion_location);
		tvSupplierName = (TextView) findViewById(R.id.tv_supplier_name);
		tvSupplierAddress = (TextView) findViewById(R.id.tv_supplier_address);
		ivClass1 = (ImageView) findViewById(R.id.iv_class1);
		ivClass2 = (ImageView) findViewById(R.id.iv_class2);
		ivClass3 = (ImageView) findViewById(R.id.iv_class3);
		ivClass4 = (ImageView) findViewById(R.id.iv_class4);
		lvProperty = (ListView) findViewById(R.id.lv_property);
		adapter = new GoodsPropertyAdapter(GoodsDetailActivity.this,
				propertyList);
		lvProperty.setAdapter(adapter);
		Button btnInquiry = (Button) findViewById(R.id.btn_inquiry);
		btnInquiry.setOnClickListener(this);
		Button btnVisit = (Button) findViewById(R.id.btn_visit);
		btnVisit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_left:
			finish();
			break;
		// 收藏
		case R.id.ll_right:
			// This uses goods rather than product, so favoriting works even before the detail
			// reply arrives.
			FavoriteDAO dao = new FavoriteDAO(GoodsDetailActivity.this);
			dao.addProduct(0, String.valueOf(goods.getProductId()));
			ToastFactory.getInstance().showToast(GoodsDetailActivity.this,
					"Success");
			break;
		// 展位
		case R.id.rv_location:
			// This is the boothNo1 text that updateView put in this view.
			String loc = tvPavilionLocation.getText().toString();

			// The whole part of the first integer or decimal in the booth text is the map's hall. For
			// "Hall 9.1 A12" that is 9; text with no digits opens nothing.
			String pattern = "\\d+(\\.\\d+)?";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(loc);
			if (m.find()) {

				Intent intent = new Intent(GoodsDetailActivity.this,
						PavilionActivity.class);
				intent.putExtra(PavilionActivity.PARAM_TYPE, 1);
				intent.putExtra(PavilionActivity.PARAM_END, loc);
				intent.putExtra(PavilionActivity.PARAM_VOL, (int) Double.parseDouble(m.group()));
				startActivity(intent);
			} else {
				Log.e(TAG, "not match");
			}

			break;
		// 询价
		case R.id.btn_inquiry:
			// product stays null until a successful detail reply, so a tap before then, or after a
			// failed load, does nothing.
			if (product != null) {
				Intent intent = new Intent(this, InquiryActivity.class);
				InquiryVO inquiry = new InquiryVO();
				// For a product named "Lamp", the subject becomes "Please provide detailed info
				// about[Lamp]".
				inquiry.subject = "Please provide detailed info about["
						+ product.getName() + "]";
				inquiry.messageTypeId = "1";
				inquiry.receiverId = String.valueOf(product.getUserId());
				inquiry.productId = String.valueOf(product.getProductId());
				// Both objects travel as JSON strings built by GsonUtil, and detail is the full
				// reply saved alongside product.
				intent.putExtra(InquiryActivity.PARAM_INQUIRY_VO, GsonUtil.ser(inquiry));
				intent.putExtra(InquiryActivity.PARAM_PRODUCT_DETAIL, GsonUtil.ser(detail));
				startActivity(intent);
				// finish() takes this screen off the back stack, so leaving the inquiry screen
				// does not return here.
				finish();
			}
			break;
		// 访问供应商
		case R.id.btn_visit:
			if (product != null) {
				Intent intent1 = new Intent(this, SupplierDetailActivity.class);
				// The seller id is unboxed to an int here, so the reply must carry it.
				intent1.putExtra(SupplierDetailActivity.PARAM_SELLER_ID, product.getSellerId().intValue());
				startActivity(intent1);
				finish();
			}
			break;
		}
	}

	/**
	 * 读取商品详情数据
	 */
	private void loadData() {
		RequestParams requestParams = new RequestParams();
		// The product id is sent as a string form field.
		requestParams.put("productId", String.valueOf(goods.getProductId()));
		HttpUtil.post(getApplication(), "search/toProductDetail.cf",
				requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						// The bytes are decoded with the platform default charset.
						String result = new String(bytes);
						ProductDetailJsonResult jr = GsonUtil.getObject(
								result, ProductDetailJsonResult.class);

						if (jr.isSuccess()) {
							updateView(jr);
						} else {
							// updateView(null) changes nothing, so the views keep their layout
							// defaults and only the server's message is shown.
							updateView(null);
							Toast.makeText(getApplicationContext(),
									jr.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						// On a network failure only a toast appears, and product stays null.
						throwable.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"Failed to load product detail", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void updateView(ProductDetailJsonResult result) {
		if (result != null) {
			detail = result;
			// This assumes the reply's data carries both a product and a shop info.
			product = result.getData().getProduct();
			// 图片
			String str = product.getImgs();
			if (str != null && !"".equalsIgnoreCase(str)) {
				// imgs is a comma-separated list, and only the first entry is shown. For
				// "a.jpg,b.jpg" the request goes to IMAGE_HOME + "a.jpg".
				imageLoader.displayImage(HttpUtil.IMAGE_HOME
						+ str.split(",")[0], ivGoodsPic);
			}
			// 商品名称
			tvGoodsName.setText(product.getName() + "");
			// 价格
			String unit = product.getFobPriceUnitEnName();
			if (unit == null || "".equals(unit)) {
				unit = "Piece";
			}

			// Both bounds give "US $1.5-3.0 / Piece". One bound gives "US $2.0/Piece". Neither
			// hides the price line. The unit defaults to "Piece" when it is missing or empty.
			if (product.getFobPriceFrom() != null
					&& product.getFobPriceTo() != null) {
				tvGoodsPrice.setText("US $" + product.getFobPriceFrom() + "-"
						+ product.getFobPriceTo() + " / " + unit);
			} else if (product.getFobPriceFrom() == null
					&& product.getFobPriceTo() == null) {
				tvGoodsPrice.setVisibility(View.GONE);
			} else {
				Double d;
				if (product.getFobPriceFrom() == null) {
					d = product.getFobPriceTo();
				} else {
					d = product.getFobPriceFrom();
				}
				tvGoodsPrice.setText("US $" + d + "/" + unit);
			}

			// 描述
			if (product.getProductDetail() != null
					&& product.getProductDetail().getDetailDescription() != null) {
				// The description is rendered as HTML markup.
				tvDesc.setText(Html.fromHtml(product.getProductDetail()
						.getDetailDescription()));
			} else {
				tvDesc.setText("no goods description.");
			}

			// 最小订单量
			Integer mqq = product.getMinOrder();
			if (mqq != null) {
				// unit is reused for the order unit, which defaults to "Pieces". A minimum of 100
				// with no unit shows "MOQ:100 Pieces".
				unit = product.getMinOrderUnitEnName();
				if (unit == null || "".equals(unit)) {
					unit = "Pieces";
				}
				tvGoodsMqq.setText("MOQ:" + mqq + " " + unit);
			} else {
				tvGoodsMqq.setVisibility(View.GONE);
			}

			// 规格
			if (product.getPropertyList() != null) {
				// New rows go into the list the adapter already holds. The notify calls are posted
				// so they run after this callback returns.
				propertyList.addAll(product.getPropertyList());
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetInvalidated();
						adapter.notifyDataSetChanged();
					}
				});
			}

			// 商户信息
			ShopInfoDTO shop = result.getData().getShopInfo();
			tvSupplierName.setText(shop.getCompanyEnName() + "");
			// str is reused to build the address from region, city and province, skipping nulls
			// and joining with commas.
			str = "";

			// 地址
			if (shop.getRegionEnName() != null) {
				str = shop.getRegionEnName();
			}
			if (shop.getCityEnName() != null) {
				if (!"".equalsIgnoreCase(str)) {
					str += "," + shop.getCityEnName();
				} else {
					str = shop.getCityEnName();
				}
			}
			if (shop.getProvinceEnName() != null) {
				if (!"".equalsIgnoreCase(str)) {
					str += "," + shop.getProvinceEnName();
				} else {
					str = shop.getProvinceEnName();
				}
			}
			// Region "Asia", no city and province "Zhejiang" give "[ Asia,Zhejiang ]". If all
			// three are null, the result is "[  ]".
			tvSupplierAddress.setText("[ " + str + " ]");

			// 分类
			String[] logArr = shop.getLogo() != null ? shop.getLogo().split(",") : null;
			ivClass1.setVisibility(View.GONE);
			ivClass2.setVisibility(View.GONE);
			ivClass3.setVisibility(View.GONE);
			ivClass4.setVisibility(View.GONE);

			if (logArr != null) {
				for (int i = 0; i < logArr.length; i++) {
					if (logArr[i].indexOf("goldenMem-S.png") != -1) {
						ivClass1.setVisibility(View.VISIBLE);
					}
					if (logArr[i].indexOf("auditSupplier-S.png") != -1) {
						ivClass2.setVisibility(View.VISIBLE);
					}
					if (logArr[i].indexOf("realConfirm-S.png") != -1) {
						ivClass3.setVisibility(View.VISIBLE);
					}
				}
			}
			// The fourth badge depends only on a fair number being present, not on the logo list.
			if (shop.fairNo != null) {
				ivClass4.setVisibility(View.VISIBLE);
			}

			// 展位区域
			if (shop.boothNo1 != null) {
				// With a booth number, the row shows it and becomes clickable for the map. Without
				// one, the whole row is hidden.
				String loc = shop.boothNo1 + "";
				tvPavilionLocation.setText(loc + "");
				rvLocation.setOnClickListener(this);
			} else {
				rvLocation.setVisibility(View.GONE);
			}

		}
	}

}
