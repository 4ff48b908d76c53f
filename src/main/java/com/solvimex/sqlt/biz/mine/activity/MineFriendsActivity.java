/*
 * Lists the user's friends in a vertical RecyclerView and leaves the loading to FriendsAdapter.
 * init styles the status bar, attaches the adapter with a linear layout manager, registers an
 * empty-state view and then asks the adapter to refresh its data.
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
import com.solvimex.sqlt.biz.mine.adapter.FriendsAdapter;

public class MineFriendsActivity extends BaseActivity {

    public static void start(Activity activity) {
        if (activity != null)
            activity.startActivity(new Intent(activity, MineFriendsActivity.class));
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        RecyclerView recyclerFriends = findViewById(R.id.recycler_friends);
        recyclerFriends.setLayoutManager(new LinearLayoutManager(mContext));
        // The callback passed to the adapter has an empty body, so whatever the adapter reports
        // through it is ignored here.
        FriendsAdapter friendsAdapter = new FriendsAdapter(data -> {

        });
        recyclerFriends.setAdapter(friendsAdapter);
        // Registered before refreshData is called, so the placeholder layout is already in place
        // when the data is requested.
        friendsAdapter.setEmptyView(View.inflate(mContext, R.layout.item_mine_friend_empty, null));
        friendsAdapter.refreshData();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mine_friends;
    }
}
