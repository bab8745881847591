/*
 * Turns raw server responses into model objects and pushes them into shared singletons:
 * NavManager, LoginState, the UserInfo that NavManager holds, static ApiConfig fields and the
 * application-wide dataManager. Text responses first pass through decodeText, which either unpacks
 * a length-prefixed compressed block or reads one modified-UTF-8 string, depending on
 * AppConfig.compressFlag. The resulting XML is then walked with an Android pull parser whose
 * nested loops are driven by count attributes and which reads attributes by position rather than
 * by name. Binary responses carry int-prefixed image blocks checked by readLength, decoded with
 * BitmapFactory and often scaled by the ratio of screen size to design size. parseMe sets the
 * static currentPage that the instance method loadBitmap later writes into, so parseMe must run
 * first; parseJsonAds alone reads JSON instead of XML.
 */
package com.pelmedex.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.article.AdBeacon;
import com.pelmedex.article.JsonAd;
import com.pelmedex.model.AboutInfo;
import com.pelmedex.model.AcrGroup;
import com.pelmedex.model.AcrNews;
import com.pelmedex.model.AcrPage;
import com.pelmedex.model.ActivityInfo;
import com.pelmedex.model.AdBlock;
import com.pelmedex.model.AdData;
import com.pelmedex.model.AdItem;
import com.pelmedex.model.AdSlot;
import com.pelmedex.model.AreaItem;
import com.pelmedex.model.ArticleItem;
import com.pelmedex.model.ChannelItem;
import com.pelmedex.model.CommentItem;
import com.pelmedex.model.Group;
import com.pelmedex.model.Holder;
import com.pelmedex.model.ImageItem;
import com.pelmedex.model.LoginState;
import com.pelmedex.model.MediaItem;
import com.pelmedex.model.MeNews;
import com.pelmedex.model.Forecast;
import com.pelmedex.model.NewsItem;
import com.pelmedex.model.WidgetNews;
import com.pelmedex.model.PageGroup;
import com.pelmedex.model.PageInfo;
import com.pelmedex.model.RechargeResult;
import com.pelmedex.model.SiteInfo;
import com.pelmedex.model.SmsRechargeInfo;
import com.pelmedex.model.SortItem;
import com.pelmedex.model.UserInfo;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.nav.NavManager;
import com.pelmedex.view.AboutNewsActivity;
import com.pelmedex.view.SimpleReadList;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DataParser
{
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static DataParser instance;

	Holder holder;

	/**
	 * Background decoded by the latest loadBitmap call on this instance; it is recycled before the
	 * next one is decoded.
	 */
	Bitmap bitmap;

	/**
	 * Page built from the latest me element in parseMe. Being static, it is shared by every
	 * DataParser and kept between calls, and loadBitmap writes its background into it, so it must
	 * be set before loadBitmap runs.
	 */
	public static PageInfo currentPage = null;

	String defaultCode = "0";

	/**
	 * Text of the last mediaIntro element read by parseMediaIntro; it keeps its previous value
	 * when a payload lacks that element.
	 */
	public static String mediaIntro = "";

	public DataParser()
	{
		holder = new Holder();
	}

	/**
	 * Lazily creates the shared instance and is synchronized, so two threads making the first call
	 * at once still get one object. The constructor stays public, so this does not stop other code
	 * from making separate instances, each with its own bitmap field.
	 */
	public static synchronized DataParser getInstance()
	{
		if (instance == null)
		{
			instance = new DataParser();
		}
		return instance;
	}

	/**
	 * Reads a JSON object and appends one JsonAd per entry of its ads array to list, in array
	 * order. Null or empty input, or a root without ads, leaves list unchanged. Every key is
	 * optional; an absent key leaves the matching JsonAd field at whatever JsonAd starts with. A
	 * malformed document or a value of the wrong type, such as a non-numeric width, throws
	 * JSONException, and ads appended before the failing entry stay in list.
	 */
	public static void parseJsonAds(byte[] b, ArrayList list)
			throws JSONException
	{
		if (b != null && b.length > 0)
		{
			// Decodes with the platform default charset and, unlike the XML parsers, does not go
			// through decodeText, so this payload carries no length prefix or compression.
			String s = new String(b);
			JSONObject roots = new JSONObject(s);
			if (roots.has("ads"))
			{
				JSONArray jsonAds = roots.getJSONArray("ads");
				for (int i = 0; i < jsonAds.length(); i++)
				{
					JsonAd jsonAd = new JsonAd();
					JSONObject ad = jsonAds.getJSONObject(i);
					if (ad.has("type"))
					{
						jsonAd.setType(ad.getString("type"));
					}
					if (ad.has("width"))
					{
						jsonAd.setWidth(ad.getInt("width"));
					}
					if (ad.has("height"))
					{
						jsonAd.setHeight(ad.getInt("height"));
					}
					if (ad.has("duration"))
					{
						jsonAd.setDuration(ad.getInt("duration"));
					}
					if (ad.has("clickUrl"))
					{
						jsonAd.setClickUrl(ad.getString("clickUrl"));
					}
					if (ad.has("url"))
					{
						jsonAd.setUrl(ad.getString("url"));
					}
					// Beacons keep the order of the beacons array; each one is built the same way
					// as the ad, with type, url and notifyTime each optional.
					if (ad.has("beacons"))
					{
						JSONArray beaconArray = ad.getJSONArray("beacons");
						for (int j = 0; j < beaconArray.length(); j++)
						{
							AdBeacon adBeacon = new AdBeacon();
							JSONObject beaconObject = beaconArray
									.getJSONObject(j);
							if (beaconObject.has("type"))
							{
								adBeacon.setType(beaconObject.getString("type"));
							}
							if (beaconObject.has("url"))
							{
								adBeacon.setUrl(beaconObject.getString("url"));
							}
							if (beaconObject.has("notifyTime"))
							{
								adBeacon.setNotifyTime(beaconObject.getInt("notifyTime"));
							}
							jsonAd.getBeacons().add(adBeacon);
						}
					}
					// The ad is appended only after all its beacons are attached, so a
					// JSONException inside the beacon loop keeps this ad out of list.
					list.add(jsonAd);
				}
			}
		}
	}

	/**
	 * Reads an activity description and hands it to NavManager. The activity element carries type
	 * and defaultType as its first two attributes and a detail child directly after it; wUrl,
	 * callNum and content elements fill more fields of the same ActivityInfo and publish it again
	 * each time.
	 */
	public static void parseActivity(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		// event holds the result of the last next() while the loop condition asks the parser
		// directly; both agree because every pass ends with next(). Inner nextTag and nextText
		// calls move the cursor further, and the closing next() continues from wherever they
		// stopped. Every XML parser below uses this same loop shape.
		int event = xmlPullParser.getEventType();
		ActivityInfo activityInfo = null;
		int type = 0;
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (tagName.trim().equals("activity"))
				{
					// Attributes are read by position, so their order in the activity element
					// matters; a non-numeric value throws NumberFormatException out of the method.
					type = Integer.parseInt(xmlPullParser.getAttributeValue(0));
					int defaultType = Integer.parseInt(xmlPullParser
							.getAttributeValue(1));
					activityInfo = new ActivityInfo(type, defaultType);
					// Steps to the first child element; if it is detail, nextText leaves the
					// cursor on detail's end tag.
					xmlPullParser.nextTag();
					tagName = xmlPullParser.getName();
					if (tagName.trim().equals("detail"))
					{
						activityInfo.detail = xmlPullParser.nextText().trim();
					}
					// With defaultType 0 the info is published at once; with any other value it
					// reaches NavManager only when one of the wUrl, callNum or content elements
					// below is seen.
					if (defaultType == 0)
					{
						NavManager.getInstance().setActivityInfo(activityInfo);
					}
				}
				// These checks use tagName, which after the activity branch names the child just
				// read, so a wUrl directly after activity is handled in the same pass. They need
				// an activity element earlier in the document, because activityInfo is still null
				// before one.
				if (tagName.trim().equals("wUrl"))
				{
					activityInfo.webUrl = xmlPullParser.nextText().trim();
					// Publishes the same instance again after the field is set; a later element of
					// the same name overwrites the earlier value.
					NavManager.getInstance().setActivityInfo(activityInfo);
				}
				if (tagName.trim().equals("callNum"))
				{
					activityInfo.callNumber = xmlPullParser.nextText().trim();
					NavManager.getInstance().setActivityInfo(activityInfo);
				}
				if (tagName.trim().equals("content"))
				{
					activityInfo.content = xmlPullParser.nextText().trim();
					NavManager.getInstance().setActivityInfo(activityInfo);
				}
				break;
			}

			event = xmlPullParser.next();
		}
	}

	/**
	 * Reads a binary ad package: an int count of images, each as an int length and image bytes,
	 * followed by the encoded XML that describes the ad. Images are scaled to the screen as they
	 * are read, and the ad's detail blocks take them in block order. Only the last ad element in
	 * the XML reaches NavManager.
	 */
	public static void parseAds(byte[] b) throws IOException,
			XmlPullParserException
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bi);
		// readLength with unit 4 rejects a count larger than the remaining bytes divided by four,
		// since each image needs at least its own four-byte length.
		int length = readLength(dis, 4);
		AdBlock[] blocks = null;
		Bitmap[] bitmaps = null;
		if (length > 0)
		{
			// A zero image count leaves bitmaps null, so an ad that later indexes into it needs
			// the header to have supplied images.
			bitmaps = new Bitmap[length];
			for (int i = 0; i < length; i++)
			{
				// A size of 0 leaves this slot null. The size check in readLength means the single
				// read below fills data completely, because a ByteArrayInputStream returns every
				// requested byte that is available.
				int size = readLength(dis, 1);
				if (size > 0)
				{
					byte[] data = new byte[size];
					dis.read(data);
					bitmaps[i] = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					// Scales each image by the screen-to-design ratio with integer math,
					// multiplying before dividing to keep precision. Example: a 200-pixel-wide
					// image with screenWidth 720 and designWidth 480 becomes 200 * 720 / 480 = 300
					// pixels. decodeByteArray returns null for bytes it cannot decode, and
					// getWidth then throws.
					int width = bitmaps[i].getWidth() * AppConfig.screenWidth
							/ AppConfig.designWidth;
					int height = bitmaps[i].getHeight() * AppConfig.screenHeight
							/ AppConfig.designHeight;
					bitmaps[i] = Bitmap
							.createScaledBitmap(bitmaps[i], width, height, true);
				}
			}
		}
		// Copies the bytes left after the images into the start of b, so the text block that
		// decodeText reads begins at offset 0. decodeText stops at the end given by its own length
		// prefix, so older bytes left further along in b are not read.
		dis.read(b);
		String s = decodeText(b);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(s.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int event = xmlPullParser.getEventType();
		AdData adData = null;
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				// The ad element holds eight positional attributes: type, id, delay, a
				// comma-separated time triple, and the start and end x and y. Each ad element
				// replaces adData, so fields from an earlier ad are not carried over.
				if (tagName.trim().equals("ad"))
				{
					adData = new AdData();

					int type = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					// For type 7 the bitmaps array must exist, so the header must have held at
					// least one image, because the test below indexes bitmaps[0] directly.
					adData.setType(type);

					// type 7 uses the first image as background
					if (adData.getType() == 7 && bitmaps[0] != null)
					{

						// Only the width decides whether to stretch: an image already as wide as
						// the screen keeps its own height even if that differs from screenHeight.
						// This first image was already scaled once in the header loop.
						if (bitmaps[0] != null
								&& bitmaps[0].getWidth() != AppConfig.screenWidth)
						{
							bitmaps[0] = Bitmap.createScaledBitmap(
									bitmaps[0], AppConfig.screenWidth,
									AppConfig.screenHeight, true);

						}

						adData.setBackground(bitmaps[0]);

					}
					int adId = Integer.parseInt(xmlPullParser
							.getAttributeValue(1));
					adData.setId(adId);

					int delay = Integer.parseInt(xmlPullParser
							.getAttributeValue(2));
					adData.setDelay(delay);

					// Attribute 3 must hold at least three comma-separated integers, taken in
					// order as start time, end time and interval; extra entries are ignored.
					// Example: "8,20,60" gives start 8, end 20 and interval 60.
					String[] times = DialogUtils.split(xmlPullParser
							.getAttributeValue(3),",");

					adData.setTimeStart(Integer.parseInt(times[0]));
					adData.setTimeEnd(Integer.parseInt(times[1]));
					adData.setTimeInterval(Integer.parseInt(times[2]));

					int xStart = Integer.parseInt(xmlPullParser
							.getAttributeValue(4));
					adData.setXStart(xStart);

					int yStart = Integer.parseInt(xmlPullParser
							.getAttributeValue(5));
					adData.setYStart(yStart);

					int xEnd = Integer.parseInt(xmlPullParser
							.getAttributeValue(6));
					adData.setXEnd(xEnd);

					int yEnd = Integer.parseInt(xmlPullParser
							.getAttributeValue(7));
					adData.setYEnd(yEnd);
				}
				// Child elements of ad are matched here by name; for the ad element itself none
				// match, since tagName is still "ad". They need an ad element earlier in the
				// document, since adData is null before one.
				if (tagName.trim().equals("wUrl"))
				{
					adData.setWebUrl(xmlPullParser.nextText().trim());
				}
				else if (tagName.trim().equals("callNum"))
				{
					adData.setCallNumber(xmlPullParser.nextText().trim());
				}
				else if (tagName.trim().equals("content"))
				{
					adData.setContent(xmlPullParser.nextText().trim());
				}
				else if (tagName.trim().equals("detail"))
				{
					// The detail element's first attribute gives the block count; each block then
					// reads one d child holding the block's rectangle.
					int countBlock = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					adData.setBlockCount(countBlock);
					if (countBlock > 0)
					{
						blocks = new AdBlock[countBlock];
						for (int i = 0; i < countBlock; i++)
						{
							blocks[i] = new AdBlock();

							// Type 7 reserves bitmaps[0] for the background, so blocks take images
							// shifted by one. Example: a type-7 ad with three images uses
							// bitmaps[0] as background, and blocks 0 and 1 get bitmaps[1] and
							// bitmaps[2]; other types give block i bitmaps[i].
							if (adData.getType() == 7)
							{
								if (bitmaps[i + 1] != null)
								{
									blocks[i].setImage(bitmaps[i + 1]);
								}
							}
							else
							{
								if (bitmaps[i] != null)
								{
									blocks[i].setImage(bitmaps[i]);
								}
							}

							// Moves to the d element, whose four attributes are x0, y0, x1 and y1
							// in design coordinates.
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							if (tagName.trim().equals("d"))
							{
								int picWidth = bitmaps[i].getWidth()
										* AppConfig.screenWidth
										/ AppConfig.designWidth;
								int picHeight = bitmaps[i].getHeight()
										* AppConfig.screenHeight
										/ AppConfig.designHeight;
								int x0 = 0, y0 = 0, x1 = 0, y1 = 0;
								// Each coordinate is scaled by the ratio of its own axis. Example:
								// x0 = 100 with screenWidth 720 and designWidth 480 gives 150; y
								// values use the height ratio.
								x0 = Integer.parseInt(xmlPullParser
										.getAttributeValue(0))
										* AppConfig.screenWidth
										/ AppConfig.designWidth;
								y0 = Integer.parseInt(xmlPullParser
										.getAttributeValue(1))
										* AppConfig.screenHeight
										/ AppConfig.designHeight;
								x1 = Integer.parseInt(xmlPullParser
										.getAttributeValue(2))
										* AppConfig.screenWidth
										/ AppConfig.designWidth;
								y1 = Integer.parseInt(xmlPullParser
										.getAttributeValue(3))
										* AppConfig.screenHeight
										/ AppConfig.designHeight;

								blocks[i].setStartX(x0);
								blocks[i].setStartY(y0);
								blocks[i].setEndX(x1);
								blocks[i].setEndY(y1);

							}
							// Moves from the d start tag to its end tag, so the next block's
							// nextTag reaches the following d.
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();

						}
					}

					// A count of 0 stores whatever blocks array an earlier detail element in this
					// payload built, or null if there was none, because blocks is only reassigned
					// when the count is positive.
					adData.setBlocks(blocks);
					xmlPullParser.nextTag();
					tagName = xmlPullParser.getName();

				}
				break;
			default:
				break;
			}
			event = xmlPullParser.next();
		}
		// Runs after the whole document is read, so only the last ad element's data reaches
		// NavManager, and null is stored when there was none.
		NavManager.getInstance().setAdData(adData);

	}

	/**
	 * Reads the ms element's first attribute as a comma-separated list and stores it straight in
	 * NavManager.searchIds; a later ms element replaces an earlier one.
	 */
	public static void parseMs(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int event = xmlPullParser.getEventType();
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (tagName.trim().equals("ms"))
				{
					String[] nameArray = DialogUtils.split(xmlPullParser
									.getAttributeValue(0),",");
					NavManager.getInstance().searchIds=nameArray;
				}
				break;
			default:
				break;
			}
			event = xmlPullParser.next();

		}
	}

	/**
	 * Reads a collect response. The collect element's first attribute is split into a list that
	 * becomes both the items of one secondary navigation row and NavManager's collect ids. A
	 * newses block is stepped through item by item, which moves the cursor past its children.
	 */
	public static void parseCollect(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int event = xmlPullParser.getEventType();
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("newses"))
				{
					int newsesCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					if (newsesCount > 0)
					{
						NewsItem[] items = new NewsItem[newsesCount];
						for (int i = 0; i < newsesCount; i++)
						{
							items[i] = new NewsItem();
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							if (tagName.equals("news"))
							{
								items[i].setId(xmlPullParser.getAttributeValue(0));

								items[i].setTag(xmlPullParser.getAttributeValue(1));

								items[i].setTitle(xmlPullParser.nextText().trim());
							}
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();

						}

					}
				}

				else if (tagName.equals("collect"))
				{
					// Secondary rows come from an earlier parseMediaAndAreas call; if none are
					// set, the collect element is skipped and the collect ids are not updated.
					if (NavManager.getInstance().getSecondaryRows() != null)
					{
						for (int m = 0; m < NavManager.getInstance().getSecondaryRows().length; m++)
						{
							AreaItem row = NavManager.getInstance().getSecondaryRows()[m];
							if (row.getName().equals("收藏"))
							{
								// The row is found by matching its name against a fixed label;
								// only the first matching row is updated.
								row.setItems(DialogUtils.split(xmlPullParser
												.getAttributeValue(0),","));

								NavManager.getInstance().setCollectIds(
										DialogUtils.split(xmlPullParser
														.getAttributeValue(0),","));
								// Leaves the row loop after the first match; the break below then
								// leaves the switch.
								break;
							}
						}
					}
					break;
				}
				break;
			}
			event = xmlPullParser.next();

		}
	}

	/**
	 * Reads ws forecast blocks and publishes each block's array to NavManager; a later block
	 * replaces an earlier one.
	 */
	public static void parseWeather(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int event = xmlPullParser.getEventType();
		Forecast[] weatherArray = null;
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (tagName.trim().equals("ws"))
				{

					// The ws element gives the site id and the number of w children; each child
					// carries day, date, weather, temperature and icon by position.
					String siteId = xmlPullParser.getAttributeValue(0);
					int weatherCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(1));
					// A count of 0 publishes an empty array; a child not named w still fills its
					// slot with a Forecast holding only defaults.
					weatherArray = new Forecast[weatherCount];

					for (int i = 0; i < weatherCount; i++)
					{
						xmlPullParser.nextTag();
						tagName = xmlPullParser.getName();
						weatherArray[i] = new Forecast();
						if (tagName.trim().equals("w"))
						{
							weatherArray[i].setSiteId(siteId);

							weatherArray[i].setDay(Integer.parseInt(xmlPullParser
									.getAttributeValue(0)));

							weatherArray[i].setDate(xmlPullParser
									.getAttributeValue(1));
							weatherArray[i].setWeather(xmlPullParser
									.getAttributeValue(2));
							weatherArray[i].setTemperature(xmlPullParser
									.getAttributeValue(3));
							weatherArray[i].setIcon(xmlPullParser
									.getAttributeValue(4));

						}
						// Moves from the w start tag to its end tag so the next iteration's
						// nextTag reaches the following w.
						xmlPullParser.nextTag();
						tagName = xmlPullParser.getName();

					}
					// After the last w this reaches the ws end tag, so the outer next() continues
					// after the block.
					xmlPullParser.nextTag();
					tagName = xmlPullParser.getName();

					Log.i("DataParser", "weatherArray"+siteId);
					NavManager.getInstance().setForecasts(weatherArray);

				}
				break;
			}
			event = xmlPullParser.next();

		}
	}

	/**
	 * Reads a verification code and its image: a modified-UTF-8 string with a two-byte length,
	 * then an int length and the image bytes. The image is stored on LoginState before the code; a
	 * zero length gives a null bitmap, since BitmapFactory returns null for bytes it cannot
	 * decode.
	 */
	public static void parseCodeImage(byte[] b) throws IOException
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bi);
		String code = dis.readUTF();
		Log.i("code", code);
		int size = readLength(dis, 1);
		byte[] data = new byte[size];
		dis.read(data);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		LoginState.getInstance().setCodeImage(bitmap);
		LoginState.getInstance().setCode(code);
		dis.close();
		bi.close();

	}

	/**
	 * Reads the user's news list, collect and order ids, and profile fields, writing each into
	 * NavManager and its UserInfo as the element is met. A newses count of 0 sets NavManager's
	 * items to null rather than leaving the previous list.
	 */
	public static void parseNewsAndUser(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int event = xmlPullParser.getEventType();

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				// Each news child carries id, tag and a numeric state as attributes and the title
				// as text; a child not named news leaves a NewsItem with only defaults in its
				// slot.
				if (tagName.equals("newses"))
				{
					int newsesCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					if (newsesCount > 0)
					{
						NewsItem[] items = new NewsItem[newsesCount];
						for (int i = 0; i < newsesCount; i++)
						{
							items[i] = new NewsItem();
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							if (tagName.equals("news"))
							{
								items[i].setId(xmlPullParser.getAttributeValue(0));

								items[i].setTag(xmlPullParser.getAttributeValue(1));
								items[i].setState(Integer.parseInt(xmlPullParser
										.getAttributeValue(2)));
								items[i].setTitle(xmlPullParser.nextText().trim());

							}
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();

						}
						NavManager.getInstance().setItems(items);
					}
					else
					{
						NavManager.getInstance().setItems(null);

					}
				}

				else if (tagName.equals("collect"))
				{
					// Collect and order ids are comma-separated lists in the first attribute; each
					// element replaces the whole previous list.
					NavManager.getInstance().setCollectIds(
							DialogUtils.split(xmlPullParser
											.getAttributeValue(0),","));
				}
				else if (tagName.equals("order"))
				{
					NavManager.getInstance().setOrderIds(
							DialogUtils.split(xmlPullParser
											.getAttributeValue(0),","));
				}

				// The muid text is stored both in the static ApiConfig.muid and on UserInfo,
				// keeping the two equal.
				if (tagName.equals("muid"))
				{
					ApiConfig.muid = xmlPullParser.nextText().trim();
					NavManager.getInstance().getUserInfo()
							.setMuid(ApiConfig.muid);
				}
				// An empty phone leaves the stored phone unchanged, so a response can omit the
				// number without clearing it.
				if (tagName.equals("phone"))
				{
					String val = xmlPullParser.nextText().trim();
					if (!val.equals(""))
					{
						NavManager.getInstance().getUserInfo()
								.setPhone(val);
					}
				}
				if (tagName.equals("name"))
				{
					NavManager.getInstance().getUserInfo().setName(
							xmlPullParser.nextText().trim());
				}
				if (tagName.equals("ace"))
				{
					NavManager.getInstance().getUserInfo().setAce(
							xmlPullParser.nextText().trim());
				}
				if (tagName.equals("mt"))
				{
					NavManager.getInstance().getUserInfo().setMessageType(
							xmlPullParser.nextText().trim());
				}
				if (tagName.equals("email"))
				{
					// Unlike the other profile fields, the email text is not trimmed, so
					// surrounding whitespace is kept.
					NavManager.getInstance().getUserInfo().setEmail(
							xmlPullParser.nextText());
				}
				break;
			}
			event = xmlPullParser.next();

		}
	}

	/**
	 * Stores the trimmed text of the mediaIntro element in the static mediaIntro; the last such
	 * element wins, and without one the previous value stays.
	 */
	public static void parseMediaIntro(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int event = xmlPullParser.getEventType();
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (tagName.trim().equals("mediaIntro"))
				{
					mediaIntro = xmlPullParser.nextText().trim();
				}
				break;
			}
			event = xmlPullParser.next();

		}
	}

	/**
	 * Reads tabbed channel pages into a Vector with one entry per tab, each a ChannelItem array
	 * whose items carry their page's name, and hands that Vector to NavManager.
	 */
	public static void parseEjPages(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		Vector list = new Vector();
		int event = xmlPullParser.getEventType();
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (tagName.trim().equals("ej"))
				{
					// The ej element gives the tab count first; only that count drives the loop
					// below.
					int tabCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));

					int moreState = Integer.parseInt(xmlPullParser
							.getAttributeValue(1));

					String title = xmlPullParser.getAttributeValue(2);

					// Each iteration adds exactly one entry, so the Vector index matches the tab
					// index.
					for (int i = 0; i < tabCount; i++)
					{
						xmlPullParser.nextTag();
						tagName = xmlPullParser.getName();
						ChannelItem[] channels;
						// A page element gives its name and its number of me children; each me
						// holds the channel id as an attribute and the name as trimmed text.
						if (tagName.trim().equals("page"))
						{
							String pageName = xmlPullParser
									.getAttributeValue(0);

							int newsCount = Integer.parseInt(xmlPullParser
									.getAttributeValue(1));

							channels = new ChannelItem[newsCount];

							for (int j = 0; j < newsCount; j++)
							{
								channels[j] = new ChannelItem();
								channels[j].setPageName(pageName);
								xmlPullParser.nextTag();
								tagName = xmlPullParser.getName();
								if (tagName.trim().equals("me"))
								{
									channels[j].setId(xmlPullParser
											.getAttributeValue(0));

									channels[j].setName(xmlPullParser
											.nextText().trim());
								}
								// Only below ICE_CREAM_SANDWICH is an extra nextTag taken here; on
								// newer levels the next iteration's nextTag goes straight from the
								// end tag where nextText left the cursor to the next me. The same
								// platform test appears wherever a loop reads a child's text with
								// nextText.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
								{
									xmlPullParser.nextTag();
									tagName = xmlPullParser.getName();

								}
							}

							// After the page's children this reaches the page end tag.
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();

						}
						else
						{
							// A tab whose element is not page adds null, keeping later tabs at
							// their own index.
							channels = null;
						}

						list.addElement(channels);
					}
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						xmlPullParser.nextTag();
						tagName = xmlPullParser.getName();

					}

				}
				// Runs for every start tag the outer loop reaches, not only ej, each time passing
				// the same Vector, which is filled in place while ej is read.
				NavManager.getInstance().setPageList(list);

				break;
			}
			event = xmlPullParser.next();

		}
	}

	/**
	 * Skips a leading int and then decodes one int-length-prefixed image; a zero length yields
	 * null.
	 */
	public static Bitmap decodeBitmapWithHeader(byte[] b) throws IOException
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bi);
		int type = dis.readInt();
		int size = readLength(dis, 1);
		byte[] data = new byte[size];
		dis.read(data);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		dis.close();
		bi.close();
		return bitmap;
	}

	/**
	 * Reads one ad and stores it in NavManager's ad table under its id. A leading int selects the
	 * layout: 0 means the rest is an encoded XML block describing a text ad whose id comes from an
	 * id element; any other value means an image block, an eight-byte id and then the XML block.
	 * The two XML layouts accept different elements: word, content and id only for type 0, vedio
	 * only for the others.
	 */
	public static void parseAdImage(byte[] b) throws IOException,
			XmlPullParserException
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bi);
		AdItem adItem = new AdItem();
		int type = dis.readInt();
		System.out.println("DataParser+解析广告图片数据+type===========" + type);
		adItem.setType(type);

		if (type == 0)
		{
			// Copies the remaining bytes to the start of b for decodeText, as in parseAds;
			// decodeText stops at the end given by its own length prefix.
			dis.read(b);

			String messageText = decodeText(b);

			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
					.getBytes("UTF-8"));
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
			int event = xmlPullParser.getEventType();

			while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
			{
				String tagName = xmlPullParser.getName();
				switch (event)
				{
				case XmlPullParser.START_TAG:
					// ads holds the action type and the link mode as its first two attributes.
					if (tagName.trim().equals("ads"))
					{
						adItem.setActionType(Integer.parseInt(xmlPullParser
								.getAttributeValue(0)));

						int moreState = Integer.parseInt(xmlPullParser
								.getAttributeValue(1));

						adItem.setLinkMode(moreState);
					}
					else if (tagName.trim().equals("word"))
					{
						String text = xmlPullParser.nextText();
						System.out.println("text===========" + text);
						adItem.setWord(text);
					}
					else if (tagName.trim().equals("wUrl"))
					{
						adItem.setWebUrl(xmlPullParser.nextText().trim());
					}
					else if (tagName.trim().equals("callNum"))
					{
						adItem.setCallNumber(xmlPullParser.nextText().trim());
					}
					else if (tagName.trim().equals("sms"))
					{
						adItem.setSms(xmlPullParser.nextText().trim());
					}
					else if (tagName.trim().equals("content"))
					{
						adItem.setContent(xmlPullParser.nextText().trim());
					}
					else if (tagName.trim().equals("id"))
					{
						// The id text is stored as read, without trimming, so surrounding
						// whitespace becomes part of the table key.
						String id = xmlPullParser.nextText();
						System.out.println("id============" + id);
						adItem.setId(String.valueOf(id));
					}
					break;
				}
				event = xmlPullParser.next();
			}

		}
		else
		{
			// An image size of 0 stores no image but still reads the id that follows.
			int size = readLength(dis, 1);
			if (size > 0)
			{
				byte[] data = new byte[size];
				dis.read(data);
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				adItem.setImage(bitmap);

			}
			// The id is eight big-endian bytes, and its decimal text becomes the table key;
			// example: id 42 is stored under "42".
			Long id = dis.readLong();
			System.out.println("id===========" + id);
			adItem.setId(String.valueOf(id));

			dis.read(b);

			String messageText = decodeText(b);

			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
					.getBytes("UTF-8"));
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
			int event = xmlPullParser.getEventType();

			while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
			{
				String tagName = xmlPullParser.getName();
				switch (event)
				{
				case XmlPullParser.START_TAG:
					if (tagName.trim().equals("ads"))
					{
						adItem.setActionType(Integer.parseInt(xmlPullParser
								.getAttributeValue(0)));

						int moreState = Integer.parseInt(xmlPullParser
								.getAttributeValue(1));

						adItem.setLinkMode(moreState);
					}
					else if (tagName.trim().equals("wUrl"))
					{
						adItem.setWebUrl(xmlPullParser.nextText().trim());
					}
					else if (tagName.trim().equals("callNum"))
					{
						adItem.setCallNumber(xmlPullParser.nextText().trim());
					}
					else if (tagName.trim().equals("sms"))
					{
						adItem.setSms(xmlPullParser.nextText().trim());
					}
					else if (tagName.trim().equals("vedio"))
					{
						adItem.setVideo(xmlPullParser.nextText().trim());
					}
					break;
				}
				event = xmlPullParser.next();
			}

		}

		// Hashtable throws NullPointerException on a null key, so the item's id must be set by
		// now; an entry with the same id is replaced.
		NavManager.getInstance().getAds().put(adItem.getId(), adItem);
	}

	/**
	 * Reads a combined refresh response: user ids, sort categories, forecasts and three news
	 * groups. Sorts, forecasts and news are persisted through the application-wide dataManager as
	 * each block ends, and each news group triggers notifyUpdated with its own number. The news
	 * groups share one list that is cleared after every save, so blocks never mix.
	 */
	public static void parseNewsLists(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		int sortCount = 0;
		SortItem[] sortArray = null;
		Forecast[] weatherArray = null;
		List newsItems = new ArrayList();
		List weatherItems = new ArrayList();
		List sortItems = new ArrayList();
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String name = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:

				// d carries the user id and muid as its first two attributes, written straight
				// into static ApiConfig fields.
				if (name.trim().equals("d"))
				{
					ApiConfig.userId = xmlPullParser.getAttributeValue(0);
					ApiConfig.muid = xmlPullParser.getAttributeValue(1);

				}

				else if (name.trim().equals("pd"))
				{
					// The pd count gives the number of sort children; each sort gets id and name
					// by position.
					sortCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));

					if (sortCount > 0)
					{
						sortArray = new SortItem[sortCount];
						for (int i = 0; i < sortCount; i++)
						{
							sortArray[i] = new SortItem();
							xmlPullParser.nextTag();
							name = xmlPullParser.getName();
							if (name.trim().equals("sort"))
							{
								sortArray[i].id = xmlPullParser
										.getAttributeValue(0);
								sortArray[i].name = xmlPullParser
										.getAttributeValue(1);
								// A sort read here always gets state "0", whatever the response
								// holds.
								sortArray[i].state = "0";
							}
							// Moves from the sort start tag to its end tag.
							xmlPullParser.nextTag();
							name = xmlPullParser.getName();

							sortItems.add(sortArray[i]);
						}
					}
					// After the last sort this reaches the pd end tag.
					xmlPullParser.nextTag();
					name = xmlPullParser.getName();
					
					// Saved only when non-empty, then cleared so a second pd block does not save
					// the first one's sorts again.
					if(!sortItems.isEmpty())
					{
						IbiduApplication.dataManager.saveSorts(sortItems);
						sortItems.clear();
					}
					
				}

				else if (name.trim().equals("ws"))
				{
					// The ws element gives the site id and the w count; each w is read exactly as
					// in parseWeather.
					String id = xmlPullParser.getAttributeValue(0);
					int weatherCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(1));
					weatherArray = new Forecast[weatherCount];
					for (int i = 0; i < weatherCount; i++)
					{
						xmlPullParser.nextTag();
						name = xmlPullParser.getName();
						weatherArray[i] = new Forecast();
						if (name.trim().equals("w"))
						{
							weatherArray[i].setSiteId(id);
							weatherArray[i].setDay(Integer.parseInt(xmlPullParser
									.getAttributeValue(0)));
							weatherArray[i].setDate(xmlPullParser.getAttributeValue(1));
							weatherArray[i].setWeather(xmlPullParser.getAttributeValue(2));
							weatherArray[i].setTemperature(xmlPullParser.getAttributeValue(3));
							weatherArray[i].setIcon(xmlPullParser.getAttributeValue(4));
						}
						xmlPullParser.nextTag();
						name = xmlPullParser.getName();

						weatherItems.add(weatherArray[i]);

					}
					xmlPullParser.nextTag();
					name = xmlPullParser.getName();

					// Forecasts go to NavManager even when the count is 0, in which case it
					// receives an empty array.
					NavManager.getInstance().setForecasts(weatherArray);
					
					if(!weatherItems.isEmpty())
					{
						// Clearing before saving makes the stored forecasts exactly this block's
						// list rather than adding to earlier ones; nothing is cleared when the
						// block is empty.
						IbiduApplication.dataManager.clearWeathers();
						IbiduApplication.dataManager.saveWeathers(weatherItems);
						weatherItems.clear();
					}
					
				}
				
				else if (name.trim().equals("bk"))
				{
					// The count is trimmed before parsing, so padded digits are accepted; a count
					// of 0 goes straight to the save check.
					int newsesCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0).trim());
					if (newsesCount > 0)
					{
						for (int i = 0; i < newsesCount; i++)
						{
							// bk news carry six attributes (book id, book name, source, time,
							// image, url), while hw and yh news carry five starting with an id.
							WidgetNews item = new WidgetNews();

							xmlPullParser.nextTag();
							name = xmlPullParser.getName();
							if (name.equals("news"))
							{
								item.bookId = xmlPullParser.getAttributeValue(0)
										.trim();
								item.bookName = xmlPullParser.getAttributeValue(1)
										.trim();
								item.source = xmlPullParser.getAttributeValue(2)
										.trim();
								item.time = xmlPullParser.getAttributeValue(3)
										.trim();
								item.image = xmlPullParser.getAttributeValue(4)
										.trim();
								item.url = xmlPullParser.getAttributeValue(5)
										.trim();
								item.category = "2";

								// The title comes from a t child read first; title and content
								// texts are stored untrimmed.
								xmlPullParser.nextTag();
								name = xmlPullParser.getName();
								if (name.equals("t"))
								{
									item.title = xmlPullParser.nextText();
								}
								// The fixed sequence of nextTag calls expects t and then c in a
								// set layout inside news; if the tag reached is not c, content
								// stays unset and parsing goes on from that tag.
								xmlPullParser.nextTag();
								name = xmlPullParser.getName();

								xmlPullParser.nextTag();
								name = xmlPullParser.getName();
								if (name.equals("c"))
								{
									item.content = xmlPullParser.nextText();
								}

								xmlPullParser.nextTag();
								name = xmlPullParser.getName();
							}

							xmlPullParser.nextTag();
							name = xmlPullParser.getName();
							newsItems.add(item);
						}
					}

					// notifyUpdated receives 2 for this group, matching the category string set on
					// each item; hw uses 0 and yh uses 1.
					if (!newsItems.isEmpty())
					{
						IbiduApplication.dataManager.saveNews(newsItems);
						newsItems.clear();
						IbiduApplication.dataManager.notifyUpdated(2);
					}
				}
				
				else if (name.trim().equals("hw"))
				{
					// hw news use five positional attributes and category "0", then the same t and
					// c layout as bk.
					int newsesCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0).trim());
					if (newsesCount > 0)
					{
						for (int i = 0; i < newsesCount; i++)
						{
							WidgetNews item = new WidgetNews();

							xmlPullParser.nextTag();
							name = xmlPullParser.getName();
							if (name.equals("news"))
							{
								item.id = xmlPullParser.getAttributeValue(0)
										.trim();
								item.source = xmlPullParser.getAttributeValue(1)
										.trim();
								item.time = xmlPullParser.getAttributeValue(2)
										.trim();
								item.image = xmlPullParser.getAttributeValue(3)
										.trim();
								item.url = xmlPullParser.getAttributeValue(4)
										.trim();
								item.category = "0";
								xmlPullParser.nextTag();
								name = xmlPullParser.getName();
								if (name.equals("t"))
								{
									item.title = xmlPullParser.nextText();
								}
								xmlPullParser.nextTag();
								name = xmlPullParser.getName();

								xmlPullParser.nextTag();
								name = xmlPullParser.getName();
								if (name.equals("c"))
								{
									item.content = xmlPullParser.nextText();
								}

								xmlPullParser.nextTag();
								name = xmlPullParser.getName();
							}
							xmlPullParser.nextTag();
							name = xmlPullParser.getName();
							newsItems.add(item);
						}
					}

					
					if (!newsItems.isEmpty())
					{
						IbiduApplication.dataManager.saveNews(newsItems);
						newsItems.clear();
						IbiduApplication.dataManager.notifyUpdated(0);
					}
				}
				
				else if (name.trim().equals("yh"))
				{
					// yh news follow the hw layout with category "1".
					int newsesCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0).trim());
					if (newsesCount > 0)
					{
						for (int i = 0; i < newsesCount; i++)
						{
							WidgetNews item = new WidgetNews();

							xmlPullParser.nextTag();
							name = xmlPullParser.getName();
							if (name.equals("news"))
							{
								item.id = xmlPullParser.getAttributeValue(0)
										.trim();
								item.source = xmlPullParser.getAttributeValue(1)
										.trim();
								item.time = xmlPullParser.getAttributeValue(2)
										.trim();
								item.image = xmlPullParser.getAttributeValue(3)
										.trim();
								item.url = xmlPullParser.getAttributeValue(4)
										.trim();
								item.category = "1";
								xmlPullParser.nextTag();
								name = xmlPullParser.getName();
								if (name.equals("t"))
								{
									item.title = xmlPullParser.nextText();
								}
								xmlPullParser.nextTag();
								name = xmlPullParser.getName();

								xmlPullParser.nextTag();
								name = xmlPullParser.getName();
								if (name.equals("c"))
								{
									item.content = xmlPullParser.nextText();
								}

								xmlPullParser.nextTag();
								name = xmlPullParser.getName();
							}
							xmlPullParser.nextTag();
							name = xmlPullParser.getName();
							newsItems.add(item);
						}
					}

					if (!newsItems.isEmpty())
					{
						IbiduApplication.dataManager.saveNews(newsItems);
						newsItems.clear();
						IbiduApplication.dataManager.notifyUpdated(1);
					}
				}
				break;
			}
			eventType = xmlPullParser.next();

		}
	}

	/**
	 * Reads an int count and then that many int-length-prefixed images, returning them in order. A
	 * size of 0 or undecodable bytes leave a null slot; a count of 0 returns an empty array.
	 */
	public static Bitmap[] decodeBitmaps(byte[] b) throws IOException
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bi);

		// Unit 4, since each image needs at least its four-byte length, so a larger count is
		// rejected before the array is made.
		int count = readLength(dis, 4);
		Bitmap[] bitmaps = new Bitmap[count];
		for (int i = 0; i < count; i++)
		{
			int size = readLength(dis, 1);
			byte[] data = new byte[size];
			dis.read(data);
			bitmaps[i] = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		dis.close();
		bi.close();
		return bitmaps;
	}

	/**
	 * Decodes one int-length-prefixed image; a length of 0 returns null without reading further.
	 */
	public static Bitmap decodeBitmap(byte[] b) throws IOException
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bi);

		int length = readLength(dis, 1);
		if (length == 0)
		{
			return null;
		}
		else
		{
			byte[] data = new byte[length];

			dis.read(data);

			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			dis.close();
			bi.close();
			return bitmap;
		}
	}

	/**
	 * Reads one newspaper page: the me element starts a fresh static currentPage, newses fills it
	 * with positioned news items and their text blocks, and user and order update the shared
	 * UserInfo. currentPage is kept after the call, so loadBitmap can attach the page background
	 * next.
	 */
	public static void parseMe(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();

		int newsCount = 0;
		NewsItem[] news = null;
		Hashtable table = null;
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String name = xmlPullParser.getName();

			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				// me carries page id, media id, page index, page total and issue id by position;
				// the issue id is also copied into static ApiConfig.issueId.
				if (name.equals("me"))
				{
					currentPage = new PageInfo();
					currentPage.setPageId(Integer.parseInt(xmlPullParser
							.getAttributeValue(0)));
					currentPage.setMediaId(Integer.parseInt(xmlPullParser
							.getAttributeValue(1)));
					currentPage.setPageIndex(Integer.parseInt(xmlPullParser
							.getAttributeValue(2)));
					currentPage.setPageTotal(Integer.parseInt(xmlPullParser
							.getAttributeValue(3)));
					ApiConfig.issueId = xmlPullParser.getAttributeValue(4);
				}
				else if (name.equals("newses"))
				{
					// newses writes into currentPage, so a me element must have been read in this
					// or an earlier call. A count of 0 leaves the page's news count and news
					// unset.
					newsCount = Integer
							.parseInt(xmlPullParser.getAttributeValue(0));

					if (newsCount > 0)
					{
						currentPage.setNewsCount(newsCount);
						news = new NewsItem[newsCount];

						for (int i = 0; i < newsCount; i++)
						{
							xmlPullParser.nextTag();
							String childName = xmlPullParser.getName();
							// If the child is not named news, its slot stays null in the array
							// handed to currentPage.
							if (childName.equals("news"))
							{
								news[i] = new NewsItem();
								news[i].setId(xmlPullParser.getAttributeValue(0));

								news[i].setTag(xmlPullParser.getAttributeValue(1));
								if (AppConfig.screenWidth == AppConfig.designWidth
										&& AppConfig.screenHeight == AppConfig.designHeight)// 分辨率=设计分辨率时,直接取网站返回的坐标
								{
									news[i].setLeft(Integer.parseInt(xmlPullParser
											.getAttributeValue(2)));

									news[i].setTop(Integer.parseInt(xmlPullParser
											.getAttributeValue(3)));

									news[i].setRight(Integer.parseInt(xmlPullParser
											.getAttributeValue(4)));

									news[i].setBottom(Integer.parseInt(xmlPullParser
											.getAttributeValue(5)));
								}
								else
								{
									// Otherwise each edge is scaled by the screen-to-design ratio
									// of its axis, multiplying first. Example: left 240 with
									// screenWidth 720 and designWidth 480 gives 360; bottom 400
									// with screenHeight 1280 and designHeight 800 gives 640.
									news[i].setLeft(Integer.parseInt(xmlPullParser
											.getAttributeValue(2))
											* AppConfig.screenWidth
											/ AppConfig.designWidth);

									news[i].setTop(Integer.parseInt(xmlPullParser
											.getAttributeValue(3))
											* AppConfig.screenHeight
											/ AppConfig.designHeight);

									news[i].setRight(Integer.parseInt(xmlPullParser
											.getAttributeValue(4))
											* AppConfig.screenWidth
											/ AppConfig.designWidth);

									news[i].setBottom(Integer.parseInt(xmlPullParser
											.getAttributeValue(5))
											* AppConfig.screenHeight
											/ AppConfig.designHeight);
								}

								news[i].setType(Integer.parseInt(xmlPullParser
										.getAttributeValue(6)));

								news[i].setState(Integer.parseInt(xmlPullParser
										.getAttributeValue(7)));

								// Attribute 8 is split at commas into ad ids; an empty value gives
								// null.
								news[i].setAdIds(splitString(xmlPullParser
										.getAttributeValue(8), ","));

								// Moves to the title child, whose text is trimmed.
								xmlPullParser.nextTag();
								childName = xmlPullParser.getName();
								if (childName.equals("title"))
								{
									news[i].setTitle(xmlPullParser.nextText().trim());
								}
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
								{
									xmlPullParser.nextTag();
									childName = xmlPullParser.getName();

								}
								xmlPullParser.nextTag();
								childName = xmlPullParser.getName();

								// content gives the page count and the number of block children;
								// each block's first attribute keys its trimmed text.
								if (childName.equals("content"))
								{

									news[i].setPageCount(Integer.parseInt(xmlPullParser
											.getAttributeValue(0)));

									int blockCount = Integer
											.parseInt(xmlPullParser
													.getAttributeValue(1));

									// A fresh table per news item, so items never share blocks; a
									// block count of 0 still stores an empty table.
									table = new Hashtable(blockCount);
									if (blockCount > 0)
									{

										for (int j = 0; j < blockCount; j++)
										{
											xmlPullParser.nextTag();
											childName = xmlPullParser.getName();

											if (childName.equals("block"))
											{
												// A repeated block key keeps only the last text read
												// for it.
												table.put(xmlPullParser
														.getAttributeValue(0),
														xmlPullParser
																.nextText()
																.trim());
											}
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
											{
												xmlPullParser.nextTag();
												childName = xmlPullParser.getName();

											}

										}
									}
									// Reaches the content end tag.
									xmlPullParser.nextTag();
									childName = xmlPullParser.getName();

									news[i].setBlocks(table);
								}

							}
							xmlPullParser.nextTag();
							childName = xmlPullParser.getName();
						}

						// currentPage receives the array only after every item has been read.
						currentPage.setNews(news);

					}
				}
				else if (name.equals("user"))
				{
					// Attribute 1 is the user type; the phone is attribute 3 when more than three
					// attributes are present, and attribute 2 otherwise.
					NavManager
							.getInstance()
							.getUserInfo()
							.setUserType(
									Integer.parseInt(xmlPullParser
											.getAttributeValue(1)));
					if (xmlPullParser.getAttributeCount() > 3)
					{
						NavManager.getInstance().getUserInfo()
								.setPhone(xmlPullParser.getAttributeValue(3));
					}
					else
					{
						NavManager
								.getInstance()
								.getUserInfo()
								.setPhone(
										xmlPullParser
												.getAttributeValue(2));
					}
					// Consumes the element's text and moves to its end tag; the text itself is
					// discarded.
					xmlPullParser.nextText().trim();
				}
				else if (name.equals("order"))
				{
					// The first attribute counts order children, and an optional second attribute
					// replaces NavManager's ad ids. Each child maps its first attribute to its
					// untrimmed text; a count of 0 sets the orders to null.
					int titleCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));

					if (xmlPullParser.getAttributeCount() > 1)
					{
						NavManager.getInstance().setAdIds(
								splitString(xmlPullParser.getAttributeValue(1),
										","));

					}
					if (titleCount > 0)
					{
						Hashtable orders = new Hashtable(titleCount);
						for (int j = 0; j < titleCount; j++)
						{
							xmlPullParser.nextTag();
							String childName = xmlPullParser.getName();
							orders.put(xmlPullParser.getAttributeValue(0),
									xmlPullParser.nextText());

							xmlPullParser.nextTag();
							childName = xmlPullParser.getName();
						}
						NavManager.getInstance().getUserInfo().setOrders(orders);
					}
					else
					{
						NavManager.getInstance().getUserInfo().setOrders((Hashtable) null);
					}
				}

				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * Reads the startup profile: site and issue info, the queue of media pages with their news,
	 * the user's account data, charges, orders and update status. Account fields go to the shared
	 * UserInfo and page data to NavManager, while site fields are collected into a local SiteInfo.
	 */
	public static void parseUserInfo(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");

		SiteInfo currentSite = new SiteInfo();
		UserInfo userInfo = NavManager.getInstance().getUserInfo();
		int eventType = xmlPullParser.getEventType();

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String name = xmlPullParser.getName();

			switch (eventType)
			{
			case XmlPullParser.START_TAG:

				// The site id is also copied into static ApiConfig.title.
				if (name.equals("si"))
				{
					String siteId = xmlPullParser.getAttributeValue(0);
					currentSite.setSiteId(siteId);
					ApiConfig.title = siteId;
				}
				else if (xmlPullParser.getName().equals("title"))
				{
					currentSite.setTitle(xmlPullParser.nextText());
				}
				else if (xmlPullParser.getName().equals("oMe"))
				{
					currentSite.setOldId(xmlPullParser.getAttributeValue(0));

					currentSite.setOldCount(Integer.parseInt(xmlPullParser
							.getAttributeValue(1)));

					currentSite.setOldName(xmlPullParser.nextText());
				}
				else if (xmlPullParser.getName().equals("nMe"))
				{
					// The new issue's id is copied into both ApiConfig.issueId and
					// ApiConfig.serverName as well as into the site info.
					currentSite.setNewId(xmlPullParser.getAttributeValue(0));
					ApiConfig.issueId = xmlPullParser.getAttributeValue(0);
					ApiConfig.serverName = xmlPullParser.getAttributeValue(0);
					currentSite.setNewCount(Integer.parseInt(xmlPullParser
							.getAttributeValue(1)));

					currentSite.setNewName(xmlPullParser.nextText());
				}
				else if (name.equals("mi"))
				{
					// The mi children are walked with a fixed sequence of nextTag and nextText
					// calls and their values discarded, leaving the cursor for the outer loop to
					// continue.
					xmlPullParser.nextTag();
					String childName = xmlPullParser.getName();
					xmlPullParser.nextText();

					xmlPullParser.nextTag();
					childName = xmlPullParser.getName();

					xmlPullParser.nextTag();
					childName = xmlPullParser.getName();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						xmlPullParser.nextText();
					}

				}

				else if (name.equals("mes"))
				{
					// The mes count is published as the page count even when it is 0; the pages
					// Vector is only built and published for a positive count.
					int queueCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));

					NavManager.getInstance().setPageCount(queueCount);

					if (queueCount > 0)
					{
						Vector queue = new Vector();
						for (int i = 0; i < queueCount; i++)
						{

							// Each me becomes one ImageItem with an integer id, a name child and a
							// newses child of MeNews entries; the item is added to the queue even
							// when the child is not me.
							ImageItem imageItem = new ImageItem();

							xmlPullParser.nextTag();
							String childName = xmlPullParser.getName();

							if (childName.equals("me"))
							{

								imageItem.setId(Integer.parseInt(xmlPullParser
										.getAttributeValue(0)));

								xmlPullParser.nextTag();
								childName = xmlPullParser.getName();

								if (childName.equals("name"))
								{

									imageItem.setName(xmlPullParser.nextText());

								}
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
								{
									xmlPullParser.nextTag();
									childName = xmlPullParser.getName();

								}
								xmlPullParser.nextTag();
								childName = xmlPullParser.getName();

								if (childName.equals("newses"))
								{

									int newsCount = Integer
											.parseInt(xmlPullParser
													.getAttributeValue(0));

									if (newsCount > 0)
									{

										MeNews[] news = new MeNews[newsCount];

										for (int j = 0; j < newsCount; j++)
										{
											news[j] = new MeNews();
											xmlPullParser.nextTag();
											childName = xmlPullParser.getName();
											if (childName.equals("news"))
											{

												news[j]
														.setMark(Integer
																.parseInt(xmlPullParser
																		.getAttributeValue(0)));

												news[j]
														.setStatus(Integer
																.parseInt(xmlPullParser
																		.getAttributeValue(1)));

												news[j]
														.setText(xmlPullParser
																.nextText());

												// The text of an entry with mark 2 becomes the
												// site's marked text; when several entries have mark
												// 2, the last one read wins.
												if (news[j].getMark() == 2)
												{

													currentSite.setMarkedText(news[j].getText());

												}
											}
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
											{
												xmlPullParser.nextTag();
												childName = xmlPullParser.getName();

											}

										}

										imageItem.setNews(news);

									}
									xmlPullParser.nextTag();
									childName = xmlPullParser.getName();

								}

								xmlPullParser.nextTag();
								childName = xmlPullParser.getName();

							}
							queue.addElement(imageItem);

						}

						NavManager.getInstance().setPages(queue);
					}

				}

				else if (name.equals("user"))
				{
					// user holds muid, user type, ace and phone as attributes and the nickname as
					// text; the muid is stored untrimmed on UserInfo but trimmed in
					// ApiConfig.muid.
					userInfo.setMuid(xmlPullParser.getAttributeValue(0));

					ApiConfig.muid = xmlPullParser.getAttributeValue(0)
							.trim();
					userInfo.setUserType(Integer.parseInt(xmlPullParser
							.getAttributeValue(1)));

					userInfo.setAce(xmlPullParser.getAttributeValue(2));
					NavManager.getInstance().getUserInfo().setPhone(
							xmlPullParser.getAttributeValue(3));

					userInfo.setNickname(xmlPullParser.nextText().trim());

				}
				else if (name.equals("charge"))
				{
					// charge counts mp children, each mapping its first attribute to its text; a
					// count of 0 sets the charges to null.
					int countCharge = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					if (countCharge > 0)
					{
						Hashtable table = new Hashtable(countCharge);
						for (int j = 0; j < countCharge; j++)
						{
							xmlPullParser.nextTag();
							String childName = xmlPullParser.getName();
							if (childName.equals("mp"))
							{
								table.put(xmlPullParser.getAttributeValue(0),
										xmlPullParser.nextText());
							}
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
							{
								xmlPullParser.nextTag();
								childName = xmlPullParser.getName();

							}
						}
						userInfo.setCharges(table);
					}
					else
					{
						userInfo.setCharges((Hashtable) null);
					}

				}

				else if (name.equals("order"))
				{
					int titleCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					if (titleCount > 0)
					{
						Hashtable orders = new Hashtable(titleCount);
						for (int j = 0; j < titleCount; j++)
						{
							xmlPullParser.nextTag();
							String childName = xmlPullParser.getName();
							orders.put(xmlPullParser.getAttributeValue(0),
									xmlPullParser.nextText());
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
							{
								xmlPullParser.nextTag();
								childName = xmlPullParser.getName();

							}
						}
						userInfo.setOrders(orders);
					}
					else
					{
						userInfo.setOrders((Hashtable) null);
					}

				}

				else if (name.equals("update"))
				{

					// Update data is read only when the user's state is not -1. A count of 1 sets
					// the flag and reads the url child that must follow, 0 clears the flag, and
					// any other value leaves it as it was. The optional second attribute sets the
					// update version independently of the count.
					if (NavManager.getInstance().getUserInfo().getState() != -1)
					{
						int updateCount = Integer.parseInt(xmlPullParser // 获取更新状态

								.getAttributeValue(0));
						if (xmlPullParser.getAttributeCount() > 1)
						{
							
							userInfo.setUpdateVersion(Integer.parseInt(xmlPullParser
									.getAttributeValue(1)));
						}
						if (updateCount == 1)
						{
							userInfo.setUpdate(true);
							xmlPullParser.nextTag();
							name = xmlPullParser.getName();
							if (name.equals("url"))
							{
								userInfo.setUpdateUrl(xmlPullParser.nextText().trim());
							}

						}
						else if (updateCount == 0)
						{
							userInfo.setUpdate(false);
						}
					}
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * Reads the navigation layout: media list, area and sort maps, the default top and middle
	 * rows, ad slots, and the user's account, charges and update status. Maps are keyed by code
	 * and published to NavManager; the media map is also persisted through the application-wide
	 * dataManager.
	 */
	public static void parseMediaAndAreas(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		UserInfo userInfo = NavManager.getInstance().getUserInfo();
		int event = xmlPullParser.getEventType();
		Hashtable table = null;
		AreaItem[] firstRows = null;
		AreaItem[] secondRows = null;
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				// mi's first attribute becomes static ApiConfig.tagId; this if stands apart from
				// the chain below, which tests the same tag name again.
				if (tagName.equals("mi"))
				{
					ApiConfig.tagId = xmlPullParser.getAttributeValue(0);

				}
				if (tagName.equals("medias"))
				{
					int tabCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					if (tabCount > 0)
					{
						table = new Hashtable(tabCount);
						for (int i = 0; i < tabCount; i++)
						{
							MediaItem mediaItem = new MediaItem();
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();

							if (tagName.equals("media"))
							{

								mediaItem.setId(xmlPullParser.getAttributeValue(0));
								mediaItem.setName(xmlPullParser.getAttributeValue(1));
								mediaItem.setLogo(xmlPullParser.getAttributeValue(2));
								mediaItem.setUrl(xmlPullParser.getAttributeValue(3));
								mediaItem.setCode(xmlPullParser.getAttributeValue(4));
								mediaItem.setDescription(xmlPullParser.getAttributeValue(5));

								mediaItem.setVersion(xmlPullParser.getAttributeValue(6));
								mediaItem.setType(xmlPullParser.getAttributeValue(7));
							}
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							// Media are keyed by their code attribute, so each child must be a
							// media element with a code, since Hashtable rejects a null key; a
							// repeated code keeps the last media.
							table.put(mediaItem.getCode(), mediaItem);
						}
						
						// The map is persisted and then published; with a count of 0 neither
						// happens and the previous map stays.
						IbiduApplication.dataManager.saveMedias(table);
						NavManager.getInstance().setIdMap(table);
						
					}
				}
				else if (tagName.equals("areas"))
				{
					// Each area holds name, code, item list and ad ids by position; attribute 2
					// feeds both the flat item list and the ten-column grid. A count of 0 sets the
					// area map to null.
					int areaCount = Integer
							.parseInt(xmlPullParser.getAttributeValue(0));
					if (areaCount > 0)
					{
						table = new Hashtable(areaCount);
						for (int i = 0; i < areaCount; i++)
						{
							AreaItem areaItem = new AreaItem();
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							if (tagName.equals("area"))
							{
								areaItem.setName(xmlPullParser.getAttributeValue(0));
								areaItem.setCode(xmlPullParser.getAttributeValue(1));

								areaItem.setItems(splitString(xmlPullParser
										.getAttributeValue(2), ","));

								areaItem.setGrid(splitGrid(xmlPullParser
										.getAttributeValue(2), ","));

								areaItem.setAdIds(splitString(xmlPullParser
										.getAttributeValue(3), ","));

							}
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							// Areas whose first item is "-1" are left out of the map. The check
							// needs attribute 2 to be non-empty, because splitString returns null
							// for an empty value.
							if (!areaItem.getItems()[0].equals("-1"))

								table.put(areaItem.getCode(), areaItem);

						}

						NavManager.getInstance().setAreaMap(table);

					}

					else
					{
						NavManager.getInstance().setAreaMap(null);

					}

				}
				else if (tagName.equals("sorts"))
				{
					int sortCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					if (sortCount > 0)
					{
						// Sorts follow the area layout and the same "-1" rule and go to the sort
						// map; a count of 0 sets that map to null.
						table = new Hashtable(sortCount);

						for (int i = 0; i < sortCount; i++)
						{
							AreaItem areaItem = new AreaItem();
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							if (tagName.equals("sort"))
							{
								areaItem.setName(xmlPullParser.getAttributeValue(0));

								areaItem.setCode(xmlPullParser.getAttributeValue(1));

								areaItem.setItems(splitString(xmlPullParser
										.getAttributeValue(2), ","));

								areaItem.setGrid(splitGrid(xmlPullParser
										.getAttributeValue(2), ","));

								areaItem.setAdIds(splitString(xmlPullParser
										.getAttributeValue(3), ","));

							}
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();

							if (!areaItem.getItems()[0].equals("-1"))
							{
								table.put(areaItem.getCode(), areaItem);
							}

						}

						NavManager.getInstance().setSortMap(table);

					}

					else
					{

						NavManager.getInstance().setSortMap(null);

					}

				}
				else if (tagName.equals("default"))
				{
					// The first attribute sets NavManager's ready flag: 0 clears it, 1 sets it,
					// any other value leaves it. top and middle must follow as the next sibling
					// elements.
					int defaultArea = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					switch (defaultArea)
					{
					case 0:
						NavManager.getInstance().setReady(false);
						break;
					case 1:
						NavManager.getInstance().setReady(true);
						break;
					default:
						break;
					}

					xmlPullParser.nextTag();
					tagName = xmlPullParser.getName();

					// Each t row holds type, position, code, item list, name and ad ids by
					// position; attribute 3 feeds both the item list and the grid.
					if (tagName.equals("top"))
					{

						int firstCount = Integer.parseInt(xmlPullParser
								.getAttributeValue(0));
						if (firstCount > 0)
						{
							firstRows = new AreaItem[firstCount];
							for (int i = 0; i < firstCount; i++)
							{

								firstRows[i] = new AreaItem();
								xmlPullParser.nextTag();
								tagName = xmlPullParser.getName();
								if (tagName.equals("t"))
								{

									firstRows[i].setType(Integer
											.parseInt(xmlPullParser
													.getAttributeValue(0)));

									firstRows[i].setPosition(Integer
											.parseInt(xmlPullParser
													.getAttributeValue(1)));

									firstRows[i].setCode(xmlPullParser
											.getAttributeValue(2));

									firstRows[i]
											.setItems(splitString(xmlPullParser
													.getAttributeValue(3), ","));

									firstRows[i]
											.setGrid(splitGrid(xmlPullParser
													.getAttributeValue(3), ","));

									firstRows[i].setName(xmlPullParser
											.getAttributeValue(4));

									firstRows[i].setAdIds(splitString(xmlPullParser
											.getAttributeValue(5), ","));
									// A row of type -1 also supplies NavManager's ad slots from
									// its ad id attribute.
									if (firstRows[i].getType() == -1)
									{
										String[] strings = DialogUtils.split(
														xmlPullParser
																.getAttributeValue(5),",");
										if (strings != null
												&& strings.length > 0)
										{
											AdSlot[] items = new AdSlot[strings.length];
											for (int k = 0; k < items.length; k++)
											{
												items[k] = new AdSlot();
												items[k].setId(strings[k]);
											}
											// At most three slots are kept. Example: "a,b,c,d"
											// gives slots a, b and c.
											if (items.length > 3)
											{
												AdSlot[] newItems = new AdSlot[] {
														items[0], items[1],
														items[2] };

												items = newItems;
											}

											NavManager.getInstance()
													.setAdSlots(items);

										}

									}

								}
								xmlPullParser.nextTag();
								tagName = xmlPullParser.getName();

							}
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();

							NavManager.getInstance().setPrimaryRows(firstRows);
						}
						else
						{
							NavManager.getInstance().setPrimaryRows(null);
						}

					}
					xmlPullParser.nextTag();
					tagName = xmlPullParser.getName();

					// middle always yields exactly three rows, whatever its children; each m holds
					// type and name, and a row of type 3 gets no item list.
					if (tagName.equals("middle"))
					{
						secondRows = new AreaItem[3];

						for (int i = 0; i < 3; i++)
						{

							secondRows[i] = new AreaItem();
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							if (tagName.equals("m"))
							{

								secondRows[i].setType(Integer
										.parseInt(xmlPullParser
												.getAttributeValue(0)));

								secondRows[i].setName(xmlPullParser
										.getAttributeValue(1));

								if (secondRows[i].getType() != 3)
								{
									secondRows[i]
											.setItems(splitString(xmlPullParser
													.getAttributeValue(2), ","));
								}
							}
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();

						}
						NavManager.getInstance().setSecondaryRows(secondRows);

					}

				}

				else if (tagName.equals("adNode"))
				{
					// adNode's first attribute replaces the ad slots, capped at three like a type
					// -1 top row.
					String[] strings = DialogUtils.split(xmlPullParser
									.getAttributeValue(0),",");
					if (strings != null && strings.length > 0)
					{
						AdSlot[] items = new AdSlot[strings.length];
						for (int i = 0; i < items.length; i++)
						{
							items[i] = new AdSlot();
							items[i].setId(strings[i]);
						}
						if (items.length > 3)
						{
							AdSlot[] newItems = new AdSlot[] { items[0],
									items[1], items[2] };

							items = newItems;
						}

						NavManager.getInstance().setAdSlots(items);

					}

				}
				else if (tagName.equals("user"))
				{
					// Same user layout as parseUserInfo: the phone is attribute 3 and the nickname
					// text is trimmed.
					userInfo.setMuid(xmlPullParser.getAttributeValue(0));

					ApiConfig.muid = xmlPullParser.getAttributeValue(0)
							.trim();
					userInfo.setUserType(Integer.parseInt(xmlPullParser
							.getAttributeValue(1)));

					userInfo.setAce(xmlPullParser.getAttributeValue(2));
					userInfo.setPhone(xmlPullParser.getAttributeValue(3));
					String nickname = xmlPullParser.nextText();
					userInfo.setNickname(nickname.trim());
				}

				else if (tagName.equals("charge"))
				{
					int countCharge = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					if (countCharge > 0)
					{
						Hashtable table2 = new Hashtable(countCharge);
						for (int j = 0; j < countCharge; j++)
						{
							xmlPullParser.nextTag();
							String childName = xmlPullParser.getName();
							if (childName.equals("mp"))
							{
								table2.put(xmlPullParser.getAttributeValue(0),
										xmlPullParser.nextText());

							}
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
							{
								xmlPullParser.nextTag();
								childName = xmlPullParser.getName();

							}
						}

						userInfo.setCharges(table2);
					}
					else
					{
						userInfo.setCharges((Hashtable) null);
					}

				}

				else if (tagName.equals("update"))
				{

					// Same update rules as in parseUserInfo: read only when the user's state is
					// not -1, with the url child read only for a count of 1.
					if (NavManager.getInstance().getUserInfo().getState() != -1)
					{
						int updateCount = Integer.parseInt(xmlPullParser // 获取更新状态
								.getAttributeValue(0));
						if (xmlPullParser.getAttributeCount() > 1)
						{
							userInfo.setUpdateVersion(Integer.parseInt(xmlPullParser
									.getAttributeValue(1)));
						}

						if (updateCount == 1)
						{
							userInfo.setUpdate(true);
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							if (tagName.equals("url"))
							{
								userInfo.setUpdateUrl(xmlPullParser.nextText().trim());

							}

						}
						else if (updateCount == 0)
						{
							userInfo.setUpdate(false);
						}
					}
					
				}
				break;
			}
			event = xmlPullParser.next();
		}

	}

	/**
	 * Reads the simple-reading pages: one news list per named page, stored in a table keyed by
	 * page name and handed to NavManager, plus ad ids for SimpleReadList and the user and order
	 * data handled as in parseMe.
	 */
	public static void parseSimpleReadPages(byte[] b) throws IOException,
			XmlPullParserException
	{
		NewsItem[] items = null;
		String messageText = decodeText(b);

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		Hashtable properties = new Hashtable(1);
		int event = xmlPullParser.getEventType();

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("pages"))
				{
					int countPage = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					String moreState = xmlPullParser.getAttributeValue(1);

					// The third attribute of pages replaces the static SimpleReadList.adIds on
					// every call; an empty value makes it null.
					SimpleReadList.adIds = splitString(
							xmlPullParser.getAttributeValue(2),",");

					if (countPage > 0)
					{

						for (int i = 0; i < countPage; i++)
						{
							Log.i("sensor", "page================================" + i);

							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							if (tagName.equals("page"))
							{

								String pageName = xmlPullParser
										.getAttributeValue(0);
								xmlPullParser.nextTag();
								tagName = xmlPullParser.getName();
								if (tagName.equals("newses"))
								{
									int newsCount = Integer
											.parseInt(xmlPullParser
													.getAttributeValue(0));
									// A fresh array per page, so each page keeps its own items; a
									// count of 0 gives an empty array.
									items = new NewsItem[newsCount];
									if (newsCount > 0)
									{
										for (int j = 0; j < newsCount; j++)
										{
											items[j] = new NewsItem();
											xmlPullParser.nextTag();
											tagName = xmlPullParser.getName();

											if (tagName.equals("news"))
											{
												// Each news holds id, tag, index, state and ad ids
												// by position, and the trimmed title as text.
												items[j]
														.setId(xmlPullParser
																.getAttributeValue(0));

												items[j]
														.setTag(xmlPullParser
																.getAttributeValue(1));

												items[j]
														.setIndex(Integer
																.parseInt(xmlPullParser
																		.getAttributeValue(2)));

												items[j]
														.setState(Integer
																.parseInt(xmlPullParser
																		.getAttributeValue(3)));

												items[j]
														.setAdIds(splitString(
																xmlPullParser
																		.getAttributeValue(4),
																","));

												items[j]
														.setTitle(xmlPullParser
																.nextText()
																.trim());
											}

											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
											{
												xmlPullParser.nextTag();
												tagName = xmlPullParser.getName();

											}

										}
									}
									xmlPullParser.nextTag();
									tagName = xmlPullParser.getName();

									// Pages with an empty name are read but not stored.
									if (!pageName.equals(""))
									{
										properties.put(pageName, items);
									}

								}
								xmlPullParser.nextTag();
								tagName = xmlPullParser.getName();

							}
						}
					}

					// NavManager is updated only when at least one named page was read; otherwise
					// its previous page news stay.
					if (!properties.isEmpty())
					{

						NavManager.getInstance().setPageNews(
								null);
						NavManager.getInstance().setPageNews(properties);
					}

				}

				else if (tagName.equals("user"))
				{
					NavManager
							.getInstance()
							.getUserInfo()
							.setUserType(
									Integer.parseInt(xmlPullParser
											.getAttributeValue(1)));
					if (xmlPullParser.getAttributeCount() > 3)
					{
						NavManager.getInstance().getUserInfo()
								.setPhone(xmlPullParser.getAttributeValue(3));
					}
					else
					{
						NavManager
								.getInstance()
								.getUserInfo()
								.setPhone(
										xmlPullParser
												.getAttributeValue(2));
					}
					xmlPullParser.nextText().trim();
				}
				else if (tagName.equals("order"))
				{
					int titleCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));

					if (xmlPullParser.getAttributeCount() > 1)
					{
						NavManager.getInstance().setAdIds(
								splitString(xmlPullParser.getAttributeValue(1),
										","));

					}
					if (titleCount > 0)
					{
						Hashtable orders = new Hashtable(titleCount);
						for (int j = 0; j < titleCount; j++)
						{
							xmlPullParser.nextTag();
							String childName = xmlPullParser.getName();
							orders.put(xmlPullParser.getAttributeValue(0),
									xmlPullParser.nextText());

							xmlPullParser.nextTag();
							childName = xmlPullParser.getName();
						}
						NavManager.getInstance().getUserInfo().setOrders(orders);
					}
					else
					{
						NavManager.getInstance().getUserInfo().setOrders((Hashtable) null);
					}
				}

				break;
			}
			event = xmlPullParser.next();
		}
	}

	/**
	 * Reads one news item with its text blocks and hands it to NavManager as the current item. The
	 * item is published even when no news element is found, carrying only its defaults.
	 */
	public static void parseNewsDetail(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");

		NewsItem item = new NewsItem();
		int event = xmlPullParser.getEventType();
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				// news carries id and integer type; its content child gives the page count and
				// block children whose first attribute keys their trimmed text.
				if (tagName.trim().equals("news"))
				{
					item.setId(xmlPullParser.getAttributeValue(0));
					item.setType(Integer.parseInt(xmlPullParser.getAttributeValue(1)));
					xmlPullParser.nextTag();
					tagName = xmlPullParser.getName();

					if (tagName.trim().equals("content"))
					{

						item.setPageCount(Integer.parseInt(xmlPullParser
								.getAttributeValue(0)));

						int blockCount = Integer.parseInt(xmlPullParser
								.getAttributeValue(1));
						if (blockCount > 0)
						{
							for (int i = 0; i < blockCount; i++)
							{
								xmlPullParser.nextTag();
								tagName = xmlPullParser.getName();
								if (tagName.trim().equals("block"))
								{
									// Blocks go into the table that the item's getBlocks returns;
									// a repeated key keeps the last text.
									item.getBlocks().put(
											xmlPullParser.getAttributeValue(0),
											xmlPullParser.nextText().trim());

								}

							}
						}

						xmlPullParser.nextTag();
						tagName = xmlPullParser.getName();

					}

					xmlPullParser.nextTag();
					tagName = xmlPullParser.getName();

				}
				break;
			}
			event = xmlPullParser.next();
		}
		NavManager.getInstance().setCurrent(item);

	}

	/**
	 * Reads issue pages into a Vector with one ArticleItem array per page and hands it to
	 * NavManager.
	 */
	public static void parsePi(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		Vector list = new Vector();
		int event = xmlPullParser.getEventType();
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (tagName.trim().equals("pi"))
				{
					int countPage = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));

					for (int i = 0; i < countPage; i++)
					{
						xmlPullParser.nextTag();
						tagName = xmlPullParser.getName();
						// Starts as null each iteration, so a non-page element or a page with no
						// articles adds null, keeping the index in line with the page number.
						ArticleItem[] articles = null;

						if (tagName.trim().equals("page"))
						{
							String pageId = xmlPullParser.getAttributeValue(0);
							int articleCount = Integer.parseInt(xmlPullParser
									.getAttributeValue(1));
							if (articleCount > 0)
							{
								articles = new ArticleItem[articleCount];
								for (int j = 0; j < articleCount; j++)
								{
									articles[j] = new ArticleItem();
									articles[j].setPageId(pageId);

									xmlPullParser.nextTag();
									tagName = xmlPullParser.getName();
									// Each mi holds the article id and image as attributes and the
									// trimmed name as text; every article carries its page's id.
									if (tagName.trim().equals("mi"))
									{
										articles[j].setId(xmlPullParser
												.getAttributeValue(0));
										articles[j]
												.setImage(xmlPullParser
														.getAttributeValue(1));
										articles[j].setName(xmlPullParser.nextText()
												.trim());
									}
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
									{
										xmlPullParser.nextTag();
										tagName = xmlPullParser.getName();

									}

								}

							}
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();

						}

						list.addElement(articles);

					}
				}

				// This step and the publish below run for any start tag the outer loop sees, so pi
				// is expected to be the root element; list is set to null after it is handed over.
				xmlPullParser.nextTag();
				tagName = xmlPullParser.getName();

				NavManager.getInstance().setIssues(list);
				list = null;
				break;
			}
			event = xmlPullParser.next();
		}
	}

	/**
	 * Reads grouped sections: each ac group has pages, each page has news entries built as AcrNews
	 * from their text and third attribute, and the groups go to NavManager as one array.
	 */
	public static void parseAcr(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int event = xmlPullParser.getEventType();
		String tagName = "";
		AcrGroup[] acrGroups = null;
		AcrPage[] acrPages = null;
		AcrNews[] acrNews = null;
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (tagName.trim().equals("acr"))
				{
					int cityCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					if (cityCount > 0)
					{
						acrGroups = new AcrGroup[cityCount];
						for (int i = 0; i < cityCount; i++)
						{
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							acrGroups[i] = new AcrGroup();
							if (tagName.trim().equals("ac"))
							{
								// ac holds id, name, ad ids and page count by position; each page
								// holds id and news count, and each news holds type, status and
								// the page item before its text.
								acrGroups[i].id = Integer.parseInt(xmlPullParser
										.getAttributeValue(0));
								acrGroups[i].name = xmlPullParser
										.getAttributeValue(1);
								acrGroups[i]
										.setAdIds(splitString(xmlPullParser
												.getAttributeValue(2), ","));
								int pageCount = Integer.parseInt(xmlPullParser
										.getAttributeValue(3));
								if (pageCount > 0)
								{
									acrPages = new AcrPage[pageCount];
									// Cleared per group and again after each page, so a page with
									// no news gets null rather than the previous page's array.
									acrNews = null;

									for (int j = 0; j < pageCount; j++)
									{
										xmlPullParser.nextTag();
										tagName = xmlPullParser.getName();
										acrPages[j] = new AcrPage();
										if (tagName.trim().equals("page"))
										{
											acrPages[j].id = Integer
													.parseInt(xmlPullParser
															.getAttributeValue(0));
											int newsCount = Integer
													.parseInt(xmlPullParser
															.getAttributeValue(1));
											if (newsCount > 0)
											{
												// The page's count is set only for a positive news
												// count.
												acrPages[j].count = newsCount;
												acrNews = new AcrNews[newsCount];
												for (int k = 0; k < newsCount; k++)
												{
													xmlPullParser.nextTag();
													tagName = xmlPullParser.getName();
													if (tagName.trim()
															.equals("news"))
													{
														int type = Integer
																.parseInt(xmlPullParser
																		.getAttributeValue(0));
														int status = Integer
																.parseInt(xmlPullParser
																		.getAttributeValue(1));
														String pageItem = xmlPullParser
																.getAttributeValue(2);

														String pageName = xmlPullParser
																.nextText()
																.trim();
														acrNews[k] = new AcrNews(
																pageName,
																pageItem);
														acrNews[k].type = type;
														acrNews[k].status = status;
													}
													if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
													{
														xmlPullParser.nextTag();
														tagName = xmlPullParser
																.getName();

													}

												}
											}
											xmlPullParser.nextTag();
											tagName = xmlPullParser.getName();

											acrPages[j].news = acrNews;

											acrNews = null;
										}
									}

								}
								xmlPullParser.nextTag();
								tagName = xmlPullParser.getName();

								acrGroups[i].pages = acrPages;

								// Cleared after attaching so the next group starts without pages;
								// a group with a page count of 0 gets null.
								acrPages = null;
							}
						}

					}
					xmlPullParser.nextTag();
					tagName = xmlPullParser.getName();

					// Published even when the count is 0, in which case NavManager receives null.
					NavManager.getInstance().setSections(acrGroups);
					acrGroups = null;

				}
				break;
			}
			event = xmlPullParser.next();
		}
	}

	/**
	 * Reads groups of pages of news in the same nested layout as parseAcr, using Group, PageGroup
	 * and NewsItem; each news holds id, tag and state and a trimmed title.
	 */
	public static void parseEs(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int event = xmlPullParser.getEventType();
		String tagName = "";
		PageGroup[] pageGroups = null;
		Group[] groups = null;
		NewsItem[] news = null;
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (tagName.trim().equals("es"))
				{
					int groupCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					if (groupCount > 0)
					{
						groups = new Group[groupCount];

						for (int i = 0; i < groupCount; i++)
						{
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							groups[i] = new Group();
							if (tagName.trim().equals("e"))
							{
								groups[i].setId(xmlPullParser
										.getAttributeValue(0));

								groups[i].setName(xmlPullParser
										.getAttributeValue(1));
								groups[i]
										.setAdIds(splitString(xmlPullParser
												.getAttributeValue(2), ","));
								int pageCount = Integer.parseInt(xmlPullParser
										.getAttributeValue(3));
								if (pageCount > 0)
								{
									pageGroups = new PageGroup[pageCount];
									// Cleared per group and after each page, so a page without
									// news gets null.
									news = null;

									for (int j = 0; j < pageCount; j++)
									{
										xmlPullParser.nextTag();
										tagName = xmlPullParser.getName();
										pageGroups[j] = new PageGroup();
										if (tagName.trim().equals("page"))
										{
											pageGroups[j]
													.setPageId(Integer
															.parseInt(xmlPullParser
																	.getAttributeValue(0)));
											int newsCount = Integer
													.parseInt(xmlPullParser
															.getAttributeValue(1));
											if (newsCount > 0)
											{
												news = new NewsItem[newsCount];
												for (int k = 0; k < newsCount; k++)
												{
													xmlPullParser.nextTag();
													tagName = xmlPullParser.getName();
													news[k] = new NewsItem();
													if (tagName.trim()
															.equals("news"))
													{
														news[k]
																.setId(xmlPullParser
																		.getAttributeValue(0));
														news[k]
																.setTag(xmlPullParser
																		.getAttributeValue(1));
														news[k]
																.setState(Integer
																		.parseInt(xmlPullParser
																				.getAttributeValue(2)));
														news[k]
																.setTitle(xmlPullParser
																		.nextText()
																		.trim());
													}
													if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
													{
														xmlPullParser.nextTag();
														tagName = xmlPullParser
																.getName();

													}

												}
											}
											xmlPullParser.nextTag();
											tagName = xmlPullParser.getName();

											pageGroups[j].setNews(news);

											news = null;
										}
									}

								}
								xmlPullParser.nextTag();
								tagName = xmlPullParser.getName();

								groups[i].setPages(pageGroups);

								pageGroups = null;
							}
						}

					}
					xmlPullParser.nextTag();
					tagName = xmlPullParser.getName();

					// Published even for a count of 0, then as null.
					NavManager.getInstance().setGroups(groups);
					groups = null;

				}
				break;
			}
			event = xmlPullParser.next();
		}
	}
	
	/**
	 * Reads vote counts, comment blocks, related news tabs and ad ids for a news view, sending
	 * each to NavManager, or to AboutNewsActivity's static adIds, as its element is met.
	 */
	public static void parseVotes(byte[] b) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(b);

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int[] votes = new int[3];
		Vector results = new Vector();
		int event = xmlPullParser.getEventType();
		int newsCount = 0;
		NewsItem[] news = null;
		CommentItem[] comments = null;
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("vote"))
				{
					// Three counts from the first three attributes, stored as one array.
					votes[0] = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));

					votes[1] = Integer.parseInt(xmlPullParser
							.getAttributeValue(1));
					votes[2] = Integer.parseInt(xmlPullParser
							.getAttributeValue(2));

					NavManager.getInstance().setVotes(votes);
					// votes is set to null after publishing, so the payload may carry only one
					// vote element.
					votes = null;
				}
				else if (tagName.equals("comments"))
				{// 评论
					// The block count is the second attribute of comments; the first is not read.
					int topicCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(1));
					if (topicCount > 0)
					{
						for (int j = 0; j < topicCount; j++)
						{
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							if (tagName.equals("block"))
							{
								int countComments = Integer
										.parseInt(xmlPullParser
												.getAttributeValue(1));
								// Only blocks with at least one comment are added, so results can
								// be shorter than the block count. Example: blocks with 2, 0 and 3
								// comments give two arrays, of lengths 2 and 3.
								if (countComments > 0)
								{
									comments = new CommentItem[countComments];
									for (int i = 0; i < countComments; i++)
									{
										comments[i] = new CommentItem();
										xmlPullParser.nextTag();
										tagName = xmlPullParser.getName();
										if (tagName.equals("comment"))
										{
											comments[i].setUser(xmlPullParser
													.getAttributeValue(0));

											comments[i].setText(xmlPullParser
													.nextText().trim());

										}
										xmlPullParser.nextTag();
										tagName = xmlPullParser.getName();

									}
									results.addElement(comments);

								}
							}

							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
						}
						NavManager.getInstance().setComments(results);
					}
					else
					{
						// A count of 0 sets comments to null instead of an empty Vector.
						NavManager.getInstance().setComments(null);
					}
				}

				else if (tagName.equals("newses"))
				{
					newsCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					if (newsCount > 0)
					{
						news = new NewsItem[newsCount];
						for (int i = 0; i < newsCount; i++)
						{
							news[i] = new NewsItem();
							xmlPullParser.nextTag();
							tagName = xmlPullParser.getName();
							if (tagName.equals("news"))
							{
								news[i].setId(xmlPullParser.getAttributeValue(0));

								news[i].setTag(xmlPullParser.getAttributeValue(1));

								news[i].setTitle(xmlPullParser.nextText().trim());
							}
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
							{
								xmlPullParser.nextTag();
								tagName = xmlPullParser.getName();

							}
						}
					
						// A count of 0 sets the tabs to null instead of an empty array.
						NavManager.getInstance().setTabs(news);
					}
					else
					{
						NavManager.getInstance().setTabs(null);
					}
				}
				else if (tagName.equals("ad"))
				{
					// The ad ids replace the static AboutNewsActivity.adIds; an empty attribute
					// makes it null.
					String adStr = xmlPullParser.getAttributeValue(0);
					AboutNewsActivity.adIds = splitString( 
							adStr,",");
				}
				break;
			}
			event = xmlPullParser.next();

		}
	}

	/**
	 * Reads the about and help texts, untrimmed, into a new AboutInfo and always publishes it, so
	 * NavManager gets an empty AboutInfo when neither element is present.
	 */
	public static void parseAbout(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String text = "";
		AboutInfo info = new AboutInfo();
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String tagName = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (tagName.trim().equals("about"))
				{
					text = xmlPullParser.nextText();

					info.setAbout(text);
				}
				else if (tagName.trim().equals("help"))
				{
					text = xmlPullParser.nextText();

					info.setHelp(text);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		NavManager.getInstance().setAboutInfo(info);
	}

	/**
	 * Reads a login or account status: the user element's first attribute is the LoginState
	 * result, err holds a message, and the profile elements update UserInfo as in
	 * parseNewsAndUser.
	 */
	public static void parseUserStatus(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String tagName = "";

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			tagName = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("user"))
				{

					int userState = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					LoginState.getInstance().setResult(userState);

				}

				// muid is stored in ApiConfig.muid and on UserInfo; an empty phone leaves the
				// stored one unchanged.
				if (tagName.equals("muid"))
				{
					ApiConfig.muid = xmlPullParser.nextText().trim();
					NavManager.getInstance().getUserInfo()
							.setMuid(ApiConfig.muid);
				}
				else if (tagName.equals("phone"))
				{
					String val = xmlPullParser.nextText().trim();
					if (!val.equals(""))
					{
						NavManager.getInstance().getUserInfo()
								.setPhone(val);
					}
				}
				else if (tagName.equals("name"))
				{
					NavManager.getInstance().getUserInfo().setName(
							xmlPullParser.nextText().trim());
				}
				else if (tagName.equals("ace"))
				{
					NavManager.getInstance().getUserInfo().setAce(
							xmlPullParser.nextText().trim());
				}
				if (tagName.equals("mt"))
				{
					NavManager.getInstance().getUserInfo().setMessageType(
							xmlPullParser.nextText().trim());
				}

				if (tagName.equals("email"))
				{
					NavManager.getInstance().getUserInfo().setEmail(
							xmlPullParser.nextText());
				}
				if (tagName.equals("err"))
				{

					LoginState.getInstance()
							.setMessage(xmlPullParser.getAttributeValue(0));
				}

				break;
			}
			eventType = xmlPullParser.next();
		}

	}

	/**
	 * The cp element gives a numeric result and a message, both stored on LoginState.
	 */
	public static void parseCp(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String tagName = "";

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			tagName = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("cp"))
				{

					int result = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					Log.i("result=======",String.valueOf(result));
					LoginState.getInstance().setResult(result);

					LoginState.getInstance().setMessage(
							xmlPullParser.getAttributeValue(1));
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * Reads a recharge reply: transfer and rechargeCard set the LoginState result, kfNum and msg
	 * fill its service number and message, and profile elements update UserInfo. Unlike the other
	 * profile readers, texts here are stored untrimmed, including muid.
	 */
	public static void parseRecharge(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(byteArray);
		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = null;
		byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String s1 = "";
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			s1 = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (s1.equals("transfer"))
				{
					int result = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					LoginState.getInstance().setResult(result);

				}
				if (s1.equals("rechargeCard"))
				{

					int result1 = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					LoginState.getInstance().setResult(result1);
					int val = 0;
					if (result1 == 1)
					{
						val = Integer.parseInt(xmlPullParser
								.getAttributeValue(1));
					}
				}

				if (s1.equals("muid"))
				{
					ApiConfig.muid = xmlPullParser.nextText();

					NavManager.getInstance().getUserInfo()
							.setMuid(ApiConfig.muid);
				}
				if (s1.equals("phone"))
				{
					String val = xmlPullParser.nextText();
					if (!val.equals(""))
					{
						NavManager.getInstance().getUserInfo()
								.setPhone(val);
					}
				}

				if (s1.equals("name"))
				{
					NavManager.getInstance().getUserInfo().setName(
							xmlPullParser.nextText());
				}
				if (s1.equals("ace"))
				{
					NavManager.getInstance().getUserInfo().setAce(
							xmlPullParser.nextText());
				}
				if (s1.equals("mt"))
				{
					NavManager.getInstance().getUserInfo().setMessageType(
							xmlPullParser.nextText());
				}

				if (s1.equals("email"))
				{
					NavManager.getInstance().getUserInfo().setEmail(
							xmlPullParser.nextText());
				}

				if (s1.equals("kfNum"))
				{

					LoginState.getInstance().setServiceNumber(xmlPullParser.nextText());
				}

				if (s1.equals("msg"))
				{
					LoginState.getInstance().setMessage(
							xmlPullParser.nextText());
				}

				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * Reads security questions: the question element sizes two arrays, each hint fills the next
	 * slot with its attribute as id and its text as question, and answer records the chosen
	 * question. The arrays reach LoginState only when non-empty.
	 */
	public static void parseQuestions(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		String[] questions = null;

		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String tagName = "";
		// i starts at -1 so the question element moves it to 0 for the first hint. Example:
		// question with count 2 followed by two hints fills slots 0 and 1 and leaves i at 2.
		int i = -1;
		String[] hints = null;

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			tagName = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("question"))
				{
					int typeCount = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					// Hints must come after question and number no more than its count; a hint
					// before it finds the arrays still null.
					questions = new String[typeCount];
					hints = new String[typeCount];

					i++;
				}
				if (tagName.equals("hint"))
				{
					hints[i] = xmlPullParser.getAttributeValue(0);
					questions[i] = xmlPullParser.nextText();
					i++;

				}

				if (tagName.equals("answer"))
				{
					// An answer whose first attribute is 0 is ignored; any other integer becomes
					// the answer id, and its text becomes the hint.
					if (Integer.parseInt(xmlPullParser.getAttributeValue(0)) != 0)
					{
						LoginState.getInstance().setAnswerId(
								xmlPullParser.getAttributeValue(0));
						LoginState.getInstance().setHint(xmlPullParser.nextText());
					}
				}

				break;
			}
			eventType = xmlPullParser.next();
		}

		if (questions != null && questions.length > 0)
		{
			LoginState.getInstance().setQuestions(
					questions);
		}

		if (hints != null && hints.length > 0)
		{
			LoginState.getInstance().setQuestionIds(
					hints);
		}
	}

	/**
	 * The first attribute of szmbr becomes the LoginState message.
	 */
	public static void parseSzmbr(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String tagName = "";

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			tagName = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("szmbr"))
				{
					LoginState.getInstance()
							.setMessage(xmlPullParser.getAttributeValue(0));

				}

				break;
			}
			eventType = xmlPullParser.next();
		}

	}

	/**
	 * Stores the mtstr, phone and kfNum texts on LoginState, untrimmed.
	 */
	public static void parseMtstr(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText

		.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String tagName = "";

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			tagName = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("mtstr"))
				{
					LoginState.getInstance().setMtText(xmlPullParser.nextText());

				}
				if (tagName.equals("phone"))
				{
					LoginState.getInstance().setPhone(
							xmlPullParser.nextText());
				}

				if (tagName.equals("kfNum"))
				{

					LoginState.getInstance().setServiceNumber(xmlPullParser.nextText());
				}

				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * isPhone's first attribute is the result, the hintQuestionType text is the hint, and err's
	 * first attribute is the message.
	 */
	public static void parseIsPhone(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String tagName = "";

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			tagName = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("isPhone"))
				{
					int result = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					LoginState.getInstance().setResult(result);

				}

				if (tagName.equals("hintQuestionType"))
				{
					LoginState.getInstance().setHint(xmlPullParser.nextText());
				}

				if (tagName.equals("err"))
				{
					LoginState.getInstance()
							.setMessage(xmlPullParser.getAttributeValue(0));
				}
				break;
			}
			eventType = xmlPullParser.next();
		}

	}

	/**
	 * Stores the editPassword result, the password text and any err message on LoginState.
	 */
	public static void parseEditPassword(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String tagName = "";

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			tagName = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("editPassword"))
				{
					int result = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					LoginState.getInstance().setResult(result);

				}

				if (tagName.equals("password"))
				{
					LoginState.getInstance().setPassword(
							xmlPullParser.nextText());
				}
				if (tagName.equals("err"))
				{
					LoginState.getInstance()
							.setMessage(xmlPullParser.getAttributeValue(0));
				}
				break;
			}
			eventType = xmlPullParser.next();
		}

	}

	/**
	 * success and err both write the LoginState message, so whichever comes later in the document
	 * wins.
	 */
	public static void parseIsPhoneEmail(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String tagName = "";

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			tagName = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("isPhoneEmail"))
				{
					int result = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					LoginState.getInstance().setResult(result);

				}

				if (tagName.equals("success"))
				{
					LoginState.getInstance().setMessage(
							xmlPullParser.getAttributeValue(0));
				}
				if (tagName.equals("err"))
				{
					String err = xmlPullParser.getAttributeValue(0);
					LoginState.getInstance().setMessage(err);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}

	}

	/**
	 * Same layout as parseIsPhoneEmail, with isPhoneMessage as the result element.
	 */
	public static void parseIsPhoneMessage(byte[] byteArray)
			throws IOException, XmlPullParserException
	{
		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String tagName = "";

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			tagName = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (tagName.equals("isPhoneMessage"))
				{
					int result = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					LoginState.getInstance().setResult(result);

				}

				if (tagName.equals("success"))
				{
					LoginState.getInstance().setMessage(
							xmlPullParser.getAttributeValue(0));
				}
				if (tagName.equals("err"))
				{
					LoginState.getInstance()
							.setMessage(xmlPullParser.getAttributeValue(0));
				}
				break;
			}
			eventType = xmlPullParser.next();
		}

	}

	/**
	 * Stores the wap url and the recharge phone trimmed and the recharge text untrimmed on
	 * LoginState.
	 */
	public static void parseWapUrl(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(byteArray);
		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = null;

		byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String s1 = "";

		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			s1 = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (s1.equals("wapUrl"))
				{
					String adStr = xmlPullParser.nextText().trim();
					LoginState.getInstance().setWapUrl(adStr);

				}

				if (s1.equals("mtstr"))
				{
					LoginState.getInstance().setRechargeText(xmlPullParser.nextText());

				}

				if (s1.equals("phone"))
				{
					LoginState.getInstance().setRechargePhone(xmlPullParser.nextText().trim());

				}

				break;
			}
			eventType = xmlPullParser.next();
		}

	}

	/**
	 * Reads SMS recharge options: sc gives the count and a shared content string, and each sms
	 * child adds a number and its own content by position. Each sc element publishes a new
	 * SmsRechargeInfo, even when its count is 0 and numbers and contents stay unset.
	 */
	public static void parseSc(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(byteArray);

		String messageText = decodeText(byteArray);
		ByteArrayInputStream byteArrayInputStream = null;
		byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		String s1 = "";
		SmsRechargeInfo smsRechargeInfo = null;
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			s1 = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (s1.equals("sc"))
				{
					int count = Integer.parseInt(xmlPullParser
							.getAttributeValue(0));
					String content = xmlPullParser.getAttributeValue(1);

					smsRechargeInfo = new SmsRechargeInfo();

					smsRechargeInfo.setCount(count);
					smsRechargeInfo.setContent(content);
					if (count > 0)
					{
						String[] numbers = new String[count];
						String[] contents = new String[count];

						smsRechargeInfo.setContent(content);

						for (int i = 0; i < count; i++)
						{
							xmlPullParser.nextTag();
							s1 = xmlPullParser.getName();
							// A child not named sms leaves null in both arrays and skips the extra
							// nextTag.
							if (s1.equals("sms"))
							{

								numbers[i] = xmlPullParser.getAttributeValue(0);

								contents[i] = xmlPullParser
										.getAttributeValue(1);
								// Moves to the sms end tag so the next nextTag reaches the
								// following sms.
								xmlPullParser.nextTag();
								s1 = xmlPullParser.getName();
							}
						}
						smsRechargeInfo.setNumbers(numbers);
						smsRechargeInfo.setContents(contents);

					}
					NavManager.getInstance().setSmsRechargeInfo(smsRechargeInfo);

				}

				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * Reads a recharge result: str's first attribute equal to "1" marks success and its trimmed
	 * text is the content, while user and the profile elements update UserInfo. A RechargeResult
	 * is always published, left with its defaults when no str element is present.
	 */
	public static void parseStr(byte[] byteArray) throws IOException,
			XmlPullParserException
	{
		ByteArrayInputStream bi = new ByteArrayInputStream(byteArray);
		DataInputStream dis = new DataInputStream(bi);
		String messageText = decodeText(byteArray);

		ByteArrayInputStream byteArrayInputStream = null;

		byteArrayInputStream = new ByteArrayInputStream(messageText
				.getBytes("UTF-8"));
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(byteArrayInputStream, "UTF-8");

		int eventType = xmlPullParser.getEventType();
		RechargeResult rechargeResult = new RechargeResult();
		while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			String s1 = xmlPullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (s1.equals("str"))
				{
					boolean isSuccess = xmlPullParser.getAttributeValue(0)
							.equals("1");

					rechargeResult.setSuccess(isSuccess);

					String content = xmlPullParser.nextText().trim();

					rechargeResult.setContent(content);

				}

				// Here the phone is always attribute 2 and the nickname the trimmed text, with no
				// attribute-count check.
				if (s1.equals("user"))
				{
					NavManager
							.getInstance()
							.getUserInfo()
							.setUserType(
									Integer.parseInt(xmlPullParser
											.getAttributeValue(1)));

					NavManager.getInstance().getUserInfo()
							.setPhone(xmlPullParser.getAttributeValue(2));

					String content = xmlPullParser.nextText().trim();

					NavManager.getInstance().getUserInfo().setNickname(content);

				}

				if (s1.equals("muid"))
				{
					ApiConfig.muid = xmlPullParser.nextText().trim();

					NavManager.getInstance().getUserInfo()
							.setMuid(ApiConfig.muid);
				}

				if (s1.equals("phone"))
				{
					String val = xmlPullParser.nextText().trim();
					if (!val.equals(""))
					{
						NavManager.getInstance().getUserInfo()
								.setPhone(val);
					}
				}

				if (s1.equals("name"))
				{
					NavManager.getInstance().getUserInfo().setName(
							xmlPullParser.nextText().trim());
				}

				if (s1.equals("ace"))
				{
					NavManager.getInstance().getUserInfo().setAce(
							xmlPullParser.nextText().trim());
				}
				if (s1.equals("mt"))
				{
					NavManager.getInstance().getUserInfo().setMessageType(
							xmlPullParser.nextText().trim());
				}

				if (s1.equals("email"))
				{
					NavManager.getInstance().getUserInfo().setEmail(
							xmlPullParser.nextText());
				}
				break;
			}
			eventType = xmlPullParser.next();
		}

		NavManager.getInstance().setRechargeResult(rechargeResult);

	}

	/**
	 * Decodes the current page's background: an int length and the image bytes, kept raw in
	 * AppConfig.pageImage. The decoded bitmap is stretched to the exact screen size and attached
	 * to currentPage, so parseMe must have set currentPage first. A length of 0 changes nothing.
	 */
	public final void loadBitmap(byte[] b) throws IOException
	{

		ByteArrayInputStream bi = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bi);
		int length = readLength(dis, 1);
		Log.i("length======", "===============" + length);
		if (length > 0)
		{
			AppConfig.pageImage = new byte[length];
			dis.read(AppConfig.pageImage);

			// The previous background held by this instance is recycled before the next one is
			// decoded.
			if (bitmap != null)
			{
				bitmap.recycle();
				bitmap = null;
			}

			bitmap = BitmapFactory.decodeByteArray(AppConfig.pageImage, 0,
					AppConfig.pageImage.length);
			// Stretches when either dimension differs, ignoring aspect ratio; a null decode skips
			// both the scaling and the assignment.
			if (bitmap != null
					&& (bitmap.getWidth() != AppConfig.screenWidth || bitmap
							.getHeight() != AppConfig.screenHeight))
			{
				bitmap = Bitmap.createScaledBitmap(bitmap,
						AppConfig.screenWidth, AppConfig.screenHeight, true);
			}

			if(bitmap!=null)
			{
				currentPage.setBackground(bitmap);
			}

		}

	}

	/**
	 * Reads a four-byte big-endian int and throws IOException when it is negative or when the
	 * remaining bytes could not hold that many units of unitSize bytes. Example: with 10 bytes
	 * left and unitSize 4 the limit is 10 / 4 = 2, so 3 is rejected. Callers pass 1 for byte
	 * lengths and 4 for counts of length-prefixed records, so a corrupt header fails before an
	 * array of that size is allocated.
	 */
	private static int readLength(DataInputStream dis, int unitSize)
			throws IOException
	{
		int length = dis.readInt();
		if (length < 0 || length > dis.available() / unitSize)
		{
			throw new IOException("Invalid length: " + length);
		}
		return length;
	}

	/**
	 * Turns a text payload into a string. With compressFlag "1" it reads an int length and that
	 * many compressed bytes and decompresses them as UTF-8; otherwise it reads one modified-UTF-8
	 * string with a two-byte length, which caps it at 65535 encoded bytes. Any exception is
	 * printed and yields an empty string, so callers parse an empty document rather than seeing
	 * the original error.
	 */
	private static String decodeText(byte[] data)
	{
		String messageText = "";

		// Compressed data: length prefix followed by the compressed bytes
		if (AppConfig.compressFlag.equals("1"))
		{
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(byteArrayInputStream);
			try
			{
				int receivedFileLength = readLength(dis, 1);
				Log.i("length===============", "---------------"
						+ receivedFileLength);

				byte[] compressData = new byte[receivedFileLength];
				// readLength has ensured enough bytes remain, and a ByteArrayInputStream returns
				// all available bytes up to the requested length, so this one read fills
				// compressData.
				dis.read(compressData, 0, compressData.length);

				byte output[] = Decompressor.decompress(compressData);

				messageText = new String(output, "UTF-8");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				messageText = "";
			}
		}

		else
		{
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(byteArrayInputStream);
			try
			{

				messageText = dis.readUTF();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				messageText = "";
			}
		}
		return messageText;
	}

	// Splits s at each occurrence of the separator
	private static String[] splitString(String s, String separator)
	{
		// Null or empty input returns null rather than an empty array, so callers must check
		// before indexing.
		if (s == null || s.equals(""))
		{
			return null;
		}

		Vector vector = new Vector();
		int i;
		int j;
		// Collects each piece before a separator and keeps empty pieces. Example: "a,,b" yields a,
		// an empty string and b; "a," yields a and an empty last piece.
		for (i = 0,j = s.indexOf(separator); j < s.length() && j != -1; j = s
				.indexOf(separator, j + separator.length()))
		{
			vector.addElement(s.substring(i, j));
			i = j + separator.length();

		}

		// With the one-character separator every caller passes, i + 1 - separator.length() equals
		// i, so the last piece is the text after the final separator, or the whole string when
		// there is none.
		vector.addElement(s.substring(i + 1 - separator.length()));
		String[] as = new String[vector.size()];
		for (int k = 0; k < vector.size(); k++)
		{
			as[k] = (String) vector.elementAt(k);
		}

		return as;
	}

	// Splits s at the separator into rows of ten entries
	private static String[][] splitGrid(String s, String separator)
	{
		// Splits exactly like splitString and then lays the pieces out row by row in rows of ten;
		// null or empty input returns null.
		if (s == null || s.equals(""))
		{
			return null;
		}

		Vector vector = new Vector();
		int i;
		int j;
		for (i = 0,j = s.indexOf(separator); j < s.length() && j != -1; j = s
				.indexOf(separator, j + separator.length()))
		{
			vector.addElement(s.substring(i, j));
			i = j + separator.length();

		}

		vector.addElement(s.substring(i + 1 - separator.length()));

		String[][] grid = null;
		// Rounds the row count up. Example: 23 pieces give (23 + 9) / 10 = 3 rows, the last
		// holding three pieces and seven nulls.
		int rows = (vector.size() + 10 - 1)
				/ 10;
		grid = new String[rows][10];
		// m walks the pieces across rows, so each row is filled left to right before the next row
		// starts.
		for (int k = 0,m = 0; k < rows; k++)
		{

			for (int h = 0; h < 10; h++)
			{
				if (vector.size() > m)
				{
					if (vector.elementAt(m) != null)
					{
						grid[k][h] = (String) vector.elementAt(m);
						m++;
					}
				}
			}

		}

		return grid;

	}

}
