/*
 * Lets the user write a note and save a product or supplier as a favourite, both locally and on
 * the server. initParam reads the "product" and "supplier" intent extras as JSON into result
 * objects. The title bar's right button stays disabled until the text watcher sees a non-empty
 * note. doSave then stores a local record and posts favorite/add.cf for each object that is
 * present, and finishes without waiting for any response.
 */
package com.bradelor.views.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.ProductDetailJsonResult;
import com.bradelor.parse.result.SellerShopDetailJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.local.FavoProductDTO;
import com.bradelor.vo.local.FavoSupplierDTO;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

public class NoteActivity extends BaseActivity {

	/**
	 * Set only when the "product" extra exists; otherwise null, and doSave skips the product
	 * branch.
	 */
	private ProductDetailJsonResult productDetailJsonResult;
	/**
	 * Set only when the "supplier" extra exists; both extras may be present, and each is saved on
	 * its own.
	 */
	private SellerShopDetailJsonResult sellerShopDetailJsonResult;

	private CantonTitleBar titleBar;
	/**
	 * One instance, attached to et_note in initView, toggles the save button as the user types.
	 */
	private EditChangedListener editChangedListener = new EditChangedListener();
	private EditText et_note;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_note;
	}

	@Override
	protected void initUI() {
		super.initUI();
		initParam();
		initView();
	}

	private void initParam() {
		if (getIntent().getStringExtra("product") != null) {
			productDetailJsonResult = GsonUtil.deser(
					getIntent().getStringExtra("product"),
					ProductDetailJsonResult.class);
		}
		if (getIntent().getStringExtra("supplier") != null) {
			sellerShopDetailJsonResult = GsonUtil.deser(
					getIntent().getStringExtra("supplier"),
					SellerShopDetailJsonResult.class);
		}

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
				doSave();
			}
		});
		// Starts disabled, so an empty note can't be saved until the watcher sees text.
		titleBar.getRightText().setEnabled(false);

		et_note = (EditText) findViewById(R.id.et_note);
		et_note.addTextChangedListener(editChangedListener);

	}

	private void doSave() {
		// Disabled at once so a second tap can't start another save while this one is running.
		titleBar.getRightText().setEnabled(false);

		// If both objects were passed, both branches run; if neither was passed, the method only
		// finishes the screen.
		if (productDetailJsonResult != null) {
			FavoProductDTO favoProductDTO = new FavoProductDTO(
					productDetailJsonResult.getData().getProduct(),
					productDetailJsonResult.getData().getShopInfo());
			favoProductDTO.setFavoDate(DateUtil.currentDate());
			favoProductDTO.setNote(et_note.getText().toString());
			// The local record is written before the request and kept whatever the server answers.
			getDbManager().addFavoProduct(favoProductDTO);

			// 收藏Product
			RequestParams st1 = new RequestParams();
			st1.put("note", et_note.getText().toString());
			// favType 1 marks a product; the supplier branch sends 2 with the seller id as
			// primaryKey.
			st1.put("favType", 1);
			st1.put("primaryKey", productDetailJsonResult.getData().getProduct()
					.getProductId());

			// Both handlers only log or do nothing, so a server failure leaves the local favourite
			// in place with no message to the user.
			HttpUtil.post(getApplication(), "favorite/add.cf", st1,
					new CantonAsyncHttpResponseHandler<JsonResult>(this,
							JsonResult.class) {
						@Override
						public void success(JsonResult jsonResult) {
							Log.i(TAG, "addFavorite for product successs.");
						}

						@Override
						public void failure(JsonResult jsonResult) {
						}
					});

		}

		if (sellerShopDetailJsonResult != null) {
			FavoSupplierDTO favoSupplierDTO = new FavoSupplierDTO(
					sellerShopDetailJsonResult.getData().getSellerShopInfo(),
					sellerShopDetailJsonResult.getData().getProductInfos());
			favoSupplierDTO.setFavoDate(DateUtil.currentDate());
			favoSupplierDTO.setNote(et_note.getText().toString());
			getDbManager().addFavoSupplier(favoSupplierDTO);

			// 收藏Supplier
			RequestParams st1 = new RequestParams();
			st1.put("note", et_note.getText().toString());
			st1.put("favType", 2);
			st1.put("primaryKey", sellerShopDetailJsonResult.getData()
					.getSellerShopInfo().getSellerId());

			HttpUtil.post(getApplication(), "favorite/add.cf", st1,
					new CantonAsyncHttpResponseHandler<JsonResult>(this,
							JsonResult.class) {
						@Override
						public void success(JsonResult jsonResult) {
							Log.i(TAG, "addFavorite for supplier successs.");
						}

						@Override
						public void failure(JsonResult jsonResult) {
						}
					});

		}

		// Runs right after the requests are queued, so their callbacks may arrive after the screen
		// has closed.
		finish();
	}

	// 输入框监听器
	private class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads et_note rather than s, which is the same text; enabled only when the trimmed
			// check in StringUtil.isEmpty finds content.
			if (StringUtil.isEmpty(et_note.getText().toString())) {
				titleBar.getRightText().setEnabled(false);
			} else {
				titleBar.getRightText().setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

}
