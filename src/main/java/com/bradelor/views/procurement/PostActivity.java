/*
 * Builds a procurement post from a form with a product name, a quantity (or an MOQ toggle that
 * replaces it), a description, a unit, a category, a valid-until date and up to 8 photos. The
 * title-bar send button is enabled only while checkEmpty passes. Sending validates lengths and
 * ranges, then uploads the photos one at a time: each upload callback starts the next until none
 * remain. Then expressVO is filled, serialized to JSON and handed to PostDetailActivity.
 * Sub-screens for unit, category, camera, gallery and detail report back through onActivityResult,
 * keyed by the request-code fields.
 */
package com.bradelor.views.procurement;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.RelaCategoryJsonResult;
import com.bradelor.parse.result.UploadJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.common.RelaCategoryActivity;
import com.bradelor.views.common.SelectActivity;
import com.bradelor.vo.DictProductCategoryDTO;
import com.bradelor.vo.ExpressVO;
import com.bradelor.vo.UploadDTO;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;
import com.bradelor.widget.CantonToggle;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class PostActivity extends BaseActivity {
    private CantonTitleBar titleBar;

    private EditText etProductName;
    private EditText etQuantity;
    private EditText etContext;
    private CantonListItem cltCategory;
    private CantonListItem cltValidTime;
    private CantonListItem cltUnit;
    private LinearLayout llQuantity;
    private CantonToggle ct_moq;

    private LinearLayout btnCamera;
    private LinearLayout btnPhoto;
    private LinearLayout llPhotos;

    /**
     * Post being assembled; resetForm replaces it, the upload chain fills filePath and fileName,
     * toNext fills the rest, and validTime is set by resetForm and the date picker.
     */
    private ExpressVO expressVO;
    /**
     * Stays null until the category screen returns one; toNext dereferences it, relying on
     * checkEmpty rejecting the placeholder text that resetForm puts in cltCategory.
     */
    private DictProductCategoryDTO categoryDTO;

    /**
     * Request codes that tell onActivityResult which screen answered; REQUEST_CODE is the unit
     * selector.
     */
    private final int REQUEST_CODE = 9999;
    private final int REQUEST_CAMERA = 9998;
    private final int REQUEST_PHOTO = 9997;
    private final int REQUEST_DETAIL = 9996;
    private final int REQUEST_CATEGORY = 9995;

    /**
     * One watcher instance is shared by the three text fields, so any edit re-evaluates the send
     * button.
     */
    private EditChangedListener editChangedListener = new EditChangedListener();
    /**
     * Created on the first date tap and reused after that, so later taps show the date last picked
     * in it rather than re-reading expressVO.validTime.
     */
    private DatePickerDialog datePickerDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initView();
    }


    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                doSend();
            }
        });
        // Starts disabled; resetForm at the end of initView recomputes it through checkSendState.
        titleBar.getRightText().setEnabled(false);
        etProductName = (EditText) findViewById(R.id.et_title);
        etProductName.addTextChangedListener(editChangedListener);
        etContext = findViewById(R.id.et_context);
        etContext.addTextChangedListener(editChangedListener);
        etQuantity = findViewById(R.id.et_quantity);
        etQuantity.addTextChangedListener(editChangedListener);
        cltUnit = findViewById(R.id.cli_unit);
        cltUnit.setOnClickListener(this);

        llQuantity = findViewById(R.id.ll_quantity);
        ct_moq = findViewById(R.id.ct_moq);
        // When checked, the post is an MOQ one: the quantity row is hidden, checkEmpty and
        // uploadImage stop requiring a quantity, and toNext sends a null quantity with moq 1.
        ct_moq.setOnCheckedChangeListener(new CantonToggle.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CantonToggle view, boolean isChecked) {
                if (isChecked){
                    llQuantity.setVisibility(View.GONE);
                }else{
                    llQuantity.setVisibility(View.VISIBLE);
                }
                checkSendState();
            }
        });


        btnCamera = (LinearLayout) findViewById(R.id.btn_camera);
        btnCamera.setOnClickListener(this);
        btnPhoto = (LinearLayout) findViewById(R.id.btn_photo);
        btnPhoto.setOnClickListener(this);
        llPhotos = (LinearLayout) findViewById(R.id.ll_photos);

        cltCategory = (CantonListItem) findViewById(R.id.cli_category);
        cltCategory.setOnClickListener(this);

        cltValidTime = findViewById(R.id.cli_valid_time);
        cltValidTime.setOnClickListener(this);
        // Must run after every view lookup above, because it writes into those views and calls
        // checkSendState, which reads them.
        resetForm();
    }

    private void checkSendState() {
        if (checkEmpty()) {
            titleBar.getRightText().setEnabled(true);
        } else {
            titleBar.getRightText().setEnabled(false);
        }
    }

    //发送
    private void doSend() {
        // Disabling the button keeps a second tap from starting a parallel upload chain; clearing
        // filePath and fileName makes updateLoad start a fresh comma-separated list, and index 0
        // begins the chain.
        titleBar.getRightText().setEnabled(false);
        expressVO.filePath = null;
        expressVO.fileName = "";
        uploadImage(0);
    }

    /**
     * Each step of the upload chain enters here again with the next index, so validation runs
     * before every photo; any failed check shows an alert and ends the chain without calling
     * toNext.
     */
    private void uploadImage(int index) {
        if (checkEmpty()) {
            int count = llPhotos.getChildCount();
            if (count > 8) {
                alert("The maximum number of photos is 8.");
            } else {
                // The description must be 20 to 8000 characters and the name 1 to 250.
                if (etContext.getText().length() <20 || etContext.getText().length() >8000) {
                    alert("Please enter the product description ( 20 \u2013 8000 characters ).");
                } else if (etProductName.getText().length() < 1|| etProductName.getText().length() >250) {
                    alert("Please enter the product name ( less than 250 characters ).");
                }  else if (!ct_moq.isChecked() && !checkQuantity(etQuantity.getText().toString())) {
                    alert("The quantity must be between 1 and 999999999.");
                } else {
                    // No photos, or an index past the last child, means all uploads have run, so
                    // the form moves on to the detail screen.
                    if (count == 0) {
                        toNext();
                    } else if (index >= count) {
                        toNext();
                    } else {
                        View v = llPhotos.getChildAt(index);
                        // The tag is the local file path stored by addPhote.
                        String path = (String) v.getTag();
                        doUploadImage(path, index);
                    }
                }
            }
        } else {
            alert("Param Error");
        }
    }

    private void toNext() {
        //表单缓存
        expressVO.productName = etProductName.getText().toString();
        expressVO.unit = cltUnit.getLeftText();
        // parseInt cannot fail here because uploadImage already passed checkQuantity when the
        // toggle is off; for example "12" becomes 12, while the MOQ case gives null and moq 1.
        expressVO.quatity = ct_moq.isChecked()? null: Integer.parseInt(etQuantity.getText().toString());
        expressVO.describe = etContext.getText().toString();
        expressVO.category = categoryDTO.getCategoryEname();
        expressVO.classId = categoryDTO.getCategoryId();
        expressVO.moq =ct_moq.isChecked()? 1:0;
        Intent intent = new Intent(this, PostDetailActivity.class);
        intent.putExtra("express", GsonUtil.ser(expressVO));
        transferActivityForResult(intent, REQUEST_DETAIL);
    }

    /**
     * Non-numeric or out-of-int-range text such as "abc" or "9999999999" throws inside parseInt
     * and is caught, giving false; "0" also gives false because the range is 1 to 999999999.
     */
    private boolean checkQuantity(String text) {
        boolean result = false;
        try {
            if (!StringUtil.isEmpty(text)) {
                Integer tempInteger = Integer.parseInt(text);
                if (tempInteger >=1 && tempInteger <= 999999999) {
                    result = true;
                }
            }
        } catch (Exception ex) {
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The category result is accepted whatever the resultCode, as long as the "category" extra
        // holds non-empty JSON.
        if (requestCode == REQUEST_CATEGORY) {
            if (data != null && !StringUtil.isEmpty(data.getStringExtra("category"))) {
                categoryDTO = GsonUtil.deser(data.getStringExtra("category"), DictProductCategoryDTO.class);
                cltCategory.setRightText(categoryDTO.getCategoryEname());
                checkSendState();
            }
        } else if (resultCode != RESULT_OK && requestCode == REQUEST_DETAIL) {
            resetForm();
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The unit selector returns its single choice under "result".
            String category = data.getExtras().getString("result");
            cltUnit.setLeftText("" + category);
            checkSendState();
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // The camera intent returns only the thumbnail bitmap in the "data" extra; it is
            // persisted to a file so a path can be tagged and uploaded later, and if persisting
            // yields null no photo is added.
            int count = llPhotos.getChildCount();
            count++;
            if (count > 8) {
                alert("The maximum number of photos is 8.");
            } else {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                String fileName = ResourceUtil.persistBitmap(bitmap);
                if (fileName != null) {
                    addPhote(bitmap, fileName);
                }
            }
        } else if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data!=null) {
            // The whole selection is rejected when the new total exceeds 8; for example, 5
            // existing plus 4 picked makes 9, so nothing is added.
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            int count = llPhotos.getChildCount();
            count+=photos.size();
            if (count > 8) {
                alert("The maximum number of photos is 8.");
            } else {
                for (int i =0;i<photos.size();i++) {
                    Bitmap bitmap = ResourceUtil.scaleBitmapFromPath(photos.get(i));
                    addPhote(bitmap, photos.get(i));
                }
            }
        }
    }

    /**
     * Restores defaults: a new ExpressVO, empty fields, unit "Pieces", the placeholder category
     * text, a valid-until date 30 days from now and no photos.
     */
    private void resetForm() {
        expressVO = new ExpressVO();
        categoryDTO = null;
        etProductName.setText(null);
        etQuantity.setText("");
        etContext.setText("");
        cltUnit.setLeftText("Pieces");
        cltCategory.setRightText("Please choose a category");
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, 30);
        expressVO.validTime = calendar.getTime();
        cltValidTime.setRightText(DateUtil.dateToStr(expressVO.validTime));
        llPhotos.removeAllViews();
        checkSendState();
    }

    /**
     * Inflates one gallery item; its edit icon removes the item, and tapping the image previews
     * all tagged paths starting at this one.
     */
    private void addPhote(Bitmap bitmap, final String picturePath) {
        View view = getLayoutInflater().inflate(R.layout.item_gallery, llPhotos, false);
        ImageView ivPhoto = view.findViewById(R.id.iv_photo);
        ivPhoto.setImageBitmap(bitmap);
        view.findViewById(R.id.iv_edit).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                llPhotos.removeView(view);
            }
        });
        view.findViewById(R.id.iv_photo).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ArrayList<String> selectedPhotos = new ArrayList<>();
                int position = 0;
                for (int i=0;i<llPhotos.getChildCount();i++){
                    selectedPhotos.add(llPhotos.getChildAt(i).getTag().toString());
                    // The position is found by comparing path tags, so if the same path was added
                    // twice the last match wins.
                    if (llPhotos.getChildAt(i).getTag().toString().equals(view.getTag().toString())){
                        position = i;
                    }
                }
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(position)
                        .setShowDeleteButton(false)
                        .start(PostActivity.this);
            }
        });
        // uploadImage, the preview and the removal all rely on this path tag.
        view.setTag(picturePath);
        llPhotos.addView(view);
    }

    /**
     * Posts the file as the multipart field "fieldname"; if the file is not found the exception is
     * only printed and the request is still sent.
     */
    private void doUploadImage(String path, final int index) {
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("fieldname", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Both callbacks continue the chain through updateLoad, so a failed photo is skipped
        // rather than retried.
        HttpUtil.post(getApplication(), "fdfsUpload/uploadImage.cf", requestParams, new CantonAsyncHttpResponseHandler<UploadJsonResult>(this, UploadJsonResult.class) {
            @Override
            public void success(UploadJsonResult uploadJsonResult) {
                updateLoad(index, uploadJsonResult.getData());
            }

            @Override
            public void failure(UploadJsonResult uploadJsonResult) {
                updateLoad(index, null);
            }
        });
    }

    /**
     * Appends the returned URL to a comma-separated filePath and builds a name from the 1-based
     * index plus the URL text from its first '.'. For example, index 0 with "x/a.jpg" gives
     * "1.jpg", and a later index 2 with "y/b.png" makes it "1.jpg,3.png". A skipped failure leaves
     * a gap in the numbering.
     */
    private void updateLoad(int index, UploadDTO data) {
        if (data != null) {
            if (expressVO.filePath == null) {
                expressVO.filePath = data.getUrl();
                expressVO.fileName = (index + 1) + data.getUrl().substring(data.getUrl().indexOf("."));
            } else {
                expressVO.filePath += "," + data.getUrl();
                expressVO.fileName += "," + (index + 1) + data.getUrl().substring(data.getUrl().indexOf("."));
            }
        }
        uploadImage(index + 1);
    }

    //检查输入项目是否为空
    private boolean checkEmpty() {
        return !StringUtil.isEmpty(etProductName.getText().toString())
                && (ct_moq.isChecked()||!StringUtil.isEmpty(etQuantity.getText().toString()))
                && !StringUtil.isEmpty(etContext.getText().toString())
                && !StringUtil.isEmpty(cltCategory.getRightText().toString()) && !"Please choose a category".equals(cltCategory.getRightText().toString())
                && !StringUtil.isEmpty(cltValidTime.getRightText().toString())
                && !StringUtil.isEmpty(cltUnit.getLeftText().toString());
    }

    @Override
    public void onSingleClick(View v) {
        // The photo count is read once for the camera and gallery limit checks below.
        int count = llPhotos.getChildCount();
        switch (v.getId()) {
            case R.id.cli_unit:
                Intent intent = new Intent(this, SelectActivity.class);
                intent.putExtra("current", cltUnit.getLeftText());
                intent.putExtra("title", "Unit");
                intent.putExtra("isSingleSelect", true);
                transferActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.btn_camera:
                if (count >= 8) {
                    alert("The maximum number of photos is 8.");
                    break;
                }
                // Without camera permission a request with code 100 is sent and the click ends;
                // AndPermission then calls getYes or getNo on this activity because of
                // callback(this).
                if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(Manifest.permission.CAMERA)
                            .callback(this)
                            .send();
                    break;
                }
                Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                transferActivityForResult(intentCapture, REQUEST_CAMERA);
                break;
            case R.id.btn_photo:
                if (count >= 8) {
                    alert("The maximum number of photos is 8.");
                    break;
                }
                // The picker itself allows up to 8 photos regardless of how many already exist;
                // onActivityResult enforces the combined limit.
                PhotoPicker.builder()
                        .setPhotoCount(8)
                        .setShowCamera(false)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(this, REQUEST_PHOTO);
                break;
            case R.id.cli_category:
                // The loading indicator is closed in both callbacks below.
                showLoading();
                RequestParams requestParams = new RequestParams();
                // Category suggestions are requested using the current product name as the prefix.
                requestParams.put("prefix", etProductName.getText().toString());
                HttpUtil.post(getApplication(), "dict/suggestCategory2.cf", requestParams, new CantonAsyncHttpResponseHandler<RelaCategoryJsonResult>(this, RelaCategoryJsonResult.class) {
                    @Override
                    public void success(RelaCategoryJsonResult jr) {
                        Intent intent = new Intent(PostActivity.this, RelaCategoryActivity.class);
                        // The suggestion list is passed only when it is non-empty; otherwise the
                        // category screen opens without the "relaCategory" extra, which is also
                        // what happens on failure.
                        if (jr.getData() != null && jr.getData().size() > 0) {
                            intent.putExtra("relaCategory", GsonUtil.ser(jr));
                        }
                        transferActivityForResult(intent, REQUEST_CATEGORY);
                        closeLoading();
                    }

                    @Override
                    public void failure(RelaCategoryJsonResult relaCategoryJsonResult) {
                        Intent intent = new Intent(PostActivity.this, RelaCategoryActivity.class);
                        transferActivityForResult(intent, REQUEST_CATEGORY);
                        closeLoading();
                    }
                });
                break;
            case R.id.cli_valid_time:
                if (datePickerDialog == null) {
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(expressVO.validTime);
                    datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker months are 0-based, so monthOfYear is shifted by one
                            // before building the date.
                            expressVO.validTime = DateUtil.paramToDate( year, monthOfYear+1, dayOfMonth);
                            cltValidTime.setRightText(DateUtil.dateToStr(expressVO.validTime));
                            checkSendState();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    Calendar calendar2 = new GregorianCalendar();
                    calendar2.setTime(new Date());
                    calendar2.add(Calendar.DAY_OF_MONTH, 1);
                    // The earliest selectable date is tomorrow, counted from when the dialog is
                    // first created.
                    datePickerDialog.getDatePicker().setMinDate(calendar2.getTimeInMillis());
                }
                datePickerDialog.show();
                break;
            default:
                break;
        }
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        transferActivityForResult(intentCapture, REQUEST_CAMERA);
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1)
                    .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }

    /**
     * Only onTextChanged acts, re-evaluating the send button after every edit in the three fields.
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
}
