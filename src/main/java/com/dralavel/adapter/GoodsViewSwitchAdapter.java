/*
 * Pager adapter for the home cover images. It builds one ImageView per URL in picList, loads the
 * image through the shared ImageLoader, and opens AdvertisementInfoActivity with the page index
 * when an image is tapped.
 */
package com.dralavel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralavel.activity.AdvertisementInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页封面图片，点击打开对应的广告页
 */
public class GoodsViewSwitchAdapter extends PagerAdapter {
	private Context context;
	private List<String> picList;

	public GoodsViewSwitchAdapter(Context context, List<String> picList) {
		this.context = context;
		this.picList = picList;
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Each call creates a fresh view, and destroyItem removes it, so the pager never reuses
		// pages.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(picList.get(position), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AdvertisementInfoActivity.class);
				// The index into picList is the only data passed, so the ad screen must use the
				// same ordering.
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
