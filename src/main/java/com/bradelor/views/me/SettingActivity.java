/*
 * Shows the settings screen and handles each of its rows. Each time the screen resumes, refresh()
 * reloads the cache size, the version name, whether the referrer row is shown and whether sign-out
 * is allowed. Because the activity itself is the click listener, every row and the sign-out button
 * lead to onClick, which picks an action by view id. Clearing the cache and signing out first ask
 * for confirmation in a dialog. Checking the version fetches update data over HTTP and compares
 * version codes. The static signOut is shared, so other screens can sign out the same way.
 */
package com.bradelor.views.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.parse.result.CheckUpdateJsonData;
import com.bradelor.service.ChatService;
import com.bradelor.util.DataCleanUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonDialog;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class SettingActivity extends BaseActivity {

	private CantonTitleBar titleBar;
	private CantonListItem cli_notification;
	private CantonListItem cli_cache;
	private CantonListItem cli_version;
	private CantonListItem cli_referrer;
	private Button btn_signout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Views are looked up and wired once here, while their contents are filled in by refresh()
		// on every resume.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on each return to the screen, so a referrer saved in StuReferrerActivity shows
		// up when the user comes back.
		refresh();
	}

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				finish();
			}

		});

		btn_signout = (Button) findViewById(R.id.btn_signout);
		// Passing `this` sends clicks from the button and all four rows to onClick, which tells
		// them apart by id.
		btn_signout.setOnClickListener(this);

		cli_notification = (CantonListItem) findViewById(R.id.cli_notification);
		cli_notification.setOnClickListener(this);

		cli_cache = (CantonListItem) findViewById(R.id.cli_cache);
		cli_cache.setOnClickListener(this);

		cli_referrer = (CantonListItem) findViewById(R.id.cli_referrer);
		cli_referrer.setOnClickListener(this);

		cli_version = (CantonListItem) findViewById(R.id.cli_version);
		cli_version.setOnClickListener(this);

	}

	private void refresh() {
		try {
			// If the cache size can't be computed, the row is hidden rather than left showing old
			// or layout text.
			cli_cache.setRightText(DataCleanUtil.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
			cli_cache.setVisibility(View.GONE);
		}

		cli_version.setRightText(SystemEnv.getVersionName());

		loadConfigReferrer();

		// Sign-out can be pressed only while a user is logged in.
		if (SystemEnv.isLogin()) {
			btn_signout.setEnabled(true);
		} else {
			btn_signout.setEnabled(false);
		}
	}

	private void loadConfigReferrer() {
		boolean isShowAppReferrer = SystemEnv.configAppReferrer;
		if (isShowAppReferrer) {
			showReferer();
		} else {
			cli_referrer.setVisibility(View.GONE);
		}
	}
	
	private void showReferer() {
		cli_referrer.setVisibility(View.VISIBLE);
		// An empty referrer sets blank text, so nothing from the layout or an earlier value stays
		// visible.
		if (StringUtil.isEmpty(SystemEnv.getReferrer())) {
			cli_referrer.setRightText("");
		} else {
			cli_referrer.setRightText(SystemEnv.getReferrer());	
		}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cli_notification:
			Intent intent = new Intent(this, NotificationSettingActivity.class);
			transferActivity(intent);
			break;
		case R.id.cli_cache:
			alert("Are you sure you want to\nclear app cache？", "Confirm", "Canncel", new CantonDialog.Callback() {
				@Override
				public void execute() {
					// The size is read again after clearing, so the row shows what remains.
					DataCleanUtil.clearAllCache(SettingActivity.this);	
					try {
						cli_cache.setRightText(DataCleanUtil.getTotalCacheSize(SettingActivity.this));
						// These two settings are reset only if reading the size did not throw,
						// because they come after it inside the same try.
						SystemEnv.setHomeVersion("-9999");
						SystemEnv.setFirstRun(true);
					} catch (Exception e) {
						e.printStackTrace();
						cli_cache.setVisibility(View.GONE);
					}
				}
			}, null);
			break;
		case R.id.cli_version:
			checkForUpdate();
			break;
		case R.id.cli_referrer:
			Intent intentReferrer = new Intent(this, StuReferrerActivity.class);
			transferActivity(intentReferrer);
			break;
		case R.id.btn_signout:
			alert("Are you sure you want to\nsign out？", "Confirm", "Canncel", new CantonDialog.Callback() {
				@Override
				public void execute() {
					// The button is disabled at once, so sign-out can't be offered again before
					// the next refresh.
					signOut(SettingActivity.this);
					alert("Sign out Successfully.");
					btn_signout.setEnabled(false);
				}
			}, null);
			break;
		}
	}
	
	private void checkForUpdate() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Sends a plain GET with no parameters to the update URL, using the application context,
		// and gets its result back through the handler below.
		client.get(getApplication(), com.bradelor.net.HttpUtil.UPDATE_VERSION_URL, null, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						// Decodes the bytes with the platform default charset.
						final String json = new String(bytes);
						CheckUpdateJsonData checkUpdateJsonData = GsonUtil.deser(json, CheckUpdateJsonData.class);
						// If the JSON can't be turned into an object, nothing is shown.
						if (checkUpdateJsonData != null) {
							int curVersionCode = SystemEnv.getVersionCode();
							int serverVersionCode = checkUpdateJsonData.getVersionCode();
							final String url = checkUpdateJsonData.getUpdateUrl();
							// An update is offered only when the server code is strictly higher:
							// server 12 against installed 11 asks the user to download, while 11
							// against 11 shows the up-to-date message.
							if (serverVersionCode > curVersionCode) {
								alert(checkUpdateJsonData.getUpgradeInfo(), "Confirm", "Cancel", new CantonDialog.Callback() {
									
									@Override
									public void execute() {
										// The URL is captured as a final local, so the dialog
										// callback can use it after onSuccess returns.
										download(url);
									}
								}, null);
							} else {
								alert("This is the latest version of e-Bradelor App.");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

					}

				});
	}
	
	/** Stops the chat service and drops the token; the Me tab's Log out row signs out here too. */
	public static void signOut(Context context){
		// The intent is built from the application context, so any Context can be passed in, not
		// only an activity.
		Intent chatService = new Intent(context.getApplicationContext(),ChatService.class);
		context.stopService(chatService);
		// The chat service is stopped before the login state is cleared.
		SystemEnv.logout();
	}
}
