/*
 * Turns a raw message payload into MessageContent items: GBK text runs, system faces, custom faces
 * and images. decodeMessage picks a decoder by message type. Each decoder scans the bytes between
 * a fixed header and a trailing block, and cuts the text at marker bytes. After each marker it
 * parses the fixed-layout item that MsgEncoder writes for it. Items that later bytes refer to by
 * index are kept in per-call lists, so a reference can only resolve to an item seen earlier in the
 * same payload. Most length checks go through inRange, so a truncated block stops or skips
 * parsing.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MsgDecoder {
	private final static String TAG = "MsgDecoder";
    private final static String gbkCharset = "GBK";

    /**
     * Bytes skipped before the body in decodeContentsLegacy; MsgEncoder.encodeOfflineMessages
     * writes a header of exactly this size.
     */
    private static int headerLength = 5;
    
    /**
     * Decodes the 5-byte-header format used for plain ChatMessage payloads and appends items to
     * outContent in payload order. It returns false only when data is shorter than the header, and
     * true otherwise even if nothing was added.
     */
    public static boolean decodeContentsLegacy(byte[] data, ArrayList<MessageContent> outContent) {
        if (data.length < headerLength)
            return false;
        int start = headerLength;
        int end = data.length;
        // The last byte counts the trailing block, and end backs off by that count plus one.
        // Example: 50 bytes ending in 13 give end = 50 − 14 = 36. The next test may then raise end
        // by one, and end is capped at the last index.
        end -= (data[data.length - 1] & 0xFF) + 1;
        if (data[0] > 1 && data[1] < data[0] - 1) ++end;
        if (end > data.length - 1) end = data.length - 1;
        
        // Starts non-null so that the index lookup under marker 21/52 can call size() before any
        // custom face has been seen; the first face then replaces this list.
        ArrayList<MessageContent.MessageContentCFace> cfaceList = new ArrayList<MessageContent.MessageContentCFace>();
        ArrayList<MessageContent.MessageContentOfflineImg> imgs = null;
        ArrayList<String> CFaceName = null;
        String imgName = null;
        String fileID = null;
        int contentStart = start;
        boolean hasOfflineImg = false;
        boolean hasCFace = false;
        
        for (int i = start; i <= end; i++) {
        	// A 36-byte name between braces at i and i+37, followed by bytes 19 and 76, is
        	// recorded as a custom-face name. i jumps to the 76, so scanning resumes 40 bytes
        	// after the brace and these bytes never become text.
        	if(data[i] == '{' && (i + 40 < end)) {
	        	if (data[i+37] == '}' && data[i+38] == 19 && data[i+39] == 76) {
		        	// Created on the first name; later names append, so marker 21/50 selects them
		        	// by position.
		        	if (i == headerLength || CFaceName == null)
		        		CFaceName = new ArrayList<String>();
		        	imgName = new String(data, i+1, 36);
		        	CFaceName.add(imgName);
		        	i = i + 39;
		        	contentStart = i+1;
	        	}
        	}
        	// Pending bytes since contentStart are flushed as one GBK text item before the
        	// marker's own item, which keeps text and items in payload order.
        	if (data[i] == 20||data[i] == 21||data[i] == 22){
	        	if(i != contentStart) {
	                try {
	                    String textPart = new String(data, contentStart, i-contentStart,"GBK");
	                    outContent.add(new MessageContent.MessageContentText(textPart));
	                }catch(UnsupportedEncodingException e){
	                    Logger2.logException(TAG, e);
	                } 
	        	}
	
	    			// Offsets are counted from the 22 marker, as MsgEncoder.encodeOfflineMessages
	    			// lays them out: a 3-digit total length at +2, 49 at +10, 66 at +12, the name
	    			// length plus 65 at +23, then the name, the path length plus 65, the path and
	    			// a closing byte. Decoding stops when the stated length would pass end.
	    			if(data[i] == 22){
	    				if (i + 4 > end)
	    					break;
	    				if (Integer.valueOf(new String(data, i+2, 3).trim()) + i > end)
	    					break;
	    				i = i + 10;
	    				if (i >= data.length)
	    					break;
	    				// A 49 at +10 starts a new image; any other value makes the next byte an
	    				// index, stored plus 65, into imgs.
	    				boolean online = data[i] == 49;	
	    				if (online){
	    					i = i +  2;
	    					if (!inRange(data, i, 12))
	    						break;
	    					try {
	    						// When the byte at +12 is not 66, the name and path are skipped
	    						// unread and the item gets a null name and an empty path.
	    						online = data[i] - 65 ==  1 ;
	    						i = i + 11;
	    						int nameLength = data[i] - 65;
	    						String nametmp = null;
	    						i++;
	    						if (nameLength < 0 || (online && !inRange(data, i, nameLength + 1)))
	    							break;
	    						if (online)
	    							nametmp = new String(data, i, nameLength, "GBK");
	    						
	    						i += nameLength;	
	    						
	    						String pathtmp = "";
	    						int pathLength = 0;
	    						if (online){
	    							pathLength = (data[i] - 65);
	    							i++;
	    							if (!inRange(data, i, pathLength))
	    								break;
	    							pathtmp = new String(data, i, pathLength, "GBK");
	    						}
	    						if(online){
		    						if (nameLength < 38)
		    							nametmp = pathtmp + ".jpg";
	    						}
	    					
        						MessageContent.MessageContentOfflineImg oflimg = new MessageContent.MessageContentOfflineImg(
 									   nametmp, pathtmp);
	    						outContent.add(oflimg);
	    						// imgs is created with the first image, so an index reference that
	    						// comes before any image finds it null and adds nothing.
	    						if(!hasOfflineImg)
	    						{
	    							imgs = new ArrayList<MessageContent.MessageContentOfflineImg>();
	    							hasOfflineImg = true;
	    						}
	    						imgs.add(oflimg);
	    						// Leaves i on the closing byte, so text resumes right after the
	    						// block.
	    						i += pathLength;
	    					}catch(UnsupportedEncodingException e){
	    						Logger2.logException(TAG, e);
	    					}
	    				}else{
	    					// reference to an offline image received earlier in this message
	    					++i;
		    				if (i < data.length && imgs != null) {
		    					// An out-of-range index adds nothing. i ends on +12, so text
		    					// resumes at +13.
		    					int imgIndex = (data[i] & 0xff) - 65;
		    					if (imgIndex >= 0 && imgIndex < imgs.size())
		    						outContent.add(imgs.get(imgIndex));
		    				}
		    				i += 1;
	    				}
	    			}
	    			else if(data[i] == 20 && i + 1 < data.length)
	    			{

	        			// The id is stored plus 65, matching MsgEncoder's id + 65, so byte 79
	        			// decodes as face 14; i then skips the id byte.
	        			int ch_qsumn = data[i + 1] & 0xff ;
	    				outContent.add(new MessageContent.MessageContentSysFace(ch_qsumn - 65));
	    				i++;
	    			
	    			}	    			
	    			else if(data[i] == 21 && i + 1 < data.length)
	    			{
	    				// The byte after 21 selects the layout. An unknown value adds no item and
	    				// only ends the current text run.
	    				switch((int)data[i + 1])
	    				{
	    				case 50:
	    					if (!inRange(data, i, 9))
	    						break;
	    					// Byte +2 minus 65 picks the extension (2 gives .gif, anything else
	    					// .jpg), and byte +3 minus 65 picks a name recorded from a brace
	    					// block. An index outside that list adds nothing and leaves i on the
	    					// marker.
	    					int temp = (int)data[i + 2] - 65;
	    					int file_type = (data[i + 3] & 0xff) - 65;
	    					if(CFaceName != null && file_type >= 0 && file_type < CFaceName.size()){
	    						String name = CFaceName.get(file_type);
	    						if(temp == 0)
	    						{
	    							name = name + ".jpg";
	    						}
	    						else if(temp == 2)
	    						{
	    							name = name + ".gif";
	    						}
	    						else
	    						{
	    							name = name + ".jpg";
	    						}
	    						boolean online = true;
	    						String width = new String(data, i + 3, 3);
	    						String height = new String(data, i + 6, 3);
	    						width = width.trim();
	    						height = height.trim();
	    						// The 3-character fields at +3 and +6 are read as hexadecimal
	    						// after spaces are trimmed.
	    						int hex_width = Integer.parseInt(width, 16);
	    						int hex_height = Integer.parseInt(height, 16);

	    						if(online){
	    							MessageContent.MessageContentOnlineImg onlineImg = new 
	    									MessageContent.MessageContentOnlineImg(name);
	    							outContent.add(onlineImg);
	    						}else
	    						{
	    							outContent.add(new MessageContent.MessageContentText("[好友QQ版本过低,图片接收失败]"));
	    						}
	    						i = i + 9;
	    					}
	    					break;
	    				case 51:
	        				// Layout: a 36-byte file id at +3, then the name length plus 65 at
	        				// +39, then the name from +40. i ends on the last name byte. The face
	        				// is also kept for later 21/52 references.
	        				if (!inRange(data, i, 40))
	        					break;
	        				if (data[i+2] == 49){
	        				}
	        				fileID = new String(data, i + 3, 36);
	        				int imgNameLen = data[i + 39] & 0xff;
	        				imgNameLen -= 65;
	        				if (imgNameLen < 0)
	        					break;
	        				String nameString = "";
	        				if (imgNameLen > 0 && inRange(data, i + 40, imgNameLen))
	        					nameString = new String(data, i + 40, imgNameLen);
	        				i = i + 38;
	        				i += (imgNameLen + 1);
	        				
	        				MessageContent.MessageContentCFace cface = new MessageContent.MessageContentCFace(fileID);
	        				outContent.add(cface);
	        				if(!hasCFace)
	        				{
	        					cfaceList = new ArrayList<MessageContent.MessageContentCFace>();
	        					hasCFace = true;
	        				}
	        				cfaceList.add(cface);
	        				break;
	    				case 53:
		    				if (!inRange(data, i, 3))
		    					break;
		    				// The path length at +2 is a raw byte, without the 65 offset used
		    				// elsewhere. This block only moves i past itself and adds no item.
		    				int pathLength = data[i + 2] & 0xff;
		    				if (!inRange(data, i + 3, pathLength + 1))
		    					break;
		    				String path = new String(data, i + 3, pathLength);
		    				int nameLength = data[i + 3 + pathLength] & 0xff ;
		    				nameLength -= 65;
		    				if (nameLength < 0 || (nameLength > 0 && !inRange(data, i + 3 + pathLength + 1, nameLength)))
		    					break;
		    				if (nameLength > 0)
		    					imgName = new String(data, i + 3 + pathLength + 1, nameLength);
		    				i = i + 3;
		    				i +=  pathLength + 1 + nameLength;
		    		    	break;
	    				case 52:
		    				if (!inRange(data, i, 3))
		    					break;
		    				// The index plus 65 at +2 selects a face from an earlier 21/51 in this
		    				// payload. i moves past the index byte whether or not the index
		    				// resolves.
		    				int tmpInt = (data[i+2] & 0xff);
	        				tmpInt -= 65;
	        				if (tmpInt < 0 || tmpInt >= cfaceList.size()) {
	        					i = i + 2;
	        					break;
	        				}
	        				cface = cfaceList.get(tmpInt);	        				
	        				outContent.add(cface);
	        				i = i + 2;
		    		    	break;
	    				}
	    			}
	        		contentStart = i + 1;
	        	}
        	}
 
        // Bytes from contentStart through end become the final text item.
        if(contentStart < end) {
            try {
                String textPart = new String(data, contentStart, end - contentStart + 1,"GBK");
                outContent.add(new MessageContent.MessageContentText(textPart));
            }catch(UnsupportedEncodingException e){
            	Logger2.logException(TAG, e);
            } 
        }

        
        return true;
    }
    
    public static boolean decodeContents(byte[] data, ArrayList<MessageContent> outContent, ChatMessage message)
    {
        return decodeContentsExt(data, outContent, message, false);
    }
	
    /**
     * Decodes the 10-byte-header format that MsgEncoder.encodeMessages produces: 20 marks a system
     * face, and 21 followed by 54 or 55 marks a group image. message supplies the group or discuss
     * code and decides how the file id is read. Returns false only for payloads under 10 bytes.
     */
    public static boolean decodeContentsExt(byte[] data, ArrayList<MessageContent> outContent, ChatMessage message, boolean isDiscuss) {
    	// Group images in payload order, indexed by later 21/55 references.
    	ArrayList<MessageContent.MessageContentGroupCFace> cfaceList1 = new ArrayList<MessageContent.MessageContentGroupCFace>();
        int start = 10;
        if (data.length < 10)
        {
        	return false;
        }
        
        int end = data.length - 1;
        // The trailer is trimmed only when this test on bytes 2 and 3 holds.
        // MsgEncoder.encodeMessages writes 1 at byte 2, so its output is always trimmed. Example:
        // 50 bytes ending in 13 give end = 49 − 14 = 35.
        if (data[2] <= 1 || data[3] >= data[2] - 1)
            end -= (data[data.length - 1] & 0xFF) + 1; // reduce padding length
        
        ArrayList<String> CFaceName = new ArrayList<String>();
        String imgPath = null;
        String imgName = null;
        String fileID = null;
        int contentStart = start;
        for (int i = start; i <= end; ++ i) {
        	if(data[i] == '{' && (i + 40 < end)) {
	        	if (data[i+37] == '}' && data[i+38] == 19 && data[i+39] == 76) {
		        	if (i == 10)
		        		CFaceName = new ArrayList<String>();
		        	imgName = new String(data, i+1, 36);
		        	CFaceName.add(imgName);
		        	i = i + 39;
		        	contentStart = i+1;
	        	}
        	}
        	if (data[i] == 20||data[i] == 21){
	        	if(i != contentStart) {
	                try {
	                    String textPart = new String(data, contentStart, i-contentStart,"GBK");
	                    outContent.add(new MessageContent.MessageContentText(textPart));
	                }catch(UnsupportedEncodingException e){
	                	Logger2.logException(TAG, e);
	                } 
	        	}
	        	if(data[i] == 20 && i + 1 < data.length)
	        	{

        			int ch_qsumn = data[i + 1] & 0xff ;
    				outContent.add(new MessageContent.MessageContentSysFace(ch_qsumn - 65));
    				i++;	
	        		
	        	}
	        	else if (i + 1 < data.length) {
	        	
        		switch((int)data[i + 1])
        		{
        		case 55:	
        			// reference to a group image received earlier in this message
	        		if (!inRange(data, i, 7))
	        			break;
	        		// Layout from the marker: a 3-digit total length at +2, the image index plus
	        		// 65 at +5, the name length plus 65 at +6 and the name at +7. i moves to the
	        		// block's last byte, so a total of 12 advances i by 11.
	        		int ch_allstrlen = Integer.valueOf(new String(data,i+2,3).trim());
	        		if (ch_allstrlen < 1)
	        			break;
					int ch_mcindex = (int)data[i + 5] - 65;
					int ch_strlen = (data[i + 6] & 0xff) - 65;
					if (!inRange(data, i + 7, ch_strlen))
						break;
					imgName = new String(data, i + 7, ch_strlen);
					if (ch_mcindex >= 0 && ch_mcindex < cfaceList1.size())
						outContent.add(cfaceList1.get(ch_mcindex));
					i = i + ch_allstrlen - 1;
					 break;
	        			 
        		case 54:	
        				String[] strings = {"cface","bmp","jpg","gif"};
        				
	        			int ch_allstrb = 0;
	        			int ch_namel = 0;
	        			int ch_pathl = 0;
	        			// Layout from the marker, as MsgEncoder.encodeMessages writes it: a
	        			// 3-digit total length at +2, the name length plus 65 at +5, the path
	        			// length plus 65 at +6, then 8 hex characters each of file id, server and
	        			// port at +9, +17 and +25, a 16-byte key at +33 and the name at +49.
	        			if(end < i + 5)
	        				break;
	        			
	        			ch_allstrb = Integer.parseInt(new String(data,i + 2, 3).trim());
	        			
	        			if (ch_allstrb < 1 || i + ch_allstrb - 1 > end)
	        				break;
	        			if (!inRange(data, i, 49))
	        				break;
	        			ch_namel = (data[i + 5] & 0xff);
	        			ch_namel -= 65;
	
	        			ch_pathl = (data[i + 6] & 0xff);
	        			ch_pathl -= 65;
	        			if (!inRange(data, i + 49, ch_namel)
	        					|| (ch_pathl > 0 && !inRange(data, i + 49 + ch_namel, ch_pathl)))
	        				break;
	        			
	        			fileID = new String(data,i + 9,8);
	        			if (message instanceof DiscussMessage)
	        			{
	        				try{
	        					// Discuss file ids are turned from hex into decimal text, so
	        					// 0000001a becomes 26; if parsing fails, the raw 8 characters are
	        					// kept. Group ids stay as read.
	        					long dFileid = Long.parseLong(new String(data, i+9, 8), 16);
	        					fileID = dFileid+"";
	        				}catch(Exception e){
	        					
	        				}
	        			}
	        			
	        			String qipd = decodeIpAddress(data, i + 17);
	        			// The port is hex in the payload and stored as decimal text.
	        			String qport = "" + Integer.parseInt(new String(data, i + 25, 8).trim(), 16);
	        			String qkey = new String(data, i + 33, 16);
	        			
	        			imgName = new String(data, i + 49, ch_namel);
	        			if (ch_pathl > 0)
	        				imgPath = new String(data, i + 49 + ch_namel, ch_pathl);
	        			
	        			// The face's path is the discuss or group code of the message.
	        			// decodeMessage sends only these two types here, so the cast holds for
	        			// that caller.
	        			if (message instanceof DiscussMessage)
	        				imgPath = ((DiscussMessage)message).getDiscussCode();
	        			else
	        				imgPath = ((GroupMessage)message).getGroupCode();
	        			Logger2.d("DiscussTag", "消息中含有图片, 讨论组/群uin: "+imgPath+", fileid:"+fileID
	        					+", filename:"+imgName+", serverIp:" + qipd + ", serverPort:"+qport);
	        			MessageContent.MessageContentGroupCFace gcface = new 
	        				MessageContent.MessageContentGroupCFace(imgName, imgPath, fileID, qkey, qipd, qport);
						
	        			outContent.add(gcface);
	        			cfaceList1.add(gcface);
	        			// Leaves i on the block's last byte, so the loop continues right after it.
	        			i = i + ch_allstrb - 1;
        				break;   
        				
	        		default:
            			break;
                    }
        		
	        	}
        		contentStart = i + 1;
        		
			}
        }            
        // Unlike the legacy decoder, this also emits a single remaining byte at end.
        if(contentStart <= end) {
            try {
            	
                String textPart = new String(data, contentStart, end - contentStart + 1, "GBK");
              outContent.add(new MessageContent.MessageContentText(textPart));
            }catch(Exception e){
            	Logger2.logException(TAG, e);
            } 
        }

        
        return true;
    }

    public static boolean decodeDiscussContents(byte[] data, ArrayList<MessageContent> outContent, ChatMessage message)
    {
    	return decodeContentsExt(data, outContent, message, true);
    }
    
	/**
	 * Fills msg.contents from data. Null or empty data gives an empty array and empty text.
	 * Otherwise the message type picks the decoder: discuss is tested before group, and any other
	 * ChatMessage uses the legacy format. The decoder's result is not checked, so a too-short
	 * payload yields an empty array.
	 */
	public static void decodeMessage(ChatMessage msg, byte[] data) {
		if (data == null || data.length == 0) {
			msg.contents = new MessageContent[0];
			msg.contentsText = "";
			return;
		}
        		
		ArrayList<MessageContent> content = new ArrayList<MessageContent>();

		if (msg instanceof DiscussMessage)
			decodeDiscussContents(data, content, msg);
		else if (msg instanceof GroupMessage)
			decodeContents(data, content, msg);
		else if (msg instanceof ChatMessage)
			decodeContentsLegacy(data, content);

		MessageContent[] contentArray = new MessageContent[content.size()];
		content.toArray(contentArray);
		msg.contents = contentArray;
	}
	/**
	 * True when length bytes starting at offset lie inside data. Comparing offset with data.length
	 * − length avoids computing offset + length. Example: with 10 bytes and offset 7, length 3
	 * passes and length 4 fails.
	 */
	private static boolean inRange(byte[] data, int offset, int length) {
		return offset >= 0 && length >= 0 && offset <= data.length - length;
	}

	/**
	 * Reads four 2-digit hex pairs as dotted decimal, so 0a000001 gives 10.0.0.1. Any parse
	 * failure or too-short array returns 0.0.0.0.
	 */
	private static String decodeIpAddress(byte[] data, int offset){
		String qipd = "0.0.0.0";
		try{
			qipd = Integer.parseInt(new String(data, offset, 2), 16) +"."+
			Integer.parseInt(new String(data, offset +2, 2), 16) + "." +
			Integer.parseInt(new String(data, offset + 4, 2), 16) + "." +
			Integer.parseInt(new String(data, offset + 6, 2), 16);
			
		}catch(Exception e){
			
		}
		return qipd;
	}
}
