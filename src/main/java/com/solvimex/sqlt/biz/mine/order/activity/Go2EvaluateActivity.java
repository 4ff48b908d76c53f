/*
 * Lets a user rate one goods item of an order with one to five stars, a text, an anonymous flag
 * and pictures, or shows an evaluation already given as read-only. The launch extras choose the
 * mode. When evaluation is allowed, the picture grid starts with only an add cell. Otherwise every
 * control is disabled, and the stored score, text, anonymity and image URLs are fetched and
 * replayed into the views. Pictures come from the camera or the album through one reusable dialog
 * and sit in evaluateImgList ahead of the add cell. Submitting uploads the local pictures one at a
 * time, joins the returned paths with commas in imgSb, and only then posts the evaluation.
 */
package com.solvimex.sqlt.biz.mine.order.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.solvimex.base.utils.StringUtils;
import com.solvimex.base.utils.ViewUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.mine.order.adapter.EvaluateImageAdapter;
import com.solvimex.sqlt.biz.mine.order.model.EvaluateDetailInfo;
import com.solvimex.sqlt.biz.mine.order.model.EvaluateImageItemBean;
import com.solvimex.sqlt.biz.mine.order.model.GoodsInfoForEvaluateModel;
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

public class Go2EvaluateActivity extends BaseActivity {
    private ImageView mIvOrderGoods;//商品图标
    private TextView mTvGoodsName;//商品名称
    private TextView mTvOriginPrice;//原价
    private TextView mTvSalesCount;//销量
    private TextView mTvGoodsPrice;//商品售价
    private ImageView mIvStar1;
    private ImageView mIvStar2;
    private ImageView mIvStar3;
    private ImageView mIvStar4;
    private ImageView mIvStar5;
    private EditText mEtInputDesc;//评价
    private RecyclerView mRecyclerPictures;//图片
    private ImageView mIvAnonymousStatus;//是否匿名
    private TextView mBtnSubmit;//提交按钮

    private Dialog mSelectPhotoDialog;//照片选择的弹窗
    /**
     * Toggled by the anonymous button and sent as is_anonymous: 0 when true, 1 when false.
     */
    private boolean isSelectAnonymous;//是否匿名
    /**
     * Holds 1 to 5 and is written only by the star listeners. It starts at 5, and init also clicks
     * the fifth star so the icons match that value.
     */
    private int starPoints=5;//评分
    /**
     * Copied from the text box at submit time and read by uploadEvaluateParams, which may run only
     * after all picture uploads have finished.
     */
    private String mInputDes;//评价

    private int goodsId;//商品id
    private String orderNumber;//订单编号
    /**
     * Chooses between writing a new evaluation and viewing the stored one. It is false when the
     * extra is missing.
     */
    private boolean isCanEvaluate;//是否可以评价

    /**
     * The order number and goods id passed here are reused by both the detail request and the
     * evaluate request. A null activity does nothing.
     */
    public static void start(Activity activity, String orderNumber,boolean isCanEvaluate,int goodsId) {
        if (activity == null) return;
        Intent intent = new Intent(activity, Go2EvaluateActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("is_can_evaluate", isCanEvaluate);
        intent.putExtra("goods_id", goodsId);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_go2_evaluate;
    }

    @Override
    protected void findView() {
        mIvOrderGoods = findViewById(R.id.iv_order_goods);
        mTvGoodsName = findViewById(R.id.tv_goods_name);
        mTvOriginPrice = findViewById(R.id.tv_origin_price);
        mTvSalesCount = findViewById(R.id.tv_sales_count);
        mTvGoodsPrice = findViewById(R.id.tv_goods_price);
        mIvStar1 = findViewById(R.id.iv_star_1);
        mIvStar2 = findViewById(R.id.iv_star_2);
        mIvStar3 = findViewById(R.id.iv_star_3);
        mIvStar4 = findViewById(R.id.iv_star_4);
        mIvStar5 = findViewById(R.id.iv_star_5);
        mEtInputDesc = findViewById(R.id.et_input_desc);
        mRecyclerPictures = findViewById(R.id.recycler_pictures);
        mIvAnonymousStatus = findViewById(R.id.iv_anonymous_status);
        mBtnSubmit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        orderNumber = getIntent().getStringExtra("order_number");
        isCanEvaluate = getIntent().getBooleanExtra("is_can_evaluate",false);
        // Falls back to goods id 1 when the extra is absent.
        goodsId = getIntent().getIntExtra("goods_id", 1);

        // Runs asynchronously, so the header fills in whenever the goods request returns,
        // independent of the steps below.
        initGoodsInfo();

        initClick();

        // Must come after initClick; without a listener this click would leave every star
        // unselected even though starPoints is 5.
        mIvStar5.performClick();

        // The adapter has to exist before either branch touches quickAdapter.
        initRecycler();
        if(isCanEvaluate){
            // The grid starts with a single item built with 0, which is the cell that opens the
            // picture dialog.
            evaluateImgList.add(new EvaluateImageItemBean(0));
            quickAdapter.setNewData(evaluateImgList);
        }else{
            setAllDisable();
            // Called after disabling, so from here on only code, not the user, changes the views.
            loadEvaluateInfo();
        }
    }

    /**
     * 如果不可评价就设为不可编辑
     */
    private void setAllDisable() {
        mIvStar1.setEnabled(false);
        mIvStar2.setEnabled(false);
        mIvStar3.setEnabled(false);
        mIvStar4.setEnabled(false);
        mIvStar5.setEnabled(false);
        mEtInputDesc.setEnabled(false);
        mIvAnonymousStatus.setEnabled(false);
        // Disabling submit as well means nothing in view mode can post an evaluation.
        mBtnSubmit.setEnabled(false);
    }

    /**
     * 加载该订单的评价信息
     */
    private void loadEvaluateInfo() {
        DialogUtils.showLoadingDialog(mContext);

        Map<String,String> params = RequestParams.baseParams();
        params.put("order_number",orderNumber);
        params.put("goods_id",String.valueOf(goodsId));

        // Fetches the stored evaluation for the same order number and goods id pair that a submit
        // would send.
        NetUtils.post(BaseConstant.getEvaluateDetail(), mContext, params, new RequestCallback<BaseModel<EvaluateDetailInfo>>() {
            @Override
            public void onSuccess(BaseModel<EvaluateDetailInfo> baseModel) {
                if(baseModel.getStatus() == 200){
                    EvaluateDetailInfo result = baseModel.getResult();
                    if(result!=null){
                        // Maps the stored score onto the star listeners. Scores 2 to 5 click the
                        // matching star; any other value, such as 1, 0 or 7, shows one star.
                        // performClick still runs the listener although setAllDisable turned the
                        // stars off.
                        switch (result.getScore()){
                            case 2:
                                mIvStar2.performClick();
                                break;
                            case 3:
                                mIvStar3.performClick();
                                break;
                            case 4:
                                mIvStar4.performClick();
                                break;
                            case 5:
                                mIvStar5.performClick();
                                break;
                            default:
                                mIvStar1.performClick();
                                break;
                        }
                        mEtInputDesc.setText(StringUtils.checkStrEmpty(result.getContent()));
                        // The server uses 0 for anonymous, the same code uploadEvaluateParams
                        // sends, so 0 lights the icon. isSelectAnonymous is not updated here.
                        mIvAnonymousStatus.setSelected(result.getIs_anonymous()==0);

                        List<String> imagesUrls = result.getImages_url();
                        // Clearing also drops the add cell, so in view mode the grid holds only
                        // stored URLs. With no URLs, the grid is hidden instead.
                        evaluateImgList.clear();
                        if(imagesUrls!=null&&imagesUrls.size()>0){
                            for(String url:imagesUrls){
                                evaluateImgList.add(new EvaluateImageItemBean(url));
                            }
                            quickAdapter.setNewData(evaluateImgList);
                        }else{
                            mRecyclerPictures.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Failure is only logged; onFinish still removes the loading dialog.
                throwable.printStackTrace();
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Items shown in the picture grid. While there is room, the last entry is the add cell, so
     * size - 1 is the number of pictures.
     */
    private List<EvaluateImageItemBean> evaluateImgList = new ArrayList<>();//评价图片列表
    /**
     * Built by uploadImgList as "p1,p2,p3" with no trailing comma, then sent as images_url.
     */
    private StringBuffer imgSb = new StringBuffer();//已上传图片路径
    private EvaluateImageAdapter quickAdapter;//适配器

    /**
     * 初始化recyclerView
     */
    private void initRecycler() {
        mRecyclerPictures.setLayoutManager(new GridLayoutManager(mContext, 5));
        // The position the adapter reports is ignored; every reported click opens the same picture
        // dialog.
        quickAdapter = new EvaluateImageAdapter(integer -> showDialogImg());
        mRecyclerPictures.setAdapter(quickAdapter);
    }

    /**
     * 弹窗选择图片
     */
    private void showDialogImg() {
        // The dialog and its listeners are built only once and reused. Later calls only ask for
        // permission and show it again.
        if (mSelectPhotoDialog == null) {
            mSelectPhotoDialog = DialogUtils.createBaseDialog(mContext);
            View mSelectPhotoRoot = View.inflate(mContext, R.layout.dialog_select_photo, null);
            mSelectPhotoDialog.setContentView(mSelectPhotoRoot);

            // 打开相机
            mSelectPhotoRoot.findViewById(R.id.btGetImgByCamera).setOnClickListener(v -> {
                // Index of the trailing add cell; the photo is inserted there, pushing the add
                // cell one place right, except that the fifth photo takes the add cell's place.
                int imgIndex = quickAdapter.getData().size()-1;
                Album.camera(AppUtils.getCurrentShowActivity())// 照相机功能。
                        .image()// 拍照图片功能。
                        .onResult(path-> {
                            AlbumFile newImgFile = new AlbumFile();
                            newImgFile.setPath(path);
                            // Example: two photos plus the add cell give size 3 and imgIndex 2.
                            // The photo is inserted at 2 and the add cell moves to 3. It is
                            // replaced only when imgIndex equals MAX_IMG_COUNT - 1.
                            if(imgIndex == BaseConstant.MAX_IMG_COUNT - 1){
                                quickAdapter.setData(imgIndex,new EvaluateImageItemBean(newImgFile));
                            }else{
                                quickAdapter.addData(imgIndex,new EvaluateImageItemBean(newImgFile));
                            }
                        })
                        .start();
                // Clicking the root runs its listener, which dismisses the dialog. The camera
                // result arrives later through onResult, using the imgIndex captured before the
                // camera opened.
                mSelectPhotoRoot.performClick();
            });
            //打开相册
            mSelectPhotoRoot.findViewById(R.id.btGetImgByAlbum).setOnClickListener(v -> {
                // Because the add cell is last, this equals the number of pictures already in the
                // grid.
                int imgIndex = quickAdapter.getData().size()-1;
                // The selection limit is MAX_IMG_COUNT - imgIndex, the free slots counting the add
                // cell's own slot. For example, with two pictures already present, MAX_IMG_COUNT -
                // 2 more can be picked.
                Album.image(AppUtils.getCurrentShowActivity()) // 相册选择图片。
                        .multipleChoice() // 多选模式。
                        .selectCount(BaseConstant.MAX_IMG_COUNT-imgIndex)
                        .camera(false) // 是否有拍照功能。
                        .columnCount(4) // 横向数量。
                        .afterFilterVisibility(false) // 被过滤的多媒体文件是否可见。
                        .widget(
                                Widget.newLightBuilder(AppUtils.getCurrentShowActivity())
                                        .title("照片") // Title.
                                        .mediaItemCheckSelector(AppUtils.getColor(R.color.color_9a9a9a),
                                                AppUtils.getColor(R.color.color_fc7c6b)) // Image or video selection box.
                                        .build()
                        )
                        .onResult(result-> {
                            KLog.d(result.size());
                            KLog.d("imgIndex-->"+imgIndex);
                            // The first picked file overwrites the add cell at imgIndex, and the
                            // rest are appended after it. Example: two pictures plus the add cell,
                            // three files picked: index 2 is replaced and two are appended, giving
                            // size 5.
                            for(int i=0;i<result.size();i++){
                                if(i == 0){
                                    evaluateImgList.set(imgIndex,new EvaluateImageItemBean(result.get(0)));
                                }else{
                                    evaluateImgList.add(new EvaluateImageItemBean(result.get(i)));
                                }
                            }
                            // A new add cell goes back at the end only while the list is under
                            // MAX_IMG_COUNT, so a full grid shows no add cell.
                            if(evaluateImgList.size()<BaseConstant.MAX_IMG_COUNT){
                                evaluateImgList.add(new EvaluateImageItemBean(0));
                            }
                            quickAdapter.setNewData(evaluateImgList);
                        })
                        .start();
                mSelectPhotoRoot.performClick();
            });

            mSelectPhotoRoot.setOnClickListener(v -> {
                // Returns early when the dialog was never created or is already closed, so the
                // cancel and picker buttons can always route through this listener.
                if (mSelectPhotoDialog == null || !mSelectPhotoDialog.isShowing()) return;
                mSelectPhotoDialog.dismiss();
            });
            //取消选择图片
            mSelectPhotoRoot.findViewById(R.id.btCancel).setOnClickListener(v -> mSelectPhotoRoot.performClick());
        }
        // Storage and camera permissions are requested on every call. The dialog opens only when
        // the callback reports 0; any other result leaves it closed.
        AppUtils.requestPermission(AppUtils.getCurrentShowActivity(), permissionResult -> {
            if (permissionResult == 0) {
                mSelectPhotoDialog.show();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private void initClick() {
        //星星点击监听
        mIvStar1.setOnClickListener(v -> {
            // Star N sets starPoints to N, selects stars 1 to N and deselects the rest, so the
            // icon row always shows the current score. The other four listeners follow the same
            // pattern.
            starPoints = 1;
            mIvStar1.setSelected(true);
            mIvStar2.setSelected(false);
            mIvStar3.setSelected(false);
            mIvStar4.setSelected(false);
            mIvStar5.setSelected(false);
        });
        mIvStar2.setOnClickListener(v -> {
            starPoints = 2;
            mIvStar1.setSelected(true);
            mIvStar2.setSelected(true);
            mIvStar3.setSelected(false);
            mIvStar4.setSelected(false);
            mIvStar5.setSelected(false);
        });
        mIvStar3.setOnClickListener(v -> {
            starPoints = 3;
            mIvStar1.setSelected(true);
            mIvStar2.setSelected(true);
            mIvStar3.setSelected(true);
            mIvStar4.setSelected(false);
            mIvStar5.setSelected(false);
        });
        mIvStar4.setOnClickListener(v -> {
            starPoints = 4;
            mIvStar1.setSelected(true);
            mIvStar2.setSelected(true);
            mIvStar3.setSelected(true);
            mIvStar4.setSelected(true);
            mIvStar5.setSelected(false);
        });
        mIvStar5.setOnClickListener(v -> {
            starPoints = 5;
            mIvStar1.setSelected(true);
            mIvStar2.setSelected(true);
            mIvStar3.setSelected(true);
            mIvStar4.setSelected(true);
            mIvStar5.setSelected(true);
        });

        //是否匿名点击监听
        mIvAnonymousStatus.setOnClickListener(v -> {
            // The flag and the icon's selected state are flipped together so they stay in step.
            if(isSelectAnonymous){
                mIvAnonymousStatus.setSelected(false);
                isSelectAnonymous =false;
            }else{
                mIvAnonymousStatus.setSelected(true);
                isSelectAnonymous =true;
            }
        });

        //提交评价按钮的点击监听
        mBtnSubmit.setOnClickListener(v -> {
            mInputDes = mEtInputDesc.getText().toString();
            // An empty text returns before the button is disabled, so the user can type and tap
            // again.
            if(TextUtils.isEmpty(mInputDes)){
                AppUtils.showToastSafe("请填写评价内容");
                return;
            }
            // Off until the evaluation fails, so a second tap cannot restart the uploads or send it
            // twice.
            mBtnSubmit.setEnabled(false);
            // More than one item means at least one picture next to the add cell, or a full grid
            // of pictures with no add cell left.
            if(quickAdapter.getItemCount()>1){//先上传图片
                // The file list, the path buffer and the cursor are reset on every attempt. A
                // retry after a failed upload therefore starts from the first picture with no old
                // paths.
                imgList.clear();
                imgSb.setLength(0);
                for(EvaluateImageItemBean itemBean:quickAdapter.getData()){
                    // Only items of type 1 are sent for upload. Every other item, such as the add
                    // cell, is skipped.
                    if(itemBean.getItemType() == 1){
                        imgList.add(new File(itemBean.getLocalFile().getPath()));
                    }
                }
                uploadImgIndex = 0;
                uploadImgList();
            }else{
                //上传评价参数
                uploadEvaluateParams();
            }
        });
    }

    private List<File> imgList = new ArrayList<>();//需要上传的图片列表
    /**
     * Cursor shared between the chained upload callbacks; submit resets it to 0 before the first
     * upload.
     */
    private int uploadImgIndex = 0;//正在上传的图片的下标

    /**
     * 递归上传图片
     */
    private void uploadImgList() {
        // Uploads chain through their callbacks, so only one runs at a time. Each success starts
        // the next file, or after the last file posts the evaluation. Example: three files give
        // imgSb "a,b,c" and then one evaluate request.
        if(uploadImgIndex < imgList.size()){
            RequestUtils.uploadAvatar(mContext, imgList.get(uploadImgIndex), list -> {
                //图片上传完成后回调
                if (list != null) {
                    if(uploadImgIndex == imgList.size()-1){//如果已经是最后一张图片了
                        // Only the first returned entry's path is used for each uploaded file. The
                        // last path gets no comma.
                        imgSb.append(list.get(0).getImage_path());
                        //上传评价参数
                        uploadEvaluateParams();
                    }else{
                        uploadImgIndex++;
                        imgSb.append(list.get(0).getImage_path()).append(",");
                        //继续上传下一张图片
                        uploadImgList();
                    }
                }else{
                    // A null result ends the chain and re-enables submit. Paths already in imgSb
                    // are thrown away at the next tap.
                    mBtnSubmit.setEnabled(true);
                }
            });
        }
    }

    /**
     * 上传评价参数
     */
    private void uploadEvaluateParams() {
        Map<String,String> params = RequestParams.baseParams();
        params.put("order_number",orderNumber);
        params.put("goods_id",String.valueOf(goodsId));
        params.put("content",mInputDes);
        params.put("images_url",imgSb.toString());
        params.put("score",String.valueOf(starPoints));
        // Inverted on purpose to match the server: 0 means anonymous, 1 means named.
        params.put("is_anonymous",String.valueOf(isSelectAnonymous ?0:1));
        NetUtils.post(BaseConstant.evaluateOrder(), mContext, params, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if(baseModel.getStatus() == 200){
                    AppUtils.showToastSafe("评价成功");
                    // Opens the order list on page 3, the waiting-for-evaluation page of
                    // MyOrderActivity, with flag 0 so its back key behaves normally. This screen
                    // closes 400 ms later.
                    MyOrderActivity.start(mContext,3,0);
                    AppUtils.finishPostDelayed(Go2EvaluateActivity.this,400);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                // Re-enables submit after a network failure so the user can send again.
                mBtnSubmit.setEnabled(true);
            }
        });
    }

    /**========初始化商品信息============**/
    private void initGoodsInfo() {
        // Shares the loading dialog with loadEvaluateInfo; whichever request finishes first
        // dismisses it in onFinish.
        DialogUtils.showLoadingDialog(mContext);
        Map<String,String> params = RequestParams.baseParams();
        params.put("goods_id",String.valueOf(goodsId));
        NetUtils.post(BaseConstant.getGoodsInfo(), mContext, params, new RequestCallback<BaseModel<GoodsInfoForEvaluateModel>>() {
            @Override
            public void onSuccess(BaseModel<GoodsInfoForEvaluateModel> baseModel) {
                if(baseModel.getStatus() == 200){
                    GoodsInfoForEvaluateModel result = baseModel.getResult();
                    if(result!=null){
                        ImageLoadUtils.loadImg(mContext,mIvOrderGoods,result.getImage_url());
                        mTvGoodsName.setText(result.getName());
                        // Both prices and the sales count are shown as returned, with no number
                        // formatting.
                        mTvOriginPrice.setText(String.format("原价:%s",result.getOriginal_price()));
                        mTvSalesCount.setText(String.format("已销售:%s件",result.getSales_volumes()));
                        ZSUtils.setText(mTvGoodsPrice,result.getPrice());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissDialog();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the text box, compared in raw screen coordinates, hides the keyboard.
        // The event is still dispatched, so the touched view reacts as usual.
        if (!ViewUtils.isInView(mEtInputDesc, ev.getRawX(), ev.getRawY())) {
            AppUtils.hideSoftInput(mContext);
        }
        return super.dispatchTouchEvent(ev);
    }
}
