/*
 * Composes a text message with up to three attached photos and posts it in one of two modes chosen
 * by the "type" extra: a reply to an inquiry message, or a new inquiry about a quotation. The send
 * button is enabled only while the text is non-empty. Sending runs a callback chain, uploadImage →
 * doUploadImage → updateLoad → uploadImage, that uploads attached photos one at a time in view
 * order. fileUrl and fileName collect the results, and once the index passes the last photo the
 * message is posted. Photos come from the camera or a picker, and each is a child view of llPhotos
 * tagged with its file path.
 */
package com.bradelor.views.common;

import android.Manifest;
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
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.MessageDetailJsonData;
import com.bradelor.parse.result.QuotationDetailJsonResult;
import com.bradelor.parse.result.UploadJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.MessageReplyDTO;
import com.bradelor.vo.QuotationDetailDTO;
import com.bradelor.vo.UploadDTO;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
  * 消息信箱-回复、询价
  */
public class ReplyActivity extends BaseActivity {

    /**
     * Values for PARAM_TYPE; any type other than TYPE_INQUIRY is handled as quote mode throughout.
     */
    public static final String TYPE_INQUIRY = "inquiry";
    public static final String TYPE_QUOTE = "quote";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_DATA = "data";
    public static final String PARAM_QUOTE_ID = "quoteId";

    private CantonTitleBar titleBar;
    private LinearLayout btnCamera;
    private LinearLayout btnPhoto;
    private LinearLayout llPhotos;
    private TextView tv_company_name;
    private EditText etContext;
    /**
     * Request codes distinguish camera and picker results in onActivityResult.
     */
    private final int REQUEST_CAMERA = 9998;
    private final int REQUEST_PHOTO = 9997;

    /**
     * Comma-separated lists built up by updateLoad during one send; fileUrl being null means no
     * upload has succeeded yet.
     */
    private String fileName;
    private String fileUrl;

    private String type = "";
    /**
     * Only one of these is filled, depending on type: the message data for inquiry mode, the
     * quotation data plus quoteId otherwise.
     */
    private MessageDetailJsonData messageDetailJsonData;
    private QuotationDetailJsonResult quotationDetailJsonResult;
    private String quoteId;
    private EditChangedListener editChangedListener = new EditChangedListener();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reply;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
        initParam();
		initView();
	}

    private void initParam() {
        // type is compared again in initView and sendReply, so the mode chosen here fixes the
        // title, hint and endpoint.
        type = getIntent().getStringExtra(PARAM_TYPE);
        if(type.equals(TYPE_INQUIRY)){
            messageDetailJsonData = GsonUtil.deser(getIntent().getStringExtra(PARAM_DATA), MessageDetailJsonData.class);
        }else{
            quotationDetailJsonResult = GsonUtil.deser(getIntent().getStringExtra(PARAM_DATA), QuotationDetailJsonResult.class);
            quoteId = getIntent().getStringExtra(PARAM_QUOTE_ID);
        }
    }

    private void initView() {
        // 标题栏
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
                // Clearing both before each attempt keeps a retry after a failed post from
                // appending to URLs from the earlier attempt.
                fileName = "";
                fileUrl = null;
                doSend();
            }
        });
        // Starts disabled; checkSendState turns it on once text is entered.
        titleBar.getRightText().setEnabled(false);

		// 照相按钮
		btnCamera = (LinearLayout) findViewById(R.id.btn_camera);
		btnCamera.setOnClickListener(this);
		// 照片按钮
		btnPhoto = (LinearLayout) findViewById(R.id.btn_photo);
		btnPhoto.setOnClickListener(this);
        // 图片区>
        llPhotos = (LinearLayout) findViewById(R.id.ll_photos);

		etContext = (EditText) findViewById(R.id.et_context);
        etContext.addTextChangedListener(editChangedListener);

        tv_company_name = (TextView) findViewById(R.id.tv_company_name);

        if(type.equals(TYPE_INQUIRY)){
            titleBar.setTitle("Reply");
            etContext.setHint("");
            tv_company_name.setVisibility(View.GONE);
        }else{
            titleBar.setTitle("Inquiry");
            etContext.setHint("Specify your inquiry here.");
            tv_company_name.setVisibility(View.VISIBLE);
            // Quote mode needs the quotation data parsed in initParam to contain a quote detail.
            tv_company_name.setText("To: " + quotationDetailJsonResult.getData().getQuoteDetail().getSellerCompanyEnName());
        }
	}

    private void doSend() {
        // Disabled while sending so repeated taps cannot start a second upload chain;
        // checkSendState re-enables it when a post fails or the text changes.
        titleBar.getRightText().setEnabled(false);
        uploadImage(0);//上传图片
    }

    //校验输入是否完整
    private boolean checkInput() {
        if(StringUtil.isEmpty(etContext.getText().toString())){
            return false;
        }else{
            return true;
        }
    }

    /**
     * k is the index of the next photo to upload, and validation repeats on every step. With two
     * photos, uploadImage(0) uploads child 0 and its callback leads to uploadImage(1). That
     * uploads child 1 and then calls uploadImage(2), where 2 >= count, so sendReply runs.
     */
    private void uploadImage(int k) {
        if(checkInput()){
            int count = llPhotos.getChildCount();
            //校验>
            if(count > 3){
                alert("The maximum number of photos is 3.");
                return;
            }else{
                // Length is counted in characters; 20 through 8000 inclusive passes, e.g. 19
                // characters is rejected.
                if(etContext.getText().length() < 20 || etContext.getText().length() > 8000){
                    alert("Please enter the description ( 20 \u2013 8000 characters ).");
                    return;
                }
            }
            //校验<

            if(count == 0){
                //无图片，直接发送
                sendReply();
            }else{
                if(k >= count){
                    sendReply();
                }else{
                    View v = llPhotos.getChildAt(k);
                    // The tag is the file path set in addPhote.
                    String path = (String) v.getTag();
                    doUploadImage(path, k);
                }
            }
        }else{
            alert("Param Error");
            return;
        }
    }

    private void sendReply() {
        if(type.equals(TYPE_INQUIRY)){
            sendReplyForInquiry();
        }else{
            sendReplyForQuote();
        }
    }

    private void sendReplyForInquiry() {
        RequestParams params = new RequestParams();

        // Local copy of the sent reply, returned to the caller on success so it can be shown
        // without reloading.
        final MessageReplyDTO replyDTO = new MessageReplyDTO();
        replyDTO.setContent(etContext.getText().toString());
        replyDTO.setUserName(SystemEnv.getUser().fullname);
        replyDTO.setCreateTime(DateUtil.currentDate());
        replyDTO.setUserId(SystemEnv.getUser().userId);
        replyDTO.setUserPhoto(SystemEnv.getUser().buyerPhoto);

        params.put("messageId",messageDetailJsonData.getMessageDTO().getMessageId());
        params.put("content",etContext.getText().toString());
        // The reply goes to the other party: if the current user is the original receiver, it goes
        // to the message's creator instead. For example, receiverId 7 with current userId 7
        // switches to getCreateById().
        Integer receiverId = messageDetailJsonData.getMessageDTO().getReceiverId();
        if(receiverId.intValue()==SystemEnv.getUser().userId.intValue()){
            receiverId = messageDetailJsonData.getMessageDTO().getCreateById();
        }
        params.put("receiverId", receiverId);
        // In inquiry mode these are always sent: an empty name and null path when no photo was
        // uploaded.
        params.put("fileName", fileName);
        params.put("filePath", fileUrl);

        HttpUtil.post(getApplication(), "message/replyInquiry.cf", params,
                new CantonAsyncHttpResponseHandler<JsonResult>(
                        ReplyActivity.this, JsonResult.class) {
                    @Override
                    public void success(JsonResult result) {
                        doToastCenter("Sent Successfully");
                        Intent intent = new Intent();
                        // The caller receives the serialized reply DTO under the "result" extra.
                        intent.putExtra("result", GsonUtil.ser(replyDTO));
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void failure(JsonResult result) {
                        super.failure(result);
                        // Re-enables the send button if text is present, so the user can retry.
                        checkSendState();
                    }
                });
    }

    private void sendReplyForQuote() {
        RequestParams params = new RequestParams();
        QuotationDetailDTO quotationDetailDTO = quotationDetailJsonResult.getData().getQuoteDetail();
        if(quotationDetailDTO != null){
            // E.g. a procurement subject "Steel pipes" gives "Re:Quotation for [Steel pipes]".
            params.put("subject", "Re:Quotation for ["+quotationDetailDTO.getProcurementSubject()+"]");
            params.put("content", etContext.getText());
            params.put("procumentId", quotationDetailDTO.getProcurementId());
            params.put("quoteId", quoteId);
            params.put("messageTypeId", 4);
            params.put("receiverId", quotationDetailDTO.getSellerUserId());
            // Unlike inquiry mode, attachment fields are added only when at least one upload
            // succeeded.
            if(!StringUtil.isEmpty(fileUrl)){
                params.put("filePath", fileUrl);
                params.put("fileName", fileName);
            }
            HttpUtil.post(getApplication(), "message/saveInquiry.cf", params,
                    new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {
                        @Override
                        public void success(JsonResult jsonResult) {
                            doToastCenter("Sent Successfully");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void failure(JsonResult result) {
                            super.failure(result);
                            checkSendState();
                        }
                    });
        }else{
            alert("param error.");
        }

    }

    /**
     * Posts one file under the key "fieldname". If the file cannot be opened, the stack trace is
     * printed and the post still goes out without it. Either callback continues the chain via
     * updateLoad.
     */
    private void doUploadImage(String path, final int k){
        RequestParams params = new RequestParams();
        try {
            File file = new File(path);
            params.put("fieldname", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpUtil.post(getApplication(), "fdfsUpload/uploadImage.cf", params, new CantonAsyncHttpResponseHandler<UploadJsonResult>(ReplyActivity.this, UploadJsonResult.class){
            @Override
            public void success(UploadJsonResult result) {
                updateLoad(k, result.getData());
            }

            @Override
            public void failure(UploadJsonResult jsonResult) {
                // A failed upload passes null, so that photo is left out but the chain still moves
                // on to the next one.
                updateLoad(k,null);
            }
        });
    }

    /**
     * Appends one upload result. For k=0 with URL "g/abc.jpg", fileUrl becomes "g/abc.jpg" and
     * fileName "1.jpg". Then for k=1 with "g/def.png" they become "g/abc.jpg,g/def.png" and
     * "1.jpg,2.png". The suffix starts at the first "." in the URL, and numbering uses k+1, so a
     * skipped failed photo leaves a gap such as "1.jpg,3.jpg".
     */
    private void updateLoad(int k,UploadDTO uploadData) {
        if(uploadData != null){
            if(fileUrl == null){
                fileUrl = uploadData.getUrl();
                fileName = (k+1)+uploadData.getUrl().substring(uploadData.getUrl().indexOf("."));
            }else{
                fileUrl = fileUrl + "," +uploadData.getUrl();
                fileName = fileName + "," +(k+1)+uploadData.getUrl().substring(uploadData.getUrl().indexOf("."));
            }
        }
        uploadImage(k+1);//继续上传下一张图片
    }

    /**
     * Only onTextChanged is used, to keep the send button in step with whether any text is
     * present.
     */
    private class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            checkSendState();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void checkSendState(){
        if(checkInput()){
            titleBar.getRightText().setEnabled(true);
        }else{
            titleBar.getRightText().setEnabled(false);
        }
    }

	@Override
	public void onSingleClick(View v) {
		switch(v.getId()){
		//拍照>
		case R.id.btn_camera:
			// Permission request code 100 is answered by the @PermissionYes(100) and
			// @PermissionNo(100) methods below, because this activity is the callback target.
			if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
				AndPermission.with(this)
				.requestCode(100)
				.permission(Manifest.permission.CAMERA)
				.callback(this)
				.send();
			} else {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				transferActivityForResult(intent, REQUEST_CAMERA);
			}
			break;
		//拍照<
			
		//相册>
		case R.id.btn_photo:
            // The picker caps a single pick at 3; the total with photos already attached is
            // checked in onActivityResult.
            PhotoPicker.builder()
                    .setPhotoCount(3)
                    .setShowCamera(false)
                    .setShowGif(true)
                    .setPreviewEnabled(false)
                    .start(this, REQUEST_PHOTO);
            break;

		//相册<

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_CAMERA && resultCode == RESULT_OK){
				Bundle bundle=data.getExtras();
				// A capture intent with no output extra returns a small Bitmap in the "data"
				// extra; it is written to a file so its path can be tagged and uploaded.
				Bitmap bitmap=(Bitmap)bundle.get("data");

                /**
                 * 检查图片数量，最大3张
                 */
                int count = llPhotos.getChildCount() + 1;
                if(count > 3){
                    alert("The maximum number of photos is 3.");
                }else{
                    String s = ResourceUtil.persistBitmap(bitmap);
                    // A null path means the bitmap could not be persisted, and the photo is not
                    // added.
                    if(s != null){
                        addPhote(bitmap, s);
                    }
                }
			}

            if(requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<String> photos =
                            data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    // The whole selection is rejected when the total would exceed 3; e.g. 2
                    // attached plus 2 picked gives 4 and none are added.
                    int count = llPhotos.getChildCount()+photos.size();
                    if(count > 3){
                        alert("The maximum number of photos is 3.");
                    }else{
                        for(int i=0;i<photos.size();i++){
                            Bitmap bitmap = ResourceUtil.scaleBitmapFromPath(photos.get(i));
                            addPhote(bitmap, photos.get(i));
                        }
                    }
                }
            }
		}
	}

	/**
	 * Builds one thumbnail in llPhotos. Its tag holds the path, the delete icon removes it, and
	 * tapping the image previews all attached photos.
	 */
	private void addPhote(final Bitmap bitmap, final String picturePath) {
		final View view=getLayoutInflater().inflate(R.layout.item_gallery, llPhotos, false);
		final ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		ivPhoto.setImageBitmap(bitmap);
		view.findViewById(R.id.iv_edit).setOnClickListener(new OnSingleClickListener(){
			@Override
			public void onSingleClick(View v) {
                llPhotos.removeView(view);
			}
		});
		view.findViewById(R.id.iv_photo).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ArrayList<String> selectedPhotos = new ArrayList<>();
                int p = 0;
                for(int i=0;i<llPhotos.getChildCount();i++){
                    selectedPhotos.add(llPhotos.getChildAt(i).getTag().toString());
                    // The preview starts at the photo whose path matches this one; if the same
                    // path is attached twice, the last match wins.
                    if(llPhotos.getChildAt(i).getTag().toString().equals(view.getTag().toString())){
                        p = i;
                    }
                }
                PhotoPreview.builder()
                        .setPhotos(selectedPhotos)
                        .setCurrentItem(p)
                        .setShowDeleteButton(false)
                        .start(ReplyActivity.this);
            }
        });
		// The tag must be set, since the upload chain and the preview both read each child's tag
		// as its path.
		view.setTag(picturePath);
        llPhotos.addView(view);
	}

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        transferActivityForResult(intent, REQUEST_CAMERA);
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // The settings dialog appears only for a permanently denied permission; otherwise a denial
        // does nothing, and its cancel button only closes it.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1).setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

}
