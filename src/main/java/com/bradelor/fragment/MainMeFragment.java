/*
 * Builds the signed-in user's "me" page, which switches between a signed-in panel (name, company,
 * avatar) and a sign-in prompt, and routes taps to the matching activities. The inflated view is
 * cached, so widgets and listeners are bound once per fragment instance. Login state and an app
 * number fetched from the server are applied on creation and again on every resume. That keeps the
 * page current after the user comes back from signing in, editing the profile or signing out
 * elsewhere. Signing out goes through a confirm dialog, then redraws the panels at once.
 */
package com.bradelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.AppNumberJsonResult;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.inquiry.InquiryListActivity;
import com.bradelor.views.me.ChatActivity;
import com.bradelor.views.me.FavoriteProductActivity;
import com.bradelor.views.me.FavoriteSupplierActivity;
import com.bradelor.views.me.FeedbackActivity;
import com.bradelor.views.me.MeProfileActivity;
import com.bradelor.views.me.NotificationSettingActivity;
import com.bradelor.views.me.SettingActivity;
import com.bradelor.views.procurement.ProcurementActivity;
import com.bradelor.views.push.PushTagActivity;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.widget.CantonDialog;
import com.bradelor.widget.CantonPullScrollView;
import com.loopj.android.http.RequestParams;

/**
 * Registers itself as the pull scroll view's turn listener, but its onTurn callback does nothing,
 * so only the header linkage in initView has an effect.
 */
public class MainMeFragment extends BaseFragment implements CantonPullScrollView.OnTurnListener {
	public Button btnSigninOrSignup;

	private TextView tvUsername;
	private TextView tvCompanyName;
	private TextView tvInquiries;
	private TextView tvBuyingRequests;
	private TextView tvFavoProducts;
	private TextView tvFavoSuppliers;
	private TextView tvFeedback;
	private TextView tvLogout;
	private TextView tvNotifications;
	private TextView tvSubscription;
	private TextView tvChat;
	private TextView tv_app_number;

	private ImageView iv_setting;
	private ImageView iv_head;

	/**
	 * Root view kept across onCreateView calls; later calls hand back this same instance instead
	 * of inflating a new one.
	 */
	private View view;
	private CantonPullScrollView mScrollView;
	private ImageView mHeadImg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A cached view skips initView, initLogin and initAppNumber here; onResume still refreshes
		// login state and the app number.
		if (this.view != null) {
			return view;
		}
		view = inflater.inflate(R.layout.fragment_main_me, container, false);
		// Must run first: initLogin and initAppNumber read widget fields that stay null until
		// initView assigns them.
		initView();
		initLogin();
		initAppNumber();
		return view;
	}

	@Override
	protected void initView() {
		super.initView();

		btnSigninOrSignup = (Button) view.findViewById(R.id.btn_signin_or_signup);
		// Every clickable view uses this fragment as its listener, so one handler has to tell the
		// taps apart by view id, as onSingleClick does with its switch.
		btnSigninOrSignup.setOnClickListener(this);

		tvUsername = (TextView) view.findViewById(R.id.tv_username);
		tvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
		tv_app_number = (TextView) view.findViewById(R.id.tv_app_number);
		tvInquiries = (TextView) view.findViewById(R.id.tv_inquiries);
		tvInquiries.setOnClickListener(this);
		tvBuyingRequests = (TextView) view.findViewById(R.id.tv_buying_requests);
		tvBuyingRequests.setOnClickListener(this);
		tvFavoProducts = (TextView) view.findViewById(R.id.tv_favo_products);
		tvFavoProducts.setOnClickListener(this);
		tvFavoSuppliers = (TextView) view.findViewById(R.id.tv_favo_suppliers);
		tvFavoSuppliers.setOnClickListener(this);
		tvFeedback = (TextView) view.findViewById(R.id.tv_feedback);
		tvFeedback.setOnClickListener(this);
		tvLogout = (TextView) view.findViewById(R.id.tv_logout);
		tvLogout.setOnClickListener(this);

		tvNotifications = (TextView) view.findViewById(R.id.tv_notifications);
		tvNotifications.setOnClickListener(this);
		tvSubscription = (TextView) view.findViewById(R.id.tv_subscription);
		tvSubscription.setOnClickListener(this);
		tvChat = (TextView) view.findViewById(R.id.tv_chat);
		tvChat.setOnClickListener(this);
		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		iv_head = (ImageView) view.findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);

		mScrollView = (CantonPullScrollView) view.findViewById(R.id.scroll_view);
		mHeadImg = (ImageView) view.findViewById(R.id.background_img);
		// The background image is handed to the scroll view as its pull header.
		mScrollView.setHeader(mHeadImg);
		mScrollView.setOnTurnListener(this);
	}

	@Override
	public void onResume() {
		// On first display onCreateView and then onResume both run, so the login panels are set
		// twice and two app-number requests are sent; later resumes send one.
		super.onResume();
		initLogin();
		initAppNumber();
	}

	private void initAppNumber() {
		// Hidden before each request so a number from an earlier response doesn't linger; only a
		// later success can reveal it.
		tv_app_number.setVisibility(View.GONE);
		HttpUtil.post(getActivity().getApplication(), "referrer/getAppNumber.cf", new RequestParams(),
				new CantonAsyncHttpResponseHandler<AppNumberJsonResult>(getContext(), AppNumberJsonResult.class) {

					@Override
					public void success(AppNumberJsonResult jsonResult) {
						// The label is shown only for a non-null result, non-null data and a
						// non-empty "appNumber" value; for example data {"appNumber": ""} leaves
						// it hidden.
						if (jsonResult != null && jsonResult.getData() != null
								&& !StringUtil.isEmpty(jsonResult.getData().get("appNumber"))) {
							tv_app_number.setVisibility(View.VISIBLE);
							tv_app_number.setText(jsonResult.getData().get("appNumber"));
						}
					}

					// A failed request leaves the label hidden, as set just before the call.
					@Override
					public void failure(AppNumberJsonResult jsonResult) {
					}
				});

	}

	private void initLogin() {
		// INVISIBLE rather than GONE hides the other panel but keeps its layout space. This branch
		// relies on getUser() being non-null whenever isLogin() is true.
		if (SystemEnv.isLogin()) {
			view.findViewById(R.id.ll_signin).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_not_signin).setVisibility(View.INVISIBLE);
			tvUsername.setText(SystemEnv.getUser().fullname);
			tvCompanyName.setText(SystemEnv.getUser().companyName);
			if (StringUtil.isEmpty(SystemEnv.getUser().buyerPhoto)) {
				ImageLoaderUtil.displayImage("drawable://" + R.drawable.avatar_buyer_default, iv_head);
			} else {
				ImageLoaderUtil.displayImage(SystemEnv.getUser().buyerPhoto, iv_head,
						ImageLoaderUtil.getOptionCustom(R.drawable.avatar_buyer_default));
			}
		} else {
			// Signing out only swaps the panels; the name, company and avatar already set stay in
			// the hidden views until the next signed-in refresh.
			view.findViewById(R.id.ll_signin).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.ll_not_signin).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSingleClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_head:
			intent = new Intent(getActivity(), MeProfileActivity.class);
			transferActivity(intent);
			break;
		// Sign-in is opened for a result with the "result" extra set. This fragment handles no
		// result itself, and the new login state shows when onResume runs on return.
		case R.id.btn_signin_or_signup:
			intent = new Intent(getActivity(), SigninActivity.class);
			intent.putExtra("result", true);
			transferActivityForResult(intent, 9999);
			break;
		case R.id.iv_setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			transferActivity(intent);
			break;
		case R.id.tv_inquiries:
			intent = new Intent(getActivity(), InquiryListActivity.class);
			transferActivity(intent);
			break;
		case R.id.tv_buying_requests:
			intent = new Intent(getActivity(), ProcurementActivity.class);
			transferActivity(intent);
			break;
		case R.id.tv_favo_products:
			intent = new Intent(getActivity(), FavoriteProductActivity.class);
			transferActivity(intent);
			break;
		case R.id.tv_favo_suppliers:
			intent = new Intent(getActivity(), FavoriteSupplierActivity.class);
			transferActivity(intent);
			break;
		case R.id.tv_chat:
			intent = new Intent(getActivity(), ChatActivity.class);
			transferActivity(intent);
			break;
		case R.id.tv_notifications:
			intent = new Intent(getActivity(), NotificationSettingActivity.class);
			transferActivity(intent);
			break;
		case R.id.tv_subscription:
			intent = new Intent(getActivity(), PushTagActivity.class);
			transferActivity(intent);
			break;
		case R.id.tv_feedback:
			intent = new Intent(getActivity(), FeedbackActivity.class);
			transferActivity(intent);
			break;
		// Signing out happens only if the user confirms; passing null means the other button does
		// nothing extra. The callback calls initLogin right after signOut so the panels switch
		// without waiting for a resume.
		case R.id.tv_logout:
			alert("Are you sure you want to\nsign out？", "Confirm", "Canncel", new CantonDialog.Callback() {
				@Override
				public void execute() {
					SettingActivity.signOut(getActivity());
					initLogin();
				}
			}, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTurn() {
	}
}
