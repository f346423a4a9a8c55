/*
 * Shows the signed-in buyer's profile, lets the user edit each field, and keeps the locally saved
 * user record in step with the server. On start it posts to personProfile/show.cf and fills the
 * list rows, which get their click listeners only once that data arrives. Taps then do one of
 * several things: open MeProfileEditActivity or CountryActivity for a result, open a
 * password-confirm screen for email and mobile, change gender through a dialog, or open a photo
 * menu. Edited values come back through onActivityResult, or through the static email and mobile
 * fields that onResume reads. A new photo is uploaded first and its returned URL is then saved
 * through personProfile/save.cf.
 */
package com.bradelor.views.me;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.BuyerProfileJsonData;
import com.bradelor.parse.result.BuyerProfileJsonResult;
import com.bradelor.parse.result.UploadJsonResult;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.common.CountryActivity;
import com.bradelor.vo.local.UserVO;
import com.bradelor.widget.CantonImageView;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class MeProfileActivity extends BaseActivity {
  /**
   * Request codes for the country picker, album picker and camera; they start at 1001 so they
   * never clash with the edit-type codes 0 to 4, which onActivityResult also receives as request
   * codes.
   */
  public static final int REQUEST_COUNTRY = 1001;
  public static final int REQUEST_PHOTO = 1002;
  public static final int REQUEST_CAMERA = 1003;
  private CantonTitleBar titleBar;
  private CantonImageView iv_head;
  private CantonListItem cli_company;
  private CantonListItem cli_name;
  private CantonListItem cli_gender;
  private CantonListItem cli_country;
  private CantonListItem cli_email;
  private CantonListItem cli_mobile;
  private CantonListItem cli_skype;
  private CantonListItem cli_wechat;
  private CantonListItem cli_whatsapp;
  private LinearLayout ll_photo;
  
  /**
   * Order matters: index 0 pairs with gender code "1" and index 1 with "2", both for the dialog's
   * preselected item and in its selection handler.
   */
  public static final String[] sexArray={"Male","Female"};
  /**
   * Gender code as last loaded or saved; "1" displays Male, and any other value, including null,
   * displays Female.
   */
  private String genderId;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_me_profile;
  }

  @Override
  protected void initUI() {
    super.initUI();
    // initView must run first because the load callback writes into the views it looks up.
    initView();
    loadData();
  }

  private void initView() {
    titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
    titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    cli_company = (CantonListItem) findViewById(R.id.cli_company);
    cli_name = (CantonListItem) findViewById(R.id.cli_name);
    cli_gender = (CantonListItem) findViewById(R.id.cli_gender);
    cli_country = (CantonListItem) findViewById(R.id.cli_country);
    cli_email = (CantonListItem) findViewById(R.id.cli_email);
    cli_mobile = (CantonListItem) findViewById(R.id.cli_mobile);
    cli_skype = (CantonListItem) findViewById(R.id.cli_skype);
    cli_wechat = (CantonListItem) findViewById(R.id.cli_wechat);
    cli_whatsapp = (CantonListItem) findViewById(R.id.cli_whatsapp);
    ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
    // Only the photo row is clickable now; the list rows get listeners in updateView, so they do
    // nothing until the profile has loaded.
    ll_photo.setOnClickListener(this);
    iv_head = (CantonImageView) findViewById(R.id.iv_head);
  }

  /**
   * Set by the edit screen after an email change succeeds, then applied once in onResume and
   * cleared, because that screen finishes without returning a result intent.
   */
  public static String email;

  /**
   * Read and cleared in onResume like email, but it only updates the row text and leaves the saved
   * user unchanged.
   */
  public static String mobile;

  @Override
  protected void onResume() {
    super.onResume();
    // Resetting each field to null after use means a later resume does not apply the same value
    // again.
    if (email != null) {
      cli_email.setRightText(email);
      UserVO userVO = SystemEnv.getUser();
      userVO.email = email;
      SystemEnv.saveUser(userVO);
      email = null;
    }
    if (mobile != null) {
      cli_mobile.setRightText(mobile);
      mobile = null;
    }
  }

  private void loadData() {
    // Posts with no parameters, and the loading indicator is closed on both success and failure.
    showLoading();
    RequestParams requestParams = new RequestParams();
    HttpUtil.post(getApplication(), "personProfile/show.cf", requestParams, new CantonAsyncHttpResponseHandler<BuyerProfileJsonResult>(this, BuyerProfileJsonResult.class) {
      @Override
      public void success(BuyerProfileJsonResult jr) {
        closeLoading();
        updateView(jr.getData());
      }

      @Override
      public void failure(BuyerProfileJsonResult jr) {
        super.failure(jr);
        // Passing null makes updateView do nothing, so the rows keep their layout defaults and
        // stay without click listeners.
        updateView(null);
        closeLoading();
      }
    });
  }

  /**
   * Fills every row and attaches its listener, then copies only photo, company, email and name
   * into the saved user; Skype, WeChat, WhatsApp, mobile and gender are shown but not cached.
   */
  private void updateView(BuyerProfileJsonData buyerProfileJsonData) {
    if (buyerProfileJsonData != null) {
      cli_company.setRightText(buyerProfileJsonData.getCompanyName());
      cli_company.setOnClickListener(this);
      ImageLoaderUtil.displayImage(ImageLoaderUtil.getBuyerPhoto(buyerProfileJsonData.getPhoto()), iv_head, ImageLoaderUtil.getOptionCustom(R.drawable.avatar_buyer_default));
      cli_name.setRightText(buyerProfileJsonData.getName());
      cli_name.setOnClickListener(this);
      // For example, a server gender of "2" or null shows "Female"; genderId keeps the raw code
      // for the dialog.
      cli_gender.setRightText("1".equals(buyerProfileJsonData.getGender()) ? "Male" : "Female");
      cli_gender.setOnClickListener(this);
      genderId = buyerProfileJsonData.getGender();
      cli_country.setRightText(buyerProfileJsonData.getCountryName());
      cli_country.setOnClickListener(this);
      cli_email.setRightText(buyerProfileJsonData.getEmail());
      cli_email.setOnClickListener(this);
      cli_mobile.setRightText(buyerProfileJsonData.getMobile());
      cli_mobile.setOnClickListener(this);
      cli_skype.setRightText(buyerProfileJsonData.getSkype());
      cli_skype.setOnClickListener(this);
      cli_wechat.setRightText(buyerProfileJsonData.getWechat());
      cli_wechat.setOnClickListener(this);
      cli_whatsapp.setRightText(buyerProfileJsonData.getWhatsapp());
      cli_whatsapp.setOnClickListener(this);

      UserVO userVO = SystemEnv.getUser();
      userVO.buyerPhoto = buyerProfileJsonData.getPhoto();
      userVO.companyName = buyerProfileJsonData.getCompanyName();
      userVO.email = buyerProfileJsonData.getEmail();
      userVO.fullname = buyerProfileJsonData.getName();
      SystemEnv.saveUser(userVO);
    }
  }

  @Override
  protected void onSingleClick(View v) {
    super.onSingleClick(v);
    // Each single-field text row opens the shared edit screen with its EDIT_* constant as both
    // edit type and request code, so onActivityResult can tell which row to update.
    switch (v.getId()) {
      case R.id.cli_company:
        Intent intent0 = new Intent(this, MeProfileEditActivity.class);
        intent0.putExtra(MeProfileEditActivity.PARAM_EDIT_TYPE, MeProfileEditActivity.EDIT_COMPANY);
        // The current row text is passed so the edit screen opens prefilled.
        intent0.putExtra(MeProfileEditActivity.PARAM_EDIT_VALUE, cli_company.getRightText());
        transferActivityForResult(intent0,MeProfileEditActivity.EDIT_COMPANY);
        break;
      case R.id.cli_name:
        Intent intent1 = new Intent(this, MeProfileEditActivity.class);
        intent1.putExtra(MeProfileEditActivity.PARAM_EDIT_TYPE, MeProfileEditActivity.EDIT_NAME);
        intent1.putExtra(MeProfileEditActivity.PARAM_EDIT_VALUE, cli_name.getRightText());
        transferActivityForResult(intent1,MeProfileEditActivity.EDIT_NAME);
        break;
      case R.id.cli_skype:
        Intent intent2 = new Intent(this, MeProfileEditActivity.class);
        intent2.putExtra(MeProfileEditActivity.PARAM_EDIT_TYPE, MeProfileEditActivity.EDIT_SKYPE);
        intent2.putExtra(MeProfileEditActivity.PARAM_EDIT_VALUE, cli_skype.getRightText());
        transferActivityForResult(intent2,MeProfileEditActivity.EDIT_SKYPE);
        break;
      case R.id.cli_wechat:
        Intent intent3 = new Intent(this, MeProfileEditActivity.class);
        intent3.putExtra(MeProfileEditActivity.PARAM_EDIT_TYPE, MeProfileEditActivity.EDIT_WECHAT);
        intent3.putExtra(MeProfileEditActivity.PARAM_EDIT_VALUE, cli_wechat.getRightText());
        transferActivityForResult(intent3,MeProfileEditActivity.EDIT_WECHAT);
        break;
      case R.id.cli_whatsapp:
        Intent intent4 = new Intent(this, MeProfileEditActivity.class);
        intent4.putExtra(MeProfileEditActivity.PARAM_EDIT_TYPE, MeProfileEditActivity.EDIT_WHATSAPP);
        intent4.putExtra(MeProfileEditActivity.PARAM_EDIT_VALUE, cli_whatsapp.getRightText());
        transferActivityForResult(intent4,MeProfileEditActivity.EDIT_WHATSAPP);
        break;
      case R.id.cli_country:
        Intent intent5 = new Intent(this, CountryActivity.class);
        intent5.putExtra("OPEN_TYPE", 1);
        transferActivityForResult(intent5,REQUEST_COUNTRY);
        break;
      case R.id.ll_photo:
        showBottomPop(R.layout.bottom_pop_photo);
        break;
        case R.id.cli_gender:
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            // Preselects Male when genderId is "1", and Female otherwise.
            builder.setSingleChoiceItems(sexArray, "1".equals(genderId)?0:1,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking "Female" (index 1) gives "2"; when that equals genderId no
                            // request is sent, and the row changes only after updateInfo's save
                            // succeeds.
                            String tempGender=sexArray[which].equals("Male")?"1":"2";
                            if(!tempGender.equals(genderId)) {
                                updateInfo("gender",tempGender);
                            }
                            dialog.dismiss();
                        }
                    });

            builder.show();
            break;
      case R.id.cli_email:
        // Email and mobile changes are not started for a result; their new values return through
        // the static email and mobile fields.
        Intent intent7 = new Intent(this, MeConfirmPasswordActivity.class);
        intent7.putExtra("TYPE", "CHANGE_EMAIL");
        transferActivity(intent7);
        break;
      case R.id.cli_mobile:
        Intent intent8 = new Intent(this, MeConfirmPasswordActivity.class);
        intent8.putExtra("TYPE", "CHANGE_MOBILE");
        transferActivity(intent8);
        break;
      default:
        break;
    }
  }

  @Override
  protected void clickPopItem(View popView, final PopupWindow mPopWindow) {
    // One listener serves all three popup buttons; Cancel matches no case and only dismisses the
    // popup.
    View.OnClickListener clickPopListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.tv_album:
            // Limits the picker to a single image with no in-picker camera, which is why
            // onActivityResult reads just the first path.
            PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setShowGif(true).setPreviewEnabled(false).start(MeProfileActivity.this, REQUEST_PHOTO);
            break;
          case R.id.tv_camera:
            // Without camera permission it asks for it under request code 100 and stops; getYes
            // then launches the camera if the user grants it. The break leaves only the switch, so
            // the popup is still dismissed.
            if (!AndPermission.hasPermission(MeProfileActivity.this, Manifest.permission.CAMERA)) {
              // 申请权限。
              AndPermission.with(MeProfileActivity.this)
                      .requestCode(100)
                      .permission(Manifest.permission.CAMERA)
                      .callback(MeProfileActivity.this)
                      .send();
              break;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            transferActivityForResult(intent, REQUEST_CAMERA);
            break;
        }
        if (mPopWindow != null) {
          mPopWindow.dismiss();
        }
      }
    };

    popView.findViewById(R.id.tv_cancel).setOnClickListener(clickPopListener);
    popView.findViewById(R.id.tv_album).setOnClickListener(clickPopListener);
    popView.findViewById(R.id.tv_camera).setOnClickListener(clickPopListener);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Company and name also update the saved user, while Skype, WeChat and WhatsApp only change
    // the row text, because the edit screen has already saved them to the server.
    if (resultCode == RESULT_OK && requestCode == MeProfileEditActivity.EDIT_COMPANY) {
      cli_company.setRightText(data.getStringExtra(MeProfileEditActivity.REUSLT));
      UserVO userVO = SystemEnv.getUser();
      userVO.companyName = data.getStringExtra(MeProfileEditActivity.REUSLT);
      SystemEnv.saveUser(userVO);
    } else if (resultCode == RESULT_OK && requestCode == MeProfileEditActivity.EDIT_NAME) {
      cli_name.setRightText(data.getStringExtra(MeProfileEditActivity.REUSLT));
      UserVO userVO = SystemEnv.getUser();
      userVO.fullname = data.getStringExtra(MeProfileEditActivity.REUSLT);
      SystemEnv.saveUser(userVO);
    } else if (resultCode == RESULT_OK && requestCode == MeProfileEditActivity.EDIT_SKYPE) {
      cli_skype.setRightText(data.getStringExtra(MeProfileEditActivity.REUSLT));
    } else if (resultCode == RESULT_OK && requestCode == MeProfileEditActivity.EDIT_WECHAT) {
      cli_wechat.setRightText(data.getStringExtra(MeProfileEditActivity.REUSLT));
    } else if (resultCode == RESULT_OK && requestCode == MeProfileEditActivity.EDIT_WHATSAPP) {
      cli_whatsapp.setRightText(data.getStringExtra(MeProfileEditActivity.REUSLT));
    } else if (resultCode == RESULT_OK && requestCode == REQUEST_COUNTRY) {
      // The country picker returns its display name under the "name" extra, which is shown as is.
      String name = data.getExtras().getString("name");
      cli_country.setRightText("" + name);
    } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
      // A camera intent started without an output file returns a small bitmap in the "data" extra;
      // it is written to a file first because addPhote uploads from a path.
      Bitmap bitmap = (Bitmap) data.getExtras().get("data");
      String fileName = ResourceUtil.persistBitmap(bitmap);
      // A null file name means persisting failed, so no upload is attempted.
      if (fileName != null) {
        addPhote(fileName);
      }
    } else if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
      List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
      addPhote(photos.get(0));
    }
  }

  /**
   * Uploads the image as the "fieldname" part, then passes the returned URL to updateInfo as
   * "photo", so the profile changes only after both requests succeed. If the file is missing, the
   * stack trace is printed and the request is still posted without the part. The failure callback
   * is empty, so a failed upload gives no message here.
   */
  private void addPhote(String filename) {
    RequestParams requestParams = new RequestParams();
    try {
      requestParams.put("fieldname", new File(filename));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    HttpUtil.post(getApplication(), "fdfsUpload/uploadImage.cf", requestParams, new CantonAsyncHttpResponseHandler<UploadJsonResult>(this, UploadJsonResult.class) {
      @Override
      public void success(UploadJsonResult uploadJsonResult) {
        String url = uploadJsonResult.getData().getUrl();
        updateInfo("photo", url);
      }

      @Override
      public void failure(UploadJsonResult uploadJsonResult) {
      }
    });
  }

  /**
   * Saves one key/value pair to the profile. Local effects wait for success: "photo" updates the
   * cached user and the avatar, and "gender" updates genderId and the row.
   */
  private void updateInfo(final String key, final String value) {
    RequestParams requestParams = new RequestParams();
    requestParams.put(key, value);

    HttpUtil.post(getApplication(), "personProfile/save.cf", requestParams, new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {
      @Override
      public void success(JsonResult jsonResult) {
        doToast("Done");
        if ("photo".equals(key)) {
          UserVO userVO = SystemEnv.getUser();
          userVO.buyerPhoto = value;
          SystemEnv.saveUser(userVO);
          ImageLoaderUtil.displayImage(value, iv_head, ImageLoaderUtil.getOptionCustom(R.drawable.avatar_buyer_default));
        }else if("gender".equals(key)){
              genderId=value;
              cli_gender.setRightText("1".equals(genderId) ? "Male" : "Female");
        }


      }

      @Override
      public void failure(JsonResult jsonResult) {
        super.failure(jsonResult);
      }
    });
  }

  // 成功回调的方法，用注解即可，里面的数字是请求时的requestCode。
  @PermissionYes(100)
  private void getYes(List<String> grantedPermissions) {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    transferActivityForResult(intent, REQUEST_CAMERA);
  }

  // 失败回调的方法，用注解即可，里面的数字是请求时的requestCode。
  @PermissionNo(100)
  private void getNo(List<String> deniedPermissions) {
    // A dialog appears only when the user has chosen never to be asked again; an ordinary denial
    // does nothing, and the Cancel button just closes the dialog.
    if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
      AndPermission.defaultSettingDialog(this, 1)
              .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              })
              .show();
    }
  }
}
