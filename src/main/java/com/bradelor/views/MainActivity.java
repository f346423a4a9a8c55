/*
 * Runs the app's four-tab main screen. The home, SNS, wifi and "me" fragments are all added to one
 * container at start, and tab clicks only show or hide them. On start it reads a "type" extra to
 * pick the opening tab or forward to a notification's screen. It also fetches remote flags, checks
 * for an update, starts the chat service and, for logged-in users, posts chat-prompt
 * notifications. The fields index, snsIndex and currentTabIndex link initParam, goIndex and
 * setCurrent: initParam writes the wanted tab, and setCurrent applies it and records it as
 * current.
 */
package com.bradelor.views;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.R;
import com.bradelor.app.CantonApplication;
import com.bradelor.app.SystemEnv;
import com.bradelor.download.SpUtils;
import com.bradelor.fragment.BaseFragment;
import com.bradelor.fragment.MainHomeFragment;
import com.bradelor.fragment.MainMeFragment;
import com.bradelor.fragment.MainSnsFragment;
import com.bradelor.fragment.MainWifiFragment;
import com.bradelor.ibeancon.BlueToothService;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.notification.ShowNotificationReceiver;
import com.bradelor.parse.result.ChatPromptJsonResult;
import com.bradelor.parse.result.CheckUpdateJsonData;
import com.bradelor.parse.result.CommonConfigJsonResult;
import com.bradelor.service.ChatService;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.NotificationUtil;
import com.bradelor.vo.ChatItemDTO;
import com.bradelor.widget.CantonDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.List;

import org.apache.http.Header;

public class MainActivity extends BaseActivity {

    public static final String TAG=MainActivity.class.getName();

    /**
     * Shared-preference keys recording when, and for which server version code, the update dialog
     * was last shown; checkForUpdate reads and writes both.
     */
    private static final String KEY_DOWNLOAD_CHECK_DATE="downloadCheckDate";
    private static final String KEY_DOWNLOAD_CHECK_VERSION="downloadCheckVersion";
    /**
     * initView replaces this with a four-element array, one per tab, in the same order as
     * fragments.
     */
    private TextView[] mTabs = new TextView[3];
    private BaseFragment[] fragments;
    /**
     * Tab requested by initParam or by a tab click; setCurrent applies it.
     */
    private int index;
    /**
     * Sub-page to open inside the SNS fragment. setCurrent resets it to 0 after use, so a later
     * plain click on the SNS tab opens sub-page 0.
     */
    private int snsIndex;

    private int currentTabIndex = 0;
    /**
     * Static, so beacon setup in initIbeanconService passes its guard at most once per process,
     * even if the activity is recreated.
     */
    private static boolean isInitBlueToothService=false;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved; fragments are rebuilt in initView()
    }


    /**
     * Order matters: initParam must set index and snsIndex before initView builds the fragments
     * and opens that tab. The network calls that follow are asynchronous and may finish in any
     * order.
     */
    @Override
    protected void initUI() {
        super.initUI();
        this.initParam();
        this.initView();

        this.loadPushPromotionConfig();

        CantonApplication.statisticsForStart();

        this.checkForUpdate();

        this.initChatService();
        this.loadChatPrompts();

    }

    /**
     * This and the next two getters report analytics for the current tab's fragment, so they need
     * initView to have filled fragments first.
     */
    @Override
    public String getPageBatchNo() {
        if(this.fragments[currentTabIndex]!=null){
            return this.fragments[currentTabIndex].getPageBatchNo();
        }else{
            return super.getPageBatchNo();
        }
    }


    @Override
    public String getPageReferNo() {
            if(this.fragments[currentTabIndex]!=null){
                return this.fragments[currentTabIndex].getPageReferNo();
            }else{
                return super.getPageReferNo();
            }
    }


    @Override
    public String getName() {
        if(this.fragments[currentTabIndex]!=null){
            return this.fragments[currentTabIndex].getName();
        }else{
            return super.getName();
        }
    }

    /**
     * Runs on every resume. The data is compared as text, so a value reading "true" in any letter
     * case sets the flag, any other non-null value clears it, null data leaves it unchanged, and a
     * failed request sets it.
     */
    private void initConfigs(){
        HttpUtil.post(getApplication(), "referrer/config.cf", new RequestParams(), new CantonAsyncHttpResponseHandler<CommonConfigJsonResult>(this,CommonConfigJsonResult.class) {
            @Override
            public void success(CommonConfigJsonResult jsonResult) {
                if(jsonResult.getData()!=null&&jsonResult.getData()!=null){
                    if("true".equalsIgnoreCase(jsonResult.getData().toString())){
                        SystemEnv.configAppReferrer=true;
                    }else{
                        SystemEnv.configAppReferrer=false;
                    }

                }

            }

            @Override
            public void failure(CommonConfigJsonResult jsonResult) {
                SystemEnv.configAppReferrer=true;
            }
        });
    }

    /**
     * initParam runs again because onNewIntent replaces the intent. index is first reset to the
     * current tab, so without a type extra setCurrent sees no change and does nothing. A
     * notification's type 9 or 10 moves it to the SNS tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.index=this.currentTabIndex;
        this.initParam();
        this.initConfigs();
        this.setCurrent(this.index);
        CantonApplication.getInstance().initChannel();
        CantonApplication.getInstance().updateAlias();
        CantonApplication.getInstance().updateTags();
    }

    /**
     * Both success and failure call initIbeanconService, so beacon setup waits for this response
     * or its failure.
     */
    private void loadPushPromotionConfig(){
        HttpUtil.post(getApplication(), "promotion/config.cf", new RequestParams(), new CantonAsyncHttpResponseHandler<CommonConfigJsonResult>(this,CommonConfigJsonResult.class) {
            @Override
            public void success(CommonConfigJsonResult jsonResult) {

                if(jsonResult.getData()!=null&&jsonResult.getData()!=null){
                    if("true".equalsIgnoreCase(jsonResult.getData().toString())){
                        SystemEnv.appBlueToothConfig=true;
                    }else{
                        SystemEnv.appBlueToothConfig=false;
                    }
                }
                initIbeanconService();
            }

            @Override
            public void failure(CommonConfigJsonResult jsonResult) {
                initIbeanconService();
            }
        });
     }


    /**************************检查更新****************************/
    private void checkForUpdate() {

        AsyncHttpClient client = new AsyncHttpClient();
        // Uses a plain AsyncHttpClient GET rather than HttpUtil.post; failures are ignored.
        client.get(getApplication(),HttpUtil.UPDATE_VERSION_URL,null,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before Gson parsing; a
                // null parse result skips the whole check.
                String str = new String(responseBody);

                CheckUpdateJsonData checkUpdateJsonData = GsonUtil.deser(str,CheckUpdateJsonData.class);

                if(checkUpdateJsonData != null){
                    int curVersionCode = SystemEnv.getVersionCode();

                    final int serverVersionCode = checkUpdateJsonData.getVersionCode();
                    final String url = checkUpdateJsonData.getUpdateUrl();



                    if (serverVersionCode > curVersionCode) {
                        long lastTimestamp=SpUtils.getInstance(getBaseContext()).getLong(KEY_DOWNLOAD_CHECK_DATE,0L);
                        long lastVersionCode=SpUtils.getInstance(getBaseContext()).getLong(KEY_DOWNLOAD_CHECK_VERSION,0L);

                        long curTimestamp=System.currentTimeMillis();
                        // Prompt again for a new version, or at most once a week for the same one
                        if(serverVersionCode!=lastVersionCode||(curTimestamp-lastTimestamp)>=(7*24*3600*1000)){

                            // Both stamps are saved before the dialog appears, so dismissing it
                            // still counts as shown. Example: version 12 was offered three days
                            // ago and the server still reports 12. Three days is less than
                            // 604,800,000 ms, so no dialog appears. If the server moves to 13, the
                            // dialog shows at once.
                            SpUtils.getInstance(getBaseContext()).putLong(KEY_DOWNLOAD_CHECK_DATE,curTimestamp);
                            SpUtils.getInstance(getBaseContext()).putLong(KEY_DOWNLOAD_CHECK_VERSION,serverVersionCode);
                            // A forced update gets only a Confirm button; both paths download the
                            // URL the server sent.
                            if(checkUpdateJsonData.getForceUpdate()==1){
                                alert(checkUpdateJsonData.getUpgradeInfo(), "Confirm", null, new CantonDialog.Callback() {
                                    @Override
                                    public void execute() {
                                        download(url);
                                    }
                                }, null);
                            }else{
                                alert(checkUpdateJsonData.getUpgradeInfo(), "Confirm", "Cancel", new CantonDialog.Callback() {
                                    @Override
                                    public void execute() {
                                        download(url);
                                    }
                                }, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {

            }
        });

    }



    private void initParam(){
        Intent it = this.getIntent();
        int type = it.getIntExtra("type", -1);
        // The type is overwritten with -1 in the same intent, so a later initParam on that intent,
        // such as from onResume, does not act on it twice.
        it.putExtra("type", -1);
        if (type != -1) {
            // Type 9 opens the SNS tab on sub-page 0, type 10 on sub-page 2; any other value
            // leaves the tab unchanged and opens the screen of that type.
            if(type == 9){
                this.index=1;
                this.snsIndex=0;
            }else if(type == 10){
                this.index=1;
                this.snsIndex=2;
            }else if(NotificationUtil.getTargetActivityByType(type) != null){
                // A notification tapped while the app was closed: SplashActivity passed its extras on.
                Intent target = new Intent(this, NotificationUtil.getTargetActivityByType(type)).putExtras(it);
                transferActivity(target.putExtra(NotificationUtil.PARAM_TYPE, type), pageBatchNo);
            }
        }
    }
    /**
     * All four fragments are added in one transaction, with the last three hidden. Tab switches
     * then only toggle visibility, and each fragment keeps its view state.
     */
    private void initView(){
        TextView tabHome = (TextView) findViewById(R.id.tab_home);
        TextView tabChat = (TextView) findViewById(R.id.tab_moments);
        TextView tabWifi = (TextView) findViewById(R.id.tab_wifi);
        TextView tabMe = (TextView) findViewById(R.id.tab_me);

        // This order must match the fragments array, since setCurrent uses one index for both.
        mTabs = new TextView[]{tabHome, tabChat, tabWifi, tabMe};
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setOnClickListener(this);
        }

        BaseFragment fgHome = new MainHomeFragment();
        BaseFragment fgChat = new MainSnsFragment();
        BaseFragment fgWifi = new MainWifiFragment();
        BaseFragment fgMe = new MainMeFragment();

        fragments = new BaseFragment[]{fgHome, fgChat,fgWifi,fgMe};
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_container, fragments[0])
                .add(R.id.frame_container, fragments[1]).hide(fragments[1]).
                add(R.id.frame_container, fragments[2]).hide(fragments[2]).
                add(R.id.frame_container, fragments[3]).hide(fragments[3])
                .commit();

        this.goIndex(index);
    }

    /**
     * The branching reads the index field; the parameter is used only by the delayed click. Tab 0
     * is already visible after initView and is already current, so it is only marked selected. Any
     * other tab is reached by a click posted 200 ms later, which runs onSingleClick and then
     * setCurrent.
     */
    private void goIndex(final int index){
        if(this.index==1){
            this.goSns(this.snsIndex);
        }else{
            if(this.index==0){
                this.mTabs[this.index].setSelected(true);
            }else{
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mTabs[index].performClick();
                    }
                }, 200);
            }
        }
    }

    /**
     * Sets the sub-page on the SNS fragment, then clicks the SNS tab after 200 ms. If SNS is
     * already the current tab, setCurrent does nothing, and only this setIndex takes effect.
     */
    public void goSns(final int snsIndex) {
        final MainSnsFragment fragment = (MainSnsFragment) fragments[1];
        fragment.setIndex(snsIndex);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mTabs[1].performClick();
            }
        }, 200);
    }


    //--------------------------------消息信息服务---------------------------------------------
    private void initIbeanconService(){
        if(isInitBlueToothService){
            return;
        }
        if(SystemEnv.forbiddenNotify()){
            return;
        }
        isInitBlueToothService=true;
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getApplicationContext(), "Bluetooth is not supported IBeacon", Toast.LENGTH_SHORT).show();

        }else{
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // Asks the user to turn Bluetooth on without waiting for the answer; the location
            // check below runs either way.
            if (mBluetoothAdapter == null||!mBluetoothAdapter.isEnabled()) {
                Toast.makeText(getApplicationContext(), "Bluetooth did not open", Toast.LENGTH_SHORT).show();
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                int REQUEST_ENABLE_BT=2;
                transferActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

            }

            // Request code 101 ties this request to getYes and getNo, which AndPermission invokes
            // on this activity through the callback.
            if(!AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)){
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .callback(this)
                        .send();
            }else{
                Intent intent = new Intent(getApplicationContext(), BlueToothService.class);
                startService(intent);
            }


        }
    }

    /**
     * Starts the beacon service once location access is granted. After a denial the service stays
     * unstarted for this process, because the static flag is already set.
     */
    @PermissionYes(101)
    private void getYes(List<String> grantedPermissions) {
        Intent intent = new Intent(getApplicationContext(), BlueToothService.class);
        startService(intent);
    }
    @PermissionNo(101)
    private void getNo(List<String> deniedPermissions) {
    }


    private void initChatService(){
        Intent intent = new Intent(getApplicationContext(), ChatService.class);
        startService(intent);
    }


    /**
     * For logged-in users only. Each returned prompt becomes a notification routed through
     * ShowNotificationReceiver with the seller's id and type 6, and every one is passed the same
     * id, 999999.
     */
    private void loadChatPrompts() {
        if(!SystemEnv.isLogin()){
            return ;
        }
        HttpUtil.post(getApplication(), "chat/chatPrompts.cf", new RequestParams(), new CantonAsyncHttpResponseHandler<ChatPromptJsonResult>(this,ChatPromptJsonResult.class) {
            @Override
            public void success(ChatPromptJsonResult chatPromptJsonResult) {
                if(chatPromptJsonResult!=null&&chatPromptJsonResult.getData()!=null&&chatPromptJsonResult.getData().size()>0){
                    for(int i=0;i<chatPromptJsonResult.getData().size();i++){
                        ChatItemDTO chatItemDTO=chatPromptJsonResult.getData().get(i);
                        Intent intent=new Intent(MainActivity.this,ShowNotificationReceiver.class);
                        intent.putExtra("sellerUserId",chatItemDTO.getSellerUserId());
                        intent.putExtra("type",6);
                        NotificationUtil.pushShowNotificationReceiver(MainActivity.this,intent,999999,"You have a chat message.", chatItemDTO.getContent());
                    }
                }
            }

            @Override
            public void failure(ChatPromptJsonResult chatPromptJsonResult) {

            }
        });

    }

    public boolean isWifiFrag(){
        return this.fragments[currentTabIndex] instanceof MainWifiFragment;
    }


    /**
     * Maps the clicked view to its tab position by view id. A view that matches no tab leaves
     * index as it was.
     */
    @Override
    public void onSingleClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i].getId() == v.getId()) {
                index = i;
            }
        }
        this.setCurrent(index);
    }


    /**
     * Reselecting the current tab does nothing, so the SNS reload below runs only on a real
     * change. commitNow applies the hide and show at once, before the page records are written.
     * Example, home (0) to SNS (1): home is hidden and its visit recorded, SNS gets home's batch
     * number as referrer and a fresh enter time, then loads sub-page snsIndex.
     */
    private void setCurrent(int index) {
        Fragment fragment = fragments[index];
        if (currentTabIndex != index && fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // 只能添加一次
            if (!fragments[index].isAdded()) {
                fragmentTransaction.add(R.id.frame_container, fragments[index]);
            }

            fragmentTransaction.hide(fragments[currentTabIndex]);
            fragmentTransaction.show(fragments[index]).commitNow();

            // 上个界面记录
            fragments[currentTabIndex].initPageRecord(DateUtil.currentDateTimestamp());
            // 设置跳转参数
            fragments[index].setPageReferNo(fragments[currentTabIndex].getPageBatchNo());
            fragments[index].setPageEnterTime(DateUtil.currentDateTimestamp());
            mTabs[currentTabIndex].setSelected(false);
            // 把当前tab设为选中状态
            mTabs[index].setSelected(true);
            currentTabIndex = index;
            if(index==1){
                MainSnsFragment mainSnsFragment=(MainSnsFragment)fragment;
                mainSnsFragment.setIndex(this.snsIndex);
                // Reset so that a later plain click on the SNS tab opens sub-page 0 rather than
                // the one a notification asked for.
                this.snsIndex=0;
                mainSnsFragment.loadData();
            }
        }
    }

    /**
     * Back never finishes this activity. As task root, it launches the device's home-screen
     * activity, sending the app to the background. Otherwise the key is simply consumed. Every
     * other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PackageManager pm = getPackageManager();
        ResolveInfo homeInfo = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.isTaskRoot()){
                ActivityInfo ai = homeInfo.activityInfo;
                Intent startIntent = new Intent(Intent.ACTION_MAIN);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
                startActivitySafely(startIntent);
                return true;
            }else{
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * NEW_TASK is added because the home-screen activity belongs to another app; a failed launch
     * shows a short toast instead of throwing.
     */
    private void startActivitySafely(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            transferActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "ActivityNotFoundExceptionnull", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, "SecurityExceptionnull", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stores the new intent so the next onResume, through initParam, reads its type extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }


}
