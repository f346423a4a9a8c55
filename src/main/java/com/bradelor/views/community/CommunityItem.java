/*
 * A custom LinearLayout that renders one community post. It inflates its own layout, and initData
 * fills the header, title, date, like count and content from a SnsPromotionDTO and lays out the
 * images. One image goes into a single ImageView, two to four go into a two-column grid, and five
 * or more into a three-column grid of square cells built at runtime. In detail mode it also
 * collects image URLs into list, which resetFlImage later hands to PhotoPreview when an image is
 * tapped, so resetFlImage has to be called after initData. Tapping the like count posts a like
 * and, on success, updates the DTO and the shown count.
 */
package com.bradelor.views.community;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.CantonApplication;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.DensityUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.vo.SnsPromotionDTO;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

import org.apache.commons.lang.StringEscapeUtils;

public class CommunityItem extends LinearLayout {

    private static final String TAG = CommunityItem.class.getSimpleName();
    private TextView tv_header;
    private TextView tv_title;
    private ImageView iv_header;
    private ImageView iv_single;
    private LinearLayout ll_three;
    private ImageView iv_three_1;
    private ImageView iv_three_2;
    private ImageView iv_three_3;
    private GridLayout gl_image;
    private TextView tv_date;
    private TextView tv_support;
    private TextView tv_content;
    /**
     * Image URLs for the photo preview. initData clears this list on every call but refills it
     * only in detail mode, so it stays empty in list mode.
     */
    private ArrayList<String> list = new ArrayList<>();

    public CommunityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates community_item with this view as the parent, so the findViewById calls in
        // initView search the inflated children.
        inflate(context, R.layout.community_item, this);
        initView();
    }

    public CommunityItem(Context context) {
        this(context, null);
    }

    private void initView() {
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_header = (ImageView) findViewById(R.id.iv_header);
        iv_single = (ImageView) findViewById(R.id.iv_single);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        iv_three_1 = (ImageView) findViewById(R.id.iv_three_1);
        iv_three_2 = (ImageView) findViewById(R.id.iv_three_2);
        iv_three_3 = (ImageView) findViewById(R.id.iv_three_3);
        gl_image = (GridLayout) findViewById(R.id.gl_image);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_support = (TextView) findViewById(R.id.tv_support);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * List-mode entry point: content is cut to two lines and no preview URLs are collected.
     */
    public boolean initData(final SnsPromotionDTO snsPromotionDTO) {
        return initData(snsPromotionDTO, false);
    }

    /**
     * Returns false and changes nothing when the post has no image URLs. Otherwise it fills every
     * field and returns true.
     */
    public boolean initData(final SnsPromotionDTO snsPromotionDTO, boolean isDetail) {
        List<String> urls = snsPromotionDTO.getImgUrls();
        if (urls == null || urls.size() == 0) {
            Log.e(TAG, "url cannot be null.");
            return false;
        } else {
            // Both are reset so that a reused item does not keep the previous post's URLs or grid
            // cells.
            list.clear();
            gl_image.removeAllViews();
            //初始化头信息
            tv_header.setText(snsPromotionDTO.getSellerName());
            //这里设置了头像
            if (StringUtil.isEmpty(snsPromotionDTO.getSupplierPhoto())){
                // Without a supplier photo, type 0 gets the default supplier avatar and any other
                // type gets the app avatar.
                if (snsPromotionDTO.getType()==0){ iv_header.setImageResource(R.drawable.avatar_supplier_default);
                }else {iv_header.setImageResource(R.drawable.avatar_bradelor);
                }
                //解决若图片为null，判空并处理
                if (StringUtil.isEmpty(snsPromotionDTO.getSellerName())){
                    tv_header.setText("e-bradelor");
                }

            }else {

                ImageLoaderUtil.displayImage(ImageLoaderUtil.getSellerPhoto(snsPromotionDTO.getSupplierPhoto()), iv_header);
            }
            // Subject and content may arrive HTML-escaped. unescapeHtml turns entities such as
            // &amp; back into plain characters.
            tv_title.setText(StringEscapeUtils.unescapeHtml(snsPromotionDTO.getSubject()));
            tv_date.setText(DateUtil.strToStr(snsPromotionDTO.getCreateTime()));
            resetSupport(snsPromotionDTO);
            // The layout is chosen by image count. ll_three is hidden in every branch, so this
            // method never shows the three-image row.
            if (urls.size() == 1) {
                iv_single.setVisibility(VISIBLE);
                ll_three.setVisibility(GONE);
                gl_image.setVisibility(GONE);
                ImageLoaderUtil.displayImage(urls.get(0), iv_single);
            } else if (urls.size() > 1 && urls.size() < 5) {
                iv_single.setVisibility(GONE);
                ll_three.setVisibility(GONE);
                gl_image.setVisibility(VISIBLE);
                gl_image.setColumnCount(2);
                for (int i = 0; i < urls.size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    int screenWidth = DensityUtil.getScreenWidth(getContext());
                    // Each cell is half of the screen width less 54 px, and cells are square.
                    // Example: on a 1080 px screen the width is (1080 - 54) / 2 = 513 px.
                    layoutParams.width = (screenWidth - 18 * 3) / 2;
                    layoutParams.height = layoutParams.width;
                    // Adds a 3 dp top and right margin to each cell, converted to pixels.
                    layoutParams.setMargins(0, DensityUtil.dip2px(getContext(), 3), DensityUtil.dip2px(getContext(), 3), 0);
                    imageView.setLayoutParams(layoutParams);
                    ImageLoaderUtil.displayImage(urls.get(i), imageView);
                    gl_image.addView(imageView);
                }
            } else if (urls.size() > 4) {
                iv_single.setVisibility(GONE);
                ll_three.setVisibility(GONE);
                gl_image.setVisibility(VISIBLE);
                gl_image.setColumnCount(3);
                for (int i = 0; i < urls.size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    int screenWidth = DensityUtil.getScreenWidth(getContext());
                    // Three columns: (screenWidth - 60) / 3. Example: (1080 - 60) / 3 = 340 px per
                    // square cell.
                    layoutParams.width = (screenWidth - 20 * 3) / 3;
                    layoutParams.height = layoutParams.width;
                    layoutParams.setMargins(0, DensityUtil.dip2px(getContext(), 3), DensityUtil.dip2px(getContext(), 3), 0);
                    imageView.setLayoutParams(layoutParams);
                    ImageLoaderUtil.displayImage(urls.get(i), imageView);
                    gl_image.addView(imageView);
                }
            }
            // URLs are added in the same order the grid cells were added, so preview index i
            // matches child i of gl_image. Each URL passes through HttpUtil.getImageUrl before it
            // is stored.
            if (isDetail) {
                for (int i = 0; i < urls.size(); i++) {
                    list.add(HttpUtil.getImageUrl(urls.get(i)));
                }
            }

            // A one-element array lets the anonymous listener change the in-flight flag. The flag
            // blocks a second like request until the first one answers.
            final boolean[] sending = {false};
            tv_support.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestParams params = new RequestParams();
                    params.put("id", snsPromotionDTO.getId());
                    // Posts only when the post is not yet liked (null or 0) and no request is
                    // pending. Tapping an already-liked post does nothing, so this listener only
                    // ever sends like=1.
                    if (!sending[0] && (snsPromotionDTO.getLike() == null || snsPromotionDTO.getLike() == 0)) {
                        sending[0] = true;
                        params.put("like", 1);
                        // The request uses the application instance, while the response handler
                        // gets this view's context.
                        HttpUtil.post(CantonApplication.getInstance(), "sns/focusSns.cf", params, new CantonAsyncHttpResponseHandler<JsonResult>(getContext(), JsonResult.class) {
                            @Override
                            public void success(JsonResult jsonResult) {
                                sending[0] = false;
                                // Counts are updated locally on success rather than reloaded.
                                // Example: like is null and the total is 7, so after success like
                                // becomes 1, the total becomes 8, and resetSupport redraws.
                                if (snsPromotionDTO.getLike() == null || snsPromotionDTO.getLike() == 0) {
                                    snsPromotionDTO.setLike(1);
                                    snsPromotionDTO.setLikeTotal(snsPromotionDTO.getLikeTotal() + 1);
                                } else {
                                    snsPromotionDTO.setLike(0);
                                    snsPromotionDTO.setLikeTotal(snsPromotionDTO.getLikeTotal() - 1);
                                }
                                resetSupport(snsPromotionDTO);
                            }

                            @Override
                            public void failure(JsonResult jsonResult) {
                                // Clearing the flag on failure lets the user tap again to retry.
                                sending[0] = false;
                                super.failure(jsonResult);
                            }
                        });
                    }

                }
            });
            //加载动态内容
            if (isDetail) {
                // Content is unescaped the same way in both modes; only the line limit differs,
                // with 50 lines in detail mode and 2 in list mode.
                tv_content.setText(StringEscapeUtils.unescapeHtml(snsPromotionDTO.getContent()));
                tv_content.setMaxLines(50);
            } else {
                tv_content.setText(StringEscapeUtils.unescapeHtml(snsPromotionDTO.getContent()));
                tv_content.setMaxLines(2);
            }
            return true;
        }
    }

    /**
     * Redraws the like count and icon from the DTO. getLikeTotal must not be null, because
     * toString is called on it. A null like flag counts as not liked.
     */
    public void resetSupport(SnsPromotionDTO snsPromotionDTO) {
        //设置点赞数量
        tv_support.setText(snsPromotionDTO.getLikeTotal().toString());
        if (snsPromotionDTO.getLike() == null || snsPromotionDTO.getLike() == 0) {
            // setCompoundDrawables draws with the drawable's existing bounds, so the icon only
            // appears if those bounds have been set.
            tv_support.setCompoundDrawables(null, null, ResourceUtil.getDrawable(getContext(), R.drawable.icon_like_nor), null);
        } else {
            tv_support.setCompoundDrawables(null, null, ResourceUtil.getDrawable(getContext(), R.drawable.icon_like_sel), null);
        }
    }

    /**
     * Attaches tap-to-preview handlers to whichever image container is visible. Each handler opens
     * PhotoPreview on list at the tapped position, with the delete button hidden. list is filled
     * only by initData in detail mode, so call this after initData(dto, true).
     */
    public void resetFlImage(final Activity activity) {
        if(iv_single.getVisibility()==VISIBLE){
            iv_single.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPreview.builder().setPhotos(list)
                            .setCurrentItem(0)
                            .setShowDeleteButton(false)
                            .start(activity);
                }
            });
        }else if(ll_three.getVisibility()==VISIBLE){
            iv_three_1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPreview.builder().setPhotos(list)
                            .setCurrentItem(0)
                            .setShowDeleteButton(false)
                            .start(activity);
                }
            });
            iv_three_2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPreview.builder().setPhotos(list)
                            .setCurrentItem(1)
                            .setShowDeleteButton(false)
                            .start(activity);
                }
            });
            iv_three_3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPreview.builder().setPhotos(list)
                            .setCurrentItem(2)
                            .setShowDeleteButton(false)
                            .start(activity);
                }
            });
        }else if(gl_image.getVisibility()==VISIBLE){
            //数量

            for(int i=0;i<gl_image.getChildCount();i++){
                // Copied into a final local so that each anonymous listener keeps its own cell
                // index.
                final int index = i;
                gl_image.getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoPreview.builder().setPhotos(list)
                                .setCurrentItem(index)
                                .setShowDeleteButton(false)
                                .start(activity);
                    }
                });
            }
        }
    }
}
