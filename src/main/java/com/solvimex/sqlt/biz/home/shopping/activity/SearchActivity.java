/*
 * Goods search screen that switches between a panel of earlier keywords and a two-column grid of
 * results. The keywords live in memory as history and are persisted as a JSON string array under
 * GOOD_HISTORY through ZSUtils. showHistoryView reloads them from there, rebuilds the tag views
 * and shows the panel. Pressing the keyboard's search action shows the grid, hides the keyboard,
 * hands the trimmed text to the adapter and then records the keyword; tapping a tag fills the box
 * and searches without recording.
 */
package com.solvimex.sqlt.biz.home.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.view.FlowLayout;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.biz.home.shopping.adapter.SearchGoodsAdapter;
import com.solvimex.sqlt.util.ZSUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private TextView btnCancel;
    private FlowLayout flowLayout;
    Group historyView;
    private ImageView deleteHistory;
    private EditText searchEt;

    /**
     * Storage key shared by the writes in putHistorySearhc and the delete button and by the read
     * in showHistoryView.
     */
    private final String GOOD_HISTORY = "good_history";

    /**
     * Replaced wholesale by showHistoryView on each reload, so entries added by putHistorySearhc
     * persist because they are written back to storage at once.
     */
    private List<String> history = new ArrayList<>();
    private RecyclerView recyclerView;
    SearchGoodsAdapter searchGoodsAdapter;

    public static void start(Activity mContext) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, SearchActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        flowLayout = (FlowLayout) findViewById(R.id.flow_view);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        historyView = (Group) findViewById(R.id.gp_history);
        searchEt = (EditText) findViewById(R.id.search_et);
        deleteHistory = (ImageView) findViewById(R.id.delete_history);
        btnCancel.setOnClickListener(v -> {

            // Cancel empties the result grid and the box, then returns to the history panel, which
            // reloads the keywords from storage.
            searchGoodsAdapter.setNewData(new ArrayList<>());
            searchEt.setText("");
            showHistoryView();
        });
        deleteHistory.setOnClickListener(v -> {
            // An empty stored string counts as no history: showHistoryView then starts a fresh
            // empty list, so every tag disappears.
            ZSUtils.putStrBySP(GOOD_HISTORY, "");
            showHistoryView();
        });
        searchEt.setOnEditorActionListener((v, actionId, event) -> {

            // Only the search action is consumed; returning false leaves other actions to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索
                showList();
                hideKeyboard(searchEt);
                search(searchEt.getText().toString().trim());
                // Runs after the search request, so the keyword is saved once results were asked
                // for; an empty box still searches but adds no history entry.
                putHistorySearhc();
                return true;
            }
            return false;
        });
        showHistoryView();
        fillFlowView();
        initRecycleView();
    }

    void initRecycleView() {
        // Two items per row; the adapter is created here, so the cancel handler and the search
        // both depend on init having finished.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        searchGoodsAdapter = new SearchGoodsAdapter();
        recyclerView.setAdapter(searchGoodsAdapter);
    }

    void search(String text) {
        showList();
        // The adapter does the lookup from the keyword; this screen only switches visibility.
        searchGoodsAdapter.refreshData(text);
    }

    void putHistorySearhc() {
        // A keyword already present moves to the front, while a new one is appended at the end.
        // Example: from ["tea","rice"], searching "rice" gives ["rice","tea"], then "milk" gives
        // ["rice","tea","milk"]. The list is rewritten to storage even when the box is empty.
        if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
            if (history.contains(searchEt.getText().toString().trim())) {
                history.remove(searchEt.getText().toString().trim());
                history.add(0, searchEt.getText().toString().trim());
            }
            else {
                history.add(searchEt.getText().toString().trim());
            }
        }

        String jsonHistory = new Gson().toJson(history);
        ZSUtils.putStrBySP(GOOD_HISTORY, jsonHistory);
    }

    void showHistoryView() {

        String stringBySP = ZSUtils.getStrBySP(GOOD_HISTORY);
        if (!TextUtils.isEmpty(stringBySP)) {
            // The anonymous TypeToken subclass carries the generic type List<String> to Gson for
            // the conversion.
            history = new Gson().fromJson(stringBySP, new TypeToken<List<String>>() {
            }.getType());
        }
        else {
            this.history = new ArrayList<>();
        }
        fillFlowView();
        historyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    void showList() {

        recyclerView.setVisibility(View.VISIBLE);
        historyView.setVisibility(View.GONE);
    }

    void fillFlowView() {
        // Clearing first makes each call a full rebuild, so calling it twice still shows each
        // keyword once.
        flowLayout.removeAllViews();
        for (String s : history) {
            View itemView = View.inflate(this, R.layout.item_search_textview, null);
            TextView tvText = itemView.findViewById(R.id.text_view);
            tvText.setText(s);
            // The lambda captures this tag's keyword s; the search bypasses the editor action, so
            // the keyword's place in history does not change.
            tvText.setOnClickListener(v -> {
                searchEt.setText(s);
                search(s);
            });

            flowLayout.addView(itemView);
        }
        flowLayout.invalidate();
    }

    public void hideKeyboard(View v) {
        //强制隐藏Android键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The token comes from the given view's window, and flag 0 asks for the keyboard to be
        // hidden with no extra conditions.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
