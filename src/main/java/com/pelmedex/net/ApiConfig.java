/*
 * Holds request settings and endpoint addresses as public mutable statics shared by the whole
 * process. The id strings start at "0" or "-1" and may be reassigned at run time; lid, for one, is
 * appended to URLs that HttpFetcher builds. Every endpoint is baseUrl plus a page name ending in
 * '?', so callers append only query parameters. serverUrl lets the system property ibidu.server
 * replace the scheme and host of the built-in addresses.
 */
package com.pelmedex.net;

import java.util.Vector;

public final class ApiConfig {
	public static String muid = "0";
	
	public static String issueId = "0";
	
	/**频道ID */
	public static String channelId = "0";
	
	public static String lid = "-1";
	
	/***客户端标题*/
	public static String title = "篮球报";
	
	/**版本号*/
	public static String version = "3.0.4";
	
	/**userId 用户id */
	public static String userId = "0";
	
	/**tagId 标签id */
	public static String tagId = "0";
	
	/**来源标记*/
	public static String sourceId = "0";
	
	//合作伙伴标记Id
	public static String partnerId = "0";
	public static String channelCode = "0";

	public static String extraId = "0";
	public static String serverName;
	
	/**
	 * Created once at class load and shared by every caller; Vector methods synchronize
	 * individually, so compound steps such as check-then-remove need outside locking.
	 */
	public static Vector pendingList = new Vector();
	
	public static String status;

	public static String serverUrl(String url) {
		String server = System.getProperty("ibidu.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return path < 0 ? server : server + url.substring(path);
	}

	/**
	 * Static fields initialize in textual order, so the property must be set before ApiConfig is
	 * first used, and baseUrl must stay above the fields that read it, since a forward reference
	 * by simple name does not compile.
	 */
	public static String baseUrl = serverUrl("http://www.newsclient.example/client");
	/**
	 * Built from its own full address rather than from baseUrl, so ibidu.server reaches it through
	 * a separate serverUrl call.
	 */
	public static String adClickUrl = serverUrl("http://ads.newsclient.example/plat/clickClientReadAds1.html?");
	
	//新首次连接接口 simpleFirstConnV3
	public static String simpleFirstConnUrl = baseUrl + "/simpleFirstConnV3.html?";
	
	//单帖获取接口 singleIndexV1
	public static String singleIndexUrl = baseUrl + "/singleIndexV1.html?";
	
	//原创版内页接口 originalReadV4
	public static String originalReadUrl = baseUrl + "/originalReadV4.html?";
	
	//新闻内页接口
	public static String newsReadUrl = baseUrl + "/newsReadV1.html?";
	
	//相关资讯 newsRelevantReadV1
	public static String newsRelevantReadUrl = baseUrl + "/newsRelevantReadV1.html?";
	
	//评论接口 newsCommentReadV1
	public static String newsCommentReadUrl = baseUrl + "/newsCommentReadV1.html?";
	
	//读者空间接口 readerSpaceReadV1
	public static String readerSpaceReadUrl = baseUrl + "/readerSpaceReadV1.html?";
	
	//新闻图组 newsPicReadV1
	public static String newsPicReadUrl = baseUrl + "/newsPicReadV1.html?";
	
	//广告图组接口 adPicReadV1
	public static String adPicReadUrl = baseUrl + "/adPicReadV1.html?";
	
	//媒体版次图组接口 mediaEditionPicReadV1
	public static String mediaEditionPicReadUrl = baseUrl + "/mediaEditionPicReadV1.html?";
	
	//混合首页接口 mixIndexV6
	public static String mixIndexUrl = baseUrl + "/mixIndexV6.html?";
	
	//精选版块内容接口 extraReadV3
	public static String extraReadUrl = baseUrl + "/extraReadV3.html?";
	
	//频道版块内容接口 columnReadV4
	public static String columnReadUrl = baseUrl + "/columnReadV4.html?";
	
	//导读接口 mediaIntroReadV1
	public static String mediaIntroReadUrl = baseUrl + "/mediaIntroReadV1.html?";
	
	//天气接口 weatherReadV1
	public static String weatherReadUrl = baseUrl + "/weatherReadV1.html?";
	
	//活动接口 activityReadV3
	public static String activityReadUrl = baseUrl + "/activityReadV3.html?";
	
	//活动详情接口 activityDeatilReadV1
	public static String activityDetailReadUrl = baseUrl + "/activityDeatilReadV1.html?";
	
	//活动图集接口 activityPicReadV1
	public static String activityPicReadUrl = baseUrl + "/activityPicReadV1.html?";
	
	//过刊版接口 passIssueReadV1
	public static String passIssueReadUrl = baseUrl + "/passIssueReadV1.html?";
	
	//版次跳转接口 editionJumpReadV1
	public static String editionJumpReadUrl = baseUrl + "/editionJumpReadV1.html?";
	
	//媒体搜索接口 mediaSearchV1
	public static String mediaSearchUrl = baseUrl + "/mediaSearchV1.html?";
	
	//提交评论 newsVoteCommentAddV1
	public static String newsVoteCommentAddUrl = baseUrl + "/newsVoteCommentAddV1.html?";
	
	//收藏接口 collectAddV1
	public static String collectAddUrl = baseUrl + "/collectAddV1.html?";
	
	//用户反馈接口 
	public static String feedbackAddUrl = baseUrl + "/feedbackAddV1.html?";
	
	//帮助信息接口 helpandadoutV1
	public static String helpAndAboutUrl = baseUrl + "/helpandadoutV1.html?";
	
	//收藏删除接口 collectdeleteV1
	public static String collectDeleteUrl = baseUrl + "/collectdeleteV1.html?";
	
	//短信内页接口 smsContentReadV1
	public static String smsContentReadUrl = baseUrl + "/smsContentReadV1.html?";
	
	//内页接口 orderContentReadV1
	public static String orderContentReadUrl = baseUrl + "/orderContentReadV1.html?";	
	
	/**
	 * These account and recharge addresses follow the same baseUrl-plus-page pattern;
	 * registerUserUrl and registerUserLegacyUrl resolve to the same address.
	 */
	public static String registerUserUrl=baseUrl+"/registerUser.html?";
	
	public static String orderRegisterUserUrl=baseUrl+"/orderRegisterUser.html?";
	
	public static String registerUserLegacyUrl = baseUrl + "/registerUser.html?";
	
	public static String flushUserUrl=baseUrl+"/flushUser.html?";
	
	public static String userLoginUrl=baseUrl+"/userLogin.html?";
	
	public static String registerUrl=baseUrl+"/register.html?";
 
	public static String perfectUserUrl=baseUrl+"/perfectUser.html?";
 
	public static String getPhoneUrl=baseUrl+"/getPhone.html?";
 
	public static String changePasswordUrl=baseUrl+"/changePassword.html?";
 
	public static String getQuestionUrl=baseUrl+"/getQuestion.html?";
 
	public static String saveHintQuestionUrl=baseUrl+"/saveHintQuestion.html?";

	public static String rechargeCardUrl=baseUrl+"/RechargeCard.html?";
	
	public static String transferUrl=baseUrl+"/transfer.html?";
	
	public static String restorePasswordUrl=baseUrl+"/backzhmm.html?";
	
	public static String getMobileUserExpandByPhoneUrl = baseUrl+"/getMobileUserExpandByPhone.html?";
	
	public static String resetPasswordUrl = baseUrl+"/resetPassWord.html?";
	
	public static String findPasswordToEmailUrl =baseUrl+"/findPasswordToEmail.html?";
	
	public static String isMsgAndStatusUrl =baseUrl+"/isMsgAndStatus.html?";
	
	public static String verifyCodeUrl = baseUrl+"/yanzheng.html?";	

	public static String rechargeResultUrl = baseUrl + "/rechargeResult.html?";

	public static String sendPasswordSmsUrl = baseUrl + "/sendPasswordSms.html?";
}
