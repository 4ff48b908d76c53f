/*
 * Shows the images attached to an order review, using three view types that all share one layout.
 * Type 0 is a tile that reports a tap through the callback with the value 0. Type 1 loads a local
 * file and type 2 loads a remote URL, both drawn with rounded corners. The number of rows shown is
 * capped at BaseConstant.MAX_IMG_COUNT.
 */
package com.solvimex.sqlt.biz.mine.order.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.order.model.EvaluateImageItemBean;

/**
 * <p> 订单评论图片 </p>
 * @Package com.solvimex.sqlt.biz.mine.order.adapter
 * @Description: 订单评论图片
 */
public class EvaluateImageAdapter extends BaseMultiItemQuickAdapter<EvaluateImageItemBean, BaseViewHolder> {

    private SimpleCallback<Integer> mCallback;

    /**
     * The adapter starts with no data. Each type is mapped to the same layout, so only convert
     * tells the types apart.
     */
    public EvaluateImageAdapter(SimpleCallback<Integer> callback) {
        super(null);
        this.mCallback = callback;
        addItemType(0, R.layout.item_evaluate_img);
        addItemType(1, R.layout.item_evaluate_img);
        addItemType(2, R.layout.item_evaluate_img);
    }

    @Override
    public int getItemCount() {
        // Beans past the cap stay in the data but are never bound. With a cap of N and N+1 beans,
        // the last bean is never shown.
        return Math.min(super.getItemCount(), BaseConstant.MAX_IMG_COUNT);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluateImageItemBean item) {
        switch (helper.getItemViewType()){
            case 0:
                // The listener is set again on every bind. It always sends 0, whatever the row's
                // position.
                helper.itemView.setOnClickListener((v)->{
                    if (mCallback != null){
                        mCallback.callback(0);
                    }
                });
                break;
            case 1:
                // The local file path goes to the same loader used for URLs. R.dimen.dp_4 is
                // passed as the corner radius resource.
                ImageLoadUtils.loadImgCorner(mContext, (ImageView) helper.getView(R.id.iv_evaluate_img), item.getLocalFile().getPath(), R.dimen.dp_4);
                break;
            case 2:
                ImageLoadUtils.loadImgCorner(mContext, (ImageView) helper.getView(R.id.iv_evaluate_img), item.getImgUrl(), R.dimen.dp_4);
                break;
            default:
                break;
        }

    }
}
