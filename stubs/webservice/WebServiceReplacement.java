/*
 * Replacement of the company web service (a stand-in for tests and the start example, not the real
 * service). It speaks SOAP 1.1 as an ASMX service does, on the JDK's HTTP server, and answers every web
 * method that com.solledex.QuoteNOW.util.WebServiceUtil calls. Its data come from seed.xml beside this
 * file (company REDKITCHEN, branches, categories, items, programs, notices, stamp offers) and the
 * placeholder images and documents in files/, which GET /files/NAME also serves. What the app sends
 * (registrations, device tokens, reservations, takeaway orders, votes, stamps, advertising requests)
 * is kept in memory for as long as it runs.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceReplacement
{
	private static final File SEED = new File("stubs/webservice/seed.xml");
	private static final File FILES = new File(SEED.getParentFile(), "files");
	private static final String NS = "http://tempuri.org/";
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;
	private static final Pattern RELATIVE_DATE = Pattern.compile("now(?:([+-]\\d+)([dh]))?");

	/** A bean as it goes on the wire: fields in order; attrs (the seed's settings, the device, changed, redeemed) are never sent. */
	static class Rec extends LinkedHashMap<String, Object>
	{
		final String type;
		final Map<String, String> attrs = new HashMap<String, String>();

		Rec(String type)
		{
			this.type = type;
		}

		String s(String field)
		{
			Object value = get(field);
			return value == null ? "" : value.toString();
		}

		String a(String attr)
		{
			String value = attrs.get(attr);
			return value == null ? "" : value;
		}

		/** A space-separated attribute, such as an item's categories. */
		List<String> list(String attr)
		{
			return a(attr).length() == 0 ? new ArrayList<String>() : Arrays.asList(a(attr).split("\\s+"));
		}

		Rec with(String field, Object value)
		{
			put(field, value);
			return this;
		}
	}

	interface Method
	{
		Object answer(Map<String, String> p) throws Exception;
	}

	private final HttpServer server;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final String base;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final Rec company;
	private final List<Rec> branches = new ArrayList<Rec>(), categories = new ArrayList<Rec>(), items = new ArrayList<Rec>(),
			programs = new ArrayList<Rec>(), notices = new ArrayList<Rec>(), offers = new ArrayList<Rec>(), stampCodes = new ArrayList<Rec>();
	// what the app sends
	private final Map<String, Rec> registrations = new HashMap<String, Rec>();
	private final List<Rec> reservations = new ArrayList<Rec>(), takeaways = new ArrayList<Rec>(), stamps = new ArrayList<Rec>();
	private final Map<String, String> votes = new HashMap<String, String>();
	private final List<String> failing = new ArrayList<String>();
	private final List<String> advertisingRequests = new ArrayList<String>();
	private int lastNo;
	private volatile long answerDelay;

	private WebServiceReplacement(int port) throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(SEED).getDocumentElement();
		Map<String, List<Rec>> seed = Map.of("Company", new ArrayList<Rec>(), "Branch", branches, "Category", categories, "Item", items,
				"Program", programs, "Notice", notices, "StampOffer", offers, "StampCode", stampCodes);
		for (Element e : children(root))
			seed.get(e.getTagName()).add(read(e));
		company = seed.get("Company").get(0);
		complete();
		register();
		server.createContext("/", this::exchange);
		server.setExecutor(threads);
		server.start();
	}

	/** Starts on a free loopback port, on its own threads. */
	public static WebServiceReplacement start() throws Exception
	{
		return new WebServiceReplacement(0);
	}

	/** The service URL for WebServiceUtil.setServiceAddress. */
	public String address()
	{
		return base + "/service.asmx";
	}

	public void stop()
	{
		server.stop(0);
		threads.shutdownNow();
	}

	/** Runs standalone: java webservice.WebServiceReplacement [port], from the project folder. */
	public static void main(String[] args) throws Exception
	{
		WebServiceReplacement replacement = new WebServiceReplacement(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Web-service replacement at " + replacement.address());
	}

	// ---- settings for tests ----

	/** A newer version of the app is out; forced makes it the oldest version still allowed. */
	public synchronized void setCurrentVersion(String version, boolean forced)
	{
		company.attrs.put("currentVersion", version);
		if (forced)
			company.attrs.put("minimumVersion", version);
	}

	/** Whether a new registration is active at once, or waits for the company to activate it. */
	public synchronized void setNewLoginsActive(boolean active)
	{
		company.attrs.put("newLoginsActive", String.valueOf(active));
	}

	/** Ends the device's login: its expiry date becomes yesterday. */
	public synchronized void expireLogin(String deviceId)
	{
		registrations.get(deviceId).put("expiryDate", new Date(System.currentTimeMillis() - DAY));
	}

	/** The company activates the device's login: it is valid for loginValidDays from now. */
	public synchronized void activateLogin(String deviceId)
	{
		registrations.get(deviceId).put("expiryDate", new Date(System.currentTimeMillis() + Long.parseLong(company.a("loginValidDays")) * DAY));
	}

	/** What the device registered last (userName, email, region, facebookId…), or null. */
	public synchronized Map<String, Object> registration(String deviceId)
	{
		Rec registration = registrations.get(deviceId);
		return registration == null ? null : new HashMap<String, Object>(registration);
	}

	public synchronized String deviceToken(String deviceId)
	{
		Rec registration = registrations.get(deviceId);
		return registration == null ? null : registration.s("deviceToken");
	}

	/** Whether the company's stamps are collected by scanning its QR codes, or by the staff scanning the phone's. */
	public synchronized void setManualStampCollection(boolean manual)
	{
		company.attrs.put("stampCollection", manual ? "1" : "0");
	}

	/** Every stamp offer ended yesterday. */
	public synchronized void endStampOffers()
	{
		for (Rec offer : offers)
			offer.put("endDate", new Date(System.currentTimeMillis() - DAY));
	}

	/** "impression|click adCode contentLink|imageLink", in the order they came. */
	public synchronized List<String> advertisingRequests()
	{
		return new ArrayList<String>(advertisingRequests);
	}

	/** The branch takes no more reservations or takeaway orders. */
	public synchronized void closeBranch(String branchNo)
	{
		find(branches, "branchNo", branchNo).with("isReservationEnabled", "false").with("isTakeawayEnabled", "false");
	}

	/** A slow connection: every answer comes that many milliseconds late. */
	public void setAnswerDelay(long milliseconds)
	{
		answerDelay = milliseconds;
	}

	/** The web method answers with a server fault from now on, as when the company's server fails it. */
	public synchronized void fail(String method)
	{
		failing.add(method);
	}

	/** Sets a field of the company's profile to a value written as in the seed ("false", "#FF000000"…). */
	public synchronized void setCompanyField(String field, String value)
	{
		company.put(field, value(value));
	}

	// ---- the web methods ----

	private void register()
	{
		// registration and login
		methods.put("MobileRegistration5", p -> {
			if (!p.get("comId").equals(company.s("comId")) || p.get("deviceId").length() == 0 || p.get("userName").length() == 0)
				return "false";
			Rec registration = registrations.get(p.get("deviceId"));
			if (registration == null)
			{
				// a login expiry stays: only a first registration sets one
				registration = new Rec("Registration");
				registration.put("registered", new Date());
				registration.put("expiryDate", Boolean.parseBoolean(company.a("newLoginsActive"))
						? new Date(System.currentTimeMillis() + Long.parseLong(company.a("loginValidDays")) * DAY) : null);
				registrations.put(p.get("deviceId"), registration);
			}
			for (String field : new String[] { "userName", "email", "deviceToken", "deviceType", "gender", "birthday", "region", "facebookId" })
				registration.put(field, p.get(field));
			return "true";
		});
		methods.put("MobileLoginValidation6", p -> {
			String update = base + "/files/" + company.a("updateFile");
			Rec registration = registrations.get(p.get("deviceId"));
			int code;
			if (!p.get("comId").equals(company.s("comId")))
				code = -1;
			else if (registration == null)
				code = 0;
			else if (registration.get("expiryDate") == null)
				code = 10;
			else if (((Date) registration.get("expiryDate")).before(new Date()))
				code = -6;
			else if (compareVersions(p.get("applicationVersion"), company.a("minimumVersion")) < 0)
				code = -4;
			else if (compareVersions(p.get("applicationVersion"), company.a("currentVersion")) < 0)
				code = 4;
			else
				code = 1;
			if (registration != null && p.get("deviceToken").length() > 0)
				registration.put("deviceToken", p.get("deviceToken"));
			return Arrays.asList(String.valueOf(code), company.a("currentVersion"), update);
		});
		methods.put("GetLoginUserExpiryDate", p -> {
			Rec registration = registrations.get(p.get("deviceId"));
			return registration == null ? null : registration.get("expiryDate");
		});
		methods.put("UpdateLoginUserDeviceToken", p -> {
			boolean found = false;
			for (Rec registration : registrations.values())
			{
				if (p.get("comId").equals(company.s("comId")) && registration.s("userName").equals(p.get("userName")))
				{
					registration.put("deviceToken", p.get("deviceToken"));
					registration.put("deviceType", p.get("deviceType"));
					found = true;
				}
			}
			return found;
		});

		// company
		methods.put("GetCompanyProfile2", p -> {
			if (!p.get("comId").equals(company.s("comId")))
				throw new IllegalArgumentException("No company " + p.get("comId"));
			return company;
		});
		methods.put("GetCompanyProfile", p -> company);
		methods.put("GetCompanyWallpaper", p -> file(company.a("wallpaper")));
		methods.put("GetCompanyBanner", p -> file(company.a("banner")));
		methods.put("SaveAdvertisingRequest", p -> advertisingRequests.add("impression " + p.get("adCode") + " " + p.get("jpgNLink")));
		methods.put("ParseAdvertisingLink", p -> {
			advertisingRequests.add("click " + p.get("adCode") + " " + p.get("jpgNLink"));
			return p.get("jpgNLink").split("\\|")[0];
		});

		// categories, items and programs
		methods.put("GetMainMenuItemList2", p -> {
			List<Rec> cells = new ArrayList<Rec>();
			for (Rec category : childCategories(null, ""))
			{
				cells.add(new Rec("MixedItem").with("tableType", category.get("tableType")).with("categoryCode", category.get("categoryCode"))
						.with("categoryDescription", category.get("categoryDescription")).with("childCount", category.get("childCount"))
						.with("categoryImageSize", category.get("imageSize")).with("isCampaignEnabled", category.s("isCampaignEnabled"))
						.with("pageLayout", category.s("pageLayout")));
			}
			return cells;
		});
		methods.put("GetItemCategory", p -> childCategories("ITEMCATEGORY", p.get("parentCategory")));
		methods.put("GetProgramCategory", p -> childCategories("PROGRAMCATEGORY", p.get("parentCategory")));
		methods.put("GetItemByCategory", p -> inCategory(items, p.get("itemCategory"), null));
		methods.put("GetProgramByCategory", p -> inCategory(programs, p.get("programCategory"), null));
		methods.put("GetItemByKeyword", p -> search(p.get("keyword")));
		methods.put("SearchItemByInputString", p -> search(p.get("inputString")));
		methods.put("GetItemDataByNo", p -> item(p));
		methods.put("GetItemImageTimeTicks", p -> {
			List<String> images = item(p).list("images");
			int index = Integer.parseInt(p.get("imageIndex"));
			return index < images.size() ? new File(FILES, images.get(index)).lastModified() : 0L;
		});
		methods.put("GetItemBigImage", p -> {
			List<String> images = item(p).list("images");
			int index = Integer.parseInt(p.get("imageIndex"));
			return index < images.size() ? file(images.get(index)) : null;
		});
		methods.put("GetItemSpecification", p -> file(item(p).a("spec")));
		methods.put("GetItemFactSheet", p -> file(item(p).a("factSheet")));
		methods.put("GetItemZip360", p -> file(item(p).a("zip360")));
		methods.put("GetItemCategoryImage", p -> file(get(categories, "categoryCode", p.get("categoryCode")).a("image")));
		methods.put("GetProgramCategoryImage", p -> file(get(categories, "categoryCode", p.get("categoryCode")).a("image")));
		methods.put("GetProgramImage", p -> file(get(programs, "programCode", p.get("programCode")).a("image")));
		methods.put("GetProgramDocument", p -> file(get(programs, "programCode", p.get("programCode")).a("document")));

		// campaigns: item categories with isCampaignEnabled 1, one vote per device each
		methods.put("GetCampaignListByLoginUser", p -> {
			String deviceId = p.get("deviceId");
			List<String> itemCategories = item(p).list("categories");
			List<Rec> campaigns = new ArrayList<Rec>();
			for (Rec category : categories)
			{
				String code = category.s("categoryCode");
				if (category.s("isCampaignEnabled").equals("1") && itemCategories.contains(code))
				{
					int count = 0;
					for (Map.Entry<String, String> vote : votes.entrySet())
					{
						if (vote.getKey().startsWith(code + " ") && vote.getValue().equals(p.get("itemNo")))
							count++;
					}
					boolean canVote = registrations.containsKey(deviceId) && !votes.containsKey(code + " " + deviceId);
					campaigns.add(new Rec("Campaign").with("categoryCode", code).with("categoryDesc", category.get("categoryDescription"))
							.with("itemNo", p.get("itemNo")).with("voteCount", count).with("canVote", canVote ? 1 : 0));
				}
			}
			return campaigns;
		});
		methods.put("Vote", p -> {
			String deviceId = p.get("deviceId"), code = p.get("categoryCode");
			Rec registration = registrations.get(deviceId);
			Rec item = find(items, "itemNO", p.get("itemNo"));
			Rec category = find(categories, "categoryCode", code);
			if (registration == null)
				return -1;
			if (!registration.s("email").contains("@"))
				return -2;
			if (item == null || category == null || !category.s("isCampaignEnabled").equals("1") || !item.list("categories").contains(code))
				return -3;
			if (votes.containsKey(code + " " + deviceId))
				return -4;
			votes.put(code + " " + deviceId, p.get("itemNo"));
			return 0;
		});

		// notices, branches, reservations and takeaway orders
		methods.put("GetNoticeCountByLoginUser", p -> {
			String deviceId = p.get("deviceId");
			Date since = p.get("sinceDate").length() == 0 ? new Date(0) : date(p.get("sinceDate"));
			int promotion = 0;
			for (Rec notice : notices)
			{
				if (((Date) notice.get("sentTime")).after(since))
					promotion++;
			}
			return new Rec("Notification").with("promotion", promotion).with("reservation", changedSince(reservations, deviceId, since))
					.with("takeaway", changedSince(takeaways, deviceId, since));
		});
		methods.put("GetNotificationNoticeByLoginUser", p -> notices);
		methods.put("GetBranchList", p -> branches);
		methods.put("GetReservationByLoginUser", p -> mine(reservations, p.get("deviceId")));
		methods.put("MakeReservation2", p -> {
			Rec branch = find(branches, "branchNo", p.get("branchNo"));
			Date time = date(p.get("reservationTime"));
			if (!registrations.containsKey(p.get("deviceId")))
				return -1;
			if (branch == null || !branch.s("isReservationEnabled").equals("true"))
				return -2;
			if (time.before(new Date()))
				return -3;
			Rec reservation = new Rec("Reservation").with("reservationNo", "R" + (++lastNo)).with("branchNo", p.get("branchNo"))
					.with("reservationTime", time).with("peopleCount", p.get("peopleCount")).with("contactPerson", p.get("contactPerson"))
					.with("contactTelephone", p.get("contactTelephone")).with("remark", p.get("remark")).with("responseMessage", "")
					.with("reservationStatus", 0);
			reservation.attrs.put("device", p.get("deviceId"));
			reservation.attrs.put("changed", String.valueOf(System.currentTimeMillis()));
			reservations.add(reservation);
			return 0;
		});
		methods.put("ChangeReservationStatus2", p -> changeStatus(reservations, "reservation", p));
		methods.put("GetTakeawayByLoginUser", p -> mine(takeaways, p.get("deviceId")));
		methods.put("GetTakeawayItem", p -> get(mine(takeaways, p.get("deviceId")), "takeawayNo", p.get("takeawayNo")).get("takeawayItems"));
		methods.put("ChangeTakeawayStatus2", p -> changeStatus(takeaways, "takeaway", p));
		methods.put("GetTakeawayItemCategoryByBranch", p -> takeawayCategories(p, ""));
		methods.put("GetTakeawayItemCategory3", p -> takeawayCategories(p, p.get("parentCategory")));
		methods.put("GetBranchItemByCategory", p -> inCategory(items, p.get("itemCategory"), p.get("branchNo")));
		methods.put("MakeTakeawayOrder2", p -> {
			Rec branch = find(branches, "branchNo", p.get("branchNo"));
			if (!registrations.containsKey(p.get("deviceId")) || branch == null || !branch.s("isTakeawayEnabled").equals("true")
					|| p.get("takeawayItems").length() == 0)
				return false;
			List<Rec> lines = new ArrayList<Rec>();
			float total = 0;
			for (String line : p.get("takeawayItems").split(";"))
			{
				// itemNo|quantity|unitPrice; the price is the company's own
				String[] parts = line.split("\\|");
				Rec item = find(items, "itemNO", parts[0]);
				int quantity = Integer.parseInt(parts[1]);
				if (item == null || !item.list("branches").contains(p.get("branchNo")) || quantity <= 0)
					return false;
				float amount = quantity * Float.parseFloat(item.s("sellingPrice"));
				total += amount;
				lines.add(new Rec("TakeawayItem").with("lineNo", lines.size() + 1).with("itemNo", parts[0]).with("itemName", item.get("itemName"))
						.with("quantity", quantity).with("unitPrice", item.get("sellingPrice")).with("salesUnit", item.get("salesUnit"))
						.with("lineAmount", amount));
			}
			Rec takeaway = new Rec("Takeaway").with("takeawayNo", "T" + (++lastNo)).with("branchNo", p.get("branchNo"))
					.with("takeawayTime", date(p.get("takeawayTime"))).with("contactPerson", p.get("contactPerson"))
					.with("contactTelephone", p.get("contactTelephone")).with("deliveryAddress", p.get("deliveryAddress"))
					.with("remark", p.get("remark")).with("responseMessage", "").with("takeawayStatus", 0).with("totalAmount", total)
					.with("takeawayItems", lines);
			takeaway.attrs.put("device", p.get("deviceId"));
			takeaway.attrs.put("changed", String.valueOf(System.currentTimeMillis()));
			takeaways.add(takeaway);
			return true;
		});

		// stamps
		methods.put("GetUserStampPara", p -> Arrays.asList(company.a("stampCollection"), company.a("effectiveAfter")));
		methods.put("GetNumberOfStamps", p -> {
			List<Rec> card = card(p.get("deviceId"));
			return new Rec("UserStampSummary").with("totalStamp", card.size()).with("activeStamp", active(card).size());
		});
		methods.put("GetStampDetails", p -> card(p.get("deviceId")).get(Integer.parseInt(p.get("stampIndex"))));
		methods.put("GetStampOfferList", p -> offers);
		methods.put("GetOfferImage", p -> file(get(offers, "id", p.get("offerNo")).a("image")));
		methods.put("GetStampImageTimeTicks", p -> new File(FILES, company.a("stampImage")).lastModified());
		methods.put("GetStampBitmap", p -> file(company.a("stampImage")));
		methods.put("MultipleStampCollectManual", p -> {
			String deviceId = p.get("deviceId");
			Rec code = find(stampCodes, "code", p.get("qrCode"));
			if (!registrations.containsKey(deviceId) || !company.a("stampCollection").equals("1"))
				return -1;
			if (code == null)
				return -105;
			for (int i = 0; i < Integer.parseInt(code.s("stamps")); i++)
			{
				Rec stamp = new Rec("Stamp").with("stampId", "S" + (++lastNo)).with("collectionDate", new Date())
						.with("expirationDate", new Date(System.currentTimeMillis() + Long.parseLong(company.a("stampValidDays")) * DAY));
				stamp.attrs.put("device", deviceId);
				stamps.add(stamp);
			}
			return 0;
		});
		// the staff's password for the offer; the offer's stamps, oldest active first, are marked redeemed with it
		methods.put("RedeemStampOffer", p -> {
			Rec offer = find(offers, "id", p.get("offerNo"));
			if (!registrations.containsKey(p.get("deviceId")) || offer == null)
				return -108;
			if (!offer.a("password").equals(p.get("password")))
				return -107;
			List<Rec> active = active(card(p.get("deviceId")));
			int required = Integer.parseInt(offer.s("requireStampNo"));
			Date now = new Date();
			if (active.size() < required || !((Date) offer.get("startDate")).before(now) || !((Date) offer.get("endDate")).after(now))
				return -108;
			for (Rec stamp : active.subList(0, required))
				stamp.attrs.put("redeemed", offer.s("id"));
			return 0;
		});
	}

	private Rec item(Map<String, String> p)
	{
		return get(items, "itemNO", p.get("itemNo"));
	}

	private static Rec get(List<Rec> list, String field, String value)
	{
		Rec rec = find(list, field, value);
		if (rec == null)
			throw new IllegalArgumentException("No " + field + " " + value);
		return rec;
	}

	private static Rec find(List<Rec> list, String field, String value)
	{
		for (Rec rec : list)
		{
			if (rec.s(field).equalsIgnoreCase(value))
				return rec;
		}
		return null;
	}

	/** Categories under parent ("" for the top), of one table type or (null) both. */
	private List<Rec> childCategories(String tableType, String parent)
	{
		List<Rec> result = new ArrayList<Rec>();
		for (Rec category : categories)
		{
			if ((tableType == null || category.s("tableType").equals(tableType)) && category.a("parent").equalsIgnoreCase(parent))
				result.add(category);
		}
		return result;
	}

	/** Items or programs in a category, if branchNo is given only the items the branch sells. */
	private static List<Rec> inCategory(List<Rec> list, String category, String branchNo)
	{
		List<Rec> result = new ArrayList<Rec>();
		for (Rec rec : list)
		{
			if (rec.list("categories").contains(category.toUpperCase()) && (branchNo == null || rec.list("branches").contains(branchNo)))
				result.add(rec);
		}
		return result;
	}

	private List<Rec> search(String keyword)
	{
		List<Rec> result = new ArrayList<Rec>();
		for (Rec item : items)
		{
			if (keyword.trim().length() > 0 && (item.s("itemName") + " " + item.s("itemDescription")).toLowerCase().contains(keyword.trim().toLowerCase()))
				result.add(item);
		}
		return result;
	}

	/** The item categories under parent that hold, at any depth, an item the branch sells. */
	private List<Rec> takeawayCategories(Map<String, String> p, String parent)
	{
		Rec branch = find(branches, "branchNo", p.get("branchNo"));
		List<Rec> result = new ArrayList<Rec>();
		if (branch == null || !branch.s("isTakeawayEnabled").equals("true"))
			return result;
		for (Rec category : childCategories("ITEMCATEGORY", parent))
		{
			if (sells(category, p.get("branchNo")))
				result.add(category);
		}
		return result;
	}

	private boolean sells(Rec category, String branchNo)
	{
		if (!inCategory(items, category.s("categoryCode"), branchNo).isEmpty())
			return true;
		for (Rec child : childCategories("ITEMCATEGORY", category.s("categoryCode")))
		{
			if (sells(child, branchNo))
				return true;
		}
		return false;
	}

	private static List<Rec> mine(List<Rec> list, String deviceId)
	{
		List<Rec> result = new ArrayList<Rec>();
		for (Rec rec : list)
		{
			if (rec.a("device").equals(deviceId))
				result.add(rec);
		}
		return result;
	}

	private static int changedSince(List<Rec> list, String deviceId, Date since)
	{
		int count = 0;
		for (Rec rec : mine(list, deviceId))
		{
			if (Long.parseLong(rec.a("changed")) > since.getTime())
				count++;
		}
		return count;
	}

	/** A reservation's or takeaway order's new status (and message), by its own device only. */
	private boolean changeStatus(List<Rec> list, String kind, Map<String, String> p)
	{
		Rec rec = find(mine(list, p.get("deviceId")), kind + "No", p.get(kind + "No"));
		if (rec == null)
			return false;
		rec.put(kind + "Status", Integer.parseInt(p.get(kind + "Status")));
		if (p.get("responseMessage").length() > 0)
			rec.put("responseMessage", p.get("responseMessage"));
		rec.attrs.put("changed", String.valueOf(System.currentTimeMillis()));
		return true;
	}

	/** The device's stamp card: its stamps not yet expired nor redeemed, oldest first. */
	private List<Rec> card(String deviceId)
	{
		List<Rec> card = new ArrayList<Rec>();
		for (Rec stamp : mine(stamps, deviceId))
		{
			if (((Date) stamp.get("expirationDate")).after(new Date()) && stamp.a("redeemed").length() == 0)
				card.add(stamp);
		}
		return card;
	}

	/** The card's stamps that are active: collected effectiveAfter hours ago or more. */
	private List<Rec> active(List<Rec> card)
	{
		List<Rec> active = new ArrayList<Rec>();
		for (Rec stamp : card)
		{
			if (((Date) stamp.get("collectionDate")).getTime() + Long.parseLong(company.a("effectiveAfter")) * HOUR <= System.currentTimeMillis())
				active.add(stamp);
		}
		return active;
	}

	/** Negative when version a is older than b ("2.1.0" against "2.2"). */
	private static int compareVersions(String a, String b)
	{
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			int difference = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
			if (difference != 0)
				return difference;
		}
		return 0;
	}

	private static int number(String part)
	{
		String digits = part.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	private static byte[] file(String name) throws IOException
	{
		return name == null || name.length() == 0 ? null : Files.readAllBytes(new File(FILES, name).toPath());
	}

	// ---- the seed ----

	/** A seed element: a bean whose fields are its child elements, a list of <string>/<int> or a value each. */
	private Rec read(Element e)
	{
		Rec rec = new Rec(e.getTagName());
		for (int i = 0; i < e.getAttributes().getLength(); i++)
			rec.attrs.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
		for (Element field : children(e))
		{
			if (children(field).isEmpty())
				rec.put(field.getTagName(), value(field.getTextContent().trim()));
			else
			{
				List<Object> list = new ArrayList<Object>();
				for (Element member : children(field))
					list.add(member.getTagName().equals("int") ? Integer.valueOf(member.getTextContent().trim()) : value(member.getTextContent().trim()));
				rec.put(field.getTagName(), list);
			}
		}
		return rec;
	}

	/** {server} is this server's address, #AARRGGBB a colour (a decimal ARGB int), now±Nd/h a date. */
	private Object value(String text)
	{
		text = text.replace("{server}", base);
		Matcher date = RELATIVE_DATE.matcher(text);
		if (text.matches("#[0-9A-Fa-f]{8}"))
			return (int) Long.parseLong(text.substring(1), 16);
		if (date.matches())
			return new Date(System.currentTimeMillis()
					+ (date.group(1) == null ? 0 : Long.parseLong(date.group(1)) * (date.group(2).equals("d") ? DAY : HOUR)));
		return text;
	}

	/** Sizes, time ticks and child counts, computed from the files and the categories. */
	private void complete()
	{
		for (Rec category : categories)
		{
			category.put("childCount", childCategories(category.s("tableType"), category.s("categoryCode")).size());
			category.put("imageSize", size(category.a("image")));
		}
		for (Rec item : items)
		{
			List<String> images = item.list("images");
			item.put("mainImageSize", images.isEmpty() ? 0 : size(images.get(0)));
			for (int i = 0; i < 4; i++)
				item.put("imageTimeTicks" + (i + 1), i < images.size() ? new File(FILES, images.get(i)).lastModified() : 0L);
			item.put("itemSpecSize", size(item.a("spec")));
			item.put("itemFactSize", size(item.a("factSheet")));
			item.put("item360Size", size(item.a("zip360")));
		}
		for (Rec program : programs)
		{
			program.put("programPDFSize", size(program.a("document")));
			program.put("imageSize", size(program.a("image")));
		}
		for (Rec notice : notices)
		{
			Rec program = find(programs, "programCode", notice.s("programCode"));
			notice.put("programPDFSize", program == null ? 0 : program.get("programPDFSize"));
		}
		// listed in the order they went out, as the reservations and takeaway orders are
		notices.sort((a, b) -> ((Date) a.get("sentTime")).compareTo((Date) b.get("sentTime")));
	}

	private static int size(String name)
	{
		return name.length() == 0 ? 0 : (int) new File(FILES, name).length();
	}

	private static List<Element> children(Element e)
	{
		List<Element> list = new ArrayList<Element>();
		for (Node node = e.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
				list.add((Element) node);
		}
		return list;
	}

	// ---- the wire ----

	private void exchange(HttpExchange exchange) throws IOException
	{
		try
		{
			if (exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().startsWith("/files/"))
			{
				File file = new File(FILES, new File(exchange.getRequestURI().getPath()).getName());
				if (file.isFile())
					send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String name = "?";
			try
			{
				Thread.sleep(answerDelay);
				Element body = children(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody())
						.getDocumentElement()).get(0);
				Element call = children(body).get(0);
				name = call.getTagName().substring(call.getTagName().indexOf(':') + 1);
				Map<String, String> p = new HashMap<String, String>();
				for (Element param : children(call))
					p.put(param.getTagName(), URLDecoder.decode(param.getTextContent(), "UTF-8"));
				// loginId is "comId_deviceId"; where no comId comes beside it, another company is refused
				String loginId = p.get("loginId");
				if (loginId != null && !p.containsKey("comId") && !loginId.startsWith(company.s("comId") + "_"))
					throw new IllegalArgumentException("No company for " + loginId);
				if (loginId != null)
					p.putIfAbsent("deviceId", loginId.substring(loginId.indexOf('_') + 1));
				Method method = methods.get(name);
				if (method == null)
					throw new IllegalArgumentException("No web method " + name);
				Object result;
				synchronized (this)
				{
					if (failing.contains(name))
						throw new IllegalStateException(name + " failed");
					result = method.answer(p);
				}
				StringBuilder xml = new StringBuilder();
				write(xml, result);
				send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>"
						+ xml + "</" + name + "Result></" + name + "Response>"));
			}
			catch (Exception e)
			{
				send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
						+ escape(name + ": " + (e.getMessage() != null ? e.getMessage() : e.toString())) + "</faultstring></soap:Fault>"));
			}
		}
		finally
		{
			exchange.close();
		}
	}

	private static byte[] envelope(String body)
	{
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** A bean's fields as elements, a list's members as elements named by their type, a scalar as text. */
	private static void write(StringBuilder xml, Object value)
	{
		if (value instanceof Rec)
		{
			for (Map.Entry<String, Object> field : ((Rec) value).entrySet())
				element(xml, field.getKey(), field.getValue());
		}
		else if (value instanceof List)
		{
			for (Object member : (List<?>) value)
				element(xml, member instanceof Rec ? ((Rec) member).type : member instanceof Integer ? "int" : "string", member);
		}
		else if (value instanceof byte[])
			xml.append(Base64.getEncoder().encodeToString((byte[]) value));
		else if (value instanceof Date)
			xml.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((Date) value));
		else if (value != null)
			xml.append(escape(value.toString()));
	}

	private static void element(StringBuilder xml, String name, Object value)
	{
		xml.append('<').append(name).append('>');
		write(xml, value);
		xml.append("</").append(name).append('>');
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Date date(String text) throws Exception
	{
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text);
	}
}
