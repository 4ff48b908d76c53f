/*
 * Template for the app's activities. onCreate runs beforeOnCreate, the framework create, an
 * early-exit check, the layout, EventBus registration, findView and then init, in that order.
 * Every instance receives BaseEvent on the main thread and finishes when the type is
 * EVENT_EXIT_APP. Permission results are forwarded to AppUtils so its stored request callbacks
 * fire.
 */
package com.solvimex.base.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solvimex.base.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity base: sets the layout from getContentView, then calls findView and init; registers
 * with EventBus for BaseEvent while alive.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so mContext is still null inside it.
        beforeOnCreate();
        super.onCreate(savedInstanceState);
        mContext = this;
        // The launcher activity may finish itself here; nothing else is set up then.
        if (splashActivityIsTaskRoot()) {
            // An activity that returns here is never registered with EventBus, which is why
            // onDestroy checks isRegistered before unregistering.
            return;
        }
        // 返回0时不加载布局 (如WXEntryActivity)
        if (getContentView() != 0) {
            setContentView(getContentView());
        }
        // EventBus requires a @Subscribe method to register; onEvent below provides one for every
        // subclass.
        EventBus.getDefault().register(this);
        findView();
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 在super.onCreate之前调用.
     */
    protected void beforeOnCreate() {
    }

    /**
     * 返回true时不再加载布局和初始化 (启动页已结束自己).
     */
    protected boolean splashActivityIsTaskRoot() {
        return false;
    }

    protected abstract int getContentView();

    /**
     * 在init之前查找View.
     */
    protected void findView() {
    }

    protected abstract void init(Bundle savedInstanceState);

    /**
     * The generic return lets callers assign without a cast. A mismatched type fails with
     * ClassCastException at the assignment.
     */
    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    /**
     * 接收EventBus事件; 子类重写时调用super以保留退出应用的处理.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        // The constant is compared first, so an event with a null type is ignored.
        if ("EVENT_EXIT_APP".equals(event.getEventType())) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AppUtils looks up the callback that requestPermission stored under requestCode.
        AppUtils.onRequestPermissionsResult(requestCode, grantResults);
    }
}
