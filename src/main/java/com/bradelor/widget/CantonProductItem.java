/*
 * Product card that fills an image, title, FOB price, minimum order, certification badges and
 * booth number from a ProductDTO and its ShopInfoDTO. reset decides each field's text and whether
 * it is shown, using Piece when a unit name is missing and hiding rows whose data is absent. The
 * views are looked up once in the constructor from canton_product_item.
 */
package com.bradelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.DoubleUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.vo.ProductDTO;
import com.bradelor.vo.ShopInfoDTO;

public class CantonProductItem extends LinearLayout {
    private ImageView ivProductImg;
    private TextView tvTitle;
    private TextView tvFob;
    private TextView tvMoq;
    private TextView tvLocation;
    private ImageView ivClass1;
    private ImageView ivClass2;
    private ImageView ivClass3;
    private ImageView ivClass4;
    //标签显示的部分
    private LinearLayout llLogos;
    public CantonProductItem(Context context) {
        this(context, null);
    }

    public CantonProductItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.canton_product_item, this);
        ivProductImg = (ImageView) findViewById(R.id.iv_product_img);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvFob = (TextView) findViewById(R.id.tv_fob);
        tvMoq = (TextView) findViewById(R.id.tv_moq);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        ivClass1  = (ImageView) findViewById(R.id.iv_class1);
        ivClass2  = (ImageView) findViewById(R.id.iv_class2);
        ivClass3  = (ImageView) findViewById(R.id.iv_class3);
        ivClass4  = (ImageView) findViewById(R.id.iv_class4);
        llLogos = (LinearLayout) findViewById(R.id.ll_logos);
    }

    public void reset(ProductDTO productDTO, ShopInfoDTO shopInfoDTO) {
        // getImgs holds a comma-separated list and only the first entry is loaded, so
        // "a.jpg,b.jpg" shows a.jpg; icons is empty only for a string made of commas alone, since
        // split drops trailing empty entries.
        String[] icons = productDTO.getImgs().split(",");
        if (icons.length > 0) {
            ImageLoaderUtil.displayImage(icons[0], ivProductImg, ImageLoaderUtil.getDefaultOptionCustom());
        }
        tvTitle.setText(""+productDTO.getName());
        //Fob信息显示
        String unit = productDTO.getFobPriceUnitEnName();
        if(unit==null||"".equals(unit))unit="Piece";
        // Both bounds set: shows the lower bound, a dash, the upper bound, then the unit after a
        // spaced slash, with numbers formatted by DoubleUtil.format.
        if(productDTO.getFobPriceFrom() != null && productDTO.getFobPriceTo() != null){
            tvFob.setText("US $"+DoubleUtil.format(productDTO.getFobPriceFrom().doubleValue())+"-"+DoubleUtil.format(productDTO.getFobPriceTo().doubleValue())
                    +" / "+unit);
        }else if(productDTO.getFobPriceFrom() == null &&  productDTO.getFobPriceTo() ==null){
            tvFob.setVisibility(GONE);
        }else{
            // Exactly one bound set: that bound alone is shown, with no spaces around the slash.
            Double price = productDTO.getFobPriceFrom() == null ? productDTO.getFobPriceTo() : productDTO.getFobPriceFrom() ;
            tvFob.setText("US $"+DoubleUtil.format(price.doubleValue())+"/"+unit);
        }
        //moq信息显示
        unit = productDTO.getMinOrderUnitEnName();
        if(unit==null||"".equals(unit))unit="Piece";
        // Example: a minimum order of 100 with no unit name shows MOQ:100 Piece.
        if(productDTO.getMinOrder()!=null){
            tvMoq.setText("MOQ:"+productDTO.getMinOrder()+" " +unit);
        }else{
            tvMoq.setVisibility(GONE);
        }
        //logo显示
        String[] logArr = (shopInfoDTO.getLogo() == null ? "" : shopInfoDTO.getLogo()).split(",");
        // Badges start hidden and each is shown when any logo entry contains its file name;
        // ivClass4 follows the booth number instead.
        ivClass1.setVisibility(GONE);
        ivClass2.setVisibility(GONE);
        ivClass3.setVisibility(GONE);
        if(logArr!=null&&logArr.length>0){
            for(int i=0;i<logArr.length;i++){
                if(logArr[i].indexOf("goldenMem-S.png")!=-1){
                    ivClass1.setVisibility(View.VISIBLE);
                }
                if(logArr[i].indexOf("auditSupplier-S.png")!=-1){
                    ivClass2.setVisibility(View.VISIBLE);
                }
                if(logArr[i].indexOf("realConfirm-S.png")!=-1){
                    ivClass3.setVisibility(View.VISIBLE);
                }
            }
        }else {
            llLogos.setVisibility(GONE);
        }
        //展位号显示
        if(shopInfoDTO.boothNo1 != null){
            String loc = ""+shopInfoDTO.boothNo1;
            tvLocation.setText("Booth No:"+loc);
            ivClass4.setVisibility(View.VISIBLE);
        }else{
            tvLocation.setVisibility(GONE);
            ivClass4.setVisibility(GONE);
        }
    }
}
