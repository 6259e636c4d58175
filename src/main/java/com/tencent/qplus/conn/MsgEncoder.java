/*
 * Builds outgoing message payloads from MessageContent arrays in the layouts MsgDecoder parses.
 * Each method first encodes the selected items into a byte list. It then writes a fixed header,
 * the items, a 32 byte and the shared font block, which the static initializer builds once.
 * encodeOfflineMessages writes a 5-byte header and offline image blocks; encodeMessages writes a
 * 10-byte header and group image blocks. The padded-number helpers produce the fixed-width ASCII
 * fields both decoders read back.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.MessageContent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MsgEncoder {
	private final static String TAG = "MsgEncoder";
	// font block appended after every encoded message body
	private static byte[] headerBytes;	
	
	static {
		// Stays empty if GBK is unavailable, which gives a 9-byte block with no font name.
		byte[] b1 = new byte[0];
		try {
			b1 = "微软雅黑".getBytes("GBK");
			String testFont = "宋体";
			b1 = testFont.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			Logger2.logException(TAG, e);
		}
		// A 4-byte name yields 13 bytes whose last byte is 13. MsgDecoder subtracts that count
		// plus one, covering the preceding 32, to find where the text ends.
		headerBytes = new byte[9 + b1.length];
		// fixed prefix, then the font name, then the total length in the last byte
		headerBytes[0] = 0;
		headerBytes[1] = 9;
		headerBytes[2] = (byte) (0 >> 24);
		headerBytes[3] = (byte) (0 >> 16);
		headerBytes[4] = (byte) (0 >> 8);
		headerBytes[5] = (byte) (0);
		headerBytes[6] = (byte) (128 + 6);
		headerBytes[7] = (byte) (2);
		headerBytes[headerBytes.length-1] = (byte) headerBytes.length;  
		// Copies into index 8 onward and stops just before the length byte.
		System.arraycopy(b1, 0, headerBytes, 8, b1.length); 
	}
	
	/**
	 * Encodes contents for the 5-byte-header format. When providedOnline is non-null, only items
	 * whose flag at the same index is true are written, so the array must be at least as long as
	 * contents. An IOException is only logged, and the bytes written so far are returned.
	 */
	public static byte[] encodeOfflineMessages(MessageContent[] contents, String encoding, boolean[] providedOnline) {

        byte[] buffer;
        MessageContent.MessageContentOfflineImg ofl;
              
        ArrayList<Byte> bytes = new ArrayList<Byte>();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataOutputStream dataOutput = new DataOutputStream(output);
        boolean hasOffLineImg = false;
        try {           
                
        for (int i = 0; i < contents.length; i++) {
            buffer = null;
            MessageContent content = contents[i];
            if (providedOnline != null) {
                if (!providedOnline[i])
                    continue;
            }
            switch (content.getType()) {
            case 1: // system face
                buffer = new byte[]{20,(byte) (((MessageContent.MessageContentSysFace) content).getSystemFaceId() + 65)};
                break;
            case 0: // text
                // Text uses the caller's encoding, while MsgDecoder always reads text back as GBK.
                buffer = ((MessageContent.MessageContentText) content).getText().getBytes(encoding);
                break;
            case 2:
                hasOffLineImg = true;
                break;
            // Block layout, with lengths as 3-digit space-padded decimals: 22, 32, the total block
            // length, 65, 48, the count of bytes after the 49, then 49, 65, 66, a 10-digit size,
            // the name length plus 65, the name, the path length plus 65, the path and a closing
            // 65.
            case 3: // offline image

                ByteArrayOutputStream output1 = new ByteArrayOutputStream();
                DataOutputStream dataOutput1 = new DataOutputStream(output1);
                ofl = (MessageContent.MessageContentOfflineImg) content;
                byte[] cusflag = ofl.path.getBytes();
                byte[] size = encodeDecimalPadded(ofl.getImgSize(), 10);
                String name = ofl.imgMd5;
                byte[] md5 = ofl.getImgName().getBytes();
                // 26 counts the fixed bytes of the whole block, and 15 the fixed bytes after the
                // 49. With a 36-byte name and a 10-byte path, the fields read 72 and 61.
                int oflLength1 = md5.length + 26 + cusflag.length;
                int oflLength2 = md5.length + 15 + cusflag.length;
                byte[] oflLength1Bytes = encodeDecimalPadded(oflLength1, 3);
                byte[] oflLength2Bytes = encodeDecimalPadded(oflLength2, 3);
                byte oflOption1 = (byte) (65 + md5.length);
                byte oflOption2 = (byte) (65 + cusflag.length);
                dataOutput1.write(22);
                dataOutput1.write(32);
                dataOutput1.write(oflLength1Bytes);
                dataOutput1.write(65);
                dataOutput1.write(48);
                dataOutput1.write(oflLength2Bytes);
                dataOutput1.write(49);
                dataOutput1.write(65);
                dataOutput1.write(66);
                dataOutput1.write(size);
                dataOutput1.write(oflOption1);
                dataOutput1.write(md5);
                dataOutput1.write(oflOption2);
                dataOutput1.write(cusflag);
                dataOutput1.write(65);
                dataOutput1.flush();
                hasOffLineImg = true;
                buffer = output1.toByteArray();
                break;
            case 4:
            	hasOffLineImg = true;
                break;
            default:
                buffer = null;
                break;
            }
            if (buffer != null)
                for (int j = -1; ++j < buffer.length;) {
                    bytes.add(buffer[j]);
                }

        }
        // The third header byte is 194 when an image item was seen and 0 otherwise; write keeps
        // only the low 8 bits. These five bytes match MsgDecoder's legacy headerLength.
        if (hasOffLineImg) {

            dataOutput.write(1);
            dataOutput.write(0);
            dataOutput.write(194);
            dataOutput.write(1);
            dataOutput.write(1);
        } else {
            dataOutput.write(1);
            dataOutput.write(0);
            dataOutput.write(0);
            dataOutput.write(1);
            dataOutput.write(1);
        }

        for (int i = 0; i < bytes.size(); i++)
            dataOutput.write(bytes.get(i));
        dataOutput.write(32);
        dataOutput.write(headerBytes);
        dataOutput.flush();
      
        } catch (IOException e) {  
                Logger2.logException(TAG, e);
        }
        
        return output.toByteArray();
    }

	/**
	 * Encodes contents for the 10-byte-header format read by MsgDecoder.decodeContentsExt. Type 3
	 * items are dropped, types 2 and 4 set the header flag, and type 4 also writes a group image
	 * block. providedOnline filters items the same way as in encodeOfflineMessages.
	 */
	public static byte[] encodeMessages(MessageContent[] contents, String encoding, boolean[] providedOnline) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream dataOutput = new DataOutputStream(output);
		byte[] buffer;
		ArrayList<Byte> bytes = new ArrayList<Byte>();
		boolean hasOffLineImg = false;
		try {
			for (int i = 0; i < contents.length; i++) {
				buffer = null;
				MessageContent content = contents[i];
				if (providedOnline != null) {
					if (!providedOnline[i])
						continue;
				}
				switch (content.getType()) {
				case 1: // system face
					buffer = new byte[]{
							20,
							(byte) (((MessageContent.MessageContentSysFace)content).getSystemFaceId() + 65)
							};
					break;
				case 0: // text
					buffer = ((MessageContent.MessageContentText) content).getText().getBytes(encoding);
					break;
				case 3:
					break;
				case 2:
					hasOffLineImg = true;
					break;
				case 4: // group custom face
					hasOffLineImg = true;
					MessageContent.MessageContentGroupCFace gcface = (MessageContent.MessageContentGroupCFace)content;
					String my = gcface.getImgName();
					String imgServer = gcface.getServer();
					int imgPort = Integer.parseInt(gcface.getPort());
					// The decimal file id is cut to its low 32 bits. As an int, its hex form has
					// at most 8 digits, so 3000000000 becomes b2d05e00 and always fits the
					// 8-character field.
					int fileID = Long.valueOf(Long.parseLong(gcface.getFile_id())).intValue();
					String key = gcface.getKey();
					// 50 counts the fixed bytes of the block: two marker bytes, three length
					// digits, the option byte, three more fixed bytes, three 8-character hex
					// fields, a 16-byte key and the closing 65. The decoder reads the key as 16
					// bytes.
					int gcfaceBodyLength = 36 + 14 + my.getBytes().length;
					byte[] gcfaceBodyLengthBytes = encodeDecimalPadded(gcfaceBodyLength, 3);
					byte gcfaceOptionLength = (byte) (65 + my.length());
					byte[] gcfaceSumBytes = encodeHexPadded(fileID, 8);
					byte[] gcfaceServerBytes = encodeIpAddress(imgServer);
					byte[] portBytes = encodeHexPadded(imgPort, 8);
					byte[] keyBytes = key.getBytes();
					byte[] imgNameBytes = my.getBytes();

					ByteArrayOutputStream gcfaceResult = new ByteArrayOutputStream();
					DataOutputStream dataOutput2 = new DataOutputStream(gcfaceResult);
					dataOutput2.write(21);
					dataOutput2.write(54);
					dataOutput2.write(gcfaceBodyLengthBytes);
					dataOutput2.write(gcfaceOptionLength);
					dataOutput2.write(65);
					dataOutput2.write(49);
					dataOutput2.write(67);
					dataOutput2.write(gcfaceSumBytes);
					dataOutput2.write(gcfaceServerBytes);
					dataOutput2.write(portBytes);
					dataOutput2.write(keyBytes);
					dataOutput2.write(imgNameBytes);
					dataOutput2.write(65);
					dataOutput2.flush();
					buffer = gcfaceResult.toByteArray();
					break;
				default:
					buffer = null;
					break;
				}
				if (buffer != null) {
					for (int j = -1; ++j < buffer.length;) {
						bytes.add(buffer[j]);
					}
				}
			}
			// Writes a 2+1+1+2+4 = 10 byte header. Byte 2 is 1, so the decoder's trailer test on
			// data[2] holds.
			if (hasOffLineImg)
				dataOutput.writeShort(2);
			else
				dataOutput.writeShort(1);
			dataOutput.write(1);
			dataOutput.write(0);
			dataOutput.writeShort(0);
			dataOutput.writeInt(0);
			for (int i = 0; i < bytes.size(); i++)
				dataOutput.write(bytes.get(i));
			dataOutput.write(32);
			dataOutput.write(headerBytes);
			dataOutput.flush();
		} catch (IOException e) {
			Logger2.logException(TAG, e);
		}

		return output.toByteArray();
	}

	private static byte[] encodeIpAddress(String qip) {
		byte[] ip = new byte[8];
		String[] qips = qip.split("\\.");
		int[] qipd = new int[4];
		if (qips.length == 4) {
			for (int i = 0; i < 4; i++) {
				qipd[i] = Integer.parseInt(qips[i]);
			}

			String retip = "";
			for (int i = 0; i < 4; i++) {
				String tmp = Integer.toHexString(qipd[i]);
				if (tmp.length() < 2) {
					retip += "0" + tmp;
				} else {
					retip += tmp;
				}
			}
			return retip.getBytes();
		}
		return ip;

	}

	/**
	 * Right-aligns the hex form of value in a field of length characters padded with spaces, so 26
	 * with length 8 gives six spaces and 1a. A longer form yields length zero bytes.
	 */
	private static byte[] encodeHexPadded(int value, int length) {
		String origin = Integer.toHexString(value);
		StringBuilder builder = new StringBuilder();
		if (origin.length() <= length) {
			for (int i = 0; i < length - origin.length(); i++)
				builder.append(" ");
			builder.append(origin);
			return builder.toString().getBytes();
		} else {
			return new byte[length];
		}
	}

	/**
	 * Same padding in decimal: 72 with length 3 gives a space and 72, while 1234 with length 3
	 * gives three zero bytes.
	 */
	private static byte[] encodeDecimalPadded(int value, int length) {
		String origin = Integer.toString(value);
		StringBuilder builder = new StringBuilder();
		if (origin.length() <= length) {
			for (int i = 0; i < length - origin.length(); i++)
				builder.append(" ");
			builder.append(origin);
			return builder.toString().getBytes();
		} else {
			return new byte[length];
		}
	}
	
}
