/*
 * Shows the first page of a product's details: image, name, supplier, price, minimum order,
 * badges, properties, booth locations and favorite state. Every method reads the same
 * ProductDetailJsonResult from the host ProductDetailActivity, so the fragment only works inside
 * that activity. onCreateView inflates the layout and wires widgets through initView. The host
 * then calls updateView to bind the data, which also calls updateProps and refreshFavorite and
 * starts two server requests: one checks chat binding and one loads booth locations. Pulling past
 * the bottom hands off to the second detail page, and clicks on the inquiry, visit and favorite
 * widgets go through onSingleClick.
 */
package com.bradelor.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.ChatBindJsonResult;
import com.bradelor.parse.result.ProductDetailJsonResult;
import com.bradelor.parse.result.SellerShopBoothInfoJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.DoubleUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.inquiry.InquiryActivity;
import com.bradelor.views.me.ChatDetailActivity;
import com.bradelor.views.me.NoteActivity;
import com.bradelor.views.pavilion.PavilionActivity;
import com.bradelor.views.procurement.PostActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.InquiryVO;
import com.bradelor.vo.ProductDTO;
import com.bradelor.vo.ProductPropertyDTO;
import com.bradelor.vo.ShopInfoDTO;
import com.bradelor.vo.local.FavoProductDTO;
import com.bradelor.widget.CantonDialog;
import com.bradelor.widget.CantonLabelText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ProductDetailFirstFragment extends BaseFragment{
    /**
     * Root view kept across onCreateView calls, so the fragment inflates once and later calls
     * reuse the same widgets and listeners.
     */
    private View               view;
    private ImageView          ivProductImg;
    private TextView           tvProductName;
    private TextView           tvCompanyName;
    private TextView           tvFob;
    private TextView           tvMoq;
    private ImageView          ivClass1;
    private ImageView          ivClass2;
    private ImageView          ivClass3;
    private ImageView          ivClass4;
    private LinearLayout       llLogos;
    private LinearLayout       llLocation;
    private Button             btnInquiry;
    private Button             btnChat;
    private LinearLayout       llMain;

    private LinearLayout       llVisit;
    private ImageView          iv_favorite;
    private RelativeLayout     rl_favorite;
    private LinearLayout       llLocations;

    private LinearLayout ll_ext_props; // 扩展属性
    private CantonLabelText cltFob;
    private CantonLabelText cltMoq;
    private CantonLabelText cltMonthCapacity;
    private CantonLabelText cltPort;
    private CantonLabelText cltPaymentTerms;
    private CantonLabelText cltBusinessType;
    private CantonLabelText cltCompanyType;
    private CantonLabelText cltCountry;
    private TextView        tvDesc;

    /**
     * Scroll container whose pull-from-bottom gesture moves the host to the second detail page
     * instead of reloading data.
     */
    private PullToRefreshScrollView pullToRefreshScrollView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Returning the cached root skips initView, so the listeners and any rows added to
        // llLocations or ll_ext_props stay as they were.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_product_detail_first, container, false);
        initView();
        return view;
    }

    /**
     * Asks the server whether this product's seller can be chatted with. The button keeps the grey
     * "offline" style set in initView unless the reply is true.
     */
    private void resetBtnChat() {
        final ProductDetailActivity parentActivity = (ProductDetailActivity) getActivity();
        final ProductDetailJsonResult productDetailJsonResult = parentActivity.getData();
        if (productDetailJsonResult != null && productDetailJsonResult.getData() != null) {
            RequestParams params = new RequestParams();
            // The query key is the product's seller id, which is not the same as the user id that
            // ChatDetailActivity needs later.
            params.put("sellerId", productDetailJsonResult.getData().getProduct().getSellerId());

            HttpUtil.post(getActivity().getApplication(), "chat/isBind.cf", params, new CantonAsyncHttpResponseHandler<ChatBindJsonResult>(
                    getActivity(), ChatBindJsonResult.class) {
                @Override
                public void success(ChatBindJsonResult jr) {
                    // A failed call, a null result or false data all leave the button in its
                    // offline state; the failure handler is empty on purpose.
                    if (jr != null && jr.getData()) {
                        updateBtnChat(true);
                    }
                }

                @Override
                public void failure(ChatBindJsonResult chatBindJsonResult) {
                }
            });
        }
    }

    /**
     * Switches the chat button to its active red style and replaces the offline listener. A false
     * flag does nothing, so the button never goes back to offline once switched.
     */
    private void updateBtnChat(boolean flag) {
        if (flag) {
            final ProductDetailActivity parentActivity = (ProductDetailActivity) getActivity();
            // Captured once here, so the click handler uses the data present when the bind check
            // answered, not any data loaded later.
            final ProductDetailJsonResult productDetailJsonResult = parentActivity.getData();
            btnChat = (Button) view.findViewById(R.id.btn_chat);
            btnChat.setTextColor(ResourceUtil.getColor(getActivity(), R.color.red));
            btnChat.setBackgroundResource(R.drawable.shape_white_corners_button);
            btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat needs a signed-in user; without one the user is sent to login and
                    // nothing else happens.
                    if (!SystemEnv.isLogin()) {
                        jumpLogin();
                        return;
                    }
                    if (productDetailJsonResult != null && productDetailJsonResult.getData() != null) {
                        // 联系供应商
                        String sellerUserId = "" + productDetailJsonResult.getData().getProduct().getUserId();
                        // The seller's user id is passed as a String, for example 42 becomes "42",
                        // because the extra is read under the key sellerUserId.
                        Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
                        intent.putExtra("sellerUserId", sellerUserId);
                        transferActivity(intent);
                    } else {
                        alert("Param error.");
                    }
                }
            });
        }
    }

    @Override
    public String getPageBatchNo() {
        // The page batch number is taken from the host activity, so this fragment and its activity
        // report the same value.
        return ((BaseActivity) getActivity()).getPageBatchNo();
    }

    @Override
    protected void initView() {
        // Runs before the lookups below because initView in the base class may rely on state that
        // these lookups don't set.
        super.initView();
        ivProductImg = (ImageView) view.findViewById(R.id.iv_product_img);
        tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
        tvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
        tvFob = (TextView) view.findViewById(R.id.tv_fob);
        tvMoq = (TextView) view.findViewById(R.id.tv_moq);
        ivClass1 = (ImageView) view.findViewById(R.id.iv_class1);
        ivClass2 = (ImageView) view.findViewById(R.id.iv_class2);
        ivClass3 = (ImageView) view.findViewById(R.id.iv_class3);
        ivClass4 = (ImageView) view.findViewById(R.id.iv_class4);
        llLogos = (LinearLayout) view.findViewById(R.id.ll_logos);
        llLocation = (LinearLayout) view.findViewById(R.id.ll_location);
        btnInquiry = (Button) view.findViewById(R.id.btn_contact);// 询盘
        llMain = (LinearLayout) view.findViewById(R.id.ll_main);
        // The inquiry, visit and favorite widgets use the fragment itself as listener; their
        // clicks arrive in onSingleClick, which switches on the view id.
        btnInquiry.setOnClickListener(this);
        btnChat = (Button) view.findViewById(R.id.btn_chat);
        // Default look and behaviour for chat is "offline": greyed out, and a click offers to post
        // a buying request instead. updateBtnChat replaces both when the bind check succeeds.
        btnChat.setTextColor(ResourceUtil.getColor(getActivity(), R.color.black54));
        btnChat.setBackgroundResource(R.drawable.shape_white_corners_button_enabled_false);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert("Sorry, the supplier is offline, we suggest you send a buying request instead. ","Confirm","Cancel", new CantonDialog.Callback() {
                    @Override
                    public void execute() {
                        //跳转采购求购
                        Intent intent = new Intent(getActivity(), PostActivity.class);
                        // Only the confirm callback navigates; the cancel side is passed as null,
                        // so cancelling just closes the dialog.
                        transferActivity(intent);
                    }
                },null);
            }
        });
        llVisit = (LinearLayout) view.findViewById(R.id.ll_visit);
        llVisit.setOnClickListener(this);
        rl_favorite = (RelativeLayout) view.findViewById(R.id.rl_favorite);
        rl_favorite.setOnClickListener(this);
        iv_favorite = (ImageView) view.findViewById(R.id.iv_favorite);
        llLocations = (LinearLayout) view.findViewById(R.id.ll_locations);

        ll_ext_props = (LinearLayout) view.findViewById(R.id.ll_ext_props);
        cltFob = (CantonLabelText) view.findViewById(R.id.clt_fob);
        cltMoq = (CantonLabelText) view.findViewById(R.id.clt_moq);
        cltMonthCapacity = (CantonLabelText) view.findViewById(R.id.clt_month_capacity);
        cltPort = (CantonLabelText) view.findViewById(R.id.clt_port);
        cltPaymentTerms = (CantonLabelText) view.findViewById(R.id.clt_payment_terms);
        cltBusinessType = (CantonLabelText) view.findViewById(R.id.clt_business_type);
        cltCompanyType = (CantonLabelText) view.findViewById(R.id.clt_company_type);
        cltCountry = (CantonLabelText) view.findViewById(R.id.clt_country);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullToRefreshScrollView);
        // Only pulling from the end (bottom) is enabled, so the gesture means "go to the next
        // page" rather than "refresh".
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The background task only waits 800 ms so the refresh indicator is visible before
                // the page switch; an interrupt ends the wait early and is ignored.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The indicator is reset before navigating, so returning to this page does
                        // not show a stuck refresh spinner.
                        pullToRefreshScrollView.onRefreshComplete();
                        ProductDetailActivity parentActivity = (ProductDetailActivity) getActivity();
                        // The fragment may be detached once the delay ends; getActivity() is then
                        // null and the switch is skipped.
                        if (parentActivity == null) return;
                        parentActivity.gotoDetailSecond();
                    }
                }.execute();
            }
        });
    }

    /**
     * Binds the host activity's current data to the header widgets and starts the dependent loads.
     * If the data or product is missing, the whole main layout is hidden instead of showing empty
     * fields.
     */
    public void updateView() {
        ProductDetailActivity parentActivity = (ProductDetailActivity) getActivity();
        ProductDetailJsonResult productDetailJsonResult = parentActivity.getData();
        if (productDetailJsonResult == null || productDetailJsonResult.getData() == null || productDetailJsonResult.getData().getProduct() == null) {
            llMain.setVisibility(View.INVISIBLE);
            return;
        }
        ProductDTO product = productDetailJsonResult.getData().getProduct();
        ShopInfoDTO shopInfoDTO = productDetailJsonResult.getData().getShopInfo();
        if (product == null) {
            alert("Product not exist.");
            return;
        }
        if (shopInfoDTO == null) {
            alert("Supplier not exist.");
            return;
        }

        // 产品图片
        String imgs = product.getImgs();
        // The imgs field is a comma-separated list; only the first entry is shown. For
        // "a.jpg,b.jpg" the view loads "a.jpg".
        if (imgs != null && !"".equalsIgnoreCase(imgs)) {
            String[] arrImg = imgs.split(",");
            ImageLoaderUtil.displayImage(arrImg[0], ivProductImg, ImageLoaderUtil.getDefaultOptionCustom());
        }
        // 产品名称
        tvProductName.setText("" + product.getName());
        // 公司名称
        tvCompanyName.setText(shopInfoDTO.getCompanyEnName());
        // FOB
        String unit = product.getFobPriceUnitEnName();
        // An empty price unit falls back to "Piece", so the label never ends in a bare slash.
        if (unit == null || "".equals(unit)) {
            unit = "Piece";
        }
        // With both bounds set the label shows a range, for example from 1.5 to 2.0 per Set gives
        // "FOB: US $" plus the two formatted values joined by "-" and " / Set". With neither bound
        // the line is hidden.
        if (product.getFobPriceFrom() != null &&
                product.getFobPriceTo() != null) {

            tvFob.setText("FOB: US $" + DoubleUtil.format(product.getFobPriceFrom().doubleValue()) + "-" + DoubleUtil.format(product.getFobPriceTo().doubleValue()) + " / " + unit);
        } else if (product.getFobPriceFrom() == null &&
                product.getFobPriceTo() == null) {
            tvFob.setVisibility(View.GONE);
        } else {
            // Exactly one bound is present here. The single price is whichever is non-null, for
            // example from null and to 3.0 uses 3.0. Note the "/" has no spaces, unlike the range
            // form.
            Double fobPrice = (product.getFobPriceFrom() == null ? product.getFobPriceTo() : product.getFobPriceFrom());
            tvFob.setText("FOB: US $" + DoubleUtil.format(fobPrice.doubleValue()) + "/" + unit);

        }
        // MOQ
        Integer mqq = product.getMinOrder();
        // The unit variable is reused and reset for the minimum order, with the same "Piece"
        // fallback.
        unit = product.getMinOrderUnitEnName();
        if (unit == null || "".equals(unit)) {
            unit = "Piece";
        }
        if (mqq != null) {
            tvMoq.setText("MOQ:" + mqq + " " + unit);
        } else {
            tvMoq.setVisibility(View.GONE);
        }
        // 公司资质认证
        String[] logArr = (shopInfoDTO.getLogo() == null ? "" : shopInfoDTO.getLogo()).split(",");
        // All three badges are hidden first, so each one is visible only when an entry contains
        // its image name. ivClass4 is handled separately by the booth check.
        ivClass1.setVisibility(View.GONE);
        ivClass2.setVisibility(View.GONE);
        ivClass3.setVisibility(View.GONE);
        if (logArr != null && logArr.length > 0) {
            for (int i = 0; i < logArr.length; i++) {
                // Matching is by substring, so a full path or URL ending in the badge file name
                // still counts.
                if (logArr[i].indexOf("goldenMem-S.png") != -1) {
                    ivClass1.setVisibility(View.VISIBLE);
                }
                if (logArr[i].indexOf("auditSupplier-S.png") != -1) {
                    ivClass2.setVisibility(View.VISIBLE);
                }
                if (logArr[i].indexOf("realConfirm-S.png") != -1) {
                    ivClass3.setVisibility(View.VISIBLE);
                }
            }
        } else {
            llLogos.setVisibility(View.GONE);
        }
        // 展位信息
        if (StringUtil.isEmpty(shopInfoDTO.fairNo)) {
            ivClass4.setVisibility(View.GONE);
        } else {
            ivClass4.setVisibility(View.VISIBLE);
        }
        // 地域信息
        llLocation.setVisibility(View.GONE);
        // 产品属性进行处理
        updateProps();
        // These three run only after the data checks above pass, so each can assume product data
        // exists. The two network calls in resetBtnChat and loadLocations finish later and in no
        // fixed order.
        resetBtnChat();
        // 收藏
        refreshFavorite();
        //Locations
        loadLocations();
    }

    /**
     * Fetches the seller's booth entries and appends one row per entry to llLocations. Rows are
     * only added, never cleared, so each call adds another full set.
     */
    private void loadLocations() {
        ProductDetailActivity parentActivity = (ProductDetailActivity) getActivity();
        final ProductDetailJsonResult productDetailJsonResult = parentActivity.getData();
        if (productDetailJsonResult != null && productDetailJsonResult.getData() != null) {
            RequestParams params = new RequestParams();
            params.put("sellerId", productDetailJsonResult.getData().getProduct().getSellerId());
            params.put("searchType", "1");
            params.put("sellerId", productDetailJsonResult.getData().getProduct().getSellerId());

            HttpUtil.post(getActivity().getApplication(), "shop/getBoothInfo.cf", params, new CantonAsyncHttpResponseHandler<SellerShopBoothInfoJsonResult>(
                    getActivity(), SellerShopBoothInfoJsonResult.class) {
                @Override
                public void success(SellerShopBoothInfoJsonResult jr) {
                    if (jr != null && jr.getData() != null && jr.getData().size() > 0) {
                        for (int i = 0; i < jr.getData().size(); i++) {
                            // Each entry is split on ';'. Part 0 is both shown and parsed, and
                            // part 1 is passed on as the map end point, so an entry without a ';'
                            // throws here.
                            String[] ds = jr.getData().get(i).split(";");
                            final String showContent = ds[0];
                            // The number is read from character index 5 up to the first ':' in the
                            // shown text. For example "ABCDE12:x" gives substring(5, 7) = "12", so
                            // vol is 12. Text without a digit run in that position makes parseInt
                            // throw.
                            final int vol = Integer.parseInt(showContent.substring(5, showContent.indexOf(":")));
                            final String mapPoint = ds[1];

                            // Each row is inflated without a parent and gets its own listener that
                            // captures that row's vol and mapPoint, so the rows don't share state.
                            View view = getActivity().getLayoutInflater().inflate(R.layout.item_supplier_location, null);
                            ((TextView) view.findViewById(R.id.tv_loc)).setText(showContent);
                            view.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // PavilionActivity receives the parsed number as VOL, the raw
                                    // point text as END and a fixed TYPE of 1.
                                    Intent intent = new Intent(getActivity(), PavilionActivity.class);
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
    }

    /**
     * Fills the labelled property rows below the header. It is also public and can be called on
     * its own, but it only checks the outer result for null, so it assumes the inner data and
     * product exist.
     */
    public void updateProps() {
        ProductDetailActivity parentActivity = (ProductDetailActivity) getActivity();
        ProductDetailJsonResult productDetailJsonResult = parentActivity.getData();
        if (productDetailJsonResult == null) return;

        ProductDTO product = productDetailJsonResult.getData().getProduct();
        ShopInfoDTO shopInfoDTO = productDetailJsonResult.getData().getShopInfo();
        List<ProductPropertyDTO> propertyList = product.getPropertyList(); // 扩展属性
        // FOB
        String unit = product.getFobPriceUnitEnName();
        if (unit == null || "".equals(unit)) {
            unit = "Piece";
        }
        if (product.getFobPriceFrom() != null &&
                product.getFobPriceTo() != null) {

            cltFob.setRightText("US $" + DoubleUtil.format(product.getFobPriceFrom().doubleValue()) + "-" + DoubleUtil.format(product.getFobPriceTo().doubleValue()) + " / " + unit);
        } else if (product.getFobPriceFrom() == null &&
                product.getFobPriceTo() == null) {
            // Rows hidden here are never made visible again in this class, so a later call with
            // fuller data won't bring them back.
            cltFob.setVisibility(View.GONE);
        } else {
            Double fobPrice = (product.getFobPriceFrom() == null ? product.getFobPriceTo() : product.getFobPriceFrom());
            cltFob.setRightText("US $" + DoubleUtil.format(fobPrice.doubleValue()) + "/" + unit);

        }
        // MOQ
        Integer mqq = product.getMinOrder();
        unit = product.getMinOrderUnitEnName();
        if (unit == null || "".equals(unit)) {
            unit = "Piece";
        }
        if (mqq != null) {
            cltMoq.setRightText(mqq + " " + unit);
        } else {
            cltMoq.setVisibility(View.GONE);
        }

        Integer monthOrder = product.getMonthOrder();
        if (monthOrder != null) {
            unit = product.getMonthOrderUnitEnName();
            if (unit == null || "".equals(unit)) {
                // The monthly capacity falls back to the plural "Pieces", unlike the "Piece" used
                // for price and minimum order.
                unit = "Pieces";
            }
            cltMonthCapacity.setRightText(product.getMonthOrder() + " " + unit);
        } else {
            cltMonthCapacity.setVisibility(View.GONE);
        }

        setText(product.getShipmentPort(), cltPort);
        setText(product.getPayments(), cltPaymentTerms);
        setText(shopInfoDTO.getCompanyNatureEnName(), cltBusinessType);
        setText(shopInfoDTO.getCompanyTypeEnName(), cltCompanyType);
        // Location is set only when both city and province are present, for example "Guangzhou
        // Guangdong". If either is missing, the row keeps whatever the layout or an earlier call
        // gave it.
        if (!StringUtil.isEmpty(shopInfoDTO.getCityEnName()) && !StringUtil.isEmpty(shopInfoDTO.getProvinceEnName())) {
            setText(shopInfoDTO.getCityEnName() + " " + shopInfoDTO.getProvinceEnName(), cltCountry);
        }
        // 扩展属性
        if (propertyList != null && propertyList.size() > 0) {
            // Old rows are removed before adding, so calling updateProps again replaces the
            // property list instead of repeating it.
            ll_ext_props.removeAllViews();
            for (int i = 0; i < propertyList.size(); i++) {
                String name = propertyList.get(i).getPropertyEnName();
                // A colon is added when the name has none, so "Color" shows as "Color:" and
                // "Size:" stays unchanged.
                if (name.indexOf(":") == -1) name = name + ":";
                String value = propertyList.get(i).getPropertyEnValue();
                CantonLabelText text = new CantonLabelText(getActivity());
                text.setLeftText(name);
                text.setRightText(value);
                ll_ext_props.addView(text);
            }
        } else {
            ll_ext_props.setVisibility(View.GONE);
        }
        // Description
        if (product.getProductDetail() != null && product.getProductDetail().getShortDescription() != null) {
            tvDesc.setText(product.getProductDetail().getShortDescription());
        }
    }

    /**
     * Shows text on the right side of the row, or hides the whole row when the text is empty by
     * StringUtil.isEmpty.
     */
    private void setText(String text, CantonLabelText cantonLabelText) {
        if (!StringUtil.isEmpty(text)) {
            cantonLabelText.setRightText(text);
        } else {
            cantonLabelText.setVisibility(View.GONE);
        }
    }

    /**
     * The favorite icon reflects the local database, not the server: a stored entry for this
     * product id means selected.
     */
    private void refreshFavorite() {
        ProductDetailActivity parentActivity = (ProductDetailActivity) getActivity();
        ProductDetailJsonResult productDetailJsonResult = parentActivity.getData();
        if (productDetailJsonResult == null || productDetailJsonResult.getData() == null || productDetailJsonResult.getData().getProduct() == null) return;

        // 收藏按钮处理
        if (getDbManager().queryFavoProduct(
                productDetailJsonResult.getData().getProduct().getProductId()) != null) {
            iv_favorite.setImageResource(R.drawable.icon_collection_sel);
        } else {
            iv_favorite.setImageResource(R.drawable.icon_collection_nor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checking on resume updates the icon after returning from NoteActivity or any other
        // screen that may have changed the local favorites.
        refreshFavorite();
    }

    @Override
    public void onSingleClick(View v) {
        ProductDetailActivity parentActivity = (ProductDetailActivity) getActivity();
        // The cases below dereference the data without null checks, so these widgets must only be
        // clickable after updateView has bound valid data.
        ProductDetailJsonResult productDetailJsonResult = parentActivity.getData();
        switch (v.getId()) {
            case R.id.btn_contact:
                // 询盘
                Intent intent = new Intent(getActivity(), InquiryActivity.class);
                InquiryVO inquiry = new InquiryVO();
                // The inquiry carries message type "1" and the seller's user id as receiver. Both
                // the inquiry and the whole product result are passed as Gson strings that
                // InquiryActivity deserializes.
                inquiry.messageTypeId = "1";
                inquiry.receiverId = "" + productDetailJsonResult.getData().getProduct().getUserId();
                intent.putExtra("productDetail", GsonUtil.ser(productDetailJsonResult));
                intent.putExtra("inquiryVO", GsonUtil.ser(inquiry));
                transferActivity(intent);
                break;
            case R.id.ll_visit:
                // 查看供应商
                Intent intent2 = new Intent(getActivity(), SupplierDetailActivity.class);
                intent2.putExtra("sellerId", productDetailJsonResult.getData().getProduct().getSellerId());
                transferActivity(intent2);
                break;
            case R.id.btn_go:
                alert("地图导航暂未实现");
                break;
            // Toggles the favorite. Removal is local-first and the server call is fire-and-forget,
            // so the icon changes at once whatever the server answers.
            case R.id.rl_favorite:
                // 收藏
                if (getDbManager().queryFavoProduct(productDetailJsonResult.getData().getProduct().getProductId()) != null) {
                    ((BaseActivity) getActivity()).doToastCenter("Unfavorite Successfully");
                    // The local row is deleted before the server request, so refreshFavorite below
                    // already sees the product as not favorited.
                    getDbManager().deleteFavoProduct(productDetailJsonResult.getData().getProduct().getProductId());
                    RequestParams params = new RequestParams();
                    // favType 1 together with the product id as primaryKey identifies a product
                    // favorite on the server; the add request below uses the same pair.
                    params.put("favType", 1);
                    params.put("primaryKey", productDetailJsonResult.getData().getProduct().getProductId());
                    HttpUtil.post(getActivity().getApplication(), "favorite/remove.cf", params, new CantonAsyncHttpResponseHandler<JsonResult>(
                            getActivity(), JsonResult.class) {
                        @Override
                        public void success(JsonResult jsonResult) {
                            Log.i(TAG, "deleteFavorite for product successs.");
                        }

                        @Override
                        public void failure(JsonResult jsonResult) {
                        }
                    });
                    refreshFavorite();
                } else {
                    // Not yet favorited: a dialog offers two paths. The first callback opens
                    // NoteActivity with the serialized product and stores nothing here. The second
                    // stores the favorite at once.
                    alert("Favorite Successfully", "Make a Note", "Confirm", new CantonDialog.Callback() {
                        @Override
                        public void execute() {
                            // 写备忘录
                            Intent tempIntent = new Intent(getActivity(), NoteActivity.class);
                            tempIntent.putExtra("product", GsonUtil.ser(productDetailJsonResult));
                            transferActivity(tempIntent);
                        }
                    }, new CantonDialog.Callback() {
                        @Override
                        public void execute() {
                            // 直接收藏
                            FavoProductDTO favoProductDTO = new FavoProductDTO(productDetailJsonResult.getData().getProduct(), productDetailJsonResult.getData().getShopInfo());
                            // The entry is stamped with the current date and an empty note before
                            // it is saved locally.
                            favoProductDTO.setFavoDate(DateUtil.currentDate());
                            favoProductDTO.setNote("");
                            getDbManager().addFavoProduct(favoProductDTO);

                            RequestParams params = new RequestParams();
                            params.put("favType", 1);
                            params.put("primaryKey", productDetailJsonResult.getData().getProduct().getProductId());
                            // Like removal, the server add is fire-and-forget; a failed call
                            // leaves the local favorite in place, and the icon follows the local
                            // store.
                            HttpUtil.post(getActivity().getApplication(), "favorite/add.cf", params, new CantonAsyncHttpResponseHandler<JsonResult>(
                                    getActivity(), JsonResult.class) {
                                @Override
                                public void success(JsonResult jsonResult) {
                                    Log.i(TAG, "addFavorite for product successs.");
                                }

                                @Override
                                public void failure(JsonResult jsonResult) {
                                }
                            });
                            // Runs inside the dialog callback, after the local insert, so the icon
                            // shows selected as soon as the user confirms.
                            refreshFavorite();
                        }
                    });
                }
                break;
        }
    }
}
