/*
 * Process-wide static settings: screen, design and image sizes, request parameters, login start
 * mode, layout numbers, a shared ColorConfig, and lookup tables of regions and weather cities. All
 * fields are plain mutable statics with no locking. Several fields are aliases set once when the
 * class is initialized: String aliases copy the value at that moment, so reassigning the source
 * later leaves the alias unchanged, while array and ColorConfig aliases share one object, so
 * changes to elements or state show through every name.
 */
package com.pelmedex.parser;

public final class AppConfig {
	/**
	 * Defaults to a 480 by 800 portrait size until code overwrites it.
	 */
	public static int screenWidth = 480;
	public static int screenHeight = 800;

	/** 服务器版面坐标所依据的分辨率 */
	public static int designWidth = 480;
	public static int designHeight = 800;

	/** 版面图片请求的宽高 */
	public static int imageWidth = 480;
	public static int imageHeight = 800;

	/** "1": 服务器返回压缩数据 */
	public static String compressFlag = "0";

	public static String stParam = "3";
	public static String ctParam = "100";
	public static String gParam = "1";
	/**
	 * startIndex, count, group and groupId take "3", "100", "1" and "1" at class load; assigning
	 * stParam later does not change startIndex.
	 */
	public static String startIndex = stParam;
	public static String count = ctParam;
	public static String group = gParam;
	public static String groupId = gParam;

	/**
	 * Null until something assigns it.
	 */
	public static byte[] pageImage;

	/** 1: 找回密码 2: 免费注册 */
	public static int startPage;
	public static int loginMode;

	public static int launchFlag;
	public static int launchState;

	public static int margin = 10;
	public static int spacing = 4;
	public static int screenSize = 450;

	/**
	 * One ColorConfig object reached through three names, so a change made through theme is seen
	 * through config and colorConfig.
	 */
	public static ColorConfig config = new ColorConfig();
	public static ColorConfig colorConfig = config;
	public static ColorConfig theme = config;

	/** 短信充值地区 */
	public static String[] areaNames = { "北京", "天津", "河北", "山西", "内蒙古",
			"辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西",
			"山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川",
			"贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆" };
	/**
	 * areaIds[i] pairs with areaNames[i]; both hold 31 entries, with ids "1" to "31" in the same
	 * order as the names.
	 */
	public static String[] areaIds = { "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31" };
	/**
	 * These share storage: placeNames is areaNames, and placeIds and adIdList are areaIds, so
	 * writing adIdList[0] also changes areaIds[0].
	 */
	public static String[] placeNames = areaNames;
	public static String[] placeIds = areaIds;
	public static String[] adIdList = areaIds;

	/** 天气城市，省份顺序与地图色块顺序一致 */
	public static String[] provinceNames = { "北京", "天津", "河北", "山西",
			"内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建",
			"江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆",
			"四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆",
			"香港", "澳门", "台湾" };
	/**
	 * Row i lists the cities for provinceNames[i]; rows hold one or two names, and all 34 rows
	 * line up with provinceNames.
	 */
	public static String[][] cityNames = { { "北京" }, { "天津" },
			{ "石家庄", "保定" }, { "太原", "大同" }, { "呼和浩特", "包头" },
			{ "沈阳", "大连" }, { "长春", "吉林" }, { "哈尔滨", "齐齐哈尔" },
			{ "上海" }, { "南京", "苏州" }, { "杭州", "宁波" }, { "合肥", "芜湖" },
			{ "福州", "厦门" }, { "南昌", "九江" }, { "济南", "青岛" },
			{ "郑州", "洛阳" }, { "武汉", "宜昌" }, { "长沙", "株洲" },
			{ "广州", "深圳" }, { "南宁", "桂林" }, { "海口", "三亚" }, { "重庆" },
			{ "成都", "绵阳" }, { "贵阳", "遵义" }, { "昆明", "大理" },
			{ "拉萨", "日喀则" }, { "西安" }, { "兰州" }, { "西宁" }, { "银川" },
			{ "乌鲁木齐", "克拉玛依" }, { "香港" }, { "澳门" }, { "台北" } };
	/**
	 * The same array as cityNames, not a copy.
	 */
	public static String[][] weatherCityNames = cityNames;
	/**
	 * Same shape as cityNames, so cityCodes[i][j] pairs with cityNames[i][j]; for example row 2
	 * holds two codes for its two names.
	 */
	public static int[][] cityCodes = { { 101010100 }, { 101030100 },
			{ 101090101, 101090201 }, { 101100101, 101100201 },
			{ 101080101, 101080201 }, { 101070101, 101070201 },
			{ 101060101, 101060201 }, { 101050101, 101050201 }, { 101020100 },
			{ 101190101, 101190401 }, { 101210101, 101210401 },
			{ 101220101, 101220301 }, { 101230101, 101230201 },
			{ 101240101, 101240201 }, { 101120101, 101120201 },
			{ 101180101, 101180901 }, { 101200101, 101200901 },
			{ 101250101, 101250301 }, { 101280101, 101280601 },
			{ 101300101, 101300501 }, { 101310101, 101310201 }, { 101040100 },
			{ 101270101, 101270401 }, { 101260101, 101260201 },
			{ 101290101, 101290201 }, { 101140101, 101140201 }, { 101110101 },
			{ 101160101 }, { 101150101 }, { 101170101 },
			{ 101130101, 101130201 }, { 101320101 }, { 101330101 },
			{ 101340101 } };
}
