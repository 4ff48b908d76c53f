/*
 * Gives empty defaults for all three Luban compression callbacks, so subclasses override only what
 * they need.
 */
package com.solvimex.sqlt.listener;

import java.io.File;

import top.zibin.luban.OnCompressListener;

public abstract class OnCompressSimpleListener implements OnCompressListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(File file) {

    }

    @Override
    public void onError(Throwable e) {

    }
}
