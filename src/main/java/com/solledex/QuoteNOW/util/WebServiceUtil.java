/*
 * Wraps each SOAP method of the company web service in a Java method that encodes its arguments,
 * posts them through a fresh WebServiceClient and gives the raw reply to the ParserManager
 * singleton, which turns it into beans, lists, bitmaps, bytes or single values. All calls go
 * through one lazily created instance whose address setServiceAddress can change. The calls block
 * on the network, so the nested AsyncTask classes run them off the UI thread: they fetch an image
 * or a takeaway order's lines, cache images as PNG files, and update the view they were given on
 * the UI thread. Direct callers get WebException or IOException; the tasks log failures and leave
 * the view as it was.
 */
package com.solledex.QuoteNOW.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.R;
import com.solledex.QuoteNOW.beans.Branch;
import com.solledex.QuoteNOW.beans.Campaign;
import com.solledex.QuoteNOW.beans.Category;
import com.solledex.QuoteNOW.beans.Company;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.beans.MixedItem;
import com.solledex.QuoteNOW.beans.Notice;
import com.solledex.QuoteNOW.beans.Notification;
import com.solledex.QuoteNOW.beans.Program;
import com.solledex.QuoteNOW.beans.Reservation;
import com.solledex.QuoteNOW.beans.Stamp;
import com.solledex.QuoteNOW.beans.StampOffer;
import com.solledex.QuoteNOW.beans.Takeaway;
import com.solledex.QuoteNOW.beans.TakeawayItem;
import com.solledex.QuoteNOW.beans.UserStampSummary;
import com.solledex.QuoteNOW.util.WebServiceClient.RequestMethod;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The company web service. SOAP method names are the Java method names with the first letter
 * upper-cased; "loginId" is comId + "_" + deviceId; every value is URL-encoded.
 */
@SuppressWarnings("deprecation")
public class WebServiceUtil
{
	/**
	 * Created on the first getInstance call and then kept; the image and takeaway tasks reach the
	 * service only through it, so an address set here applies to them too.
	 */
	private static WebServiceUtil instance = null;

	/**
	 * Every call uses this address until setServiceAddress replaces it.
	 */
	private String serviceUrl = "https://service.app-backend.example/svc/svc.asmx";

	/**
	 * Synchronized so that two threads calling at the same moment cannot each create an instance.
	 */
	public static synchronized WebServiceUtil getInstance()
	{
		if (instance == null)
			instance = new WebServiceUtil();
		return instance;
	}

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private WebServiceUtil()
	{
	}

	public void setServiceAddress(String serviceAddr)
	{
		if (serviceAddr.toLowerCase().startsWith("http://") || serviceAddr.toLowerCase().startsWith("https://"))
			serviceUrl = serviceAddr.trim();
		else
			serviceUrl = "http://" + serviceAddr.trim();
	}

	/**
	 * params must alternate name and value; an odd count makes params[i + 1] throw
	 * ArrayIndexOutOfBoundsException. A new client per call means no parameters or reply carry
	 * over from one call to the next.
	 */
	private String call(String methodName, String... params) throws WebException, IOException
	{
		WebServiceClient client = new WebServiceClient(serviceUrl, methodName);
		for (int i = 0; i < params.length; i += 2)
			client.addParameter(params[i], params[i + 1]);
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		return client.getResponse();
	}

	private static String enc(String value)
	{
		// The one-argument URLEncoder.encode uses form encoding with the platform's default
		// charset, so a space becomes "+" and "&" becomes "%26"; null is sent as an empty value.
		return value == null ? "" : URLEncoder.encode(value);
	}

	private static String enc(Date date)
	{
		// Formatted in the device's default time zone with no offset and then URL-encoded, so the
		// colons of the time part become %3A; a null date is sent as an empty value.
		return date == null ? "" : enc(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date));
	}

	private static String loginId(String comId, String deviceId)
	{
		// Joined before encoding, so comId "C1" and deviceId "D9" give "C1_D9"; a null part shows
		// up as the text "null" because string concatenation is used.
		return enc(comId + "_" + deviceId);
	}

	private static ParserManager parser()
	{
		// Looked up on each use instead of being stored in a field.
		return ParserManager.getInstance();
	}

	// ---- registration and login ----

	/** "true" when the device is registered. */
	public String mobileRegistration5(String comId, String userName, String email, String deviceId, String deviceToken, String deviceType, int gender, Date birthday, String region, String facebookId) throws WebException, IOException
	{
		// comId is sent on its own as well as inside loginId; gender is sent as its decimal number
		// and birthday in the enc(Date) format.
		String response = call("MobileRegistration5", "comId", enc(comId), "loginId", loginId(comId, deviceId), "deviceId", enc(deviceId),
				"userName", enc(userName), "email", enc(email), "deviceToken", enc(deviceToken), "deviceType", enc(deviceType),
				"gender", String.valueOf(gender), "birthday", enc(birthday), "region", enc(region), "facebookId", enc(facebookId));
		// The single value parseOneNote finds under the method name is returned as text, not
		// turned into a boolean here.
		return parser().parseOneNote(response, "MobileRegistration5");
	}

	/** [0] the result code (1 ok, 0 not registered, -1 refused, -6 expired, 4/-4 optional/forced update, 10, 11), [1] the new version, [2] its download link. */
	public String[] mobileLoginValidation6(String comId, String appVersion, String deviceId, String deviceToken, String deviceType) throws WebException, IOException
	{
		String response = call("MobileLoginValidation6", "comId", enc(comId), "loginId", loginId(comId, deviceId), "deviceId", enc(deviceId),
				"applicationVersion", enc(appVersion), "deviceToken", enc(deviceToken), "deviceType", enc(deviceType));
		// The array is returned as the parser builds it; its length is not checked here, so
		// callers read [1] and [2] only after checking it.
		return parser().parseStringArray(response);
	}

	/** The date the device's login expires, or null when it has none. */
	public Date getLoginUserExpiryDate(String comId, String deviceId) throws WebException, IOException
	{
		// GetLoginUserExpiryDate takes loginId alone, without a separate comId.
		return parser().parseDate(call("GetLoginUserExpiryDate", "loginId", loginId(comId, deviceId)));
	}

	public boolean updateLoginUserDeviceToken(String comId, String userName, String deviceToken, String deviceType) throws WebException, IOException
	{
		String response = call("UpdateLoginUserDeviceToken", "comId", enc(comId), "userName", enc(userName),
				"deviceToken", enc(deviceToken), "deviceType", enc(deviceType));
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other text, or
		// null, gives false.
		return Boolean.parseBoolean(parser().parseOneNote(response, "UpdateLoginUserDeviceToken"));
	}

	// ---- company ----

	public Company getCompanyProfile2(String comId) throws WebException, IOException
	{
		return parser().parseCompanyProfile(call("GetCompanyProfile2", "comId", enc(comId)));
	}

	public Company getCompanyProfile(String comId, String deviceId) throws WebException, IOException
	{
		// Unlike getCompanyProfile2, identifies the device through loginId instead of sending
		// comId alone; both replies go to the same parser.
		return parser().parseCompanyProfile(call("GetCompanyProfile", "loginId", loginId(comId, deviceId)));
	}

	public Bitmap getCompanyWallpaper(String comId, String deviceId, int width, int height) throws WebException, IOException
	{
		// Width and height go out as plain decimal strings without URL encoding, as do all the
		// numeric parameters here.
		String response = call("GetCompanyWallpaper", "loginId", loginId(comId, deviceId), "imageWidth", String.valueOf(width), "imageHeight", String.valueOf(height));
		// parseImage is given the method name so it can find the reply element that holds the
		// image.
		return parser().parseImage(response, "GetCompanyWallpaper");
	}

	public Bitmap getCompanyBanner(String comId, String deviceId, int width, int height) throws WebException, IOException
	{
		String response = call("GetCompanyBanner", "loginId", loginId(comId, deviceId), "imageWidth", String.valueOf(width), "imageHeight", String.valueOf(height));
		return parser().parseImage(response, "GetCompanyBanner");
	}

	/** Counts an advert's impression; jpgNLink is "contentLink|imageLink". */
	public boolean saveAdvertisingRequest(String comId, String deviceId, String adCode, String jpgNLink) throws WebException, IOException
	{
		String response = call("SaveAdvertisingRequest", "loginId", loginId(comId, deviceId), "adCode", enc(adCode), "jpgNLink", enc(jpgNLink));
		return Boolean.parseBoolean(parser().parseOneNote(response, "SaveAdvertisingRequest"));
	}

	/** Counts an advert's click and gives the link it opens. */
	public String parseAdvertisingLink(String comId, String deviceId, String adCode, String jpgNLink) throws WebException, IOException
	{
		String response = call("ParseAdvertisingLink", "loginId", loginId(comId, deviceId), "adCode", enc(adCode), "jpgNLink", enc(jpgNLink));
		return parser().parseOneNote(response, "ParseAdvertisingLink");
	}

	// ---- categories, items and programs ----

	public ArrayList<MixedItem> getMainMenuItemList2(String comId, String deviceId) throws WebException, IOException
	{
		// parseList builds one bean of the given class per entry in the reply; the same call
		// serves the campaign, notice, branch, reservation, takeaway and offer lists below.
		return parser().parseList(call("GetMainMenuItemList2", "loginId", loginId(comId, deviceId)), MixedItem.class);
	}

	public ArrayList<Category> getItemCategory(String comId, String deviceId, String parentCategory) throws WebException, IOException
	{
		return parser().parseChildCategory(call("GetItemCategory", "loginId", loginId(comId, deviceId), "parentCategory", enc(parentCategory)));
	}

	public ArrayList<Category> getProgramCategory(String comId, String deviceId, String parentCategory) throws WebException, IOException
	{
		return parser().parseChildCategory(call("GetProgramCategory", "loginId", loginId(comId, deviceId), "parentCategory", enc(parentCategory)));
	}

	public ArrayList<Item> getItemByCategory(String comId, String deviceId, String itemCategory) throws WebException, IOException
	{
		return parser().parseItemByCategory(call("GetItemByCategory", "loginId", loginId(comId, deviceId), "itemCategory", enc(itemCategory)));
	}

	public ArrayList<Program> getProgramByCategory(String comId, String deviceId, String programCategory) throws WebException, IOException
	{
		String response = call("GetProgramByCategory", "loginId", loginId(comId, deviceId), "programCategory", enc(programCategory));
		// Unlike the other list calls, the parser also receives the raw, un-encoded
		// programCategory along with the reply.
		return parser().parseProgramNoInCategory(response, programCategory);
	}

	public ArrayList<Item> getItemByKeyword(String comId, String deviceId, String keyword) throws WebException, IOException
	{
		// Keyword and free-text search reuse parseItemByCategory, so their replies come back in
		// the same Item list form as a category listing.
		return parser().parseItemByCategory(call("GetItemByKeyword", "loginId", loginId(comId, deviceId), "keyword", enc(keyword)));
	}

	public ArrayList<Item> searchItemByInputString(String comId, String inputString, String deviceId) throws WebException, IOException
	{
		return parser().parseItemByCategory(call("SearchItemByInputString", "loginId", loginId(comId, deviceId), "inputString", enc(inputString)));
	}

	public Item getItemDataByNo(String comId, String deviceId, String itemNo) throws WebException, IOException
	{
		return parser().parseItem(call("GetItemDataByNo", "loginId", loginId(comId, deviceId), "itemNo", enc(itemNo)));
	}

	public long getItemImageTimeTicks(String comId, String deviceId, String itemNo, int imageIndex) throws WebException, IOException
	{
		String response = call("GetItemImageTimeTicks", "loginId", loginId(comId, deviceId), "itemNo", enc(itemNo), "imageIndex", String.valueOf(imageIndex));
		// Long.parseLong throws NumberFormatException on a non-numeric or null value; it is
		// unchecked, so it is not in the throws clause.
		return Long.parseLong(parser().parseOneNote(response, "GetItemImageTimeTicks"));
	}

	/** Width and height -1 give the image at its own size. */
	public Bitmap getItemBigImage(String comId, String deviceId, String itemNo, int imageIndex, int width, int height) throws WebException, IOException
	{
		String response = call("GetItemBigImage", "loginId", loginId(comId, deviceId), "itemNo", enc(itemNo),
				"imageIndex", String.valueOf(imageIndex), "imageWidth", String.valueOf(width), "imageHeight", String.valueOf(height));
		return parser().parseImage(response, "GetItemBigImage");
	}

	public byte[] getItemSpecification(String comId, String itemNo, String deviceId) throws WebException, IOException, XmlPullParserException
	{
		return parser().parse2Bytes(call("GetItemSpecification", "loginId", loginId(comId, deviceId), "itemNo", enc(itemNo)), "GetItemSpecification");
	}

	public byte[] getItemFactSheet(String comId, String itemNo, String deviceId) throws WebException, IOException, XmlPullParserException
	{
		return parser().parse2Bytes(call("GetItemFactSheet", "loginId", loginId(comId, deviceId), "itemNo", enc(itemNo)), "GetItemFactSheet");
	}

	/** A zip of the frames of the item's 360 degree view. */
	public byte[] getItemZip360(String comId, String itemNo, String deviceId) throws WebException, IOException, XmlPullParserException
	{
		return parser().parse2Bytes(call("GetItemZip360", "loginId", loginId(comId, deviceId), "itemNo", enc(itemNo)), "GetItemZip360");
	}

	public Bitmap getItemCategoryImage(String comId, String deviceId, String categoryCode, int width, int height) throws WebException, IOException
	{
		String response = call("GetItemCategoryImage", "loginId", loginId(comId, deviceId), "categoryCode", enc(categoryCode),
				"imageWidth", String.valueOf(width), "imageHeight", String.valueOf(height));
		return parser().parseImage(response, "GetItemCategoryImage");
	}

	public Bitmap getProgramCategoryImage(String comId, String deviceId, String categoryCode, int width, int height) throws WebException, IOException
	{
		String response = call("GetProgramCategoryImage", "loginId", loginId(comId, deviceId), "categoryCode", enc(categoryCode),
				"imageWidth", String.valueOf(width), "imageHeight", String.valueOf(height));
		return parser().parseImage(response, "GetProgramCategoryImage");
	}

	public Bitmap getProgramImage(String comId, String deviceId, String programCode, int width, int height) throws WebException, IOException
	{
		String response = call("GetProgramImage", "loginId", loginId(comId, deviceId), "programCode", enc(programCode),
				"imageWidth", String.valueOf(width), "imageHeight", String.valueOf(height));
		return parser().parseImage(response, "GetProgramImage");
	}

	/** The program's document (PDF or JPG). */
	public byte[] getProgramDocument(String comId, String deviceId, String programCode) throws WebException, IOException
	{
		// Returned as raw bytes, with no check here of whether they hold a PDF or a JPG.
		return parser().parse2Bytes(call("GetProgramDocument", "loginId", loginId(comId, deviceId), "programCode", enc(programCode)), "GetProgramDocument");
	}

	// ---- campaigns ----

	public ArrayList<Campaign> getCampaignListByLoginUser(String comId, String deviceId, String itemNo) throws WebException, IOException
	{
		return parser().parseList(call("GetCampaignListByLoginUser", "loginId", loginId(comId, deviceId), "itemNo", enc(itemNo)), Campaign.class);
	}

	/** 0 voted; -1 invalid user, -2 invalid e-mail, -3 no such item, -4 already voted, -100 server busy. */
	public int Vote(String comId, String deviceId, String categoryCode, String itemNo) throws WebException, IOException
	{
		String response = call("Vote", "loginId", loginId(comId, deviceId), "categoryCode", enc(categoryCode), "itemNo", enc(itemNo));
		// Integer.parseInt throws an unchecked NumberFormatException when the reply value is not a
		// number, so a garbled reply does not show up as one of the listed codes.
		return Integer.parseInt(parser().parseOneNote(response, "Vote"));
	}

	// ---- notices, branches, reservations and takeaway orders ----

	/** Unread notices of each kind sent after the given date (all when it is null). */
	public Notification getNoticeCountByLoginUser(String comId, String deviceId, Date sinceDate) throws WebException, IOException
	{
		// The reply is read into a single bean of the given class instead of a list.
		return parser().parseBean(call("GetNoticeCountByLoginUser", "loginId", loginId(comId, deviceId), "sinceDate", enc(sinceDate)), Notification.class);
	}

	public ArrayList<Notice> getNotificationNoticeByLoginUser(String comId, String deviceId) throws WebException, IOException
	{
		return parser().parseList(call("GetNotificationNoticeByLoginUser", "loginId", loginId(comId, deviceId)), Notice.class);
	}

	public ArrayList<Branch> getBranchList(String comId, String deviceId) throws WebException, IOException
	{
		return parser().parseList(call("GetBranchList", "loginId", loginId(comId, deviceId)), Branch.class);
	}

	public ArrayList<Reservation> getReservationByLoginUser(String comId, String deviceId) throws WebException, IOException
	{
		return parser().parseList(call("GetReservationByLoginUser", "loginId", loginId(comId, deviceId)), Reservation.class);
	}

	/** 0 when the reservation is made. */
	public int makeReservation2(String comId, String deviceId, String branchNo, String contactPerson, String contactTelephone, int peopleCount, Date reservationTime, String remark) throws WebException, IOException
	{
		String response = call("MakeReservation2", "loginId", loginId(comId, deviceId), "branchNo", enc(branchNo),
				"contactPerson", enc(contactPerson), "contactTelephone", enc(contactTelephone), "peopleCount", String.valueOf(peopleCount),
				"reservationTime", enc(reservationTime), "remark", enc(remark));
		// Any non-zero value is a refusal; its meaning is left to the caller.
		return Integer.parseInt(parser().parseOneNote(response, "MakeReservation2"));
	}

	/** changeBy 0 is the customer; status 0 pending, 1 accepted, -1 rejected, -2 cancelled. */
	public boolean changeReservationStatus2(String comId, String deviceId, String reservationNo, int changeBy, int reservationStatus, String responseMessage) throws WebException, IOException
	{
		String response = call("ChangeReservationStatus2", "loginId", loginId(comId, deviceId), "reservationNo", enc(reservationNo),
				"changeBy", String.valueOf(changeBy), "reservationStatus", String.valueOf(reservationStatus), "responseMessage", enc(responseMessage));
		return Boolean.parseBoolean(parser().parseOneNote(response, "ChangeReservationStatus2"));
	}

	public ArrayList<Takeaway> getTakeawayByLoginUser(String comId, String deviceId) throws WebException, IOException
	{
		return parser().parseList(call("GetTakeawayByLoginUser", "loginId", loginId(comId, deviceId)), Takeaway.class);
	}

	public ArrayList<TakeawayItem> getTakeawayItem(String comId, String deviceId, String takeawayNo) throws WebException, IOException
	{
		return parser().parseList(call("GetTakeawayItem", "loginId", loginId(comId, deviceId), "takeawayNo", enc(takeawayNo)), TakeawayItem.class);
	}

	public boolean changeTakeawayStatus2(String comId, String deviceId, String takeawayNo, int changeBy, int takeawayStatus, String responseMessage) throws WebException, IOException
	{
		String response = call("ChangeTakeawayStatus2", "loginId", loginId(comId, deviceId), "takeawayNo", enc(takeawayNo),
				"changeBy", String.valueOf(changeBy), "takeawayStatus", String.valueOf(takeawayStatus), "responseMessage", enc(responseMessage));
		return Boolean.parseBoolean(parser().parseOneNote(response, "ChangeTakeawayStatus2"));
	}

	public ArrayList<Category> getTakeawayItemCategoryByBranch(String comId, String deviceId, String branchNo) throws WebException, IOException
	{
		return parser().parseChildCategory(call("GetTakeawayItemCategoryByBranch", "loginId", loginId(comId, deviceId), "branchNo", enc(branchNo)));
	}

	public ArrayList<Category> getTakeawayItemCategory3(String comId, String deviceId, String branchNo, String parentCategory) throws WebException, IOException
	{
		String response = call("GetTakeawayItemCategory3", "loginId", loginId(comId, deviceId), "branchNo", enc(branchNo), "parentCategory", enc(parentCategory));
		return parser().parseChildCategory(response);
	}

	public ArrayList<Item> getBranchItemByCategory(String comId, String deviceId, String branchNo, String itemCategory) throws WebException, IOException
	{
		String response = call("GetBranchItemByCategory", "loginId", loginId(comId, deviceId), "branchNo", enc(branchNo), "itemCategory", enc(itemCategory));
		return parser().parseItemByCategory(response);
	}

	/** takeawayItems is Takeaway.getItemsString(); true when the order is made. */
	public boolean makeTakeawayOrder2(String comId, String deviceId, String branchNo, String contactPerson, String contactTelephone, String deliveryAddress, Date takeawayTime, String remark, String takeawayItems) throws WebException, IOException
	{
		String response = call("MakeTakeawayOrder2", "loginId", loginId(comId, deviceId), "branchNo", enc(branchNo),
				"contactPerson", enc(contactPerson), "contactTelephone", enc(contactTelephone), "deliveryAddress", enc(deliveryAddress),
				"takeawayTime", enc(takeawayTime), "remark", enc(remark), "takeawayItems", enc(takeawayItems));
		return Boolean.parseBoolean(parser().parseOneNote(response, "MakeTakeawayOrder2"));
	}

	// ---- stamps ----

	/** [0] "1" manual (QR) collection, "0" automatic, else no stamps; [1] hours before a stamp is active. */
	public String[] getUserStampPara(String comId, String deviceId) throws WebException, IOException
	{
		// Index [1] is a count of hours carried as text; the caller converts it.
		return parser().parseStringArray(call("GetUserStampPara", "loginId", loginId(comId, deviceId)));
	}

	public UserStampSummary getNumberOfStamps(String comId, String deviceId) throws WebException, IOException
	{
		return parser().parseBean(call("GetNumberOfStamps", "loginId", loginId(comId, deviceId)), UserStampSummary.class);
	}

	/** The stamp in the given (0-based) place of the card. */
	public Stamp getStampDetails(String comId, String deviceId, int stampIndex) throws WebException, IOException
	{
		// The index goes out as a decimal string; the value range is not checked here.
		return parser().parseBean(call("GetStampDetails", "loginId", loginId(comId, deviceId), "stampIndex", String.valueOf(stampIndex)), Stamp.class);
	}

	public ArrayList<StampOffer> getStampOfferList(String comId, String deviceId) throws WebException, IOException
	{
		return parser().parseList(call("GetStampOfferList", "loginId", loginId(comId, deviceId)), StampOffer.class);
	}

	public Bitmap getOfferImage(String comId, String deviceId, String offerNo, int width, int height) throws WebException, IOException
	{
		String response = call("GetOfferImage", "loginId", loginId(comId, deviceId), "offerNo", enc(offerNo),
				"imageWidth", String.valueOf(width), "imageHeight", String.valueOf(height));
		return parser().parseImage(response, "GetOfferImage");
	}

	public long getStampImageTimeTicks(String comId, String deviceId) throws WebException, IOException
	{
		return Long.parseLong(parser().parseOneNote(call("GetStampImageTimeTicks", "loginId", loginId(comId, deviceId)), "GetStampImageTimeTicks"));
	}

	public Bitmap getStampBitmap(String comId, String deviceId, int width, int height) throws WebException, IOException
	{
		String response = call("GetStampBitmap", "loginId", loginId(comId, deviceId), "imageWidth", String.valueOf(width), "imageHeight", String.valueOf(height));
		return parser().parseImage(response, "GetStampBitmap");
	}

	/** 0 collected; -105 invalid QR code, -106 server busy. */
	public int multipleStampCollectManual(String comId, String deviceId, String qrCode) throws WebException, IOException
	{
		String response = call("MultipleStampCollectManual", "loginId", loginId(comId, deviceId), "qrCode", enc(qrCode));
		return Integer.parseInt(parser().parseOneNote(response, "MultipleStampCollectManual"));
	}

	/** 0 redeemed (the offer's stamps are taken off); -107 wrong password; -108 the offer cannot be redeemed. */
	public int redeemStampOffer(String comId, String deviceId, String offerNo, String password) throws WebException, IOException
	{
		String response = call("RedeemStampOffer", "loginId", loginId(comId, deviceId), "offerNo", enc(offerNo), "password", enc(password));
		// The password is URL-encoded like every other string value before it is sent.
		return Integer.parseInt(parser().parseOneNote(response, "RedeemStampOffer"));
	}

	// ---- background tasks that fetch an image and show it on the view they are given ----

	/**
	 * The file an image task caches its image in, read back by ToolKit's getWallpaper, getCompanyBanner,
	 * getCategoryImage, getProgramImage and getOfferImage. Names: "wallpaper", "banner",
	 * "category_{TableType}_{code}", "program_{code}", "offer_{offerNo}", in AppConfig's data folder.
	 */
	static File getImageCacheFile(String name)
	{
		// The ".png" suffix is added here, so names must not include it; for example "banner" maps
		// to banner.png in the data folder.
		return new File(AppConfig.getInstance().getDataFolder(), name + ".png");
	}

	/**
	 * The self type T lets each shared setter return the concrete task, so calls chain into
	 * subclass setters, for example setComId(c).setOfferNo(n) on a getOfferImageTask; the (T)
	 * casts rely on each subclass naming itself as T.
	 */
	@SuppressWarnings("unchecked")
	static abstract class ImageTask<T extends ImageTask<T>> extends AsyncTask<View, Void, Bitmap>
	{
		/**
		 * Set through the setters before execute; only needed when the target is not an ImageView,
		 * because the background drawable needs its resources.
		 */
		protected Context mContext;
		protected String mComId;
		protected String mDeviceId;
		protected int mWidth;
		protected int mHeight;
		protected ProgressBar mProgressBar;
		/**
		 * Taken from the first argument of execute on the background thread and used again on the
		 * UI thread in onPostExecute.
		 */
		protected View mView;

		public T setContext(Context context)
		{
			mContext = context;
			return (T) this;
		}

		public T setComId(String comId)
		{
			mComId = comId;
			return (T) this;
		}

		public T setDeviceId(String deviceId)
		{
			mDeviceId = deviceId;
			return (T) this;
		}

		public T setImageSize(int width, int height)
		{
			mWidth = width;
			mHeight = height;
			return (T) this;
		}

		public T setProgressBar(ProgressBar progressBar)
		{
			mProgressBar = progressBar;
			return (T) this;
		}

		/**
		 * Runs on the background thread; returning null or throwing both leave the view unchanged.
		 */
		protected abstract Bitmap getImage() throws Exception;

		/** The name the image is cached under (see getImageCacheFile). */
		protected abstract String getCacheName();

		@Override
		protected Bitmap doInBackground(View... params)
		{
			// execute must be given at least one view; only the first one is used.
			mView = params[0];
			try
			{
				Bitmap image = getImage();
				if (image != null)
				{
					// The file is written on the background thread before the bitmap reaches the
					// UI; if savePng throws, the catch returns null and the view is not updated
					// even though the image was fetched.
					ToolKit.savePng(getImageCacheFile(getCacheName()), image);
				}
				return image;
			}
			catch (Exception e)
			{
				// Checked and runtime exceptions alike are logged and turned into a null result.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap image)
		{
			// The progress bar is hidden whether or not an image arrived.
			if (mProgressBar != null)
				mProgressBar.setVisibility(View.GONE);
			if (image == null)
				return;
			// An ImageView gets the bitmap as its content; any other view gets it as a background
			// drawable built with mContext's resources.
			if (mView instanceof ImageView)
				((ImageView) mView).setImageBitmap(image);
			else
				mView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), image));
		}
	}

	/** The wallpaper at the given size, as the background of the layout. */
	public static class getCompanyWallpaperTask extends ImageTask<getCompanyWallpaperTask>
	{
		protected Bitmap getImage() throws Exception
		{
			// Asks for the size set through setImageSize without scaling it.
			return getInstance().getCompanyWallpaper(mComId, mDeviceId, mWidth, mHeight);
		}

		protected String getCacheName()
		{
			return "wallpaper";
		}
	}

	/** A quarter-size wallpaper, quick to fetch when none is cached yet. */
	public static class getCompanyThumbnailWallpaperTask extends ImageTask<getCompanyThumbnailWallpaperTask>
	{
		protected Bitmap getImage() throws Exception
		{
			// Integer division takes a quarter of each side, so 1080 x 1920 becomes 270 x 480; the
			// cache name is the same as the full wallpaper's, so whichever of the two tasks
			// finishes last leaves its image in wallpaper.png.
			return getInstance().getCompanyWallpaper(mComId, mDeviceId, mWidth / 4, mHeight / 4);
		}

		protected String getCacheName()
		{
			return "wallpaper";
		}
	}

	public static class getCompanyBannerTask extends ImageTask<getCompanyBannerTask>
	{
		protected Bitmap getImage() throws Exception
		{
			return getInstance().getCompanyBanner(mComId, mDeviceId, mWidth, mHeight);
		}

		protected String getCacheName()
		{
			return "banner";
		}
	}

	/** A quarter-size banner, quick to fetch when none is cached yet. */
	public static class getCompanyThumbnailBannerTask extends ImageTask<getCompanyThumbnailBannerTask>
	{
		protected Bitmap getImage() throws Exception
		{
			// Same quarter sizing as the thumbnail wallpaper; it shares banner.png with
			// getCompanyBannerTask, so the later finisher's image stays in the file.
			return getInstance().getCompanyBanner(mComId, mDeviceId, mWidth / 4, mHeight / 4);
		}

		protected String getCacheName()
		{
			return "banner";
		}
	}

	public static class getCategoryImageTask extends ImageTask<getCategoryImageTask>
	{
		private String mCategoryCode;
		/**
		 * Item categories unless setTableType picks program categories.
		 */
		private Category.TableType mTableType = Category.TableType.ITEMCATEGORY;

		public getCategoryImageTask setCategoryCode(String categoryCode)
		{
			mCategoryCode = categoryCode;
			return this;
		}

		public getCategoryImageTask setTableType(Category.TableType tableType)
		{
			mTableType = tableType;
			return this;
		}

		protected Bitmap getImage() throws Exception
		{
			// Only PROGRAMCATEGORY uses the program service; any other table type falls through to
			// the item category image.
			if (mTableType == Category.TableType.PROGRAMCATEGORY)
				return getInstance().getProgramCategoryImage(mComId, mDeviceId, mCategoryCode, mWidth, mHeight);
			return getInstance().getItemCategoryImage(mComId, mDeviceId, mCategoryCode, mWidth, mHeight);
		}

		protected String getCacheName()
		{
			// The table type's string form is part of the name, so an item category and a program
			// category with the same code get separate files.
			return "category_" + mTableType + "_" + mCategoryCode;
		}
	}

	public static class getProgramImageTask extends ImageTask<getProgramImageTask>
	{
		private String mProgramCode;

		public getProgramImageTask setProgramCode(String programCode)
		{
			mProgramCode = programCode;
			return this;
		}

		protected Bitmap getImage() throws Exception
		{
			return getInstance().getProgramImage(mComId, mDeviceId, mProgramCode, mWidth, mHeight);
		}

		protected String getCacheName()
		{
			return "program_" + mProgramCode;
		}
	}

	public static class getOfferImageTask extends ImageTask<getOfferImageTask>
	{
		private String mOfferNo;
		/**
		 * False unless set; when false the view keeps whatever scale type it already has.
		 */
		private boolean mCenterCrop;

		public getOfferImageTask setOfferNo(String offerNo)
		{
			mOfferNo = offerNo;
			return this;
		}

		public getOfferImageTask setCenterCrop(boolean centerCrop)
		{
			mCenterCrop = centerCrop;
			return this;
		}

		protected Bitmap getImage() throws Exception
		{
			return getInstance().getOfferImage(mComId, mDeviceId, mOfferNo, mWidth, mHeight);
		}

		protected String getCacheName()
		{
			return "offer_" + mOfferNo;
		}

		@Override
		protected void onPostExecute(Bitmap image)
		{
			// With setCenterCrop(true) the view given to execute must be an ImageView, or this
			// cast throws; the scale type is set before super places the bitmap.
			if (mCenterCrop && image != null)
				((ImageView) mView).setScaleType(ImageView.ScaleType.CENTER_CROP);
			super.onPostExecute(image);
		}
	}

	/** The lines of a takeaway order, one gridcell_takeaway_item row each, into the layout. */
	public static class getTakeawayItemTask extends AsyncTask<LinearLayout, Void, ArrayList<TakeawayItem>>
	{
		private Context mContext;
		private String mComId;
		private String mDeviceId;
		private String mTakeawayNo;
		/**
		 * Taken from the first argument of execute; onPostExecute fills it on the UI thread.
		 */
		private LinearLayout mLayout;

		public getTakeawayItemTask setContext(Context context)
		{
			mContext = context;
			return this;
		}

		public getTakeawayItemTask setComId(String comId)
		{
			mComId = comId;
			return this;
		}

		public getTakeawayItemTask setDeviceId(String deviceId)
		{
			mDeviceId = deviceId;
			return this;
		}

		public getTakeawayItemTask setTakeawayNo(String takeawayNo)
		{
			mTakeawayNo = takeawayNo;
			return this;
		}

		@Override
		protected ArrayList<TakeawayItem> doInBackground(LinearLayout... params)
		{
			mLayout = params[0];
			try
			{
				// Uses the shared instance, so it reaches the same service address as the direct
				// calls.
				return getInstance().getTakeawayItem(mComId, mDeviceId, mTakeawayNo);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<TakeawayItem> takeawayItems)
		{
			// On failure the rows already in the layout stay in place.
			if (takeawayItems == null)
				return;
			// Old rows are removed first, so running the task again replaces them instead of
			// adding more.
			mLayout.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			for (TakeawayItem takeawayItem : takeawayItems)
			{
				// Inflated with the layout as parent but not attached, so the row gets the
				// layout's parameters and is added by hand below. The line amount uses the default
				// locale, which may write a decimal comma, so commas are replaced: 12.34 becomes
				// "12,3" and then "12.3".
				View row = inflater.inflate(R.layout.gridcell_takeaway_item, mLayout, false);
				((TextView) row.findViewById(R.id.textView_itemName)).setText(takeawayItem.itemName);
				((TextView) row.findViewById(R.id.textView_quantity)).setText(String.valueOf(takeawayItem.quantity));
				((TextView) row.findViewById(R.id.textView_lineAmount)).setText(String.format("%.1f", takeawayItem.lineAmount).replace(",", "."));
				// a placed order's lines are not changed here: no - and + buttons
				((View) row.findViewById(R.id.imageView_buttonMinus).getParent()).setVisibility(View.INVISIBLE);
				((View) row.findViewById(R.id.imageView_buttonPlus).getParent()).setVisibility(View.INVISIBLE);
				mLayout.addView(row);
			}
		}
	}
}
