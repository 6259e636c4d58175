/*
 * Holds one mail's header fields and, once parse2 has run, its body content and its To and Cc
 * recipients. parse2 turns the raw server text into plain text with Html.fromHtml, then feeds it
 * as UTF-8 to a SAX parser driven by the inner MailXmlHandler. The handler writes recipients
 * straight into this item's lists through addTo and addCc, and keeps the content text for parse2
 * to copy. parsed tells callers whether that step has completed.
 */
package com.tencent.android.pad.mail;

import android.text.Html;
import android.text.Spanned;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.tencent.qplus.http.TextParser;

public class MailItem implements TextParser<MailItem>
{
	private int					status;
	private String				id;
	private int					total;
	private String				from;
	private String				fromAddress;
	private boolean				read;
	private boolean				starred;
	private boolean				hasAttachment;
	private String				date;
	private String				time;
	private String				subject;
	private Spanned				body;
	private String				content;
	/**
	 * Each pair is (name, address). The lists start empty and nothing in this class removes
	 * entries from them.
	 */
	private ArrayList<Pair<String, String>>	toList		= new ArrayList<Pair<String, String>>();
	private ArrayList<Pair<String, String>>	ccList		= new ArrayList<Pair<String, String>>();
	private boolean				parsed		= false;

	public boolean isParsed()
	{
		return this.parsed;
	}

	public String getContent()
	{
		return content;
	}

	public void addTo( String name, String address )
	{
		toList.add(new Pair<String, String>(name, address));
	}

	public ArrayList<Pair<String, String>> getTo()
	{
		// Returns the live list, so changes a caller makes show up in this item.
		return toList;
	}

	public void addCc( String name, String address )
	{
		ccList.add(new Pair<String, String>(name, address));
	}

	public ArrayList<Pair<String, String>> getCc()
	{
		return ccList;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus( int status )
	{
		this.status = status;
	}

	public String getId()
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal( int total )
	{
		this.total = total;
	}

	public String getFrom()
	{
		return from;
	}

	public void setFrom( String from )
	{
		this.from = from;
	}

	public String getFromAddress()
	{
		return fromAddress;
	}

	public void setFromAddress( String fromAddress )
	{
		this.fromAddress = fromAddress;
	}

	public boolean isRead()
	{
		return read;
	}

	public void setRead( boolean read )
	{
		this.read = read;
	}

	public boolean isStarred()
	{
		return starred;
	}

	public void setStarred( boolean starred )
	{
		this.starred = starred;
	}

	public boolean hasAttachment()
	{
		return hasAttachment;
	}

	public void setHasAttachment( boolean hasAttachment )
	{
		this.hasAttachment = hasAttachment;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate( String date )
	{
		this.date = date;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime( String time )
	{
		this.time = time;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject( String subject )
	{
		this.subject = subject;
	}

	public Spanned getBody()
	{
		return body;
	}

	public void setBody( Spanned body )
	{
		this.body = body;
	}

	@Override
	public MailItem parse2( String rawText, String... params ) throws ParserConfigurationException, SAXException, IOException
	{
		SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();

		MailXmlHandler mailXmlHandler = new MailXmlHandler();

		String str = rawText.toString();
		// Html.fromHtml decodes entities, so XML that arrives entity-escaped, such as
		// &lt;content&gt;, becomes real markup before the SAX parse. The parse throws SAXException
		// if the result is not well-formed.
		str = Html.fromHtml(str).toString();
		saxParser.parse(new ByteArrayInputStream(str.getBytes("utf-8")), mailXmlHandler);
		this.content = mailXmlHandler.content;
		// parsed is set only after a successful parse. An exception leaves both parsed and content
		// unchanged.
		this.parsed = true;
		return this;
	}

	/**
	 * inTo and inCc mark whether parsing is inside a tolist or a cclist. name and address hold the
	 * current item's values until the item's end tag commits them.
	 */
	private class MailXmlHandler extends DefaultHandler
	{
		String							content;
		String							name;
		String							address;
		/**
		 * Collects all text since the last end tag. endElement reads the buffer and then empties
		 * it, so text between an opening tag and a child's opening tag is included as well; that
		 * is why name and address are trimmed.
		 */
		private StringBuilder			buffer;

		private String					contentTag	= "content";
		private String					toTag				= "tolist";
		private String					ccTag				= "cclist";
		private String					NAME				= "name";
		private String					addressTag	= "addr";
		private String					itemTag			= "item";

		private boolean					inTo				= false;
		private boolean					inCc				= false;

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
			// a parser that is not namespace aware gives the name only as qName
			localName = localName.length() > 0 ? localName : qName;

			// Only the content tag is matched ignoring case; every other tag must match exactly.
			// The content text is stored untrimmed.
			if (localName.equalsIgnoreCase(contentTag))
			{
				content = buffer.toString();
			}
			// to, cc
			else if (localName.equals(toTag))
			{
				inTo = false;
			}
			else if (localName.equals(NAME))
			{
				// A name or addr element outside a recipient list is ignored.
				if (inTo || inCc)
				{
					name = buffer.toString().trim();
				}
			}
			else if (localName.equals(addressTag))
			{
				if (inTo || inCc)
				{
					address = buffer.toString().trim();
				}
			}
			else if (localName.equals(ccTag))
			{
				inCc = false;
			}
			else if (localName.equals(itemTag))
			{
				// An item is committed only when both a name and an address were seen, and both
				// are reset either way so a partial item cannot carry into the next one. For
				// example, an item with a name but no addr adds nothing.
				if (inCc)
				{
					if (name != null && address != null)
					{
						MailItem.this.addCc(name, address);
					}
					name = null;
					address = null;
				}
				if (inTo)
				{
					if (name != null && address != null)
					{
						MailItem.this.addTo(name, address);
					}
					name = null;
					address = null;
				}
			}
			// Because the buffer is cleared after every end tag, each element's value is the text
			// since the previous end tag.
			buffer.setLength(0);
		}

		@Override
		public void startDocument() throws SAXException
		{
			super.startDocument();
			// The buffer exists only from here on; SAX calls startDocument before any other
			// content event.
			buffer = new StringBuilder();
		}

		@Override
		public void endDocument() throws SAXException
		{
			super.endDocument();
		}

		@Override
		public void startElement( String uri, String localName, String qName, Attributes atts ) throws SAXException
		{
			super.startElement(uri, localName, qName, atts);
			localName = localName.length() > 0 ? localName : qName;
			// Only the list tags change state when they open; all other elements are handled when
			// they close.
			if (localName.equals(toTag))
			{
				inTo = true;
			}
			else if (localName.equals(ccTag))
			{
				inCc = true;
			}
		}
	}

	@Override
	public void onResult( MailItem obj, String... params )
	{

	}
}
