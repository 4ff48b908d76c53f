/*
 * Builds the full request addresses the app sends to its shop backend, and holds the keys used for
 * cached values and app events. Every endpoint method appends a fixed relative path to
 * getBaseUrl(), while getBaseUrl(), getBaseFileUrl() and getBaseH5Url() each pass their private
 * root through server(). server() swaps scheme and host for the sqlt.server system property when
 * it is set. Because the property is read on each call and never cached, setting or clearing it
 * takes effect for the next address requested.
 */
package com.solvimex.sqlt.base;

/**
 * 常量全局配置
 *
 */
public class BaseConstant {

    //根目录
     private static final String BASE_URL = "http://api3.shop-backend.example/";
    //根目录  测试地址
    public static String BASE_URL_TEST = "http://api3.shop-backend.example/";
    //微信支付
    public static final String BASE_URL_wxPay = "http://pay.shop-backend.example/mall";
    //支付宝支付
    public static final String BASE_URL_aliPay = "http://pay.shop-backend.example/mall";

    // 图片根目录
     private static final String BASE_FILE_URL = "https://static.shop-backend.example";
   // 图片根目录  测试地址
   public static String BASE_FILE_URL_TEST = "https://static.shop-backend.example";


    //根目录
    private static final String BASE_H5_URL = "http://m.shop-backend.example/";

   //  根目录  测试地址
    public static String BASE_H5_URL_TEST = "http://m.shop-backend.example/";



    // 微信appid
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";

    //存放的usefInfo
    public static final String CACHE_USERINFO = "CACHE_USERINFO";
    // 首次进入标记
    public static final String IS_FIRST_IN = "is_first_in";

    // 退出app
    public static final String EVENT_EXIT_APP="EVENT_EXIT_APP";

    // 选择地址
    public static final String EVENT_SELECT_ADDRESS="event_select_address";

    // 新增地址成功
    public static final String EVENT_NEW_ADDRESS_SUCCESS="event_new_address_success";

    // 修改提现支付宝账号成功
    public static final String EVENT_MODIFY_WITHDRAW_ALI="event_modify_withdraw_ali";

    // 修改提现银行卡成功
    public static final String EVENT_MODIFY_WITHDRAW_BANKCARD="event_modify_withdraw_bankcard";

    // 填写物流信息成功
    public static final String EVENT_INPUT_LOGISTICS_INFO="event_input_logistics_info";

    // 添加到购物车
    public static final String EVENT_ADD_SHOPPING_CART="event_add_shopping_cart";

    // 登录成功
    public static final String EVENT_LOGIN_SUCCESS="event_login_success";

    // 身份申请状态
    public static final String MINE_SELECT_IDENTITY_STATUS = "MINE_SELECT_IDENTITY_STATUS";

    // 最多可选图片数
    public static final int MAX_IMG_COUNT = 5;


    public static String checkVersion() {
        return BaseConstant.getBaseUrl() + "api/app/version";
    }

    public static String getHomeData() {
        return BaseConstant.getBaseUrl() + "api/home";
    }

    /**
     * The relative paths carry no leading slash because the root from getBaseUrl() already ends
     * with one; a leading slash here would produce a double slash in the address.
     */
    public static String getCheckCode() {
        return BaseConstant.getBaseUrl() + "api/sendcode";
    }

    public static String getLoginRegister() {
        return BaseConstant.getBaseUrl() + "api/register";
    }

    /**
     * Login, registration, verification code, password reset and phone change all sit directly
     * under api/ with no group segment.
     */
    public static String getLogin() {
        return BaseConstant.getBaseUrl() + "api/login";
    }

    public static String getLoginModifyPwd() {
        return BaseConstant.getBaseUrl() + "api/forget_pass";
    }

    public static String changePhoneNumber() {
        return BaseConstant.getBaseUrl() + "api/change_phone";
    }

    public static String getShoppingCart() {
        return BaseConstant.getBaseUrl() + "api/cart/list";
    }

    /**
     * 购物车-猜你喜欢
     */
    public static String getShoppingRecommend() {
        return BaseConstant.getBaseUrl() + "api/goods/youxuan_list";
    }

    /**
     * 商品详情
     */
    public static String getGoodsInfo() {
        return BaseConstant.getBaseUrl() + "api/goods/info";
    }

    /**
     * 添加到购物车
     */
    public static String addToCart() {
        return BaseConstant.getBaseUrl() + "api/cart/insert";
    }

    /**
     * 商品收藏
     */
    public static String favoriteGoods() {
        return BaseConstant.getBaseUrl() + "api/goods/add_collect";
    }

    /**
     * 删除购物车请求地址
     */
    public static String deleteItemFromCart() {
        return BaseConstant.getBaseUrl() + "api/cart/delete";
    }

    /**
     * 修改购物车商品数量
     */
    public static String modifyGoodsNum() {
        return BaseConstant.getBaseUrl() + "api/cart/update";
    }

    /**
     * 确认订单
     */
    public static String affirmOrder() {
        //确认订单
        return BaseConstant.getBaseUrl() + "api/order/affirm";
    }

    /**
     * 提交订单
     */
    public static String commitOrder() {
        //提交订单
        return BaseConstant.getBaseUrl() + "api/order/commit";
    }

    /**
     * 优惠券列表
     */
    public static String getVouchers() {
        // Same path as getNewComerVouchersList(), so both return identical addresses, while
        // getVouchersList() uses api/get_vouchers_list without the vouchers/ segment.
        return BaseConstant.getBaseUrl() + "api/vouchers/get_vouchers_list";
    }

    /**
     * 获取收货地址列表
     */
    public static String getAddressList() {
        // The address getters share the api/address/ prefix and differ only in the action: list,
        // set_up, set_def, edit and del.
        return BaseConstant.getBaseUrl() + "api/address/list";
    }

    /**
     * 创建新地址
     */
    public static String createNewAddress() {
        return BaseConstant.getBaseUrl() + "api/address/set_up";
    }

    /**
     * 设置默认地址
     */
    public static String setDefaultAddress() {
        return BaseConstant.getBaseUrl() + "api/address/set_def";
    }

    /**
     * 修改地址
     */
    public static String modifyAddress() {
        return BaseConstant.getBaseUrl() + "api/address/edit";
    }

    /**
     * 删除地址
     */
    public static String deleteAddress() {
        return BaseConstant.getBaseUrl() + "api/address/del";
    }

    /**
     * 我的-获取用户信息
     */
    public static String getUserInfo() {
        // User info, wallet info and the vouchers list for the Mine page use paths directly under
        // api/ rather than under a group.
        return BaseConstant.getBaseUrl() + "api/userinfo";
    }

    /**
     * 我的-获取钱包信息
     */
    public static String getWalletInfo() {
        return BaseConstant.getBaseUrl() + "api/get_wallet_info";
    }

    /**
     * 我的-获取优惠券信息
     */
    public static String getVouchersList() {
        return BaseConstant.getBaseUrl() + "api/get_vouchers_list";
    }

    /**
     * 我的-获取新手有优惠券列表
     */
    public static String getNewComerVouchersList() {
        return BaseConstant.getBaseUrl() + "api/vouchers/get_vouchers_list";
    }

    /**
     * 我的-获取订单状态
     */
    public static String getOrderStatus() {
        return BaseConstant.getBaseUrl() + "api/get_user_total_num";
    }

    /***
     * 获取订单列表
     */
    public static String getOrderList() {
        // The order list variants differ only in suffix: get_list, get_list_evaluate and
        // get_list_refund.
        return BaseConstant.getBaseUrl() + "api/order/get_list";
    }

    /***
     * 获取待评价状态事列表
     */
    public static String getWaitEvaluateList() {
        return BaseConstant.getBaseUrl() + "api/order/get_list_evaluate";
    }

    /***
     * 获取售后中列表
     */
    public static String getRefundList() {
        return BaseConstant.getBaseUrl() + "api/order/get_list_refund";
    }

    /***
     * 商品搜索
     */
    public static String getSearchGood() {
        return BaseConstant.getBaseUrl() + "api/goods/goods_search_lists";
    }

    /***
     * 获取订单详情
     */
    public static String getOrderDetailInfo() {
        return BaseConstant.getBaseUrl() + "api/order/get_order_info";
    }

    /***
     * 获取订单物流信息
     */
    public static String getOrderLogisticsInfo() {
        return BaseConstant.getBaseUrl() + "api/order/get_logistics_info";
    }

    /***
     * 修改订单地址
     */
    public static String updateOrderAddress() {
        return BaseConstant.getBaseUrl() + "api/order/update_order_address";
    }

    /***
     * 取消订单
     */
    public static String cancelOrder() {
        return BaseConstant.getBaseUrl() + "api/order/cancel_order";
    }

    /***
     * 确认收货
     */
    public static String confirmReceiveGoods() {
        // Confirming receipt uses api/order/confirm, which is a different path from affirmOrder()
        // (api/order/affirm) used while placing an order.
        return BaseConstant.getBaseUrl() + "api/order/confirm";
    }

    /***
     * 申请退货
     */
    public static String applyRefund() {
        // The refund paths apply_refund, refund_reason_list, get_refund_logistics_info,
        // refund_detail and refund_write_logistics all sit under api/order/ rather than under a
        // refund group.
        return BaseConstant.getBaseUrl() + "api/order/apply_refund";
    }

    /***
     * 获取退货原因列表
     */
    public static String getRefundReasonList() {
        return BaseConstant.getBaseUrl() + "api/order/refund_reason_list";
    }

    /***
     * 获取退货物流信息
     */
    public static String getRefundLogisticsInfo() {
        return BaseConstant.getBaseUrl() + "api/order/get_refund_logistics_info";
    }

    /***
     * 删除订单
     */
    public static String deleteOrderByNumber() {
        return BaseConstant.getBaseUrl() + "api/order/del_order";
    }

    /***
     * 评价订单
     */
    public static String evaluateOrder() {
        return BaseConstant.getBaseUrl() + "api/order/evaluate";
    }

    /***
     * 评价详情
     */
    public static String getEvaluateDetail() {
        return BaseConstant.getBaseUrl() + "api/order/evaluate_detail";
    }

    /***
     * 退货详情
     */
    public static String getRefundDetail() {
        return BaseConstant.getBaseUrl() + "api/order/refund_detail";
    }

    /***
     * 填写物流信息
     */
    public static String inputLogisticsInfo() {
        return BaseConstant.getBaseUrl() + "api/order/refund_write_logistics";
    }

    /***
     * 编辑用户信息
     */
    public static String editUserInfo() {
        return BaseConstant.getBaseUrl() + "api/edit_userinfo";
    }

    /***
     * 上传图片
     */
    public static String uploadImages() {
        // Image uploads go to the API root from getBaseUrl(), not to the file root from
        // getBaseFileUrl().
        return BaseConstant.getBaseUrl() + "api/upload/images";
    }

    /***
     * 提交邀请码
     */
    public static String submitInvitationCode() {
        // Invitation code submission, the friends list and the recommend code all use referrer
        // paths directly under api/: save_referrer_id, get_referrer_list and get_referrer_code.
        return BaseConstant.getBaseUrl() + "api/save_referrer_id";
    }

    /***
     * 提交意见
     */
    public static String submitOpinion() {
        return BaseConstant.getBaseUrl() + "api/opinion/commit";
    }

    /***
     * 获取商品收藏列表
     */
    public static String getFavoriteGoodsList() {
        return BaseConstant.getBaseUrl() + "api/goods/collect_list";
    }

    /***
     * 获取好友列表
     */
    public static String getFriendsList() {
        return BaseConstant.getBaseUrl() + "api/get_referrer_list";
    }

    /***
     * 获取推荐码
     */
    public static String getRecommendCode() {
        return BaseConstant.getBaseUrl() + "api/get_referrer_code";
    }

    /***
     * 申请成为代言人
     */
    public static String applyBecomeAgent() {
        return BaseConstant.getBaseUrl() + "api/agent/apply_agent";
    }

    /***
     * 获取代言人收益列表
     */
    public static String getAgentProceeds() {
        return BaseConstant.getBaseUrl() + "api/agent/proceeds_list";
    }

    /***
     * 获取获取收益详情
     */
    public static String getAgentIncomeDetail() {
        // This income-detail getter points into the order group (api/order/get_order_detail), not
        // into api/agent like the neighbouring agent getters.
        return BaseConstant.getBaseUrl() + "api/order/get_order_detail";
    }

    /***
     * 获取代言人等级信息
     */
    public static String getAgentLevelInfo() {
        return BaseConstant.getBaseUrl() + "api/agent/select_agent_level";
    }

    /***
     * 获取代言人等级特权列表
     */
    public static String getAgentLevelPrivilege() {
        return BaseConstant.getBaseUrl() + "api/agent/level_privilege_list";
    }

    /***
     * 申请提现
     */
    public static String withdrawMoney() {
        // The withdrawal, account binding and bank list getters share the api/withdraw/ prefix.
        return BaseConstant.getBaseUrl() + "api/withdraw/give_money";
    }

    /***
     * 修改提现账号
     */
    public static String modifyWithdrawAccount() {
        return BaseConstant.getBaseUrl() + "api/withdraw/bind_alwx_account";
    }

    /***
     * 获取银行列表
     */
    public static String getBankList() {
        return BaseConstant.getBaseUrl() + "api/withdraw/bank_list";
    }

    /***
     * 绑定银行卡
     */
    public static String addBankInfo() {
        return BaseConstant.getBaseUrl() + "api/withdraw/bind_bank_account";
    }

    /***
     * 获取当前用户积分列表
     */
    public static String getDistributorPoints() {
        // Distributor points and proceeds live under api/distribut/, while getAgentProceeds()
        // reads a proceeds list under api/agent/.
        return BaseConstant.getBaseUrl() + "api/distribut/points_list";
    }

    /***
     * 获取当前用户收益列表
     */
    public static String getDistributorProceeds() {
        return BaseConstant.getBaseUrl() + "api/distribut/proceeds_list";
    }

    /***
     * 获取会员等级,荣誉值相关信息
     */
    public static String getVipLevelInfo() {
        return BaseConstant.getBaseUrl() + "api/get_user_grade";
    }

    /***
     * 获取会员等级,荣誉值特权列表
     */
    public static String getVipLevelPrivilege() {
        return BaseConstant.getBaseUrl() + "api/get_user_grade_list";
    }

     public static String getBaseFileUrl() {
        return server(BASE_FILE_URL);
    }


    /**
     * The mobile web root goes through server() the same way, and the trailing slash of
     * BASE_H5_URL survives the host swap.
     */
    public static String getBaseH5Url() {
        return server(BASE_H5_URL);
     }


    /**
     * Single source of the API root for every endpoint getter; it reads the private BASE_URL, so
     * only the sqlt.server property or a change to BASE_URL redirects requests.
     */
    public static String getBaseUrl() {
        return server(BASE_URL);
    }

    /**
     * 设置 sqlt.server（如 http://127.0.0.1:8080）时，地址的协议和主机换成它，路径不变；未设置时原样返回.
     */
    public static String server(String url) {
        // A null property means it is unset, and the url is then returned unchanged.
        String server = System.getProperty("sqlt.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

}
