/*
 * Collects, as string constants, the request addresses the app uses, each described by the Chinese
 * comment above it. Most are paths starting with /mobile/ or /api/v2/ that carry no host. The two
 * upload paths are joined to NetDataJson.SERVER_DOMAIN when the class initialises, and a few are
 * complete http addresses on other hosts, two of them with a %s slot to fill through
 * String.format. The class has no state and no methods; it only supplies values.
 */
package com.dalritor.api;

import com.dalritor.network.NetDataJson;

/**
 * Every member is public static final. Members set from plain literals are compile-time constants
 * that Java copies into each class reading them, so a changed literal reaches those classes only
 * once they are rebuilt. uploadHeadPic and uploadPic depend on NetDataJson.SERVER_DOMAIN and are
 * copied only if that field is itself a constant. Several pairs hold equal strings, such as
 * check_car and post_add_validate_appoint, sell_car_price and sell_value, sell_detial and
 * getsellcardetail, delete_vip and vip_meet_cancel, and loan_get_order_id and get_loan_record; an
 * edit to one leaves its partner unchanged.
 */
public class API {

    /**
     * Ends in a slash, so a path appended straight to it should not start with one, or the address
     * gets a doubled slash.
     */
    public static final String IMG_DOMAIN = "http://img.carprice.example/";

    //上传头像图片
    public static final String uploadHeadPic = NetDataJson.SERVER_DOMAIN + "/mobile/api/upload-img/";

    //检测更新
    public static final String update = "/mobile/api/app-version/";

    //首页图片轮播
    public static final String getBanner = "/mobile/api/get-rotate-images/";

    //首页最热车型列表
    public static final String hotcarList = "/mobile/buy/get-hot-model/";

    //首页最热品牌列表
    public static final String hotbrandList = "/mobile/buy/get-hot-brand/";

    //获取是否有优惠车辆
    public static final String getOnsaleCar = "/mobile/api/get-brand-model-on-sale-car-count/";

    //根据车型查询多个车型
    public static final String getModel = "/mobile/api/model-query/";

    //根据车型查询一个车型
    public static final String modelDetail = "/mobile/api/detail-model-query/";

    //按照年份筛选价格 筛选条件可以是品牌车系车型或者车型字符串或者品牌车系车型年款
    public static final String searchCarYear = "/mobile/eval/year-choice/";

    //评估车辆的市场价格
    public static final String assessmentResult = "/mobile/eval/buy-price/";

    //提交车辆的车况
    public static final String conditionSubmit = "/mobile/eval/car-condition/submit/";

    //车龄剩余里程法估价卖车价格
    public static final String sell_value = "/mobile/eval/sell-price/";

    //根据车型查询近期成交价格
    public static final String sell_record = "/mobile/eval/deal-prices/";

    //反馈评估不准确
    public static final String accuracyUrl = "/mobile/api/evaluation-in-accurate/";

    //获取合作商
    public static final String cooperationUrl = "/mobile/sell/car/get-cooperation/";

    //推送车辆到合作商
    public static final String pushCooperation = "/mobile/sell/car/push-car-to-cooperation/";

    //提交卖车
    public static final String assessmentSubmit = "/mobile/sell/car/submit/";

    //提交带图片的卖车
    public static final String assessmentSubmitNew = "/mobile/sell/car/submit-with-pic/";

    //提交卖车到入驻车商
    public static final String assessmentNewSubmit = "/mobile/sell/car/submit-to-settled-dealers/";

    //H5评估车辆
    public static final String assessCarUrl = "http://m1.carprice.example/m/mobile/new/";
    //H5卖车
    public static final String sellCarUrl = "http://m.carprice.example/m/mobile/sell/car/";

    //切换城市
    public static final String changeCity = "/mobile/api/post-change-default-city/";

    //将评估车辆绑定到手机
    public static final String record_phone = "/mobile/eval/bind-record-with-phone/";

    //评估历史
    public static final String assessHistory = "/mobile/user/eval-history/";

    //评估历史添加记录
    public static final String assessHistoryAdd = "/mobile/record/eval-history/add/";

    //获取用户信息
    public static final String user_info = "/mobile/account/get-user-info/";

    //首页给用户推荐车辆列表
    public static final String noviceCarList = "/mobile/buy/car/recommend/";

    //统计用户的操作
    public static final String stepRecord = "/mobile/api/access-operation/add/";

    //筛选车辆列表
    public static final String carListSearch = "/mobile/buy/filter-car-list/";

    //筛选车辆数量
    public static final String carListFilter = "/mobile/buy/filter-car-count/";

    //保存用户的选择订阅信息
    public static final String find_cars = "/mobile/buy/subscribe-filter-car/";

    //增加用户的到店约见
    public static final String appoint_car = "/mobile/buy/post-appoint-car/";

    //取消用户的到店约见
    public static final String meet_cancel = "/mobile/buy/post-delete-car-appoint/";

    //增加用户浏览信息
    public static final String buyCars = "/mobile/history/add-view-car/";

    //增加用户收藏车辆信息
    public static final String collectCars = "/mobile/buy/add-like/";

    //获取历史记录列表
    public static final String collectHistory = "/mobile/record/get-history-list/";

    //删除记录
    public static final String deleteCollectCar = "/mobile/record/remove-record/";

    // 搜索车辆
    public static final String searchcarfuzzy = "/mobile/buy/get-search-car-fuzzy/";

    // 保存用户评估来买车辆的信息
    public static final String addHistoryCars = "/mobile/record/add-eval-buy/";

    // 提交联系车商的信息
    public static final String contact = "/mobile/buy/add-vip-contact/";

    // 提交联系结果
    public static final String add_contact = "/mobile/record/add-contact-result/";

    // 根据订阅的id获取大家都在看的车辆
    public static final String subscribelist = "/mobile/record/get-buy-car-recommend-history/";

    /*************************记录*******************************************/

    // 获取历史记录下单的列表
    public static final String get_car_order_list = "/mobile/record/get-car-order-list/";

    // 根据id获取车辆的详情
    public static final String carDetails = "/mobile/buy/car-detail/";

    // 获取车型详情
    public static final String eval_cars = "/mobile/buy/get-model-detail/";

    // 获取评估价格
    public static final String eval_cars_detail = "/mobile/buy/get-evaluate-price/";

    // 砍价
    public static final String cut_price = "/mobile/buy/post-car-bargain/";

    // 获取砍价记录
    public static final String bargainHistory = "/mobile/record/get-bargain-records/";

    // 获取支付价格
    public static final String get_pay_prices = "/mobile/pay/get-pay-prices/";


    // 下单付钱
    public static final String order_car_pay = "/mobile/buy/post-order-car-pay/";

    // 下单申请退款
    public static final String pay_refund = "/mobile/pay/refund/";

    // 获取消息推送
    public static final String get_push_message = "/mobile/record/get-users-push-records/";

    //消息列表页面
    public static final String get_notification = "/mobile/api/get-page-bars/";

    //获取手机验证码
    public static final String  get_sms_captcha = "/api/v2/sms/get-mm-captcha/";

    //验证手机验证码
    public static final String  verify_sms_captcha = "/api/v2/sms/validate-mm-captcha/";

    //获取金融数据
    public static final String get_loan_get_data = "/api/v2/loan/gpd/options/";

    //获取订单id
    public static final String loan_get_order_id = "/api/v2/loan/gongpingdai/orders/";

    //完善代估信息
    public static final String perfect_evaluations = "/api/v2/loan/evaluations/";

    //贷款订单列表
    public static final String get_loan_record = "/api/v2/loan/gongpingdai/orders/";

    //评估选项
    public static final String evaluations_enums = "/api/v2/loan/evaluations/enums/";

    //车抵贷查询
    public static final String chedidai_orders = "/api/v2/chedidai/orders/";

    /**
     * Holds the same path as perfect_evaluations; they are separate constants, so changing one
     * does not change the other.
     */
    public static final String campaigncars_evaluations = "/api/v2/loan/evaluations/";

    /**
     * A relative path under /api/v2/loan/ with no host, so it must be joined to a host before a
     * request can use it.
     */
    public static final String loan_histories = "/api/v2/loan/histories/";

    /**
     * Same relative form as loan_histories, ending in a slash like most paths in this class.
     */
    public static final String loan_clues = "/api/v2/loan/clues/";


    //附近团购车列表展示
    public static final String get_current_city_activity = "/api/v2/tesla/campaigns/";


    //团购车详情
    public static final String new_car_detail = "/api/v2/tesla/campaign_cars/";

    //团购车详情选项
    public static final String new_car_detail_options = "/api/v2/tesla/campaigncars/options";

    //取消订阅
    public static final String unsubscribe = "/mobile/record/post-unsubscribe-record/";

    //获取历史订阅数据
    public static final String get_records = "/mobile/record/get-subscribe-records/";

    //获取预约记录
    public static final String meet_record = "/mobile/record/get-appointment-records/";

    //添加检测预约
    public static final String post_add_validate_appoint = "/mobile/buy/post-add-validate-appoint/";

    //添加检测预约
    public static final String check_car = "/mobile/buy/post-add-validate-appoint/";

    //获取更多页面的回购查询伙伴信息
    public static final String get_supported_validation_partners = "/mobile/more/supported-validation-partners/";

    //回购查询合作伙伴完善信息
    public static final String appointment_address = "/mobile/sell/car/add-validation-appointment/";

    //获取卖车价格
    public static final String sell_car_price = "/mobile/eval/sell-price/";

    //发布个人车源
    public static final String sell_private_car = "/mobile/sell/car/post-pub-personal-car/";

    //获取个人车源列表
    public static final String sell_private = "/mobile/record/get-personal-sell-car-records/";

    //获取信息数据
    public static final String app_info_data = "/mobile/api/info-data/";

    //删除个人车源的数据
    public static final String delete_personal_car = "/mobile/sell/car/post-delete-personal-car/";

    //修改个人车源的数据
    public static final String modify_private_car = "/mobile/sell/car/post-update-personal-car/";

    //获取个人车源的详情
    public static final String getPrivate_detail = "/mobile/record/get-personal-sell-car-detail/";

    //获取推荐应用列表
    public static final String app_recommend = "/mobile/api/get-friend-app-list/";

    //获取最新的消息
    public static final String get_users_chat_info = "/mobile/record/get-users-chat-info/";

    //忽略车辆
    public static final String dislike_cars = "/mobile/buy/dislike-car/";

    //获取已出售的车辆
    public static final String sellcarHistory = "/mobile/record/get-sell-car-history/";

    //获取出售的车辆详情
    public static final String getsellcardetail = "/mobile/record/get-sell-car-detail/";

    //获取出售的车辆详情
    public static final String sell_detial = "/mobile/record/get-sell-car-detail/";

    //获取用户最近浏览的车辆列表
    public static final String get_users_viewed_seller_cars = "/mobile/record/get-users-viewed-seller-cars/";

    // VIP帮我看车
    public static final String get_recomend_cars = "/mobile/buy/recommend/get-recommend-cars/";

    // 添加VIP预约
    public static final String vip_appiont = "/mobile/buy/post-add-vip-appoint/";

    // 获取VIP预约车预约的车辆信息
    public static final String get_vip_car_push = "/mobile/buy/get-vip-buy-car-push/";

    // 取消预约
    public static final String vip_meet_cancel = "/mobile/buy/post-delete-vip-appoint/";

    // 上传车辆图片
    public static final String uploadPic = NetDataJson.SERVER_DOMAIN + "/mobile/api/upload-car-img/";
    //vip筛选车辆列表
    public static final String vip_filter_car_list = "/mobile/buy/vip-filter-car/list/";
    //获取我的车辆列表
    public static final String like_car_list = "/mobile/my-car/get-list/";
    //添加我的车辆
    public static final String add_like_car = "/mobile/my-car/add-my-car/";
    //获取我的车辆详情
    public static final String like_car_detail = "/mobile/my-car/get-detail/";
    //设置默认车辆
    public static final String set_like_car = "/mobile/my-car/set-default-my-car/";
    //删除车辆
    public static final String cancle_like_car = "/mobile/my-car/cancel-my-car/";
    //修改里程
    public static final String modify_miles = "/mobile/my-car/modify-mileage/";
    //获取优惠推荐车数量
    public static final String discount_filter_count = "/mobile/my-car/recommend-car-count-for-promo/";
    //增加车辆预约取消的接口
    public static final String delete_vip = "/mobile/buy/post-delete-vip-appoint/";
    //获取商家推荐车辆列表
    public static final String get_recommend_car_list = "/mobile/buy/get-dealer-recommend-car-list/";
    //忽略商家推荐车辆
    public static final String post_dislike_dealer_recommend = "/mobile/buy/post-dislike-dealer-recommend/";

    ///////////////////////////////////////////////////////////
    //获取商家信息
    public static final String delear_info="/mobile/api/get-dealer-info/";
    //退款订单申请
    public static final String post_refund_order = "/mobile/record/post-apply-refund-order/";
    // 买车预订金支付
    public static final String order_promo_car_pay = "/mobile/buy/post-order-promo-car-pay/";
    //获取现金折扣接口
    public static final String discountLists = "/mobile/buy/nab-promo-cars/";
    //购买vip
    public static final String vip_pay = "/mobile/account/charge-vip/";
    //切换推送开关
    public static final String switch_pushing = "/mobile/record/post-switch-pushing/";
    //注册订阅推送
    public static final String register_filter_push = "/mobile/buy/post-subscribe-pushing/";
    //激活车主
    public static final String get_seller_chatid = "/mobile/buy/post-activate-owner/";
    //获取福利型车源详情
    public static final String discountDetails = "/mobile/buy/promo-car-detail/";
    //车辆详情
    public static final String car_detail = "http://instalment.carprice.example/api/v2/car/cars/%s/";
    //临时接口
    public static final String get_tmp_data = "/mobile/api/tmp-api/";
    //获取预约检测的商家
    public static final String get_seller_data = "/mobile/more/reserve-detection/dealers/";
    //预约检测
    public static final String add_reserve_detection = "/mobile/more/reserve-detection/add/";
    //获取价格调整历史
    public static final String price_Adjustment_Record = "/mobile/buy/get-car-price-history/";

    //获取卖车评估详情
    public static final String eval_sell_detail = "/mobile/record/get-eval-sell-detail/";

    //获取博客
    public static final String blog = "/mobile/api/blogs/";

    // 获取优惠车辆列表
    public static final String car_list = "http://instalment.carprice.example/api/v2/car/cars/";
    /**
     * Needs exactly one argument: String.format(car_favorite, "42") gives the
     * cars/42/favorite/toggle/ path on the same host as car_list. Used without formatting, the
     * literal %s stays in the address; car_detail works the same way.
     */
    public static final String car_favorite = "http://instalment.carprice.example/api/v2/car/cars/%s/favorite/toggle/";
    /**
     * A full address rather than a path, so it is used as it stands and not joined to a host; it
     * shares the host and /api/v2/car/ prefix of car_list.
     */
    public static final String favorites = "http://instalment.carprice.example/api/v2/car/favorites/";
    /**
     * appointments and appointments_list hold identical strings, so either name gives the same
     * address.
     */
    public static final String appointments = "http://instalment.carprice.example/api/v2/car/appointments/";
    /**
     * A separate constant from appointments despite the equal value, so an edit here does not
     * reach the other name.
     */
    public static final String appointments_list = "http://instalment.carprice.example/api/v2/car/appointments/";
    //提交认证车预约
    public static final String appoint_cip_car = "/mobile/buy/post-submit-vip-appoint/";
    //绑定违章查询
    public static final String bind_violation = "/mobile/my-car/bind-violation/";
    //查询违章
    public static final String query_violation = "/mobile/more/violation-query/";
    //查询违章的标准
    public static final String standard_query = "/mobile/my-car/violate-standard-query/";
    //解除车辆绑定
    public static final String unbind = "/mobile/my-car/remove-bind-car/";
    //添加降价提醒
    public static final String price_change_remind = "/mobile/buy/post-add-price-change-remind/";
    //删除降价提醒
    public static final String delete_price_change_remind = "/mobile/buy/post-delete-price-change-remind/";

    //预约优惠车
    public static final String appointdiscount = "/mobile/buy/appoint-promo-car/";

    // 报告车辆问题
    public static final String reports_car = "/mobile/buy/post-car-accusation/";
    //提交优惠车举报
    public static final String reports = "/mobile/buy/submit-promo-accusation/";
    //最佳买入时机车辆
    public static final String hot_car_list = "/mobile/buy/get-hottest-eval-history/";

    // 车辆降价提醒列表
    public static final String remindcars_Search = "/mobile/buy/get-price-change-list/";

    // VIP推荐车辆
    public static final String sys_recomend_car = "/mobile/buy/get-vip-recommend-car/";

    //系统为您推荐车辆
    public static final String Sys_recomend_car = "/mobile/buy/vip-recommend-car/list/";

    //添加推荐车过滤条件
    public static final String add_recomend_car = "/mobile/buy/post-add-recommend-filter/";

    //最近买车推荐
    public static final String last_buy_recommend = "/mobile/record/last-buy-car-recommend/";

    /*************维修记录******************/
    //提交录单
    public static final String maintain_addrecord = "http://api.che123app.com/maintain/addRecord";

    //获取详情
    public static final String maintain_details = "http://api.che123app.com/maintain";

    //预约保养
    public static final String appiont_maintain = "http://api.che123app.com/maintain/makeAppointment";

    //获取4S店报价
    public static final String get_4soffer = "/mobile/api/get-4s-offer/";

    //搜索商家名称
    public static final String get_dealers = "/mobile/api/search-dealer-names/";

    /**
     * A relative path like most here, under /mobile/account/ alongside user_info and vip_pay; it
     * needs a host before it can be requested.
     */
    public static final String forgetPswd = "/mobile/account/forget-password/";
}
