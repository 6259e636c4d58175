/*
 * Uploads an image file to a group through a binary request protocol. sendImage first gets a
 * signature and key from IMLib, then calls requestUploadServers over HttpClient to get a list of
 * upload endpoints, which is cached in a static list. It opens a socket to the first endpoint that
 * accepts, then sends a file command and every data block over that one keep-alive connection,
 * each wrapped in a hand-built HTTP POST. Every request has the same 21-byte header and a one-byte
 * tail around a body encrypted with the key, and replies are unwrapped the same way before
 * IMLib.decryptMsg.
 */
package com.tencent.qplus.service;

import android.os.Bundle;

import com.tencent.qplus.conn.CommonLib;
import com.tencent.qplus.conn.IMLib;
import com.tencent.qplus.conn.SendFileParams;
import com.tencent.qplus.http.HostMapping;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;
import com.tencent.qplus.util.FileUtil;
import com.tencent.qplus.util.HashUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class GroupImageSender {

	/**
	 * Number of passes sendImage makes through fetching endpoints, connecting and uploading before
	 * it gives up and returns null.
	 */
	public static final int MAX_ATTEMPTS = 3;

	/**
	 * Picks which of the four HOSTS entries receives each endpoint-list request.
	 */
	public static Random RANDOM = new Random();

	private static final String CRLF = "\r\n";
	private static final String TAG = "GroupImgSender";

	/**
	 * Frame bytes shared by every request: headFlag opens the packet and tailFlag closes it, with
	 * headerExt, commandCode and padding written in between.
	 */
	private byte headFlag = 0x05;
	private byte tailFlag = 0x03;
	private byte[] padding = new byte[7];
	private byte[] headerExt = new byte[2];
	private byte[] commandCode = new byte[2];
	/**
	 * Set from the file-command reply; blockCount is the file length divided by blockSize and
	 * rounded up, and uploadBlocks loops over exactly that many blocks.
	 */
	private short blockSize = 0;
	private int blockCount = 0;
	/**
	 * Returned by the server in the file-command reply and echoed at the start of every block
	 * request body.
	 */
	private int fileId = 0;

	/**
	 * Signature and key come from IMLib.sendFile in sendImage; every request encrypts with key and
	 * carries signature in plain form, so both must be set before any request method runs.
	 */
	private byte[] signature;
	private byte[] key;
	private byte[] fullHash;
	/**
	 * Hash of the file contents, computed once in the constructor; fullHash is instead the hash of
	 * the name string built from it.
	 */
	private byte[] partialHash;

	private Socket socket;
	private String imageName;
	private Long senderUin;
	private Long groupCode;
	private File file;
	
	/**
	 * Static counter shared by all instances and incremented once per request, so consecutive
	 * packets carry distinct sequence values; as a short it wraps after 32767.
	 */
	private static short sequence = 1;

	private UploadProgressTracker progressListener;

	private static final String[] HOSTS = new String[] { "groupfile.example",
			"groupfile2.example", "groupfile3.example", "groupfile4.example" };

	/**
	 * Cached endpoint list shared across instances; sendImage sets it back to null whenever a list
	 * is empty or no connection could be made, which forces a fresh request on the next attempt.
	 */
	private static List<ServerEndpoint> serverList = null;

	/**
	 * Parses both ids as longs, which throws NumberFormatException on non-numeric input, and
	 * hashes the file at once via HashUtils.hashFile with a 100,000,000 limit so that imageName
	 * and fullHash are fixed before any send. A progress tracker is made only when a callback is
	 * given, sized by the file length cast to int.
	 */
	public GroupImageSender(String senderUin, String groupCode,
			String filePath, ChatFacade.ProgressListener callback) {
		this.senderUin = Long.valueOf(senderUin);
		this.groupCode = Long.valueOf(groupCode);
		this.file = new File(filePath);
		partialHash = HashUtils.hashFile(file, 100 * 1000 * 1000);
		imageName = buildImageName(partialHash);
		fullHash = HashUtils.hashString(imageName);
		headerExt[1] = (byte) 0x80;
		if (callback != null) {
			progressListener = new UploadProgressTracker(callback,
					(int) file.length());
		}
	}

	/**
	 * Returns a Bundle describing the uploaded image, or null if no key could be obtained or all
	 * MAX_ATTEMPTS passes failed.
	 */
	public Bundle sendImage() {
		boolean imageSent = false;
		SendFileParams fileParams = new SendFileParams();
		fileParams.cmdType = 3;
		// Any nonzero result from IMLib.sendFile ends the upload at once, because every later
		// request needs the returned signature and key.
		int result = IMLib.sendFile(
				CommonLib.getJNIInstance(String.valueOf(senderUin)), fileParams);
		if (result == 0) {
			signature = fileParams.signature;
			key = fileParams.key;
		} else {
			return null;
		}

		Bundle resultInfo = new Bundle();
		for (int i = 0; i < MAX_ATTEMPTS; i++) {
			// Only the first attempt, or one after the cache was cleared, pays for the HTTP
			// endpoint request; later attempts reuse the cached list.
			if (serverList == null) {
				// httpPostRedirect
				Logger2.d(TAG,
						"httpPostRedirect start: "
								+ Calendar.getInstance().getTimeInMillis());
				serverList = requestUploadServers();
				Logger2.d(TAG, "httpPostRedirect end  : "
						+ Calendar.getInstance().getTimeInMillis());
			}
			if (serverList == null || serverList.size() <= 0) {
				serverList = null;
				continue;
			}

			String ip = "";
			String port = "";
			Iterator<ServerEndpoint> iter = serverList.iterator();
			// Tries endpoints in order and stops at the first successful connect; a failed connect
			// or a bad port string is swallowed, and the next endpoint is tried.
			while (iter.hasNext()) {
				try {
					ServerEndpoint endpoint = iter.next();
					ip = endpoint.ip;
					port = endpoint.port;
					socket = new Socket();
					socket.connect(new InetSocketAddress(ip, Integer
							.parseInt(port)));
					socket.setKeepAlive(true);
					socket.setSoTimeout(200);
					break;
				} catch (Exception e) {
				}
			}

			// The socket left here is the one made for the last endpoint tried, so it is connected
			// only if some endpoint accepted.
			if (socket.isConnected()) {
				Logger2.d(TAG, "httpPostFileCmd start: "
						+ Calendar.getInstance().getTimeInMillis());
				// The file command must succeed first, because it sets fileId, blockSize and
				// blockCount, which uploadBlocks depends on.
				if (sendFileCommand(ip, port)) {
					Logger2.d(TAG, "httpPostFileCmd end  : "
							+ Calendar.getInstance().getTimeInMillis());
					imageSent = uploadBlocks(ip, port);
					closeSocket();
				}

				if (imageSent) {
					File storedImage = ImManagerService.fileStore.getMediaFile("image",
							FileUtil.toFileName(imageName));
					// Clears any stale copy at the media-store path, unless that path is the
					// source file itself, which must be kept.
					if (storedImage.exists() && !file.getAbsolutePath().equals(storedImage.getAbsolutePath())) {
						storedImage.delete();
					}
					// When the source already lives at the store path, no copy is needed;
					// otherwise a failed copy leaves cached false.
					boolean cached = file.getAbsolutePath().equals(storedImage.getAbsolutePath());
					if (!cached) {
						cached = copyFile(file, storedImage);
					}
					if (cached) {
						resultInfo.putString("IMGPATH", imageName);
						resultInfo.putString("IMGSIG", new String(signature));
						resultInfo.putString("IMGKEY", new String(key));
						resultInfo.putString("IMGDATA",
								storedImage.getAbsolutePath());
						resultInfo.putString("IMGSIP", ip);
						resultInfo.putString("IMGSPORT", port);
						resultInfo.putString("IMGFILEID", Integer.toString(fileId));
						ImManagerService.reporter.onEventCode((short) 4);
						return resultInfo;
					}
					// A successful upload whose local copy failed falls through to another full
					// attempt rather than returning.
					continue;
				} else {
					// Upload failure keeps the cached endpoint list, so the next attempt
					// reconnects to the same servers.
					ImManagerService.reporter.onEventCode((short) 5);
				}
			} else {
				// No endpoint accepted a connection, so the cached list is dropped and refetched
				// on the next attempt.
				serverList = null;
			}
		}

		return null;
	}

	/**
	 * Copies in 1444-byte chunks and returns true even when the source does not exist, since only
	 * an exception yields false.
	 */
	private static boolean copyFile(File srcFile, File destFile) {
		try {
			if (srcFile.exists()) {
				InputStream is = new FileInputStream(srcFile);
				FileOutputStream fos = new FileOutputStream(destFile);
				byte[] temp = new byte[1444];
				int len = -1;
				while ((len = is.read(temp)) != -1) {
					fos.write(temp, 0, len);
				}
				is.close();
				fos.close();
			}
			return true;
		} catch (Exception e) {
			Logger2.logException(TAG, e);
			return false;
		}
	}

	/**
	 * Sends a request over HttpClient to a random host on port 8080 and parses the decrypted reply
	 * into endpoints; it returns null on oversize files, encryption failure, a short or failed
	 * reply, or a nonzero result code.
	 */
	public List<ServerEndpoint> requestUploadServers() {
		List<ServerEndpoint> uploadServers = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		// max image file size is 2GB.
		if (file.length() > Integer.MAX_VALUE) {
			return uploadServers;
		}

		// The plaintext holds the group code, the file length and the partial hash twice, and is
		// encrypted with key before the outer frame is built.
		int totalBytesToSend = (int) file.length();
		short sequence;
		short fileInfoLength;
		short headerLength;
		commandCode[1] = 0x60;
		fileInfoLength = (short) signature.length;
		sequence = GroupImageSender.sequence++;
		try {
			// group code
			dos.writeInt(groupCode.intValue());
			// file length
			dos.writeInt(totalBytesToSend);
			// partial hash
			dos.write(partialHash);
			// partial hash
			dos.write(partialHash);
			dos.flush();
			byte[] plainInfo = bos.toByteArray();
			bos.reset();
			byte[] imageInfo = IMLib.encryptMsg(plainInfo, key);
			if (imageInfo == null) {
				return uploadServers;
			}
			// Inner body: the signature length as a short, the signature itself, then the
			// encrypted file info.
			dos.writeShort(fileInfoLength);
			dos.write(signature);
			dos.write(imageInfo);
			dos.flush();

			byte[] imageRequest = bos.toByteArray();
			// The length field counts the whole packet: the 21 header bytes plus the body plus the
			// tail byte, so a 100-byte body gives 122.
			headerLength = (short) (imageRequest.length + 22);
			bos.reset();
			dos.write(headFlag);
			dos.write(headerExt);
			dos.writeShort(headerLength);
			dos.write(commandCode);
			dos.writeShort(sequence);
			dos.writeInt(senderUin.intValue());
			dos.write(1);
			dos.write(padding);
			dos.write(imageRequest);
			dos.write(tailFlag);
			dos.flush();

			byte[] result = httpPost(bos.toByteArray(),
					HOSTS[RANDOM.nextInt(4)], "8080");

			if (result == null || result.length < 22) {
				closeSocket();
				return uploadServers;
			}

			// Strips the 21-byte header and the final tail byte, so a 60-byte reply leaves 38
			// encrypted bytes taken from indexes 21 to 58.
			byte[] responseBytes = new byte[result.length - 22];
			for (int i = 0; i < responseBytes.length; i++) {
				responseBytes[i] = result[i + 21];
			}

			byte[] response = IMLib.decryptMsg(responseBytes, key);
			if (response == null || response.length < 2) {
				closeSocket();
				return uploadServers;
			}
			byte resultCode = response[1];
			switch (resultCode) {
			case 0:
				// success
				int ipCount = response.length > 5 ? response[5] & 0xFF : 0;
				uploadServers = new ArrayList<ServerEndpoint>();
				for (int j = 0; j < ipCount && 6 + 6 * j + 6 <= response.length; j++) {
					uploadServers.add(new ServerEndpoint(response,
							6 + 6 * j));
				}
				break;
			case 1:
				// 重定向失败
				Logger2.d(TAG, "httpPostRedirect,重定向失败");
				break;
			case 2:
				// 被安全中心过滤
				Logger2.d(TAG, "httpPostRedirect,被安全中心过滤");
				break;
			default:
				// 未知错误
				Logger2.d(TAG, "httpPostRedirect,重定向请求返回码错误");
				break;
			}
		} catch (IOException e) {
			Logger2.logException(TAG, e);
		}
		// Closes whatever socket a previous attempt left open; this request itself went through
		// HttpClient, not the socket.
		closeSocket();

		return uploadServers;
	}

	/**
	 * Sends the file description over the open socket and stores fileId, blockSize and blockCount
	 * from the reply. It returns true only when the decrypted result byte is zero and the block
	 * size is positive.
	 */
	public boolean sendFileCommand(String serverIp, String serverPort) {
		short sequence;
		short headerLength;
		short imageNameLength;
		short propLength = 0;
		commandCode[1] = 0x62;
		int totalBytesToSend = (int) file.length();
		imageNameLength = (short) imageName.length();
		byte[] imageNameBytes = imageName.getBytes();
		sequence = GroupImageSender.sequence++;

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeShort(0x44c);
			// group code
			dos.writeInt(groupCode.intValue());
			// file length
			dos.writeInt(totalBytesToSend);
			// partial hash
			dos.write(partialHash);
			dos.write(fullHash);
			// file name
			dos.writeShort(imageNameLength);
			dos.write(imageNameBytes);
			dos.writeShort(propLength);
			dos.flush();
			byte[] plainInfo = bos.toByteArray();
			bos.reset();
			// The encrypted part carries the group code, file length, both hashes and the name
			// with its length; the plain part in front adds fileId and the signature.
			byte[] imageInfo = IMLib.encryptMsg(plainInfo, key);
			if (imageInfo == null) {
				return false;
			}
			dos.writeInt(fileId);
			dos.writeShort(signature.length);
			dos.write(signature);
			dos.write(imageInfo);

			byte[] imageRequest = bos.toByteArray();
			headerLength = (short) (imageRequest.length + 22);
			bos.reset();
			dos.write(headFlag);
			dos.write(headerExt);
			dos.writeShort(headerLength);
			dos.write(commandCode);
			dos.writeShort(sequence);
			dos.writeInt(senderUin.intValue());
			dos.write(1);
			dos.write(padding);
			dos.write(imageRequest);
			dos.write(tailFlag);
			dos.flush();

			byte[] result = sendOverSocket(bos.toByteArray(), serverIp,
					serverPort);

			if (result == null) {
				Logger2.i("Test", "httpPostFileCmd result null");
				return false;
			}
			if (result.length < 22) {
				return false;
			}
			Logger2.i("Test", "httpPostFileCmd result Ok");
			byte[] responseBytes = new byte[result.length - 22];
			System.arraycopy(result, 21, responseBytes, 0,
					responseBytes.length);

			byte[] response = IMLib.decryptMsg(responseBytes, key);
			if (response == null || response.length < 8) {
				return false;
			}
			// Reply layout: fileId as a big-endian int at bytes 0 to 3, the result code at byte 5
			// and the block size at bytes 6 and 7. fileId and block size are stored even when the
			// result code signals failure.
			byte resultCode = response[5];
			fileId = (((response[0] & 255) << 24)
					+ ((response[1] & 255) << 16)
					+ ((response[2] & 255) << 8) + (response[3] & 255));

			blockSize = (short) (((response[6] & 255) << 8) + (response[7] & 255));
			if (blockSize <= 0) {
				return false;
			}
			// Ceiling division, so 10000 bytes with a block size of 4096 gives 2, then one more
			// for the remainder, making 3 blocks.
			blockCount = (short) (totalBytesToSend / blockSize);
			if (totalBytesToSend % blockSize != 0) {
				blockCount++;
			}

			if (resultCode == 0) {
				return true;
			}

			if (response.length < 10) {
				return false;
			}
			// A failing reply may carry a message with a two-byte length at bytes 8 and 9 and text
			// from byte 10, which is logged only if it fits in the array.
			short errMsgLength = (short) (((response[8] & 255) << 8) + (response[9] & 255));
			if (errMsgLength > 0 && 10 + errMsgLength <= response.length) {
				Logger2.d(TAG, new String(response, 10, errMsgLength));
			}
		} catch (IOException e) {
			Logger2.logException(TAG, e);
		}

		return false;
	}

	/**
	 * Sends the file in blockCount encrypted blocks over the same socket and returns true only
	 * after the last block is acknowledged with error code zero; any failure ends the loop early.
	 */
	public boolean uploadBlocks(String serverIp, String serverPort) {
		boolean finished = false;
		short headerLength;
		commandCode[1] = 0x64;

		FileInputStream in;
		byte[] data;
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		try {
			in = new FileInputStream(file);
			data = new byte[blockSize];

			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
		} catch (FileNotFoundException e) {
			Logger2.logException(TAG, e);
			return finished;
		}
		// Each block's plaintext is a short end flag (1 only on the last block), the block index,
		// the byte count and the bytes themselves.
		for (int i = 0; i < blockCount; i++) {
			try {
				int bytesRead;
				Logger2.d(TAG, "block " + i + " :" + Calendar.getInstance().getTimeInMillis());
				bos.reset();
				if (i == blockCount - 1) {
					dos.writeShort(1); // end
				} else {
					dos.writeShort(0); // ongoing
				}
				// One read per block fills at most blockSize bytes, and the actual count read is
				// what is sent and reported to the progress listener.
				bytesRead = in.read(data);
				dos.writeShort(i); // segment number
				dos.writeShort(bytesRead); // segment length
				dos.write(data, 0, bytesRead); // segment data
				dos.flush();
				byte[] imageInfo = IMLib.encryptMsg(bos.toByteArray(), key);
				if (imageInfo == null) {
					return false;
				}
				bos.reset();
				short sequence = GroupImageSender.sequence++;
				Long senderUin = this.senderUin;
				int fileId = this.fileId;
				// Outer body mirrors the file command: fileId, the signature length, the
				// signature, then the encrypted block.
				dos.writeInt(fileId);
				dos.writeShort(signature.length);
				dos.write(signature);
				dos.write(imageInfo);

				byte[] imageRequest = bos.toByteArray();
				headerLength = (short) (imageRequest.length + 22);
				bos.reset();
				dos.write(headFlag);
				dos.write(headerExt);
				dos.writeShort(headerLength);
				dos.write(commandCode);
				dos.writeShort(sequence);
				dos.writeInt(senderUin.intValue());
				dos.write(49);
				dos.write(padding);
				dos.write(imageRequest);
				
				dos.write(tailFlag);
				dos.flush();

				byte[] result = sendOverSocket(bos.toByteArray(), serverIp, serverPort);

				if (result == null || result.length < 22) {
					return false;
				}

				byte[] responseBytes = new byte[result.length - 22];
				for (int k = 0; k < responseBytes.length; k++) {
					responseBytes[k] = result[k + 21];
				}

				byte[] response = IMLib.decryptMsg(responseBytes, key);
				if (response == null || response.length < 8) {
					return false;
				}
				// Error code is the big-endian short at bytes 4 and 5, and a message length
				// follows at bytes 6 and 7.
				short errorCode = (short) (((response[4] & 255) << 8) + (response[5] & 255));
				if (errorCode == 0) {
					int errorMessageLength = ((response[6] & 255) << 8)
							+ (response[7] & 255);
					// Progress advances only for blocks the server accepted.
					if (progressListener != null) {
						progressListener.onBytesSent(bytesRead);
					}
					if (errorMessageLength > 0 && 8 + errorMessageLength <= response.length) {
						new String(response, 8, errorMessageLength);
					}
					if (i == blockCount - 1) {
						finished = true;
					}
				} else {
					int errorMessageLength = ((response[6] & 255) << 8)
							+ (response[7] & 255);
					if (errorMessageLength > 0 && 8 + errorMessageLength <= response.length) {
						Logger2.d(TAG, new String(response, 8, errorMessageLength));
						return finished;
					}
					return finished;
				}
			} catch (IOException e) {
				Logger2.e(TAG, e.getMessage(), e);
				return false;
			}
		}
		return finished;
	}

	/**
	 * Writes a minimal HTTP/1.1 POST header by hand onto the already connected socket, so the
	 * connection stays open across the file command and every block; it returns null on any
	 * IOException.
	 */
	private byte[] sendOverSocket(byte[] requestData, String ip, String port) {
		byte[] responseData = null;
		OutputStream os;
		try {
			os = socket.getOutputStream();
			String host = "Host: " + ip + ":" + port;
			String contentLength = "Content-Length: " + requestData.length;
			String http = "POST / HTTP/1.1\r\n" + host + CRLF + contentLength
					+ CRLF + "Connection: Keep-Alive\r\n\r\n";
			os.write(http.getBytes());
			os.write(requestData);
			os.flush();
			responseData = readHttpResponse(socket.getInputStream());
		} catch (IOException e) {
			Logger2.logException(TAG, e);
		}
		return responseData;
	}

	/**
	 * Polls available() and reads the header one byte at a time, giving up after about 6000 idle 5
	 * ms sleeps, or roughly 30 seconds with no data. It then waits up to 20 × 100 ms for the whole
	 * body before reading it in one call, and returns null when no positive Content-Length was
	 * seen.
	 */
	private byte[] readHttpResponse(InputStream is) {
		byte[] response = null;
		int idleCount = 0;
		int newLineCount = 0;
		int currentLineLength = 0;
		int contentLength = -1;
		byte[] lineData = new byte[200];
		while (idleCount < 1200 * 5) {
			try {
				if (is.available() > 0) {
					int currentByte = is.read();
					if (currentByte == -1) {
						continue;
					}
					// Header lines longer than the 200-byte buffer abort the read.
					if (currentLineLength >= lineData.length) {
						return null;
					}
					lineData[currentLineLength++] = (byte) currentByte;
					if (currentByte == 10) {
						Logger2.i("Test", "http new line ");
						// A line of more than two bytes is a header line, with CR and LF stripped;
						// a bare CRLF or LF is the blank line that ends the headers.
						if (currentLineLength > 2) {
							String line = null;
							if (lineData[currentLineLength - 2] == 13) {
								line = new String(lineData, 0,
										currentLineLength - 2);
							} else {
								line = new String(lineData, 0,
										currentLineLength - 1);
							}

							// Only the value after the first colon is parsed, and a malformed
							// value returns null.
							if (line.toLowerCase().contains("content-length")) {
								String[] splits = line.split(":");
								if (splits.length < 2) {
									return null;
								}
								try {
									contentLength = Integer.parseInt(splits[1]
											.trim());
								} catch (NumberFormatException nfe) {
									return null;
								}
							}
							Logger2.i("Test", "http headline " + line);
							// reset new line counter
							newLineCount = 0;
						} else {
							newLineCount++;
							if (newLineCount == 1) {
								break;
							}
						}
						// reset current line length counter
						currentLineLength = 0;
						idleCount = 0;
					} else {
						idleCount = 0;
					}
				} else {
					idleCount++;
					try {
						Thread.sleep(5);
						Logger2.i("Test", "wait for result....");
					} catch (InterruptedException iex) {
						// ignore
					}
				}
			} catch (IOException e) {
				Logger2.e("Test", "read http resutlt IOException");
				return null;
			}
		}
		if (contentLength > 0) {
			response = new byte[contentLength];
			try {
				int idleCnt=0;
				while (true) {
					// Leaves the loop as soon as the full body is buffered, and reads it only if
					// that happened before the twentieth wait.
					if(is.available() >= contentLength){
						break;
					}
					if(idleCnt == 20){
						break;
					}
					idleCnt++;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {}
					
				}
				if(idleCnt != 20){
					is.read(response);
				}
			} catch (IOException e) {
				Logger2.logException(TAG, e);
			}
		}
		return response;
	}

	private void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			Logger2.logException(TAG, e);
		}
	}

	/**
	 * Posts the packet with 20-second connect and read timeouts and accepts only status 200 or
	 * 204. Any other status or an exception yields null, and the connection manager is always shut
	 * down.
	 */
	private byte[] httpPost(byte[] bytesToSend, String ip, String port) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		byte[] response = null;
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
		HttpParams params = httpClient.getParams();
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000 * 20);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 1000 * 20);
		params.setBooleanParameter(ClientPNames.REJECT_RELATIVE_REDIRECT, false);
		// To the host's mapped address, keeping the host name, as the program's other requests go.
		HttpPost httpPost = new HttpPost(HostMapping.mapUrl("http://" + ip + ":" + port));
		httpPost.getParams().setParameter(ClientPNames.VIRTUAL_HOST, new HttpHost(ip));
		if (bytesToSend != null) {
			httpPost.setEntity(new ByteArrayEntity(bytesToSend));
		}
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			StatusLine sl = httpResponse.getStatusLine();
			int sc = sl.getStatusCode();
			if (sc == HttpStatus.SC_OK || sc == HttpStatus.SC_NO_CONTENT) {
				Logger2.d(TAG, "post http response OK url: " + ip);
				InputStream instream = httpResponse.getEntity().getContent();
				DataInputStream dins = new DataInputStream(instream);
				// Reply framing: three leading bytes, then a two-byte total length; those length
				// bytes are consumed but left zero in the array, and the rest is read from offset
				// 5.
				byte b0 = dins.readByte();
				byte b1 = dins.readByte();
				byte b2 = dins.readByte();
				int len = dins.readShort() & 0xffff;
				response = new byte[len];
				response[0] = b0;
				response[1] = b1;
				response[2] = b2;
				int bytesRead = 0;
				bytesRead = dins.read(response, 5, len - 5);
				int bytesToRead = len - 5;
				// Keeps reading until len - 5 bytes have arrived or a read returns zero or less;
				// with len 40, 35 bytes fill indexes 5 to 39.
				while (bytesRead < bytesToRead && bytesRead > 0) {
					bytesToRead -= bytesRead;
					bytesRead = dins.read(response, len - bytesToRead,
							bytesToRead);
				}
				return response;
			}
			httpPost.abort();
			String errorMessage = "error code=" + sc;
			Logger2.e(TAG, "get http response NOT_OK url: " + ip + "," + errorMessage);
			throw new HttpException(errorMessage);
		} catch (Exception e) {
			Logger2.e(TAG, e.getMessage(), e);
		} finally {
			// close connection
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	class ServerEndpoint {
		public String ip;
		public String port;

		public ServerEndpoint(byte[] data, int startIndex) {
			ip = (data[(startIndex + 3)] & 0xFF) + "." + (data[(startIndex + 2)] & 0xFF)
					+ "." + (data[(startIndex + 1)] & 0xFF) + "."
					+ (data[startIndex] & 0xFF);
			port = Integer.toString(((data[(startIndex + 4)] & 255) << 8)
					+ (data[(startIndex + 5)] & 255));
		}
	}

	/**
	 * Turns byte counts into whole percentages and posts a ProgressTask to the main thread only
	 * when the percentage rises, so repeated small blocks do not flood it.
	 */
	static class UploadProgressTracker implements FileFormPart.ProgressReporter {
		ChatFacade.ProgressListener listener;
		int progress = 0;
		private int totalSize;
		private int transferred = 0;

		public UploadProgressTracker(ChatFacade.ProgressListener listener, int totalSize) {
			this.listener = listener;
			this.totalSize = totalSize;
		}

		@Override
		public boolean isCancelled() {
			return false;
		}

		@Override
		public void onBytesSent(int bytesSent) {
			transferred += bytesSent;
			// With totalSize 1000, sending 333 twice gives 33 and then 66, and each rise is posted
			// once.
			int newProgress = (int) ((100.0F * transferred) / totalSize);
			if (newProgress > progress) {
				progress = newProgress;
				MainHandler.post(new ProgressTask(this, newProgress));
			}
		}
	}

	/**
	 * Formats the uppercase hex hash as 8-4-4-4-12 groups in braces with a ".jpg" suffix; the hash
	 * must give at least 32 hex digits or substring throws. For example,
	 * "0123456789ABCDEF0123456789ABCDEF" becomes "{01234567-89AB-CDEF-0123-456789ABCDEF}.jpg".
	 */
	private String buildImageName(byte[] hash) {
		String hex = HashUtils.toHex(hash).toUpperCase();
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append(hex.substring(0, 8)).append("-");
		builder.append(hex.substring(8, 12)).append("-");
		builder.append(hex.substring(12, 16)).append("-");
		builder.append(hex.substring(16, 20)).append("-");
		builder.append(hex.substring(20, 32)).append("}.jpg");
		return builder.toString();
	}

}
