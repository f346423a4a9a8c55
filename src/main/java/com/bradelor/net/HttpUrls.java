/*
 * Holds the relative endpoint paths that HttpUtil appends to BASE_URL. Every value ends in .cf,
 * and none starts with a slash, because BASE_URL already ends in one.
 * CantonAsyncHttpResponseHandler compares a request's URI with these constants by string equality.
 * It never records URL_STATISTICS_RECORDS and rewrites the recorded parameters of
 * URL_PROCUREMENT_SEND, so changing either value also changes that behaviour.
 */
package com.bradelor.net;

public class HttpUrls {

	/**
	 * A path is sent exactly as written here, so each value must match the server's path character
	 * for character, including case.
	 */
	public static final String URL_USER_EXIST ="user/resetPasswordByAccount.cf";
	public static final String URL_USER_RESET_PWD_MODE = "user/resetPasswordByMode.cf";
	public static final String URL_USER_VALIDATE_RESET_CODE ="user/validateResetCode.cf";
	/**
	 * HttpUtil adds the token and app fields to this call in the same way as to every other call,
	 * so no endpoint here needs its own parameter handling for them.
	 */
	public static final String URL_LOGIN = "user/login.cf";
	public static final String URL_REGIST = "user/regist.cf";
	public static final String URL_USER_SEND_MOBILE_CODE = "user/sendMobileCode.cf";
	public static final String URL_USER_RESET_PASSWORD ="user/resetPwd.cf";
	public static final String URL_USER_CONFIRM_PASSWORD = "user/pwdConfirm.cf";
	public static final String URL_USER_PASSWORD_UDPATE = "user/moblieWayToPasswordUpdate.cf";
	// 主页
	public static final String URL_HOME_PAGE = "home/getHomepage.cf";
	/**
	 * These paths share the home/ prefix, and each is joined to BASE_URL with no separator added.
	 */
	public static final String URL_HOME_VERSION = "home/getShortVersions.cf";
	public static final String URL_HOME_SEARCH_KEY = "home/getLatestHotKeyWords.cf";
	public static final String URL_HOME_FEEDBACK = "home/saveFeedback.cf";
	//上传文件
	public static final String URL_FILE_LOAD = "fdfsUpload/uploadImage.cf";
	
	// 国家
	public static final String URL_COUNTRY = "dict/countries.cf";
	//扫码
	public static final String URL_USER_SCAN = "user/scan.cf";

	//扫码收藏
	public static final String URL_SCAN_COLLECT = "scan/collect.cf";
	// 搜索
	public static final String URL_PRODUCTS = "search/products.cf";
	/**
	 * The handler records the relative string from this class, not the absolute address, so record
	 * entries for shop searches carry exactly this value.
	 */
	public static final String URL_SHOPS = "search/shops.cf";
	public static final String URL_SHOP_CATEGORIES = "search/shopCategories.cf";
	// 获取产品类别对应的所有属性
	public static final String URL_DICT_CATEGORY_PROPERTIES = "dict/categoryProperties.cf";
	// 搜索产品类别
	public static final String URL_DICT_CATEGORY_SEARCH = "dict/category/search.cf";
	// 意向产品品类、分馆与根据产品名称推荐的品类
	public static final String URL_DICT_SUGGEST_CATEGORY = "dict/suggestCategory2.cf";
	//求购品类
	public static final String URL_DICT_PRODUCT_TYPES = "dict/productTypes.cf";
	// 意向产品
	public static final String URL_PROCUREMENT_SEND = "procurement/send.cf";
	/**
	 * The show and save paths differ only in their last segment; a typo here silently sends the
	 * request to a different server path.
	 */
	public static final String URL_SELF_PROFILE_SHOW = "personProfile/show.cf";
	public static final String URL_SELF_PROFILE_SAVE = "personProfile/save.cf";
	// 设置通知
	public static final String URL_SETTING_NOTIFICATION = "personProfile/getDeviceNotification.cf";
	// 更新设置通知
	public static final String URL_UP_SETTING_NOTIFICATION = "personProfile/setUpDeviceNotification.cf";
	// 产品详情
	public static final String URL_PRODUCT_DETAIL = "search/toProductDetail.cf";
	// sns公共链接
	public static final String URL_SNS_NEW = "sns/newSns.cf";
	/**
	 * The handler tells calls apart only by their exact string, so these sns/ paths are recorded
	 * as separate interfaces.
	 */
	public static final String URL_SNS_POPULAR = "sns/popularSns.cf";
	public static final String URL_SNS_FOLLOW = "sns/followSns.cf";
	public static final String URL_SNS_DETAIL = "sns/detailSns.cf";
	public static final String URL_SNS_LIKE_VIEW = "sns/focusSns.cf";

	// 添加浏览记录
	public static final String URL_STATISTICS_RECORDS = "statistics/records.cf";
	// 推荐人链接
	public static final String URL_REFERRER_SAVE = "referrer/saveAppReferrer.cf";
	/**
	 * These referrer/ paths sit beside URL_REFERRER_SAVE; URL_REFERRER_CONFIG differs from
	 * URL_PUSH_PROMOTION_CONFIG only in its prefix.
	 */
	public static final String URL_REFERRER_GET_APP_NUMBER = "referrer/getAppNumber.cf";
	public static final String URL_REFERRER_CONFIG = "referrer/config.cf";
	// 统计请求
	public static final String URL_STATISTICS_START = "statistics/countStart.cf";
	// 统计新注册的人
	public static final String URL_STATISTICS_NEW_APP = "statistics/countNewApp.cf";

	// 收藏公司/商品
	public static final String URL_FAVORITE_ADD = "favorite/add.cf";
	// 取消收藏公司/商品
	public static final String URL_FAVORITE_REMOVE = "favorite/remove.cf";

	// 推送接口
	public static final String URL_PUSH_PROMOTION = "promotion/pushPromotion.cf";
	// 推送开关接口
	public static final String URL_PUSH_PROMOTION_CONFIG = "promotion/config.cf";

	// 摇一摇活动接口
	public static final String URL_LUCK_DRAW = "activity/to_choujiang.cf";
	// 摇一摇图片接口
	public static final String URL_LUCK_DRAW_INFO = "activity/to_introduce.cf";

	// 保存消息；保存卖家消息
	public static final String URL_MESSAGE_SAVE_INQUIRY = "message/saveInquiry.cf";
	/**
	 * Message listing, detail and reply use the message/ prefix, just as URL_MESSAGE_SAVE_INQUIRY
	 * does.
	 */
	public static final String URL_MESSAGE_INQUIRYS = "message/inquirys.cf";
	public static final String URL_MESSAGE_DETAIL = "message/getInquiryDetail.cf";
	public static final String URL_MESSAGE_REPLY = "message/replyInquiry.cf";

	//公司详情接口
	public static final String URL_SELLER_COMPANY_INFO = "sellerCompany/viewCompanyInfo.cf";
	//调用此请求修改或更新deviceToken，并保存设备信息
	public static final String URL_APP_UPDATE_DEVICE_INFO = "umpush/updateUmDeviceInfo.cf";
	//获取推送用到的标签
	public static final String URL_APP_GET_TAGS = "umpush/getUserTags.cf";
	//更新推送标签
	public static final String URL_APP_UPDATE_CUSTOM_TAGS = "umpush/updateCustomTags.cf";
	//查询推送标签状态
	public static final String URL_APP_PUSH_STATUS = "umpush/userTagStatus.cf";
	//获取推送标签
	public static final String URL_APP_CUSTOM_TAGS = "umpush/getCustomTags.cf";
	//推送统计
	public static final String URL_APP_PUSH_STATISTICS = "umpush/pushStatistics.cf";
	//扫描二维码
	public static final String URL_ACTIVITY_SCANQRCODE = "activity/scanqrcode.cf";
	//聊天链接
	public static final String URL_CHAT_REPLY = "chat/chatReply.cf";
	/**
	 * Because the handler matches by string equality, two constants sharing a value would be
	 * recorded and excluded alike; every value in this class is distinct.
	 */
	public static final String URL_CHAT_LIST = "chat/chatList.cf";
	public static final String URL_CHAT_DETAIL = "chat/chatDetail.cf";
	public static final String URL_CHAT_IS_BIND = "chat/isBind.cf";
	public static final String URL_CHAT_PROMPTS = "chat/chatPrompts.cf";
	//名片请求
	public static final String URL_USER_PROFILE = "personProfile/seller/show.cf";
	//买家求购详情
	public static final String URL_BUYING_REQUEST_DETAIL = "buyer/buyingRequest/detail.cf";
	//买家求购报价详情
	public static final String URL_BUYING_REQUEST_QUOTATION_DETAIL = "buyer/quotation/detail.cf";
	//买家求购列表
	public static final String URL_BUYING_REQUEST_LIST = "buyer/buyingRequest/list.cf";
	//买家求购报价列表
	public static final String URL_BUYING_REQUEST_QUOTATION_LIST = "buyer/buyingRequest/quotation/list.cf";
	//添加潜在的客户
	public static final String URL_FAVORITE_UPDATEPOTENTIALCUSTOMER = "favorite/updatePotentialCustomer.cf";
	
	//获取展位说明
	public static final String URL_SHOP_BOOTH_INFO = "shop/getBoothInfo.cf";
	//店铺详情
	public static final String URL_SHOP_DETAIL = "shop/detail.cf";
}
