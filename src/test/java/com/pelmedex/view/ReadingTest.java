/*
 * Robolectric tests of the text paper: its column list, login and recharge dialogs, articles with
 * pictures and text settings, related news, comments and collecting. openTextPaper sets the
 * channel and issue statics and starts the column list directly. openArticle builds the bundle
 * that article screens read, under the same extra key the e-paper uses. Tests set statics such as
 * ApiConfig.muid and Preferences before starting a screen, because the screens read them while
 * starting. newReader gives each test a reader id with no account.
 */
package com.pelmedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.parser.Preferences;
import com.pelmedex.space.SpaceView;

/** The text paper's columns, its pay dialogs, an article, its pictures, related news, comments and collecting. */
public class ReadingTest extends StubbedTest {

	/** The text paper 103 as the paper lists open it (they set the paper, and issue "0" for the latest): its columns. */
	private static SimpleReadList openTextPaper() {
		ApiConfig.channelId = "103";
		ApiConfig.issueId = "0";
		NavManager.getInstance().setEnabled(false);
		SimpleReadList columns = (SimpleReadList) start(new Intent(RuntimeEnvironment.getApplication(), SimpleReadList.class));
		// items becomes non-null once the column reply has been parsed.
		waitFor(() -> columns.items != null);
		return columns;
	}

	/** An article as the e-paper's zones and the lists open it. */
	private static NewsContentView openArticle(String nid, String title, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("nid", nid);
		bundle.putBoolean("hw", false);
		bundle.putString("type", type);
		bundle.putInt("in", 1);
		// The ad id list gives the article screen ad 502 to show.
		bundle.putStringArray("adids", new String[] { "502" });
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsContentView.class);
		intent.putExtra("android.intent.extra.newsTitle", bundle);
		return (NewsContentView) start(intent);
	}

	private static void menu(Activity screen, int position) {
		((MenuView) screen.findViewById(R.id.gridview)).performItemClick(null, position, position);
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listview);
	}

	/** A reader id of its own with no account (the stubs' readers persist across tests). */
	private static String newReader() {
		// The result is always eight digits, from 70000000 to 89999999. For example, a nanoTime of
		// 123456789000 gives 123456789 microseconds, which mod 20000000 is 3456789, so the id is
		// 73456789.
		return String.valueOf(70000000 + (System.nanoTime() / 1000) % 20000000);
	}

	/** The screen the activity starts next, without starting it. */
	private static String nextScreen(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// getShortClassName strips the package name only for classes inside it; these screens lie
		// outside the app package, so full names come back.
		return next[0].getComponent().getShortClassName();
	}

	private static String latestMessage() {
		// String.valueOf turns a missing message into "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void columnsOpenFreeArticleInParts() {
		SimpleReadList columns = openTextPaper();
		assertEquals(Arrays.asList("新型电池材料研究取得进展", "会员专享：入门相机横向评测", "原版", "推荐", "往期", "设置", "返回"),
				texts(columns.getWindow().getDecorView()));
		waitFor(() -> columns.topFlipper.getChildCount() == 1);
		columns.topFlipper.performClick();
		assertEquals("com.pelmedex.view.AdvertiseViewAcitvity", nextScreen(columns));
		list(columns).performItemClick(null, 0, 0);
		NewsContentView article = (NewsContentView) follow(columns);
		waitFor(() -> article.body.contains("数年"));
		assertEquals(Arrays.asList("新型电池材料研究取得进展",
				"研究人员报告了一种新型电池电极材料，可以明显延长电池的循环寿命。研究团队表示，距离实际应用还需要数年时间。",
				"正文", "相关", "评论", "收藏", "设置"), texts(article.getWindow().getDecorView()));
		// onKeyDown returns false for the volume-up key.
		assertFalse(article.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Reporting success to the TextToSpeech init listener makes the article set Chinese as the
		// speech language.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("zh", shadowOf(tts).getCurrentLanguage().getLanguage());
	}

	@Test
	public void paidTitleAsksLoginThenSubscriptionAndStaysLocked() throws Exception {
		ApiConfig.muid = newReader();
		SimpleReadList columns = openTextPaper();
		list(columns).performItemClick(null, 1, 1);
		assertTrue(columns.loginDialog.isShowing());
		// The phone number is 139 plus the reader id, padded to eight digits: reader 73456789
		// gives 13973456789.
		String phone = String.format("139%08d", Long.parseLong(ApiConfig.muid) % 100000000L);
		((EditText) columns.loginDialog.findViewById(R.id.entry_phone)).setText(phone);
		((EditText) columns.loginDialog.findViewById(R.id.entry_password)).setText("123456");
		columns.loginDialog.findViewById(R.id.login_button).performClick();
		waitFor(() -> !columns.progressDialog.isShowing());
		assertEquals("该手机号码尚未注册", latestMessage());

		// Registering through the register address with this reader id and password makes the same
		// login succeed.
		new URL(ApiConfig.registerUrl + "muid=" + ApiConfig.muid + "&pass=123456").openStream().close();
		columns.loginDialog.findViewById(R.id.login_button).performClick();
		waitFor(() -> !columns.progressDialog.isShowing());
		assertEquals("登陆成功!", latestMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !columns.loginDialog.isShowing());

		list(columns).performItemClick(null, 1, 1);
		assertTrue(columns.rechargeDialog.isShowing());
		Spinner money = (Spinner) columns.rechargeDialog.findViewById(R.id.money_spinner);
		// The recharge dialog offers two amounts.
		assertEquals(2, money.getAdapter().getCount());
		waitFor(() -> ((ViewFlipper) columns.rechargeDialog.findViewById(R.id.vf_flipper)).getChildCount() == 1);
		columns.rechargeDialog.findViewById(R.id.affirm_recharge_button).performClick();
		// Confirming shows the SMS prompt rather than opening a screen.
		waitFor(() -> latestMessage().startsWith("编辑短信发送到10660001"));
		assertNull(shadowOf(columns).getNextStartedActivity());
	}

	@Test
	public void loginDialogChecksInputAndRegisterLeadsToReaderSpace() {
		ApiConfig.muid = newReader();
		SimpleReadList columns = openTextPaper();
		list(columns).performItemClick(null, 1, 1);
		((EditText) columns.loginDialog.findViewById(R.id.entry_phone)).setText("1390000x");
		columns.loginDialog.findViewById(R.id.login_button).performClick();
		// A malformed number is refused before any request is made.
		assertEquals("请输入正确手机号码", latestMessage());
		((EditText) columns.loginDialog.findViewById(R.id.entry_phone)).setText("13900001234");
		((EditText) columns.loginDialog.findViewById(R.id.entry_password)).setText("12345");
		columns.loginDialog.findViewById(R.id.login_button).performClick();
		assertEquals("密码必须为6-16位数字", latestMessage());
		// A 5-digit password is refused, and since no progress dialog was ever made, no request
		// was sent.
		assertNull(columns.progressDialog);

		columns.loginDialog.findViewById(R.id.register_free).performClick();
		assertTrue(follow(columns) instanceof SpaceView);
	}

	@Test
	public void articlePicturesTextSizeAndFullScreenPicture() {
		// Set before the article starts, since it applies them to its text view when created.
		Preferences.textSize = 22;
		Preferences.textColor = 0xff336699;
		// Type "4" is the article with a picture.
		NewsContentView article = openArticle("30002", "冬季长跑比赛圆满结束", "4");
		ImageView picture = (ImageView) article.findViewById(R.id.news_image);
		waitFor(() -> article.body.contains("亲子组别") && picture.getVisibility() == View.VISIBLE);
		assertTrue(article.body.startsWith("上周日"));
		// A text size of 22 is read back as 22 pixels.
		assertEquals(22f, ((TextView) article.findViewById(R.id.textview)).getTextSize(), 0);
		assertEquals(0xff336699, ((TextView) article.findViewById(R.id.textview)).getCurrentTextColor());
		waitFor(() -> ((ViewFlipper) article.findViewById(R.id.vf_flipper)).getChildCount() == 1);
		picture.performClick();
		NewsImageActivity full = (NewsImageActivity) follow(article);
		// Tapping the picture opens it full screen with its bitmap loaded.
		assertNotNull(((BitmapDrawable) ((ImageView) full.findViewById(R.id.news_image_big)).getDrawable()).getBitmap());
		menu(article, 4);
		assertEquals("com.pelmedex.view.SetActivity", nextScreen(article));
	}

	@Test
	public void relatedNewsOpenTheirArticles() {
		NewsContentView article = openArticle("30001", "城市新年灯会下周开幕", "0");
		// Menu position 1 opens related news; its first texts are the column label and then two
		// titles.
		menu(article, 1);
		AboutNewsActivity related = (AboutNewsActivity) follow(article);
		waitFor(() -> related.newsList != null && related.adFlipper.getChildCount() == 1);
		assertEquals(Arrays.asList("综合", "社区图书馆延长开放时间", "江城跨江大桥完成检修"),
				texts(related.getWindow().getDecorView()).subList(0, 3));
		related.adFlipper.performClick();
		assertEquals("com.pelmedex.view.AdvertiseViewAcitvity", nextScreen(related));
		// Row 1 is the bridge article, which opens with its title first.
		list(related).performItemClick(null, 1, 1);
		NewsContentView next = (NewsContentView) follow(related);
		waitFor(() -> next.body.contains("重新铺装"));
		assertEquals("江城跨江大桥完成检修", texts(next.getWindow().getDecorView()).get(0));
	}

	@Test
	public void commentsListPostAndEmptyRefused() {
		NewsContentView article = openArticle("30008", "江城跨江大桥完成检修", "0");
		// Menu position 2 opens the comments; the first comment's author and text lead the list.
		menu(article, 2);
		NewsCommentListActivity comments = (NewsCommentListActivity) follow(article);
		assertEquals(Arrays.asList("司机丁", "终于不堵车了。"), texts(comments.getWindow().getDecorView()).subList(0, 2));
		comments.findViewById(R.id.confirm_button).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix keeps the text distinct from comments posted in earlier runs.
		String text = "桥修得好快" + System.nanoTime();
		((TextView) comments.findViewById(R.id.coment_input)).setText(text);
		comments.findViewById(R.id.confirm_button).performClick();
		// The list, not the input field that still holds the text until the reply comes.
		waitFor(() -> texts(comments.findViewById(R.id.comment_listview)).contains(text));
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectedArticleIsInReaderSpace() {
		ApiConfig.muid = newReader();
		SimpleReadList columns = openTextPaper();
		list(columns).performItemClick(null, 0, 0);
		NewsContentView article = (NewsContentView) follow(columns);
		// Menu position 3 collects the article for the new reader.
		menu(article, 3);
		waitFor(() -> "收藏新闻成功".equals(ShadowToast.getTextOfLatestToast()));
		list(columns).performItemClick(null, 1, 1);
		// The paid title brings up the login dialog, and its forgotten-password button opens the
		// reader space.
		columns.loginDialog.findViewById(R.id.forget_password_button).performClick();
		TabActivity space = (TabActivity) follow(columns);
		// Tab 2 of the reader space lists the collected articles, here only the one just
		// collected.
		space.getTabHost().setCurrentTab(2);
		Activity collected = currentTab(space);
		assertEquals(Arrays.asList("新型电池材料研究取得进展"), texts(collected.getWindow().getDecorView()));
	}
}
