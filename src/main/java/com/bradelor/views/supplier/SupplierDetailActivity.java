/*
 * Shows one supplier's shop page and acts on it: the seller ID and flags from the launching intent
 * drive a detail request, and its result fills the header, certificate icons and product grid. A
 * successful detail load starts two follow-up requests: one that may turn the chat button on, and
 * one that lists booth locations. The stored result in sellerShopDetailJsonResult is shared by all
 * later handlers (contact, profile, products, favorite, chat), and most of them read it without
 * checking that it is present. Favorites live in the local database, and each add or remove is
 * also posted to the server, whose reply is only logged.
 */
package com.bradelor.views.supplier;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.SellerShopProductAdapter;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.ChatBindJsonResult;
import com.bradelor.parse.result.SellerShopBoothInfoJsonResult;
import com.bradelor.parse.result.SellerShopDetailJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.MainActivity;
import com.bradelor.views.common.LuckActivity;
import com.bradelor.views.inquiry.InquiryActivity;
import com.bradelor.views.me.ChatDetailActivity;
import com.bradelor.views.me.NoteActivity;
import com.bradelor.views.pavilion.PavilionActivity;
import com.bradelor.views.procurement.PostActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.vo.InquiryVO;
import com.bradelor.vo.SellerShopCertIconInfoDTO;
import com.bradelor.vo.SellerShopInfoDTO;
import com.bradelor.vo.SellerShopProductDTO;
import com.bradelor.vo.local.FavoSupplierDTO;
import com.bradelor.widget.CantonDialog;
import com.bradelor.widget.CantonShopProduct;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SupplierDetailActivity extends BaseActivity {
    public static final String PARAM_SELLER_ID = "sellerId";
    public static final String PARAM_ADD_FAVO = "addFavo";
    public static final String PARAM_TYPE = "luckType";
    /**
     * Request code that onActivityResult must see before it opens the category product list.
     */
    private static final int REQUEST_CODE = 9999;
    /**
     * Read from PARAM_TYPE with a default of -1; only the value 2 reveals the luck icon and gives
     * it a click listener.
     */
    private int type;
    private CantonTitleBar titleBar;
    private LinearLayout ll_company_profile;
    private LinearLayout ll_all_products;
    private GridView gv_products;
    private SellerShopProductAdapter sellerShopProductAdapter;
    /**
     * Defaults to -1 when the extra is missing and is sent as a string in the detail request.
     */
    private int sellerId;
    /**
     * When true, updateView saves the supplier as a favorite on first load if the local database
     * has no entry for it yet.
     */
    private boolean addFavo;
    private RelativeLayout rl_favorite;
    private ImageView iv_favorite;
    /**
     * Null until the detail request succeeds; click handlers and callbacks read seller, user and
     * company IDs from it.
     */
    private SellerShopDetailJsonResult sellerShopDetailJsonResult;
    private LinearLayout llLogos;
    private ImageView ivClass1;
    private ImageView ivClass2;
    private ImageView ivClass3;
    private ImageView ivClass4;
    private TextView tvMainProducts;
    private TextView tvRegion;
    private TextView tvCompanyType;
    private TextView tvBusinessType;
    private TextView tvCompanyName;
    private ImageView ivSupplierImg;
    private Button btnContact;
    private LinearLayout llLocations;
    private LinearLayout llLocation;
    private LinearLayout ll_main;
    private Button btnChat;
    private ImageView ivLuck;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_supplier_detail;
    }

    @Override
    protected void initUI() {
        // Order matters: initView reads type, so initParam runs first, and loadData runs last
        // because its callbacks write to the views found in initView.
        super.initUI();
        initParam();
        initView();
        loadData();
    }

    private void initParam() {
        // Missing extras fall back to -1 / false, so a missing seller ID still sends a request
        // with "-1".
        sellerId = getIntent().getIntExtra(PARAM_SELLER_ID, -1);
        addFavo = getIntent().getBooleanExtra(PARAM_ADD_FAVO, false);
        type = getIntent().getIntExtra(PARAM_TYPE, -1);
    }

    private void initView() {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(SupplierDetailActivity.this, MainActivity.class);
                transferActivity(intent);
            }
        });

        gv_products = (GridView) findViewById(R.id.gv_products);
        sellerShopProductAdapter = new SellerShopProductAdapter(this);
        gv_products.setAdapter(sellerShopProductAdapter);
        gv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item comes from the adapter; the product ID string is parsed to an
                // int, so a non-numeric ID throws NumberFormatException.
                SellerShopProductDTO productDTO = (SellerShopProductDTO) parent.getAdapter().getItem(position);
                if (productDTO != null) {
                    Intent intent = new Intent(SupplierDetailActivity.this, ProductDetailActivity.class);
                    intent.putExtra("productId", Integer.parseInt(productDTO.getProductId()));
                    transferActivity(intent);
                } else {
                    alert("product not exist");
                }
            }
        });
        // Keeps the grid from taking focus.
        gv_products.setFocusable(false);

        ll_company_profile = (LinearLayout) findViewById(R.id.ll_company_profile);
        ll_company_profile.setOnClickListener(this);

        ll_all_products = (LinearLayout) findViewById(R.id.ll_all_products);
        ll_all_products.setOnClickListener(this);

        rl_favorite = (RelativeLayout) findViewById(R.id.rl_favorite);
        rl_favorite.setOnClickListener(this);

        iv_favorite = (ImageView) findViewById(R.id.iv_favorite);

        ivClass1 = (ImageView) findViewById(R.id.iv_class1);
        ivClass2 = (ImageView) findViewById(R.id.iv_class2);
        ivClass3 = (ImageView) findViewById(R.id.iv_class3);
        ivClass4 = (ImageView) findViewById(R.id.iv_class4);
        llLogos = (LinearLayout) findViewById(R.id.ll_logos);
        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvRegion = (TextView) findViewById(R.id.tv_region);
        tvCompanyType = (TextView) findViewById(R.id.tv_company_type);
        tvBusinessType = (TextView) findViewById(R.id.tv_business_type);
        tvMainProducts = (TextView) findViewById(R.id.tv_main_products);
        btnContact = (Button) findViewById(R.id.btn_contact);
        btnContact.setOnClickListener(this);

        ivLuck = (ImageView) findViewById(R.id.iv_luck);
        // With any other type the icon keeps its layout visibility and gets no listener, so the
        // iv_luck case in onSingleClick is reached only when type is 2.
        if (type == 2) {
            ivLuck.setVisibility(View.VISIBLE);
            ivLuck.setOnClickListener(this);
        }

        ivSupplierImg = (ImageView) findViewById(R.id.iv_supplier_img);
        llLocations = (LinearLayout) findViewById(R.id.ll_locations);
        btnChat = (Button) findViewById(R.id.btn_chat);
        // The chat button starts greyed out with an "offline" dialog that offers to post a buying
        // request; updateBtnChat swaps in the live style and listener once chat/isBind reports
        // true.
        btnChat.setTextColor(ResourceUtil.getColor(this, R.color.black54));
        btnChat.setBackgroundResource(R.drawable.shape_white_corners_button_enabled_false);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert("Sorry, the supplier is offline, we suggest you send a buying request instead. ", "Confirm", "Cancel",
                        new CantonDialog.Callback() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent(SupplierDetailActivity.this, PostActivity.class);
                                transferActivity(intent);
                            }
                        },
                        null
                );
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; the chosen category comes back in the
        // "result" extra and is forwarded with the whole serialized detail result.
        if (resultCode == RESULT_OK &&
                requestCode == REQUEST_CODE &&
                resultCode == RESULT_OK) {
            Intent intent = new Intent(this, SupplierCatProdsActivity.class);
            String selectCategory = data.getStringExtra("result");
            intent.putExtra("category", selectCategory);
            intent.putExtra("products", GsonUtil.ser(sellerShopDetailJsonResult));
            transferActivity(intent);
        }
    }

    private void loadData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put(PARAM_SELLER_ID, String.valueOf(sellerId));
        // Each showLoading is paired with closeLoading in both success and failure, so the loading
        // view is dismissed either way.
        showLoading();
        HttpUtil.post(getApplication(), "shop/detail.cf", requestParams,
                new CantonAsyncHttpResponseHandler<SellerShopDetailJsonResult>(this, SellerShopDetailJsonResult.class) {
                    @Override
                    public void success(SellerShopDetailJsonResult jr) {
                        closeLoading();
                        // Stored before the calls below, because each of them reads the field
                        // rather than taking jr as an argument.
                        sellerShopDetailJsonResult = jr;
                        updateView();
                        // Runs after updateView, which may have just inserted the favorite when
                        // addFavo is set, so the icon shows the selected state on first display.
                        refreshFavorite();
                        resetBtnChat();
                        loadLocations();
                        // The main content is made visible only on success; after a failure it
                        // keeps its layout visibility.
                        ll_main.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void failure(SellerShopDetailJsonResult sellerShopDetailJsonResult) {
                        super.failure(sellerShopDetailJsonResult);
                        closeLoading();
                    }
                });
    }

    private void resetBtnChat() {
        // Both later requests need the seller ID from the loaded data, so nothing is sent without
        // it.
        if (sellerShopDetailJsonResult == null || sellerShopDetailJsonResult.getData() == null) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("sellerId", sellerShopDetailJsonResult.getData().getSellerShopInfo().getSellerId());
        HttpUtil.post(getApplication(), "chat/isBind.cf", requestParams,
                new CantonAsyncHttpResponseHandler<ChatBindJsonResult>(this, ChatBindJsonResult.class) {
                    @Override
                    public void success(ChatBindJsonResult jr) {
                        // Only a true value enables chat; false, a null result or a failed request
                        // leaves the button in its offline state.
                        if (jr != null && jr.getData()) {
                            updateBtnChat(true);
                        }
                    }

                    @Override
                    public void failure(ChatBindJsonResult chatBindJsonResult) {
                    }
                });
    }

    private void updateBtnChat(boolean flag) {
        if (flag) {
            // Looks the button up again and replaces the offline listener set in initView.
            btnChat = (Button) findViewById(R.id.btn_chat);
            btnChat.setTextColor(ResourceUtil.getColor(this, R.color.red));
            btnChat.setBackgroundResource(R.drawable.shape_white_corners_button);
            btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked at click time, so a user who signs in later can chat
                    // without reloading the page.
                    if (!SystemEnv.isLogin()) {
                        jumpLogin();
                    } else if (sellerShopDetailJsonResult != null && sellerShopDetailJsonResult.getData() != null) {
                        // The seller's user ID is turned into a string by concatenation before it
                        // is passed as the chat target.
                        String sellerUserId = "" + sellerShopDetailJsonResult.getData().getSellerShopInfo().getUserId();
                        Intent intent = new Intent(SupplierDetailActivity.this, ChatDetailActivity.class);
                        intent.putExtra("sellerUserId", sellerUserId);
                        transferActivity(intent);
                    } else {
                        alert("Param error.");
                    }
                }
            });
        }
    }

    private void loadLocations() {
        if (sellerShopDetailJsonResult == null || sellerShopDetailJsonResult.getData() == null) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        // Booth lookup by seller, with searchType fixed at "1".
        requestParams.put("searchType", "1");
        requestParams.put("sellerId", sellerShopDetailJsonResult.getData().getSellerShopInfo().getSellerId());
        HttpUtil.post(getApplication(), "shop/getBoothInfo.cf", requestParams,
                new CantonAsyncHttpResponseHandler<SellerShopBoothInfoJsonResult>(this, SellerShopBoothInfoJsonResult.class) {
                    @Override
                    public void success(SellerShopBoothInfoJsonResult jr) {
                        // The fourth class icon and the booth rows appear only when at least one
                        // booth entry comes back; an empty list or failure shows neither.
                        if (jr != null && jr.getData() != null && jr.getData().size() > 0) {
                            ivClass4.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jr.getData().size(); i++) {
                                // Each booth entry is "<display text>;<map point>"
                                String[] ds = jr.getData().get(i).split(";");
                                String showContent = ds[0];
                                // The number is taken from character index 5 up to the first
                                // colon; e.g. for "ABCDE12:xyz" the colon is at index 7, so "12"
                                // is parsed to 12. A text shorter than that, or one without a
                                // colon, throws.
                                final int vol = Integer.parseInt(showContent.substring(5, showContent.indexOf(":")));
                                // A text with no ";" yields a one-element array, so reading index
                                // 1 throws.
                                final String mapPoint = ds[1];
                                // One row is inflated per booth and appended to llLocations, so
                                // the rows follow the server's order.
                                View view = getLayoutInflater().inflate(R.layout.item_supplier_location, null);
                                ((TextView) view.findViewById(R.id.tv_loc)).setText(showContent);
                                view.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(SupplierDetailActivity.this, PavilionActivity.class);
                                        // The parsed number, the map point and a TYPE of 1 tell
                                        // PavilionActivity which location to show.
                                        intent.putExtra("VOL", vol);
                                        intent.putExtra("END", mapPoint);
                                        intent.putExtra("TYPE", 1);
                                        transferActivity(intent);
                                    }
                                });
                                llLocations.addView(view);
                            }
                        }
                    }

                    @Override
                    public void failure(SellerShopBoothInfoJsonResult sellerShopBoothInfoJsonResult) {
                    }
                });
    }

    private void updateView() {
        // Only the result itself is checked; getData() and getSellerShopInfo() are expected to be
        // non-null from here on.
        if (sellerShopDetailJsonResult == null) {
            return;
        }
        // The favorite is saved only when no local entry exists for this seller ID, so reopening
        // with addFavo set does not add a duplicate.
        if (addFavo) {
            if (getDbManager().queryFavoSupplier(sellerShopDetailJsonResult.getData().getSellerShopInfo().getSellerId()) == null) {
                final FavoSupplierDTO favoSupplierDTO = new FavoSupplierDTO(sellerShopDetailJsonResult.getData().getSellerShopInfo(),
                        sellerShopDetailJsonResult.getData().getProductInfos());
                favoSupplierDTO.setFavoDate(DateUtil.currentDate());
                // A new favorite starts with an empty note; the date comes from
                // DateUtil.currentDate().
                favoSupplierDTO.setNote("");
                getDbManager().addFavoSupplier(favoSupplierDTO);

                // Sent after the local insert; favType 2 with the seller ID as primaryKey, and the
                // server reply is only logged.
                RequestParams requestParams = new RequestParams();
                requestParams.put("favType", 2);
                requestParams.put("primaryKey", sellerShopDetailJsonResult.getData().getSellerShopInfo().getSellerId());
                HttpUtil.post(getApplication(), "favorite/add.cf", requestParams,
                        new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {
                            @Override
                            public void success(JsonResult jsonResult) {
                                Log.i(TAG, "addFavorite for supplier successs.");
                            }

                            @Override
                            public void failure(JsonResult jsonResult) {
                            }
                        });
            }
        }
        SellerShopInfoDTO shopInfoDTO = sellerShopDetailJsonResult.getData().getSellerShopInfo();
        String logoUrl = shopInfoDTO.getCompanyLogo();
        ImageLoaderUtil.displayImage(logoUrl, ivSupplierImg, ImageLoaderUtil.getDefaultOptionCustom());
        setText(shopInfoDTO.getCompanyName(), tvCompanyName);
        // Each text field is filled when its value is non-empty and hidden (GONE) otherwise; no
        // field is made visible again here.
        if (!StringUtil.isEmpty(shopInfoDTO.getCompanyAddress())) {
            tvRegion.setVisibility(View.VISIBLE);
            tvRegion.setText("Company Location: " + shopInfoDTO.getCompanyAddress());
        } else {
            tvRegion.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(shopInfoDTO.getBusinessType())) {
            tvBusinessType.setText("Business Type: " + shopInfoDTO.getBusinessType());
        } else {
            tvBusinessType.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(shopInfoDTO.getCompanyType())) {
            tvCompanyType.setText("Company Type: " + shopInfoDTO.getCompanyType());
        } else {
            tvCompanyType.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(shopInfoDTO.getMainProducts())) {
            tvMainProducts.setText("Main Products:\n" + shopInfoDTO.getMainProducts());
        } else {
            tvMainProducts.setVisibility(View.GONE);
        }


        List<SellerShopCertIconInfoDTO> list = shopInfoDTO.getCertIconInfos();
        // The three class icons start hidden, and each is shown if any certificate URL contains
        // its file name; ivClass4 is left to loadLocations.
        ivClass1.setVisibility(View.GONE);
        ivClass2.setVisibility(View.GONE);
        ivClass3.setVisibility(View.GONE);
        if (list != null && list.size() > 0) {
            llLogos.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUrl().indexOf("goldenMem-S.png") != -1) {
                    ivClass1.setVisibility(View.VISIBLE);
                }
                if (list.get(i).getUrl().indexOf("auditSupplier-S.png") != -1) {
                    ivClass2.setVisibility(View.VISIBLE);
                }
                if (list.get(i).getUrl().indexOf("realConfirm-S.png") != -1) {
                    ivClass3.setVisibility(View.VISIBLE);
                }
            }
        } else {
            llLogos.setVisibility(View.GONE);
        }
        // The single-location row is always hidden; booth locations go into llLocations instead.
        llLocation.setVisibility(View.GONE);


        List<SellerShopProductDTO> productDTOs = sellerShopDetailJsonResult.getData().getProductInfos();
        if (productDTOs == null || productDTOs.size() == 0) {
            gv_products.setVisibility(View.GONE);
        } else {
            // addListData adds these products to the adapter's list, and notifyDataSetChanged
            // redraws the grid.
            sellerShopProductAdapter.addListData(productDTOs);
            sellerShopProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the product widget from the entry at index, or makes it INVISIBLE (keeping its space)
     * when the list is too short or that entry is null.
     */
    private void resetCantonShopProduct(final int index, final CantonShopProduct cantonShopProduct, List<SellerShopProductDTO> productDTOs) {
        if (productDTOs.size() > index && productDTOs.get(index) != null) {
            final SellerShopProductDTO sellerShopProductDTO = productDTOs.get(index);
            final String productId = sellerShopProductDTO.getProductId();
            cantonShopProduct.setImage(sellerShopProductDTO.getImg());
            cantonShopProduct.setText(sellerShopProductDTO.getName());
            cantonShopProduct.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(SupplierDetailActivity.this, ProductDetailActivity.class);
                    // The product ID is parsed to an int when the click happens, with the same
                    // NumberFormatException risk as in the grid.
                    intent.putExtra("productId", Integer.parseInt(productId));
                    transferActivity(intent);
                }
            });
        } else {
            cantonShopProduct.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same rule as the fields in updateView: set the text when non-empty, otherwise hide the view.
     */
    private void setText(String text, TextView textView) {
        if (!StringUtil.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * The icon reflects the local database only; the server's favorite list is never queried.
     */
    private void refreshFavorite() {
        if (sellerShopDetailJsonResult != null) {
            FavoSupplierDTO favoSupplierDTO = getDbManager().queryFavoSupplier(sellerShopDetailJsonResult.getData().getSellerShopInfo().getSellerId());
            if (favoSupplierDTO != null) {
                iv_favorite.setImageResource(R.drawable.icon_collection_sel);
            } else {
                iv_favorite.setImageResource(R.drawable.icon_collection_nor);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the icon when returning from another screen; before the detail load finishes
        // the field is null and nothing happens.
        refreshFavorite();
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contact:
                if (sellerShopDetailJsonResult != null && sellerShopDetailJsonResult.getData() != null) {
                    Intent intent = new Intent(this, InquiryActivity.class);
                    InquiryVO inquiry = new InquiryVO();
                    // The inquiry uses message type "5", addressed to the seller's user ID as a
                    // string, and is passed to InquiryActivity as JSON.
                    inquiry.messageTypeId = "5";
                    inquiry.receiverId = "" + sellerShopDetailJsonResult.getData().getSellerShopInfo().getUserId();
                    intent.putExtra("companyName", sellerShopDetailJsonResult.getData().getSellerShopInfo().getCompanyName());
                    intent.putExtra("inquiryVO", GsonUtil.ser(inquiry));
                    transferActivity(intent);
                } else {
                    alert("Param error.");
                }
                break;
            case R.id.ll_company_profile:
                Intent intent = new Intent(this, SupplierProfileActivity.class);
                // Reads the company ID without a null check, so it expects the detail load to have
                // succeeded.
                intent.putExtra("companyId", String.valueOf(sellerShopDetailJsonResult.getData().getSellerShopInfo().getCompanyId()));
                transferActivity(intent);
                break;
            case R.id.ll_all_products:
                Intent intent1 = new Intent(this, SupplierProductsActivity.class);
                // The full detail result, products included, is passed along as JSON.
                intent1.putExtra("products", GsonUtil.ser(sellerShopDetailJsonResult));
                transferActivity(intent1);
                break;
            case R.id.rl_favorite:
                // Toggles the favorite: an existing local entry is deleted, removal is posted to
                // the server, and the icon is refreshed; the toast is shown before the deletion.
                if (getDbManager().queryFavoSupplier(sellerShopDetailJsonResult.getData().getSellerShopInfo().getSellerId()) != null) {
                    doToastCenter("Unfavorite Successfully");
                    getDbManager().deleteFavoSupplier(sellerShopDetailJsonResult.getData().getSellerShopInfo().getSellerId());
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("favType", 2);
                    requestParams.put("primaryKey", sellerShopDetailJsonResult.getData().getSellerShopInfo().getSellerId());
                    HttpUtil.post(getApplication(), "favorite/remove.cf", requestParams,
                            new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {
                                @Override
                                public void success(JsonResult jsonResult) {
                                    Log.i(TAG, "deleteFavorite for supplier successs.");
                                }

                                @Override
                                public void failure(JsonResult jsonResult) {
                                }
                            });
                    refreshFavorite();
                } else {
                    // In the chat dialog the first callback goes with the first label; read the
                    // same way, "Make a Note" opens NoteActivity with the serialized detail
                    // without inserting here, and "Confirm" saves the favorite locally and on the
                    // server.
                    alert("Favorite Successfully", "Make a Note", "Confirm",
                            new CantonDialog.Callback() {
                                @Override
                                public void execute() {
                                    Intent tempIntent = new Intent(SupplierDetailActivity.this, NoteActivity.class);
                                    tempIntent.putExtra("supplier", GsonUtil.ser(sellerShopDetailJsonResult));
                                    transferActivity(tempIntent);
                                }
                            },
                            new CantonDialog.Callback() {
                                @Override
                                public void execute() {
                                    final FavoSupplierDTO favoSupplierDTO = new FavoSupplierDTO(sellerShopDetailJsonResult.getData().getSellerShopInfo(),
                                            sellerShopDetailJsonResult.getData().getProductInfos());
                                    favoSupplierDTO.setFavoDate(DateUtil.currentDate());
                                    favoSupplierDTO.setNote("");
                                    getDbManager().addFavoSupplier(favoSupplierDTO);

                                    RequestParams requestParams = new RequestParams();
                                    requestParams.put("favType", 2);
                                    requestParams.put("primaryKey", sellerShopDetailJsonResult.getData().getSellerShopInfo().getSellerId());
                                    HttpUtil.post(getApplication(), "favorite/add.cf", requestParams,
                                            new CantonAsyncHttpResponseHandler<JsonResult>(SupplierDetailActivity.this, JsonResult.class) {
                                                @Override
                                                public void success(JsonResult jsonResult) {
                                                    Log.i(TAG, "addFavorite for supplier successs.");
                                                }

                                                @Override
                                                public void failure(JsonResult jsonResult) {
                                                }
                                            });
                                    // Runs right after the local insert, so the icon switches to
                                    // selected at once; it does not wait for the server reply.
                                    refreshFavorite();
                                }
                            }
                    );
                }
                break;
            case R.id.iv_luck:
                // Reached only when type is 2, since the icon gets this listener only in that
                // case.
                Intent luckIntent = new Intent(this, LuckActivity.class);
                transferActivity(luckIntent);
                break;

        }
    }
}
