/*
 * Template for fragments. The fragment is registered with EventBus from onCreate to onDestroy. It
 * inflates initLayoutId in onCreateView, and onViewCreated then calls findView and init. onShow
 * fires from onResume when the fragment is not hidden, and from onHiddenChanged when it is
 * unhidden while resumed, so a subclass hears about both lifecycle and show/hide switching.
 */
package com.solvimex.base.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment base: inflates initLayoutId, then calls findView and init; onShow runs each time the
 * fragment becomes visible (resumed and not hidden).
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mContext;
    protected View fragmentContentView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Uses the host activity from getActivity rather than the context argument; nothing clears
        // it afterwards.
        mContext = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events still arrive while the view is torn down,
        // for example on the back stack.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        fragmentContentView = inflater.inflate(initLayoutId(), container, false);
        return fragmentContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden with FragmentTransaction.hide skips onShow here and gets it from
        // onHiddenChanged once shown.
        if (!isHidden()) {
            onShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown before it is resumed gets onShow from onResume instead.
        if (!hidden && isResumed()) {
            onShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected abstract int initLayoutId();

    /**
     * 在init之前查找View.
     */
    protected void findView(View view) {
    }

    protected abstract void init();

    /**
     * 页面显示时调用.
     */
    protected void onShow() {
    }

    /**
     * Both this and $ read fragmentContentView, so they only work after onCreateView has set it.
     */
    protected <T extends View> T findViewById(int id) {
        return fragmentContentView.findViewById(id);
    }

    protected <T extends View> T $(int id) {
        return fragmentContentView.findViewById(id);
    }

    /**
     * 由Activity转发的触摸事件, 返回true表示已消费.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns false by default, so the caller falls back to its normal handling unless a
        // subclass overrides it.
        return false;
    }

    /**
     * This empty subscriber lets the EventBus registration in onCreate succeed for subclasses with
     * no handler of their own. Overrides receive events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
    }
}
