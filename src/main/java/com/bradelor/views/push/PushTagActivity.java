/*
 * Lets the user choose push-notification tags from a checkable list and send the choice to the
 * server. On start it fetches every available tag, fills the adapter, and only then fetches the
 * user's current tags so their rows can be checked by position. If either fetch fails the confirm
 * button is disabled. Confirm joins the checked rows' tags with commas and posts them as one
 * parameter.
 */
package com.bradelor.views.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.TagListJsonResult;
import com.bradelor.parse.result.TagsJsonResult;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonSelectText;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/** 推送标签设置
 */
public class PushTagActivity extends BaseActivity {

    private CantonTitleBar titleBar;

    private ListView lvSelect;
    private Button btnConfirm;

    /**
     * Supplies the tag strings; the checked state lives in the ListView, not here.
     */
    private SelectAdapter lvAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_tag;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initView();
        loadData();
    }

    private void initView() {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        lvSelect = (ListView) findViewById(R.id.lv_select);
        lvAdapter = new SelectAdapter(this);
        lvSelect.setAdapter(lvAdapter);
    }

    private void loadData() {

        HttpUtil.post(getApplication(), "umpush/getCustomTags.cf", new RequestParams(), new CantonAsyncHttpResponseHandler<TagListJsonResult>(this,
                TagListJsonResult.class) {
            @Override
            public void success(TagListJsonResult tagListJsonResult) {
                // The user's tags are requested only after the list is filled, because
                // loadSelected matches them against the rows that exist at that moment.
                lvAdapter.addListData(tagListJsonResult.getData());
                lvAdapter.notifyDataSetChanged();
                loadSelected();
            }

            @Override
            public void failure(TagListJsonResult tagListJsonResult) {
                super.failure(tagListJsonResult);
                // Disabling confirm means a selection can't be submitted after the tag list failed
                // to load.
                btnConfirm.setEnabled(false);
            }
        });
    }

    private void loadSelected() {
        HttpUtil.post(getApplication(), "umpush/getUserTags.cf", new RequestParams(), new CantonAsyncHttpResponseHandler<TagsJsonResult>(this,
                TagsJsonResult.class) {
            @Override
            public void success(TagsJsonResult tagsJsonResult) {
                // A response that isn't marked successful leaves every row unchecked.
                if(tagsJsonResult.isSuccess()){
                    // Posted to the list so the checks are applied on its message queue after the
                    // earlier data change has been queued.
                    lvSelect.post(new Runnable() {
                        @Override
                        public void run() {
                            List<String> curs = tagsJsonResult.getData();
                            if(curs!=null){
                                for(int i=0;i<lvSelect.getCount();i++){
                                    // Compares each row's tag string with the user's tags by
                                    // equality, e.g. with user tags "A" and "C", rows 0 and 2 of
                                    // A, B, C get checked.
                                    if(curs.contains(lvSelect.getAdapter().getItem(i))){
                                        lvSelect.setItemChecked(i,true);
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void failure(TagsJsonResult tagsJsonResult) {
                super.failure(tagsJsonResult);
                // Also disables confirm when the user's own tags can't be read, so the shown
                // checks can't be submitted as if they were current.
                btnConfirm.setEnabled(false);
            }
        });
    }


    @Override
    public void onSingleClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                confirm();
                break;

            default:
                break;
        }
    }

    private void confirm() {
        List<String> tags = new ArrayList<String>();
        // Walks every adapter position and keeps those the ListView reports as checked, in list
        // order.
        for(int i=0;i<lvAdapter.getCount();i++){
            if(lvSelect.isItemChecked(i)){
                tags.add(lvAdapter.getItem(i));
            }
        }

        RequestParams params = new RequestParams();
        // Tags are sent as one comma-separated string, e.g. checked "A" and "C" give "A,C"; with
        // nothing checked the joined list is empty.
        params.put("tagNames",StringUtil.join(tags,","));

        HttpUtil.post(getApplication(), "umpush/updateCustomTags.cf", params, new CantonAsyncHttpResponseHandler<JsonResult>(this,
                JsonResult.class) {
            @Override
            public void success(JsonResult jsonResult) {
                // Only this success branch reports back to the user; failure goes to the base
                // handler alone.
                alert("Submit successfully.");
            }

            @Override
            public void failure(JsonResult jsonResult) {
                super.failure(jsonResult);
            }
            });
    }



    /**
     * Each row is a fresh CantonSelectText showing the tag string; no view holder is kept, so
     * getHolder returns null and findView does nothing.
     */
    class SelectAdapter extends ViewHolderListAdapter<String, Object> {

        public SelectAdapter(Context context) {
            super(context);
        }

        @Override
        protected void refreshView(int position, String item, View view, Object holder) {
            CantonSelectText cantonSelectText = (CantonSelectText) view;
            cantonSelectText.setText(item);
        }

        @Override
        protected View getConvertView(String item, LayoutInflater inflater, int position) {
            // A new row view is built for every call, whatever the recycling state.
            return new CantonSelectText(PushTagActivity.this);
        }

        @Override
        protected Object getHolder() {
            return null;
        }

        @Override
        protected void findView(View view, Object holder, String item) {

        }
    }
}
