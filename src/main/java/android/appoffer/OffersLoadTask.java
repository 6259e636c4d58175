/*
 * Downloads the offer ad list in the background and installs it as offers.json in app-private
 * storage, but only when it parses to at least one ad. fetchOffers runs on the worker thread. It
 * checks the ADS_ID value and connectivity, fills the url2 template, streams the response to a
 * temp file and parses it. Only then does it move the file into place and save version2. The
 * UI-thread callbacks drive the host OfferListPage's loading bar, its reload and its no-internet
 * tip.
 */
package android.appoffer;

import android.ads.AdInfoParser;
import android.ads.AdUrlConfig;
import android.ads.AppConnect;
import android.ads.Logger;
import android.ads.Tools;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

final class OffersLoadTask extends AsyncTask<Object, Object, Boolean> {

    private OfferListPage host;

    OffersLoadTask(OfferListPage paramOffersListActivity) {
        this.host = paramOffersListActivity;
    }

    private Boolean fetchOffers() {
        // Without an ADS_ID no request is made, and the error log names the manifest meta-data
        // entry that is needed.
        if (TextUtils.isEmpty(Tools.getADS_ID(this.host.activity))) {
            Logger.e("no <meta-data android:value=\"XX\" android:name=\"WABAO_ADS_ID\"></meta-data> in AndroidManifest.xml");
            return false;
        }
        if (!Tools.isConnect(this.host.activity)) {
            return false;
        }
        // 广告的链接模板
        Object adurlObj = AdUrlConfig.getInstance(this.host.getAppContext()).url2;
        // The template takes four arguments in order: the ADS_ID value, list kind "1", the stored
        // ad version and the app id. The SDK version is appended after formatting.
        Object[] paras = new Object[4];
        paras[0] = Tools.getADS_ID(this.host.activity);
        paras[1] = String.valueOf("1");
        paras[2] = AppConnect.getInstance(this.host.activity).getAdManager(this.host.activity).getAdVersion();
        paras[3] = Tools.getAPP_ID(this.host.activity);
        String urlObj = String.format((String) adurlObj, paras) + "&sdk_version=" + "2.6.2_R";
        HttpEntity httpEntity = Tools.connectToURLRandom(this.host.activity, urlObj);
        if (httpEntity == null) {
            return false;
        }
        // 广告的缓存文件的路径
        File tempFile = new File(this.host.activity.getCacheDir(), "offers_temp.json");
        // The body goes to a temp file first, so offers.json is only replaced after the new
        // content parses to a non-empty list.
        try {
            FileOutputStream outStream = new FileOutputStream(tempFile);// 写文件到临时文件
            InputStream inputStream = httpEntity.getContent();
            byte[] buffer = new byte[1024];
            int hasRead;
            while ((hasRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outStream.write(buffer, 0, hasRead);
            }
            outStream.flush();
            outStream.close();
            inputStream.close();

            inputStream = new FileInputStream(tempFile);// 解析临时文件
            String adJSONStr = Tools.toString(inputStream);
            inputStream.close();

            if (!TextUtils.isEmpty(adJSONStr)) {
                Logger.d(new StringBuilder().append("offer ad:")
                        .append(adJSONStr).toString());
                AdInfoParser adInfoParser = new AdInfoParser();
                adInfoParser.parseJson(adJSONStr);
                if ((adInfoParser.adList != null) && (adInfoParser.adList.size() > 0)) {
                    Logger.d(new StringBuilder().append("offer ad updated adVer:").append(adInfoParser.version).append(" adVer2:").append(adInfoParser.version2).append(" size:").append(adInfoParser.adList.size()).toString());
                    if (!Tools.moveTo(this.host.activity.getFileStreamPath("offers.json"), tempFile)) {
                        return false;
                    }
                    // The version is stored only after the move succeeds, so a failed move leaves
                    // the old version paired with the old file.
                    AppConnect.getInstance(this.host.getAppContext()).getAdManager(this.host.getAppContext()).setAdVersion(adInfoParser.version2);
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any I/O or stream-state failure is logged and returns false, the same result as an empty
        // or unusable response.
        return false;
    }

    protected final Boolean doInBackground(Object... params) {
        return fetchOffers();
    }

    protected final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!this.isCancelled()) {
            host.loadingBar.setVisibility(ProgressBar.GONE);
            // On failure the no-internet tip appears only if no offers were loaded before, so an
            // earlier list stays visible.
            if (result) {
                host.reloadOffers();
            } else if (!host.offersLoaded) {
                host.showNoInternetTips();
            }
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // The spinner shows only while nothing has been loaded yet; a refresh over offers already
        // on screen shows no spinner.
        this.host.loadingBar.setVisibility(this.host.offersLoaded ? ProgressBar.GONE : View.VISIBLE);
    }
}
