/*
 * Binds season items as circular images with names, and marks the row whose position equals
 * selectPosition by showing its foreground overlay. Taps on an image are reported by position to
 * the registered listener. Moving the highlight goes through setSelectPosition.
 */
package com.solvimex.sqlt.biz.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.home.model.SeasonItemInfo;
import com.solvimex.sqlt.listener.SimpleOnItemClickListener;

public class HomeSeasonAdapter extends BaseQuickAdapter<SeasonItemInfo, BaseViewHolder> {

    private SimpleOnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectPosition = 0;

    public HomeSeasonAdapter() {
        super(R.layout.item_home_page_season_position);
    }

    @Override
    protected void convert(BaseViewHolder helper, SeasonItemInfo item) {
        // The position is captured when the row is bound and reused by the click handler, so it
        // stays current only until the next rebind.
        final int position = helper.getAdapterPosition();
        ImageView ivSeasonPlace = helper.getView(R.id.iv_season_place);
        TextView tvSeasonPlace = helper.getView(R.id.tv_season_place);
        View forFlagView = helper.getView(R.id.foreground_season);
        ImageLoadUtils.loadCircleImg(mContext,ivSeasonPlace, item.getBg_image());
        tvSeasonPlace.setText(item.getName());
        if (position == selectPosition) {
            forFlagView.setVisibility(View.VISIBLE);
        } else {
            forFlagView.setVisibility(View.GONE);
        }
        ivSeasonPlace.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Rebinds every row so the old highlight is hidden and the new one is shown.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SimpleOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
