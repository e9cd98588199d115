/*
 * Builds a shared screen frame with a navbar above a content area, then inflates the subclass's
 * layout from getLayoutResId into that area. The navbar's left button sends a back press to the
 * activity, and the right button starts hidden. initViews receives the whole frame last, after
 * mNavbar and mContent are set, so subclasses can look up views in both parts and can show the
 * right button again.
 */
package com.velbedex.wadesport.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.view.widget.NavbarView;

/**
 * 带“导航栏”(NavbarView)的Fragment系列的基类。 主要完成："R.layout.content_with_navbar" 布局文件的创建和相关初始化工作
 * 基类中的"initViews(View)"用于帮助创建出来的布局向上传递，之后做一些布局操作的调用而已
 */
public abstract class NavbarFragment extends BaseFragment {

    /**
     * 导航栏控制按钮按钮组成的视图
     */
    protected NavbarView mNavbar;

    /**
     * 中间内容部分
     */
    protected ViewGroup mContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 拿到外部的父控件
        View view = inflater.inflate(R.layout.content_with_navbar, container, false);
        // 拿到父控件里相应的子控件
        mNavbar = (NavbarView) view.findViewById(R.id.navbar);
        mContent = (ViewGroup) view.findViewById(R.id.content);
        // 加载"子"布局文件
        View subViews = inflater.inflate(getLayoutResId(), null);
        // 将"子"布局文件添加进" R.layout.content_with_navbar"布局中id为content的ViewGroup中
        mContent.addView(subViews);
        // 给左边按钮设置监听器
        mNavbar.setLeftItemClickListerner(new NavbarView.NavbarClickListener() {

            @Override
            public void clickItem(View itemView) {
                // 返回到上一页面
                getActivity().onBackPressed();
            }
        });
        // 隐藏右边按钮
        mNavbar.setRightHidden(true);
        // 这里将改造后的视图在向上提供给初始化函数,用于初始化操作
        initViews(view);
        return view;
    }

    /**
     * 获取 导航栏控制按钮视图
     */
     public NavbarView getNavbar() {
     return mNavbar;
     }

    /**
     * 获得"子"布局的xml文件Id,用于xml跟fragment的映射
     */
    public abstract int getLayoutResId();

    /**
     * 初始化,创建出的整个布局(含导航栏和"子"布局)会被传入，进行初始化
     */
    public abstract void initViews(View view);
}
