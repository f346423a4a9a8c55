/*
 * Shows the exhibition areas of one hall group, chosen with one of three hall icons, and uses a
 * fourth icon to open the zxing capture screen. The hall letter "A", "B" or "C" goes to the server
 * as floorNoGroup, and a successful reply replaces the rows in the list shared with
 * PavilionAreaAdapter. Tapping a row opens PavilionActivity with values derived from that row. A
 * scan result is posted to the collect endpoint; on success the seller id is saved to favorites
 * and the supplier detail screen opens. Text submitted in the search box opens the search results
 * screen.
 */
package com.bradelor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.PavilionSearchResultActivity;
import com.bradelor.R;
import com.bradelor.adapter.PavilionAreaAdapter;
import com.bradelor.database.FavoriteDAO;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.PavilionAreaJsonResult;
import com.bradelor.parse.result.ScanJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ToastFactory;
import com.bradelor.views.pavilion.PavilionActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.PavilionAreaDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainPavilionFragment extends Fragment implements View.OnClickListener {
    /**
     * Indexes 0 to 2 hold the hall A, B and C icons and index 3 holds the scan icon; onClick and
     * reset address them by these fixed indexes.
     */
    private ImageView[] imageView = new ImageView[4];
    private ListView lvPavilion;
    private PavilionAreaAdapter pavilionAdapter;
    /**
     * The adapter holds this same instance, so updateView changes its contents in place rather
     * than assigning a new list.
     */
    private ArrayList<PavilionAreaDTO> pavilionListData;
    /**
     * Passed to startActivityForResult and compared in onActivityResult to recognise the scanner's
     * reply.
     */
    private static final int REQUEST_SCAN = 0x3e7;
    private EditText tvSearch;
    /**
     * Set by the editor listener just before performSearch runs; performSearch puts this field
     * into the intent.
     */
    private String searchWhat;
    private TextView tvTitle, tvListTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_pavilion, container, false);

        initView(view);
        return view;
    }

    private void initView(View view) {
        initTitle(view);
        // The list must exist before the adapter is built, because the adapter is given this
        // instance.
        pavilionListData = new ArrayList<>();
        lvPavilion = (ListView) view.findViewById(R.id.lv_pavilion);
        pavilionAdapter = new PavilionAreaAdapter(getActivity(), pavilionListData);
        lvPavilion.setAdapter(pavilionAdapter);

        lvPavilion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PavilionAreaDTO data = pavilionListData.get(position);
                Intent intent = new Intent(getActivity(), PavilionActivity.class);
                // loc starts with the area number and appends each booth after an underscore:
                // areano "2" with booths "5,7" gives "2_5_7", and a booths value without commas
                // gives "2_5".
                String loc = data.getAreano();
                String[] arr = data.getBooths().split(",");
                for (String a : arr) {
                    loc = loc + "_" + a;
                }
                // areano is parsed as a double and truncated, so "2" and "2.0" both give 2; a
                // non-numeric areano throws NumberFormatException here.
                intent.putExtra(PavilionActivity.PARAM_VOL, (int) Double.parseDouble(data.getAreano()));
                intent.putExtra(PavilionActivity.PARAM_END, loc);
                startActivity(intent);
            }
        });
        imageView[0] = (ImageView) view.findViewById(R.id.iv_a);
        imageView[1] = (ImageView) view.findViewById(R.id.iv_b);
        imageView[2] = (ImageView) view.findViewById(R.id.iv_c);
        imageView[3] = (ImageView) view.findViewById(R.id.iv_scan);

        for (int i = 0; i < 4; i++) {
            imageView[i].setOnClickListener(this);
        }
        // Hall A starts highlighted to match the loadData("A") call below.
        imageView[0].setBackgroundResource(R.drawable.icon_pavilion_a);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvListTitle = (TextView) view.findViewById(R.id.tv_list_title);

        loadData("A");
    }

    private void initTitle(View view) {
        ((ImageView) view.findViewById(R.id.iv_left)).setVisibility(View.GONE);
        tvSearch = (EditText) view.findViewById(R.id.tv_search);
        tvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchWhat = v.getText().toString();
                // "".endsWith(x) is true only when x is empty, so a search starts only when the
                // box holds text.
                if (!"".endsWith(searchWhat)) {
                    performSearch(searchWhat);
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    private void performSearch(String seaerchWhat) {
        Intent intent = new Intent(getActivity(), PavilionSearchResultActivity.class);
        intent.putExtra("searchwhat", searchWhat);
        startActivity(intent);
    }


    private void loadData(String hall) {
        RequestParams requestParams = new RequestParams();
        // The hall letter selects which group of areas the server returns.
        requestParams.put("floorNoGroup", hall);

        HttpUtil.get(getActivity().getApplication(), "pavilion/selectCategoryByArea.cf", requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        // The reply bytes are decoded with the platform default charset before
                        // Gson parses them.
                        String result = new String(bytes);
                        PavilionAreaJsonResult jr = GsonUtil.getObject(result, PavilionAreaJsonResult.class);

                        // Only a reply flagged as success changes the list; otherwise the rows
                        // already shown stay.
                        if (jr.isSuccess()) {
                            updateView(jr.getData());

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A failed request only logs, so the list keeps its previous rows.
                        Log.e(getClass().getName(), "返回结果:" + statusCode + "," + bytes);
                        throwable.printStackTrace();
                    }
                });
    }

    private void updateView(List<PavilionAreaDTO> data) {
        // Null data leaves the list unchanged.
        if (data != null) {
            pavilionAdapter.notifyDataSetInvalidated();
            // removeAll with the list itself empties it before the new rows are added, so rows
            // from the previous hall never mix with the new ones.
            pavilionListData.removeAll(pavilionListData);
            pavilionListData.addAll(data);
            pavilionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case calls reset first and then highlights its own icon, so exactly one icon ends
        // up highlighted; hall cases also set both titles and reload the list.
        switch (v.getId()) {
            case R.id.iv_a:
                reset();
                imageView[0].setBackgroundResource(R.drawable.icon_pavilion_a);
                tvTitle.setText("A Exhibitor Categories");
                tvListTitle.setText("Area A hall 1-8");
                loadData("A");
                break;
            case R.id.iv_b:
                reset();
                imageView[1].setBackgroundResource(R.drawable.icon_pavilion_b);
                tvTitle.setText("B Exhibitor Categories");
                tvListTitle.setText("Area B ....");
                loadData("B");
                break;
            case R.id.iv_c:
                reset();
                imageView[2].setBackgroundResource(R.drawable.icon_pavilion_c);
                tvTitle.setText("C Exhibitor Categories");
                tvListTitle.setText("Area C ....");
                loadData("C");
                break;
            case R.id.iv_scan:
                reset();
                imageView[3].setBackgroundResource(R.drawable.icon_pavilion_scan);
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The scanner's reply comes back through onActivityResult under REQUEST_SCAN.
                startActivityForResult(intent, REQUEST_SCAN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and other request codes are ignored; a successful reply must carry
        // extras holding the scanned text under "result".
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK) {
            String scanResult = data.getExtras().getString("result");
            performCollect(scanResult);
        }
    }

    /**
     * Sets all four icons to their disabled images; callers must run it before highlighting one,
     * or the highlight would be overwritten.
     */
    private void reset() {
        imageView[0].setBackgroundResource(R.drawable.icon_pavilion_a_disabled);
        imageView[1].setBackgroundResource(R.drawable.icon_pavilion_b_disabled);
        imageView[2].setBackgroundResource(R.drawable.icon_pavilion_c_disabled);
        imageView[3].setBackgroundResource(R.drawable.icon_pavilion_scan_disabled);

    }

    private void performCollect(String code) {
        // Null or empty scan text ends here without any request.
        if (code == null || "".equals(code)) {
            return;
        }

        RequestParams requestParams = new RequestParams();
        // The scanned text is sent unchanged as urlStr.
        requestParams.put("urlStr", code);
        HttpUtil.post(getActivity().getApplication(), "scan/collect.cf", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.e(getClass().getName(), "返回结果:" + statusCode + "," + result);
                ScanJsonResult jr = GsonUtil.getObject(result, ScanJsonResult.class);
                // getActivity() is null once the fragment is detached, and doScanShop needs it as
                // a context for the store, the toast and the intent.
                if (jr.isSuccess() && getActivity() != null) {
                    doScanShop(jr.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }

    /**
     * Stores the seller id as text in favorites with 1 as the first argument. Then opens supplier
     * detail with only the seller id.
     */
    private void doScanShop(int sellerId) {
        FavoriteDAO dao = new FavoriteDAO(getActivity());
        dao.addProduct(1, "" + sellerId);
        // The toast is shown before the detail screen is started.
        ToastFactory.getInstance().showToast(getActivity(), "Success");
        Intent intent = new Intent(getActivity(), SupplierDetailActivity.class);
        intent.putExtra(SupplierDetailActivity.PARAM_SELLER_ID, sellerId);
        startActivity(intent);

    }
}
