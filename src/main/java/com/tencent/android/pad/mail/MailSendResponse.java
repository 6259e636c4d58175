/*
 * Parses the reply to a send request and turns any return code other than 0 into an AppException.
 * parse2 first strips HTML with Html.fromHtml. It then SAX-parses the remaining text with a
 * handler that writes the text of a code element into this same object's retCode. On success the
 * object itself is returned; onResult does nothing.
 */
package com.tencent.android.pad.mail;

import android.text.Html;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.tencent.android.pad.paranoid.AppException;
import com.tencent.qplus.http.TextParser;

public class MailSendResponse implements TextParser<MailSendResponse> {
    public String retCode;
    public String message;

    @Override
    public MailSendResponse parse2(String content, String... type) throws Exception {
        String body = Html.fromHtml(content).toString();
        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        SendResponseXmlHandler handler = new SendResponseXmlHandler(this);
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(body.getBytes("utf-8"));
            parser.parse(is, handler);
        } catch (SAXException e) {
            // success only depends on the retCode==0
        }
        // Because a parse error is ignored, a code read before the error still decides the result.
        if (null != retCode) {
            retCode = retCode.trim();
        }
        // Example: a code of " -3 " is trimmed to "-3" and thrown as AppException(-3, "retCode =
        // -3"), which SendMailCallback turns into its -3 message; with no code element the error
        // code is -1.
        if (null == retCode || !retCode.equals("0")) {
            int errorCode = -1;
            if (null != retCode) {
                errorCode = Integer.parseInt(retCode);
            }
            String cause = "retCode = " + retCode;
            throw new AppException(errorCode, cause);
        }
        return this;
   }
   
    @Override
    public void onResult(MailSendResponse result, String... type) {
        
    }
    
    private static class SendResponseXmlHandler extends DefaultHandler {
        private MailSendResponse response;
        private StringBuilder textBuffer;

        public SendResponseXmlHandler(MailSendResponse response) {
            this.response = response;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            this.textBuffer.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            // a parser that is not namespace aware gives the name only as qName
            localName = localName.length() > 0 ? localName : qName;
            // Matched ignoring case; if several code elements appear, the last one read wins.
            if (localName.equalsIgnoreCase("code")) {
                this.response.retCode = textBuffer.toString();
            }
            // Cleared at each end tag so retCode gets only the text gathered since the previous
            // end tag.
            this.textBuffer.setLength(0);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                        throws SAXException {
            super.startElement(uri, localName, qName, attributes);
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            this.textBuffer = new StringBuilder();
        }
    }  
}
