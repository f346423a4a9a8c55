/*
 * Shows recommended products with header cells of keyword tags placed among them. Positions form
 * blocks of rows*2, and each block opens with a header. An odd item count gives one block and an
 * even count gives two, headed by keyword group 1 and group 2. resetRows sets rows from the
 * current items and must run after they change, since isSpecial, getItem and getHomeGroup depend
 * on it.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.AppUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.vo.HomepageDetailDTO;
import com.bradelor.vo.HomepageTypeDTO;

public class RecommendProductAdapter extends ViewHolderListAdapter<HomepageDetailDTO, RecommendProductAdapter.RecommendProductViewHolder> {

    /**
     * Half a block's length in positions. It is -1 until resetRows runs and 0 for an empty list.
     */
    private int rows = -1;
    private HomepageTypeDTO homepageKeywordGroup1;
    private HomepageTypeDTO homepageKeywordGroup2;


    public RecommendProductAdapter(Context context) {
        super(context);
    }

    @Override
    protected void findView(View view, RecommendProductViewHolder productViewHolder, HomepageDetailDTO homepage) {
        if (productViewHolder != null) {
            productViewHolder.iv_product_img = (ImageView) view.findViewById(R.id.iv_product_img);
            productViewHolder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
        }
    }

    @Override
    protected void refreshView(int position, HomepageDetailDTO homepage, View view, RecommendProductViewHolder productViewHolder) {
        if (isSpecial(position)) {
            initGroup(getHomeGroup(position), view);
        } else {
            productViewHolder.tv_product_name.setText(homepage.getContentName());
            String img = homepage.getImgUrlIosBackend();
            ImageLoaderUtil.displayImage(img, productViewHolder.iv_product_img, ImageLoaderUtil.getDefaultOptionCustom());
        }

    }

    private HomepageTypeDTO getHomeGroup(int position) {
        // Block number of this header: 0 picks group 1, anything else group 2. With rows 0 the
        // position itself is used, so the empty-list headers at 0 and 1 get groups 1 and 2.
        int index = this.rows == 0 ? position : position / (this.rows * 2);
        HomepageTypeDTO group = null;
        if (index == 0) {
            group = homepageKeywordGroup1;
        } else {
            group = homepageKeywordGroup2;
        }
        return group;
    }

    @Override
    protected View getConvertView(HomepageDetailDTO homepage, LayoutInflater inflater, int position) {
        if (isSpecial(position)) {
            return inflater.inflate(R.layout.canton_home_tag, null);
        } else {
            return inflater.inflate(R.layout.item_shop_product_grid, null);
        }
    }

    @Override
    public int getCount() {
        // Adds one position for an odd count and two for an even count, one per header. So 5 items
        // give 6, 6 give 8, and 0 give 2.
        int total = items.size() + (items.size() % 2 == 1 ? 1 : 2);
        return total;
    }

    @Override
    public HomepageDetailDTO getItem(int position) {
        HomepageDetailDTO ret = null;

        if (isSpecial(position)) {
            return null;
        } else {
            // Subtracts the headers up to here, which is the block number plus one. With 6 items
            // (rows 2), position 3 is item 2 and position 5 is item 3.
            int index = position / (this.rows * 2);
            index++;
            ret = super.getItem(position - index);
        }

        return ret;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header and product cells use different layouts, so each reuses only its own kind.
        return isSpecial(position) ? 1 : 0;
    }

    public boolean isSpecial(int position) {
        // A header sits at the start of each block of rows*2 positions. With rows 2, that is
        // positions 0 and 4.
        // With no items, every position is a header.
        return this.rows == 0 || position % (this.rows * 2) == 0;
    }

    private void initGroup(HomepageTypeDTO group, View view) {
        // Fills at most five tags. Tags beyond the fifth are ignored, and tag views without an
        // entry are hidden.
        view.findViewById(R.id.tv_tag1).setVisibility(View.GONE);
        view.findViewById(R.id.tv_tag2).setVisibility(View.GONE);
        view.findViewById(R.id.tv_tag3).setVisibility(View.GONE);
        view.findViewById(R.id.tv_tag4).setVisibility(View.GONE);
        view.findViewById(R.id.tv_tag5).setVisibility(View.GONE);
        // Hiding all five before this check keeps a reused header from showing tags of an earlier
        // group, and an absent or empty group leaves the row blank.
        if (group == null || group.getHomepageDetails() == null || group.getHomepageDetails().size() == 0) {
            return;
        }
        int size = group.getHomepageDetails().size();
        if (size > 0)
            initTag(group.getHomepageDetails().get(0), (TextView) view.findViewById(R.id.tv_tag1));
        if (size > 1)
            initTag(group.getHomepageDetails().get(1), (TextView) view.findViewById(R.id.tv_tag2));
        if (size > 2)
            initTag(group.getHomepageDetails().get(2), (TextView) view.findViewById(R.id.tv_tag3));
        if (size > 3)
            initTag(group.getHomepageDetails().get(3), (TextView) view.findViewById(R.id.tv_tag4));
        if (size > 4)
            initTag(group.getHomepageDetails().get(4), (TextView) view.findViewById(R.id.tv_tag5));
    }

    private void initTag(final HomepageDetailDTO homeTag, TextView textView) {
        textView.setText(homeTag.getContentName());
        textView.setVisibility(View.VISIBLE);

        // A new listener is set on every bind, so a reused tag view always jumps with its current
        // entry.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.doJump(getContext(),9,homeTag);
            }
        });
    }

    @Override
    protected RecommendProductViewHolder getHolder() {
        return new RecommendProductViewHolder();
    }

    public void setHomepageKeywordGroup1(HomepageTypeDTO homepageKeywordGroup1) {
        this.homepageKeywordGroup1 = homepageKeywordGroup1;

    }

    public void setHomepageKeywordGroup2(HomepageTypeDTO homepageKeywordGroup2) {
        this.homepageKeywordGroup2 = homepageKeywordGroup2;
    }

    public void resetRows() {
        // For odd n, rows is (n+1)/2, so one block spans all n+1 positions. For even n, rows is
        // (n+5)/4, which puts the second header at rows*2; 6 items give rows 2 and headers at 0
        // and 4.
        int row = items.size() % 2 == 1 ? (items.size() + 1) / 2 : (items.size() + 5) / 4;
        // The even formula gives 1 for no items. Setting 0 makes both positions headers, and
        // isSpecial and getHomeGroup check for 0 before dividing.
        if (items.size() == 0) {
            row = 0;
        }
        this.rows = row;
    }

    public class RecommendProductViewHolder {
        ImageView iv_product_img;
        TextView tv_product_name;
    }

}
