/*
 * A self-contained in-app web browser view: initView inflates a toolbar (URL editor, back/forward,
 * refresh-go-stop, favorite and close buttons) around a configured WebView. The WebViewClient and
 * WebChromeClient inner classes turn page events into UI state: the URL text, a progress level
 * behind the URL field, the back/forward enabled flags and the refresh button's status. User
 * actions enter through onClick, onEditorAction and onTouch and end in loadUrl, history moves or
 * status changes. Close, favorite, file-choose and download requests go to an optional
 * BrowserListener set by setListener; every call to it is null-checked. Each constructor runs
 * initView, so all views except the lazily built titleView exist once construction ends.
 */
package com.tencent.android.pad.paranoid.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.FrameLayout;
import com.tencent.qplus.log.Logger2;

public class Browser extends FrameLayout implements TextWatcher,
		OnClickListener, OnTouchListener, DownloadListener,
		OnEditorActionListener {
	WebView webView;
	private EditText urlEditor;
	private TextView titleView;

	private View urlContainer;

	/**
	 * Clip level 0..10000 draws load progress behind the URL text; setProgress maps a percentage
	 * onto it.
	 */
	private ClipDrawable progressDrawable;
	private ImageButton previousButton;

	private ImageButton nextButton;
	private View loadingView;
	private ImageButton refreshButton;
	private ImageButton favoriteButton;
	/**
	 * Optional host callback; null until setListener, and every use checks it first.
	 */
	private BrowserListener listener;

	// State of the refresh button: reload, go to the typed url, or stop loading
	private int status = STATUS_LOADING;
	/**
	 * Chooses what the refresh button does in onClick: reload, load the edited text, or stop the
	 * current load.
	 */
	private static final int STATUS_RELOAD = 0;
	private static final int STATUS_GO = 1;
	private static final int STATUS_LOADING = 2;

	/**
	 * Replaces the WebView's default agent in initView, after the default is logged.
	 */
	private static final String USER_AGENT = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_7; en-us) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Safari/530.17 Android";

	/**
	 * Substrings checked anywhere in a navigated URL; a match asks the host to close instead of
	 * loading the page.
	 */
	private static final String LOGOUT_URLS[] = { "t.qq.com/logout.php",
			"mail.qq.com/cgi-bin/logout", };

	/**
	 * Fetched on first use in hideKeyboard and then reused.
	 */
	private InputMethodManager inputMethodManager;

	/**
	 * Every constructor delegates view setup to initView right after the superclass call.
	 */
	public Browser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public Browser(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public Browser(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Callbacks the host implements to handle what the browser cannot do itself.
	 */
	public interface BrowserListener {
		public void chooseFile(ValueCallback<Uri> uri, String acceptType);

		public void onRequestClose();

		public void addFavorite(String title, Bitmap icon, String url);

		void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength);
	}

	public void loadUrl(String url) {
		if (url == null || url.trim().length() <= 0) {
			return;
		}
		if (!(url.startsWith("http://") || url.startsWith("https://")||url.startsWith("file://"))) {
			url = "http://" + url;
		}
		
		webView.loadUrl(url);
		// Locks the editor so onPageStarted can replace its text; a touch on the editor unlocks it
		// again in onTouch.
		urlEditor.setFocusable(false);
		// Stays disabled until onPageStarted re-enables it, so nothing can be saved before a page
		// has begun.
		favoriteButton.setEnabled(false);
	}

	private void initView(Context context) {

		// Inflates straight into this view; every findViewById below depends on ids in that
		// layout.
		LayoutInflater.from(context).inflate(R.layout.browser_widgets, this);
		webView = (WebView) findViewById(R.id.WebView);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setSupportZoom(true);
		// Built-in zoom controls are turned on only when HAS_SDK_11 is false.
		if (!BaseDesktopApplication.HAS_SDK_11){
			webView.getSettings().setBuiltInZoomControls(true);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
		Logger2.d("Browser","ua:"+webView.getSettings().getUserAgentString());
		webView.getSettings().setUserAgentString(USER_AGENT);
		// A touch on the Glass view ends URL editing; see onTouch.
		findViewById(R.id.Glass).setOnTouchListener(this);
		urlEditor = (EditText) findViewById(R.id.URL_Editor);
		urlEditor.setOnEditorActionListener(this);
		urlEditor.clearFocus();
		urlEditor.setOnTouchListener(this);
		// Any text change, even from setText, turns the refresh button into "go" through
		// onTextChanged.
		urlEditor.addTextChangedListener(this);

		refreshButton = (ImageButton) findViewById(R.id.Refresh);
		refreshButton.setOnClickListener(this);
		previousButton = (ImageButton) findViewById(R.id.Previous);
		// Back and forward start disabled; updateNavButtons turns them on once the history allows
		// it.
		previousButton.setEnabled(false);
		previousButton.setOnClickListener(this);
		nextButton = (ImageButton) findViewById(R.id.Next);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);
		favoriteButton = (ImageButton) findViewById(R.id.Favorite);
		favoriteButton.setOnClickListener(this);

		ImageButton backButton = (ImageButton) findViewById(R.id.Back);
		backButton.setOnClickListener(this);

		urlContainer = findViewById(R.id.Url_Container);

		progressDrawable = (ClipDrawable) context.getResources().getDrawable(
				R.drawable.s0_browser_url_progress);
		// Level 0 shows no progress until the first onProgressChanged.
		progressDrawable.setLevel(0);
		Drawable backdrop = context.getResources().getDrawable(
				R.drawable.s0_browser_textfield);

		// The textfield backdrop and the clip drawable become the URL container's background, so
		// progress shows inside the field.
		UrlContainerDrawable urlBackground = new UrlContainerDrawable(this,
				new Drawable[] { backdrop, progressDrawable });

		urlContainer.setBackgroundDrawable(urlBackground);

		webView.setWebViewClient(new BrowserViewClient());
		webView.setWebChromeClient(new BrowserChromeClient());
		webView.setDownloadListener(this);

		loadingView = findViewById(R.id.loading_view);
	}

	public void setEncoding(String charset) {
		webView.getSettings().setDefaultTextEncodingName(charset);
	}

	/**
	 * Swaps the URL field and favorite button for a plain title in the same parent, or the
	 * reverse. Views go in at childCount - 1 so the parent's last child stays last. The show
	 * branch only runs after a hide has detached urlContainer, and at that point titleView holds
	 * its slot.
	 */
	public void setUrlBarVisible(boolean enabled) {
		if (enabled) {
			if (urlContainer.getParent() == null) {
				ViewGroup vg = (ViewGroup) titleView.getParent();
				vg.removeView(titleView);
				vg.addView(favoriteButton, vg.getChildCount() - 1);
				vg.addView(urlContainer, vg.getChildCount() - 1);
			}
		} else {
			// Acts only while the title is not yet shown, so repeated hides do not insert it
			// twice.
			if (titleView == null || titleView.getParent() == null) {
				initTitleView();

				ViewGroup vg = (ViewGroup) urlContainer.getParent();
				vg.removeView(favoriteButton);
				vg.removeView(urlContainer);
				vg.addView(titleView, vg.getChildCount() - 1);
			}
		}

	}

	public void setWebViewVisible(boolean visible){
		if (visible){
			webView.setVisibility(View.VISIBLE);
		}else{
			webView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Creates the title view if needed; its text is visible only while the URL bar is hidden.
	 */
	public void setTitle2(String title) {
		initTitleView();
		titleView.setText(title);
	}

	private void initTitleView() {
		if (titleView == null) {
			titleView = new TextView(getContext());
			titleView.setSingleLine();
			titleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			titleView.setTextColor(0xffffffff);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			// 32 dp converted to pixels, e.g. 48 px at density 1.5.
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 32, getContext()
							.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			params.rightMargin = 3;
			params.weight = 1;
			titleView.setLayoutParams(params);
		}
	}

	/**
	 * Converts a 0..100 percent to a clip level: 45 becomes 4500 (45% drawn). At 100 the level
	 * drops back to 0, so a finished page shows no bar.
	 */
	private void setProgress(int progress) {
		Logger2.d("BBrowser", "progress:" + progress);
		if (progress == 100) {
			progressDrawable.setLevel(0);

		} else {
			progressDrawable.setLevel(progress * 100);
		}
	}

	private void resetLoading() {
		progressDrawable.setLevel(0);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Returns whether a navigation was started; false when there is no forward history.
	 */
	public boolean goForward() {
		if (webView.canGoForward()) {
			webView.goForward();
			return true;
		}
		return false;
	}

	public boolean goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Mirrors the WebView history onto both buttons; it is called from several callbacks because
	 * history changes at different points in a load.
	 */
	private void updateNavButtons() {
		if (webView.canGoBack()) {
			previousButton.setEnabled(true);
		} else {
			previousButton.setEnabled(false);
		}

		if (webView.canGoForward()) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	class BrowserViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Refreshes navigation state before the logout check, so it runs even when the load is
			// cancelled.
			updateNavButtons();
			// Logout pages close the browser instead of being loaded
			if (url != null) {
				for (String logoutUrl : LOGOUT_URLS) {
					// Returning true cancels the load whether or not a listener exists to close
					// the browser.
					if (url.indexOf(logoutUrl) >= 0) {
						if (listener != null) {
							listener.onRequestClose();
						}
						return true;
					}
				}
			}

			// The default result lets the WebView load the URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			Logger2.d("BBrowser", "doUpdateVisitedHistory");
			updateNavButtons();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger2.d("BBrowser", "onPageFinished");
			// Once loaded, the refresh button reloads, the progress bar and loading overlay clear,
			// and history-based buttons update.
			setStatus(STATUS_RELOAD);
			resetLoading();
			updateNavButtons();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Logger2.d("BBrowser", "onReceivedError");
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Clears progress and the overlay but leaves the button status as set by
			// onPageStarted.
			resetLoading();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger2.d("BBrowser", "onPageStarted,url:" + url);
			// setText fires onTextChanged, which sets STATUS_GO, so setStatus(STATUS_LOADING) must
			// come after it for the button to show "stop".
			urlEditor.setText(url);
			setStatus(STATUS_LOADING);
			urlEditor.setFocusable(false);
			hideKeyboard();
			favoriteButton.setEnabled(true);
		}

		@Override
		public void onReceivedHttpAuthRequest(final WebView view,
				final HttpAuthHandler handler, final String host,
				final String realm) {
			// Stored credentials are used only when the handler allows it, the view is non-null
			// and the lookup gives exactly two non-null values; every other case opens the login
			// dialog empty.
			final WebView viewFilter = view;
			boolean movedAuthHandling = false;
			if ((movedAuthHandling = handler.useHttpAuthUsernamePassword()
					&& viewFilter != null)) {

				String[] credentials = view.getHttpAuthUsernamePassword(host,
						realm);
				String username = null;
				String password = null;
				if (credentials != null && credentials.length == 2) {
					username = credentials[0];
					password = credentials[1];
				}
				if (username != null && password != null) {
					handler.proceed(username, password);
				} else {

					showHttpAuthDialog(handler, host, realm, null, null, null,
							0);
				}

			} else {

				showHttpAuthDialog(handler, host, realm, null, null, null, 0);
			}

		}

		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, final SslError error) {
			// Every SSL error cancels the request, so such pages never load and no prompt is
			// shown.
			handler.cancel();
		}

	}

	private void handleSslError(WebView view, final SslErrorHandler handler,
			final SslError error) {
	}

	/**
	 * Shows a dialog asking the user for the login of an HTTP authentication
	 * request.
	 */
	private void showHttpAuthDialog(final HttpAuthHandler handler,
			final String host, final String realm, final String title,
			final String name, final String password,
			final int focusId) {
		// Inflated with no parent because the dialog hosts the view; the fields are prefilled only
		// when name or password is non-null.
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.http_authentication, null);
		// Set up username
		if (name != null) {
			EditText nameEdit = (EditText) v.findViewById(R.id.username_edit);
			nameEdit.setText(name);
		}
		// Set up password
		if (password != null) {
			EditText passwordEdit = (EditText) v
					.findViewById(R.id.password_edit);
			passwordEdit.setText(password);
		}
		// Build dialog
		final AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(R.string.sign_in_to).setIcon(
						android.R.drawable.ic_dialog_alert).setView(v)
				.setPositiveButton(android.R.string.ok,
						new HttpAuthClickListener(this, v, host, realm, handler))
				.setNegativeButton(android.R.string.cancel,
						new HttpAuthNegativeListener(this, handler))
				.setOnCancelListener(new HttpAuthCancelListener(this, handler))
				.create();
		final Window w = dialog.getWindow();
		// Asks for the soft keyboard to open with the dialog so the user can type at once.
		w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		// focusId 0 means "focus the username field"; any other id is looked up in the shown
		// dialog.
		if (focusId == 0) {
			v.findViewById(R.id.username_edit).requestFocus();
		} else {
			dialog.findViewById(focusId).requestFocus();
		}
	}

	class BrowserChromeClient extends WebChromeClient {
		/**
		 * At 100 the history has settled, so the nav buttons refresh; above 80 the loading overlay
		 * is hidden before the page finishes.
		 */
		public void onProgressChanged(WebView view, int newProgress) {
			Logger2.d("BBrowser", "onProgressChanged:" + newProgress);
			setProgress(newProgress);
			if (newProgress == 100) {
				updateNavButtons();
			}

			if (newProgress > 80) {
				loadingView.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean onJsTimeout() {
			Logger2.d("BBrowser", "onJsTimeout");
			super.onJsTimeout();
			resetLoading();
			// Returning false ends the long-running script; the progress display is cleared first.
			return false;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			Logger2.d("BBrowser", "onReceivedTitle");
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			Logger2.d("BBrowser", "onReceivedIcon");
			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
				boolean precomposed) {
			Logger2.d("BBrowser", "onReceivedTouchIconUrl");
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Logger2.d("BBrowser", "onShowCustomView");
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onCloseWindow(WebView window) {
			// A page closing its window asks the host to close the browser.
			Logger2.d("BBrowser", "onCloseWindow");
			if (listener != null) {
				listener.onRequestClose();
			}
		}

		// Convenience method for running openFileChooser input type
		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			openFileChooser(uploadFile, null, null);
		}

		// Forwards the request to the listener; without one, the upload is cancelled
		@Override
		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType, String capture) {
			if (listener != null) {
				listener.chooseFile(uploadFile, acceptType);
			} else {
				// A null value reports that no file was chosen, so the page's upload request is
				// answered.
				uploadFile.onReceiveValue(null);
			}

		}
	}

	/**
	 * Hides the keyboard for this view's window, whichever child currently has focus.
	 */
	private void hideKeyboard() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	public void setListener(BrowserListener listener) {
		this.listener = listener;
	}

	/**
	 * Dispatches by view id; ids not listed fall through and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Previous:
			goBack();
			break;

		case R.id.Next:
			goForward();
			break;
		case R.id.Favorite:
			if (listener != null) {
				String url = webView.getUrl();
				String name = webView.getTitle();
				Bitmap icon = webView.getFavicon();
				// Sends the WebView's current URL, title and favicon; any of them may be null if
				// no page has loaded.
				listener.addFavorite(name, icon, url);
			}
			break;
		case R.id.Refresh:
			// The same button reloads, loads the typed text or stops, depending on the status the
			// callbacks last set.
			if (status == STATUS_RELOAD) {
				webView.reload();
			} else if (status == STATUS_GO) {
				loadUrl(urlEditor.getText().toString());
			} else if (status == STATUS_LOADING) {
				webView.stopLoading();
			}
			break;
		case R.id.Back:
			if (listener != null) {
				listener.onRequestClose();
			}
			break;
		}

	}

	/**
	 * A repeated status does nothing, and an unknown value is ignored without changing state. The
	 * field is written only after the icon changes, so icon and status always match.
	 */
	public void setStatus(int status) {
		if (this.status == status) {
			return;
		}

		if (status == STATUS_RELOAD) {
			refreshButton.setImageResource(R.drawable.s0_refresh);
		} else if (status == STATUS_GO) {
			refreshButton.setImageResource(R.drawable.s0_go);
		} else if (status == STATUS_LOADING) {
			refreshButton.setImageResource(R.drawable.s0_cross);
		} else {
			return;
		}

		this.status = status;
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME "Go" action with non-empty text loads; returning true consumes it, and
		// other actions go on to the default handling.
		if (actionId == EditorInfo.IME_ACTION_GO && v.getText().length() > 0) {
			loadUrl(v.getText().toString());
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both branches return false so the touched view still handles the event, e.g. the editor
		// places its cursor.
		switch (v.getId()) {
		case R.id.URL_Editor:
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& !urlEditor.isFocusable()) {
				urlEditor.setFocusable(true);
				urlEditor.setFocusableInTouchMode(true);
			}
			return false;

		case R.id.Glass:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				urlEditor.setFocusable(false);
				// A touch outside the field cancels editing and shows "reload", even while a page
				// is still loading.
				setStatus(STATUS_RELOAD);
				hideKeyboard();
			}
			return false;

		}

		return false;
	}

	// 输入框内容变化

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires for programmatic changes too, which is why onPageStarted sets the status after
		// setText.
		setStatus(STATUS_GO);
	}

	public void destroyWebView() {
		// After this the WebView must not be used again, so call it only when the browser is being
		// discarded.
		webView.destroy();
	}

	
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Download handling is left to the host; with no listener the download is dropped.
		if (listener!=null){
			listener.onDownloadStart( url,  userAgent,
			contentDisposition,  mimetype,  contentLength);
		}
		
	}
}
