/*
 * Android screen that writes and sends an inquiry, either about a product (messageTypeId "1") or
 * about a company, prefilled with a template picked at random. initParam reads the intent extras,
 * initView wires listeners and hides the product-only rows, and updateView fills in the subject,
 * body and recipient. Tapping Send starts a chain: uploadImage checks the form, then uploads the
 * attached photos one at a time through doUploadImage and updateLoad, which add each returned URL
 * to the shared inquiry object. Once the index passes the last photo, saveInquiry posts the
 * inquiry. Photos come from the camera or a gallery picker and are held as child views of
 * llPhotos, each tagged with its file path, with at most three allowed.
 */
package com.bradelor.views.inquiry;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.ProductDetailJsonResult;
import com.bradelor.parse.result.UploadJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.common.SelectActivity;
import com.bradelor.vo.InquiryVO;
import com.bradelor.vo.ProductDTO;
import com.bradelor.vo.ShopInfoDTO;
import com.bradelor.vo.UploadDTO;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonProductItem;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class InquiryActivity extends BaseActivity {

    /**
     * Request codes passed to transferActivityForResult and matched again in onActivityResult to
     * tell unit selection, camera and gallery results apart.
     */
    private final int REQUEST_CODE = 9999;//选择单位
    private final int REQUEST_CAMERA = 9998;
    private final int REQUEST_PHOTO = 9997;
    private final int REQUEST_SIGNIN = 9996;


    /**
     * getRandomIndex returns 0 to 4, so each template array must keep five entries. Every entry is
     * longer than 20 characters, so the prefilled body already passes the description length check
     * in uploadImage.
     */
    private static final String[] productInquiries = new String[]{
            "Hello, we are looking for such product from China, kindly send us your detailed product catalog with prices for reference, thank you.",
            "Hi suppliers, we are a regular importer from China and seeking for such products in the long term, it is highly appreciated if you could send us your product details, thanks.",
            "Hi suppliers, we are interested in knowing more details of your products, including specifications and prices, hopefully to hear from you soon, thank you.",
            "Hi, we would like to learn about your product in details, pictures, prices and which country you are selling to, we would wait for your feedback, thank you.",
            "Dear suppliers, we need you to send us most competitive price for this product. Hopefully we could have a chance to discuss more details, thank you."
    };
    private static final String[] companyInquiries = new String[]{
            "Hello, we are looking for a supplier with such business line like your esteemed company; please send us your detailed product catalog with prices, thank you.",
            "Hi suppliers, we are a regular importer from China and seeking for a qualified supplier to cooperate in the long term, it is highly appreciated if you could introduce us your products, thanks.",
            "Hi suppliers, we are interested in knowing more details of your company, could you please introduce to us your products, advantages and export history? Hopefully to hear from you soon, thank you.",
            "Hi, we would like to learn about your company in details, products and which country you are selling to, we would wait for your feedback, thank you.",
            "Dear suppliers, we need you to send us your detailed company profile as we are interested in your products and looking forward to an opportunity for further discussion, thank you."
    };

    /**
     * Intent extra keys read in initParam. The product detail and the inquiry VO arrive as JSON
     * strings that GsonUtil turns back into objects.
     */
    public static final String PARAM_PRODUCT_DETAIL = "productDetail";
    public static final String PARAM_COMPANY_NAME = "companyName";
    public static final String PARAM_INQUIRY_VO = "inquiryVO";
    public static final String PARAM_FROM_SNS = "fromSns";

    private ProductDetailJsonResult productDetailJsonResult;//为null说明是公司
    private String companyName;//为null说明是产品
    private InquiryVO inquiry;//由上个页面传过来的询盘参数
    private EditText etContext;  //询盘内容
    private EditText etTitle;  //询盘主题
    private EditText etQuantity;  //数量
    private CantonListItem cltUnit;  //单位
    private TextView tvCompanyName;
    private LinearLayout btnCamera;
    private LinearLayout btnPhoto;
    private CantonProductItem ll_product;
    private CantonTitleBar titleBar;
    private LinearLayout llPhotos;

    /**
     * Stays -1 when the caller gave no PARAM_FROM_SNS extra. Any other value makes saveInquiry
     * send fromSns=1.
     */
    private int fromSns;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inquiry;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();

        // The order matters: initParam sets the fields that initView and updateView read.
        this.initParam();
        this.initView();
        this.updateView();
    }

    private void initParam() {
        this.productDetailJsonResult = GsonUtil.deser(this.getIntent()
                .getStringExtra(PARAM_PRODUCT_DETAIL),ProductDetailJsonResult.class);
        this.companyName = this.getIntent().getStringExtra(PARAM_COMPANY_NAME);
        // initView and updateView read inquiry.messageTypeId without a null check, so callers must
        // always pass PARAM_INQUIRY_VO.
        this.inquiry = GsonUtil.deser(this.getIntent()
                .getStringExtra(PARAM_INQUIRY_VO),InquiryVO.class);
        this.fromSns = this.getIntent().getIntExtra(PARAM_FROM_SNS, -1);
    }

    private void initView() {
        this.titleBar = this.findViewById(R.id.titleBar);
        this.titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        this.titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clear the file lists before sending; updateLoad builds them again from this
                // round's uploads.
                inquiry.fileName = null;
                inquiry.filePath = null;
                doSend();
            }
        });

        // Send starts disabled. Each setText in updateView fires editChangedListener, which runs
        // checkSendState. A company inquiry with a name is therefore enabled right away, while a
        // product inquiry stays disabled until a quantity is typed.
        this.titleBar.getRightText().setEnabled(false);

        this.ll_product = this.findViewById(R.id.ll_product);
        this.etTitle = this.findViewById(R.id.et_title);
        this.etContext = this.findViewById(R.id.et_context);
        this.etQuantity = this.findViewById(R.id.et_quantity);
        this.etTitle.addTextChangedListener(this.editChangedListener);
        this.etContext.addTextChangedListener(this.editChangedListener);
        this.etQuantity.addTextChangedListener(this.editChangedListener);
        this.cltUnit = this.findViewById(R.id.cli_unit);
        // The unit row and the two photo buttons share this activity as their listener, and
        // onSingleClick tells them apart by view id.
        this.cltUnit.setOnClickListener(this);
        this.tvCompanyName = this.findViewById(R.id.tv_company_name);
        this.btnCamera = this.findViewById(R.id.btn_camera);
        this.btnCamera.setOnClickListener(this);
        this.btnPhoto = this.findViewById(R.id.btn_photo);
        this.btnPhoto.setOnClickListener(this);
        this.llPhotos = this.findViewById(R.id.ll_photos);

        // "1".equals also copes with a null type. Any value other than "1" hides the product card
        // and the quantity row.
        if (!"1".equals(this.inquiry.messageTypeId)) {
            this.findViewById(R.id.ll_product).setVisibility(View.GONE);
            this.findViewById(R.id.ll_quantity).setVisibility(View.GONE);
        }
    }

    private void updateView() {
        if (!"1".equals(this.inquiry.messageTypeId)) {
            //公司
            if (this.companyName != null) {
                this.tvCompanyName.setText("To:" + this.companyName);
                etTitle.setText("Inquiry about [" + this.companyName + "]");
                etContext.setText(this.getRandomCompanyInquiry());
            }
        } else {
            //产品
            if (this.productDetailJsonResult != null) {
                this.etTitle.setText("Inquiry about [" +
                        this.productDetailJsonResult.getData().getProduct().getName() + "]");
                this.etContext.setText(this.getRandomProductInquiry());
                //设置商品信息
                ProductDTO productDTO = this.productDetailJsonResult.getData().getProduct();
                ShopInfoDTO shopInfoDTO = this.productDetailJsonResult.getData().getShopInfo();
                this.ll_product.reset(productDTO, shopInfoDTO);
                // The recipient shown for a product inquiry is the shop's English company name,
                // not the product's.
                this.tvCompanyName.setText("To:" + shopInfoDTO.getCompanyEnName());
            }
        }
    }

    //点击发送
    private void doSend() {
        //先设置为不可用
        this.titleBar.getRightText().setEnabled(false);
        // Starts the upload chain at photo 0. Send stays disabled until a check fails or the save
        // fails, which stops repeated taps.
        this.uploadImage(0);
    }

    //逐张上传图片，全部上传后提交询盘
    private void uploadImage(final int index) {
        // uploadImage runs again after every photo upload, so these checks repeat at each step. A
        // field cleared while uploads are running stops the chain before saving.
        if (!this.checkEmpty()) {
            this.alert("Param Error");
            this.checkSendState();
            return;
        }

        int count = this.llPhotos.getChildCount();

        // The camera and gallery paths already enforce the limit. This is a last guard on the
        // number of tiles actually present.
        if (count > 3) {
            this.alert("The maximum number of photos is 3.");
            this.checkSendState();
            return;
        }

        // Subject must be 1 to 250 characters and body 20 to 8000. For example, a 19-character
        // body fails here, and checkSendState then re-enables Send because the field is not empty.
        if (this.etTitle.getText().length() < 1 || this.etTitle.getText().length() > 250) {
            this.alert("Please enter the subject ( less than 250 characters ).");
            this.checkSendState();
            return;
        }
        if (this.etContext.getText().length() < 20 || this.etContext.getText().length() > 8000) {
            this.alert("Please enter the description ( 20 – 8000 characters ).");
            this.checkSendState();
            return;
        }

        if("1".equals(this.inquiry.messageTypeId)){
            if(!checkQuantity(this.etQuantity.getText().toString())){
                this.alert("The quantity must be between 1 and 999999999.");
                this.checkSendState();
                return;
            }
        }

        // With no photos attached, nothing is uploaded and the inquiry goes straight to the
        // server.
        if (count == 0) {
            //没有图可以直接询盘
            this.saveInquiry();
            return;
        }

        // An index past the last tile means every photo has been tried, whether or not its upload
        // succeeded.
        if (index >= count) {
            this.saveInquiry();
            return;
        }

        View v = this.llPhotos.getChildAt(index);
        // The tag is the local file path set in addPhote.
        String path = (String) v.getTag();
        this.doUploadImage(path, index);
    }

    /**
     * parseInt throws on empty text, non-digits, or values beyond int range such as "3000000000",
     * and each of these returns false. "0" returns false and "999999999" returns true.
     */
    private boolean checkQuantity(String s) {
        try{
            Integer tempInteger = Integer.parseInt(s);
            return tempInteger >= 1 && tempInteger <= 999999999;
        }catch(Exception e){
            return false;
        }
    }

    //提交询盘
    private void saveInquiry() {
        // The typed text is copied into the shared inquiry only at save time, after all uploads
        // have finished.
        this.inquiry.subject = this.etTitle.getText().toString();
        this.inquiry.content = this.etContext.getText().toString();
        //提交参数
        RequestParams requestParams = new RequestParams();
        requestParams.put("subject", inquiry.subject);
        requestParams.put("content", inquiry.content);
        requestParams.put("messageTypeId", inquiry.messageTypeId);
        requestParams.put("receiverId", inquiry.receiverId);
        // The server always receives 1, whatever value the caller passed in the extra.
        if (this.fromSns != -1) {
            requestParams.put("fromSns", 1);
        }
        if ("1".equals(this.inquiry.messageTypeId)) {//产品询盘才传
            this.inquiry.totalNum = this.etQuantity.getText().toString();
            this.inquiry.unit = this.cltUnit.getLeftText().toString();
            // This branch dereferences productDetailJsonResult, so a product inquiry needs
            // PARAM_PRODUCT_DETAIL as well as a type of "1".
            this.inquiry.productId = productDetailJsonResult.getData().getProduct().getProductId() + "";
            requestParams.put("productId", this.inquiry.productId);
            requestParams.put("totalNum", this.inquiry.totalNum);
            requestParams.put("unit", this.inquiry.unit);
        }
        // filePath was cleared when Send was tapped, so it is empty here unless at least one
        // upload in this round succeeded.
        if (!StringUtil.isEmpty(this.inquiry.filePath)) {
            requestParams.put("filePath", this.inquiry.filePath);
            requestParams.put("fileName", this.inquiry.fileName);
        }

        // On success the screen shows a toast and closes. On failure the handler's default
        // handling runs first, then Send is re-enabled according to the form state.
        HttpUtil.post(getApplication(), "message/saveInquiry.cf",requestParams, new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {

            @Override
            public void success(JsonResult jsonResult) {
                InquiryActivity.this.doToastCenter("Sent Successfully");
                InquiryActivity.this.finish();
            }

            @Override
            public void failure(JsonResult jsonResult) {
                super.failure(jsonResult);
                checkSendState();
            }
        });
    }

    //上传单张图片，完成后继续上传下一张
    private void doUploadImage(String path, final int index) {
        RequestParams requestParams = new RequestParams();

        try {
            // The multipart field name the upload endpoint reads is "fieldname".
            requestParams.put("fieldname", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Both outcomes continue the chain through updateLoad. A failed upload simply adds
        // nothing, and the next photo is still tried.
        HttpUtil.post(getApplication(), "fdfsUpload/uploadImage.cf",requestParams, new CantonAsyncHttpResponseHandler<UploadJsonResult>(this, UploadJsonResult.class) {
            @Override
            public void success(UploadJsonResult uploadJsonResult) {
                updateLoad(index, uploadJsonResult.getData());
            }

            @Override
            public void failure(UploadJsonResult uploadJsonResult) {
                updateLoad(index,null);
            }
        });
    }

    //多个图片是以逗号隔开
    private void updateLoad(int index, UploadDTO dto) {
        // A null dto marks a failed upload: that photo adds no URL, but the chain still moves to
        // index + 1.
        if(dto != null){
            if(this.inquiry.filePath == null){
                this.inquiry.filePath = dto.getUrl();
                // The file name is the photo's 1-based position followed by everything from the
                // first dot in the URL. For example, index 0 with URL "g/M00/ab.jpg" gives
                // "1.jpg". A second upload at index 1 with "g/cd.png" makes fileName "1.jpg,2.png"
                // and filePath "g/M00/ab.jpg,g/cd.png".
                this.inquiry.fileName = "" + (index+1)
                        + dto.getUrl().substring(dto.getUrl().indexOf("."));
            }else{
                this.inquiry.filePath += "," + dto.getUrl();
                this.inquiry.fileName += "," + (index+1) +
                        dto.getUrl().substring(dto.getUrl().indexOf("."));
            }
        }

        // Re-enters uploadImage, which checks the form again and then uploads the next photo or
        // saves.
        this.uploadImage(index + 1);
    }

    /**
     * Checks only that the fields are not empty; uploadImage checks the lengths. Quantity is
     * required only for product inquiries.
     */
    private boolean checkEmpty() {
        if (StringUtil.isEmpty(this.etTitle.getText().toString())) {
            return false;
        }

        if (StringUtil.isEmpty(this.etQuantity.getText().toString())
                && "1".equals(this.inquiry.messageTypeId)) {
            return false;
        }

        if (StringUtil.isEmpty(this.etContext.getText().toString())) {
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker, camera or unit screen leaves the form
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {//单位选择
                if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // SelectActivity returns the chosen unit under the "result" key, and
                    // saveInquiry later sends it as "unit".
                    String category = bundle.getString("result");
                    cltUnit.setLeftText("" + category);
                }
            } else if (requestCode == REQUEST_CAMERA) {//拍照
                if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
                    //限制数量
                    int count = this.llPhotos.getChildCount() + 1;
                    if (count > 3) {
                        this.alert("The maximum number of photos is 3.");
                    } else {
                        // With no output URI set on ACTION_IMAGE_CAPTURE, the camera returns a
                        // thumbnail bitmap under "data". persistBitmap saves it to a file, and a
                        // null name means nothing is added.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        String fileName = ResourceUtil.persistBitmap(bitmap);
                        if (fileName != null)
                            this.addPhote(bitmap, fileName);
                    }
                }
            } else if (requestCode == REQUEST_PHOTO) {//选择照片库
                if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        //限制数量
                        int count = this.llPhotos.getChildCount() + photos.size();
                        if (count > 3) {
                            this.alert("The maximum number of photos is 3.");
                        } else {
                            for (int i = 0; i < photos.size(); i++) {
                                Bitmap bitmap = ResourceUtil.scaleBitmapFromPath(photos.get(i));
                                this.addPhote(bitmap, photos.get(i));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates one gallery tile for the bitmap, tags it with its file path, and wires a remove
     * icon and a full-screen preview.
     */
    private void addPhote(Bitmap bitmap, String picturePath) {
        View view = this.getLayoutInflater().inflate(R.layout.item_gallery, this.llPhotos, false);
        ImageView ivPhoto = view.findViewById(R.id.iv_photo);
        ivPhoto.setImageBitmap(bitmap);

        view.findViewById(R.id.iv_edit).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Removing the tile lowers llPhotos' child count, which both the upload indexes
                // and the three-photo limit read.
                llPhotos.removeView(view);
            }
        });
        view.findViewById(R.id.iv_photo).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ArrayList<String> selectedPhotos = new ArrayList<>();
                int position = 0;
                for (int i = 0; i < llPhotos.getChildCount(); i++){
                    selectedPhotos.add(llPhotos.getChildAt(i).getTag().toString());
                    // The tile's position is found by comparing paths. If the same path was added
                    // twice, the later index wins.
                    if(llPhotos.getChildAt(i).getTag().toString().equals(view.getTag().toString())){
                        position = i;
                    }
                }
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(position)
                        .setShowDeleteButton(false)
                        .start(InquiryActivity.this);
            }
        });
        // The tag must be set before the tile is used, because uploadImage and the preview both
        // read paths from it.
        view.setTag(picturePath);
        this.llPhotos.addView(view);
    }

    @Override
    public void onSingleClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.cli_unit://单位
                intent = new Intent(this, SelectActivity.class);
                intent.putExtra("current", cltUnit.getLeftText());
                intent.putExtra("title", "Unit");
                intent.putExtra("isSingleSelect", true);
                this.transferActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.btn_camera:
                // Request code 100 links this request to the @PermissionYes(100) and
                // @PermissionNo(100) handlers below, which receive the result through
                // callback(this).
                if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {//判断是否有某个权限
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(Manifest.permission.CAMERA)
                            .callback(this)
                            .send();
                } else {
                    // 调用系统相机
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    this.transferActivityForResult(intent, REQUEST_CAMERA);
                }
                break;
            case R.id.btn_photo://选择图库里的图片
                // The picker caps one pick at three, but onActivityResult still checks the total
                // against the photos already attached.
                PhotoPicker.builder()
                        .setPhotoCount(3)
                        .setShowCamera(false)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(this, REQUEST_PHOTO);
                break;
        }
    }

    /**
     * Reflects only checkEmpty; length and quantity-range errors are reported only when Send is
     * tapped.
     */
    private void checkSendState() {
        if (this.checkEmpty()) {
            this.titleBar.getRightText().setEnabled(true);
        } else {
            this.titleBar.getRightText().setEnabled(false);
        }
    }

    /**
     * Runs checkSendState on every edit of subject, body or quantity, so the Send button follows
     * the form as the user types.
     */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkSendState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Created as a field initializer, so it exists before initUI attaches it in initView.
     */
    private EditChangedListener editChangedListener = new EditChangedListener();

    private String getRandomProductInquiry() {
        return this.productInquiries[this.getRandomIndex()];
    }

    private String getRandomCompanyInquiry() {
        return this.companyInquiries[this.getRandomIndex()];
    }

    private int getRandomIndex() {
        Random r = new Random();
        // nextInt(5) returns 0 to 4, one index for each of the five templates.
        return r.nextInt(5);
    }

    /**
     * Once the camera permission is granted, the camera opens exactly as in the direct branch of
     * onSingleClick.
     */
    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // 调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        this.transferActivityForResult(intent, REQUEST_CAMERA);
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // The library's settings dialog appears only when the user has denied permanently. Its
        // cancel button just closes it, and an ordinary denial shows nothing.
        if (AndPermission.hasAlwaysDeniedPermission(InquiryActivity.this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(InquiryActivity.this, 1)
                    .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }
}
