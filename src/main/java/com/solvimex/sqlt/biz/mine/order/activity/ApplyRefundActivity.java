/*
 * Collects a refund request for one ordered item and sends it to the server. The order number and
 * item arrive as intent extras from start. init fills the item views, fetches the sales count and
 * sets up a five-column grid of picked photos that ends with an add tile while there is room.
 * Refund type and reason are picked in a shared list dialog, and the reasons are fetched from the
 * server on each tap. On submit the photos are uploaded one at a time, their returned paths are
 * joined into imgSb, and only after the last upload does submitApply post the form.
 */
package com.solvimex.sqlt.biz.mine.order.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.ViewUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.model.GoodsDetailInfoModel;
import com.solvimex.sqlt.biz.mine.order.adapter.EvaluateImageAdapter;
import com.solvimex.sqlt.biz.mine.order.model.EvaluateImageItemBean;
import com.solvimex.sqlt.biz.mine.order.model.OrderGoodsItemInfo;
import com.solvimex.sqlt.biz.mine.order.model.OrderRefundReasonModel;
import com.solvimex.sqlt.listener.SimpleTextWatcher;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApplyRefundActivity extends BaseActivity {
    private String orderNumber;
    private OrderGoodsItemInfo orderGoodsItem;
    private List<OrderRefundReasonModel> typeList = new ArrayList<>();
    private List<OrderRefundReasonModel> reasonList = new ArrayList<>();
    /**
     * Starts at 1, the id of the first type entry, and is later replaced by the id (1 or 2) of the
     * entry the user picks.
     */
    private int refundType = 1;
    /**
     * Text of the chosen reason entry. It stays null until a reason is picked, and submit checks
     * for that.
     */
    private String refundReason;
    /**
     * Server paths of the uploaded images joined by commas, e.g. "p0,p1,p2", sent as images_url.
     * Emptied at the start of every submit.
     */
    private StringBuffer imgSb = new StringBuffer();
    /**
     * Backing list for the photo grid. Items of type 1 carry a picked local file, and the entry
     * built from 0 is appended last as the add tile.
     */
    private List<EvaluateImageItemBean> evaluateImgList = new ArrayList<>();
    /**
     * Local files rebuilt from the type-1 grid items on each submit and uploaded in list order.
     */
    private List<File> imgList = new ArrayList<>();
    private EvaluateImageAdapter quickAdapter;
    private String inputRefundDesc;
    private Dialog mSelectPhotoDialog;
    /**
     * Position in imgList of the upload in progress. Reset to 0 before each upload chain starts.
     */
    private int uploadImgIndex = 0;

    /**
     * The extra keys used here must match the ones init reads back. The item travels as a
     * Serializable extra.
     */
    public static void start(Activity act, String orderNumber, OrderGoodsItemInfo orderGoodsItem) {
        if (act == null) return;
        Intent intent = new Intent(act, ApplyRefundActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("order_goods_item", orderGoodsItem);
        act.startActivity(intent);
    }

    private ImageView mIvGoodsImg;
    private TextView mTvGoodsName;
    private TextView mTvGoodsSalesCount;
    private TextView mTvGoodsPrice;
    private TextView mTvGoodsCount;
    private TextView mTvApplyType;
    private TextView mTvApplyReason;
    private TextView mTvReimburseMoney;
    private EditText mEtInputApplyDesc;
    private TextView mTvInputCount;
    private RecyclerView mRecyclerPictures;
    private EditText mEtInputPhoneNum;
    private ImageView mIvCustomerService;
    private TextView mTvCustomerService;
    private TextView mBtnCompleteSubmit;


    @Override
    protected void findView() {
        mIvGoodsImg = (ImageView) findViewById(R.id.iv_goods_img);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvGoodsSalesCount = (TextView) findViewById(R.id.tv_goods_sales_count);
        mTvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        mTvGoodsCount = (TextView) findViewById(R.id.tv_goods_count);
        mTvApplyType = (TextView) findViewById(R.id.tv_apply_type);
        mTvApplyReason = (TextView) findViewById(R.id.tv_apply_reason);
        mTvReimburseMoney = (TextView) findViewById(R.id.tv_reimburse_money);
        mEtInputApplyDesc = (EditText) findViewById(R.id.et_input_apply_desc);
        mTvInputCount = (TextView) findViewById(R.id.tv_input_count);
        mRecyclerPictures = (RecyclerView) findViewById(R.id.recycler_pictures);
        mEtInputPhoneNum = (EditText) findViewById(R.id.et_input_phone_num);
        mIvCustomerService = (ImageView) findViewById(R.id.iv_customer_service);
        mTvCustomerService = (TextView) findViewById(R.id.tv_customer_service);
        mBtnCompleteSubmit = (TextView) findViewById(R.id.btn_complete_submit);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mOffsetView2 = findViewById(R.id.offsetView2);
    }

    /**
     * Extras are read before loadGoodsDetail and initView, because both use orderGoodsItem.
     * typeList is filled here so the type dialog has its two fixed entries.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));
        orderNumber = getIntent().getStringExtra("order_number");
        orderGoodsItem = (OrderGoodsItemInfo) getIntent().getSerializableExtra("order_goods_item");
        typeList.add(new OrderRefundReasonModel(1, "我要退款（无需退货）"));
        typeList.add(new OrderRefundReasonModel(2, "我要退款（需要退货）"));
        loadGoodsDetail();
        initView();
        initRecycler();
    }

    /**
     * Any tap on a grid tile opens the photo dialog. The grid starts with just the add tile.
     */
    private void initRecycler() {
        imgSb=new StringBuffer();
        mRecyclerPictures.setLayoutManager(new GridLayoutManager(mContext, 5));
        quickAdapter = new EvaluateImageAdapter(pos -> showDialogImg());
        mRecyclerPictures.setAdapter(quickAdapter);
        evaluateImgList.add(new EvaluateImageItemBean(0));
        quickAdapter.setNewData(evaluateImgList);
    }

    private void initView() {
        if (orderGoodsItem == null) {
            KLog.e("商品数据没传过来");
            return;
        }
        ImageLoadUtils.loadImg(mContext, mIvGoodsImg, orderGoodsItem.getGoods_image_url());
        mTvGoodsName.setText(orderGoodsItem.getName());
        ZSUtils.setText(mTvGoodsPrice, orderGoodsItem.getPrice());
        mTvGoodsCount.setText(String.format("x%s", orderGoodsItem.getNumber()));
        ZSUtils.setText(mTvReimburseMoney, orderGoodsItem.getDiscount_total_price());
        // The counter shows how many characters remain, e.g. 40 typed shows 120/160. Once the text
        // reaches 160 characters the label is not updated, so it keeps its last value.
        mEtInputApplyDesc.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inputRefundDesc = s.toString();
                int maxLength = 160;
                if (inputRefundDesc.length() < maxLength) {
                    mTvInputCount.setText(String.format("%s/%s", maxLength - inputRefundDesc.length(), maxLength));
                }
            }
        });
        // On every layout pass, estimates the keyboard height as the root view height minus the
        // bottom of the visible frame. E.g. a root 2340 tall with a visible bottom at 1500 gives
        // 840, so the scroll view moves to y 840 and offsetView2 is shown. A difference of 200 or
        // less hides offsetView2.
        mEtInputPhoneNum.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                /***
                 * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。 
                 * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。 
                 */
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                /***
                 * 获取屏幕的高度 
                 */
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                /***
                 * 计算差值 
                 */
                int heightDifference = screenHeight - r.bottom;

                // With the keyboard closed the difference is small, e.g. 0, so this also scrolls
                // back to or near the top.
                mScrollView.scrollTo(0, heightDifference);
                if (heightDifference > 200) {
                    mOffsetView2.setVisibility(View.VISIBLE);
                } else {
                    mOffsetView2.setVisibility(View.GONE);
                }
            }
        });
        //选择退款类型
        mTvApplyType.setOnClickListener(v -> showApplyTypeDialog(typeList, "选择退款类型", 1));
        //选择退款原因
        mTvApplyReason.setOnClickListener(v -> getReasonList());
        //联系客服
        mTvCustomerService.setOnClickListener(v -> {

        });
        // The icon forwards its tap to the text label, so both share one handler.
        mIvCustomerService.setOnClickListener(v -> mTvCustomerService.performClick());
        //提交申请
        mBtnCompleteSubmit.setOnClickListener(v -> {
            // The checks run in this order, and the first one that fails shows its toast and stops
            // the submit.
            if (refundType == 0) {
                AppUtils.showToastSafe("请选择退货类型");
                return;
            }
            if (TextUtils.isEmpty(refundReason)) {
                AppUtils.showToastSafe("请选择退货原因");
                return;
            }
            if (TextUtils.isEmpty(inputRefundDesc)) {
                AppUtils.showToastSafe("请填写没有退货说明");
                return;
            }
            if (TextUtils.isEmpty(mEtInputPhoneNum.getText().toString())) {
                AppUtils.showToastSafe("请填写手机号");
                return;
            }
            // Off until the apply fails, so a second tap cannot restart the uploads or apply twice.
            mBtnCompleteSubmit.setEnabled(false);
            // Rebuilt on every tap, so a retry after a failed upload or apply sends the current
            // photos and does not keep paths left from an earlier attempt.
            imgList.clear();
            imgSb.setLength(0);
            // More than one item means at least one photo sits beside the add tile, or every tile
            // is a photo. With only the add tile, the apply goes out at once with an empty
            // images_url.
            if (quickAdapter.getItemCount() > 1) {
                for (EvaluateImageItemBean bean : quickAdapter.getData()) {
                    if (bean.getItemType() == 1)
                        imgList.add(new File(bean.getLocalFile().getPath()));
                }
                uploadImgIndex = 0;
                uploadImgList();
            } else {
                submitApply();
            }
        });
    }


    /**
     * The dialog and its listeners are built on the first call and reused after that. Every call
     * asks for the storage and camera permissions, and the dialog is shown only when the callback
     * reports 0.
     */
    private void showDialogImg() {
        if (mSelectPhotoDialog == null) {
            mSelectPhotoDialog = DialogUtils.createBaseDialog(mContext);
            View view = View.inflate(mContext, R.layout.dialog_select_photo, null);
            mSelectPhotoDialog.setContentView(view);
            view.findViewById(R.id.btGetImgByCamera).setOnClickListener(v -> {
                // The last index is the "add" tile, so new photos are inserted before it; the fifth
                // photo takes the tile's place.
                int imgIndex = quickAdapter.getData().size() - 1;
                Album.camera(AppUtils.getCurrentShowActivity())
                        .image()
                        .onResult(result -> {
                            AlbumFile albumFile = new AlbumFile();
                            albumFile.setPath(result);
                            if (imgIndex == BaseConstant.MAX_IMG_COUNT - 1)
                                quickAdapter.setData(imgIndex, new EvaluateImageItemBean(albumFile));
                            else
                                quickAdapter.addData(imgIndex, new EvaluateImageItemBean(albumFile));
                        })
                        .start();
                // Clicking the root view runs its dismiss listener, which closes this dialog while
                // the camera continues on its own.
                view.performClick();
            });
            view.findViewById(R.id.btGetImgByAlbum).setOnClickListener(v -> {
                // The index is captured when the button is tapped. With the five-photo limit, two
                // photos plus the tile give imgIndex 2, so up to three more can be chosen.
                int imgIndex = quickAdapter.getData().size() - 1;
                Album.image(AppUtils.getCurrentShowActivity())
                        .multipleChoice()
                        .selectCount(BaseConstant.MAX_IMG_COUNT - imgIndex)
                        .camera(false)
                        .columnCount(4)
                        .afterFilterVisibility(false)
                        .widget(
                                Widget.newLightBuilder(AppUtils.getCurrentShowActivity())
                                        .title("照片")
                                        .mediaItemCheckSelector(AppUtils.getColor(R.color.color_9a9a9a), AppUtils.getColor(R.color.color_fc7c6b))
                                        .build()
                        )
                        .onResult(result -> {
                            KLog.d(result.size());
                            KLog.d("imgIndex-->" + imgIndex);
                            // The first picked photo replaces the add tile at imgIndex, and the
                            // rest are appended after it. E.g. two photos plus the tile, then
                            // three picked: index 2 is overwritten and two photos are added,
                            // giving five items, so no tile is re-added.
                            for (int i = 0; i < result.size(); i++) {
                                if (i == 0)
                                    evaluateImgList.set(imgIndex, (new EvaluateImageItemBean(result.get(0))));
                                else
                                    evaluateImgList.add(new EvaluateImageItemBean(result.get(i)));
                            }
                            if (evaluateImgList.size() < BaseConstant.MAX_IMG_COUNT)
                                evaluateImgList.add(new EvaluateImageItemBean(0));
                            quickAdapter.setNewData(evaluateImgList);
                        })
                        .start();
                view.performClick();
            });
            // A tap on the dialog root closes it. The camera, album and cancel buttons all reach
            // this through performClick.
            view.setOnClickListener(v -> {
                if (mSelectPhotoDialog != null && mSelectPhotoDialog.isShowing()) {
                    mSelectPhotoDialog.dismiss();
                }
            });
            view.findViewById(R.id.btCancel).setOnClickListener(v -> view.performClick());
        }
        AppUtils.requestPermission(AppUtils.getCurrentShowActivity(), permission -> {
            if (permission == 0) {
                mSelectPhotoDialog.show();
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    private void uploadImgList() {
        // Each successful upload advances the index and recurses. A null result stops the chain,
        // so nothing is submitted and submit can be tapped again.
        if (uploadImgIndex < imgList.size()) {
            // Each image is sent through uploadAvatar, and only the first path of the returned
            // list is used.
            RequestUtils.uploadAvatar(mContext, imgList.get(uploadImgIndex), result -> {
                if (result != null) {
                    // With three files the chain appends "p0," then "p1,", and the last file
                    // appends "p2" without a comma before submitApply is called.
                    if (uploadImgIndex == imgList.size() - 1) {
                        imgSb.append(result.get(0).getImage_path());
                        submitApply();
                    } else {
                        uploadImgIndex++;
                        imgSb.append(result.get(0).getImage_path()).append(",");
                        uploadImgList();
                    }
                } else {
                    mBtnCompleteSubmit.setEnabled(true);
                }
            });
        }
    }

    /**
     * Merges the base request parameters with the form fields. images_url is the joined upload
     * paths, or an empty string when no photos were picked.
     */
    private void submitApply() {
        Map<String, String> params = RequestParams.baseParams();
        params.put("order_number", orderNumber);
        params.put("goods_id", String.valueOf(orderGoodsItem.getGoods_id()));
        params.put("type", String.valueOf(refundType));
        params.put("refund_reason", refundReason);
        params.put("content", inputRefundDesc);
        params.put("images_url", imgSb.toString());
        params.put("phone", mEtInputPhoneNum.getText().toString());
        NetUtils.post(BaseConstant.applyRefund(), mContext, params, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // Only a status of 200 shows the success toast. An error response re-enables
                // submit so the user can retry.
                if (baseModel.getStatus() == 200) {
                    AppUtils.showToastSafe("申请成功,请耐心等待");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mBtnCompleteSubmit.setEnabled(true);
            }
        });
    }

    /**
     * Fetches the reasons anew on each tap. reasonList is cleared first so repeated taps do not
     * pile up entries, ids are numbered from 1 by position, and the dialog opens only for a
     * non-empty result.
     */
    private void getReasonList() {
        NetUtils.get(BaseConstant.getRefundReasonList(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<List<String>>>() {
            @Override
            public void onSuccess(BaseModel<List<String>> baseModel) {
                if (baseModel.getStatus() == 200 && baseModel.getResult() != null && baseModel.getResult().size() > 0) {
                    reasonList.clear();
                    for (int i = 0; i < baseModel.getResult().size(); i++) {
                        reasonList.add(new OrderRefundReasonModel(i + 1, baseModel.getResult().get(i)));
                    }
                    showApplyTypeDialog(reasonList, "选择退款原因", 2);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds a new dialog on each call. flag 1 stores the picked entry's id in refundType, and any
     * other flag stores its text in refundReason. When dataList is null or empty the dialog is
     * built but never shown.
     */
    private void showApplyTypeDialog(List<OrderRefundReasonModel> dataList, String title, int flag) {
        final Dialog refundListDialog = DialogUtils.createBaseDialog(mContext);
        View view = View.inflate(mContext, R.layout.dialog_order_voucher_list, null);
        refundListDialog.setContentView(view);
        TextView tvVoucherTitle = (TextView) view.findViewById(R.id.tv_order_voucher_title);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvVoucherTitle.getLayoutParams();
        params.leftMargin = AppUtils.getDimens(R.dimen.dp_13);
        tvVoucherTitle.setLayoutParams(params);
        TextView btnSelect = (TextView) view.findViewById(R.id.btn_select);
        btnSelect.setVisibility(View.GONE);
        ImageView ivVoucherCancel = (ImageView) view.findViewById(R.id.iv_voucher_cancel);
        View dialogImg = view.findViewById(R.id.iv_order_voucher);
        dialogImg.setVisibility(View.GONE);
        RecyclerView recyclerRefund = (RecyclerView) view.findViewById(R.id.recycler_voucher);
        if (dataList != null && dataList.size() > 0) {
            tvVoucherTitle.setText(title);
            recyclerRefund.setLayoutManager(new LinearLayoutManager(mContext));
            BaseQuickAdapter<OrderRefundReasonModel, BaseViewHolder> adapter = new BaseQuickAdapter<OrderRefundReasonModel, BaseViewHolder>(R.layout.item_order_voucher) {
                @Override
                protected void convert(BaseViewHolder helper, OrderRefundReasonModel item) {
                    ImageView imgCheckbox = helper.getView(R.id.ic_checkbox);
                    TextView tvVoucherName = helper.getView(R.id.tv_voucher_name);
                    tvVoucherName.setText(item.getTag());
                    helper.itemView.setOnClickListener(v -> {
                        AppUtils.selectButtonByParent(recyclerRefund, imgCheckbox);
                        if (flag == 1) {
                            refundType = item.getId();
                            mTvApplyType.setText(item.getTag());
                        } else {
                            refundReason = item.getTag();
                            mTvApplyReason.setText(item.getTag());
                        }
                        // The dialog closes 200 ms after the tap, once the check mark has been
                        // set.
                        AppUtils.postDelayed(refundListDialog::dismiss, 200);
                    });
                }
            };
            recyclerRefund.setAdapter(adapter);
            adapter.setNewData(dataList);
            refundListDialog.show();
            ivVoucherCancel.setOnClickListener(v -> refundListDialog.dismiss());
            view.setOnClickListener(v -> {
                if (refundListDialog.isShowing()) {
                    refundListDialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows a loading dialog that onFinish dismisses. The sales count is filled in only on status
     * 200 with a non-null result.
     */
    private void loadGoodsDetail() {
        DialogUtils.showLoadingDialog(mContext);
        Map<String, String> params = RequestParams.baseParams();
        params.put("goods_id", String.valueOf(orderGoodsItem.getGoods_id()));
        NetUtils.post(BaseConstant.getGoodsInfo(), mContext, params, new RequestCallback<BaseModel<GoodsDetailInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<GoodsDetailInfoModel> baseModel) {
                if (baseModel.getStatus() == 200) {
                    GoodsDetailInfoModel result = baseModel.getResult();
                    if (result != null) {
                        mTvGoodsSalesCount.setText(String.format("已销售%s件", result.getSales_volumes()));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Used by the phone field's layout listener to scroll the form and show or hide the offset
     * view when the keyboard changes.
     */
    private ScrollView mScrollView;
    private View mOffsetView2;


    /**
     * Checked on raw screen coordinates before normal dispatch. Any touch outside both edit fields
     * hides the keyboard, and the touch is still passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!ViewUtils.isInView(mEtInputApplyDesc, ev.getRawX(), ev.getRawY())
                && !ViewUtils.isInView(mEtInputPhoneNum, ev.getRawX(), ev.getRawY())) {
            AppUtils.hideSoftInput(mContext);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_apply_reimburse;
    }
}
