/*
 * Shows a company profile in two swipeable pages, Description and Information, under a tab
 * indicator. The company, seller and user ids arrive as String extras. The company id is posted to
 * sellerCompany/viewCompanyInfo.cf, and updateView writes the parsed SellerShopProfileJsonData
 * into both pages and keeps it in shop. The contact button needs that loaded data, while the
 * favourite and supplier-detail buttons use only the seller id extra.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.database.FavoriteDAO;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.SellerShopProfileJsonData;
import com.bradelor.parse.result.SellerShopProfileJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ToastFactory;
import com.bradelor.views.inquiry.InquiryActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.InquiryVO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradelor.widget.tab.CantonTabPageIndicator;

import java.util.ArrayList;

import org.apache.http.Header;

public class SupplierInfoActivity extends Activity implements View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * The page shown first. It is applied through viewPager.post, so it runs after the current
	 * setup pass has finished.
	 */
	private int curItem = 0;
	/**
	 * The two page views, built once in initBody and reused by the adapter. Index 0 is Description
	 * and 1 is Information, matching listTitle.
	 */
	ArrayList<View> listView = new ArrayList<View>();
	private String[] listTitle = new String[] { "Description", "Information" };
	private ImageLoader imageLoader;
	/**
	 * Null until the profile reply is parsed; btn_contact checks it before building an inquiry.
	 */
	private SellerShopProfileJsonData shop;

	private String companyId;
	private String sellerId;
	/**
	 * Used as the inquiry's receiver id.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.companyId = intent.getStringExtra("companyid");
		this.sellerId = intent.getStringExtra("sellerid");
		this.userId = intent.getStringExtra("userid");

		setContentView(R.layout.activity_supplier_info);

		imageLoader = ImageLoader.getInstance();

		initView();
		loadData();
	}

	private void initView() {
		initTitle();
		initBody();
	}

	private void initTitle() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_left);
		llLeft.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("Company Profile");
		ImageView ivRight = (ImageView) findViewById(R.id.iv_right);
		ivRight.setOnClickListener(this);
		ImageView ivRight2 = (ImageView) findViewById(R.id.iv_right2);
		ivRight2.setOnClickListener(this);

	}

	private void initBody() {
		// Inflated with a null parent because the adapter adds each page to the pager itself.
		View describeView = LayoutInflater.from(this).inflate(
				R.layout.view_supplier_describe, null);
		View infoView = LayoutInflater.from(this).inflate(
				R.layout.view_supplier_info, null);

		listView.add(describeView);
		listView.add(infoView);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter hands out the same two stored views instead of creating new ones.
		// instantiateItem adds the view to the pager and returns it as the page key, and
		// isViewFromObject compares by identity, so each key is the view itself. destroyItem
		// removes the view from the pager but keeps it in listView, so updateView can still write
		// into it.
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return listView.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(listView.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(listView.get(position));
				return listView.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getItemPosition(Object object) {
				// Keeps PagerAdapter's default, which treats the pages as never moving.
				return super.getItemPosition(object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Indexes listTitle by position, so it needs as many titles as listView has pages.
				return listTitle[position];
			}
		});

		viewPager.post(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(curItem, false);
			}
		});

		CantonTabPageIndicator indicator = (CantonTabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);

		Button btnContact = (Button) findViewById(R.id.btn_contact);
		btnContact.setOnClickListener(this);
	}

	/**
	 * Posts the company id. On success the data goes to updateView; a server rejection toasts its
	 * message. A failed request prints the trace and toasts, and shop stays null.
	 */
	private void loadData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("companyId", this.companyId);
		HttpUtil.post(getApplication(), "sellerCompany/viewCompanyInfo.cf",
				requestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						SellerShopProfileJsonResult jr = GsonUtil.getObject(
								result, SellerShopProfileJsonResult.class);

						if (jr.isSuccess()) {
							updateView(jr.getData());
						} else {
							Toast.makeText(getApplicationContext(),
									jr.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"Failed to load company profile", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.iv_right:
			FavoriteDAO dao = new FavoriteDAO(this);
			dao.addProduct(1, this.sellerId);
			ToastFactory.getInstance().showToast(this, "Success");
			break;
		case R.id.iv_right2:
			Intent intent = new Intent(SupplierInfoActivity.this,
					SupplierDetailActivity.class);
			intent.putExtra(SupplierDetailActivity.PARAM_SELLER_ID, Integer.parseInt(this.sellerId));
			startActivity(intent);
			finish();
			break;
		case R.id.btn_contact:
			// Tapped before the profile loads, the button only shows a toast, because the subject
			// needs the loaded company name.
			if (this.shop == null) {
				ToastFactory.getInstance().showToast(this, "Company profile not loaded");
				break;
			}
			intent = new Intent(SupplierInfoActivity.this,
					InquiryActivity.class);
			InquiryVO inquiry = new InquiryVO();
			inquiry.subject = this.shop.getCompanyName();
			inquiry.messageTypeId = "5";
			// The receiver is the user id extra from the caller, while the subject is the company
			// name from the reply.
			inquiry.receiverId = this.userId;
			intent.putExtra(InquiryActivity.PARAM_COMPANY_NAME, this.shop.getCompanyName());
			// The inquiry is sent as a Gson string under InquiryActivity's key, with the company
			// name in its own extra.
			intent.putExtra(InquiryActivity.PARAM_INQUIRY_VO, GsonUtil.ser(inquiry));
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Both pages contain views with the same ids (tv_name, tv_products), so each lookup is scoped
	 * to its own page view rather than to the activity.
	 */
	private void updateView(SellerShopProfileJsonData data) {
		shop = data;
		View view = listView.get(0);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		tvName.setText(data.getCompanyName() + "");
		TextView tvProducts = (TextView) view.findViewById(R.id.tv_products);
		tvProducts.setText(data.getMainProduct() + "");
		TextView tvDetail = (TextView) view.findViewById(R.id.tv_detail);
		String value = data.getDesciption();
		// A null description becomes an empty string, so the detail view shows nothing.
		if (value == null) {
			value = "";
		}
		tvDetail.setText(value);

		view = listView.get(1);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvName.setText(data.getCompanyName() + "");
		tvProducts = (TextView) view.findViewById(R.id.tv_products);
		tvProducts.setText(data.getMainProduct() + "");
		TextView tvMarkets = (TextView) view.findViewById(R.id.tv_markets);
		tvMarkets.setText(data.getMainMarkets() + "");
		TextView tvCname = (TextView) view.findViewById(R.id.tv_cname);
		tvCname.setText(data.getCompanyChineseName() + "");

	}
}
