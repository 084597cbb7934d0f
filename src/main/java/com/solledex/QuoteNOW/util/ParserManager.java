/*
 * Turns SOAP answers from the web service into values, beans and lists. Every public method goes
 * through getResult, which checks the Envelope/Body shape and picks the result element. Results
 * are then read by toValue, which maps an element onto a type by reflection and recurses for bean
 * fields and lists. Parsing and conversion failures come out as ELXmlParserException carrying the
 * cause. The typed parse methods only choose the target type. One shared instance is made on first
 * use.
 */
package com.solledex.QuoteNOW.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.solledex.QuoteNOW.beans.Category;
import com.solledex.QuoteNOW.beans.Company;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.beans.Program;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the answers of the web service: {Method}Response/{Method}Result holds a scalar as text, a bean
 * as child elements named as its fields, a list as repeated child elements (one per bean, or
 * string/int), images and documents as base64 and dates as yyyy-MM-dd'T'HH:mm:ss.
 */
public class ParserManager
{
	private static ParserManager instance = null;

	/**
	 * Synchronized, so threads that call it at the same time get the same instance.
	 */
	public static synchronized ParserManager getInstance()
	{
		if (instance == null)
			instance = new ParserManager();
		return instance;
	}

	private ParserManager()
	{
	}

	/** The {Method}Result element of an answer, or null when the answer has none. */
	private Element getResult(String response) throws ELXmlParserException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace-aware, so getLocalName gives Envelope and Body whatever prefix the answer
			// uses.
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(response.getBytes("UTF-8"))).getDocumentElement();
			Element body = firstChild(envelope);
			if (!"Envelope".equals(envelope.getLocalName()) || body == null || !"Body".equals(body.getLocalName())
					|| firstChild(body) == null)
				throw new ELXmlParserException("Not a SOAP answer", null);
			// Body's first element is {Method}Response and its first element is {Method}Result;
			// this gives null when Response has no child element.
			return firstChild(firstChild(body));
		}
		catch (ELXmlParserException e)
		{
			// Rethrown as it is, so it is not wrapped a second time.
			throw e;
		}
		catch (Exception e)
		{
			throw new ELXmlParserException("Cannot read the answer: " + e.getMessage(), e);
		}
	}

	private static Element firstChild(Element element)
	{
		// Skips text, whitespace and comment nodes between elements.
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
				return (Element) node;
		}
		return null;
	}

	private static ArrayList<Element> children(Element element)
	{
		ArrayList<Element> list = new ArrayList<Element>();
		// A null element gives an empty list, so parseList returns an empty list for a missing
		// result.
		if (element != null)
		{
			for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
			{
				if (node instanceof Element)
					list.add((Element) node);
			}
		}
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object toValue(Element element, Class<?> type) throws Exception
	{
		// Trimmed, so whitespace around a scalar never reaches the number or date parsers.
		String text = element.getTextContent().trim();
		if (type == String.class)
			return text;
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(text);
		if (type == long.class || type == Long.class)
			return Long.valueOf(text);
		if (type == float.class || type == Float.class)
			return Float.valueOf(text);
		if (type == double.class || type == Double.class)
			return Double.valueOf(text);
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf(text);
		if (type == Date.class)
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text);
		if (type == byte[].class)
			return Base64.decode(text, Base64.DEFAULT);
		if (type.isEnum())
			return Enum.valueOf((Class<Enum>) type, text);
		// Any other type is treated as a bean: it needs a public no-argument constructor, and only
		// its public fields can be filled.
		Object bean = type.newInstance();
		for (Element child : children(element))
		{
			Field field;
			try
			{
				field = type.getField(child.getLocalName());
			}
			catch (NoSuchFieldException e)
			{
				// An element with no public field of the same name is skipped.
				continue;
			}
			if (field.getType() == ArrayList.class)
			{
				// The element type comes from the field's declared generic argument, e.g.
				// TakeawayItem for ArrayList<TakeawayItem>.
				Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				// The bean must already hold a list in this field; the list is emptied and
				// refilled with one value per child element.
				ArrayList list = (ArrayList) field.get(bean);
				list.clear();
				for (Element item : children(child))
					list.add(toValue(item, itemType));
			}
			else if (child.getTextContent().trim().length() > 0 || children(child).size() > 0)
				field.set(bean, toValue(child, field.getType()));
		}
		return bean;
	}

	/** The result as a bean of the given type, or null when the result is absent or empty. */
	@SuppressWarnings("unchecked")
	public <T> T parseBean(String response, Class<T> type) throws WebException
	{
		Element result = getResult(response);
		// An empty result gives null rather than a bean holding only defaults.
		if (result == null || (children(result).isEmpty() && result.getTextContent().trim().length() == 0))
			return null;
		try
		{
			return (T) toValue(result, type);
		}
		catch (Exception e)
		{
			// Conversion errors, such as a malformed number, are wrapped with the target type's
			// name.
			throw new ELXmlParserException("Cannot read " + type.getSimpleName() + ": " + e, e);
		}
	}

	/** The result as a list (never null) of beans, strings or numbers. */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> parseList(String response, Class<T> type) throws WebException
	{
		ArrayList<T> list = new ArrayList<T>();
		try
		{
			for (Element element : children(getResult(response)))
				list.add((T) toValue(element, type));
		}
		catch (WebException e)
		{
			// Lets the error from getResult through without wrapping it again.
			throw e;
		}
		catch (Exception e)
		{
			throw new ELXmlParserException("Cannot read a list of " + type.getSimpleName() + ": " + e, e);
		}
		return list;
	}

	/** The text of the result ("" when it is empty). */
	public String parseOneNote(String response, String methodName) throws WebException
	{
		Element result = getResult(response);
		// The result is found by its position in the answer, so methodName does not affect it.
		return result == null ? "" : result.getTextContent().trim();
	}

	public String[] parseStringArray(String response) throws WebException
	{
		return parseList(response, String.class).toArray(new String[0]);
	}

	public Date parseDate(String response) throws WebException
	{
		// Null for an empty result; otherwise read with the same pattern as bean dates.
		return parseBean(response, Date.class);
	}

	public byte[] parse2Bytes(String response, String methodName) throws WebException
	{
		return parseBean(response, byte[].class);
	}

	/** The image of the result, or null when there is none. */
	public Bitmap parseImage(String response, String methodName) throws WebException
	{
		byte[] bytes = parse2Bytes(response, methodName);
		// decodeByteArray gives null when the bytes are not an image.
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public Company parseCompanyProfile(String response) throws WebException
	{
		return parseBean(response, Company.class);
	}

	public Item parseItem(String response) throws WebException
	{
		return parseBean(response, Item.class);
	}

	public ArrayList<Item> parseItemByCategory(String response) throws WebException
	{
		return parseList(response, Item.class);
	}

	public ArrayList<Category> parseAllCategory(String response) throws WebException
	{
		return parseList(response, Category.class);
	}

	public ArrayList<Category> parseChildCategory(String response) throws WebException
	{
		return parseList(response, Category.class);
	}

	public ArrayList<Program> parseProgramNoInCategory(String response, String category) throws WebException
	{
		return parseList(response, Program.class);
	}

	public String parseQuotaionNo(String methodName, String response) throws WebException
	{
		return parseOneNote(response, methodName);
	}

	public String parseCurrency(String response) throws WebException
	{
		return parseOneNote(response, null);
	}

	public String[] managingMobileLoginValidationResult(String response) throws WebException
	{
		return parseStringArray(response);
	}

	public boolean parseCreateUpdateDeviceResult(String response) throws WebException
	{
		// Only "true", in any letter case, gives true; an empty result gives false.
		return Boolean.parseBoolean(parseOneNote(response, null));
	}

	public boolean parseCancelUpdateDeviceResult(String response) throws WebException
	{
		return Boolean.parseBoolean(parseOneNote(response, null));
	}

	public int parseUpdateLoginInfoResult(String response) throws WebException
	{
		// An empty or non-numeric result throws NumberFormatException, which is not a
		// WebException.
		return Integer.parseInt(parseOneNote(response, null));
	}
}
