// A stand-in for Luban, which no registry serves: only the members this project calls, compressing with android.graphics.Bitmap.
package top.zibin.luban;

/**
 * Says whether the image at path is to be compressed; an image it rejects is handed back as is.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
