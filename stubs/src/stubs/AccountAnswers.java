/*
 * Stand-in for tests and runs, not the real server: the sign-in and billing pages of the content
 * server. Accounts exist only in memory and only through registration (register.html binds a
 * phone number and password to the reader id muid). Billing always answers unpaid; only a test's
 * own call StubServer.setPaid(phone) makes an account paid.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

import stubs.StubServer.Xml;

final class AccountAnswers {
	/** A reader id (muid) with what was kept for it; phone is set once registered. */
	static final class Reader {
		final String muid;
		String phone;
		String password;
		String nickname = "";
		String email = "";
		String questionId;
		String answer;
		final Set<String> news = new LinkedHashSet<String>();
		final Set<String> media = new LinkedHashSet<String>();

		Reader(String muid) {
			this.muid = muid;
		}
	}

	private static final Set<String> paidPhones = ConcurrentHashMap.newKeySet();

	private final StubData data;
	private final Map<String, Reader> readers = new ConcurrentHashMap<String, Reader>();
	private final AtomicLong nextMuid = new AtomicLong(1001);
	private final Random random = new Random();
	private Reader lastLookup;

	/** A new server starts with no accounts and no paid phones. */
	AccountAnswers(StubData data) {
		this.data = data;
		paidPhones.clear();
	}

	static void setPaid(String phone) {
		paidPhones.add(phone);
	}

	boolean paid(Reader r) {
		return r.phone != null && paidPhones.contains(r.phone);
	}

	/** The reader of this muid; "0", "-1", empty or a non-number gets a new reader id. */
	synchronized Reader reader(String muid) {
		if (muid == null || !muid.matches("[0-9]+") || muid.equals("0")) {
			do {
				muid = String.valueOf(nextMuid.getAndIncrement());
			} while (readers.containsKey(muid));
		}
		Reader r = readers.get(muid);
		if (r == null) {
			r = new Reader(muid);
			readers.put(muid, r);
		}
		return r;
	}

	private Reader byPhone(String phone) {
		for (Reader r : readers.values()) {
			if (r.phone != null && r.phone.equals(phone)) {
				return r;
			}
		}
		return null;
	}

	/** The answer of a sign-in or billing page, or null when name is none of them. */
	byte[] answer(String name, Map<String, String> q) throws IOException {
		String muid = q.get("muid");
		switch (name) {
		case "userLogin":
			return login(q.get("pe"), q.get("pass"));
		case "register":
			return register(reader(muid), q.get("pass"));
		case "perfectUser":
			return perfectUser(reader(muid), q.get("nk"), q.get("el"));
		case "changePassword":
			return changePassword(reader(muid), q.get("pass"), q.get("repass"));
		case "getQuestion":
			return questions(reader(muid));
		case "saveHintQuestion":
			return saveQuestion(reader(muid), q.get("hqt"), q.get("astr"));
		case "getMobileUserExpandByPhone":
			return phoneQuestion(q.get("phone"));
		case "resetPassWord":
			return resetPassword(reader(muid), q.get("hintAnswer"));
		case "findPasswordToEmail":
			return passwordToEmail(q.get("phone"));
		case "backzhmm":
			return new Xml().open("r").text("mtstr", "ZH" + reader(muid).muid).text("phone", sms("number"))
					.text("kfNum", sms("service")).close("r").bytes();
		case "getPhone":
			return new Xml().open("r").text("mtstr", "ZC " + reader(muid).muid).text("phone", sms("number"))
					.text("wapUrl", sms("licence")).close("r").bytes();
		case "sendPasswordSms":
			return passwordSms(q.get("mtsrt"));
		case "yanzheng":
			return captcha();
		case "RechargeCard":
			return new Xml().open("r").empty("rechargeCard", "result", "0").text("msg", "充值失败：卡号或密码无效")
					.text("kfNum", sms("service")).raw(accountText(reader(muid))).close("r").bytes();
		case "transfer":
			return new Xml().open("r").empty("transfer", "result", "0").text("msg", "转账失败：账户余额不足")
					.text("kfNum", sms("service")).raw(accountText(reader(muid))).close("r").bytes();
		case "smsContentReadV1":
			return smsContent(reader(muid), q.get("mid"), q.get("pid"));
		case "rechargeResult":
		case "isMsgAndStatus":
			return rechargeResult(reader(muid));
		default:
			return null;
		}
	}

	private String sms(String attr) {
		return StubData.attr(StubData.child(data.site, "sms"), attr);
	}

	/** user@: muid, userType (1 = paid subscriber), ace, phone ("-1" = none) and the nickname. */
	String userElement(Reader r) {
		return new Xml().text("user", r.nickname, "muid", r.muid, "type", paid(r) ? "1" : "0", "ace", "0", "phone",
				r.phone == null ? "-1" : r.phone).toString();
	}

	/** The account texts parseUserStatus, parseNewsAndUser, parseRecharge and parseStr read. */
	String accountText(Reader r) {
		return new Xml().text("muid", r.muid).text("phone", r.phone == null ? "" : r.phone).text("name", r.nickname)
				.text("ace", "0").text("mt", "0").text("email", r.email).toString();
	}

	private static byte[] status(int result, String error, String more) throws IOException {
		Xml x = new Xml().open("r").empty("user", "result", String.valueOf(result));
		if (error != null) {
			x.empty("err", "message", error);
		}
		return x.raw(more).close("r").bytes();
	}

	private byte[] login(String phone, String password) throws IOException {
		Reader r = phone == null ? null : byPhone(phone);
		if (r == null) {
			return status(0, "该手机号码尚未注册", "");
		}
		if (!r.password.equals(password)) {
			return status(0, "手机号码或密码错误", "");
		}
		return status(1, null, accountText(r));
	}

	private byte[] register(Reader r, String password) throws IOException {
		if (password == null || password.length() < 6) {
			return status(0, "密码必须为6-16位数字", "");
		}
		synchronized (this) {
			if (r.phone != null) {
				return status(0, "该用户已注册", "");
			}
			// Stands for the phone the registration SMS came from: 139 and the reader id.
			r.phone = String.format("139%08d", Long.parseLong(r.muid) % 100000000L);
			r.password = password;
		}
		return status(1, null, accountText(r));
	}

	private byte[] perfectUser(Reader r, String nickname, String email) throws IOException {
		if (r.phone == null) {
			return status(0, "请先注册", "");
		}
		r.nickname = nickname == null ? "" : nickname;
		r.email = email == null ? "" : email;
		return status(1, null, accountText(r));
	}

	private byte[] changePassword(Reader r, String old, String changed) throws IOException {
		String message;
		int result = 0;
		if (r.phone == null) {
			message = "请先注册";
		} else if (!r.password.equals(old)) {
			message = "原密码不正确";
		} else if (changed == null || changed.length() < 6) {
			message = "新密码必须为6-16位数字";
		} else {
			r.password = changed;
			result = 1;
			message = "密码修改成功";
		}
		return new Xml().empty("cp", "result", String.valueOf(result), "message", message).bytes();
	}

	private List<Element> questionList() {
		return StubData.children(StubData.child(data.site, "questions"), "q");
	}

	private String question(String id) {
		for (Element e : questionList()) {
			if (e.getAttribute("id").equals(id)) {
				return e.getTextContent().trim();
			}
		}
		return "";
	}

	private byte[] questions(Reader r) throws IOException {
		List<Element> list = questionList();
		Xml x = new Xml().open("r").empty("question", "count", String.valueOf(list.size()));
		for (Element e : list) {
			x.text("hint", e.getTextContent().trim(), "id", e.getAttribute("id"));
		}
		if (r.questionId != null) {
			x.empty("answer", "id", r.questionId);
		}
		return x.close("r").bytes();
	}

	private byte[] saveQuestion(Reader r, String questionId, String answer) throws IOException {
		String message = "请先注册";
		if (r.phone != null && questionId != null && answer != null && !answer.isEmpty()) {
			r.questionId = questionId;
			r.answer = answer;
			message = "密码保护问题设置成功";
		} else if (r.phone != null) {
			message = "请填写问题答案";
		}
		return new Xml().empty("szmbr", "message", message).bytes();
	}

	private byte[] phoneQuestion(String phone) throws IOException {
		Reader r = phone == null ? null : byPhone(phone);
		Xml x = new Xml().open("r");
		if (r == null) {
			x.empty("isPhone", "result", "0").empty("err", "message", "该手机号码尚未注册");
		} else if (r.questionId == null) {
			x.empty("isPhone", "result", "0").empty("err", "message", "该手机号码没有设置密码保护问题");
		} else {
			lastLookup = r;
			x.empty("isPhone", "result", "1").text("hintQuestionType", question(r.questionId));
		}
		return x.close("r").bytes();
	}

	private byte[] resetPassword(Reader r, String answer) throws IOException {
		if (r.phone == null && lastLookup != null) {
			r = lastLookup;
		}
		Xml x = new Xml().open("r");
		if (r.answer != null && r.answer.equals(answer)) {
			x.empty("editPassword", "result", "1").text("password", r.password);
		} else {
			x.empty("editPassword", "result", "0").empty("err", "message", "密码保护问题的答案不正确");
		}
		return x.close("r").bytes();
	}

	private byte[] passwordToEmail(String phone) throws IOException {
		Reader r = phone == null ? null : byPhone(phone);
		Xml x = new Xml().open("r");
		if (r == null) {
			x.empty("isPhoneEmail", "result", "0").empty("err", "message", "该手机号码尚未注册");
		} else if (r.email.isEmpty()) {
			x.empty("isPhoneEmail", "result", "0").empty("err", "message", "该账户没有填写邮箱");
		} else {
			x.empty("isPhoneEmail", "result", "1").empty("success", "message", "密码已发送到邮箱 " + r.email);
		}
		return x.close("r").bytes();
	}

	private byte[] passwordSms(String text) throws IOException {
		Reader r = null;
		if (text != null && text.startsWith("ZH")) {
			r = readers.get(text.substring(2));
		}
		Xml x = new Xml().open("r");
		if (r == null || r.phone == null) {
			x.empty("isPhoneMessage", "result", "0").empty("err", "message", "该用户尚未注册");
		} else {
			x.empty("isPhoneMessage", "result", "1").empty("success", "message", "密码已发送到 " + r.phone);
		}
		return x.close("r").bytes();
	}

	/** A 4-digit code and its picture (digits drawn as seven-segment bars, no fonts needed). */
	private byte[] captcha() throws IOException {
		String code = String.format("%04d", random.nextInt(10000));
		int[] segments = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f };
		int[][] bars = { { 3, 0, 12, 3 }, { 12, 2, 3, 10 }, { 12, 12, 3, 10 }, { 3, 21, 12, 3 },
				{ 0, 12, 3, 10 }, { 0, 2, 3, 10 }, { 3, 10, 12, 3 } };
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 30; y++) {
			for (int x = 0; x < 80; x++) {
				img.setRGB(x, y, 0xf0f0e0);
			}
		}
		for (int d = 0; d < 4; d++) {
			int mask = segments[code.charAt(d) - '0'];
			for (int s = 0; s < 7; s++) {
				if ((mask & (1 << s)) != 0) {
					for (int y = 0; y < bars[s][3]; y++) {
						for (int x = 0; x < bars[s][2]; x++) {
							img.setRGB(6 + d * 19 + bars[s][0] + x, 3 + bars[s][1] + y, 0x203080);
						}
					}
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return StubServer.codeImage(code, png.toByteArray());
	}

	/** The SMS top-up text of the chosen price (pid), "DY <price> <paper> <muid>" to the service number. */
	private byte[] smsContent(Reader r, String mid, String pid) throws IOException {
		List<Element> prices = new ArrayList<Element>();
		for (Element p : StubData.children(StubData.child(data.site, "prices"), "price")) {
			if (p.getAttribute("id").equals(pid)) {
				prices.add(p);
			}
		}
		String paper = mid == null ? "0" : mid;
		Xml x = new Xml().open("sc", "count", String.valueOf(prices.size()), "content",
				"编辑短信发送到" + sms("number") + "即可订阅，费用由运营商代收");
		for (Element p : prices) {
			x.empty("sms", "number", sms("number"), "content",
					sms("text") + " " + p.getAttribute("id") + " " + paper + " " + r.muid);
		}
		return x.close("sc").bytes();
	}

	private byte[] rechargeResult(Reader r) throws IOException {
		boolean paid = paid(r);
		return new Xml().open("r").text("str", paid ? "订阅成功" : "尚未收到付款，订阅未开通", "success", paid ? "1" : "0")
				.text("user", r.nickname, "muid", r.muid, "type", paid ? "1" : "0", "phone",
						r.phone == null ? "-1" : r.phone)
				.raw(accountText(r)).close("r").bytes();
	}
}
