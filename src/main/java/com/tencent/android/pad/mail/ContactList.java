package com.tencent.android.pad.mail;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.tencent.android.pad.paranoid.AppException;
import com.tencent.android.pad.paranoid.cache.DataCache;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

/**
 * Address book of the mailbox, used for the address suggestions. load reads the copy cached on
 * disk; as a parser it reads the contact-list reply
 * &lt;code&gt;0&lt;/code&gt;&lt;item&gt;&lt;name/&gt;&lt;addr/&gt;&lt;/item&gt;... and caches it under the uin given as extra.
 */
public class ContactList implements com.tencent.qplus.http.TextParser<ArrayList<ContactList.Contact>>
{
	public static class Contact implements Serializable
	{
		private static final long	serialVersionUID	= 1L;
		public String				name;
		public String				address;
	}

	private ArrayList<Contact>	contacts	= new ArrayList<Contact>();

	public int size()
	{
		return contacts.size();
	}

	public Contact getContact( int position )
	{
		return contacts.get(position);
	}

	public void clear()
	{
		contacts = new ArrayList<Contact>();
	}

	/**
	 * Loads the cached list of this uin; the callback gets the list, or null when nothing usable is
	 * cached.
	 */
	public void load( String uin, ResultCallback.ProcessTask<ArrayList<Contact>, Void> callback )
	{
		ContactListLoader loader = new ContactListLoader(this, null, uin);
		loader.addCallback(new ResultCallback.ProcessTask<ArrayList<Contact>, Void>()
		{
			@Override
			public void onSuccess( AsyncResult<ArrayList<Contact>> ar )
			{
				if (ar.getValue() != null)
				{
					contacts = ar.getValue();
				}
			}
		});
		loader.addCallback(callback);
		loader.execute();
	}

	@Override
	public ArrayList<Contact> parse2( String content, String... extras ) throws Exception
	{
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		ContactXmlHandler handler = new ContactXmlHandler();
		parser.parse(new ByteArrayInputStream(content.getBytes("utf-8")), handler);
		String code = handler.code == null ? null : handler.code.trim();
		if (code == null || !code.equals("0"))
		{
			throw new AppException(code != null ? Integer.parseInt(code) : -1, "retCode = " + code);
		}
		if (extras != null && extras.length > 0 && extras[0] != null)
		{
			DataCache.saveData(extras[0], "QQMailContectList", handler.list, 1);
		}
		return handler.list;
	}

	@Override
	public void onResult( ArrayList<Contact> result, String... extras )
	{
		if (result != null)
		{
			contacts = result;
		}
	}

	private static class ContactXmlHandler extends DefaultHandler
	{
		final ArrayList<Contact>	list	= new ArrayList<Contact>();
		String						code;
		private Contact				contact;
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
				contact = new Contact();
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
			String text = buffer.toString().trim();
			buffer.setLength(0);
			if (qName.equalsIgnoreCase("code"))
			{
				code = text;
			}
			else if (contact != null)
			{
				if (qName.equals("name"))
				{
					contact.name = text;
				}
				else if (qName.equals("addr"))
				{
					contact.address = text;
				}
				else if (qName.equals("item"))
				{
					if (contact.address != null && contact.address.length() > 0)
					{
						if (contact.name == null)
						{
							contact.name = "";
						}
						list.add(contact);
					}
					contact = null;
				}
			}
		}
	}
}
