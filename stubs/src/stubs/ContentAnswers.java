/*
 * Stand-in for tests and runs, not the real server: the content pages of the content server, the
 * widget feed, the ad server and the third-party ad network, answered from the stub data folder
 * and from what the app sent before (comments, collections, feedback, kept in memory).
 */
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import stubs.AccountAnswers.Reader;
import stubs.StubServer.Xml;

final class ContentAnswers {
	private final StubData data;
	private final AccountAnswers accounts;
	private final Map<String, List<String[]>> comments = new ConcurrentHashMap<String, List<String[]>>();
	final List<String[]> feedback = new CopyOnWriteArrayList<String[]>();

	ContentAnswers(StubData data, AccountAnswers accounts) {
		this.data = data;
		this.accounts = accounts;
	}

	private static String attr(Element e, String name) {
		return StubData.attr(e, name);
	}

	private static List<Element> children(Element e, String name) {
		return StubData.children(e, name);
	}

	private static String csv(List<String> list) {
		return list.isEmpty() ? "-1" : String.join(",", list);
	}

	/** The answer of a content page (/client/NAME.html), or null when NAME is none of them. */
	byte[] answer(String name, Map<String, String> q, String host) throws IOException {
		switch (name) {
		case "mixIndexV6":
			return mix(q, host);
		case "singleIndexV1":
			return single(q);
		case "passIssueReadV1":
			return issues(q, host);
		case "originalReadV4":
			return pageLayout(q);
		case "mediaEditionPicReadV1":
			return pageImage(q);
		case "editionJumpReadV1":
			return jump(q);
		case "columnReadV4":
			return columns(q);
		case "newsReadV1":
			return newsPart(q);
		case "newsPicReadV1":
			return newsPicture(q);
		case "newsRelevantReadV1":
			return votes(q.get("nid"));
		case "newsVoteCommentAddV1":
			return addComment(q);
		case "collectAddV1":
			return collect(q, true);
		case "collectdeleteV1":
			return collect(q, false);
		case "readerSpaceReadV1":
			return readerSpace(accounts.reader(q.get("muid")));
		case "activityReadV3":
			return offers();
		case "activityDeatilReadV1":
			return offer(q.get("acid"));
		case "activityPicReadV1":
			return offerPictures(q.get("acid"));
		case "extraReadV3":
			return extras();
		case "weatherReadV1":
			return weather(q.get("aid"));
		case "helpandadoutV1":
			return new Xml().open("r").text("about", StubData.text(data.site, "about"))
					.text("help", StubData.text(data.site, "help")).close("r").bytes();
		case "mediaSearchV1":
			return search(q.get("sstr"));
		case "mediaIntroReadV1":
			Element paper = data.paper(q.get("mid"));
			return new Xml().text("mediaIntro", paper == null ? "" : StubData.text(paper, "intro")).bytes();
		case "feedbackAddV1":
			feedback.add(new String[] { q.get("muid"), q.get("tel"), q.get("fstr") });
			return new Xml().empty("feedback", "result", "1").bytes();
		case "adPicReadV1":
			return adPicture(q);
		case "desktop":
			return feed(q);
		default:
			return null;
		}
	}

	private String logoUrl(String host, String mid) {
		return "http://" + host + "/client/mediaEditionPicReadV1.html?me=0&pt=3&mid=" + mid;
	}

	private String coverUrl(String host, String mid, String miid) {
		return "http://" + host + "/client/mediaEditionPicReadV1.html?me=1&pt=1&mid=" + mid + "&miid=" + miid;
	}

	private List<String> papersWith(String attr, String code) {
		List<String> ids = new ArrayList<String>();
		for (Element p : data.papers()) {
			if (p.getAttribute(attr).equals(code)) {
				ids.add(p.getAttribute("id"));
			}
		}
		return ids;
	}

	private String prices() {
		List<Element> prices = children(StubData.child(data.site, "prices"), "price");
		Xml x = new Xml().open("charge", "count", String.valueOf(prices.size()));
		for (Element p : prices) {
			x.text("mp", p.getTextContent().trim(), "id", p.getAttribute("id"));
		}
		return x.close("charge").toString();
	}

	/**
	 * The price list as the order element (UserInfo's price table). parseMe and
	 * parseSimpleReadPages read one tag more per item (filler elements); parseUserInfo does not.
	 */
	private String orders(boolean fillers, String tokens) {
		List<Element> prices = children(StubData.child(data.site, "prices"), "price");
		Xml x = tokens == null ? new Xml().open("order", "count", String.valueOf(prices.size()))
				: new Xml().open("order", "count", String.valueOf(prices.size()), "tokens", tokens);
		for (Element p : prices) {
			x.text("o", p.getTextContent().trim(), "id", p.getAttribute("id"));
			if (fillers) {
				x.open("f");
			}
		}
		for (int i = 0; fillers && i < prices.size(); i++) {
			x.close("f");
		}
		return x.close("order").toString();
	}

	private String update(String version) {
		Element u = StubData.child(data.site, "update");
		if (version != null && !attr(u, "version").equals(version) && !attr(u, "url").isEmpty()) {
			return new Xml().open("update", "state", "1").text("url", attr(u, "url")).close("update").toString();
		}
		return new Xml().empty("update", "state", "0").toString();
	}

	/** R2 (parseMediaAndAreas): papers, areas, sorts, the tab bar, the home rows, the reader. */
	private byte[] mix(Map<String, String> q, String host) throws IOException {
		Reader r = accounts.reader(q.get("muid"));
		Xml x = new Xml().open("r").empty("mi", "tagId", "1");
		List<Element> papers = data.papers();
		x.open("medias", "count", String.valueOf(papers.size()));
		for (Element p : papers) {
			String id = p.getAttribute("id");
			x.empty("media", "id", id, "name", attr(p, "name"), "logo", logoUrl(host, id), "url",
					coverUrl(host, id, attr(StubData.child(p, "issue"), "id")), "code", id, "description",
					StubData.text(p, "intro"), "version", attr(p, "version"), "type", attr(p, "type"));
		}
		x.close("medias");
		for (String kind : new String[] { "area", "sort" }) {
			List<Element> list = new ArrayList<Element>();
			for (Element e : children(data.papers, kind)) {
				if (!papersWith(kind, e.getAttribute("code")).isEmpty()) {
					list.add(e);
				}
			}
			x.open(kind + "s", "count", String.valueOf(list.size()));
			for (Element e : list) {
				x.empty(kind, "name", attr(e, "name"), "code", attr(e, "code"), "items",
						csv(papersWith(kind, e.getAttribute("code"))), "ads", attr(e, "ads"));
			}
			x.close(kind + "s");
		}
		List<Element> tabs = children(StubData.child(data.site, "tabs"), "tab");
		x.open("default", "state", "1").open("top", "count", String.valueOf(tabs.size()));
		for (int i = 0; i < tabs.size(); i++) {
			Element t = tabs.get(i);
			x.empty("t", "type", attr(t, "type"), "position", String.valueOf(i), "code", attr(t, "code"), "items",
					attr(t, "items"), "name", attr(t, "name"), "ads", attr(t, "ads"));
		}
		x.close("top").open("middle");
		for (Element m : children(StubData.child(data.site, "middle"), "m")) {
			String items = attr(m, "type").equals("3") ? csv(new ArrayList<String>(r.media)) : attr(m, "items");
			x.empty("m", "type", attr(m, "type"), "name", attr(m, "name"), "items", items);
		}
		x.close("middle").close("default");
		x.raw(accounts.userElement(r)).raw(prices()).raw(update(q.get("version")));
		return x.close("r").bytes();
	}

	/** R7 (parseUserInfo): the paper's current issue with its pages and headlines. */
	private byte[] single(Map<String, String> q) throws IOException {
		Reader r = accounts.reader(q.get("muid"));
		Element paper = data.paper(q.get("mid"));
		Xml x = new Xml().open("r");
		if (paper == null) {
			x.empty("mes", "count", "0");
		} else {
			List<Element> issues = children(paper, "issue");
			Element issue = data.issue(paper, q.get("miid"));
			Element old = issues.get(issues.size() - 1);
			x.empty("si", "name", attr(paper, "name")).text("title", attr(paper, "name"));
			x.text("oMe", attr(old, "name"), "id", attr(old, "id"), "count",
					String.valueOf(children(old, "page").size()));
			x.text("nMe", attr(issue, "name"), "id", attr(issue, "id"), "count",
					String.valueOf(children(issue, "page").size()));
			List<Element> pages = children(issue, "page");
			x.open("mes", "count", String.valueOf(pages.size()));
			for (Element page : pages) {
				List<Element> zones = children(page, "zone");
				x.open("me", "id", attr(page, "no")).text("name", attr(page, "name"));
				x.open("newses", "count", String.valueOf(zones.size()));
				for (int i = 0; i < zones.size(); i++) {
					Element a = data.article(attr(zones.get(i), "article"));
					x.text("news", attr(a, "title"), "mark", i == 0 && page == pages.get(0) ? "2" : "1", "status",
							attr(a, "fee"));
				}
				x.close("newses").close("me");
			}
			x.close("mes");
		}
		x.raw(accounts.userElement(r)).raw(prices()).raw(orders(false, null)).raw(update(q.get("version")));
		return x.close("r").bytes();
	}

	/** R6 (parsePi, root pi): the paper's issues as the one page of the list. */
	private byte[] issues(Map<String, String> q, String host) throws IOException {
		Element paper = data.paper(q.get("mid"));
		if (paper == null) {
			return new Xml().open("pi", "count", "0").close("pi").bytes();
		}
		List<Element> issues = children(paper, "issue");
		Xml x = new Xml().open("pi", "count", "1").open("page", "id", attr(paper, "id"), "count",
				String.valueOf(issues.size()));
		for (Element i : issues) {
			x.text("mi", attr(i, "name"), "id", attr(i, "id"), "image", coverUrl(host, attr(paper, "id"), attr(i, "id")));
		}
		return x.close("page").close("pi").bytes();
	}

	/** The issue miid if it exists, else the latest issue of paper mid, or null. */
	private Element issueOf(Map<String, String> q) {
		Element issue = data.issue(q.get("miid") == null ? "" : q.get("miid"));
		if (issue != null) {
			return issue;
		}
		Element paper = data.paper(q.get("mid"));
		return paper == null ? null : data.issue(paper, "");
	}

	private String summary(Element article) {
		List<String> parts = StubData.texts(article, "part");
		return parts.isEmpty() ? "" : parts.get(0);
	}

	/** R26 (parseMe): one page of an issue with the hot zones of its articles. */
	private byte[] pageLayout(Map<String, String> q) throws IOException {
		Element issue = issueOf(q);
		Element page = issue == null ? null : StubData.page(issue, q.get("me"));
		Reader r = accounts.reader(q.get("muid"));
		Xml x = new Xml().open("r");
		if (page == null) {
			x.empty("me", "id", "0", "media", "0", "index", "0", "total", "0", "issue", "0").empty("newses", "count", "0");
			return x.close("r").bytes();
		}
		Element paper = (Element) issue.getParentNode();
		x.empty("me", "id", attr(page, "no"), "media", attr(paper, "id"), "index", attr(page, "no"), "total",
				String.valueOf(children(issue, "page").size()), "issue", attr(issue, "id"));
		List<Element> zones = children(page, "zone");
		x.open("newses", "count", String.valueOf(zones.size()));
		for (Element z : zones) {
			Element a = data.article(attr(z, "article"));
			x.open("news", "id", attr(z, "article"), "tag", attr(a, "type"), "left", attr(z, "left"), "top",
					attr(z, "top"), "right", attr(z, "right"), "bottom", attr(z, "bottom"), "type", attr(a, "type"),
					"state", attr(a, "fee"), "ads", attr(a, "ads"));
			x.text("title", attr(a, "title"));
			x.open("content", "type", String.valueOf(children(a, "part").size()), "count", "1")
					.text("block", summary(a), "key", "1").close("content");
			x.close("news");
		}
		x.close("newses").raw(accounts.userElement(r)).raw(orders(true, attr(paper, "ads")));
		return x.close("r").bytes();
	}

	/** R8 pt=2 page image, pt=1 page thumbnail (me 0 = first page), pt=3 paper logo; framing BMP. */
	private byte[] pageImage(Map<String, String> q) throws IOException {
		if ("3".equals(q.get("pt"))) {
			Element paper = data.paper(q.get("mid"));
			return StubServer.bitmap(paper == null ? null : data.image(attr(paper, "logo")));
		}
		Element issue = issueOf(q);
		Element page = issue == null ? null : StubData.page(issue, q.get("me"));
		return StubServer.bitmap(page == null ? null : data.image(attr(page, "image")));
	}

	/** R25 (parseEjPages): the pages of the issue to jump to. */
	private byte[] jump(Map<String, String> q) throws IOException {
		Element issue = data.issue(q.get("miid") == null ? "" : q.get("miid"));
		List<Element> pages = children(issue, "page");
		Xml x = new Xml().open("ej", "count", String.valueOf(pages.size()), "more", "0", "title", attr(issue, "name"));
		for (Element p : pages) {
			x.open("page", "name", attr(p, "no"), "count", "1").text("me", attr(p, "name"), "id", attr(p, "no"))
					.close("page");
		}
		return x.close("ej").bytes();
	}

	/** R3 (parseSimpleReadPages): the columns ("1".."N") of the issue with their articles. */
	private byte[] columns(Map<String, String> q) throws IOException {
		Element issue = issueOf(q);
		Reader r = accounts.reader(q.get("muid"));
		List<Element> pages = children(issue, "page");
		String ads = issue == null ? "" : attr((Element) issue.getParentNode(), "ads");
		Xml x = new Xml().open("r").open("pages", "count", String.valueOf(pages.size()), "more", "0", "ads", ads);
		for (int i = 0; i < pages.size(); i++) {
			List<Element> zones = children(pages.get(i), "zone");
			x.open("page", "name", String.valueOf(i + 1)).open("newses", "count", String.valueOf(zones.size()));
			for (int j = 0; j < zones.size(); j++) {
				Element a = data.article(attr(zones.get(j), "article"));
				x.text("news", attr(a, "title"), "id", attr(zones.get(j), "article"), "tag", attr(a, "type"), "index",
						String.valueOf(j), "state", attr(a, "fee"), "ads", attr(a, "ads"));
			}
			x.close("newses").close("page");
		}
		x.close("pages").raw(accounts.userElement(r)).raw(orders(true, ads));
		return x.close("r").bytes();
	}

	/**
	 * R4 (parseNewsDetail): part b of the article. The reply holds one block per part (keys
	 * "1".."n", content@0 = n) so the part count reads the same from either; only block b has text.
	 */
	private byte[] newsPart(Map<String, String> q) throws IOException {
		String nid = q.get("nid");
		Element a = data.article(nid == null ? "" : nid);
		List<String> parts = StubData.texts(a, "part");
		int b = StubData.toInt(q.get("b") == null ? "1" : q.get("b"), 1);
		Xml x = new Xml().open("news", "id", nid == null ? "" : nid, "type", a == null ? "0" : attr(a, "type"));
		x.open("content", "type", String.valueOf(parts.size()), "count", String.valueOf(parts.size()));
		for (int i = 1; i <= parts.size(); i++) {
			x.text("block", i == b ? parts.get(i - 1) : "", "key", String.valueOf(i));
		}
		return x.close("content").close("news").bytes();
	}

	/** R10/R37: picture pn (1-based) of the article; framing BMP. */
	private byte[] newsPicture(Map<String, String> q) throws IOException {
		List<String> pictures = StubData.texts(data.article(q.get("nid") == null ? "" : q.get("nid")), "picture");
		int pn = StubData.toInt(q.get("pn") == null ? "1" : q.get("pn"), 1);
		return StubServer.bitmap(pn >= 1 && pn <= pictures.size() ? data.image(pictures.get(pn - 1)) : null);
	}

	private List<String[]> commentsOf(String nid) {
		List<String[]> list = new ArrayList<String[]>();
		for (Element c : children(data.article(nid), "comment")) {
			list.add(new String[] { attr(c, "user"), c.getTextContent().trim() });
		}
		List<String[]> posted = comments.get(nid);
		if (posted != null) {
			list.addAll(posted);
		}
		return list;
	}

	/**
	 * R29/R11 (parseVotes): comments, related articles and ads of the article. The comment loop
	 * reads one tag more per comment than the list holds, so each comment is followed by an
	 * unclosed filler element, closed after the block.
	 */
	private byte[] votes(String nid) throws IOException {
		nid = nid == null ? "" : nid;
		Element a = data.article(nid);
		List<String[]> list = commentsOf(nid);
		Xml x = new Xml().open("r").empty("vote", "comments", String.valueOf(list.size()), "up", "0", "down", "0");
		if (list.isEmpty()) {
			x.empty("comments", "id", nid, "count", "0");
		} else {
			x.open("comments", "id", nid, "count", "1").open("block", "id", "1", "count", String.valueOf(list.size()));
			for (String[] c : list) {
				x.text("comment", c[1], "user", c[0]).open("f");
			}
			for (int i = 0; i < list.size(); i++) {
				x.close("f");
			}
			x.close("block").close("comments");
		}
		String related = StubData.text(a, "related");
		List<String> ids = related.isEmpty() ? new ArrayList<String>() : Arrays.asList(related.split(","));
		x.open("newses", "count", String.valueOf(ids.size()));
		for (String id : ids) {
			x.text("news", attr(data.article(id), "title"), "id", id, "tag", attr(data.article(id), "type"));
		}
		x.close("newses").empty("ad", "ids", attr(a, "ads"));
		return x.close("r").bytes();
	}

	private byte[] addComment(Map<String, String> q) throws IOException {
		String nid = q.get("nid");
		String text = q.get("cstr");
		if (nid != null && data.article(nid) != null && text != null && !text.trim().isEmpty()) {
			Reader r = accounts.reader(q.get("muid"));
			String user = !r.nickname.isEmpty() ? r.nickname : r.phone != null ? r.phone : "读者" + r.muid;
			comments.computeIfAbsent(nid, k -> new CopyOnWriteArrayList<String[]>()).add(new String[] { user, text.trim() });
		}
		return votes(nid);
	}

	/**
	 * The reader's collected articles (parseNewsAndUser/parseCollect read one tag more per item:
	 * each item is followed by an unclosed filler element) and collected papers.
	 */
	private String collected(Reader r) {
		Xml x = new Xml().open("newses", "count", String.valueOf(r.news.size()));
		for (String nid : r.news) {
			Element a = data.article(nid);
			x.text("news", attr(a, "title"), "id", nid, "tag", attr(a, "type"), "state", attr(a, "fee")).open("f");
		}
		for (int i = 0; i < r.news.size(); i++) {
			x.close("f");
		}
		return x.close("newses").empty("collect", "ids", csv(new ArrayList<String>(r.media))).toString();
	}

	/** R22 (parseNewsAndUser): collected articles and papers and the account. */
	private byte[] readerSpace(Reader r) throws IOException {
		return new Xml().open("r").raw(collected(r)).raw(accounts.accountText(r)).close("r").bytes();
	}

	/**
	 * R9/R47 collect (an article by nid, a paper by mid when nid is missing or "0") and R48/R49
	 * delete; im is the screen's mode (R49 sends im=1 for an article from the media-mode space).
	 */
	private byte[] collect(Map<String, String> q, boolean add) throws IOException {
		Reader r = accounts.reader(q.get("muid"));
		boolean media = q.get("nid") == null || q.get("nid").equals("0");
		String id = media ? q.get("mid") : q.get("nid");
		if (id != null) {
			if (!add) {
				(media ? r.media : r.news).remove(id);
			} else if (media ? data.paper(id) != null : data.article(id) != null) {
				(media ? r.media : r.news).add(id);
			}
		}
		return readerSpace(r);
	}

	/** R20 (parseAcr): the offer groups, one page each. */
	private byte[] offers() throws IOException {
		List<Element> groups = children(StubData.child(data.site, "offers"), "group");
		Xml x = new Xml().open("acr", "count", String.valueOf(groups.size()));
		for (Element g : groups) {
			List<Element> offers = children(g, "offer");
			x.open("ac", "id", attr(g, "id"), "name", attr(g, "name"), "ads", attr(g, "ads"), "count", "1");
			x.open("page", "id", "1", "count", String.valueOf(offers.size()));
			for (Element o : offers) {
				x.text("news", attr(o, "name"), "type", attr(o, "type"), "status", "0", "item", attr(o, "id"));
			}
			x.close("page").close("ac");
		}
		return x.close("acr").bytes();
	}

	/** R27 (parseActivity): the offer's details; detail comes first. */
	private byte[] offer(String acid) throws IOException {
		Element o = data.offer(acid == null ? "" : acid);
		if (o == null) {
			return new Xml().empty("empty").bytes();
		}
		Xml x = new Xml().open("activity", "type", attr(o, "action"), "default", "0").text("detail",
				StubData.text(o, "detail"));
		if (!attr(o, "url").isEmpty()) {
			x.text("wUrl", attr(o, "url"));
		}
		if (!attr(o, "phone").isEmpty()) {
			x.text("callNum", attr(o, "phone"));
		}
		if (!StubData.text(o, "content").isEmpty()) {
			x.text("content", StubData.text(o, "content"));
		}
		return x.close("activity").bytes();
	}

	/** R38: the offer's pictures; framing BMPS. */
	private byte[] offerPictures(String acid) throws IOException {
		List<byte[]> images = new ArrayList<byte[]>();
		for (String name : StubData.texts(data.offer(acid == null ? "" : acid), "picture")) {
			images.add(data.image(name));
		}
		return StubServer.bitmaps(images);
	}

	/** R23 (parseEs): the extra news groups. */
	private byte[] extras() throws IOException {
		List<Element> groups = children(StubData.child(data.site, "extras"), "group");
		Xml x = new Xml().open("es", "count", String.valueOf(groups.size()));
		for (Element g : groups) {
			List<Element> pages = children(g, "page");
			x.open("e", "id", attr(g, "id"), "name", attr(g, "name"), "ads", attr(g, "ads"), "count",
					String.valueOf(pages.size()));
			for (Element p : pages) {
				String[] ids = attr(p, "articles").split(",");
				x.open("page", "id", attr(p, "id"), "count", String.valueOf(ids.length));
				for (String id : ids) {
					Element a = data.article(id);
					x.text("news", attr(a, "title"), "id", id, "tag", attr(a, "type"), "state", attr(a, "fee"));
				}
				x.close("page");
			}
			x.close("e");
		}
		return x.close("es").bytes();
	}

	private String weatherList(Element city) {
		List<Element> days = children(city, "day");
		Xml x = new Xml().open("ws", "place", attr(city, "name"), "count", String.valueOf(days.size()));
		LocalDate today = LocalDate.now();
		for (int i = 0; i < days.size(); i++) {
			LocalDate d = today.plusDays(i);
			x.empty("w", "day", String.valueOf(i), "date", d.getMonthValue() + "月" + d.getDayOfMonth() + "日",
					"weather", attr(days.get(i), "weather"), "temp", attr(days.get(i), "temp"), "icon",
					attr(days.get(i), "icon"));
		}
		return x.close("ws").toString();
	}

	/** R21 (parseWeather): the days of the city code aid (0 = the default city). */
	private byte[] weather(String aid) throws IOException {
		Element city = data.city(aid);
		return new Xml().raw(city == null ? "<empty/>" : weatherList(city)).bytes();
	}

	/** R27s (parseMs): ids of the papers whose name contains sstr, "-1" for none. */
	private byte[] search(String word) throws IOException {
		List<String> ids = new ArrayList<String>();
		if (word != null && !word.trim().isEmpty()) {
			for (Element p : data.papers()) {
				if (attr(p, "name").contains(word.trim())) {
					ids.add(attr(p, "id"));
				}
			}
		}
		return new Xml().empty("ms", "ids", csv(ids)).bytes();
	}

	/** The images of an ad's full-screen part: type 7 starts with its background. */
	private List<byte[]> fullImages(Element full) {
		List<byte[]> images = new ArrayList<byte[]>();
		if (attr(full, "type").equals("7")) {
			images.add(data.image(StubData.text(full, "background")));
		}
		for (Element b : children(full, "block")) {
			images.add(data.image(attr(b, "image")));
		}
		return images;
	}

	/** parseAds text: the full-screen ad (type, id, delay, times, area, links, blocks). */
	private String fullText(Element ad) {
		Element full = StubData.child(ad, "full");
		String[] area = attr(full, "area").split(",");
		Xml x = new Xml().open("ad", "type", attr(full, "type"), "id", attr(ad, "id"), "delay", attr(full, "delay"),
				"time", attr(full, "time"), "x0", area[0], "y0", area[1], "x1", area[2], "y1", area[3]);
		if (!attr(full, "url").isEmpty()) {
			x.text("wUrl", attr(full, "url"));
		}
		if (!attr(full, "phone").isEmpty()) {
			x.text("callNum", attr(full, "phone"));
		}
		if (!attr(full, "sms").isEmpty()) {
			x.text("content", attr(full, "sms"));
		}
		List<Element> blocks = children(full, "block");
		x.open("detail", "count", String.valueOf(blocks.size()));
		for (Element b : blocks) {
			x.empty("d", "x0", attr(b, "x0"), "y0", attr(b, "y0"), "x1", attr(b, "x1"), "y1", attr(b, "y1"));
		}
		return x.close("detail").close("ad").toString();
	}

	/** R31/R73d pt=2 (ADS framing) and R72d pt=1 (HBMP framing) of the content server. */
	private byte[] adPicture(Map<String, String> q) throws IOException {
		Element ad = data.ad(q.get("adid") == null ? "" : q.get("adid"));
		if ("2".equals(q.get("pt"))) {
			if (ad == null || StubData.child(ad, "full") == null) {
				return StubServer.ads(new ArrayList<byte[]>(), "<empty/>");
			}
			return StubServer.ads(fullImages(StubData.child(ad, "full")), fullText(ad));
		}
		return StubServer.bitmapWithHeader(ad == null ? 0 : StubData.toInt(attr(ad, "type"), 0),
				ad == null ? null : data.image(attr(ad, "image")));
	}

	/** The ad server: pt=1 the ad (parseAdImage framing), pt=2 its full-screen part (parseAds framing). */
	byte[] adServer(Map<String, String> q) throws IOException {
		String adid = q.get("adid") == null ? "" : q.get("adid");
		Element ad = data.ad(adid);
		if ("2".equals(q.get("pt"))) {
			if (ad == null || StubData.child(ad, "full") == null) {
				return StubServer.ads(new ArrayList<byte[]>(), "<empty/>");
			}
			return StubServer.ads(fullImages(StubData.child(ad, "full")), fullText(ad));
		}
		int type = ad == null ? 0 : StubData.toInt(attr(ad, "type"), 0);
		// count: the action (1 web, 3 call, 4 SMS); more: 1 = the banner acts at once, 0 = it opens the full-screen ad.
		Xml x = new Xml().open("r").empty("ads", "count", attr(ad, "action").isEmpty() ? "1" : attr(ad, "action"),
				"more", attr(ad, "direct").isEmpty() ? "0" : attr(ad, "direct"));
		if (type == 0 && ad != null) {
			x.text("word", attr(ad, "word"));
		}
		if (!attr(ad, "url").isEmpty()) {
			x.text("wUrl", attr(ad, "url"));
		}
		if (!attr(ad, "phone").isEmpty()) {
			x.text("callNum", attr(ad, "phone"));
		}
		if (!attr(ad, "sms").isEmpty()) {
			x.text("sms", attr(ad, "sms"));
		}
		if (type != 0 && !attr(ad, "video").isEmpty()) {
			x.text("vedio", attr(ad, "video"));
		}
		if (type == 0) {
			x.text("id", adid);
			return StubServer.adImage(0, null, 0, x.close("r").toString());
		}
		return StubServer.adImage(type, data.image(attr(ad, "image")), Long.parseLong(adid), x.close("r").toString());
	}

	/**
	 * The third-party ad network: getad answers the JSON of parseJsonAds with image, click and
	 * beacon addresses on this server (from the request's Host); creative is the image (raw PNG),
	 * click a small page, beacon an empty answer.
	 */
	byte[] network(String name, Map<String, String> q, String host) throws IOException {
		String base = "http://" + host + "/wqs2s_test/";
		switch (name) {
		case "getad":
			StringBuilder json = new StringBuilder("{\"ads\":[");
			for (Element ad : data.ads()) {
				if (!attr(ad, "network").equals("1")) {
					continue;
				}
				String id = attr(ad, "id");
				if (json.charAt(json.length() - 1) == '}') {
					json.append(',');
				}
				json.append("{\"type\":\"banner\",\"width\":320,\"height\":50,\"duration\":5,\"clickUrl\":\"")
						.append(base).append("click?ad=").append(id).append("\",\"url\":\"").append(base)
						.append("creative?ad=").append(id).append("\",\"beacons\":[{\"type\":\"impression\",\"url\":\"")
						.append(base).append("beacon?ad=").append(id).append("\",\"notifyTime\":0}]}");
			}
			return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
		case "creative":
			Element ad = data.ad(q.get("ad") == null ? "" : q.get("ad"));
			return ad == null ? null : data.image(attr(ad, "image"));
		case "click":
			String id = Xml.esc(q.get("ad"));
			return ("<html><body><p>Stub ad " + id + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		case "beacon":
			return new byte[0];
		default:
			return null;
		}
	}

	private String feedNews(String list, List<String[]> items) {
		Xml x = new Xml().open(list, "count", String.valueOf(items.size()));
		for (String[] n : items) {
			String[] attrs = list.equals("bk")
					? new String[] { "book", n[0], "bookName", n[1], "source", n[1], "time", n[2], "image", "", "url", n[3] }
					: new String[] { "id", n[3], "source", n[1], "time", n[2], "image", "", "url", list.equals("hw") ? n[3] : "" };
			x.open("news", attrs).text("t", n[4]).open("s").text("c", n[5]).close("s").close("news");
		}
		return x.close(list).toString();
	}

	/**
	 * The widget feed (parseNewsLists): channels (the papers), weather of the default city, the
	 * articles of the latest issue of the chosen papers (dzpd, 0 = all), extra news and offers.
	 * "time" holds the item's type (the widget reads it as a number). An extra news item's url is its
	 * article id: the widget reads the item's pictures by it.
	 */
	private byte[] feed(Map<String, String> q) throws IOException {
		Reader r = accounts.reader(q.get("muid"));
		List<String> chosen = Arrays.asList((q.get("dzpd") == null ? "0" : q.get("dzpd")).split(","));
		Xml x = new Xml().open("r").empty("d", "user", r.muid, "muid", r.muid);
		List<String[]> books = new ArrayList<String[]>();
		List<Element> papers = data.papers();
		x.open("pd", "count", String.valueOf(papers.size()));
		for (Element p : papers) {
			x.empty("sort", "id", attr(p, "id"), "name", attr(p, "name"));
			if (chosen.contains("0") || chosen.contains(attr(p, "id"))) {
				for (Element page : children(StubData.child(p, "issue"), "page")) {
					for (Element z : children(page, "zone")) {
						Element a = data.article(attr(z, "article"));
						books.add(new String[] { attr(p, "id"), attr(p, "name"), attr(a, "type"), attr(a, "id"),
								attr(a, "title"), summary(a) });
					}
				}
			}
		}
		x.close("pd");
		Element city = data.city("0");
		if (city != null) {
			x.raw(weatherList(city));
		}
		List<String[]> extra = new ArrayList<String[]>();
		for (Element g : children(StubData.child(data.site, "extras"), "group")) {
			for (Element p : children(g, "page")) {
				for (String id : attr(p, "articles").split(",")) {
					Element a = data.article(id);
					extra.add(new String[] { "", attr(g, "name"), attr(a, "type"), id, attr(a, "title"), summary(a) });
				}
			}
		}
		List<String[]> offers = new ArrayList<String[]>();
		for (Element g : children(StubData.child(data.site, "offers"), "group")) {
			for (Element o : children(g, "offer")) {
				offers.add(new String[] { "", attr(g, "name"), attr(o, "type"), attr(o, "id"), attr(o, "name"),
						StubData.text(o, "detail") });
			}
		}
		x.raw(feedNews("bk", books)).raw(feedNews("hw", extra)).raw(feedNews("yh", offers));
		return x.close("r").bytes();
	}
}
