/*
 * Switches between fragments inside one container, each selected by a view mapped to a fragment
 * tag. The constructor makes every mapped view call chooseTag on click; chooseTag marks that view
 * selected, finds or creates its fragment, notifies the change callback and shows it while hiding
 * the rest. Fragments are looked up by tag in the FragmentManager, and new ones come from
 * CreateFragmentCallback with the tag stored as the "requestTag" argument. getFragmentByTagView
 * creates and adds a fragment hidden without changing the current selection.
 */
package com.solvimex.base.utils;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solvimex.base.app.BaseFragment;
import com.solvimex.base.callback.SimpleIntCallback;

import java.util.Map;

/**
 * 按标签View切换fragment的管理类.
 */
public class ChooseFragmentByTagManager {
    /**
     * The fragment last shown by chooseTag; it lets a repeat click on the same view do nothing.
     */
    private BaseFragment currentChooseFragment;
    private Map<View, String> tagViewMap;
    private int frameLayoutId;
    private FragmentManager fragmentManager;
    private CreateFragmentCallback createFragmentCallback;
    private
    SimpleIntCallback changeCallBack;

    public ChooseFragmentByTagManager(Map<View, String> tagViewMap, int frameLayoutId,
                                      FragmentManager fragmentManager, CreateFragmentCallback fragmentCreaterCallaback) {
        this.tagViewMap = tagViewMap;
        this.frameLayoutId = frameLayoutId;
        this.fragmentManager = fragmentManager;
        this.createFragmentCallback = fragmentCreaterCallaback;
        // Each mapped view's click listener is replaced here, so clicks go straight to chooseTag.
        for (Map.Entry<View, String> entry : tagViewMap.entrySet()) {
            entry.getKey().setOnClickListener(v -> {
                chooseTag(v);
            });
        }
    }

    public void setChangeCallBack(SimpleIntCallback changeCallBack) {
        this.changeCallBack = changeCallBack;
    }

    public Fragment getFragmentByTagView(View v) {
        if ((fragmentManager != null) && (tagViewMap != null) && (tagViewMap.size() > 0) && v != null) {
            String tag = tagViewMap.get(v);
            // Reuses a fragment already added under the view's tag before asking the callback to
            // create one.
            BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tagViewMap.get(v));
            if (fragment == null) {
                fragment = createFragmentCallback.createFragment(v);
                if (fragment == null) {
                    return null;
                } else {
                    Bundle bundle = fragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("requestTag", tag);
                    fragment.setArguments(bundle);
                    // Added hidden and committed at once, so it exists and can be found by tag
                    // without being shown or made current.
                    fragmentManager.beginTransaction().add(frameLayoutId, fragment, tag).
                            hide(fragment).commitNowAllowingStateLoss();

                }
            }
            return fragment;
        } else {
            return null;
        }
    }

    public boolean chooseTag(View v) {
        // Returns true when the manager is not fully configured or the view is null, in which case
        // nothing is switched.
        if ((tagViewMap == null) || (tagViewMap.size() <= 0)
                || frameLayoutId <= 0 || fragmentManager == null || createFragmentCallback == null) {
            return true;
        }
        if (v == null) {
            return true;
        }
        String tag = tagViewMap.get(v);
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        // Clicking the view whose fragment is already current returns false without changing
        // selection or calling back.
        if (currentChooseFragment != null && currentChooseFragment == fragmentByTag) {
            return false;
        }

        // Only the clicked view stays selected, so the mapped views act as a single-choice tab
        // set.
        for (Map.Entry<View, String> entry : tagViewMap.entrySet()) {
            View key = entry.getKey();
            if (key == v) {
                key.setSelected(true);
            } else {
                key.setSelected(false);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // 新建了fragment时返回true
        boolean needAsync = false;
        // A fragment is created only when none is registered under the tag; if the callback
        // returns null the method returns true and nothing is shown.
        if (fragment == null) {
            fragment = createFragmentCallback.createFragment(v);
            if (fragment == null) {
                return true;
            } else {
                Bundle bundle = fragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("requestTag", tag);
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().add(frameLayoutId, fragment, tag).commitNowAllowingStateLoss();
                needAsync = true;
            }
        }

        if (changeCallBack != null) {

            // The callback receives the clicked view's id before the fragments are switched.
            changeCallBack.callback(v.getId());
        }


        this.currentChooseFragment = (BaseFragment) fragment;
        if (fragmentManager.getFragments() != null) {

            // Every fragment in the FragmentManager is hidden, including any not tied to a mapped
            // view, and then only the chosen one is shown.
            for (Fragment f : fragmentManager.getFragments()) {
                if (f != null) {
                    fragmentManager.beginTransaction().hide(f).commitNowAllowingStateLoss();
                }
            }
            fragmentManager.beginTransaction().show(fragment).commitNowAllowingStateLoss();

        }
        // True tells the caller that the fragment was newly created by this call.
        return needAsync;
    }

    public BaseFragment getCurrentChooseFragment() {
        return currentChooseFragment;
    }


    public interface CreateFragmentCallback {

        /**
         * 通过点击的View 创建一个Fragment 对象.
         *
         * @param v 被点击的View
         * @return 创建的fragment
         */
        BaseFragment createFragment(View v);
    }


    /**
     * True only when a fragment is already registered under the view's tag.
     */
    public boolean isInit(View view) {
        if (tagViewMap != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(tagViewMap.get(view));
            if (fragment != null) {
                return true;
            }
        }
        return false;
    }
}
