/*
 * Lets the user edit their profile: it loads the current profile from the server into the avatar,
 * nickname, gender, address and introduction fields, then posts the edited values back when Save
 * is tapped. The avatar is taken from the camera or album, cropped square, compressed, uploaded,
 * and the returned server path is kept in avatarPath. Gender comes from a two-item list dialog and
 * address from a three-level picker built from the bundled province.json. All these flows write
 * the shared fields sex, provinceId, cityId, areaId and avatarPath, which the save request reads.
 * The address picker is shown through mHandler message 1, which is sent only after initJsonData
 * has filled the three option lists.
 */
package com.solvimex.sqlt.biz.mine.setting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.ImageCameraWrapper;
import com.yanzhenjie.album.api.ImageMultipleWrapper;
import com.yanzhenjie.album.api.widget.Widget;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.FileUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.base.utils.image.ImageLoadUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.login.model.UserInfoModel;
import com.solvimex.sqlt.biz.mine.model.MinePageModel;
import com.solvimex.sqlt.biz.mine.order.model.OrderRefundReasonModel;
import com.solvimex.sqlt.listener.OnCompressSimpleListener;
import com.solvimex.sqlt.util.DialogUtils;
import com.solvimex.sqlt.util.RequestUtils;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.BaseModel;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestCallback;
import com.solvimex.sqlt.util.net.RequestParams;
import com.solvimex.sqlt.util.picker.AreaItem;
import com.solvimex.sqlt.util.picker.CityItem;
import com.solvimex.sqlt.util.picker.ProvinceItem;
import com.solvimex.sqlt.widget.MineTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import top.zibin.luban.Luban;

/**
 * Profile edit screen; the layout comes from getContentView, views are bound in findView and
 * behaviour is wired in init.
 */
public class UserSettingActivity extends BaseActivity {

    private TextView mTvSave;
    private MineTextView mMtvUserAvatar;
    private ImageView mIvUserAvatar;
    private MineTextView mMtvNickname;
    private EditText mEtInputNickname;
    private MineTextView mMtvGender;
    private MineTextView mMtvAddress;
    private EditText mEtInputIntroduction;

    /**
     * Assigned only in the loadUserInfo success callback and read only there.
     */
    private UserInfoModel userInfo;

    /**
     * Three parallel lists for the picker: index i of options1Items is a province,
     * options2Items.get(i) holds its cities, and options3Items.get(i).get(j) holds the areas of
     * city j; all three must stay aligned index for index.
     */
    private List<ProvinceItem> options1Items = new ArrayList<>();
    private List<List<CityItem>> options2Items = new ArrayList<>();
    private List<List<List<AreaItem>>> options3Items = new ArrayList<>();
    /**
     * Server path returned by the avatar upload; while null or empty, the save request sends no
     * head_pic.
     */
    private String avatarPath;
    /**
     * Built on the first avatar tap and reused on later taps.
     */
    private Dialog mChangeUserCoverDialog;

    /**
     * Does nothing when context is null.
     */
    public static void start(Activity context) {
        if (context != null) {
            Intent intent = new Intent(context, UserSettingActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_setting;
    }

    @Override
    protected void findView() {
        mTvSave = findViewById(R.id.tv_save);
        mMtvUserAvatar = findViewById(R.id.mtv_user_avatar);
        mIvUserAvatar = findViewById(R.id.iv_user_avatar);
        mMtvNickname = findViewById(R.id.mtv_nickname);
        mEtInputNickname = findViewById(R.id.et_input_nickname);
        mMtvGender = findViewById(R.id.mtv_gender);
        mMtvAddress = findViewById(R.id.mtv_address);
        mEtInputIntroduction = findViewById(R.id.et_input_introduction);

    }

    /**
     * loadUserInfo is asynchronous, so the fields stay empty until the response arrives, and Save
     * can be tapped before then.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);//状态栏图标为深色
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        loadUserInfo();

        initClick();
    }

    private void initClick() {
        // A non-empty nickname is required. sex is always sent and is 0 if neither loadUserInfo
        // nor the gender dialog has set it. The address trio is sent only when provinceId is
        // non-zero, and cityId and areaId go out as they are, even if 0. desc is sent only when
        // non-empty, so clearing the introduction sends no desc at all.
        mTvSave.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mEtInputNickname.getText().toString())) {
                AppUtils.showToastSafe("昵称不能为空");
                return;
            }
            Map<String, String> params = RequestParams.baseParams();
            params.put("nickname", mEtInputNickname.getText().toString());
            params.put("sex", String.valueOf(sex));
            if (!TextUtils.isEmpty(avatarPath)) {
                params.put("head_pic", avatarPath);
            }
            if (provinceId != 0) {
                params.put("province", String.valueOf(provinceId));
                params.put("city", String.valueOf(cityId));
                params.put("district", String.valueOf(areaId));
            }
            if (!TextUtils.isEmpty(mEtInputIntroduction.getText().toString())) {
                params.put("desc", mEtInputIntroduction.getText().toString());
            }
            NetUtils.post(BaseConstant.editUserInfo(), mContext, params,new RequestCallback<BaseModel>() {

                        @Override
                        public void onSuccess(BaseModel model) {
                            // A status other than 200 gives no feedback; errors are only printed.
                            if (model.getStatus() == 200) {
                                AppUtils.showToastSafe("修改成功");
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
            );
        });

        // The dialog and its listeners are created once; permissions are requested on every tap,
        // and the dialog opens only when the callback reports 0.
        mIvUserAvatar.setOnClickListener(v -> {
            if (mChangeUserCoverDialog == null) {
                mChangeUserCoverDialog = DialogUtils.createBaseDialog(mContext);
                View root = View.inflate(mContext, R.layout.dialog_select_photo, null);
                mChangeUserCoverDialog.setContentView(root);
                root.findViewById(R.id.btGetImgByCamera)
                        .setOnClickListener(v1 -> {
                            ImageCameraWrapper builder = Album.camera(mContext)
                                    .image();
                            // The camera writes cover.jpg, and the crop writes cover_crop.jpg in
                            // the same editFileCache directory; onActivityResult reads that exact
                            // cover_crop.jpg path, so both names must stay in step.
                            builder.filePath(FileUtils.getExternalStoragePath("editFileCache") + "cover.jpg");
                            builder.onResult(result ->
                                    Crop.of(Uri.fromFile(new File(result)), Uri.fromFile(new File(FileUtils.getExternalStoragePath("editFileCache") + "cover_crop.jpg"))).asSquare().start(mContext)

                            ).start();
                            // Clicking root runs its own listener, which dismisses the dialog, so
                            // picking a source closes it.
                            root.performClick();
                        });
                root.findViewById(R.id.btGetImgByAlbum)
                        .setOnClickListener(v1 -> {
                            // selectCount(1) limits the album to one image, so result.get(0) is
                            // that image; the try/catch keeps a failed crop start from crashing
                            // the callback.
                            ImageMultipleWrapper builder = Album.image(mContext)
                                    .multipleChoice()
                                    .selectCount(1)
                                    .camera(false)
                                    .columnCount(4)
                                    .afterFilterVisibility(false)
                                    .widget(
                                            Widget.newLightBuilder(mContext)
                                                    .title("照片")
                                                    .mediaItemCheckSelector(AppUtils.getColor(R.color.color_9a9a9a), AppUtils.getColor(R.color.color_fc7c6b))
                                                    .build()
                                    );
                            builder.onResult(result -> {
                                try {
                                    Crop.of(Uri.fromFile(new File(result.get(0).getPath())), Uri.fromFile(new File(FileUtils.getExternalStoragePath("editFileCache") + "cover_crop.jpg"))).asSquare().start(mContext);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).start();
                            root.performClick();
                        });
                // Shared dismiss action, triggered by the source buttons and Cancel through
                // root.performClick().
                root.setOnClickListener(v1 -> {
                    if (mChangeUserCoverDialog != null && mChangeUserCoverDialog.isShowing()) {
                        mChangeUserCoverDialog.dismiss();
                    }
                });
                root.findViewById(R.id.btCancel)
                        .setOnClickListener(v1 ->
                                root.performClick()
                        );
            }
            AppUtils.requestPermission(mContext, integer -> {
                if (integer == 0) {
                    mChangeUserCoverDialog.show();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        });

        // The avatar row just forwards to the avatar image's handler.
        mMtvUserAvatar.setOnClickListener(v -> mIvUserAvatar.performClick());

        // Hides the keyboard first, then rebuilds the picker data, which in turn shows the picker.
        mMtvAddress.setOnClickListener(v -> {
            AppUtils.hideSoftInput(mContext);
            initWheelData();
        });

        mMtvGender.setOnClickListener(v -> showSexDialog());

    }

    /**
     * Builds a new dialog on each call, reusing the order-voucher list layout. Items carry id 1
     * for 男 and 2 for 女, and the chosen id goes straight into sex.
     */
    private void showSexDialog() {
        List<OrderRefundReasonModel> sexList = new ArrayList<>();
        sexList.add(new OrderRefundReasonModel(1, "男"));
        sexList.add(new OrderRefundReasonModel(2, "女"));
        final Dialog sexListDialog = DialogUtils.createBaseDialog(mContext);
        View sexView = View.inflate(mContext, R.layout.dialog_order_voucher_list, null);
        sexListDialog.setContentView(sexView);
        TextView textTitle = sexView.findViewById(R.id.tv_order_voucher_title);
        // Only the title's left margin is changed; its other layout params are kept.
        ConstraintLayout.LayoutParams titleLp = (ConstraintLayout.LayoutParams) textTitle.getLayoutParams();
        titleLp.leftMargin = AppUtils.getDimens(R.dimen.dp_13);
        textTitle.setLayoutParams(titleLp);

        TextView btSure = sexView.findViewById(R.id.btn_select);
        // The confirm button and voucher image are hidden because a choice takes effect as soon as
        // an item is tapped.
        btSure.setVisibility(View.GONE);
        ImageView ivCancel = sexView.findViewById(R.id.iv_voucher_cancel);
        ImageView ivVoucher = sexView.findViewById(R.id.iv_order_voucher);
        ivVoucher.setVisibility(View.GONE);
        RecyclerView recyclerSex = sexView.findViewById(R.id.recycler_voucher);

        textTitle.setText("性别");

        recyclerSex.setLayoutManager(new LinearLayoutManager(mContext));
        BaseQuickAdapter<OrderRefundReasonModel, BaseViewHolder> adapter = new BaseQuickAdapter<OrderRefundReasonModel, BaseViewHolder>(R.layout.item_order_voucher) {
            @Override
            protected void convert(BaseViewHolder helper, OrderRefundReasonModel item) {
                ImageView icCheckbox = helper.getView(R.id.ic_checkbox);
                TextView tvVoucherName = helper.getView(R.id.tv_voucher_name);
                tvVoucherName.setText(item.getTag());

                // Marks this row's checkbox within the list, stores the id and label, then
                // dismisses after a 200 ms delay rather than at once.
                helper.itemView.setOnClickListener(v -> {
                    AppUtils.selectButtonByParent(recyclerSex, icCheckbox);
                    sex = item.getId();
                    mMtvGender.setContent(item.getTag());
                    AppUtils.postDelayed(sexListDialog::dismiss, 200);
                });
            }
        };
        recyclerSex.setAdapter(adapter);
        adapter.setNewData(sexList);
        sexListDialog.show();
        ivCancel.setOnClickListener(v -> sexListDialog.dismiss());
        // A tap on the dialog's root view, outside the list items, closes it.
        sexView.setOnClickListener(v -> {
            if (sexListDialog.isShowing()) {
                sexListDialog.dismiss();
            }
        });
    }

    /**
     * Message 1 is the only code handled; it shows the address picker. The no-argument Handler
     * runs on the thread that creates the activity, so the picker is shown on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showWheelView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Picker preselect indices set by initJsonData; they start at 0 and are written only on an id
     * match, so values from an earlier run stay if the ids later match nothing.
     */
    private int provincePos;
    private int cityPos;

    /**
     * Parsing is posted to mHandler, so it runs on the handler's thread after this click returns.
     * Clearing options2Items and options3Items matters because initJsonData appends to them;
     * without it a second open would double the lists and break their alignment with
     * options1Items.
     */
    private void initWheelData() {
        mHandler.post(() -> {
            options1Items.clear();
            options2Items.clear();
            options3Items.clear();
            initJsonData();
        });
    }

    private void showWheelView() {
        // For example, options1=2, option2=0 and options3=3 take the province
        // options1Items.get(2), the city options2Items.get(2).get(0) and the area
        // options3Items.get(2).get(0).get(3); the label joins the three names with no separator,
        // and the ids feed the next save and the next preselection.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String tx = "";
            if (options1Items.size() > 0) {
                tx += options1Items.get(options1).getPickerViewText();
            }
            provinceId = options1Items.get(options1).getId();
            if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                tx += options2Items.get(options1).get(option2).getPickerViewText();
            }
            cityId = options2Items.get(options1).get(option2).getId();
            if (options2Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(option2).size() > 0) {
                tx += options3Items.get(options1).get(option2).get(options3).getPickerViewText();
            }
            areaId = options3Items.get(options1).get(option2).get(options3).getId();
            mMtvAddress.setContent(tx);
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);
        // Preselects the positions that initJsonData matched against the saved ids, or 0 where
        // nothing matched.
        pvOptions.setSelectOptions(provincePos, cityPos, areaPos);
        pvOptions.show();
    }

    /**
     * Rebuilds the picker lists from province.json. A province with no cities gets one placeholder
     * city with an empty name and one empty area, and a city with no areas gets one empty area, so
     * every index the picker may choose exists in all three lists.
     */
    private void initJsonData() {
        List<ProvinceItem> provinceBeans = parseData(ZSUtils.getJson(this, "province.json"));

        options1Items = provinceBeans;

        for (int i = 0; i < provinceBeans.size(); i++) {
            List<CityItem> cityBeans = new ArrayList<>();
            List<List<AreaItem>> districtBeans = new ArrayList<>();
            // Matches the saved provinceId to a list position for preselection; the 0 check keeps
            // an unset id from matching.
            if (provinceId != 0 && provinceId == provinceBeans.get(i).getId()) {
                provincePos = i;
            }
            if (provinceBeans.get(i).getList() == null || provinceBeans.get(i).getList().size() == 0) {
                List<AreaItem> areaItems = new ArrayList<>();
                areaItems.add(new AreaItem(""));
                CityItem cityItem = new CityItem("", areaItems);
                List<CityItem> cityItems = new ArrayList<>();
                cityItems.add(cityItem);
                provinceBeans.get(i).setList(cityItems);
            }
            for (int j = 0; j < provinceBeans.get(i).getList().size(); j++) {
                CityItem cityItem = provinceBeans.get(i).getList().get(j);
                cityBeans.add(cityItem);
                // cityId is compared against cities in every province, and the area search below
                // runs only inside the matched city.
                if (cityId != 0 && cityId == cityItem.getId()) {
                    cityPos = j;
                    for (int k = 0; k < cityItem.getList().size(); k++) {
                        if (areaId != 0 && areaId == cityItem.getList().get(k).getId()) {
                            areaPos = k;
                            break;
                        }
                    }
                }
                // The areas are copied into a new list, so options3Items does not share the city's
                // own list.
                List<AreaItem> areaItems = new ArrayList<>();
                if (options1Items.get(i).getList().get(j).getList() == null ||
                        options1Items.get(i).getList().get(j).getList().size() == 0) {
                    areaItems.add(new AreaItem(""));
                } else {
                    areaItems.addAll(options1Items.get(i).getList().get(j).getList());
                }
                districtBeans.add(areaItems);
            }
            options2Items.add(cityBeans);
            options3Items.add(districtBeans);
        }
        // Runs inside a runnable posted to mHandler, so message 1 is handled only after this
        // method returns and the lists are complete.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Turns each array element into a ProvinceItem with Gson. Any exception stops the loop and
     * returns the items parsed so far, possibly none, which leaves the picker with no provinces.
     */
    public ArrayList<ProvinceItem> parseData(String result) {
        ArrayList<ProvinceItem> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvinceItem entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceItem.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * While a view has focus, the touch is used to hide the keyboard and the result of
     * hideSoftInput is returned instead of the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            return AppUtils.hideSoftInput(mContext);
        }
        return super.onTouchEvent(event);
    }

    private void loadUserInfo() {
        NetUtils.post(BaseConstant.getUserInfo(), mContext, RequestParams.baseParams(), new RequestCallback<BaseModel<MinePageModel>>() {
            @Override
            public void onSuccess(BaseModel<MinePageModel> model) {
                if (model.getStatus() == 200) {
                    // sex, provinceId, cityId and areaId are set only when userInfo is non-null.
                    // All four seed the save request, and the ids also the picker preselect.
                    userInfo = model.getResult().getUserInfo();
                    if (userInfo != null) {
                        ImageLoadUtils.loadImgCircleBorder(mContext, mIvUserAvatar, userInfo.getHead_pic(), 1, AppUtils.getColor(R.color.white));
                        mEtInputNickname.setText(StringUtils.checkStrEmpty(userInfo.getNickname()));
                        // Shows 女 only for sex 2 and 男 for any other value.
                        mMtvGender.setContent(userInfo.getSex() == 2 ? "女" : "男");
                        sex = userInfo.getSex();
                        // Each part passes through checkStrEmpty before joining, so a missing part
                        // adds nothing to the label.
                        String address = StringUtils.checkStrEmpty(userInfo.getProvince_name()) + StringUtils.checkStrEmpty(userInfo.getCity_name())
                                + StringUtils.checkStrEmpty(userInfo.getDistrict_name());
                        mMtvAddress.setContent(StringUtils.checkStrEmpty(address));
                        //存储地址信息
                        provinceId = userInfo.getProvince();
                        cityId = userInfo.getCity();
                        areaId = userInfo.getDistrict();


                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

        });
    }

    /**
     * A value of 0 in these fields means not set: a provinceId of 0 leaves the address out of the
     * save request, and 0 ids never match in initJsonData.
     */
    private int provinceId;
    private int cityId;
    private int areaId;
    private int areaPos;
    private int sex;

    /**
     * Only a successful crop is handled. The cropped file is compressed with Luban, which leaves
     * files under 100 KB as they are and skips GIFs by the filter, then uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // Marks that cache files were written, so onDestroy deletes the cache directory.
            isCropImg = true;
            File imgFile = new File(FileUtils.getExternalStoragePath("editFileCache") + "cover_crop.jpg");
            DialogUtils.showLoadingDialog(mContext);
            Luban.with(mContext)
                    .load(imgFile)                     //传入要压缩的图片
                    .ignoreBy(100)                                  //忽略不压缩图片的大小
                    .setTargetDir(FileUtils.getExternalStoragePath("editFileCache"))                        //设置压缩后文件存储位置
                    .filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif")) //设置压缩规则
                    .setCompressListener(new OnCompressSimpleListener() { //设置回调
                        @Override
                        public void onSuccess(File file) {
                            // A non-null upload result shows the local cropped file and stores the
                            // first returned image path for Save. The loading dialog is dismissed
                            // whether or not the result is null.
                            RequestUtils.uploadAvatar(mContext, file, photoListBeans -> {
                                if (photoListBeans != null) {
                                    ImageLoadUtils.loadCircleHeadImgNoCache(mContext, mIvUserAvatar, imgFile.getPath());
                                    avatarPath = photoListBeans.get(0).getImage_path();
                                    AppUtils.showToastSafe("修改成功");
                                }
                                DialogUtils.dismissDialog();
                            });
                        }
                    }).launch();
        }
    }

    /**
     * Set once a crop succeeds and never reset.
     */
    private boolean isCropImg = false;


    /**
     * Deletes the whole editFileCache directory only if a crop succeeded while this screen was
     * open, and drops any pending message 1 so the picker is not shown after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isCropImg) {
            FileUtils.deleteDir(FileUtils.getExternalStoragePath("editFileCache"), true);
        }
        mHandler.removeMessages(1);
    }

}
