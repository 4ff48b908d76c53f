/*
 * A text view without extra font padding that estimates how many lines its text needs at the
 * current width, to tell whether the text exceeds the lines it lays out. getRealLineCount zeroes a
 * shared counter, then computeLineCount recursively splits the text at each newline and adds each
 * piece's rounded-up width ratio; isOverFlowed compares that estimate with getLineCount.
 */
package com.solvimex.base.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BaseTextView extends AppCompatTextView {
    public BaseTextView(Context context) {
        super(context);
        initBaseTextView();
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBaseTextView();
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseTextView();
    }

    public void initBaseTextView() {
        setIncludeFontPadding(false);
    }

    private int getAvailableWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) * getLineCount();
    }

    /**
     * 检查内容是否超过当前View的高度(即超过背景的大小)
     *
     * @return true-超过，false-未超过
     */
    public boolean isOverFlowed() {
        return getRealLineCount() > getLineCount();
    }

    /**
     * Running total for computeLineCount's recursion; it must be zeroed before each count, or
     * results accumulate.
     */
    private int currentLineCount;

    /**
     * 获取实际行数的方法
     *
     * @return 实际行数
     */
    public int getRealLineCount() {
        currentLineCount = 0;
        return computeLineCount(getText().toString());
    }

    private int computeLineCount(String src) {
        // An empty remainder adds nothing, so text ending in a newline gains no extra line.
        if (TextUtils.isEmpty(src)) {
            return currentLineCount;
        }
        Paint paint = getPaint();
        //根据换行符分解
        int index = src.indexOf("\n");
        String readLine;
        String remainder;
        if (index != -1) {
            // The piece keeps its newline and the rest starts after it, so every character is
            // measured once.
            readLine = src.substring(0, index + 1);
            remainder = src.substring(index + 1);
        } else {
            readLine = src;
            remainder = "";
        }
        // With 250 px of text and 100 px of content width this gives 2.5, which the next line
        // rounds up to 3.
        float lines = paint.measureText(readLine) / (getWidth() - getPaddingLeft() - getPaddingRight());
        currentLineCount += lines > (int) lines ? (int) lines + 1 : (int) lines;
        if (index == -1) {
            return currentLineCount;
        }
        return computeLineCount(remainder);
    }
}
