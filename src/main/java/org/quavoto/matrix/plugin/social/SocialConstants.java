/*
 * Holds the plugin's shared constants: default city and coordinates, list size caps, user-facing
 * texts, route type and request codes, navigation URIs, response codes, version data and server
 * endpoints. Two static blocks run in order the first time the class is used. The first picks
 * BASE_URL, using the container's data URL when debug is on, and logs the result. The second fills
 * ERROR_MSGS, which getErrorMsg reads to turn a numeric response code into display text. Several
 * fields are plain mutable statics shared by all callers, with no locking.
 */
package org.quavoto.matrix.plugin.social;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import org.quavoto.matrix.container.common.util.FileHelper;

public class SocialConstants {

	/**
	 * Non-final globals; nothing in this class changes them after their initial values, so any
	 * later value is set by other code.
	 */
	public static boolean isExit = false;
    public static Context application = null;
    public static final String CITYID = "115";
    /**
     * Default position, used by Main.loadToMainFrag for the anonymous placeholder user.
     */
    public static final double S_USER_LATITUDE = 30.278202;
    public static final double S_USER_LONGITUDE = 120.171003;

	public static final long S_BUTTON_DELAY = 60000;
	
	// 消息容量上限
	public static final int NOTIFY_MAX_COUNT = 30;
	/**
	 * Upper limits on how many entries each message or history list is allowed to hold.
	 */
	public static final int LASTUSER_MAX_COUNT = 50;
	
	public static final int MES_USER_NOTICE_MAX_COUNT = 500;
	public static final int MES_FRIEND_DYNAMIC_MAX_COUNT = 500;
	public static final int MES_CIRCLE_DYNAMIC_MAX_COUNT = 1000;
	public static final int MES_CIRCLE_TALK_MAX_COUNT = 10000;
	public static final int MES_PERSON_TALK_MAX_COUNT = 10000;
	public static final int MES_FRIEND_DYNAMIC_REPLY_MAX_COUNT = 500;
	public static final int MES_ATTENTION_ME_MAX_COUNT = 500;
	public static final int MES_SYSTEM_MAX_COUNT = 500;
	public static final int MSG_BELOW_NEW_MAX_COUNT = 5000;
	public static final int MSG_ACTIVITY_XITONG_MAX_COUNT = 500;
	public static final int MSG_ACTIVITY_BAOMING_MAX_COUNT = 500;
	public static final int MSG_ACTIVITY_PINGLUN_MAX_COUNT = 500;
	public static final int MSG_ACTIVITY_QIANDAO_MAX_COUNT = 500;
	public static final int READBREAK_MAX_COUNT = 500;
	
	public static final String INPUT_ADDRESS = "您还未输入相关搜素地址";
	public static final String NO_ROUTE = "暂未搜索到相关路线";
	public static final String NO_ROUTE_BUS = "暂未搜索到相关公交路线,请选择其他出行方式";
	
	/**
	 * Route kinds are told apart by these three distinct integers.
	 */
	public static final int CARROUTE = 1;
	public static final int BUSROUTE = 2;
	public static final int WALKROUTE = 3;
	public static final String SEARCH_ERROR = "搜索失败";
	public static final String SEARCH_SUCCESS = "未搜索到相关数据1";

	public static final String ERROR_LOCATION = "定位失败,请检查网络后重试";
	public static final String ERROR_FORBIDDEN = "账号被禁止，请联系客服!";
	public static final String ERROR_NETFAILED = "网络连接失败，请检查后重试!";
	public static final String ERROR_OTHERS = "程序异常，请退出后重新进入!";
	public static final String SCAN_SIGN_ATTENTION_SUCCEED = "圈子";
	public static final String SCAN_SIGN_SUCCEED = "扫码签到成功";
	public static final String SCAN_ATTENTION_SUCCEED = "圈子";
	public static final String PAYPOINT_TALK = "936";
	public static final String PAYPRICE_TALK = "200";
	/**
	 * The three request codes are distinct, so a returned result can be matched to the request
	 * that produced it.
	 */
	public static final int REQUEST_IMAGE = 1;
	public static final int REQUEST_CAMERA = 100;
	public static final int REQUEST_IMAGE_NEW = 99;
	
	public static final String DOWNLOAD_MAP_BAIDU = "http://map.baidu.com/zt/client/index/";
	public static final String DOWNLOAD_MAP_GAODE = "http://www.autonavi.com/download.html";
	public static final String DOWNLOAD_MAP_QQ = "http://map.wap.qq.com/client";
	
	/**
	 * Complete URIs with fixed query values; nothing in this class fills in real endpoints.
	 */
	public static final String GADEO_NAVIGATE = "androidamap://route?sourceApplication=知夜&slat=36.2&slon=116.1&sname=abc&dlat=36.3&dlon=116.2&dname=def&dev=0&m=0&t=2";
	public static final String BAIDU_NAVIGATE = "intent://map/direction?origin=我家&destination=大雁塔&mode=driving&region=西安&src=知夜#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
	public static final String QQ_NAVIGATE = "qqmap://routeplan?type=bus&from=我的家&fromcoord=39.980683,116.302&to=中关村&tocoord=39.9836,116.3164&policy=1&referer=知夜";

	/**
	 * Each of these codes is also a key in ERROR_MSGS, so getErrorMsg returns mapped text for
	 * every one of them rather than the fallback.
	 */
	public static final int MSG_RESPCODE_OK = 200;
	public static final int MSG_RESPCODE_APPLYING = 200;
	public static final int MSG_RESPCODE_APPLYOK = 201;
	public static final int MSG_RESPCODE_USER_NOT_LOGIN = 301;
	public static final int MSG_RESPCODE_USER_NOT_FIND = 302;
	public static final int MSG_RESPCODE_FOLLOW = 304;
	public static final int MSG_RESPCODE_BE_BLACKED = 313;
	public static final int MSG_RESPCODE_AUDITING = 402;
	public static final int MSG_RESPCODE_APPLYFAIL = 403;
	public static final int MSG_RESPCODE_CIRCLEBUILDED = 504;
	public static final int MSG_RESPCODE_UNBUILDCIRCLE = 503;
	public static final int MSG_RESPCODE_CIRCLEDELETED = 507;
	//获取签到时 报名费没付
	public static final int MSG_RESPCODE_ACT_NO_PAY = 809;
	//获取签到时 活动已删除
	public static final int MSG_RESPCODE_ACT_IS_DELETE = 803;
	//获取签到时 未报名
	public static final int MSG_RESPCODE_ACT_NOBAOMING = 810;
	
	//获取签到时 已经安签到过
	public static final int MSG_RESPCODE_ACT_IS_SIGNED = 811;
	
	//获取签到时 活动超时
	public static final int MSG_RESPCODE_ACT_OUT_TIME = 812;

	// 余额够支付
	public static final int MSG_RESPCODE_ACT_PAY_ENOUGH = 808;
	
	/**
	 * Mutable counter that starts at 1.
	 */
	public static int ACTIVITYNUM = 1;

	public static boolean NIGHT_ADD_ACTIVITY = false;
	public static final String NIGHT_TYPE_KTV = "http://cdn.example/ktv.png";
	public static final String NIGHT_TYPE_PUB = "http://cdn.example/bar.png";
	public static final String NIGHT_TYPE_CLUB = "http://cdn.example/nightclub.png";

	public static final String PLUGIN_PAY_APPNAME = "圈子";
	
	/**
	 * Numeric version code paired with the display version name.
	 */
	public static final int PLUGIN_VERSION_CODE = 209004;
	public static final String PLUGIN_VERSION_NAME = "3.1.0";
	
	/**
	 * Kept non-final so the static block below can replace it when debug is on.
	 */
	public static String BASE_URL = "http://203.0.113.10:18095/";
	static {
		// Debug builds take the data URL from the container instead
		if (FileHelper.isDebugOn()) {
			BASE_URL = FileHelper.getDataUrl();
		}
		// Logs the URL actually in effect, after any debug override has been applied.
		Log.i("QB.Log.i", "SocialConstants : BASE_URL = " + BASE_URL);
	}

	/**
	 * Non-final defaults for the chat endpoint, which other code may overwrite.
	 */
	public static String TALK_URL = "http://172.21.1.9/";
	public static int TALK_PORT = 10390;
	/**
	 * SparseArray keeps keys sorted and maps int keys without boxing them, so large, scattered
	 * codes cost nothing extra. A second put with the same key would replace the first.
	 */
	public static SparseArray<String> ERROR_MSGS = new SparseArray<String>();
	static {
		ERROR_MSGS.put(200, "审核中");
		
		ERROR_MSGS.put(201, "认证成功");
		ERROR_MSGS.put(301, "账号没有登录");
		ERROR_MSGS.put(302, "无效的账号");
		// ERROR_FORBIDDEN is a compile-time constant, so it already holds its text when this block
		// runs.
		ERROR_MSGS.put(303, ERROR_FORBIDDEN);
		ERROR_MSGS.put(304, "用户已被关注");
		
		ERROR_MSGS.put(305, "用户昵称已经被使用");
		ERROR_MSGS.put(306, "用户信息重复");
		ERROR_MSGS.put(307, "夜场和微信关联重复");
		ERROR_MSGS.put(308, "该用户已在黑名单，请不要重复操作");
		
		ERROR_MSGS.put(309, "用户已经提交了夜场经理");
		ERROR_MSGS.put(310, "一天只能打一次招呼");
		ERROR_MSGS.put(311, "你已经举报过该信息");
		ERROR_MSGS.put(312, "微信已经注册或名称存在");
		ERROR_MSGS.put(313, "被拒绝");
		ERROR_MSGS.put(314, "你今天关注人数已满");
		ERROR_MSGS.put(315, "您的余额不足");
		ERROR_MSGS.put(316, "你们已经互相关注");
		
		ERROR_MSGS.put(401, "ktv信息重复");
		ERROR_MSGS.put(402, "审核中");
		ERROR_MSGS.put(403, "认证失败");
		ERROR_MSGS.put(404, "夜场不存在该客户经理");
		ERROR_MSGS.put(405, "夜场经理被冻结");
		ERROR_MSGS.put(407, "夜场评论已经点过有用");
		ERROR_MSGS.put(408, "提交夜场错误次数超过了（一天3次）");

		ERROR_MSGS.put(500, "服务器内部错误");
		ERROR_MSGS.put(501, "蜜圈名字重复");
		ERROR_MSGS.put(502, "蜜圈人数上限");
		ERROR_MSGS.put(503, "蜜圈没有资格创建");
		ERROR_MSGS.put(504, "蜜圈已经创建");
		ERROR_MSGS.put(505, "已经加入圈子");
		ERROR_MSGS.put(506, "圈子没有该成员");
		ERROR_MSGS.put(507, "圈子已经被删除");

		ERROR_MSGS.put(600, "参数错误字");

		ERROR_MSGS.put(701, "礼物不存在");
		ERROR_MSGS.put(702, "今天已给他赠送过了");

		ERROR_MSGS.put(801, "已达活动人数上限");
		ERROR_MSGS.put(802, "超过报名时间");
		ERROR_MSGS.put(803, "活动已删除");
		ERROR_MSGS.put(804, "用户已取消报名");
		ERROR_MSGS.put(805, "页面过期，请重新刷新页面");
		ERROR_MSGS.put(806, "已达活动创建上限");
		ERROR_MSGS.put(807, "您已提交过申请");
		ERROR_MSGS.put(808, "余额够活动的支付");
		ERROR_MSGS.put(809, "未支付");
		ERROR_MSGS.put(810, "您未报名当前活动,无法签到");
		ERROR_MSGS.put(811, "已经扫码成功，无需重复扫码");
		ERROR_MSGS.put(812, "活动已经结束");
		ERROR_MSGS.put(813, "活动已经开始");
		ERROR_MSGS.put(814, "同一天只能创建一个活动");

		//兑换礼物失败 
		ERROR_MSGS.put(901, "兑换记录已过期");
		ERROR_MSGS.put(902, "已领取商品");
		ERROR_MSGS.put(903, "暂无权限,请联系有权限运营人员");

		
		// Keys outside the three-digit range, such as 110114 or the 50xxx and 60xxx codes, sit in
		// the same table. The sorted SparseArray stores them without any per-key gap.
		ERROR_MSGS.put(110114, "每个IP每天仅限注册3个账号");
		
		ERROR_MSGS.put(50103, "注册失败，该手机号码已被注册");
		ERROR_MSGS.put(50104, "密码出错，请重新输入");
		ERROR_MSGS.put(50112, "验证码发送失败");
		ERROR_MSGS.put(50118, "账号不存在");
		ERROR_MSGS.put(50107, "手机号未被绑定");
		ERROR_MSGS.put(50108, "非当前用户绑定手机号");
		ERROR_MSGS.put(50105, "验证码已过期");
		ERROR_MSGS.put(50106, "验证码错误");
		ERROR_MSGS.put(50101, "帐号不存在");
		ERROR_MSGS.put(50102, "密码出错，请重新输入");
		ERROR_MSGS.put(50109, "原密码错误");
		ERROR_MSGS.put(50113, "请返回首页重新登录");
		ERROR_MSGS.put(50111, "绑定失败，该手机号码已被其它帐号绑定");
		ERROR_MSGS.put(50115, "同一个帐号只能绑定一个手机号，该帐号已绑定其他手机号");
		ERROR_MSGS.put(50117, "不允许重复绑定，当前帐号已绑定该手机号");
		ERROR_MSGS.put(50110, "绑定失败，该QQ帐号已被其它帐号绑定");
		ERROR_MSGS.put(50114, "同一个帐号只能绑定一个QQ号，该帐号已绑定其他QQ号");
		ERROR_MSGS.put(50116, "不允许重复绑定，当前帐号已绑定该QQ号");
		ERROR_MSGS.put(50120, "该手机号已被注册或已被其它账号绑定");
		ERROR_MSGS.put(50119, "XX请求方式错误");

		ERROR_MSGS.put(999, "系统内部错误");
		ERROR_MSGS.put(60001, "登录失败，用户名或密码错误");
		ERROR_MSGS.put(60002, "验证码错误");
		ERROR_MSGS.put(60003, "验证码已过期");
		ERROR_MSGS.put(60004, "验证码发送失败");
		ERROR_MSGS.put(60005, "原密码错误");
		ERROR_MSGS.put(60006, "用户不存在");
		ERROR_MSGS.put(60007, "用户已经存在");
		
		
		// These six-digit keys cannot collide with the three-digit codes above.
		ERROR_MSGS.put(404404, "网络连接失败");
		ERROR_MSGS.put(404405, "本地数据错误，请重新登录");
	}

	/**
	 * SparseArray.get returns null for an unknown key, and TextUtils.isEmpty treats null or "" as
	 * empty, so the method never returns null. For example, 999 returns its mapped text, while 123
	 * returns "未知错误:123".
	 */
	public static String getErrorMsg(int respcode) {
		String msg = ERROR_MSGS.get(respcode);
		if (TextUtils.isEmpty(msg)) {
			msg = "未知错误:" + respcode;
		}
		return msg;
	}
}
