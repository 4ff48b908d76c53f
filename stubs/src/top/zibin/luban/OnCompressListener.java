// A stand-in for Luban, which no registry serves: only the members this project calls, compressing with android.graphics.Bitmap.
package top.zibin.luban;

import java.io.File;

/**
 * onStart runs on the thread that calls launch, onSuccess and onError on the main thread.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
