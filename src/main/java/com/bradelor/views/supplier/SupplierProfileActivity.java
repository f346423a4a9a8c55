/*
 * Shows a supplier company's profile on two swipeable pages, Description and Information, filled
 * from a single request keyed by the company id from the intent. initUI inflates both pages and
 * hands them to the pager before looking up their child views, then loads the profile. On success
 * the response is stored in sellerShopProfileJsonResult and copied into both pages, whose
 * containers are made visible then. The contact button sends an inquiry to the seller once the
 * profile is loaded. The chat button starts greyed and suggests a buying request; a binding check
 * that runs after the profile arrives can switch it to an active button that opens a chat after
 * login.
 */
package com.bradelor.views.supplier;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ChatBindJsonResult;
import com.bradelor.parse.result.SellerShopProfileJsonData;
import com.bradelor.parse.result.SellerShopProfileJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.inquiry.InquiryActivity;
import com.bradelor.views.me.ChatDetailActivity;
import com.bradelor.views.procurement.PostActivity;
import com.bradelor.vo.InquiryVO;
import com.bradelor.widget.CantonDialog;
import com.bradelor.widget.CantonLabelTextV;
import com.bradelor.widget.CantonTitleBar;
import com.bradelor.widget.tab.CantonTabPageIndicator;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SupplierProfileActivity extends BaseActivity {
	public static final String PARAM_COMPANY_ID = "companyId";
	public static final String PARAM_USER_ID = "userId";
	public static final String PARAM_SELLER_ID = "sellerId";

	private CantonTitleBar titleBar;


	private ViewPager viewPager;

	private CantonTabPageIndicator tab;

	private SupplierProfileAdapter adapter;
	private Button btnContact;
	private Button btnChat;
	private View profile_description;
	private View profile_information;
	/**
	 * Pager pages in tab order: index 0 is the description, index 1 the information; the adapter's
	 * count and items come straight from this list.
	 */
	private List<View> listViews = new ArrayList<>();
	private String companyId;
	/**
	 * Null until the profile request succeeds; the click handlers check it and its data before
	 * use.
	 */
	private SellerShopProfileJsonResult sellerShopProfileJsonResult;
	private ImageView ivCompanyImg;
	private TextView tv_desc;
	private CantonLabelTextV tv_main_markets;
	private CantonLabelTextV tv_main_products;
	private CantonLabelTextV tv_region;
	private TextView tv_company_name;
	private CantonLabelTextV tv_company_cn_name;
	private CantonLabelTextV tv_company_name2;
	private CantonLabelTextV tv_company_type;
	private CantonLabelTextV tv_business_type;
	private CantonLabelTextV tv_company_location;
	private CantonLabelTextV tv_company_addr;
	private CantonLabelTextV tv_company_addr_en;
	private CantonLabelTextV tv_post_code;
	private CantonLabelTextV tv_num_emps;
	private CantonLabelTextV tv_reg_capital;
	private CantonLabelTextV tv_website;
	private CantonLabelTextV tv_contact_person;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_supplier_profile;
	}


	@Override
	protected void initUI() {
		super.initUI();

		initParam();
		// initView must run first because it inflates the two page layouts that the next two calls
		// search for their views.
		initView();
		initDescriptionView();
		initInformationView();

		//加载数据
		loadData();
	}

	private void initParam() {
		companyId = getIntent().getStringExtra(PARAM_COMPANY_ID);
	}

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
			@Override public void onSingleClick(View v) {
				finish();
			}
		});
		btnContact = (Button) findViewById(R.id.btn_cantact);

		btnContact.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (sellerShopProfileJsonResult != null && sellerShopProfileJsonResult.getData() != null) {
					Intent intent = new Intent(SupplierProfileActivity.this, InquiryActivity.class);
					InquiryVO inquiryVO = new InquiryVO();
					// The inquiry is addressed to the seller's user id with message type "5", and
					// the value object travels as JSON alongside the company name.
					inquiryVO.messageTypeId = "5";
					inquiryVO.receiverId = sellerShopProfileJsonResult.getData().getSellerUserId();
					intent.putExtra("companyName", sellerShopProfileJsonResult.getData().getCompanyName());
					intent.putExtra("inquiryVO", GsonUtil.ser(inquiryVO));
					transferActivity(intent);
				}
				else {
					alert("Param error.");
				}
			}
		});
		btnChat = (Button) findViewById(R.id.btn_chat);
		// Initial styling is grey text and the shape_white_corners_button_enabled_false
		// background, with a handler that suggests posting a buying request; updateBtnChat
		// replaces all three when chat is bound.
		btnChat.setTextColor(ResourceUtil.getColor(this, R.color.black54));
		btnChat.setBackgroundResource(R.drawable.shape_white_corners_button_enabled_false);
		btnChat.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Confirm opens PostActivity, while Cancel has a null callback.
				alert("Sorry, the supplier is offline, we suggest you send a buying request instead. ", "Confirm", "Cancel", new CantonDialog.Callback() {
					@Override public void execute() {
						Intent intent = new Intent(SupplierProfileActivity.this, PostActivity.class);
						transferActivity(intent);
					}
				}, null);
			}
		});
		tab = (CantonTabPageIndicator) findViewById(R.id.tab);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		profile_description = getLayoutInflater().inflate(R.layout.profile_description, null);
		profile_information = getLayoutInflater().inflate(R.layout.profile_information, null);
		listViews.add(profile_description);
		listViews.add(profile_information);

		adapter = new SupplierProfileAdapter();
		viewPager.setAdapter(adapter);
		// Queued on the pager's message queue so that page 0 is selected without animation after
		// the current setup finishes.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(0, false);
			}
		});

		// Bound after setAdapter so the indicator can read page count and titles from
		// SupplierProfileAdapter.
		tab.setViewPager(viewPager);
	}

	private void initDescriptionView() {
		ivCompanyImg = (ImageView) profile_description.findViewById(R.id.iv_company_img);
		tv_desc = (TextView) profile_description.findViewById(R.id.tv_desc);
		tv_company_name = (TextView) profile_description.findViewById(R.id.tv_company_name);
		tv_main_products = (CantonLabelTextV) profile_description.findViewById(R.id.tv_main_products);
		tv_region = (CantonLabelTextV) profile_description.findViewById(R.id.tv_region);

	}

	private void initInformationView() {
		tv_main_markets = (CantonLabelTextV) profile_information.findViewById(R.id.tv_main_markets);
		tv_company_cn_name = (CantonLabelTextV) profile_information.findViewById(R.id.tv_company_cn_name);
		tv_company_name2 = (CantonLabelTextV) profile_information.findViewById(R.id.tv_company_name2);
		tv_company_type = (CantonLabelTextV) profile_information.findViewById(R.id.tv_company_type);
		tv_business_type = (CantonLabelTextV) profile_information.findViewById(R.id.tv_business_type);
		tv_company_location = (CantonLabelTextV) profile_information.findViewById(R.id.tv_company_location);
		tv_company_addr = (CantonLabelTextV) profile_information.findViewById(R.id.tv_company_addr);
		tv_company_addr_en = (CantonLabelTextV) profile_information.findViewById(R.id.tv_company_addr_en);
		tv_post_code = (CantonLabelTextV) profile_information.findViewById(R.id.tv_post_code);
		tv_num_emps = (CantonLabelTextV) profile_information.findViewById(R.id.tv_num_emps);
		tv_reg_capital = (CantonLabelTextV) profile_information.findViewById(R.id.tv_reg_capital);
		tv_website = (CantonLabelTextV) profile_information.findViewById(R.id.tv_website);
		tv_contact_person = (CantonLabelTextV) profile_information.findViewById(R.id.tv_contact_person);
	}

	private void loadData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("companyId", companyId);
		HttpUtil.post(getApplication(), "sellerCompany/viewCompanyInfo.cf", requestParams, new CantonAsyncHttpResponseHandler<SellerShopProfileJsonResult>(this, SellerShopProfileJsonResult.class) {
			@Override
			public void success(SellerShopProfileJsonResult jr) {
				// Stored before updateView and resetBtnChat run, because both read this field
				// instead of the argument.
				sellerShopProfileJsonResult = jr;
				updateView();
				resetBtnChat();
			}

			@Override public void failure(SellerShopProfileJsonResult sellerShopProfileJsonResult) {
				// Only the base handling runs here; the ll_desc and ll_info containers are not
				// made visible, and the chat button keeps its initial handler.
				super.failure(sellerShopProfileJsonResult);
			}
		});
	}
	private void resetBtnChat() {
		// Chat binding is checked by the seller id taken from the profile, so this request can
		// only follow a successful profile response.
		if (sellerShopProfileJsonResult != null && sellerShopProfileJsonResult.getData() != null) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("sellerId", sellerShopProfileJsonResult.getData().getSellerId());
			HttpUtil.post(getApplication(), "chat/isBind.cf", requestParams, new CantonAsyncHttpResponseHandler<ChatBindJsonResult>(this, ChatBindJsonResult.class) {
				@Override public void success(ChatBindJsonResult jr) {
					// Only a true result switches the button; a false result or a failed request
					// leaves the initial styling and dialog in place.
					if (jr != null && jr.getData()) {
						updateBtnChat(true);
					}
				}

				@Override public void failure(ChatBindJsonResult chatBindJsonResult) {
				}
			});
		}
	}
	private void updateBtnChat(boolean b) {
		if (b) {
			// Restyles the button with red text and the regular background and replaces the
			// handler; a false argument changes nothing.
			btnChat = (Button) findViewById(R.id.btn_chat);
			btnChat.setTextColor(ResourceUtil.getColor(this, R.color.red));
			btnChat.setBackgroundResource(R.drawable.shape_white_corners_button);
			btnChat.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
				// A user who is not logged in is sent to the login screen; otherwise the chat
				// opens for the seller's user id.
				if (!SystemEnv.isLogin()) {
					jumpLogin();
				}
				else {
					if (sellerShopProfileJsonResult != null && sellerShopProfileJsonResult.getData() != null) {
						Intent intent = new Intent(SupplierProfileActivity.this, ChatDetailActivity.class);
						intent.putExtra("sellerUserId", sellerShopProfileJsonResult.getData().getSellerUserId());
						transferActivity(intent);
					}
					else {
						alert("Param error.");
					}
				}
					}
			});
		}
	}

	private void updateView() {
		if (sellerShopProfileJsonResult != null && sellerShopProfileJsonResult.getData() != null) {
			updateDescriptionView(sellerShopProfileJsonResult.getData());
			updateInformationView(sellerShopProfileJsonResult.getData());
		}

	}

	private void updateDescriptionView(SellerShopProfileJsonData data) {
		// CompanyImgs is comma-separated; the first image is shown, and the image view is hidden
		// when the string is empty.
		if (!StringUtil.isEmpty(data.getCompanyImgs())) {
			ivCompanyImg.setVisibility(View.VISIBLE);
			String[] images = data.getCompanyImgs().split(",");
			ImageLoaderUtil.displayImage(images[0], ivCompanyImg);
		}
		else {
			ivCompanyImg.setVisibility(View.GONE);
		}
		tv_desc.setText(data.getDesciption());
		tv_company_name.setText(data.getCompanyName());
		tv_main_products.setRightText(data.getMainProduct());
		tv_region.setRightText(data.getCompanyCountryEnName());
		// The description container is shown only after its fields have been filled from the
		// response.
		profile_description.findViewById(R.id.ll_desc).setVisibility(View.VISIBLE);
	}

	private void updateInformationView(SellerShopProfileJsonData data) {
		tv_main_markets.setRightText(data.getMainMarkets());
		tv_company_cn_name.setRightText(data.getCompanyChineseName());
		tv_company_name2.setRightText(data.getCompanyName());
		tv_company_type.setRightText(data.getCompanyType());
		tv_business_type.setRightText(data.getBusinessType());
		tv_company_location.setRightText(data.getCompanyLocation());
		tv_company_addr.setRightText(data.getCompanyChineseAddress());
		tv_company_addr_en.setRightText(data.getCompanyEnAddress());
		tv_post_code.setRightText(data.getCompanyPostCode());
		tv_num_emps.setRightText(data.getCompanyEmpNum());
		tv_reg_capital.setRightText(data.getCompanyRegisteredCapital());
		tv_website.setRightText(data.getCompanyWebsite());
		tv_contact_person.setRightText(data.getCompanyContactPerson());
		profile_information.findViewById(R.id.ll_info).setVisibility(View.VISIBLE);
	}


	/**
	 * Pager over the prebuilt views in listViews; each view serves as its own page key, which
	 * isViewFromObject compares by identity.
	 */
	class SupplierProfileAdapter extends PagerAdapter {
		private String[] topics = {"Description", "Information"};

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the existing view instead of inflating a new one, so the same two views are
			// reused each time; destroyItem removes it from the container again.
			container.addView(listViews.get(position));
			return listViews.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));
		}

		/**
		 * Titles for the tab indicator, in the same order as listViews.
		 */
		public CharSequence getPageTitle(int pos) {
			return topics[pos];
		}
	}
}
