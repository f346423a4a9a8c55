/*
 * Lists the signed-in user's procurement requests in pages of ten, fetched from the server and
 * appended to a pull-to-refresh list. Pulling up from the end loads the next page. The canLoad
 * flag stops a second request from starting while one is running, and it stops paging after a
 * short page. Tapping an item opens its detail page. Returning from any started page clears the
 * list and reloads from page one. Each row shows the date, an unread-quote badge, the product, the
 * quote count and a colour that matches the status.
 */
package com.bradelor.views.procurement;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ProcurementJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.ProcurementDTO;
import com.bradelor.widget.CantonTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 类描述: 采购管理
 */
public class ProcurementActivity extends BaseActivity {

    private PullToRefreshListView lvProcurement;
    private ProcurementAdapter mAdapter;

    /**
     * The page size sent to the server; it is also the threshold below which a page counts as the
     * last one.
     */
    private int pageSize = 10;
    /**
     * Records whether the empty view has been attached, so it is set only on the first successful
     * load.
     */
    private boolean initEmpty = false;
    /**
     * canLoad blocks overlapping or further requests. updateView, onActivityResult and a failed
     * request set it back to true.
     */
    private boolean canLoad = true;

    private Button btn_post;
    private CantonTitleBar titleBar;
    private View emptyView;
	
	@Override
	protected boolean isNeedLogin() {
		return true;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_procurement;
	}
	@Override
	protected void initUI() {
		super.initUI();
		// initUI may run while the activity is already finishing, in which case no views are set
		// up and nothing is loaded.
		if (!isFinishing()) {
			initView();
			loadData();
		}
	}
	 private void initView() {
		 btn_post=(Button) findViewById(R.id.btn_post);
		 btn_post.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void onSingleClick(View v) {
				transferActivity(PostActivity.class);
			}
		});
		 
		 titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		 titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
		 
		 emptyView=findViewById(R.id.ll_empty);
		 lvProcurement=(PullToRefreshListView) findViewById(R.id.lv_procurement);
		 // Only pulling at the bottom of the list triggers a refresh, and each refresh asks for
		 // the next page.
		 lvProcurement.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		 mAdapter=new ProcurementAdapter(getApplicationContext());
		  lvProcurement.setAdapter(mAdapter);
		  lvProcurement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				  // The clicked position is shifted down by one before the adapter lookup, so
				  // position 1 maps to adapter item 0.
				  ProcurementDTO procurementDTO=(ProcurementDTO) mAdapter.getItem(position-1);
				  String procurementId = procurementDTO.getProcurementId();
				   Intent intent = new Intent(ProcurementActivity.this,
				   ProcurementDetailActivity.class);
				   intent.putExtra("procurementid", procurementId);
				   transferActivityForResult(intent , 9999);
			}
		});
		//  onRefreshListener
		  lvProcurement.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			  @Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				  loadData();
				  // The refresh indicator is closed after 500 ms whether or not the load has
				  // finished or was even started.
				  lvProcurement.postDelayed(new Runnable() {
					@Override
					public void run() {
						 lvProcurement.onRefreshComplete();
					}
				}, 500);
			}
		});
	 }
	 
	 
	 
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Clearing the list makes the next page computation yield 1, so the whole list is
		 // reloaded from the start.
		 mAdapter.clearListData();
		 mAdapter.notifyDataSetChanged();
		 canLoad=true;
		 loadData();
	 }
	 /**
		 * 加载数据
		 */
		private void loadData() {
			RequestParams requestParams=new RequestParams();
			if (canLoad) {
				showLoading();
				canLoad = false;
				// The page number comes from how many items are already held, for example 20 items
				// with a page size of 10 gives page 3.
				int page =  mAdapter.getListData().size() / pageSize + 1;
				requestParams.put("page", ""+page);
				requestParams.put("pageSize", ""+pageSize);
				HttpUtil.post(getApplication(), "buyer/buyingRequest/list.cf", requestParams,
						new CantonAsyncHttpResponseHandler<ProcurementJsonResult>(this,ProcurementJsonResult.class) {
					@Override
					public void success(ProcurementJsonResult procurementJsonResult) {
						updateView(procurementJsonResult.getData());
						closeLoading();
					}

					@Override
					public void failure(ProcurementJsonResult procurementJsonResult) {
						super.failure(procurementJsonResult);
						// A failed request re-opens loading, so the next pull retries the same
						// page.
						canLoad = true;
						closeLoading();
					}
				});
			}
		}
		
		/**
		 * 更新界面
		 * 
		 * @param list
		 */
		private void updateView(List<ProcurementDTO> list) {
			// A page with fewer than pageSize items, for example 7, ends paging; a null list
			// leaves loading allowed.
			canLoad = true;
			if (list != null&&list.size() < pageSize) {
				canLoad = false;
			}
			if (!initEmpty) {
				// The empty view is attached only after the first response, so it does not flash
				// before any data arrives.
				lvProcurement.setEmptyView(emptyView);
				initEmpty = true;
			}
			// New items are appended after those already shown, keeping the page arithmetic in
			// loadData correct.
			mAdapter.addListData(list);
			mAdapter.notifyDataSetChanged();
		}
	
	 class ProcurementViewHolder{
		 TextView tvDate;//时间
		 TextView tvUnread;//未读信息数量提示
		 TextView tvSubject;//产品
		 TextView tvQuotes;//多少报价
		 TextView tvStatus;//状态
		 ImageView ivStatus;//状态图标
	 }
	 class ProcurementAdapter extends ViewHolderListAdapter<ProcurementDTO, ProcurementViewHolder>{

		public ProcurementAdapter(Context context) {
			super(context);
		}

		@Override
		protected void refreshView(int position, ProcurementDTO entity,
				View convertView, ProcurementViewHolder holder) {
			// Parses the start time string and re-formats it for display.
			holder.tvDate.setText(DateUtil.dateToStr(DateUtil.strToDate(entity.getStartTime())));
			// The unread badge is shown only for a non-null count above zero; INVISIBLE keeps the
			// badge's space in the row so the layout does not shift.
			if(entity.getUnReadQuoteNum()!=null&&entity.getUnReadQuoteNum()>0){
				holder.tvUnread.setText(""+entity.getUnReadQuoteNum());
				holder.tvUnread.setVisibility(View.VISIBLE);
			}else{
				holder.tvUnread.setVisibility(View.INVISIBLE);
			}
			holder.tvSubject.setText(entity.getProductName());
			holder.tvQuotes.setText(entity.getQuoteNum()+" Quotes");
			String status = entity.getStatus();
			holder.tvStatus.setText(""+status);
			// Each known status string picks its own shape, and any other status, including null,
			// clears the background with resource 0.
			if ("Approved".equals(status)) {
				holder.ivStatus.setBackgroundResource(R.drawable.shape_status_approved);
			} else if ("Rejected".equals(status)) {
				holder.ivStatus.setBackgroundResource(R.drawable.shape_status_rejected);
			}else if ("Pending".equals(status)) {
				holder.ivStatus.setBackgroundResource(R.drawable.shape_status_pedding);
			} else if ("Expired".equals(status)) {
				holder.ivStatus.setBackgroundResource(R.drawable.shape_status_expired); 
			} else if ("Invalid".equals(status)) {
				holder.ivStatus.setBackgroundResource(R.drawable.shape_status_invalid); 
			} else {
				holder.ivStatus.setBackgroundResource(0);
			}
			
		}

		@Override
		protected View getConvertView(ProcurementDTO entity,
				LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.item_procurement, null);
		}

		@Override
		protected ProcurementViewHolder getHolder() {
			return new ProcurementViewHolder();
		}

		@Override
		protected void findView(View v, ProcurementViewHolder holder,
				ProcurementDTO entity) {
			holder.tvDate=(TextView) v.findViewById(R.id.tv_date);
			holder.tvUnread=(TextView) v.findViewById(R.id.tv_unreads);
			holder.tvSubject=(TextView) v.findViewById(R.id.tv_subject);
			holder.tvStatus=(TextView) v.findViewById(R.id.tv_status);
			holder.tvQuotes=(TextView) v.findViewById(R.id.tv_quotes);
			holder.ivStatus =(ImageView) v.findViewById(R.id.iv_status);
		}
		 
	 }
}
