/*
 * Screen for entering a new delivery address or editing one, chosen by the "flag" extra. Start it
 * with start; init reads the extras and, for flag 1, fills the fields from the passed
 * AddressItemInfo. Tapping the place field reloads province.json into three index-aligned picker
 * lists, and Handler message 1 then shows a three-level picker, whose choice sets the place text
 * and the three ids. Confirm validates the fields and posts to the create or modify endpoint,
 * whose callback finishes the activity on success.
 */
package com.solvimex.sqlt.biz.home.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.solvimex.base.app.BaseActivity;
import com.solvimex.base.utils.AppUtils;
import com.solvimex.base.utils.StatusBarUtils;
import com.solvimex.base.utils.StringUtils;
import com.solvimex.sqlt.R;
import com.solvimex.sqlt.base.BaseConstant;
import com.solvimex.sqlt.biz.home.shopping.model.AddressItemInfo;
import com.solvimex.sqlt.listener.SimpleTextWatcher;
import com.solvimex.sqlt.util.ZSUtils;
import com.solvimex.sqlt.util.net.NetUtils;
import com.solvimex.sqlt.util.net.RequestParams;
import com.solvimex.sqlt.util.picker.AreaItem;
import com.solvimex.sqlt.util.picker.CityItem;
import com.solvimex.sqlt.util.picker.ProvinceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class NewAddressActivity extends BaseActivity {

    /**
     * Parallel lists that the picker indexes together: option2Items.get(i) holds province i's
     * cities, and option3Items.get(i).get(j) holds the districts of city j in province i.
     */
    private List<ProvinceItem> option1Items = new ArrayList<>();
    private List<List<CityItem>> option2Items = new ArrayList<>();
    private List<List<List<AreaItem>>> option3Items = new ArrayList<>();

    private EditText mEtInputAddress,mEtInputConsignee,mEtInputPhoneNum;
    private TextView mTvInputCount,mTvPlace,mBtnConfirm;

    /**
     * inputAddress is set only by the text watcher; the other three are read from the views when
     * confirm is tapped.
     */
    private String inputAddress,inputConsignee,inputPhoneNum,selectArea;

    /**
     * These stay 0 until a picker choice sets them; the modify path reads provinceId 0 as "no new
     * choice".
     */
    private int provinceId, cityId, areaId;
    private AddressItemInfo addressInfo;

    /**
     * Flag 2 also creates a new address, and CreateAddressCallback then returns it as the selected
     * address; any flag other than 0 or 2 takes the modify path.
     */
    int flag = 0;//1 修改地址，0新增地址

    /**
     * Returns without doing anything for a null activity; addressInfo may be null when creating,
     * and init reads it back with getSerializableExtra.
     */
    public static void start(final Activity activity,int flag,AddressItemInfo addressInfo){
        if(activity == null){
            return;
        }
        Intent intent = new Intent(activity,NewAddressActivity.class);
        intent.putExtra("flag",flag);
        intent.putExtra("address_info", addressInfo);
        activity.startActivity(intent);
    }


    @Override
    protected void findView() {
        mEtInputAddress = findViewById(R.id.et_input_address);
        mTvInputCount = findViewById(R.id.tv_input_count);
        mEtInputConsignee = findViewById(R.id.et_input_consignee);
        mTvPlace = findViewById(R.id.tv_place);
        mEtInputPhoneNum = findViewById(R.id.et_input_phone_num);
        mBtnConfirm = findViewById(R.id.btn_confirm);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        StatusBarUtils.transparencyBar(this);
        StatusBarUtils.StatusBarLightMode(this);
        AppUtils.initStatusBarBgView($(R.id.homeStatusBarView));

        // Listeners are attached before the extras are read, so the setText calls below already
        // fire the address watcher.
        checkAddressEdit();
        initClick();

        flag = getIntent().getIntExtra("flag",0);
        addressInfo = (AddressItemInfo) getIntent().getSerializableExtra("address_info");
        if(flag == 1){
            if(addressInfo != null){
                mEtInputConsignee.setText(StringUtils.checkStrEmpty(addressInfo.getConsignee()));
                mEtInputPhoneNum.setText(StringUtils.checkStrEmpty(addressInfo.getMobile()));
                String area = addressInfo.getProvince_name()+addressInfo.getCity_name()+addressInfo.getDistrict_name();
                mTvPlace.setText(StringUtils.checkStrEmpty(area));
                // This setText fires the watcher, which is the only place inputAddress is set;
                // without it an unedited stored address would fail the detailed-address check on
                // confirm.
                mEtInputAddress.setText(StringUtils.checkStrEmpty(addressInfo.getAddress()));
            }
        }

    }

    private void checkAddressEdit(){
        mEtInputAddress.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                inputAddress = editable.toString();

                // The label shows the characters left, e.g. 45 typed gives "15/60"; beyond 60
                // characters it keeps its last value.
                if(inputAddress.length()<=60){
                    int count = 60 - inputAddress.length();
                    mTvInputCount.setText(String.format("%s/60",count));
                }
            }
        });
    }

    private void initClick(){
        // Each tap hides the keyboard and reloads the area data from scratch before the picker
        // opens.
        mTvPlace.setOnClickListener(v -> {
            AppUtils.hideSoftInput(mContext);
            initWheelData();
        });
        mBtnConfirm.setOnClickListener(v -> {
            inputConsignee = mEtInputConsignee.getText().toString();
            inputPhoneNum = mEtInputPhoneNum.getText().toString();
            selectArea = mTvPlace.getText().toString();

            if(TextUtils.isEmpty(inputConsignee)){
                AppUtils.showToastSafe("请填写收货人");
                return;
            }
            // The number must be non-empty and must pass StringUtils.isMobileNO with the argument
            // 11.
            if(TextUtils.isEmpty(inputPhoneNum) || !StringUtils.isMobileNO(inputPhoneNum,11)){
                AppUtils.showToastSafe("填写手机号有误");
                return;
            }
            if(TextUtils.isEmpty(selectArea)){
                AppUtils.showToastSafe("请选择所在地区");
                return;
            }
            // This checks the watcher's copy of the text, not the view.
            if(TextUtils.isEmpty(inputAddress)){
                AppUtils.showToastSafe("请填写详细地址");
                return;
            }

            Map<String, String> params = RequestParams.baseParams();
            params.put("mobile", inputPhoneNum);
            params.put("consignee",inputConsignee);
            params.put("address", inputAddress);

            // Create mode sends the ids as they stand, so they are 0 if the picker was never used.
            if(flag == 0 || flag == 2){//新增地址
                params.put("province", String.valueOf(provinceId));
                params.put("city", String.valueOf(cityId));
                params.put("district", String.valueOf(areaId));

                NetUtils.post(BaseConstant.createNewAddress(), mContext, params, new CreateAddressCallback(this));
            }else {//修改地址
                // A 0 province id means the picker was not used, so the stored ids are kept. Picking
                // re-sets all three, placeholders' 0 included, so the ids never mix.
                params.put("province", String.valueOf(provinceId==0?addressInfo.getProvince():provinceId));
                params.put("city", String.valueOf(provinceId==0?addressInfo.getCity():cityId));
                params.put("district", String.valueOf(provinceId==0?addressInfo.getDistrict():areaId));
                // Modify mode depends on addressInfo from the extras for both the stored ids and
                // the address_id.
                params.put("address_id", String.valueOf(addressInfo.getAddress_id()));

                NetUtils.post(BaseConstant.modifyAddress(), mContext, params, new ModifyAddressCallback(this));
            }

        });
    }


    //选择省市区弹窗
    private void initWheelData() {
        // The clears and the reload are queued on mHandler rather than run inline. Clearing the
        // city and district lists keeps repeated taps from appending duplicate entries.
        mHandler.post(() -> {
            option1Items.clear();
            option2Items.clear();
            option3Items.clear();

            initJsonData();
        });
    }
    private void showWheelView() {
        // The three positions index the parallel lists. Placeholder items give empty text, so a
        // province whose city has no districts shows as province + city only.
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this,(options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String province = option1Items.size()>0? option1Items.get(options1).getPickerViewText():"";
            provinceId = option1Items.get(options1).getId();
            String city = option2Items.size()>0
                    && option2Items.get(options1).size()>0?
                    option2Items.get(options1).get(options2).getPickerViewText():"";
            cityId = option2Items.get(options1).get(options2).getId();
            String district = option2Items.size()>0
                    && option3Items.get(options1).size()>0
                    && option3Items.get(options1).get(options2).size()>0?
                    option3Items.get(options1).get(options2).get(options3).getPickerViewText():"";
            areaId = option3Items.get(options1).get(options2).get(options3).getId();
            String area = province+city+district;
            mTvPlace.setText(area);
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        // Because the lists are index-aligned, each province position maps to its own city list
        // and district lists.
        optionsPickerView.setPicker(option1Items, option2Items,option3Items);
        optionsPickerView.show();
    }

    /**
     * Message 1 is sent only after initJsonData has filled the lists, so the picker always opens
     * with complete data.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showWheelView();
            }
        }
    };

    /**
     * Builds the city and district lists for each province from the parsed JSON. An empty level
     * gets a single placeholder item, so every level has at least one entry the picker can select.
     * For example, cities [X with no districts, Y with d1,d2] give [X, Y] and [[""], [d1, d2]].
     */
    private void initJsonData() {
        String JsonData = ZSUtils.getJson(this, "province.json");

        ArrayList<ProvinceItem> options1 = parseData(JsonData);

        // option1Items and options1 are the same list, so the placeholder city set through
        // options1 below is seen by the loop reading option1Items.
        option1Items = options1;
        for (int i = 0; i < options1.size(); i++) {
            List<CityItem> cityList = new ArrayList<>();
            List<List<AreaItem>> areaList = new ArrayList<>();
            if(option1Items.get(i).getList()==null || option1Items.get(i).getList().size()==0){//省下没有城市时补一个空项
                List<AreaItem> temp = new ArrayList<>();
                temp.add(new AreaItem(""));
                CityItem c = new CityItem("",temp);
                List<CityItem> cList = new ArrayList<>();
                cList.add(c);
                // The placeholder is written back into the province so that the inner loop
                // iterates over it like a real city.
                options1.get(i).setList(cList);
            }
            for (int j = 0; j < option1Items.get(i).getList().size(); j++) {
                cityList.add(option1Items.get(i).getList().get(j));
                List<AreaItem> ll = new ArrayList<>();
                if(option1Items.get(i).getList().get(j).getList()==null
                        || option1Items.get(i).getList().get(j).getList().size()==0){   //市下没有区县时补一个空项
                    ll.add(new AreaItem(""));
                }else {
                    ll.addAll(option1Items.get(i).getList().get(j).getList());
                }
                areaList.add(ll);
            }

            option2Items.add(cityList);
            option3Items.add(areaList);
        }

        // Queued last, so showWheelView runs only after all three lists are complete.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Converts each JSON array element to a ProvinceItem with Gson. Any exception, including one
     * from a non-object element, ends parsing: the items parsed before it are returned, and an
     * empty list comes back if nothing parsed.
     */
    public ArrayList<ProvinceItem> parseData(String json) {
        ArrayList<ProvinceItem> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(json);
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, a touch outside it hides the keyboard, and that result replaces
        // the default handling.
        if (this.getCurrentFocus() != null) {
            return AppUtils.hideSoftInput(mContext);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending show message so the picker is not opened after the activity is
        // destroyed.
        mHandler.removeMessages(1);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_address_new;
    }

}
