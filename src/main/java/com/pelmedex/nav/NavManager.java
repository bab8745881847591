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
	private Vector results;	
	private NewsItem[] tabs;
	private NewsItem[] items;
	private String[] tokens = null;

	private Group[] groups;
	private Hashtable idMap;
	private Hashtable attributes;
	private AreaItem[] primaryRows;
	private AreaItem[] secondaryRows;
	private AcrGroup[] sections;
	private ActivityInfo callback = null;

	private Hashtable properties;
	private int counter;
	private Vector queue;
	private UserInfo settings = null;
	private boolean ready = false;
	private String currentTag;
	private int currentIndex;
	private NewsItem current;
	private Forecast[] forecasts;
	private AboutInfo dataLoader = null;
	private AdData listener;
	private boolean enabled = false;
	private Vector pageList;
	private AdSlot adSlots[] = null;
	private int[] indexes;

	public NavManager() {
		tokens = null;

		history = new Stack();
		position = 0;
	}

	private static NavManager instance;

	public static synchronized NavManager getInstance() {
		if (instance == null) {
			instance = new NavManager();
		}
		return instance;
	}

	public String[] getTokens() {
		return tokens;
	}

	public void setTokens(String[] args) {
		tokens = args;
	}

	private Vector fields;

	public String[] names = null;
	private Stack history;
	private int position;

	public void pushPosition(int index) {
		history.push(new Integer(index));
		position = index;
	}

	public int popPosition() {
		if (history.empty())
			return -1;

		position = ((Integer) history.pop()).intValue();
		return position;
	}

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
		switch (target.getCode()) {
		case 0:
			if (activity != null) {
				Intent intent = new Intent();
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

	private String[] titles;

	public void setTitles(String[] s2) {
		this.titles = s2;
	}

	private String[] subtitles;

	public void setSubtitles(String[] s3) {
		this.subtitles = s3;
	}

	public String[] getTitles() {
		return titles;
	}

	private Hashtable extras;

	public Hashtable getExtras() {
		if (extras == null) {
			extras = new Hashtable(3);
		}

		return extras;
	}

	public void setAdData(AdData listener) {
		this.listener = listener;
	}

	public AdData getAdData() {
		return listener;
	}

	private SmsRechargeInfo presenter = null;

	public void setSmsRechargeInfo(SmsRechargeInfo presenter) {
		this.presenter = presenter;
	}

	public SmsRechargeInfo getSmsRechargeInfo() {
		return presenter;
	}

	private RechargeResult provider = null;

	public void setRechargeResult(RechargeResult provider) {
		this.provider = provider;
	}

	public RechargeResult getRechargeResult() {
		return provider;
	}

	public void setResults(Vector v1) {
		this.results = v1;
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

	public String[] getSubtitles() {
		return subtitles;
	}

	public void setCurrentTag(String key) {
		this.currentTag = key;
	}

	public String getCurrentTag() {
		return currentTag;
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	public int getCurrentIndex() {
		return currentIndex;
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
		return dataLoader;
	}

	public void setAboutInfo(AboutInfo introLoader) {
		this.dataLoader = introLoader;
	}

	public void setGroups(Group[] groups) {
		this.groups = groups;
	}

	public Group[] getGroups() {
		return groups;
	}

	public Hashtable getPageParams() {
		if (pageParams == null)
			pageParams = new Hashtable(1);
		return pageParams;
	}

	private Hashtable pageParams = null;

	public void setIdMap(Hashtable pms) {
		this.idMap = pms;
	}

	public void setProperties(Hashtable pms) {
		this.properties = pms;
	}

	public Hashtable getProperties() {
		if (properties == null)
			properties = new Hashtable();
		return properties;
	}

	public void setAttributes(Hashtable pms) {
		this.attributes = pms;
	}

	public Hashtable getAttributes() {
		return attributes;
	}

	public void setNameMap(Hashtable pms) {
		this.nameMap = pms;
	}

	public Forecast[] getForecasts() {
		return forecasts;
	}

	public void setForecasts(Forecast[] days) {
		forecasts = days;
	}

	public ActivityInfo getActivityInfo() {
		return callback;
	}

	public Hashtable getIdMap() {
		return idMap;
	}

	public void setActivityInfo(ActivityInfo info) {
		this.callback = info;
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

	private Hashtable nameMap;

	public Hashtable getNameMap() {
		return nameMap;
	}

	public int getCounter() {
		return this.counter;
	}

	public void setCounter(int amount) {
		this.counter = amount;
	}

	public void setFields(Vector v2) {
		this.fields = v2;
	}

	public Vector getFields() {
		return fields;
	}

	public void setQueue(Vector v1) {
		this.queue = v1;
	}

	public Vector getQueue() {
		if (queue == null)
			queue = new Vector();
		return queue;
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

	public void setIndexes(int[] values) {
		this.indexes = values;
	}

	public UserInfo getUserInfo() {
		if (settings == null)
			settings = new UserInfo();
		return settings;
	}

	public void setPageList(Vector lastResult) {
		pageList = lastResult;
	}

	public Vector getPageList() {
		return pageList;
	}

	public Vector getResults() {
		return this.results;
	}
}
