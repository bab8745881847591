/*
 * Stand-in for tests and runs, not the real server: reads the stub data folder (stubs/data:
 * papers.xml, articles.xml, site.xml and images/*.png) that the stand-in servers answer from.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class StubData {
	final File dir;
	final Element papers;
	final Element articles;
	final Element site;

	StubData(File dir) throws Exception {
		this.dir = dir;
		papers = load("papers.xml");
		articles = load("articles.xml");
		site = load("site.xml");
	}

	private Element load(String name) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setIgnoringComments(true);
		return f.newDocumentBuilder().parse(new File(dir, name)).getDocumentElement();
	}

	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent == null) {
			return list;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
				list.add((Element) n);
			}
		}
		return list;
	}

	static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	static String attr(Element e, String name) {
		return e == null ? "" : e.getAttribute(name);
	}

	static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent().trim();
	}

	static List<String> texts(Element parent, String name) {
		List<String> list = new ArrayList<String>();
		for (Element e : children(parent, name)) {
			list.add(e.getTextContent().trim());
		}
		return list;
	}

	private static Element byId(List<Element> list, String id) {
		for (Element e : list) {
			if (e.getAttribute("id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	byte[] image(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		try {
			return Files.readAllBytes(new File(new File(dir, "images"), name).toPath());
		} catch (IOException e) {
			return null;
		}
	}

	List<Element> papers() {
		return children(papers, "paper");
	}

	Element paper(String id) {
		return byId(papers(), id);
	}

	Element article(String id) {
		return byId(children(articles, "article"), id);
	}

	/** The issue miid of the paper, or its latest (first) issue when miid is not one of its issues. */
	Element issue(Element paper, String miid) {
		Element found = byId(children(paper, "issue"), miid);
		return found != null ? found : child(paper, "issue");
	}

	/** The issue miid of any paper, or null. */
	Element issue(String miid) {
		for (Element p : papers()) {
			Element found = byId(children(p, "issue"), miid);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Page number me (1-based; 0 is the first page) of the issue, or null. */
	static Element page(Element issue, String me) {
		List<Element> pages = children(issue, "page");
		int n = toInt(me, 0);
		if (n == 0) {
			n = 1;
		}
		return n >= 1 && n <= pages.size() ? pages.get(n - 1) : null;
	}

	/** The paper an article appears in, or null. */
	Element paperOf(String nid) {
		for (Element p : papers()) {
			for (Element i : children(p, "issue")) {
				for (Element pg : children(i, "page")) {
					for (Element z : children(pg, "zone")) {
						if (z.getAttribute("article").equals(nid)) {
							return p;
						}
					}
				}
			}
		}
		return null;
	}

	Element ad(String id) {
		return byId(children(child(site, "ads"), "ad"), id);
	}

	List<Element> ads() {
		return children(child(site, "ads"), "ad");
	}

	Element offer(String id) {
		for (Element g : children(child(site, "offers"), "group")) {
			Element found = byId(children(g, "offer"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	Element city(String code) {
		List<Element> cities = children(child(site, "weather"), "city");
		if (code == null || code.isEmpty() || code.equals("0")) {
			return cities.isEmpty() ? null : cities.get(0);
		}
		for (Element c : cities) {
			if (c.getAttribute("code").equals(code)) {
				return c;
			}
		}
		return null;
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
