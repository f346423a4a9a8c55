/*
 * Shows one buying request and the quotations received for it. The activity reads the request id
 * from its Intent, then posts two independent requests: one for the request detail and one for the
 * quotation list. Each success callback fills its own part of the screen. The detail fills the
 * header, terms and supplier icons through updateView. The quotations go to QuoteAdapter through
 * updateQuoteListView. Tapping a quotation opens QuotationDetailActivity for a result. Any
 * returning result clears the list and fetches the quotations again, so the list reflects the
 * server after the user has viewed or replied to a quote.
 */
package com.bradelor.views.procurement;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ProcurementDetailJsonData;
import com.bradelor.parse.result.ProcurementDetailJsonResult;
import com.bradelor.parse.result.QuotationsJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.DoubleUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.ProcurementDTO;
import com.bradelor.vo.QuotationsDTO;
import com.bradelor.widget.CantonLabelText;
import com.bradelor.widget.CantonLabelTextV;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.List;

public class ProcurementDetailActivity extends BaseActivity {

	private TextView tvStatus;
	private TextView tv_reason;
	private TextView tv_subject;
	private TextView tv_quotations;

	private CantonLabelText tv_post_date;
	private CantonLabelText tv_quantity;
	private CantonLabelText tv_valid;
	private CantonLabelText tv_shipment_terms;
	private CantonLabelText tv_payment_terms;
	private CantonLabelText tv_expectation;
	private CantonLabelText tv_port_destination;
	private CantonLabelText tv_expected_price;

	private CantonLabelTextV tv_category;
	private CantonLabelTextV tv_desc;

	private CantonTitleBar titleBar;

	private LinearLayout ll_attaches;
	private LinearLayout ll_req_suppliers;
	private LinearLayout ll_quotation;
	private LinearLayout ll_shipment;
	private LinearLayout ll_main;

	private ImageView iv_class1;
	private ImageView iv_class2;
	private ImageView iv_class3;

	private ListView lv_quotations;

	private ViewHolderListAdapter quoteAdapter;

	public static final String PARAM_PROCUREMENT_ID="procurementid";
	/**
	 * Read once in initParam from the Intent extra PARAM_QUOTE_ID's sibling key
	 * PARAM_PROCUREMENT_ID; sent as the "procurementId" form field by both loadDetail and
	 * loadQuotes.
	 */
	private String procurementId;//buying request id 

	/**
	 * Last successful quotation-list response; updateQuoteListView reads it, so it must be
	 * assigned before that call.
	 */
	private QuotationsJsonResult quotationsJsonResult;

	protected int getLayoutId() {
		return R.layout.activity_procurement_detail;
	}

	@Override
	protected void initUI() {
		// Order matters: the id must be read before the views are bound and the requests posted,
		// because both requests send it.
		super.initUI();
		initParam();
		initView();
		loadData();
	}
	
	private void initParam(){
		procurementId=this.getIntent().getStringExtra(PARAM_PROCUREMENT_ID);
	}

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_quotations = (TextView) findViewById(R.id.tv_quotations);
		tv_post_date = (CantonLabelText) findViewById(R.id.tv_post_date);
		tv_quantity = (CantonLabelText) findViewById(R.id.tv_quantity);
		tv_valid = (CantonLabelText) findViewById(R.id.tv_valid);
		tv_shipment_terms = (CantonLabelText) findViewById(R.id.tv_shipment_terms);
		tv_expected_price = (CantonLabelText) findViewById(R.id.tv_expected_price);
		tv_payment_terms = (CantonLabelText) findViewById(R.id.tv_payment_terms);
		tv_port_destination = (CantonLabelText) findViewById(R.id.tv_port_destination);
		tv_expectation = (CantonLabelText) findViewById(R.id.tv_expectation);
		tv_category = (CantonLabelTextV) findViewById(R.id.tv_category);
		tv_desc = (CantonLabelTextV) findViewById(R.id.tv_desc);
		ll_attaches = (LinearLayout) findViewById(R.id.ll_attaches);
		ll_shipment = (LinearLayout) findViewById(R.id.ll_shipment);
		ll_req_suppliers = (LinearLayout) findViewById(R.id.ll_req_suppliers);
		ll_quotation = (LinearLayout) findViewById(R.id.ll_quotation);
		lv_quotations = (ListView) findViewById(R.id.lv_quotations);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);

		iv_class1 = (ImageView) findViewById(R.id.iv_class1);
		iv_class2 = (ImageView) findViewById(R.id.iv_class2);
		iv_class3 = (ImageView) findViewById(R.id.iv_class3);

		// The adapter is created once here and reused; onActivityResult only clears and refills
		// it.
		quoteAdapter = new QuoteAdapter(this);
		lv_quotations.setAdapter(quoteAdapter);
		lv_quotations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				// The tapped row's getInqueryUUID is passed as the quote id, which
				// QuotationDetailActivity posts as its "quoteId" field.
				QuotationsDTO quotationsDTO=(QuotationsDTO)quoteAdapter.getItem(position);
				Intent intent=new Intent(ProcurementDetailActivity.this,
				                         QuotationDetailActivity.class);
				intent.putExtra(QuotationDetailActivity.PARAM_QUOTE_ID,
				                quotationsDTO.getInqueryUUID());
				// Launched for a result so that coming back triggers onActivityResult and a fresh
				// quotation list.
				transferActivityForResult(intent,9999);
			}
		});
		lv_quotations.setFocusable(false);
	}

	/**
	 * Two requests run in parallel with one loading indicator; each one's success and failure both
	 * call closeLoading, so it is called once per finished request, in whichever order they
	 * complete.
	 */
	private void loadData() {
		showLoading();
		loadDetail();
		loadQuotes();

	}

	private void loadDetail() {
		RequestParams params=new RequestParams();
		params.put("procurementId",procurementId);
		HttpUtil.post(getApplication(),"buyer/buyingRequest/detail.cf",params,new CantonAsyncHttpResponseHandler<ProcurementDetailJsonResult>(this,ProcurementDetailJsonResult.class){

			@Override
			public void success(ProcurementDetailJsonResult jr){
				// Only a successful response reaches updateView; on failure the main layout is
				// never made visible by this class.
				updateView(jr.getData());
				closeLoading();
			}

			@Override
			public void failure(ProcurementDetailJsonResult jr){
				super.failure(jr);
				closeLoading();
			}
		});
	}

	private void loadQuotes() {
		RequestParams params=new RequestParams();
		params.put("procurementId",procurementId);
		HttpUtil.post(
			getApplication(),"buyer/buyingRequest/quotation/list.cf",params,new CantonAsyncHttpResponseHandler<QuotationsJsonResult>(this,QuotationsJsonResult.class) {
				@Override
				public void success(QuotationsJsonResult jr){
					// Stored in the field rather than passed, because updateQuoteListView reads
					// the field.
					quotationsJsonResult=jr;
					updateQuoteListView();
					closeLoading();
				}

				@Override
				public void failure(QuotationsJsonResult jr){
					super.failure(jr);
					closeLoading();
				}
			});
	}

	private void updateView(ProcurementDetailJsonData jd) {
		ProcurementDTO procurementDTO=jd.getProcurementDetail();
		// Only the five statuses below get an icon; any other status string is shown as plain text
		// with no drawable set here.
		String status=procurementDTO.getStatus();
		tvStatus.setText(status);
		if ("Approved".equals(status)) {
			tvStatus.setCompoundDrawables(ResourceUtil.getDrawable(getApplicationContext(),
			                                                       R.drawable.icon_approved),
			                              null,
			                              null,
			                              null);
		} else if ("Rejected".equals(status)) {
			tvStatus.setCompoundDrawables(ResourceUtil.getDrawable(getApplicationContext(),
			                                                       R.drawable.icon_rejected),
			                              null,
			                              null,
			                              null);
			// The reason line is made visible only for Rejected. The reason text is split on ";",
			// so "Too vague;No quantity" gives two entries, which are passed to StringUtil.join
			// together with a newline and "- " under a "Reason:" heading.
			tv_reason.setVisibility(View.VISIBLE);
			String[] reasons=procurementDTO.getReason().split(";");
			tv_reason.setText("Reason:\n"+StringUtil.join(Arrays.asList(reasons),
			                                                "\n",
			                                                "- "));
		} else if ("Pending".equals(status)) {
			tvStatus.setCompoundDrawables(ResourceUtil.getDrawable(getApplicationContext(),
			                                                       R.drawable.icon_pending),
			                              null,
			                              null,
			                              null);
		} else if ("Expired".equals(status)) {
			tvStatus.setCompoundDrawables(ResourceUtil.getDrawable(getApplicationContext(),
			                                                       R.drawable.icon_expired),
			                              null,
			                              null,
			                              null);
		} else if ("Invalid".equals(status)) {
			tvStatus.setCompoundDrawables(ResourceUtil.getDrawable(getApplicationContext(),
			                                                       R.drawable.icon_invalid),
			                              null,
			                              null,
			                              null);
		}
		tv_subject.setText(procurementDTO.getProductName()+"");
		tv_post_date.setRightText(DateUtil.strToStrMinute(procurementDTO.getStartTime()));
		tv_category.setRightText(procurementDTO.getProductCategory()+" > "+procurementDTO.getProductLastCategory());
		// A missing or zero MOQ shows the expected amount, e.g. expectNum 500 with unit "Pieces"
		// gives "500 Pieces". Any non-zero MOQ replaces the amount with the literal text "MOQ".
		if(procurementDTO.getMoq()==null||procurementDTO.getMoq().intValue()==0) {
			tv_quantity.setRightText(procurementDTO.getExpectNum()+" "+procurementDTO.getExpectUnit());
		}else
			tv_quantity.setRightText(("MOQ"));
		tv_valid.setRightText(DateUtil.dateToStr(DateUtil.strToDate(procurementDTO.getEndTime())));
		tv_desc.setRightText(procurementDTO.getProductDes());
		// Without trading terms, the shipment block is hidden. Its price, payment, port,
		// expectation and supplier-icon fields are then never filled.
		if (StringUtil.isEmpty(procurementDTO.getTrading())) {
			ll_shipment.setVisibility(View.GONE);
		} else {
			tv_shipment_terms.setRightText(StringUtil.getValue(procurementDTO.getTrading()));
			// A price of exactly 0.0 leaves the field blank. Otherwise it reads "US $ " plus the
			// formatted price, "/" and the price unit.
			if(0.0==procurementDTO.getExpectPrice())
				tv_expected_price.setRightText("");
			else
				tv_expected_price.setRightText("US $ "+DoubleUtil.format(procurementDTO.getExpectPrice())+"/"+procurementDTO.getExpectPriceUnit());
			tv_payment_terms.setRightText(procurementDTO.getPaymentMethod());
			tv_port_destination.setRightText(procurementDTO.getPortOfArrival());
			tv_expectation.setRightText(procurementDTO.getExpect());
			List<String> logArr=procurementDTO.getSupplierRequired();
			// All three icons are hidden first, so only the types found in the list below end up
			// visible.
			iv_class1.setVisibility(View.GONE);
			iv_class2.setVisibility(View.GONE);
			iv_class3.setVisibility(View.GONE);
			if(logArr!=null&&logArr.size()>0){
				for(int i=0;i<logArr.size();++i){
					// Each entry is matched by substring, and one entry can turn on more than one
					// icon. For ["Gold Supplier", "Verified Supplier"], iv_class1 and iv_class3
					// become visible while iv_class2 stays gone.
					if(logArr.get(i).indexOf("Gold Supplier")!=-1){
						iv_class1.setVisibility(View.VISIBLE);
					}
					if(logArr.get(i).indexOf("Audited Supplier")!=-1){
						iv_class2.setVisibility(View.VISIBLE);
					}
					if(logArr.get(i).indexOf("Verified Supplier")!=-1){
						iv_class3.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// The main layout is revealed only after every field above has been set.
		ll_main.setVisibility(View.VISIBLE);
	}

	private void updateQuoteListView() {
		// A null result or an empty list hides the whole quotation section. Otherwise the header
		// shows the count, e.g. three items give "3 Quotations", and the items go to the adapter.
		if (quotationsJsonResult == null||quotationsJsonResult.getData().size()==0) {
			ll_quotation.setVisibility(View.GONE);
		} else {
			tv_quotations.setText(quotationsJsonResult.getData().size()+" Quotations");
			quoteAdapter.addListData(quotationsJsonResult.getData());
			quoteAdapter.notifyDataSetChanged();

		}
	}


	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Runs for every returning result, whatever the request or result code. The adapter is
		// emptied before the reload so the list is rebuilt from the new response alone.
		quoteAdapter.clearListData();
		loadQuotes();
	}

	/**
	 * Holds one row's views; findView fills both fields and refreshView reads them.
	 */
	class QuoteViewHolder {
		TextView tv_company_name;
		CantonLabelText tv_fob_price;
	}

	class QuoteAdapter extends ViewHolderListAdapter<QuotationsDTO,QuoteViewHolder> {

		public QuoteAdapter(Context context) {
			super(context);
		}

		@Override
		protected void refreshView(int position,QuotationsDTO quotationsDTO,View view,QuoteViewHolder holder) {
			holder.tv_company_name.setText(quotationsDTO.getCompanyName());
			// Unread quotations get the shape_status_rejected drawable left of the company name.
			// Read ones have their drawables cleared, because recycled rows may still carry the
			// marker from an earlier item.
			if (quotationsDTO.isRead()) {
				holder.tv_company_name.setCompoundDrawables(null,null,null,null);
			} else {
				holder.tv_company_name.setCompoundDrawables(ResourceUtil.getDrawable(getContext(),
				                                                                     R.drawable.shape_status_rejected),
				                                            null,
				                                            null,
				                                            null);
			}
			// A price of -1.0 marks a quote without a price and shows "Not provided". Any other
			// value shows trading terms, "US $ ", the formatted price, " / " and the unit. Both
			// branches set the same left label.
			if(quotationsDTO.getPrice()!=-1.0f){
				holder.tv_fob_price.setRightText(quotationsDTO.getTrading()+" US $ "+DoubleUtil.format(quotationsDTO.getPrice())+" / "+quotationsDTO.getUnit());
				holder.tv_fob_price.setLeftText("Unit Price:");
			}else{
				holder.tv_fob_price.setRightText("Not provided");
				holder.tv_fob_price.setLeftText("Unit Price:");
			}
		}

		@Override
		protected View getConvertView(QuotationsDTO item,LayoutInflater inflater,
									  int position) {
			// Inflated with a null parent, so the row is built without attaching it to the list.
			return inflater.inflate(R.layout.item_procurement_quote,null);
		}

		@Override
		protected QuoteViewHolder getHolder() {
			return new QuoteViewHolder();
		}

		@Override
		protected void findView(View view,QuoteViewHolder holder,QuotationsDTO sourceData) {
			holder.tv_company_name=(TextView)view.findViewById(R.id.tv_company_name);
			holder.tv_fob_price=(CantonLabelText)view.findViewById(R.id.tv_fob_price);
		}
	}
}
