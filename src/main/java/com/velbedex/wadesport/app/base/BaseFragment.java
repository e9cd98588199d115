/*
 * Base for the app's fragments. It keeps one progress dialog that showLoading opens and
 * stopLoading dismisses, and it builds image display options in onCreate for use with the shared
 * ImageLoader. It also forwards navigation calls to the host activity. Those navigation methods
 * cast getActivity() to BaseFragmentActivity, so a subclass must be attached to that activity type
 * whenever it calls them.
 */
package com.velbedex.wadesport.app.base;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.core.util.DialogUtils;

/**
 * 所有Fragment的基类，完成和Activity交流以及一些公用的方法
 */
public class BaseFragment extends Fragment {

    /**
     * Set to true by showLoading and to false by stopLoading; nothing in this class reads it, so
     * it only matters to subclasses that check it.
     */
    protected boolean mIsLoading = false;
    
    /**
     * 进度条
     */
    protected ProgressDialog mProgressDialog;
    
    public void showLoading() {
        // Dismissing first means a repeated showLoading does not leave an earlier dialog on screen
        // after its reference has been replaced.
        stopLoading();
        mIsLoading = true;
        mProgressDialog = DialogUtils.showProgress(getActivity());
    }
    
    /**
     * 图片加载器
     */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * 显示选项
     */
    protected DisplayImageOptions mOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built on every onCreate. One placeholder drawable covers the loading, empty-URI and
        // failure cases. RGB_565 stores two bytes per pixel where ARGB_8888 stores four, so
        // decoded bitmaps take half the memory.
        mOptions = new DisplayImageOptions.Builder()
                // 加载中的显示的图片
                .showImageOnLoading(R.drawable.user_bg_default)
                // 空uri显示的图片
                .showImageForEmptyUri(R.drawable.user_bg_default)
                // 失败时显示的图片
                .showImageOnFail(R.drawable.user_bg_default)
                // 是否开启内存缓存
                .cacheInMemory(true)
                // 是否开启本地缓存
                .cacheOnDisc(true)
                // 是否开启Exif
                .considerExifParams(false)
                // 设置bitmap的解码
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 构建好配置
                .build();
    }
    
    public void stopLoading() {
    	mIsLoading = false;
    	System.out.println("判断进度条是否存在");
    	// The dialog is null until the first showLoading, so stopLoading may be called before any
    	// dialog has been shown.
    	if(mProgressDialog!=null){
    		System.out.println("关闭进度条");
    		mProgressDialog.dismiss();
    	}
    }
    
    public void replaceFragment(Fragment fragment) {
        ((BaseFragmentActivity) getActivity()).replaceFragment(fragment);
    }
    
    public void addFragment(Fragment fragment) {
        ((BaseFragmentActivity) getActivity()).addFragment(fragment);
    }
    
    public void addFragmentWithoutBack(Fragment fragment) {
        ((BaseFragmentActivity) getActivity()).addFragmentWithoutBack(fragment);
    }
    
    public void backToFragment(String fragmentName) {
        ((BaseFragmentActivity) getActivity()).backToFragment(fragmentName);
    }
    
    public void backToTop() {
        ((BaseFragmentActivity) getActivity()).backToTop();
    }
}
