/*
 * Holds the mail login session (server, sid, target, registration flag and time) and parses it
 * from an XML reply. parse2 runs a SAX parse into a fresh instance whose inner handler writes
 * straight into that instance's fields. It rejects the result when server or sid is missing while
 * the account still counts as registered. onResult then copies the parsed fields into the
 * long-lived instance and stamps the time, so parse2 must run first, and only onResult changes
 * this object's state.
 */
package com.tencent.android.pad.mail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.http.TextParser;

public class MailLoginData implements TextParser<MailLoginData> {
    /**
     * Milliseconds since the epoch of the last registered result, or 0 after an unregistered
     * result, a reset or a clear.
     */
    private long lastRegisteredTime= 0L;
    /**
     * Starts true; only a target element whose text is AUTOACTIVATE (ignoring case) turns it false
     * during a parse.
     */
    private boolean registered = true;
    private String server;
    private String sid;
    private String target;

    public boolean isRegistered() {
        return registered;
    }
    
    public String getTarget() {
        return target;
    }

    public long getRegisteredTime() {
        return lastRegisteredTime;
    }

    public void resetRegisteredTime() {
        lastRegisteredTime = 0;
    }

    public String getServer() {
        return server;
    }

    public String getSid() {
        return sid;
    }

    public void setTarget(String target) {
        this.target = target;
    }
    
    /**
     * Returns every field to its initial state, including registered back to true.
     */
    public void clear() {
        server = null;
        sid = null;
        target = null;
        lastRegisteredTime = 0L;
        registered = true;
    }

    @Override
    public MailLoginData parse2(String content, String... type) throws SAXException, IOException,
                    ParserConfigurationException, JSONException {
        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        MailLoginData comeData = new MailLoginData();
        // Inner instance of comeData, so the handler's writes land in comeData rather than in this
        // object.
        LoginDataXmlHandler handler = comeData.new LoginDataXmlHandler();
        parser.parse(new ByteArrayInputStream(content.getBytes("utf-8")), handler);
        // A reply without a sid or servername element leaves that field null; unless a target
        // marked the account unregistered, this counts as a failure.
        if ((comeData.getServer() == null || comeData.getSid() == null)
                        && comeData.isRegistered() == true) {
            throw new JSONException("mail locked user");
        }
        return comeData;
    }

    @Override
    public void onResult(MailLoginData it, String... type) {
        this.server = it.server;
        this.sid = it.sid;
        target = it.target;
        registered = it.registered;
        // Only a registered result gets a time; an unregistered one stores 0, just as
        // resetRegisteredTime does.
        if (registered) {
            lastRegisteredTime = System.currentTimeMillis();
        } else {
            lastRegisteredTime = 0;
        }
    }

    private class LoginDataXmlHandler extends DefaultHandler {
        private static final String TARGET_TAG = "target";
        private static final String SERVER_NAME_TAG = "servername";
        private static final String SID_TAG = "sid";

        private StringBuilder textBuffer = null;

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // Text may arrive in several chunks, so it is collected until the element ends.
            this.textBuffer.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            // a parser that is not namespace aware gives the name only as qName
            localName = localName.length() > 0 ? localName : qName;
            if (localName.equalsIgnoreCase(SID_TAG)) {
                sid = textBuffer.toString().trim();
                // A sid marks the account registered again, so when it ends after an AUTOACTIVATE
                // target, the later element wins.
                registered=true;
            } else if (localName.equalsIgnoreCase(SERVER_NAME_TAG)) {
                server = textBuffer.toString().trim();
            } else if (localName.equalsIgnoreCase(TARGET_TAG)) {
                
                Logger2.d("QQMailLoginData", "not registered 1");
                if("AUTOACTIVATE".equalsIgnoreCase(textBuffer.toString().trim())) {
                    Logger2.d("QQMailLoginData", "not registered");
                    registered=false;
                }
            }
            // Cleared at every end tag so each element's text is read on its own; whitespace
            // between tags goes into the next element to end and is trimmed away.
            textBuffer.setLength(0);
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            this.textBuffer = new StringBuilder();
        }

    }

}
