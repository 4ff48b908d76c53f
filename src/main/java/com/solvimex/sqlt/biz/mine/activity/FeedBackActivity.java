/*
 * Collects feedback text, an optional phone number and photos, and submits them in one request.
 * The photo grid starts with a single placeholder item that opens a camera-or-album dialog, and
 * picked photos are inserted before the placeholder until the limit is reached. On submit, each
 * local photo is uploaded one at a time and the returned paths are joined with commas into imgSb.
 * Only after the last upload does submitFeedback post everything; without photos it posts at once.
 */
package com.solvimex.sqlt.biz.mine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.order.adapter.EvaluateImageAdapter;
import com.solvimex.sqlt.biz.mine.order.model.EvaluateImageItemBean;
import com.solvimex.sqlt.listener.SimpleTextWatcher;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈界面
 */
public class FeedBackActivity extends BaseActivity {


    private ImageView mBtnCancel;
    private EditText mEtInputPhoneNum;
    private EditText mEtInputOpinion;
    private RecyclerView mRecyclerPictures;
    private TextView mBtnSubmit;
    private TextView mTvInputCount;
    private EvaluateImageAdapter quickAdapter;
    /**
     * This is the list handed to the adapter: photo items, followed by the type-0 placeholder item
     * while fewer than MAX_IMG_COUNT photos are held.
     */
    private List<EvaluateImageItemBean> evaluateImgList = new ArrayList<>();
    private List<File> imgList = new ArrayList<>(); // 待上传图片列表
    private String inputOpinion; // 反馈意见
    private StringBuffer imgSb = new StringBuffer(); // 图片地址拼接字符串
    private int uploadImgIndex = 0; // 上传图片Index
    private Dialog mSelectPhotoDialog;

    public static void start(Activity context) {
        if (context != null)
            context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    protected void findView() {

        mBtnCancel = findViewById(R.id.btn_cancel);
        mEtInputPhoneNum = findViewById(R.id.et_input_phone_num);
        mEtInputOpinion = findViewById(R.id.et_input_opinion);
        mRecyclerPictures = findViewById(R.id.recycler_feedback_pictures);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mTvInputCount = findViewById(R.id.tv_input_count);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        initRecycler();

        mEtInputOpinion.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // The text is kept in a field because the submit handler checks this field rather
                // than reading the EditText.
                inputOpinion = s.toString();

                // The remaining count only updates up to 160 characters, so 160 shows 0 and
                // beyond that it keeps its last value.
                if(inputOpinion.length() <= 160) {
                    mTvInputCount.setText(String.format("%s/160", (160 - inputOpinion.length())));
                }

            }
        });

        // The cancel button clears only the phone number field, not the opinion text.
        mBtnCancel.setOnClickListener(v -> mEtInputPhoneNum.setText(""));

        mBtnSubmit.setOnClickListener(v -> {
            if (TextUtils.isEmpty(inputOpinion)) {
                AppUtils.showToastSafe("请输入反馈意见");
                return;
            }

            // A count above one means at least one photo is present, because without photos the
            // grid holds only the placeholder.
            if(quickAdapter.getItemCount() > 1) {

                // 重新提交时清空上次的待上传列表和已拼接的地址
                imgList.clear();
                imgSb.setLength(0);
                List<EvaluateImageItemBean> data = quickAdapter.getData();
                for (EvaluateImageItemBean datum : data) {
                    // Only type-1 items are photos, and the type-0 placeholder is skipped; a grid
                    // of two photos and a placeholder yields two files.
                    if (datum.getItemType() == 1) {
                        imgList.add(new File(datum.getLocalFile().getPath()));
                    }
                }
                uploadImgIndex = 0;

                // Uploads start at index 0, and submitFeedback is reached from the last upload's
                // callback rather than from here.
                uploadImgList();

            }else {
                submitFeedback();
            }
        });
    }

    /**
     * Posts the opinion, the comma-joined uploaded image paths from imgSb and the phone text. On
     * status 200 it shows a toast and closes the screen after 400 ms. Other statuses and errors
     * leave the screen open, and submit can be pressed again.
     */
    private void submitFeedback() {
        String phone = mEtInputPhoneNum.getText().toString();

        Map<String, String> params = RequestParams.baseParams();
        params.put("content", inputOpinion);
        params.put("images_url", imgSb.toString());
        params.put("phone", phone);

        NetUtils.post(BaseConstant.submitOpinion(), mContext, params, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {

                if (baseModel.getStatus() == 200) {

                    AppUtils.showToastSafe("提交成功");

                    AppUtils.finishPostDelayed(FeedBackActivity.this, 400);

                }

            }

            @Override
            public void onError(Throwable ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Sets up a 5-column grid and seeds it with one type-0 placeholder; the adapter's callback
     * opens the photo dialog.
     */
    private void initRecycler() {
        imgSb = new StringBuffer();
        mRecyclerPictures.setLayoutManager(new GridLayoutManager(mContext, 5));
        quickAdapter = new EvaluateImageAdapter(data -> showDialogImg());

        mRecyclerPictures.setAdapter(quickAdapter);

        evaluateImgList.add(new EvaluateImageItemBean(0));
        quickAdapter.setNewData(evaluateImgList);
    }

    private void showDialogImg() {
        // The dialog and its listeners are built on first use and reused afterwards. Each call
        // still requests storage and camera permission before showing the dialog.
        if (mSelectPhotoDialog == null) {
            mSelectPhotoDialog = DialogUtils.createBaseDialog(mContext);
            View view = View.inflate(mContext, R.layout.dialog_select_photo, null);
            mSelectPhotoDialog.setContentView(view);

            view.findViewById(R.id.btGetImgByCamera).setOnClickListener(v -> {
                // The new photo goes in just before the placeholder, which is always the last
                // item; the fifth photo takes the placeholder's place.
                int imgIndex = quickAdapter.getData().size() - 1;
                Album.camera(AppUtils.getCurrentShowActivity())
                        .image()
                        .onResult(result -> {
                            AlbumFile albumFile = new AlbumFile();
                            albumFile.setPath(result);
                            // When the new photo fills the last allowed slot, it overwrites the
                            // placeholder instead of pushing it back, so the grid stays at
                            // MAX_IMG_COUNT items.
                            if (imgIndex == BaseConstant.MAX_IMG_COUNT - 1) {
                                quickAdapter.setData(imgIndex, new EvaluateImageItemBean(albumFile));
                            } else {
                                quickAdapter.addData(imgIndex, new EvaluateImageItemBean(albumFile));
                            }
                        }).start();
                // Clicking the root view runs its dismiss listener, which closes the dialog while
                // the camera opens.
                view.performClick();
            });

            view.findViewById(R.id.btGetImgByAlbum).setOnClickListener(v -> {
                int imgIndex = quickAdapter.getData().size() - 1;
                // The album allows as many picks as there are free slots. With two photos plus the
                // placeholder, imgIndex is 2 and the selection cap is MAX_IMG_COUNT minus 2.
                Album.image(AppUtils.getCurrentShowActivity())
                        .multipleChoice()
                        .selectCount(BaseConstant.MAX_IMG_COUNT - imgIndex)
                        .camera(false)
                        .columnCount(4)
                        .afterFilterVisibility(false)
                        .widget(Widget.newLightBuilder(AppUtils.getCurrentShowActivity())      // 设置Widget。
                                .title("照片")              // 设置标题。
                                .mediaItemCheckSelector(AppUtils.getColor(R.color.color_9a9a9a), AppUtils.getColor(R.color.color_fc7c6b)) //设置选中和非选中状态的颜色。
                                .build()
                        )
                        // 筛选选中的列表
                        .onResult(albumFiles -> {
                            KLog.d(albumFiles.size());
                            KLog.d("imgIndex-->" + imgIndex);

                            // The first pick replaces the placeholder slot at imgIndex and the
                            // rest are appended. For example, with two photos held and three
                            // picked, the new photos land at indexes 2, 3 and 4.
                            for (int i = 0; i < albumFiles.size(); i++) {
                                if (i == 0) {
                                    evaluateImgList.set(imgIndex, new EvaluateImageItemBean(albumFiles.get(0)));
                                } else {
                                    evaluateImgList.add(new EvaluateImageItemBean(albumFiles.get(i)));
                                }

                            }
                            // A new placeholder is added only while the list is still under the
                            // limit, so a full grid offers no add item.
                            if (evaluateImgList.size() < BaseConstant.MAX_IMG_COUNT) {
                                evaluateImgList.add(new EvaluateImageItemBean(0));
                            }
                            quickAdapter.setNewData(evaluateImgList);

                        })
                        .start();

                view.performClick();
            });

            // A click on the root view is the shared dismiss path used by both pick buttons and by
            // cancel.
            view.setOnClickListener(v -> {
                if (mSelectPhotoDialog != null
                        && mSelectPhotoDialog.isShowing()) {
                    mSelectPhotoDialog.dismiss();
                }
            });

            view.findViewById(R.id.btCancel).setOnClickListener(v -> view.performClick());

        }
        // The dialog appears only when the permission callback reports 0; any other result leaves
        // it hidden.
        AppUtils.requestPermission(AppUtils.getCurrentShowActivity(), integer -> {
            if (integer == 0)
                mSelectPhotoDialog.show();
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }


    /**
     * 上传图片
     */
    private void uploadImgList() {

        // Uploads are chained: each success callback uploads the next file, so files go up in
        // order with one request at a time. An index at or past the list size does nothing.
        if (uploadImgIndex < imgList.size()) {

            RequestUtils.uploadAvatar(mContext, imgList.get(uploadImgIndex), result -> {
                // A null result stops the chain, so neither the remaining uploads nor
                // submitFeedback run.
                if (result != null) {

                    // The last path is appended without a trailing comma before submitting, so
                    // three uploads give "a,b,c".
                    if (uploadImgIndex == (imgList.size() - 1)) {
                        imgSb.append(result.get(0).getImage_path());

                        submitFeedback();
                    } else {

                        // The index moves forward before the recursive call reads it to pick the
                        // next file.
                        uploadImgIndex += 1;

                        imgSb.append(result.get(0).getImage_path()).append(",");
                        uploadImgList();
                    }
                }
            });

        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_feed_back;
    }
}
