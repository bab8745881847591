/*
 * Drives the reader space end to end through Robolectric: each test reaches the launcher's home
 * tab with muid reset to "0", opens the space from the bottom menu, and then clicks views, types
 * into EditTexts and answers alert dialogs on its tabs. Dialog results are read through answer,
 * which remembers the latest alert, runs an action and waits for a newer alert that is not a
 * ProgressDialog, so taps and button presses chain into message checks. Waits the code makes on
 * its own poll threads are cut short by skipWait. ApiConfig, LoginState and NavManager are
 * singletons that carry state from step to step, so the order of steps within a test matters.
 */
package com.pelmedex.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.model.LoginState;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.view.CollectNewsAcitvity;
import com.pelmedex.view.MediaSortListAcitvity;
import com.pelmedex.view.NewsContentView;

/**
 * The reader space from the home tab's menu and from a pay-wall: account (sign-in stand-in), recharge (billing
 * stand-in, unpaid), collected news and papers. Each test starts a new reader (muid 0).
 */
public class SpaceTest extends StubbedTest {

	/** A new reader from the launcher to the home tab. */
	private static Activity home() {
		// A muid of "0" makes every test start as a reader without an account; registration then
		// gives muid the value that phone() and the SMS text checks read.
		ApiConfig.muid = "0";
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.pelmedex.ibidu");
		// The launcher activity is resolved from the package's MAIN/LAUNCHER intent rather than
		// named, and the class name is set so that start can build that activity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return currentTab((TabActivity) follow(start(launch)));
	}

	private static SpaceView openSpace() {
		return space(home());
	}

	/** The home tab's menu entry 10 (reader space, 4th of the bottom menu). */
	private static SpaceView space(Activity home) {
		((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
		// follow returns the activity the home screen started; the cast fails if position 3 opens
		// any other screen.
		return (SpaceView) follow(home);
	}

	private static Activity tab(SpaceView space, int index) {
		// currentTab returns whichever tab is showing, so the tab has to be switched before it is
		// read.
		space.getTabHost().setCurrentTab(index);
		return currentTab(space);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Taps the view and waits for the next alert (not a progress dialog); returns its message. */
	private static String tap(Activity screen, int id) {
		return answer(() -> click(screen, id));
	}

	private static void back(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String answer(Runnable action) {
		// The wait compares by identity with this snapshot, so only a dialog created after the
		// action counts; ProgressDialog is excluded because it is an AlertDialog subclass shown
		// while a request runs.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// String.valueOf yields "null" for an alert without a message instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The positive button of the latest alert (its handler runs on the main looper). */
	private static void press() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The always-true wait gives the looper one pass, so the handler posted by the click has
		// run before the caller reads any state.
		waitFor(() -> true);
	}

	private static String ok() {
		// Presses the latest alert's positive button and returns the message of the alert that the
		// press leads to.
		return answer(() -> press());
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String shown(Activity screen) {
		// Every text under the decor view is joined by the list's toString, so contains checks
		// search the whole screen; callers also pass the string as the assertion message so a
		// failure shows what was on screen.
		return texts(screen.getWindow().getDecorView()).toString();
	}

	/** The wait of a poll thread of the code (10 s) cut short, as if the time had passed. */
	private static void skipWait(Class<?> thread) {
		// A one-slot array lets the lambda record the thread, since locals used in a lambda must
		// be effectively final.
		Thread[] found = new Thread[1];
		waitFor(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Threads already interrupted are skipped, so a second call in a row (as in the
				// recharge test) waits for the next poll rather than picking the thread whose
				// interrupt is still pending.
				if (thread.isInstance(t) && t.getState() == Thread.State.TIMED_WAITING && !t.isInterrupted()) {
					found[0] = t;
				}
			}
			return found[0] != null;
		});
		found[0].interrupt();
	}

	/** Free registration from the login page: the SMS the code sends, the cooldown, then the register request. */
	private static String register(LoginFirst account, String password) {
		// register_free opens the registration form that signUp then fills.
		click(account, R.id.register_free);
		return signUp(account, password);
	}

	private static String signUp(LoginFirst account, String password) {
		// The form's views appear only after the click has been handled, so their presence is
		// waited for before any typing.
		waitFor(() -> account.findViewById(R.id.agree_on_button) != null);
		assertEquals("http://www.example.com/licence.html", ((TextView) account.findViewById(R.id.agree_on_link)).getUrls()[0].getURL());
		type(account, R.id.entry_register_password, password);
		type(account, R.id.repeat_entry_password, password);
		assertEquals("确认向示例发送一条注册信息?", tap(account, R.id.agree_on_button));
		// Confirming the dialog is what sends the registration SMS checked on the next two lines.
		press();
		assertEquals("10660001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("ZC " + ApiConfig.muid, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// The register request follows the cooldown, so its result alert is awaited only after
		// that thread is interrupted.
		return answer(() -> skipWait(CooldownPollThread.class));
	}

	private static String phone() {
		// The test phone number is "139" plus muid padded to eight digits: a muid of "42" gives
		// "13900000042"; a muid that is not a number throws NumberFormatException.
		return String.format("139%08d", Long.parseLong(ApiConfig.muid));
	}

	@Test
	public void registerThenLogIn() {
		SpaceView space = openSpace();
		assertEquals(Arrays.asList("账户", "充值", "订阅", "收藏", "新闻"), tabLabels(space));
		LoginFirst account = (LoginFirst) currentTab(space);
		assertEquals("注册成功", register(account, "123456"));
		press();
		String phone = phone();
		assertTrue(shown(account), shown(account).contains("手机号码：" + phone));

		click(account, R.id.change_phone_login_button);
		// With no phone typed, the phone check fires first; the password checks are reached only
		// once the phone is set.
		assertEquals("请输入正确手机号码", tap(account, R.id.login_button));
		type(account, R.id.entry_phone, phone);
		type(account, R.id.entry_password, "12ab");
		// "12ab" fails the length-and-digits rule before any request is sent.
		assertEquals("密码必须为6-16位数字", tap(account, R.id.login_button));
		type(account, R.id.entry_password, "654321");
		assertEquals("手机号码或密码错误", tap(account, R.id.login_button));
		type(account, R.id.entry_password, "123456");
		assertEquals("登陆成功!", tap(account, R.id.login_button));
		press();
		assertTrue(shown(account), shown(account).contains("手机号码：" + phone));
		// A transfer needs a balance: refused by the code's own check, nothing sent.
		click(account, R.id.transfer_accounts_button);
		assertTrue(shown(account), shown(account).contains("您的账户余额为0元"));
		type(account, R.id.entry_transfer_phone, "13900000001");
		type(account, R.id.entry_repeat_phone, "13900000001");
		assertEquals("请输入转账金额", tap(account, R.id.submit_button));
		type(account, R.id.entry_transfer_accounts, "5");
		assertEquals("您账户余额不足,请重新输入", tap(account, R.id.submit_button));
	}

	@Test
	public void profilePasswordAndEmailRecovery() {
		LoginFirst account = (LoginFirst) currentTab(openSpace());
		register(account, "123456");
		press();
		click(account, R.id.perfect_Info_button);
		type(account, R.id.entry_user_name, "小林");
		type(account, R.id.entry_email, "lin@example.com");
		assertEquals("资料添加完成", tap(account, R.id.submit_button));
		press();
		assertTrue(shown(account), shown(account).contains("用户昵称：小林"));

		click(account, R.id.alter_password_button);
		type(account, R.id.entry_original_password, "111111");
		type(account, R.id.entry_new_password, "222222");
		// The mismatch between new and repeated password is reported before the original password
		// is compared.
		type(account, R.id.entry_repeat_password, "222223");
		assertEquals("密码输入前后不一致", tap(account, R.id.submit_button));
		type(account, R.id.entry_repeat_password, "222222");
		assertEquals("原密码不正确", tap(account, R.id.submit_button));
		type(account, R.id.entry_original_password, "123456");
		assertEquals("密码修改成功", tap(account, R.id.submit_button));
		press();

		// "Forgot password?" of the change-password page, recovery by e-mail with the captcha.
		click(account, R.id.alter_password_button);
		click(account, R.id.forget_password_textview);
		// Clearing the stored code first makes the wait below see the captcha this click fetches,
		// not one left from earlier.
		LoginState.getInstance().setCode(null);
		click(account, R.id.register_email);
		waitFor(() -> LoginState.getInstance().getCaptchaCode() != null);
		// The captcha image is decoded into the ImageView; its width of 80 shows the picture
		// arrived.
		assertEquals(80, ((BitmapDrawable) ((ImageView) account.findViewById(R.id.activity_code_icon)).getDrawable()).getBitmap().getWidth());
		type(account, R.id.entry_pnone_number, phone());
		type(account, R.id.entry_identifying_code, LoginState.getInstance().getCaptchaCode());
		assertEquals("密码已发送到邮箱 lin@example.com", tap(account, R.id.next_step));
	}

	@Test
	public void recoveryByQuestionAndSms() {
		LoginFirst account = (LoginFirst) currentTab(openSpace());
		register(account, "123456");
		press();
		click(account, R.id.protect_password_button);
		// The question form is filled in after the click, so the answer field is awaited.
		waitFor(() -> account.findViewById(R.id.entry_answer) != null);
		type(account, R.id.entry_answer, "东湖");
		assertEquals("密码保护问题设置成功", tap(account, R.id.submit_button));
		press();

		click(account, R.id.change_phone_login_button);
		click(account, R.id.forget_password_button);
		waitFor(() -> account.findViewById(R.id.password_protect_question) != null);
		click(account, R.id.password_protect_question);
		type(account, R.id.entry_pnone_number, phone());
		LoginState.getInstance().setCode(null);
		click(account, R.id.next_step);
		waitFor(() -> LoginState.getInstance().getCaptchaCode() != null);
		type(account, R.id.input_answer_question, "西湖");
		type(account, R.id.input_identifying_code, "x");
		// A wrong captcha is rejected before the answer is checked; only with the right captcha
		// does the wrong answer "西湖" get its own message.
		assertEquals("验证码错误", tap(account, R.id.next_step));
		type(account, R.id.input_identifying_code, LoginState.getInstance().getCaptchaCode());
		assertEquals("密码保护问题的答案不正确", tap(account, R.id.next_step));
		press();
		type(account, R.id.input_answer_question, "东湖");
		type(account, R.id.input_identifying_code, LoginState.getInstance().getCaptchaCode());
		assertEquals("您的密码是:123456", tap(account, R.id.next_step));
		press();

		// A new captcha asked for, then back before it comes.
		LoginState.getInstance().setCode(null);
		click(account, R.id.change_a_sheet_link);
		back(account);
		waitFor(() -> LoginState.getInstance().getCaptchaCode() != null);
		back(account);
		assertEquals("确认向示例发送一条信息找回密码?", tap(account, R.id.sms_reset));
		assertEquals("密码已经发送到您的手机请注意查收", ok());
		assertEquals("ZH" + ApiConfig.muid, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// A result code of 1 is what LoginState holds after the SMS reset request succeeds.
		assertEquals(1, LoginState.getInstance().getResultCode());
	}

	@Test
	public void rechargeIsRefusedAndNothingCredited() {
		SpaceView space = openSpace();
		RechargeView unregistered = (RechargeView) tab(space, 1);
		// Both recharge buttons are refused for a reader without an account before any form opens.
		assertEquals("您还没有注册不能使用此功能", tap(unregistered, R.id.bidu_card_button));
		assertEquals("您还没有注册不能使用此功能", tap(unregistered, R.id.sms_recharge_button));
		register((LoginFirst) tab(space, 0), "123456");
		press();
		RechargeView recharge = (RechargeView) tab(space, 1);
		click(recharge, R.id.bidu_card_button);
		waitFor(() -> recharge.findViewById(R.id.entry_serial_number) != null);
		assertEquals("序列号不能为空", tap(recharge, R.id.submit_button));
		type(recharge, R.id.entry_serial_number, "8800123");
		type(recharge, R.id.entry_activity_code, "5566");
		type(recharge, R.id.entry_identifying_code, "x");
		assertEquals("验证码错误", tap(recharge, R.id.submit_button));
		type(recharge, R.id.entry_identifying_code, LoginState.getInstance().getVerifyCode());
		// The failure message offers a call; pressing its positive button starts an intent whose
		// data is the number shown.
		assertEquals("充值失败：卡号或密码无效\n是否同意书阅向\n4000000001\n拨打电话", tap(recharge, R.id.submit_button));
		press();
		assertEquals("tel:4000000001", shadowOf(recharge).getNextStartedActivity().getDataString());

		back(recharge);
		click(recharge, R.id.sms_recharge_button);
		assertEquals("编辑短信发送到10660001即可订阅，费用由运营商代收", tap(recharge, R.id.affirm_recharge_button));
		press();
		assertEquals("10660001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// One SMS recharge number is held, so the subscription text goes to that number only.
		assertEquals(1, NavManager.getInstance().getSmsRechargeInfo().getNumbers().length);
		assertEquals("DY " + ApiConfig.sourceId + " 0 " + ApiConfig.muid, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// A poll answered unpaid starts the next one; when the count has run out the failure shows.
		skipWait(ResultPollThread.class);
		skipWait(ResultPollThread.class);
		// Two unpaid polls are skipped; with retryCount set to 0 the next poll ends the retries
		// and shows the failure, which answer picks up without any further action.
		recharge.retryCount = 0;
		assertEquals("尚未收到付款，订阅未开通", answer(() -> { }));
		assertEquals(0, NavManager.getInstance().getUserInfo().getSubscribeState());
	}

	@Test
	public void collectedNewsListedOpenedAndDeleted() {
		Activity home = home();
		Intent read = new Intent(home, NewsContentView.class);
		Bundle article = new Bundle();
		article.putString("title", "城市新年灯会下周开幕");
		article.putString("nid", "30001");
		article.putString("type", "0");
		read.putExtra("android.intent.extra.newsTitle", article);
		NewsContentView news = (NewsContentView) start(read);
		((GridView) news.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
		waitFor(() -> "收藏新闻成功".equals(ShadowToast.getTextOfLatestToast()));

		CollectNewsAcitvity collected = (CollectNewsAcitvity) tab(space(home), 4);
		ListView list = (ListView) collected.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(shown(collected), shown(collected).contains("城市新年灯会下周开幕"));
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(collected).getNextStartedActivity();
		assertEquals("30001", opened.getBundleExtra("android.intent.extra.newsTitle").getString("nid"));

		// Context item 1 deletes the collected row at position 0.
		contextItem(collected, 1);
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Opening the space afresh shows the deletion held beyond the first screen's adapter.
		CollectNewsAcitvity again = (CollectNewsAcitvity) tab(space(home), 4);
		assertEquals(0, ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount());
	}

	private static void contextItem(Activity screen, int id) {
		// RoboMenuItem's menu info is replaced with an AdapterContextMenuInfo for position 0 with
		// no target view, so a handler that reads the clicked row acts on the first one.
		screen.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
	}

	/** A paper collected from a paper list (as the tab 日报 shows it) is in the space's tab 收藏, where it is deleted. */
	@Test
	public void collectedPaperListedAndDeleted() {
		Activity home = home();
		Intent intent = new Intent(home, MediaSortListAcitvity.class);
		// A paper list of the single id "101" is started directly; context item 3 collects its
		// first paper.
		intent.putExtra("ids", new String[] { "101" });
		MediaSortListAcitvity papers = (MediaSortListAcitvity) start(intent);
		contextItem(papers, 3);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		MediaSortListAcitvity collected = (MediaSortListAcitvity) tab(space(home), 3);
		ListView list = (ListView) collected.findViewById(R.id.complete_newlistview);
		assertTrue(shown(collected), shown(collected).contains("晨光日报"));
		contextItem(collected, 4);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The list keeps footer views, so they are subtracted to count only paper rows.
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
		MediaSortListAcitvity again = (MediaSortListAcitvity) tab(space(home), 3);
		assertTrue(shown(again), !shown(again).contains("晨光日报"));
	}

	/** The fee article of a text paper, its pay-wall's free trial: the account tab of the reader space opens on registration. */
	@Test
	public void payWallTrialOpensRegistration() {
		Activity home = home();
		Intent intent = new Intent(home, com.pelmedex.view.CompleteMediaCataListActivity.class);
		// Id "103" is a text paper whose column list holds a fee article.
		intent.putExtra("ids", new String[] { "103" });
		Activity papers = start(intent);
		ListView list = (ListView) papers.findViewById(R.id.complete_newlistview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		contextItem(papers, 1);
		Activity columns = follow(papers);
		ListView items = (ListView) columns.findViewById(R.id.listview);
		waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
		int fee = 0;
		// Rows are built one by one through the adapter until one contains "会员专享", the mark of a
		// fee article.
		while (!texts(items.getAdapter().getView(fee, null, items)).toString().contains("会员专享")) {
			fee++;
		}
		items.performItemClick(null, fee, fee);
		// The pay-wall alert's own register_free view starts the reader space.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.register_free).performClick();
		SpaceView space = (SpaceView) follow(columns);
		// Opened from the pay-wall, the space shows three tabs, not the five the home menu gives.
		assertEquals(Arrays.asList("账户", "充值", "新闻"), tabLabels(space));
		LoginFirst account = (LoginFirst) currentTab(space);
		// signUp is used rather than register because the space already opens on the registration
		// form.
		assertEquals("注册成功", signUp(account, "123456"));
		press();
		assertTrue(shown(account), shown(account).contains("手机号码：" + phone()));
	}
}
