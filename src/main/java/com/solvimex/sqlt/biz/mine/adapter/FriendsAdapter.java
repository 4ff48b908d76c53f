/*
 * Shows the user's friends in a paged list loaded from the friends endpoint, each row with a round
 * avatar, name and time. refreshData resets to page 1 and replaces the rows; later pages load as
 * rows are bound. loadMoreFlag keeps one request in flight, and only status 200 responses for the
 * expected page change the list.
 */
package com.solvimex.sqlt.biz.mine.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvimex.base.callback.SimpleCallback;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.model.FriendItemInfo;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.LoadMoreModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.util.Map;

public class FriendsAdapter extends BaseQuickAdapter<FriendItemInfo, BaseViewHolder> {

    private boolean loadMoreFlag = false;
    /**
     * Next page to request; 0 until refreshData sets it to 1.
     */
    private int pageIndex;
    /**
     * False until refreshData, so no page is requested before the first refresh.
     */
    private boolean isCanLoadMore;
    private SimpleCallback<Double> mCallback;

    public FriendsAdapter(SimpleCallback<Double> callback) {
        super(R.layout.item_mine_friend);
        this.mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendItemInfo item) {
        ImageView ivFriendAvatar = helper.getView(R.id.iv_friend_avatar);
        TextView tvFriendName = helper.getView(R.id.tv_friend_name);
        TextView tvFriendTime = helper.getView(R.id.tv_friend_time);

        // An empty or null head_pic falls back to a bundled avatar; both paths draw a circle with
        // a 1-width white border.
        if (!TextUtils.isEmpty(item.getHead_pic())) {
            ImageLoadUtils.loadImgCircleBorder(mContext, ivFriendAvatar, item.getHead_pic(), 1, AppUtils.getColor(R.color.white));
        } else {
            ImageLoadUtils.loadImgCircleBorder(mContext, ivFriendAvatar, R.drawable.icon_home_friend_avatar_1, 1, AppUtils.getColor(R.color.white));
        }
        tvFriendName.setText(StringUtils.checkStrEmpty(item.getNickname()));
        tvFriendTime.setText(StringUtils.checkStrEmpty(item.getCreate_time()));
        // A no-op listener still overwrites any listener a recycled view carried.
        helper.itemView.setOnClickListener(view -> {
        });

        // Each bind while pages remain asks for the next page; calls made while one is pending
        // return early.
        if (isCanLoadMore) {
            loadMoreData(false);
        }
    }

    /**
     * 请求数据
     *
     * @param isRefresh 是否是刷新
     */
    private void loadMoreData(final boolean isRefresh) {
        if (loadMoreFlag) {
            return;
        }
        loadMoreFlag = true;

        Map<String, String> body = RequestParams.morePageParams(pageIndex + "");
        // Set after the shared params, so the body carries the current page.
        body.put("page", String.valueOf(pageIndex));
        final int page = pageIndex;
        NetUtils.post(BaseConstant.getFriendsList(), mContext, body, new RequestCallback<BaseModel<LoadMoreModel<FriendItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<LoadMoreModel<FriendItemInfo>> model) {
                // A refresh since this request reset pageIndex: its page is stale and dropped.
                if (page != pageIndex) return;
                // A non-200 status leaves pageIndex as it was, so onFinish frees the flag and a
                // later bind retries that page.
                if (model.getStatus() == 200) {
                    if (isRefresh) {
                        setNewData(model.getResult().getData());
                    } else {
                        addData(model.getResult().getData());
                    }
                    pageIndex++;
                    // The index is now the next page; it loads while it is within last_page.
                    isCanLoadMore = model.getResult().getLast_page() >= pageIndex;
                }
            }

            @Override
            public void onFinish() {
                // Only the current request (pageIndex its page, or the next once it came) frees it.
                if (pageIndex == page || pageIndex == page + 1) {
                    loadMoreFlag = false;
                }
            }
        });

    }

    /**
     * 下拉刷新
     */
    public void refreshData() {
        // Clears the flag so the refresh is sent even if an older request is still pending.
        this.loadMoreFlag = false;
        isCanLoadMore = true;
        this.pageIndex = 1;
        loadMoreData(true);
    }
}
