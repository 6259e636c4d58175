/*
 * Singleton holding server URLs read from url.properties in the assets. Each value is decrypted
 * with AesCipher and kept as is if decryption fails.
 */
package android.ads;

import android.appoffer.AesCipher;
import android.content.Context;

import java.io.IOException;
import java.util.PropertyResourceBundle;

public final class AdUrlConfig {
	private static AdUrlConfig instance = null;
	public String url1;
	public String url2;
	public String url3;
	public String url4;
	public String url5;
	public String url6;
	public String url7;
	public String url8;
	public String[] extraUrls;

	private AdUrlConfig(Context c) {
		try {
			PropertyResourceBundle bundle = new PropertyResourceBundle(c.getAssets()
					.open("url.properties"));
			// Keys u1 to u8 fill url1 to url8; a missing key throws and is caught below, leaving
			// that field and all later fields null.
			this.url1 = decodeValue("<DECRYPTION_KEY>", bundle.getString("u1"));
			this.url2 = decodeValue("<DECRYPTION_KEY>", bundle.getString("u2"));
			this.url3 = decodeValue("<DECRYPTION_KEY>", bundle.getString("u3"));
			this.url4 = decodeValue("<DECRYPTION_KEY>", bundle.getString("u4"));
			this.url5 = decodeValue("<DECRYPTION_KEY>", bundle.getString("u5"));
			this.url6 = decodeValue("<DECRYPTION_KEY>", bundle.getString("u6"));
			this.url7 = decodeValue("<DECRYPTION_KEY>", bundle.getString("u7"));
			this.url8 = decodeValue("<DECRYPTION_KEY>", bundle.getString("u8"));
			Logger.d(this.url7);
			Logger.d(this.url8);
			// Five more values come from keys ub1 to ub5.
			extraUrls = new String[5];
			for(int i = 0; i < extraUrls.length; i++) {
				extraUrls[i] = decodeValue("<DECRYPTION_KEY>", bundle.getString("ub"+(i+1)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call's context builds the instance; later calls return it and ignore their
	 * argument.
	 */
	public static AdUrlConfig getInstance(Context c) {
		if (instance == null)
			instance = new AdUrlConfig(c);
		return instance;
	}

	// falls back to the raw value when it cannot be decrypted
	private static String decodeValue(String factor, String encodedValue) {
		String encodedString;
		try {
			encodedString = AesCipher.decrypt(factor, encodedValue);
		} catch (Exception e) {
			encodedString = encodedValue;
			e.printStackTrace();
		}
		return encodedString;
	}
}
