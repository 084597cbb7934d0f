/*
 * Wraps remote web-service operations as plain methods. Each method builds a new WebServiceClient
 * aimed at SERVER_URL and names the operation. It then adds form parameters and a text/xml
 * content-type header, and posts the request. The raw response string goes to the ParserManager
 * singleton, which turns it into beans, bitmaps, bytes, strings or numbers. No request state
 * carries over between calls because every client is a local variable. Most operations identify
 * the user by joining the company id and login id with an underscore. Callers must expect either
 * thrown exceptions or a null result, depending on the method.
 */
package com.solledex.QuoteNOW.util;

import android.graphics.Bitmap;

import com.solledex.QuoteNOW.beans.Category;
import com.solledex.QuoteNOW.beans.Company;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.beans.Program;
import com.solledex.QuoteNOW.util.WebServiceClient.RequestMethod;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtil2
{
	/**
	 * Single endpoint for every request in this class; the operation name passed to each
	 * WebServiceClient constructor selects which service method runs.
	 */
	private final static String SERVER_URL = "https://service.app-backend.example/svc2/svc2.asmx";
	
	public WebServiceClient smallImageConnection = null;
	public WebServiceClient largeImageConnection = null;
	
	public void setServiceAddress(String serviceAddr)
	{
		String prefix = "http://";
		StringBuffer newServiceAddr = new StringBuffer();
		
		if(serviceAddr.length() >= prefix.length())
		{
			String addrPrefix = serviceAddr.substring(0, prefix.length()).toLowerCase().trim();
			if(addrPrefix.equals("http://"))
			{
				newServiceAddr.append(addrPrefix).append(serviceAddr.substring(prefix.length()));
			}
			else
			{
				newServiceAddr.append(prefix).append(serviceAddr);
			}
		}
	}

	
	/**
	 * Posts GetAllCategory and returns the categories that parseAllCategory builds from the
	 * response. Network and service errors propagate to the caller as WebException or IOException.
	 */
	public ArrayList<Category> getAllCategory(final String comId, final String LoginID) throws WebException, IOException, ParseException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL, "GetAllCategory");
		// The login key is comId, an underscore, then LoginID, URL-encoded as one string. For
		// example comId "AC" and LoginID "john doe" become "AC_john+doe", because URLEncoder turns
		// spaces into plus signs. Parameter names keep the exact casing each operation uses, so
		// this one sends "LoginID" while many others send "loginId".
		client.addParameter("LoginID", URLEncoder.encode(comId + "_" + LoginID));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		String response = client.getResponse();
		return ParserManager.getInstance().parseAllCategory(response);	
	}
	
	/**
	 * Submits a quotation through AddQuotation3 and returns the quotation number that
	 * parseQuotaionNo extracts for that operation name. Every free-text field is URL-encoded
	 * before it is added.
	 */
	public String addQuotation(final String comId, final String LoginID, final String companyName, final String customer, final String email, final String fax, final String subject, final String remark, final String quotationItems) throws WebException, IOException, XmlPullParserException, ELWebSoapException, ELXmlParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL, "AddQuotation3");
		// The timeout is raised to 120000 only on this client instance. Since the client is
		// created fresh here, other calls keep whatever default WebServiceClient uses.
		client.setTimeOut(120000);
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("companyName",	URLEncoder.encode(companyName));
		client.addParameter("customer",		URLEncoder.encode(customer));
		client.addParameter("email",		URLEncoder.encode(email));
		client.addParameter("fax",			URLEncoder.encode(fax));
		client.addParameter("subject",		URLEncoder.encode(subject));
		client.addParameter("remark",		URLEncoder.encode(remark));
		// quotationItems is added exactly as the caller passes it, with no URL encoding, unlike
		// the other fields of this request.
		client.addParameter("quotationItems", quotationItems);
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String response = client.getResponse();
		return ParserManager.getInstance().parseQuotaionNo("AddQuotation3", response);	
	}
	
	/**
	 * Validates a mobile login and returns the string array produced by
	 * managingMobileLoginValidationResult. The combined login key and the bare comId are both
	 * sent, along with password, app version, device token and device type.
	 */
	public String[] managingMobileLoginValidation(String comId, String version, String userName, String password, String deviceToken, String deviceType) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL, "ManagingMobileLoginValidation");
		client.addParameter("comId", URLEncoder.encode(comId));
		client.addParameter("loginId", URLEncoder.encode(comId + "_" + userName));
		client.addParameter("loginPassword", URLEncoder.encode(password));
		// The deviceId field carries the bare userName, while loginId carries the comId-prefixed
		// form of the same name.
		client.addParameter("deviceId", URLEncoder.encode(userName));
		client.addParameter("managingApplicationVersion", URLEncoder.encode(version));
		client.addParameter("managingDeviceToken", URLEncoder.encode(deviceToken));
		client.addParameter("managingDeviceType", URLEncoder.encode(deviceType));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		String response = client.getResponse();
		return ParserManager.getInstance().managingMobileLoginValidationResult(response);	
	}
	
	/**
	 * Asks the service to resend a registration code and returns the service's answer as an int.
	 */
	public int resendRegistrationCode(String comId, String displayName, String email, String LoginID) throws WebException, IOException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL, "ResendRegistrationCode");
		client.addParameter("comId", URLEncoder.encode(comId));	
		client.addParameter("loginId", URLEncoder.encode(comId + "_" + LoginID));	
		client.addParameter("deviceId", URLEncoder.encode(LoginID));
		client.addParameter("displayName", URLEncoder.encode(displayName));	
		client.addParameter("email", URLEncoder.encode(email));	
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		String response = client.getResponse();
		// Integer.parseInt throws NumberFormatException if the extracted text is null, empty or
		// not a whole number, for example "OK" or "1.0". That unchecked exception reaches the
		// caller even though it is not declared.
		return Integer.parseInt(ParserManager.getInstance().parseOneNote(response, "ResendRegistrationCode"));	
	}
	
	/**
	 * Posts CreateUpdateDeviceRequest with the combined login key and the bare LoginID as
	 * deviceId. Returns the boolean that parseCreateUpdateDeviceResult reads from the response.
	 */
	public boolean createUpdateDeviceRequest(String comId, String LoginID) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL, "CreateUpdateDeviceRequest");
		client.addParameter("loginId", URLEncoder.encode(comId + "_" + LoginID));	
		client.addParameter("deviceId", URLEncoder.encode(LoginID));	
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		String response = client.getResponse();
		return ParserManager.getInstance().parseCreateUpdateDeviceResult(response);	
	}
	
	/**
	 * Only the combined login key is sent under "LoginID". The result is the boolean parsed by
	 * parseCancelUpdateDeviceResult, and any failure surfaces as a generic Exception.
	 */
	public boolean cancelUpdateDeviceRequest(String comId, String deviceId, String LoginID) throws Exception
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL, "CancelUpdateDeviceRequest");		
		client.addParameter("LoginID",			URLEncoder.encode(comId + "_" + LoginID));			
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		String response = client.getResponse();
		return ParserManager.getInstance().parseCancelUpdateDeviceResult(response);
	}
	
	/**
	 * Updates the stored email and BCC preference for the login and returns the int that
	 * parseUpdateLoginInfoResult produces.
	 */
	public int updateLoginInfo(String comId, String email, boolean isBcc, String LoginID) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL, "UpdateLoginInfo");
		client.addParameter("loginId", URLEncoder.encode(comId + "_" + LoginID));	
		client.addParameter("deviceId", URLEncoder.encode(LoginID));
		client.addParameter("email", URLEncoder.encode(email));	
		// The boolean is sent as the digit "1" for true and "0" for false rather than as "true" or
		// "false". Encoding leaves these digits unchanged.
		client.addParameter("isBcc", URLEncoder.encode(String.valueOf(isBcc ? 1 : 0)));	
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		String response = client.getResponse();
		return ParserManager.getInstance().parseUpdateLoginInfoResult(response);	
	}
	
		
	/**
	 * Fetches the quotation currency string for the combined login key, with the text taken from
	 * parseCurrency.
	 */
	public String getQuotationCurr(String comId, String deviceId, String LoginID) throws Exception
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL, "GetQuotationCurr");		
		client.addParameter("LoginID",			URLEncoder.encode(comId + "_" + LoginID));			
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		String response = client.getResponse();
		return ParserManager.getInstance().parseCurrency(response);
	}
		
	/**
	 * Returns a numeric tick value for the menu caption image at imageIndex. It sends the same
	 * loginId and imageIndex that getCompanyMenuCaption uses. Long.parseLong throws
	 * NumberFormatException if the extracted text is not a whole number.
	 */
	public long getCompanyMenuCaptionTimeTicks(String comId, int imageIndex, String LoginID) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetCompanyMenuCaptionTimeTicks");		
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));	
		client.addParameter("imageIndex", String.valueOf(imageIndex));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String response =  client.getResponse();
		return Long.parseLong(ParserManager.getInstance().parseOneNote(response, "GetCompanyMenuCaptionTimeTicks"));
	}
	
	/**
	 * Downloads the menu caption bitmap at the requested index and size. A WebException or
	 * IOException is swallowed and the method returns null, so callers must handle a null bitmap.
	 * Unchecked exceptions still propagate.
	 */
	public Bitmap getCompanyMenuCaption(String comId, int imageIndex, int imageWidth, int imageHeight, String LoginID)
	{
		// Starts as null so every caught failure path falls through to return null.
		Bitmap bitmap = null;
		try
		{
			WebServiceClient client = new WebServiceClient(SERVER_URL,"GetCompanyMenuCaption");		
			client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
			client.addParameter("imageIndex", String.valueOf(imageIndex));
			client.addParameter("imageWidth", String.valueOf(imageWidth));
			client.addParameter("imageHeight", String.valueOf(imageHeight));
			client.addHeader("Content-Type", "text/xml; charset=utf-8");
			client.execute(RequestMethod.POST);
			String response = client.getResponse();
			bitmap = ParserManager.getInstance().parseImage(response, "GetCompanyMenuCaption");
		}
		catch (WebException e)
		{
			bitmap = null;
		}
		catch (IOException e)
		{
			bitmap = null;
			e.printStackTrace();
		}		
		return bitmap;
	}
	
	/**
	 * Returns the Company that parseCompanyProfile builds. The request carries only the login key.
	 * A WebException or IOException yields null instead of an exception, and only the IOException
	 * case prints a stack trace.
	 */
	public Company getCompanyProfile_OLD(String comId, String LoginID)
	{
		Company company = null;
		try
		{
			WebServiceClient client = new WebServiceClient(SERVER_URL,"GetCompanyProfile");		
			client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
			client.addHeader("Content-Type", "text/xml; charset=utf-8");
			client.execute(RequestMethod.POST);
			final String response =  client.getResponse();
			company = ParserManager.getInstance().parseCompanyProfile(response);
		}
		catch (WebException e)
		{
			company = null;
		}
		catch (IOException e)
		{
			company = null;
			e.printStackTrace();
		}	
		return company;
	}
	
	/**
	 * Lists items in one category. The category code is URL-encoded into "itemCat", and the
	 * response is parsed by parseItemByCategory.
	 */
	public ArrayList<Item> getItemByCategory_OLD(final String comId, final String itemCategory, String LoginID) throws Exception
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetItemByCategory");		
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("itemCat",		URLEncoder.encode(itemCategory));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String response =  client.getResponse();
		return ParserManager.getInstance().parseItemByCategory(response);
	}
	
	/**
	 * Returns the wallpaper tick value as a long parsed from the text extracted under the
	 * GetCompanyWallpaperTimeTicks name. Unlike the image fetch below, it needs no size
	 * parameters.
	 */
	public long getCompanyWallpaperTimeTicks_OLD(final String comId, String LoginID) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetCompanyWallpaperTimeTicks");		
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String response =  client.getResponse();
		return Long.parseLong(ParserManager.getInstance().parseOneNote(response, "GetCompanyWallpaperTimeTicks"));		
	}
	
	/**
	 * Fetches the wallpaper scaled to the requested width and height. Unlike getCompanyLogo, all
	 * errors here propagate rather than becoming null.
	 */
	public Bitmap getCompanyWallpaper_OLD(final String comId, final int imageWidth, final int imageHeight, String LoginID) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetCompanyWallpaper");		
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("imageWidth", String.valueOf(imageWidth));
		client.addParameter("imageHeight", String.valueOf(imageHeight));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String response =  client.getResponse();		
		return ParserManager.getInstance().parseImage(response, "GetCompanyWallpaper");
		
	}	
	
	/**
	 * Same pattern as the wallpaper ticks request, but for the banner. A non-numeric answer throws
	 * NumberFormatException from Long.parseLong.
	 */
	public long getCompanyBannerTimeTicks_OLD(final String comId, String LoginID) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetCompanyBannerTimeTicks");		
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String response =  client.getResponse();
		return Long.parseLong(ParserManager.getInstance().parseOneNote(response, "GetCompanyBannerTimeTicks"));
	}

	/**
	 * Fetches the banner bitmap at the given size. Because it catches Exception, any failure,
	 * including unchecked ones such as a runtime parsing error, is printed and turned into a null
	 * return.
	 */
	public Bitmap getCompanyBanner_OLD(final String comId, final int width, final int height, String LoginID)
	{
		Bitmap picture = null;
		try
		{
			WebServiceClient client = new WebServiceClient(SERVER_URL,"GetCompanyBanner");		
			client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
			client.addParameter("imageWidth", String.valueOf(width));
			client.addParameter("imageHeight", String.valueOf(height));
			client.addHeader("Content-Type", "text/xml; charset=utf-8");
			client.execute(RequestMethod.POST);
			String response = client.getResponse();		
			picture = ParserManager.getInstance().parseImage(response, "GetCompanyBanner");
		}
		catch (Exception e)
		{
			// Every caught exception is printed before null is returned.
			e.printStackTrace();
			picture = null;	
		}
		return picture;
		
	}
	
	/**
	 * Returns the tick value for the main button image at imageIndex, matching the index later
	 * sent by getCompanyMainButton_OLD.
	 */
	public long getCompanyMainButtonTimeTicks_OLD(final String comId, int imageIndex, String LoginID) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetCompanyMainButtonTimeTicks");		
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("imageIndex", String.valueOf(imageIndex));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		String response =  client.getResponse();
		return Long.parseLong(ParserManager.getInstance().parseOneNote(response, "GetCompanyMainButtonTimeTicks"));
	}
	
	/**
	 * Fetches one main button bitmap by index and size. A WebException or IOException returns
	 * null, and only the IOException is printed.
	 */
	public Bitmap getCompanyMainButton_OLD(final String comId, int imageIndex, int imageWidth, int imageHeight, String LoginID)
	{
		Bitmap bitmap = null;
		try
		{
			WebServiceClient client = new WebServiceClient(SERVER_URL,"GetCompanyMainButton");		
			client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
			client.addParameter("imageIndex", String.valueOf(imageIndex));
			client.addParameter("imageWidth", String.valueOf(imageWidth));
			client.addParameter("imageHeight", String.valueOf(imageHeight));
			client.addHeader("Content-Type", "text/xml; charset=utf-8");
			client.execute(RequestMethod.POST);
			String response = client.getResponse();		
			bitmap = ParserManager.getInstance().parseImage(response, "GetCompanyMainButton");
		}
		catch (WebException e)
		{
			bitmap = null;
		}
		catch (IOException e)
		{
			bitmap = null;
			e.printStackTrace();
		}		
		return bitmap;
	}
	
	/**
	 * Lists child categories under parentCategory, sending it as "ParentID" with the uppercase
	 * "LoginID" key. Both this and getProgramCategory_OLD parse with parseChildCategory.
	 */
	public ArrayList<Category> getItemCategory_OLD(String comId, String parentCategory, String LoginID) throws Exception
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetItemCategory");
		client.addParameter("LoginID",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("ParentID",		URLEncoder.encode(parentCategory));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		String response = client.getResponse();	
			
		return ParserManager.getInstance().parseChildCategory(response);
		
	}
	
	/**
	 * Program-side counterpart of getItemCategory_OLD. The parent code is sent as "parentCategory"
	 * under a lowercase "loginId" key, but the response is parsed the same way.
	 */
	public ArrayList<Category> getProgramCategory_OLD(String comId, String parentCategory, String LoginID) throws Exception
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetProgramCategory");
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("parentCategory",		URLEncoder.encode(parentCategory));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		String response = client.getResponse();	
			
		return ParserManager.getInstance().parseChildCategory(response);
	}
	
	/**
	 * Retrieves the main menu entries. The response is parsed by the same parseAllCategory used
	 * for getAllCategory, so both return Category lists.
	 */
	public ArrayList<Category> getMainMenuItemList(String comId, String LoginID) throws WebException, IOException, ParseException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetMainMenuItemList");
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		String response = client.getResponse();	
		return ParserManager.getInstance().parseAllCategory(response);	
	}
	
	/**
	 * Fetches one large item image, choosing which one by index and scaling to width and height.
	 */
	public Bitmap getItemBigImage_OLD(final String comId, final String itemno, final int width, final int height, final int index, String LoginID) throws WebException, IOException 
	{		
		try
		{
			WebServiceClient client = new WebServiceClient(SERVER_URL,"GetItemBigImage");		
			client.addParameter("LoginID",		URLEncoder.encode(comId + "_" + LoginID));			
			client.addParameter("ItemNo", 		URLEncoder.encode(itemno));
			client.addParameter("width", 		String.valueOf(width));
			client.addParameter("height", 		String.valueOf(height));
			client.addParameter("index", 		String.valueOf(index));
			client.addHeader("Content-Type", "text/xml; charset=utf-8");
			client.execute(RequestMethod.POST);
			String response = client.getResponse();	
			return ParserManager.getInstance().parseImage(response, "GetItemBigImage");	
		}
		catch (WebException e)
		{
			// A WebException is rethrown unchanged. An IOException is printed first and then
			// rethrown, so callers see the same exception object either way.
			throw e;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Fetches a program category image, sending imageName as the category code
	 * "programCategoryCode" with the requested size.
	 */
	public Bitmap getProgramCategoryImage_OLD(String comId, String imageName, int width, int height, String LoginID) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetProgramCategoryImage");
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("programCategoryCode", URLEncoder.encode(imageName));
		client.addParameter("imageWidth", String.valueOf(width));
		client.addParameter("imageHeight", String.valueOf(height));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String response =  client.getResponse();
		return ParserManager.getInstance().parseImage(response, "GetProgramCategoryImage");
	}	
	
	/**
	 * Fetches a program image, sending imageName as "programCode". It shares the response handling
	 * of the other image calls through parseImage.
	 */
	public Bitmap getProgramImage_OLD(String comId, String imageName, int width, int height, String LoginID) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetProgramImage");
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("programCode",	URLEncoder.encode(imageName));
		client.addParameter("imageWidth", 	String.valueOf(width));
		client.addParameter("imageHeight",	String.valueOf(height));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String response =  client.getResponse();		
		return ParserManager.getInstance().parseImage(response, "GetProgramImage");
	}
	
	/**
	 * Sends the same GetItemCategoryImage request as getItemCategoryImage, with identical
	 * parameter names and parsing. It differs only in declaring the broad Exception.
	 */
	public Bitmap getCategoryImage(String comId, String imageName, int width, int height, String LoginID) throws Exception
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetItemCategoryImage");
		client.addParameter("LoginID",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("ItemCat",		URLEncoder.encode(imageName));
		client.addParameter("width",		String.valueOf(width));
		client.addParameter("height",		String.valueOf(height));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String response =  client.getResponse();
		return ParserManager.getInstance().parseImage(response, "GetItemCategoryImage");
	}
	
	/**
	 * Lists the programs in a category. itemCategory is both sent to the service and passed to
	 * parseProgramNoInCategory along with the response.
	 */
	public ArrayList<Program> getProgramByCategory_OLD(final String comId, final String itemCategory, String LoginID) throws XmlPullParserException, IOException, WebException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetProgramByCategory");
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("programCategory", URLEncoder.encode(itemCategory));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String response = client.getResponse();
		// The category code given to the parser is the raw, unencoded value, not the URL-encoded
		// form sent in the request.
		return ParserManager.getInstance().parseProgramNoInCategory(response, itemCategory);
	}
	
	/**
	 * Fetches an item category image at the given size, using the uppercase "LoginID" and
	 * "ItemCat" keys that this operation expects.
	 */
	public Bitmap getItemCategoryImage(final String comId, final String imageName, final int width, final int height, String LoginID) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetItemCategoryImage");
		client.addParameter("LoginID",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("ItemCat",		URLEncoder.encode(imageName));
		client.addParameter("width", 		String.valueOf(width));
		client.addParameter("height", 		String.valueOf(height));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String response =  client.getResponse();
		return ParserManager.getInstance().parseImage(response, "GetItemCategoryImage");
	}
	
	/**
	 * Fetches the company logo at the requested size. A WebException or IOException makes it
	 * return null, so display code must handle a missing logo.
	 */
	public Bitmap getCompanyLogo(String comId, int width, int height, String LoginID)
	{
		Bitmap bitmap = null;
		try
		{
			WebServiceClient client = new WebServiceClient(SERVER_URL,"GetCompanyLogo");
			client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
			client.addParameter("imageWidth", String.valueOf(width));
			client.addParameter("imageHeight", String.valueOf(height));
			client.addHeader("Content-Type", "text/xml; charset=utf-8");
			client.execute(RequestMethod.POST);
			final String response =  client.getResponse();
			bitmap = ParserManager.getInstance().parseImage(response, "GetCompanyLogo");
		}
		catch (WebException e)
		{
			bitmap = null;
		}
		catch (IOException e)
		{
			bitmap = null;
			e.printStackTrace();
		}		
		return bitmap;
	}
		
	/**
	 * Downloads a program document as raw bytes. parse2Bytes decodes the response under the
	 * GetProgramDocument name.
	 */
	public byte[] getProgramDocument_OLD(final String comId, final String programNo, String LoginID) throws WebException, IOException, XmlPullParserException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL,"GetProgramDocument");
		client.addParameter("loginId",		URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("programCode",	URLEncoder.encode(programNo));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);
		final String reponse = client.getResponse();
		return ParserManager.getInstance().parse2Bytes(reponse, "GetProgramDocument");
	}
	
	/**
	 * Looks up a single item by its number and returns the Item built by parseItem. Network and
	 * service errors propagate as WebException or IOException.
	 */
	public Item getItemDataByNoX(String comId, String itemNO, String LoginID) throws WebException, IOException
	{
		WebServiceClient client = new WebServiceClient(SERVER_URL, "GetItemDataByNo");	
		client.addParameter("loginId",	URLEncoder.encode(comId + "_" + LoginID));
		client.addParameter("itemNo",	URLEncoder.encode(itemNO));
		client.addHeader("Content-Type", "text/xml; charset=utf-8");
		client.execute(RequestMethod.POST);	
		String response = client.getResponse();
		return ParserManager.getInstance().parseItem(response);
	}

}
