/*
 * Shows the user's favorites in a vertical list backed by FavoriteAdapter, with a dedicated empty
 * layout for when the adapter has no items. init looks up the list itself, then sets up the layout
 * manager, the adapter, the empty view and the first data load, in that order.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.mine.adapter.FavoriteAdapter;

public class FavoriteListActivity extends BaseActivity {

    private RecyclerView mRecyclerFavorite;

    public static void start(Activity context) {
        if (context != null)
            context.startActivity(new Intent(context, FavoriteListActivity.class));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        mRecyclerFavorite = findViewById(R.id.recycler_favorite);

        initRecycler();

    }

    private void initRecycler() {

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerFavorite.setLayoutManager(layoutManager);

       // The item callback is empty, so events the adapter reports cause no action here.
       FavoriteAdapter favoriteAdapter = new FavoriteAdapter(data -> {
       });

        mRecyclerFavorite.setAdapter(favoriteAdapter);

        // The empty view is registered before the first refreshData call, so a first load with no
        // items can show it.
        View emptyView = View.inflate(mContext, R.layout.item_empty_favorite_layout, null);
        favoriteAdapter.setEmptyView(emptyView);

        favoriteAdapter.refreshData();

    }


    @Override
    protected int getContentView() {
        return R.layout.activity_favorite_list;
    }
}
