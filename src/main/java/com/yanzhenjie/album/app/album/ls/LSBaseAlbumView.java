/*
 * Binds the album grid screen to its presenter. The constructor looks up the list and loading
 * views, and setupViews builds the grid and adapter and routes camera, check and item taps to the
 * presenter. The bind and notify methods refresh that adapter afterward. setupViews must run
 * before bindAlbumFolder or any notify method, because those use the adapter it creates.
 */
package com.yanzhenjie.album.app.album.ls;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.album.AlbumFolder;
import com.yanzhenjie.album.R;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.Contract;
import com.yanzhenjie.album.app.album.AlbumAdapter;
import com.yanzhenjie.album.impl.OnCheckedClickListener;
import com.yanzhenjie.album.impl.OnItemClickListener;
import com.yanzhenjie.album.widget.ColorProgressBar;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;

public class LSBaseAlbumView extends Contract.AlbumView {

    private Activity mActivity;


    private RecyclerView            mRecyclerView;
    private ColorProgressBar              mProgressBar;
    private LinearLayout                  mLayoutLoading;
    private GridLayoutManager       mLayoutManager;
    private AlbumAdapter      mAdapter;

    /**
     * Views are looked up in the activity's current layout, so its content must already contain
     * the recycler_view, layout_loading and progress_bar ids when this is built.
     */
    public LSBaseAlbumView(Activity activity, Contract.AlbumPresenter presenter) {
        super(activity, presenter);
        this.mActivity = activity;
        mRecyclerView = activity.findViewById(R.id.recycler_view);
        mLayoutLoading = activity.findViewById(R.id.layout_loading);
        mProgressBar = activity.findViewById(R.id.progress_bar);
    }
    @Override
    protected void onOptionsItemSelected(MenuItem item) {
        // Only the finish menu item is handled; any other item is ignored.
        int itemId = item.getItemId();
        if (itemId == R.id.album_menu_finish) {
            getPresenter().complete();
        }
    }
    @Override
    public void setupViews(Widget widget, int spanCount, boolean hasCamera, int max) {
        mProgressBar.setColorFilter(getColor(R.color.albumLoadingDark));

        StatusBarUtils.transparencyBar(mActivity);
        StatusBarUtils.StatusBarLightMode(mActivity);
        AppUtils.initStatusBarBgView(mActivity.findViewById(R.id.homeStatusBarView));
        Configuration config = mActivity.getResources().getConfiguration();
        // The scroll direction follows the orientation at setup time. With spanCount 4, landscape
        // gives 4 rows scrolling sideways and portrait gives 4 columns scrolling down.
        this.mLayoutManager = new GridLayoutManager(getContext(), spanCount, getOrientation(config), false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter takes hasCamera, max and the widget's check selector. Each of its three
        // listeners below passes the tapped view or position straight to the presenter, which
        // handles the response.
        this.mAdapter = new AlbumAdapter(getContext(), hasCamera, max, widget.getMediaItemCheckSelector());
        mAdapter.setAddClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getPresenter().clickCamera(view);
            }

        });
        mAdapter.setCheckedClickListener(new OnCheckedClickListener() {
            @Override
            public void onCheckedClick(CompoundButton button, int position) {
                getPresenter().tryCheckItem(button, position);
            }
        });
        mAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getPresenter().tryPreviewItem(position);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }



    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void setLoadingDisplay(boolean display) {
        mLayoutLoading.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCheckedCount(int checkedSize) {

    }


    /**
     * Maps the device orientation to a grid orientation. Any value other than landscape or
     * portrait throws AssertionError, which makes setupViews fail.
     */
    private int getOrientation(Configuration config) {
        switch (config.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return GridLayoutManager.HORIZONTAL;
            case Configuration.ORIENTATION_PORTRAIT:
                return GridLayoutManager.VERTICAL;
            default:
                throw new AssertionError("This should not be the case.");
        }
    }

    @Override
    public void bindAlbumFolder(AlbumFolder albumFolder) {
        // The adapter's whole list is replaced and redrawn, then the grid returns to the top so
        // the new folder shows from its first item.
        mAdapter.setAlbumFiles(albumFolder.getAlbumFiles());
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void notifyInsertItem(int position) {
        // The grid scrolls smoothly to the inserted position so the new item comes into view.
        mAdapter.notifyItemInserted(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void notifyItem(int position) {
        mAdapter.notifyItemChanged(position);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void setCompleteDisplay(boolean display) {

    }
}
