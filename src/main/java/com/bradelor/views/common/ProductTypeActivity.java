/*
 * Lets the user pick up to three product categories and returns them as a JSON string. One request
 * fetches both recommended and further types; the recommended ones show first and a tap on the
 * footer view appends the rest through mHandler. Categories passed in the current extra are
 * checked by English name after each append. confirm maps checked positions back to datas, which
 * holds recommended then further types in the adapter's order.
 */
package com.bradelor.views.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ProductTypeJsonData;
import com.bradelor.parse.result.ProductTypeJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.DictProductCategoryDTO;
import com.bradelor.widget.CantonSelectText;
import com.bradelor.widget.CantonTitleBar;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeActivity extends BaseActivity {


    private CantonTitleBar titleBar;
    private ListView lvProductType;

    private SelectAdapter adapter;


    /**
     * Categories already chosen by the caller, parsed from the JSON in the current extra; null or
     * empty means nothing is checked in advance.
     */
    private List<DictProductCategoryDTO> currents;
    /**
     * Recommended types followed by further types, the same order the adapter ends up with, so
     * list positions index into it.
     */
    private List<DictProductCategoryDTO> datas;

    private TextView loadmoreView;

    /**
     * Null until the first successful response; the footer tap uses it to choose between retrying
     * the request and showing the further types.
     */
    private ProductTypeJsonData productTypeJsonData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_type;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initParam();
        initView();
        loadData();
    }

    private void initParam() {
        String current = getIntent().getStringExtra("current");
        currents = GsonUtil.deserList(current, new TypeToken<List<DictProductCategoryDTO>>() {
        }.getType());
    }

    private void initView() {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        lvProductType = (ListView) findViewById(R.id.lv_country);
        adapter = new SelectAdapter(this);
        lvProductType.setAdapter(adapter);

        lvProductType.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        lvProductType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click has already toggled the row, so a count above three means this tap
                // checked a fourth row: with three checked, tapping another gives 4, the alert
                // shows and the row is unchecked back to 3. Unchecking never trips this, since the
                // tapped row is then not checked.
                if (lvProductType.getCheckedItemCount() > 3) {
                    if (lvProductType.isItemChecked(position)) {
                        alert("Please choose maximum 3 industries.");
                        lvProductType.setItemChecked(position, false);
                    }
                }
            }
        });

        loadmoreView = (TextView) getLayoutInflater().inflate(R.layout.canton_load_more, null);
        loadmoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data yet means the first request failed or is still pending, so the tap
                // retries it instead.
                if (productTypeJsonData == null) {
                    loadData();
                    return;
                }

                showLoading();
                // Only keeps the loading indicator up for about a second on a background thread;
                // the rows themselves are appended right away by the handler message below.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        closeLoading();
                    }
                }.execute();
                // Hidden so the further types can be appended only once.
                loadmoreView.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(1);
            }
        });

        lvProductType.addFooterView(loadmoreView);
    }

    private void confirm() {
        Intent intent = new Intent();
        // An empty string is returned when nothing is checked, so the caller always gets the
        // extra.
        intent.putExtra("result", "");
        if (lvProductType.getCheckedItemCount() > 0) {
            List<DictProductCategoryDTO> xx = new ArrayList<>();
            // Positions line up with datas because the adapter holds recommended types then
            // further types, the same order datas was built in.
            for (int i = 0; i < datas.size(); i++) {
                if (lvProductType.isItemChecked(i)) {
                    xx.add(datas.get(i));
                }
            }
            intent.putExtra("result", GsonUtil.serList(xx));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadData() {
        RequestParams requestParams = new RequestParams();
        HttpUtil.get(ProductTypeActivity.this.getApplication(), "dict/productTypes.cf", requestParams, new CantonAsyncHttpResponseHandler<ProductTypeJsonResult>(this, ProductTypeJsonResult.class) {

            @Override
            public void success(ProductTypeJsonResult jr) {
                // Any later response, such as one from a retry tap, is ignored so rows are not
                // added twice.
                if (productTypeJsonData != null) {
                    return;
                }
                productTypeJsonData = jr.getData();
                datas = new ArrayList<>();
                datas.addAll(productTypeJsonData.getRecommendProductTypes());
                datas.addAll(productTypeJsonData.getMoreProductTypes());
                // Only the recommended types are shown now; the further ones wait for the footer
                // tap.
                updateView( jr.getData().getRecommendProductTypes());
            }

            @Override
            public void failure(ProductTypeJsonResult productTypeJsonResult) {
                super.failure(productTypeJsonResult);
            }
        });
    }

    /**
     * Created as a field, so it is bound to the thread that builds the activity and handles its
     * messages there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception is dropped.
            try {
                switch (msg.what) {
                    case 1:// 加载更多类型

                        adapter.addListData(productTypeJsonData.getMoreProductTypes());
                        adapter.notifyDataSetChanged();
                        refreshState();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    private void refreshState() {
        // Posted so the check marks are applied after the list has taken in the data change.
        lvProductType.post(new Runnable() {
            @Override
            public void run() {
                if (currents == null || currents.size() == 0)
                    return;
                // Compares each row with each current category by English name and checks every
                // match; rows are only ever checked here, never unchecked, so checks the user
                // already made stay.
                for (int i = 0; i < adapter.getCount(); i++) {
                    for (int j = 0; j < currents.size(); j++) {
                        if (currents.get(j).getCategoryEname().equals(((DictProductCategoryDTO) adapter.getItem(i)).getCategoryEname())) {
                            lvProductType.setItemChecked(i, true);
                        }
                    }
                }
            }
        });
    }

    //--------------------------------------------view-----------------------------------------------

    private void updateView(List<DictProductCategoryDTO> data) {
        // A null list hides the footer, so the further types can no longer be requested.
        if (data == null) {
            loadmoreView.setVisibility(View.GONE);
        } else {
            adapter.addListData(data);
            adapter.notifyDataSetChanged();
            refreshState();
        }
    }

    class SelectAdapter extends ViewHolderListAdapter<DictProductCategoryDTO, Object> {


        public SelectAdapter(Context context) {
            super(context);
        }

        @Override
        protected void refreshView(int position, DictProductCategoryDTO dto, View view, Object o) {
            // Every row view is a CantonSelectText made in getConvertView, so the cast holds; no
            // holder is used, which is why getHolder returns null and findView is empty.
            CantonSelectText cantonSelectText = (CantonSelectText) view;
            cantonSelectText.setText(dto.getCategoryEname());
        }

        @Override
        protected View getConvertView(DictProductCategoryDTO s, LayoutInflater layoutInflater, int position) {
            return new CantonSelectText(ProductTypeActivity.this);
        }

        @Override
        protected Object getHolder() {
            return null;
        }

        @Override
        protected void findView(View view, Object o, DictProductCategoryDTO s) {
        }


    }

}
