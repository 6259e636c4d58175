package com.tencent.android.pad.mail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.tencent.android.pad.paranoid.AppException;
import com.tencent.qplus.http.TextParser;

/**
 * The inbox shown by the mail widget: the mails fetched so far, page by page, and the login state
 * of the mailbox (sid, server, registration). It parses the mail-list reply:
 * &lt;code&gt;0&lt;/code&gt;&lt;total&gt;N&lt;/total&gt;&lt;item&gt;&lt;id/&gt;&lt;status/&gt;&lt;total/&gt;&lt;from/&gt;&lt;fromaddr/&gt;&lt;read/&gt;&lt;star/&gt;&lt;attach/&gt;&lt;date/&gt;&lt;time/&gt;&lt;subject/&gt;&lt;/item&gt;...
 * The extra of the request is the page number; page 0 replaces the list, later pages are appended.
 */
public class MailStore implements TextParser<ArrayList<MailItem>>
{
	public static final int			PAGE_SIZE	= 25;
	private final ArrayList<MailItem>	mails		= new ArrayList<MailItem>();
	private final MailLoginData		loginData	= new MailLoginData();
	// Inbox size given by the last reply
	private volatile int			total;

	public MailLoginData getLoginData()
	{
		return loginData;
	}

	public boolean isRegistered()
	{
		return loginData.isRegistered();
	}

	public int size()
	{
		return mails.size();
	}

	public MailItem get( int position )
	{
		return mails.get(position);
	}

	public void remove( MailItem mail )
	{
		mails.remove(mail);
	}

	public void clear()
	{
		mails.clear();
		loginData.clear();
	}

	@Override
	public ArrayList<MailItem> parse2( String content, String... extras ) throws Exception
	{
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		ListXmlHandler handler = new ListXmlHandler();
		parser.parse(new ByteArrayInputStream(content.getBytes("utf-8")), handler);
		String code = handler.code == null ? null : handler.code.trim();
		if (code == null || !code.equals("0"))
		{
			throw new AppException(code != null ? Integer.parseInt(code) : -1, "retCode = " + code);
		}
		total = handler.total;
		return handler.items;
	}

	@Override
	public void onResult( ArrayList<MailItem> result, String... extras )
	{
		if (result == null)
			return;
		if (extras == null || extras.length == 0 || "0".equals(extras[0]))
		{
			mails.clear();
		}
		mails.addAll(result);
		MailController.allLoaded = mails.size() >= total;
	}

	private static class ListXmlHandler extends DefaultHandler
	{
		final ArrayList<MailItem>	items	= new ArrayList<MailItem>();
		String						code;
		int							total;
		private MailItem			item;
		private StringBuilder		buffer;

		@Override
		public void startDocument() throws SAXException
		{
			super.startDocument();
			buffer = new StringBuilder();
		}

		@Override
		public void startElement( String uri, String localName, String qName, Attributes atts ) throws SAXException
		{
			super.startElement(uri, localName, qName, atts);
			if (qName.equals("item"))
			{
				item = new MailItem();
			}
			buffer.setLength(0);
		}

		@Override
		public void characters( char[] ch, int start, int length ) throws SAXException
		{
			super.characters(ch, start, length);
			buffer.append(ch, start, length);
		}

		@Override
		public void endElement( String uri, String localName, String qName ) throws SAXException
		{
			super.endElement(uri, localName, qName);
			// qName: the parser is not namespace aware, so localName may be empty
			localName = qName;
			String text = buffer.toString().trim();
			buffer.setLength(0);
			if (item == null)
			{
				if (localName.equalsIgnoreCase("code"))
					code = text;
				else if (localName.equals("total"))
					total = toInt(text);
				return;
			}
			if (localName.equals("item"))
			{
				items.add(item);
				item = null;
			}
			else if (localName.equals("id"))
				item.setId(text);
			else if (localName.equals("status"))
				item.setStatus(toInt(text));
			else if (localName.equals("total"))
				item.setTotal(toInt(text));
			else if (localName.equals("from"))
				item.setFrom(text);
			else if (localName.equals("fromaddr"))
				item.setFromAddress(text);
			else if (localName.equals("read"))
				item.setRead("1".equals(text));
			else if (localName.equals("star"))
				item.setStarred("1".equals(text));
			else if (localName.equals("attach"))
				item.setHasAttachment("1".equals(text));
			else if (localName.equals("date"))
				item.setDate(text);
			else if (localName.equals("time"))
				item.setTime(text);
			else if (localName.equals("subject"))
				item.setSubject(text);
		}

		private static int toInt( String text )
		{
			try
			{
				return Integer.parseInt(text);
			}
			catch (NumberFormatException e)
			{
				return 0;
			}
		}
	}
}
