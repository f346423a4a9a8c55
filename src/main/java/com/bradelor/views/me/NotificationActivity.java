/*
 * Lists the messages stored in the local database in a swipe-menu list, where a swipe reveals a
 * delete action and a tap opens the message's target. loadData reads getDbManager().getMessages()
 * into MessageAdapter, both when the screen is built and on every onResume. Delete asks for
 * confirmation, then removes the row from the database and from the adapter. A tap marks the
 * message read, records a click according to its type, and hands urlType and urlValue to
 * CantonApplication.jump.
 */
package com.bradelor.views.me;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.CantonApplication;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.local.MessageDTO;
import com.bradelor.vo.local.NotificationDTO;
import com.bradelor.widget.CantonDialog;
import com.bradelor.widget.CantonEmptyView;
import com.bradelor.widget.CantonTitleBar;
import com.bradelor.widget.swipe.BaseSwipViewHolderListAdapter;
import com.bradelor.widget.swipe.SwipeMenu;
import com.bradelor.widget.swipe.SwipeMenuCreator;
import com.bradelor.widget.swipe.SwipeMenuItem;
import com.bradelor.widget.swipe.SwipeMenuListView;

import java.util.List;

public class NotificationActivity extends BaseActivity {

	private CantonTitleBar titleBar;
	private SwipeMenuListView lv_notifications;
	private MessageAdapter mAdapter;
	private CantonEmptyView emptyView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notification;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// The loading indicator wraps a synchronous database read, so it is shown and closed
		// within this one call.
		showLoading();
		initView();
		loadData();
		closeLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns to the foreground, so messages read or changed
		// elsewhere are shown current.
		loadData();
	}

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});

		lv_notifications = (SwipeMenuListView) findViewById(R.id.lv_notifications);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(80));
				// set item icon
				deleteItem.setIcon(R.drawable.icon_delete_dark);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		lv_notifications.setMenuCreator(creator);
		lv_notifications.setSwipeDirection(1);
		lv_notifications
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						// The creator adds only one item, so index 0 is the delete action and
						// other indices do nothing.
						switch (index) {
						case 0:
							alert("Are you sure to delete?", "Confirm",
									"Cancel", new CantonDialog.Callback() {
										@Override
										public void execute() {
											// position was captured when the menu was clicked and
											// is looked up again only after the user confirms.
											MessageDTO dto = (MessageDTO) mAdapter
													.getItem(position);
											// Removed from the database first, then from the
											// adapter's list, so the row disappears without a full
											// reload.
											getDbManager().deleteMessage(dto);
											mAdapter.getListData().remove(position);
											mAdapter.notifyDataSetChanged();
										}
									}, null);

							break;
						}
						// false : close the menu; true : not close the menu
						return false;
					}
				});

		// Created here but attached to the list only by the first loadData call.
		mAdapter = new MessageAdapter(this);

		emptyView = (CantonEmptyView) findViewById(R.id.emptyView);
		lv_notifications
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						MessageDTO messageDTO = (MessageDTO) mAdapter.getItem(position);

						String urlType = messageDTO.getUrlType();
						String value = messageDTO.getUrlValue();
						String messageId = messageDTO.getMessageId();
						
						// Marked read before any click recording, for every message type.
						CantonApplication.getInstance().updateMsgRead(messageId);

						Context context = NotificationActivity.this;
						String type = messageDTO.getType();
						// Type:0 计划消息 1:请求，消息推送
						try {
							if ("1".equals(type)) {
								CantonApplication.feedbackClickMessage(messageDTO.getMessageId());
								CantonApplication.getInstance().initClickRecord(
										"3", "1", messageDTO.getMessageId() + "");
							}
							if ("0".equals(type)) {
								// For type "0" the urlValue holds a NotificationDTO as JSON, whose
								// planId is recorded.
								String notificationJson = messageDTO
										.getUrlValue();
								NotificationDTO notificationDTO = GsonUtil
										.deser(notificationJson,
												NotificationDTO.class);
								CantonApplication
										.getInstance()
										.initClickRecord(
												"2",
												"1",
												notificationDTO.getPlanId()
														+ "");
							}
						} catch (Exception e) {
							Log.w(TAG, e.getMessage(), e);
						}

						// Receives the raw urlType and urlValue; for type "0" this is the same
						// JSON string parsed above.
						CantonApplication.jump(context, urlType, value, false);
					}
				});

	}

	private void loadData() {
		List<MessageDTO> notifications = getDbManager().getMessages();
		// Rows are replaced only when at least one message comes back.
		if (notifications != null && notifications.size() > 0) {
			mAdapter.clearListData();
			mAdapter.addListData(notifications);
		}
		// The first call attaches the empty view and the adapter; later calls only notify the
		// adapter of new data.
		if (lv_notifications.getAdapter() == null) {
			lv_notifications.setEmptyView(emptyView);
			lv_notifications.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	class MessageViewHolder {
		TextView tv_subject;
		TextView tv_date;

	}

	class MessageAdapter extends
			BaseSwipViewHolderListAdapter<MessageDTO, MessageViewHolder> {

		public MessageAdapter(Context context) {
			super(context);
		}

		@Override
		protected void refreshView(int position,
				MessageDTO notificationDTO, View view,
				MessageViewHolder notificationViewHolder) {

			notificationViewHolder.tv_subject
					.setText(notificationDTO.getContent());
			// The stored create date string is reformatted to minute precision through
			// DateUtil.strToStrMinute.
			notificationViewHolder.tv_date.setText(DateUtil
					.strToStrMinute(notificationDTO.getCreateDate()));
			// Status "0" puts the shape_status_rejected drawable at the left of the subject; any
			// other status clears it, so a reused row doesn't keep the mark of an earlier item.
			if (notificationDTO.getStatus().equals("0")) {
				notificationViewHolder.tv_subject.setCompoundDrawables(
						ResourceUtil.getDrawable(getApplicationContext(),
								R.drawable.shape_status_rejected), null, null,
						null);
			} else {
				notificationViewHolder.tv_subject.setCompoundDrawables(null,
						null, null, null);
			}
		}

		@Override
		protected View getConvertView(MessageDTO notificationDTO,
				LayoutInflater layoutInflater, int position) {
			// Inflated with no parent; the adapter base class pairs it with a holder from
			// getHolder and findView.
			return layoutInflater.inflate(R.layout.item_notification, null);
		}

		@Override
		protected MessageViewHolder getHolder() {
			return new MessageViewHolder();
		}

		@Override
		protected void findView(View view,
				MessageViewHolder notificationViewHolder,
				MessageDTO notificationDTO) {
			notificationViewHolder.tv_date = (TextView) view
					.findViewById(R.id.tv_date);
			notificationViewHolder.tv_subject = (TextView) view
					.findViewById(R.id.tv_subject);
		}
	}

	/**
	 * Uses the display's density; for example, at density 2.0, dp2px(80) gives 160 pixels.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				dp,
				getBaseContext().getResources().getDisplayMetrics());
	}

}
