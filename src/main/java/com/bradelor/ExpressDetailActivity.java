/*
 * Completes a purchase request that arrives as an ExpressVO extra, then posts it to the server. On
 * start it asks the server for the category that best matches the product name, shows it, and
 * loads that category's properties into the list. The user can pick another category, set each
 * property from a SelectActivity list, type a description, and attach photos from the camera or
 * the gallery. Submitting runs checkInput, then toNext uploads the photo tiles one at a time
 * through uploadImage, doUploadImage and updateLoad, joining the returned URLs into
 * expressVO.filePath, and sendMessage finally posts a serialized ProcurementRequest. btnRight
 * stays disabled from toNext until the send callback returns.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.adapter.PropertyAdapter;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.DictCategoryPropertiesJsonResult;
import com.bradelor.parse.result.DictSuggestCategoryJsonResult;
import com.bradelor.parse.result.UploadJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ToastFactory;
import com.bradelor.views.common.SelectActivity;
import com.bradelor.views.search.CategoryActivity;
import com.bradelor.vo.DictProductCategoryDTO;
import com.bradelor.vo.DictProductPropertyDTO;
import com.bradelor.vo.DictProductPropertyValueDTO;
import com.bradelor.vo.ExpressVO;
import com.bradelor.vo.ProcurementProperty;
import com.bradelor.vo.ProcurementRequest;
import com.bradelor.vo.PropertyVO;
import com.bradelor.vo.TipSearchDTO;
import com.bradelor.vo.UploadDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class ExpressDetailActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = ExpressDetailActivity.class.getSimpleName();
    
    /**
     * The four request codes tell onActivityResult which child screen answered: the category tree,
     * the property option list, the camera or the gallery.
     */
    private final int REQUEST_CODE = 9999;
    
    private final int REQUEST_PROPERTY = 9998;
    
    private final int REQUEST_CAMERA = 9997;
    
    private final int REQUEST_PHOTO = 9996;
    
    private TextView tvSelectCategory;
    
    private ListView lvClass1;
    
    /**
     * Rows behind the property list. The adapter holds this same instance, so the list is changed
     * in place and the adapter is then notified, never replaced.
     */
    private ArrayList<PropertyVO> listData;
    
    private PropertyAdapter propertyAdapter;
    
    private EditText evContent;
    
    private LinearLayout llPhotos;
    
    /**
     * The request being built. It is received in onCreate and filled in by the category,
     * checkInput and upload steps before sendMessage reads it.
     */
    private ExpressVO expressVO;
    
    /**
     * Category id as a string, set only when the user picks from the category tree.
     */
    private String code;
    
    private Button btnRight;
    
    /**
     * listData is created before onCreate runs, so initView can hand this exact instance to the
     * adapter.
     */
    public ExpressDetailActivity()
    {
        listData = new ArrayList<PropertyVO>();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The caller must supply this extra, because getLastCategory below reads productName from
        // it straight away.
        expressVO = (ExpressVO) getIntent().getSerializableExtra("buywhat");
        
        setContentView(R.layout.activity_leadexpress_detail);
        
        initTitle();
        initView();
        // Called after initView, so tvSelectCategory and the adapter exist by the time the
        // asynchronous reply arrives.
        getLastCategory(expressVO.productName);
    }
    
    /**
     * 设置标题栏
     */
    private void initTitle()
    {
        LinearLayout ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        
        LinearLayout ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_right.setOnClickListener(this);
        
        btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
    }
    
    private void initView()
    {
        tvSelectCategory = (TextView) findViewById(R.id.tv_select_catageory);
        
        RelativeLayout rv_category = (RelativeLayout) findViewById(R.id.rv_catageory);
        rv_category.setOnClickListener(this);
        lvClass1 = (ListView) findViewById(R.id.lv_class1);
        propertyAdapter = new PropertyAdapter(this, listData);
        lvClass1.setAdapter(propertyAdapter);
        
        lvClass1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Remembers the tapped row so onActivityResult knows which row a REQUEST_PROPERTY
                // result belongs to. Only the latest tap is kept.
                clickRow = position;
                
                PropertyVO data = listData.get(position);
                
                Intent intent =  new Intent(ExpressDetailActivity.this, SelectActivity.class);
                intent.putExtra("current", data.value);
                intent.putExtra("options", data.options);
                intent.putExtra("title", data.name);
                startActivityForResult(intent, REQUEST_PROPERTY);
            }
        });
        
        evContent = (EditText) findViewById(R.id.ev_content);
        
        LinearLayout btn_camera = (LinearLayout) findViewById(R.id.ll_camera);
        btn_camera.setOnClickListener(this);
        LinearLayout btn_photo = (LinearLayout) findViewById(R.id.ll_photo);
        btn_photo.setOnClickListener(this);
        
        llPhotos = (LinearLayout) findViewById(R.id.ll_photos);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
            case R.id.btn_right:
                // The isEnabled check ignores a second tap while a submit is running. ll_right
                // shares this path but is never disabled itself, so the check matters for it.
                if (btnRight.isEnabled() && checkInput())
                {
                    toNext();
                }
                break;
            case R.id.ll_camera:
            {
                // No output URI is passed, so the camera returns only a small thumbnail bitmap in
                // the "data" extra, which the REQUEST_CAMERA branch saves.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
                break;
            case R.id.ll_photo:
            {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, REQUEST_PHOTO);
            }
                break;
            case R.id.rv_catageory:
                Intent intent = new Intent(this, CategoryActivity.class);
                intent.putExtra(CategoryActivity.SELECT_MODE, true);
                // Opened with SELECT_MODE set to true; its answer comes back under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Shared between the item click listener and onActivityResult.
     */
    private int clickRow;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        String category;
        Bundle mBundle;
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
        {
            // The tree returns the bottom category picked as JSON in "category". Picking a category
            // reloads the property rows and drops any values already entered.
            DictProductCategoryDTO picked = GsonUtil.deser(data.getStringExtra("category"), DictProductCategoryDTO.class);
            
            category = picked.getCategoryEname();
            
            code = String.valueOf(picked.getCategoryId());
            
            // classId is parsed back from code, which was built from getCategoryId, so the round
            // trip keeps the same integer.
            expressVO.classId = Integer.parseInt(code);
            expressVO.category = category;
            tvSelectCategory.setText(category);
            
            // 根据类目id获取目录
            getProperty(code);
        }
        else if (requestCode == REQUEST_PROPERTY && resultCode == RESULT_OK)
        {
            // The chosen option comes back under "result" and replaces only the value of the
            // remembered row; its name and options are kept.
            category = data.getExtras().getString("result");
            PropertyVO row = listData.get(clickRow);
            row.value = category;
            propertyAdapter.notifyDataSetChanged();
        }
        else if (requestCode == REQUEST_CAMERA && resultCode == this.RESULT_OK)
        {
            String sdStatus = Environment.getExternalStorageState();
            // If external storage is not mounted, the photo is dropped without any message.
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
            { // 检测sd是否可用
                return;
            }
            DateFormat df = new DateFormat();
            // The file name is built from the current time; it is shown in a toast and then used
            // as the saved file's name.
            String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            
            Toast.makeText(this, name, Toast.LENGTH_LONG).show();
            // Extract the data returned from the child Activity.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            
            FileOutputStream b = null;
            // The directory is created first so the FileOutputStream below can open a file inside
            // it.
            File file = new File("/sdcard/myImage/");
            file.mkdirs();
            
            String fileName = "/sdcard/myImage/" + name;
            try
            {
                b = new FileOutputStream(fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b); // 把数据写入文件
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                // If the file cannot be opened, the finally block still runs (b is null there) and
                // then the method returns without adding a tile.
                return;
            }
            finally
            {
                try
                {
                    if (b != null)
                    {
                        b.flush();
                        b.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            
            View view = this.getLayoutInflater().inflate(R.layout.item_gallery, llPhotos, false);
            ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            ivPhoto.setImageBitmap(bitmap);
            // The tag holds the saved path. uploadImage reads it back as the file to send, so
            // every tile must carry a path.
            view.setTag(fileName);
            
            // Tapping a tile removes it. This also drops it from the upload, because uploadImage
            // walks the current children of llPhotos.
            view.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    llPhotos.removeView(v);
                }
            });
            
            llPhotos.addView(view);
            
        }
        else if (requestCode == this.REQUEST_PHOTO && resultCode == this.RESULT_OK)
        {
            
            // 相册返回数据
            Uri selectedImage = data.getData();
            // 查询图片的路径
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            // Turns the content URI into a file path through the DATA column, because decodeFile
            // and the later upload both need a path.
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            String picturePath = c.getString(columnIndex);
            c.close();
            
            // 读取图片，进行图片压缩
            Bitmap bm;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode reads only the image size and allocates no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, opts);
            float imgW = opts.outWidth;
            
            // 按目标宽度计算采样比例
            float canvasW = 160;
            float wScale = imgW / canvasW;
            // The sample size targets about 160 px of width. A 1600 px wide image gives wScale 10,
            // so inSampleSize is 10, which the decoder may round down to a power of two. A 100 px
            // image truncates to 0 and falls back to 1.
            int simple = ((int) wScale > 0) ? (int) wScale : 1;
            opts.inSampleSize = simple;
            opts.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(picturePath, opts);
            
            View view = this.getLayoutInflater().inflate(R.layout.item_gallery, llPhotos, false);
            ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            ivPhoto.setImageBitmap(bm);
            
            view.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    llPhotos.removeView(v);
                }
            });
            
            // Unlike the camera branch, the tag here is the original gallery file, so the
            // full-size image is uploaded, not the shrunken preview.
            view.setTag(picturePath);
            llPhotos.addView(view);
        }
    }
    
    /**
     * Posts the last-level category id and, on success, rebuilds the property rows through
     * parseProperty. A network failure is only logged and leaves the current rows in place.
     */
    private void getProperty(String keycode)
    {
        RequestParams params = new RequestParams();
        params.put("lastCategoryId", keycode);
        
        HttpUtil.post(this.getApplication(), "dict/categoryProperties.cf", params, new AsyncHttpResponseHandler()
        {
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
            {
                arg3.printStackTrace();
            }
            
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
            {
                
                // The reply bytes are decoded with the platform's default charset before Gson
                // parses them.
                String result = new String(arg2);
                DictCategoryPropertiesJsonResult jr =
                    GsonUtil.getObject(result, DictCategoryPropertiesJsonResult.class);
                if (jr.isSuccess())
                {
                    List<DictProductPropertyDTO> list = jr.getData().getProperties();
                    parseProperty(list);
                }
                else
                {
                    Toast.makeText(ExpressDetailActivity.this.getApplicationContext(), jr.getMessage(),
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
        
    }
    
    /**
     * 根据搜索的关键词，索引出最符合的三级目录，作为默认类目
     */
    private void getLastCategory(String keycode)
    {
        RequestParams params = new RequestParams();
        // The product name is sent as the prefix. A successful reply with no data leaves the
        // category unset, because parseLastCategory only logs that case.
        params.put("prefix", keycode);
        
        HttpUtil.post(this.getApplication(), "dict/suggestCategory.cf", params, new AsyncHttpResponseHandler()
        {
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
            {
                arg3.printStackTrace();
                
            }
            
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
            {
                
                String result = new String(arg2);
                DictSuggestCategoryJsonResult jr = GsonUtil.getObject(result, DictSuggestCategoryJsonResult.class);
                if (jr.isSuccess())
                {
                    TipSearchDTO data = jr.getData();
                    parseLastCategory(data);
                }
                else
                {
                    Toast.makeText(ExpressDetailActivity.this.getApplicationContext(), jr.getMessage(),
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
        
    }
    
    private void parseProperty(List<DictProductPropertyDTO> list)
    {
        // The adapter is invalidated first, then the rows are cleared in place, so the adapter
        // keeps its reference to listData.
        propertyAdapter.notifyDataSetInvalidated();
        listData.removeAll(listData);
        // When list is null, listData stays empty and notifyDataSetChanged is not called; the
        // earlier invalidate is the only notice the adapter gets.
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                DictProductPropertyDTO row = list.get(i);
                
                PropertyVO vo = new PropertyVO();
                vo.name = row.getPropertyEnName();
                // An empty value marks the row as unset, and checkInput rejects it until the user
                // picks an option.
                vo.value = "";
                
                List<DictProductPropertyValueDTO> propertyList = row.getPropertyValues();
                String[] options = null;
                if (propertyList != null && propertyList.size() > 0)
                {
                    int size = propertyList.size();
                    options = new String[size];
                    for (int j = 0; j < size; j++)
                    {
                        DictProductPropertyValueDTO property = propertyList.get(j);
                        
                        // Appending "" turns a null value into the text "null" rather than leaving
                        // a null entry in the array.
                        options[j] = property.getPropertyValueEn() + "";
                    }
                }
                if (options == null)
                {
                    // A property with no values gets an empty array, so SelectActivity never
                    // receives a null "options" extra.
                    options = new String[0];
                }
                vo.options = options;
                
                listData.add(vo);
            }
            
            propertyAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 解析索引出来的最符合的类目，并设置为默认值
     */
    private void parseLastCategory(TipSearchDTO data)
    {
        if (data == null)
        {
            Log.e(TAG, "根据商品名称，没有找到类目");
        }
        else
        {
            // The suggestion is stored as if the user had picked it, but code stays as it was;
            // only a tree pick sets code.
            expressVO.classId = data.getCategoryId();
            expressVO.category = data.getCategoryEname();
            
            tvSelectCategory.setText(expressVO.category);
            
            // 根据类目id获取目录
            getProperty(String.valueOf(expressVO.classId));
        }
        
    }
    
    /**
     * 发送数据消息
     */
    public boolean sendMessage()
    {
        // Returns true as soon as the request is queued; the server's answer is handled only in
        // the callback below.
        boolean isSuccess = true;
        
        ProcurementRequest request = new ProcurementRequest();
        request.setProductName(expressVO.productName);
        // filePath is the comma-joined list of uploaded URLs built by updateLoad, or null when no
        // upload succeeded.
        if (expressVO.filePath != null)
        {
            request.setAttachmentUrl(expressVO.filePath);
        }
        request.setProductDes(expressVO.describe);
        request.setExpectNum(expressVO.quatity);
        request.setExpectUnit(expressVO.unit);
        request.setProductLastCategoryId(expressVO.classId);
        request.setProcurementProductProperties(expressVO.property);
        
        String jStr = GsonUtil.ser(request);
        
        RequestParams params = new RequestParams();
        try
        {
            // The JSON is URL-encoded before it goes into params. UTF-8 is always supported in
            // Java, so this catch is not reached in practice.
            params.put("procurementStr", URLEncoder.encode(jStr, "utf-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        
        // The button is disabled again here. Both callbacks re-enable it; on success that happens
        // in the finally block, even after finish().
        btnRight.setEnabled(false);
        HttpUtil.post(this.getApplication(), "procurement/send.cf", params, new AsyncHttpResponseHandler()
        {
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
            {
                arg3.printStackTrace();
                
                btnRight.setEnabled(true);
            }
            
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
            {
                try
                {
                    
                    String result = new String(arg2);
                    JsonResult jr = GsonUtil.getObject(result, JsonResult.class);
                    if (jr.isSuccess())
                    {
                        
                        Toast.makeText(ExpressDetailActivity.this.getApplicationContext(), "Success",
                            Toast.LENGTH_SHORT).show();
                        
                        // The screen closes only on success; on a server-side failure the user
                        // stays with their input and sees the message.
                        finish();
                    }
                    else
                    {
                        
                        Toast.makeText(ExpressDetailActivity.this.getApplicationContext(), jr.getMessage(),
                            Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(ExpressDetailActivity.this, "parse error", Toast.LENGTH_SHORT).show();
                }
                finally
                {
                    btnRight.setEnabled(true);
                }
            }
        });
        
        return isSuccess;
    }
    
    /**
     * 检查输入项
     */
    private boolean checkInput()
    {
        // Properties are checked in row order, stopping at the first empty one with a toast naming
        // it, and expressVO.property is replaced only when every row has a value. The description
        // is checked either way, so an empty description shows its field error even when a
        // property is also missing.
        boolean isSuccess = true;
        
        // 类目属性检查
        ArrayList<ProcurementProperty> propertyList = new ArrayList<ProcurementProperty>();
        for (int i = 0; i < listData.size(); i++)
        {
            PropertyVO row = listData.get(i);
            if (row.value == null || "".equals(row.value))
            {
                isSuccess = false;
                ToastFactory.getInstance().showToast(
                    this.getApplicationContext(),
                    "Forget to set " + row.name
                    );
                break;
            }
            else
            {
                ProcurementProperty prop = new ProcurementProperty();
                prop.setPropertyEnName(row.name);
                prop.setPropertyEnValue(row.value);
                propertyList.add(prop);
            }
        }
        if (isSuccess)
        {
            expressVO.property = propertyList;
        }
        
        // Only an exactly empty string fails; text made only of spaces passes.
        if ("".equals(evContent.getText().toString()))
        {
            isSuccess = false;
            evContent.setError(getResources().getText(R.string.field_error));
        }
        else
        {
            expressVO.describe = evContent.getText().toString();
        }
        
        return isSuccess;
    }
    
    /**
     * 上传一张图片
     */
    private void doUploadImage(String path, final int index)
    {
        RequestParams params = new RequestParams();
        try
        {
            // The file is sent under the multipart part name "fieldname". If the file is missing,
            // the request still goes out without that part.
            params.put("fieldname", new File(path));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        
        HttpUtil.post(this.getApplication(), "fdfsUpload/uploadImage.cf", params, new AsyncHttpResponseHandler()
        {
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
            {
                String failed = "Failed";
                if (arg2 != null)
                {
                    failed = new String(arg2);
                }
                
                // A failure passes null, so updateLoad skips the URL but still moves on; one
                // failed image does not stop the chain or the final send.
                updateLoad(index, null);
                arg3.printStackTrace();
            }
            
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
            {
                String result = new String(arg2);
                UploadJsonResult jr = GsonUtil.getObject(result, UploadJsonResult.class);
                if (jr.isSuccess())
                {
                    updateLoad(index, jr.getData());
                }
                else
                {
                    updateLoad(index, null);
                }
            }
        });
    }
    
    /**
     * 循环上传图片
     */
    private void uploadImage(int index)
    {
        // Drives the upload chain: doUploadImage, then updateLoad, then uploadImage(index + 1),
        // until index reaches the child count, at which point sendMessage runs. For example, two
        // tiles upload index 0 and index 1, then uploadImage(2) sends. The count is read again on
        // each step.
        int count = llPhotos.getChildCount();
        if (count == 0)
        {
            sendMessage();
        }
        else if (index >= count)
        {
            sendMessage();
        }
        else
        {
            View v = llPhotos.getChildAt(index);
            String path = (String) v.getTag();
            doUploadImage(path, index);
        }
    }
    
    private void updateLoad(int index, UploadDTO data)
    {
        // URLs are joined in upload order: a first URL "a" and a second URL "b" give "a,b".
        if (data != null)
        {
            if (expressVO.filePath == null)
            {
                expressVO.filePath = data.getUrl();
            }
            else
            {
                expressVO.filePath += "," + data.getUrl();
            }
        }
        
        uploadImage(index + 1);
    }
    
    /**
     * 跳转
     */
    private void toNext()
    {
        btnRight.setEnabled(false);
        // filePath is reset so URLs from an earlier submit that did not finish are not carried
        // into this one.
        expressVO.filePath = null;
        uploadImage(0);
    }
}
