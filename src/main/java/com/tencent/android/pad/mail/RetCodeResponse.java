/*
 * Reads a server reply for its return code. The reply is turned into text with Html.fromHtml, and
 * a SAX handler copies the text of any element named code, in any letter case, into retCode. Any
 * code other than 0 raises an AppException; on success the same instance is returned.
 */
package com.tencent.android.pad.mail;

import android.text.Html;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.tencent.android.pad.paranoid.AppException;
import com.tencent.qplus.http.TextParser;

public class RetCodeResponse implements TextParser<RetCodeResponse> {
	public String retCode;
	public String statusText;
	
	@Override
	public RetCodeResponse parse2(String data, String... extra)
			throws Exception {
		// The text from Html.fromHtml, not the raw reply, is what gets encoded as UTF-8 and parsed
		// as XML.
		String htmlContent = Html.fromHtml(data).toString();
		SAXParserFactory factory = null;
		SAXParser parser = null;
		factory = SAXParserFactory.newInstance();
		try {
			// With external general and parameter entities turned off, the parser does not load
			// outside content that the document refers to.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// the parser may not support these features
		}
		parser = factory.newSAXParser();
		
		CodeHandler handler = new CodeHandler(this);
		InputStream reader = new ByteArrayInputStream(htmlContent.getBytes("utf-8"));
		
		// A malformed document is not fatal: retCode keeps whatever was read before the error, and
		// the check below decides the outcome.
		try{
		    parser.parse(reader, handler);
		}catch(SAXException e) {
		}
		
		if (retCode != null) {
			retCode = retCode.trim();
		}
		
		// Example: the text " 0 " trims to "0" and returns this; no code element leaves null and
		// gives AppException -1; "5" gives AppException 5.
		if (retCode == null || !retCode.equals("0")) {
			throw new AppException(retCode != null ? Integer.parseInt(retCode) : -1, "retCode = " + retCode);
		}
		
		return this;
	}
	
	private static class CodeHandler extends DefaultHandler {
		private StringBuilder buffer;
		private RetCodeResponse codeResponse_;

		public CodeHandler(RetCodeResponse codeResponse) {
			codeResponse_ = codeResponse;
		}
		
		@Override
	    public void characters(char[] ac, int i, int j) throws SAXException {
	        super.characters(ac, i, j);
	        buffer.append(ac, i, j);
	    }
		
		@Override
	    public void endElement(String uri, String localName, String name) throws SAXException {
	        super.endElement(uri, localName, name);
	        // a parser that is not namespace aware gives the name only as qName
	        localName = localName.length() > 0 ? localName : name;
	        if (localName.equalsIgnoreCase("code")) {
	        	codeResponse_.retCode = buffer.toString();
	        }
	        // Because the buffer is cleared at every end tag, the code value holds only the text
	        // read since the previous end tag. For example, a line break before <code>0</code>
	        // gives "\n0", which the trim later strips.
	        buffer.setLength(0);
	    }
		
		@Override
	    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
	        super.startElement(uri, localName, name, attributes);
	    }
		
		@Override
	    public void startDocument() throws SAXException {
	        super.startDocument();
	        buffer = new StringBuilder();
	    }
	}
	
	@Override
	public void onResult(RetCodeResponse obj, String... extra) {
	}
}
