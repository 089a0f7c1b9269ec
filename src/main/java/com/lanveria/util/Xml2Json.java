package com.lanveria.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Turns an XML document into JSON.
 */
public class Xml2Json {

	/**
	 * Converts the XML text, given URL-encoded in UTF-8 as GZUtil hands the config tables over,
	 * into {rootName: value}. An element's value is its trimmed text when it has neither
	 * attributes nor child elements; otherwise an object of its attributes and children by name,
	 * with the text, if any, under "content". Children sharing a name become an array. All values
	 * are strings: <a x="1"><b>2</b><b>3</b></a> gives {"a":{"x":"1","b":["2","3"]}}.
	 *
	 * @throws JSONException when the text is not well-formed XML
	 */
	public static JSONObject convert(String encodedXml) throws JSONException {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(URLDecoder.decode(encodedXml, "utf-8")));
			JSONObject json = new JSONObject();
			int type = parser.next();
			while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
				type = parser.next();
			}
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				json.put(name, readElement(parser));
			}
			return json;
		} catch (XmlPullParserException e) {
			throw new JSONException("bad XML: " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new JSONException(e.toString());
		} catch (IOException e) {
			throw new JSONException(e.toString());
		}
	}

	/** Reads the element the parser stands on (START_TAG) up to its END_TAG. */
	private static Object readElement(XmlPullParser parser)
			throws XmlPullParserException, IOException, JSONException {
		JSONObject obj = new JSONObject();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			obj.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		int type;
		while ((type = parser.next()) != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				Object child = readElement(parser);
				Object existing = obj.opt(name);
				if (existing == null) {
					obj.put(name, child);
				} else if (existing instanceof JSONArray) {
					((JSONArray) existing).put(child);
				} else {
					obj.put(name, new JSONArray().put(existing).put(child));
				}
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		String content = text.toString().trim();
		if (obj.length() == 0) {
			return content;
		}
		if (content.length() > 0) {
			obj.put("content", content);
		}
		return obj;
	}
}
