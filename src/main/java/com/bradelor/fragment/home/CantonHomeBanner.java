/*
 * Builds the home page's image carousel from a homepage section and keeps a row of dots in step
 * with the visible page. The constructor inflates the layout and finds the pager and the dot row.
 * init then inflates one clickable image page per detail entry and wraps them in a cycle adapter.
 * Its page-selected callback moves the dot. The static initHomeBanner builds a stand-alone section
 * of three default-image entries that can be passed to init.
 */
package com.bradelor.fragment.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.util.AppUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.vo.HomepageDetailDTO;
import com.bradelor.vo.HomepageTypeDTO;
import com.bradelor.widget.CantonCycleViewPager;
import com.bradelor.widget.CantonDotView;

import java.util.ArrayList;
import java.util.List;

public class CantonHomeBanner extends LinearLayout {
	private CantonCycleViewPager vpBanner;
	private View view;
	private CantonCycleViewPager.CycleAdapter bannerAdapter;
	private CantonDotView cdv_banner;

	public CantonHomeBanner(Context context) {
		this(context,null);
	}

	public CantonHomeBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = inflate(context, R.layout.canton_home_banner,this);
		vpBanner = (CantonCycleViewPager) (CantonCycleViewPager) view.findViewById(R.id.vp_banner);
		cdv_banner = (CantonDotView) view.findViewById(R.id.cdv_banner);
	}
	
	/**
	 * Hides the whole banner when the section is null or has no details, and returns before
	 * touching the pager. Otherwise it makes the banner visible and rebuilds every page.
	 */
	public void init(final HomepageTypeDTO homepageCarouselFigure) {
		if (homepageCarouselFigure == null||homepageCarouselFigure.getHomepageDetails()==null||homepageCarouselFigure.getHomepageDetails().size()==0) {

			this.setVisibility(GONE);
			return;

		}else{
			this.setVisibility(VISIBLE);
		}
		final List<HomepageDetailDTO> homeBannerVOs = homepageCarouselFigure.getHomepageDetails();
		
		List<View> list = new ArrayList<>();
		// The dot count is taken before the list is padded below, so the dots match the real
		// number of entries rather than the number of pages.
		cdv_banner.setCount(homeBannerVOs.size());

		// The padding is appended to the section's own detail list, so the passed DTO is changed.
		// One entry becomes two here and then four at the next check, giving four copies of the
		// same item. Two entries A, B become A, B, A, B. Three or more are left as they are.
		if (homeBannerVOs.size() == 1) {//如果只有一个添加另一个图
			homeBannerVOs.addAll(homeBannerVOs);
		}
		if (homeBannerVOs.size() == 2) {//如果只有2个添加后两个图
			homeBannerVOs.addAll(homeBannerVOs);
		}
		int bannerSize = homeBannerVOs.size();
		for (int i = 0; i < bannerSize; i++) {
			// Each page is inflated with no parent because the adapter, not this layout, attaches
			// it. The click target is the whole page view.
			View view = inflate(getContext(), R.layout.item_banner_image, null);
			final HomepageDetailDTO homepageDetailDTO = homeBannerVOs.get(i);
			ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
			ImageLoaderUtil.displayImage(homepageDetailDTO.getImgUrlIosBackend(), iv_bg);
			view.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    AppUtil.doJump(getContext(), 1,homepageDetailDTO);
                }
            });
			list.add(view);
		}

		// The adapter is rebuilt on every init. Its only override forwards the selected position
		// to the dot row.
		bannerAdapter = new CantonCycleViewPager.CycleAdapter(){
			@Override
			public void onPageSelected(int position) {
				setCurDot(position);
			}
		};
		bannerAdapter.setViews(list);
		vpBanner.setAdapter(bannerAdapter);

		vpBanner.initViewPagerScroll();
		// The pager and the dots are both set to the same start position so they begin in
		// agreement.
		vpBanner.setCurrentItem(CantonCycleViewPager.DETAUL_POS);

		cdv_banner.setCurPos(CantonCycleViewPager.DETAUL_POS);
	}

	private void setCurDot(int positon){
		cdv_banner.setCurPos(positon);
	}

	public static HomepageTypeDTO initHomeBanner(){
		HomepageTypeDTO homepageTypeDTO = new HomepageTypeDTO();
		List<HomepageDetailDTO> homeBannerVOs = new ArrayList<>();
		HomepageDetailDTO homeBannerVO = new HomepageDetailDTO();
		homeBannerVO.setImgUrlIosBackend("drawable://" + R.drawable.img_banner_default);
		homeBannerVO.setContentType(2);
		homeBannerVO.setContentValue("242471");
		homeBannerVOs.add(homeBannerVO);
		HomepageDetailDTO homeBannerVO1 = new HomepageDetailDTO();
		homeBannerVO1.setImgUrlIosBackend("drawable://" + R.drawable.img_banner_default);
		homeBannerVO1.setContentType(2);
		homeBannerVO1.setContentValue("242471");
		homeBannerVOs.add(homeBannerVO1);
		HomepageDetailDTO homeBannerVO2 = new HomepageDetailDTO();
		homeBannerVO2.setImgUrlIosBackend("drawable://" + R.drawable.img_banner_default);
		homeBannerVO2.setContentType(2);
		homeBannerVO2.setContentValue("242471");
		homeBannerVOs.add(homeBannerVO2);
		homepageTypeDTO.setHomepageDetails(homeBannerVOs);
		return homepageTypeDTO;
	}
}
