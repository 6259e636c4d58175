/*
 * Hosts an in-app web browser and lets other code open it on a given page. The static launch
 * helpers all lead into launchWithTitle, which first writes the account's uin and skey cookies
 * into the WebView cookie store. It then starts this activity in a new task, passing the URL,
 * title, encoding and URL-bar option as extras. loadIntent reads those extras on creation and on
 * each new intent, sets up the Browser and loads the page. The activity is also the Browser's
 * listener: it handles close, back navigation, downloads and file choosing, and returns the chosen
 * file through a stored callback in onActivityResult.
 */
package com.tencent.android.pad.tt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.ui.Browser;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.SizeFormatter;
import com.tencent.qplus.log.Logger2;

import java.io.File;
import java.util.Vector;

/**
 * addFavorite has an empty body, so favorite requests from the Browser have no effect.
 */
public class TTBrowserActivity extends SkinActivity implements Browser.BrowserListener {
	
	private static final String TAG = "Pandroid.TTBrowser";
	/**
	 * Loaded whenever the launching intent carries no url extra, for example through launchBlank.
	 */
	private static final String DEFAULT_URL = "http://www.soso.com";

	/**
	 * launchWithTitle writes these extra keys and loadIntent reads them.
	 */
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_NEED_URL_BAR = "needUrlBar";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_ENCODING = "encoding";

	protected Browser browser;
	private String url;
	/**
	 * Target path for a camera photo, chosen in chooseFile and checked in onActivityResult when
	 * the chooser returns no intent; filePathCallback is non-null only while a file choice is
	 * pending.
	 */
	private String photoPath;
    
	/* 文件选择回调 */
	private ValueCallback<Uri> filePathCallback;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Logger2.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        skinEnabled = false;
          
		browser = new Browser(this);
		browser.setListener(this);
        
        loadIntent(getIntent());
        
    }

    @Override
    protected void onPause() {
    	Logger2.d(TAG, "onPause");
    	super.onPause();
    }

    /**
     * Splits the domain's cookie string on semicolons and each pair on '=', keeping the last uin
     * and skey seen. It returns true when either value differs, ignoring case, from the account's
     * ptuin or skey. For example, "uin=a; skey=b" yields uin a and skey b.
     */
    private boolean isCookieStale(){
    	String cookieUin = null;
    	String cookieSkey = null;
    	CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie("qq.com");
		String cookies[] = cookie.split(";");
		if(cookies != null){
			for(String cookie1 : cookies){
				String[] map = cookie1.trim().split("=");
				if(map!=null && map.length>=2){
					if(map[0] != null && map[0].equalsIgnoreCase("uin")){
						cookieUin = map[1];
					}else if(map[0] != null && map[0].equalsIgnoreCase("skey")){
						cookieSkey = map[1];
					}
				}
			}
		}
		return !ImBusiness.getMyInfo().getPtuin().equalsIgnoreCase(cookieUin) ||
		   !ImBusiness.getMyInfo().getSkey().equalsIgnoreCase(cookieSkey);
    }

    @Override
    protected void onRestart() {
    	Logger2.d(TAG, "onRestart");
    	super.onRestart();
    }

    @Override
    protected void onStart() {
    	Logger2.d(TAG, "onStart");
    	super.onStart();
    }

    @Override
    protected void onStop() {
    	Logger2.d(TAG, "onStop");
    	super.onStop();
    }

    @Override
    protected void onResume() {
    	Logger2.d(TAG, "onResume");
    	super.onResume();
		// While logged in, the skin is locked.
		if( BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN )
			this.setSkinLocked(true);
		else
			this.setSkinLocked(false);
    }
    
    @Override
    protected void onDestroy() {
    	Logger2.d(TAG, "onDestroy");
    	super.onDestroy();
    	
    	// The Browser's web view is destroyed after the superclass has finished its own teardown.
    	browser.destroyWebView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	Logger2.d(TAG, "onNewIntent");
    	super.onNewIntent(intent);
    	
    	// A new intent reuses the same Browser: loadIntent sets the content view again and loads
    	// the new URL, and then the loading indicator is shown.
    	loadIntent(intent);
    	browser.showLoading();
    }

    private void loadIntent(Intent intent) {
        String newUrl = intent.getStringExtra(EXTRA_URL);
        if (newUrl == null) {
        	newUrl = DEFAULT_URL;
        }
        this.url = newUrl;
        
        // The URL bar defaults to visible; the title extra is read only when the bar is hidden,
        // and may be null.
        boolean needUrlBar = intent.getBooleanExtra(EXTRA_NEED_URL_BAR, true);
        if (!needUrlBar) {
            browser.setUrlBarVisible(needUrlBar);
            String title = intent.getStringExtra(EXTRA_TITLE);
            browser.setTitle2(title);
        }else{
         	browser.setUrlBarVisible(needUrlBar);
        }

        String encoding = intent.getStringExtra(EXTRA_ENCODING);
        if (encoding!=null){
        	browser.setEncoding(encoding);
        }
        
    	// setContentView runs on every load; loadUrl follows only after the Browser has been
    	// configured.
    	setContentView(browser);
        browser.loadUrl(newUrl);
    }

	/**
	 * Each non-empty cookie is set twice, once for the dotted domain and once for the bare domain,
	 * then a domain attribute cookie is added and sync persists the store. A null array skips
	 * everything, and empty strings are skipped one by one. createInstance must run before
	 * CookieSyncManager.getInstance.
	 */
	public static void syncCookies(Context context, String ...cookies){
		if(cookies != null){
			CookieSyncManager.createInstance(context);
		    CookieManager cookieManager = CookieManager.getInstance();
		    cookieManager.setAcceptCookie(true);
		    for(String cookie : cookies){
		    	if(cookie.length() > 0){
			    	cookieManager.setCookie(".qq.com", cookie);
		    	}
		    }
		    for(String cookie : cookies){
		    	if(cookie.length() > 0){
		        	cookieManager.setCookie("qq.com", cookie);
		    	}
		    }
		    cookieManager.setCookie("qq.com", "domain=qq.com");
        	CookieSyncManager.getInstance().sync();
		}
		
	}
    
	/**
	 * A null URL makes loadIntent fall back to the default page.
	 */
	public static final void launchBlank(Context context) {
		launchWithOptions(context, null, null, true);
	}

	public static final void launchUrl(Context context, String url) {
		launchWithOptions(context, url, null, true);
	}

	/**
	 * Pages opened with an encoding always hide the URL bar.
	 */
	public static final void launchUrlWithEncoding(Context context, String url, String encoding) {
		launchWithOptions(context, url, encoding, false);
	}
	
	public static final void launchWithOptions(Context context, String url, String encoding, boolean needUrlBar) {
		launchWithTitle(context, url, null, encoding, needUrlBar);
	}
	
	public static final void launchWithTitle(Context context, String url, String title, String encoding, boolean needUrlBar) {

		// An account uin of "100" gets empty cookie values; "uin=" is still a non-empty string, so
		// syncCookies sets it.
		if( !"100".equals(ImBusiness.getMyInfo().getUin()) ){
		     String ptuin = ImBusiness.getMyInfo().getPtuin();
		     String skey = ImBusiness.getMyInfo().getSkey();
		     syncCookies(context, "uin="+ptuin, "skey="+skey);
		}
		else{
			syncCookies(context, "uin="+"", "skey="+"");
		}
	     Intent intent = new Intent();
		intent.setClass(context, TTBrowserActivity.class);
	    if(url!=null){
		     intent.putExtra(EXTRA_URL, url);
	    }
	    // The bar extra is only added when false, because loadIntent already defaults it to true.
	    if(!needUrlBar){
		     intent.putExtra(EXTRA_NEED_URL_BAR, needUrlBar);
	    }
	    if(title!=null){
		     intent.putExtra(EXTRA_TITLE, title);
	    }
	    if(encoding!=null){
		     intent.putExtra(EXTRA_ENCODING, encoding);
	    }
	    AndroidUtils.startActivityInNewTask(context, intent);
	}
    
	@Override
	public void onRequestClose() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// goBack returns false when there is no history left, and then the activity closes.
		if (! browser.goBack()) {
			finish();
		}
	}
	
	@Override
	public void addFavorite(String title, Bitmap icon, String url) {
	}

	/**
	 * Unless the response is marked as an attachment, it is first offered to another app that can
	 * view its type. It is downloaded only when no handler is found, when the handler is this
	 * activity itself, or when starting the handler throws ActivityNotFoundException.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

		// content not explicitly marked for download is first offered to a viewer
		if (contentDisposition == null || 
				! contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) {
			// query the package manager to see if there's a registered handler
			//     that matches.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), mimetype);
			ResolveInfo info = getPackageManager().resolveActivity(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (info != null) {
				ComponentName myName = getComponentName();
				// If we resolved to ourselves, we don't want to attempt to 
				// load the url only to try and download it again.
				if (! myName.getPackageName().equals(
						info.activityInfo.packageName) 
						|| ! myName.getClassName().equals(info.activityInfo.name)) {
					// someone (other than us) knows how to handle this mime
					// type with this scheme, don't download.
					try {
						startActivity(intent);
						return;
					} catch (ActivityNotFoundException ex) {
						Logger2.d(TAG, "activity not found for " + mimetype
								+ " over " + Uri.parse(url).getScheme(),
								ex);
						// fall back to a download in this case
					}
				}
			}
		}

		downloadFile(url, userAgent, contentDisposition, mimetype, contentLength);
	}
	
	private void downloadFile(final String url, final String userAgent, 
			final String contentDisposition, final String mimetype, long contentLength) {
		// The file name is guessed from the URL, the content disposition and the MIME type.
		String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
		SizeFormatter.startDownload(this, url, filename, userAgent, mimetype, contentLength);
	}
	
	/**
	 * Kept distinct from REQUEST_CODE (1) so that onActivityResult can tell the two results apart.
	 */
	static final int FILE_CHOOSER_REQUEST_CODE = 4;
	
	/**
	 * Handles one request at a time: while a callback is pending, later calls do nothing. The
	 * chooser offers any openable content plus camera photo and video capture. The photo goes to a
	 * millisecond-timestamped jpg under browser-photos in the public DCIM folder, and that folder
	 * is created first.
	 */
	@Override
	public void chooseFile(ValueCallback<Uri> filePathCallback, String acceptType) {
		if (this.filePathCallback == null) {
			this.filePathCallback = filePathCallback;
			final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				  
			File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			StringBuilder builder = new StringBuilder();
			builder.append(folder.getAbsolutePath()).append(File.separator).append("browser-photos").append(File.separator);
			builder.append(System.currentTimeMillis() + ".jpg");
			File dstfile = new File(builder.toString());
			photoPath = builder.toString();
			dstfile.getParentFile().mkdirs();
			Uri uri = Uri.fromFile(dstfile);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			
			Intent videoCapture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			
		    String title = "选择文件";
		    Intent chooser = Intent.createChooser(i, title);
		    Vector<Intent> intents = new Vector<Intent>(2);
		    intents.add(camera);
		    intents.add(videoCapture);
		    // toArray fills a pre-sized array of the same length as the vector.
		    Intent[] array = new Intent[intents.size()];
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(array));
		    startActivityForResult(chooser, FILE_CHOOSER_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case FILE_CHOOSER_REQUEST_CODE:
    		// On a successful result the intent's data URI is used. When no intent comes back at
    		// all, the photo file is used if it exists and the media scanner is told about it;
    		// otherwise null is passed. The callback is then cleared so chooseFile accepts the
    		// next request.
    		if (filePathCallback != null ) {
    			Uri result = null;
        	    if (intent != null && resultCode == Activity.RESULT_OK)
        	        result = intent.getData();
        	    if(result == null && intent == null){
        	    	File file = new File(photoPath);
        			if(file.exists()){
        				result = Uri.fromFile(file);
        				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
        			}
        	    }
        	    filePathCallback.onReceiveValue(result);
        	    filePathCallback = null;
        	}
			break;
		// A result code of 0 closes the browser; 1 shows the web view again and reloads the stored
		// url; any other code does nothing.
		case REQUEST_CODE:
			{
				if(resultCode==0){
					finish();
				}else if(resultCode == 1){
					browser.setWebViewVisible(true);
			        browser.loadUrl(url);
				}
			}
			break;
		}
	}

	public final static int REQUEST_CODE= 1;
}
