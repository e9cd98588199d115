/*
 * Keeps one fragment in the window's content view, and addFragmentWithoutBack can layer another on
 * top. Back can undo a switch only if it was recorded under its class name. The activity also owns
 * the single loading dialog.
 */
package com.velbedex.wadesport.app.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.velbedex.wadesport.core.util.DialogUtils;

/**
 * 所有Activity的基类：以android.R.id.content作为Fragment的容器，负责Fragment的切换和进度条
 * 回退栈中的记录以Fragment的类名命名
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 进度条，同一时刻只有一个
     */
    private ProgressDialog mProgressDialog;

    /**
     * 设置根界面，不入回退栈，返回时结束Activity
     */
    public void replaceFragment(Fragment fragment) {
        // commit() only schedules the change, so the fragment is not yet attached when this method
        // returns.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * 打开新界面并入回退栈，返回时回到下面的界面（它重新显示并刷新）
     */
    public void addFragment(Fragment fragment) {
        // The same class name is used as both the tag and the back stack entry name, and
        // backToFragment looks up that name.
        String name = fragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, name)
                .addToBackStack(name)
                .commit();
    }

    /**
     * 在当前界面之上添加界面，不入回退栈
     */
    public void addFragmentWithoutBack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * 回退到名为fragmentName(类名)的界面
     */
    public void backToFragment(String fragmentName) {
        // Pops every entry above the most recent one with this name and keeps that entry; an
        // unknown name pops nothing.
        getSupportFragmentManager().popBackStack(fragmentName, 0);
    }

    /**
     * 回退到根界面
     */
    public void backToTop() {
        // A null name together with the inclusive flag empties the whole back stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 显示进度条，已显示时不再新建
     */
    public void showLoading() {
        // A dialog dismissed elsewhere no longer reports isShowing, so a new one replaces it.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = DialogUtils.showProgress(this);
        }
    }

    /**
     * 关闭进度条
     */
    public void stopLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
