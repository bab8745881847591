/*
 * Keeps app-wide state that screens share through the one lazily created instance from
 * getInstance. Most fields are plain holders that loading code fills through setters and screens
 * read back through getters. A few getters (getAds, getPageParams, getPageNews, getPages,
 * getUserInfo) create an empty object on first use, so callers get a non-null value. navigate
 * turns a jump type into a NavTarget code and starts the matching Activity through the given
 * Context. pushPosition and popPosition keep a stack of list positions so a screen can return to
 * where the user was.
 */
package com.pelmedex.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelmedex.model.AcrGroup;
import com.pelmedex.model.ActivityInfo;
import com.pelmedex.model.AdData;
import com.pelmedex.model.AdSlot;
import com.pelmedex.model.AboutInfo;
import com.pelmedex.model.AreaItem;
import com.pelmedex.model.Group;
import com.pelmedex.model.Forecast;
import com.pelmedex.model.NewsItem;
import com.pelmedex.model.RechargeResult;
import com.pelmedex.model.SmsRechargeInfo;
import com.pelmedex.model.UserInfo;
import com.pelmedex.single.SingleActivity;
import com.pelmedex.space.LoginFirst;
import com.pelmedex.space.SpaceView;
import com.pelmedex.view.CompleteMainTabActivity;
import com.pelmedex.view.IssueListActivity;
import com.pelmedex.view.OriginalActivity;
import com.pelmedex.view.SetActivity;
import com.pelmedex.view.SimpleReadList;
import com.pelmedex.view.YouHuiViewActivity;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class NavManager {
	private Vector comments;	
	private NewsItem[] tabs;
	private NewsItem[] items;
	private String[] adIds = null;

	private Group[] groups;
	private Hashtable idMap;
	private Hashtable sortMap;
	private AreaItem[] primaryRows;
	private AreaItem[] secondaryRows;
	private AcrGroup[] sections;
	private ActivityInfo activityInfo = null;

	private Hashtable pageNews;
	private int pageCount;
	private Vector pages;
	private UserInfo userInfo = null;
	private boolean ready = false;
	private String currentTitle;
	private int currentType;
	private NewsItem current;
	private Forecast[] forecasts;
	private AboutInfo aboutInfo = null;
	private AdData adData;
	private boolean enabled = false;
	private Vector pageList;
	private AdSlot adSlots[] = null;
	private int[] votes;

	/**
	 * The stack is built here because pushPosition and popPosition use it without a null check;
	 * getInstance calls this once, but any other caller of this public constructor gets separate,
	 * unshared state.
	 */
	public NavManager() {
		adIds = null;

		history = new Stack();
		position = 0;
	}

	private static NavManager instance;

	/**
	 * Synchronized so two threads arriving together cannot both see null and create two instances;
	 * once made, the instance is kept for the life of the process.
	 */
	public static synchronized NavManager getInstance() {
		if (instance == null) {
			instance = new NavManager();
		}
		return instance;
	}

	public String[] getAdIds() {
		return adIds;
	}

	public void setAdIds(String[] ids) {
		adIds = ids;
	}

	private Vector issues;

	public String[] searchIds = null;
	private Stack history;
	private int position;

	/**
	 * Saves index both on the stack and as the current position; each push pairs with one later
	 * popPosition.
	 */
	public void pushPosition(int index) {
		history.push(new Integer(index));
		position = index;
	}

	/**
	 * Returns the most recently pushed index and removes it, or -1 once the stack is empty,
	 * leaving position unchanged; after pushPosition(3) and pushPosition(8), three calls return 8,
	 * 3 and -1.
	 */
	public int popPosition() {
		if (history.empty())
			return -1;

		position = ((Integer) history.pop()).intValue();
		return position;
	}

	/**
	 * Set on every navigate call and kept afterwards, so the singleton holds a reference to the
	 * last Activity until the next call replaces it.
	 */
	private Activity activity;
	private Context context;

	// 根据跳转类型打开对应界面
	public void navigate(Activity act, Context ctx, byte path) {
		this.activity = act;
		this.context = ctx;
		NavTarget target = null;

		switch (path) {
		case 2:
			target = new NavTarget(9);
			break;
		case 7:
			target = new NavTarget(8);
			break;
		}
		// This switch reads the NavTarget code, not path, so the case labels below are NavTarget
		// codes rather than jump types.
		switch (target.getCode()) {
		case 0:
			if (activity != null) {
				Intent intent = new Intent();
				// CLEAR_TOP makes Android close the Activities above an existing OriginalActivity
				// in the task and reuse it, instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(context, OriginalActivity.class);
				context.startActivity(intent);

			}
			break;
		case 1:
			if (activity != null) {
				Intent intent = new Intent();
				intent.setClass(context, SimpleReadList.class);
				context.startActivity(intent);

			}
			break;
		case 3:
			if (activity != null) {
				Intent intent = new Intent();
				intent.setClass(context, SetActivity.class);
				context.startActivity(intent);

			}
			break;
		case 4:
			if (activity != null) {
				Intent intent = new Intent();
				intent.setClass(context, SpaceView.class);
				context.startActivity(intent);

			}
			break;
		case 6:
			if (activity != null) {
				Intent intent = new Intent();
				intent.setClass(context, YouHuiViewActivity.class);
				context.startActivity(intent);

			}
			break;
		case 7:
			if (activity != null) {
				Intent intent = new Intent();
				intent.setClass(context, IssueListActivity.class);
				context.startActivity(intent);

			}
			break;
		case 8:
			// 单帖
			if (activity != null) {
				Intent intent = new Intent();
				intent.setClass(context, SingleActivity.class);
				context.startActivity(intent);
				// Finishing the caller after starting the new screen makes the new screen replace
				// it in the back stack.
				activity.finish();
			}
			break;
		case 9:
			if (activity != null) {
				Intent intent = new Intent();
				intent.setClass(context, CompleteMainTabActivity.class);
				context.startActivity(intent);
				activity.finish();

			}
			break;
		// 登陆
		case 10:
			if (activity != null) {
				Intent intent = new Intent();
				intent.setClass(context,LoginFirst.class);
				context.startActivity(intent);
			}
			break;
		}

	}

	private String[] orderIds;

	public void setOrderIds(String[] ids) {
		this.orderIds = ids;
	}

	private String[] collectIds;

	public void setCollectIds(String[] ids) {
		this.collectIds = ids;
	}

	public String[] getOrderIds() {
		return orderIds;
	}

	private Hashtable ads;

	/**
	 * Made on first call with initial capacity 3 and then kept, so every caller adds to and reads
	 * the same table.
	 */
	public Hashtable getAds() {
		if (ads == null) {
			ads = new Hashtable(3);
		}

		return ads;
	}

	public void setAdData(AdData adData) {
		this.adData = adData;
	}

	public AdData getAdData() {
		return adData;
	}

	private SmsRechargeInfo smsRechargeInfo = null;

	public void setSmsRechargeInfo(SmsRechargeInfo smsRechargeInfo) {
		this.smsRechargeInfo = smsRechargeInfo;
	}

	public SmsRechargeInfo getSmsRechargeInfo() {
		return smsRechargeInfo;
	}

	private RechargeResult rechargeResult = null;

	public void setRechargeResult(RechargeResult rechargeResult) {
		this.rechargeResult = rechargeResult;
	}

	public RechargeResult getRechargeResult() {
		return rechargeResult;
	}

	public void setComments(Vector comments) {
		this.comments = comments;
	}

	public void setTabs(NewsItem[] newsItems) {
		tabs = newsItems;
	}

	public NewsItem[] getTabs() {
		return tabs;
	}

	public NewsItem[] getItems() {
		return items;
	}

	public void setItems(NewsItem[] newsItems) {
		items = newsItems;
	}

	public String[] getCollectIds() {
		return collectIds;
	}

	public void setCurrentTitle(String title) {
		this.currentTitle = title;
	}

	public String getCurrentTitle() {
		return currentTitle;
	}

	public void setCurrentType(int type) {
		this.currentType = type;
	}

	public int getCurrentType() {
		return currentType;
	}

	public boolean isFinished() {
		return finished;
	}

	private boolean finished = false;

	public void setEnabled(boolean flag) {
		enabled = flag;
	}

	public AdSlot[] getAdSlots() {
		return adSlots;
	}

	public void setAdSlots(AdSlot[] slots) {
		adSlots = slots;
	}

	public AboutInfo getAboutInfo() {
		return aboutInfo;
	}

	public void setAboutInfo(AboutInfo aboutInfo) {
		this.aboutInfo = aboutInfo;
	}

	public void setGroups(Group[] groups) {
		this.groups = groups;
	}

	public Group[] getGroups() {
		return groups;
	}

	/**
	 * Created on first call with capacity 1 and reused afterwards; there is no setter, so entries
	 * stay until a caller removes them.
	 */
	public Hashtable getPageParams() {
		if (pageParams == null)
			pageParams = new Hashtable(1);
		return pageParams;
	}

	private Hashtable pageParams = null;

	public void setIdMap(Hashtable idMap) {
		this.idMap = idMap;
	}

	public void setPageNews(Hashtable pageNews) {
		this.pageNews = pageNews;
	}

	/**
	 * After setPageNews(null) the next call installs a fresh empty table rather than returning
	 * null.
	 */
	public Hashtable getPageNews() {
		if (pageNews == null)
			pageNews = new Hashtable();
		return pageNews;
	}

	public void setSortMap(Hashtable sortMap) {
		this.sortMap = sortMap;
	}

	public Hashtable getSortMap() {
		return sortMap;
	}

	public void setAreaMap(Hashtable areaMap) {
		this.areaMap = areaMap;
	}

	public Forecast[] getForecasts() {
		return forecasts;
	}

	public void setForecasts(Forecast[] days) {
		forecasts = days;
	}

	public ActivityInfo getActivityInfo() {
		return activityInfo;
	}

	public Hashtable getIdMap() {
		return idMap;
	}

	public void setActivityInfo(ActivityInfo info) {
		this.activityInfo = info;
	}

	public void setPrimaryRows(AreaItem[] areas) {
		this.primaryRows = areas;
	}

	public void setSecondaryRows(AreaItem[] areas) {
		this.secondaryRows = areas;
	}

	public AreaItem[] getPrimaryRows() {
		return primaryRows;
	}

	public AreaItem[] getSecondaryRows() {
		return secondaryRows;
	}

	public NewsItem getCurrent() {
		return current;
	}

	public void setCurrent(NewsItem item) {
		this.current = item;
	}

	private Hashtable areaMap;

	public Hashtable getAreaMap() {
		return areaMap;
	}

	public int getPageCount() {
		return this.pageCount;
	}

	public void setPageCount(int count) {
		this.pageCount = count;
	}

	public void setIssues(Vector issues) {
		this.issues = issues;
	}

	public Vector getIssues() {
		return issues;
	}

	public void setPages(Vector pages) {
		this.pages = pages;
	}

	/**
	 * Same lazy rule as getPageNews: a null pages, including one set by setPages(null), becomes an
	 * empty Vector here.
	 */
	public Vector getPages() {
		if (pages == null)
			pages = new Vector();
		return pages;
	}

	public void setSections(AcrGroup[] sections) {
		this.sections = sections;
	}

	public AcrGroup[] getSections() {
		return sections;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setReady(boolean flag) {
		ready = flag;
	}

	public void setVotes(int[] votes) {
		this.votes = votes;
	}

	/**
	 * Never returns null: a default UserInfo is made on first call and kept, so changes a caller
	 * makes to the returned object persist in the singleton.
	 */
	public UserInfo getUserInfo() {
		if (userInfo == null)
			userInfo = new UserInfo();
		return userInfo;
	}

	public void setPageList(Vector list) {
		pageList = list;
	}

	public Vector getPageList() {
		return pageList;
	}

	public Vector getComments() {
		return this.comments;
	}
}
