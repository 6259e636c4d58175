package android.ads;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * AsyncTask that downloads offer ads and returns a Boolean result. It writes the response to
 * temp.json in the cache directory, reads it back as a string and parses it with AdInfoParser. If
 * at least one ad is parsed, it moves the file to offers.json and stores parser.version2 as the ad
 * version. Without the WABAO_ADS_ID metadata or a network connection, it returns false before any
 * request is made.
 */
final class OfferDownloadTask extends AsyncTask {
	private AppConnect connect;

	OfferDownloadTask(AppConnect connector) { 
		this.connect = connector;
	}

	private Boolean downloadOffers() {
		Boolean result = false;
		if (TextUtils.isEmpty(Tools.getADS_ID(connect.context))) {
			Logger.e( "no <meta-data android:value=\"XX\" android:name=\"WABAO_ADS_ID\"></meta-data> in AndroidManifest.xml");
			return result;
		} else if (!Tools.isConnect(connect.context)) {
			return result;
		}

		String adUrl2 = AdUrlConfig.getInstance(connect.context).url2;
		// url2 is a format string filled with, in this order, the ads id, "1", the current ad
		// version and the app id; the SDK version is appended afterwards.
		String DOWNLOAD_URL = String.format(adUrl2, new Object[] { Tools.getADS_ID(connect.context), "1", AppConnect.getInstance(connect.context).getAdManager(connect.context).getAdVersion(), Tools.getAPP_ID(connect.context) });
		
		HttpEntity entity = Tools.connectToURLRandom(connect.context, DOWNLOAD_URL + "&sdk_version=" + "2.6.2_R");

		if (entity == null){
			return result;
		}
		// The download goes to a temporary file first, so a failed or empty response never
		// overwrites offers.json.
		File downloadFile = new File(connect.context.getCacheDir(), "temp.json");

		try {
			FileOutputStream fos = new FileOutputStream(downloadFile);
			InputStream is = entity.getContent();

			byte[] buf = new byte[1024];
			int bytesRead = -1;
			// Copies the body in 1024-byte chunks until read returns -1 at end of stream.
			while ((bytesRead = is.read(buf, 0, buf.length)) != -1) {
				fos.write(buf, 0, bytesRead);
			}
			fos.flush();
			fos.close();
			is.close();

			InputStream fis = new FileInputStream(downloadFile);
			String json = Tools.toString(fis);
			fis.close();

			if (!TextUtils.isEmpty(json)) {
				Logger.d( "offer ad:" + json);
				AdInfoParser parser = new AdInfoParser();
				parser.parseJson(json);
				// A parse that yields no ads leaves both offers.json and the stored ad version as
				// they were.
				if ((parser.adList != null) && (parser.adList.size() > 0)) {
					Logger.d( "offer ad updated adVer:" + parser.version + " adVer2:" + parser.version2 + " size:" + parser.adList.size());
					File file = connect.context.getFileStreamPath("offers.json");
					if(Tools.moveTo(file, downloadFile)){
						// The version is updated only after the move succeeds, so it stays in step
						// with the file on disk.
						AppConnect.getInstance(connect.context).getAdManager(connect.context).setAdVersion(parser.version2);
						result = true;
					}
				}

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected final Object doInBackground(Object[] params) {
		return downloadOffers();
	}
}
