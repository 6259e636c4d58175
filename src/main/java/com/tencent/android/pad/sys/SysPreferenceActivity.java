/*
 * Shows the system settings screen and keeps its backing shared preferences in step with the
 * per-account UacInfo record. On creation it seeds the sound, vibrate, group-picture and mask
 * keys, from the logged-in account or from fixed defaults when logged out. It then inflates the
 * preference XML, moves its list into a titled frame and fills each summary from a string resource
 * picked by the stored index. Changes flow two ways: onPreferenceChange writes toggle and mask
 * choices to the account and the preferences, while onSharedPreferenceChanged reacts to font and
 * skin values written by the selector screens that onPreferenceTreeClick opens.
 */
package com.tencent.android.pad.sys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.AboutUsActivity;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinPreferenceActivity;
import com.tencent.android.pad.paranoid.skin.SkinSelectorActivity;
import com.tencent.android.pad.paranoid.skin.TextSizeSelectorActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.android.pad.stock.StockPreferenceActivity;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.ImException;

/**
 * Acts as its own listener both for edits to single preferences and for every write to the backing
 * shared preferences; the second registration is made at the very end of onCreate and removed in
 * onDestroy.
 */
public class SysPreferenceActivity extends SkinPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,Preference.OnPreferenceChangeListener {

    private final String TAG = "SysPreference";
    /**
     * Stays null until onCreate assigns it; the write paths in onPreferenceChange check for null
     * before editing it.
     */
    private SharedPreferences preferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    preferences = getPreferenceManager().getSharedPreferences();
	
		// The account record is loaded in both branches, but its flags are only read when logged
		// in.
		UacInfo uin = new UacInfo();
    	uin.load( this,  ImBusiness.getMyInfo().getUin());
    	// Seeding runs before addPreferencesFromResource, so the inflated widgets show these
    	// values instead of whatever was stored earlier.
    	if(BaseDesktopApplication.LoginState.LOGIN == BaseDesktopApplication.loginState){

	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean("sound", uin.isSound());
	        editor.putBoolean("vibrate", uin.isVibrate());
	        editor.putBoolean("gpicture", uin.isGPicture());
	        // The mask is stored as a string because it is read back with Integer.parseInt, both
	        // below and in onPreferenceChange.
	        editor.putString("mask",String.valueOf(ImBusiness.getFriendsManager().getGroupList().groupMaskData.globalMask));
	        editor.commit();
    	}
    	else{
    		// Logged-out defaults: sound on, vibrate off, group pictures on, mask 0.
    		SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean("sound", true);
	        editor.putBoolean("vibrate", false);
	        editor.putBoolean("gpicture", true);
	        editor.putString("mask", "0");
	        editor.commit();
    	}
        addPreferencesFromResource(R.xml.setting);

        skinEnabled = false;
        // The framework's list view is detached from its parent and re-added inside the inflated
        // frame, so the preferences sit under the custom title bar; the transparent background and
        // cache hint let the frame's background show through, including while scrolling.
        ListView lv = getListView();
        lv.setBackgroundColor(Color.TRANSPARENT);
        lv.setCacheColorHint(Color.TRANSPARENT);
        ((ViewGroup)lv.getParent()).removeView(lv);


        ViewGroup root = (ViewGroup) this.getLayoutInflater().inflate(R.layout.news_frame, null);
        ((TextView)root.findViewById(R.id.title_text)).setText("系统设置");
        ViewGroup content = (ViewGroup) root.findViewById(R.id.content);
        content.addView(lv, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		setContentView(root);
        Preference lockPreference = findPreference("lock");
        lockPreference.setOnPreferenceChangeListener(this);
		
		// Summaries are resolved by resource name: a stored mask of 3 looks up the string resource
		// mask_text_3; getIdentifier returns 0 when no resource has that name.
		int mask = Integer.parseInt(preferences.getString("mask", "0"));
        Preference maskPreference = findPreference("mask");
        String strName = "mask_text_" + mask;
        int id = getResources().getIdentifier(strName, "string", getPackageName());
        maskPreference.setSummary(id);
        maskPreference.setOnPreferenceChangeListener(this);

        int skinIdx = preferences.getInt("skin", 0);
        Preference skinPreference = findPreference("skin");
        strName = "bg_text_" + skinIdx;
        id = getResources().getIdentifier(strName, "string", getPackageName());
        skinPreference.setSummary(id);

        // The font index defaults to 1 here, while onSharedPreferenceChanged reads it with a
        // default of 0; either default applies only when the key has never been written.
        int fontTextSize = preferences.getInt("font", 1);
        Preference fontPreference = findPreference("font");
        strName = "textsize_text_" + fontTextSize;
        id = getResources().getIdentifier(strName, "string", getPackageName());
        fontPreference.setSummary(id);

        // When logged out, the whole account category is disabled and the sound, picture and
        // vibrate listeners are never attached, so those toggles cannot reach the account record.
        if(BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN){
        	Preference qqCategory = findPreference("qq_category");
        	qqCategory.setEnabled(false);
        }
        else{
        	Preference soundPreference = findPreference("sound");
        	soundPreference.setOnPreferenceChangeListener(this);
        	
        	Preference gPicturePreference = findPreference("gpicture");
        	gPicturePreference.setOnPreferenceChangeListener(this);
        	
        	Preference vibratePreference = findPreference("vibrate");
        	vibratePreference.setOnPreferenceChangeListener(this);
        }
		// Registered last, so the seeding writes above do not reach onSharedPreferenceChanged.
		preferences.registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Runs before the framework stores the new value, and returning true lets it do so. Boolean
     * preferences arrive as a Boolean whose text is true or false; for the string-valued mask the
     * flag is simply false.
     */
    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue){
        boolean booleanValue = "true".equalsIgnoreCase(newValue.toString()) ? true : false;
        String key = pref.getKey();
		Logger2.d(TAG,"key : " + key);
        // Turning the lock on saves the current requested orientation under screen_orientation in
        // the default shared preferences; turning it off writes nothing.
        if ("lock".equalsIgnoreCase(key) && booleanValue) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("screen_orientation", this.getRequestedOrientation());
            editor.commit();
        }
        else if("mask".equalsIgnoreCase(key)){
	        // Only the values 0, 1 and 3 are sent to the client, each with its own statistic code
	        // and its own summary; any other number goes to the default branch and is stored as 0.
	        // For example, a new value of "3" sets the global mask to 3, reports code 75 and shows
	        // mask_text_3.
	        int mask = 0;
        	try{
		        Preference maskPreference = findPreference("mask");
		        int type = Integer.parseInt(newValue.toString());
		        String strName = "";
				switch(type){
				case 0 :
					mask = 0;
					ImClient.getInstance().setGlobelGroupMask( mask ) ;
			        reportStat((short)73);
			        strName = "mask_text_" + mask;
					maskPreference.setSummary(this.getResources().getIdentifier(strName, "string", this.getPackageName()));
		        	break;
				case 1 :
					mask = 1;
					ImClient.getInstance().setGlobelGroupMask( mask ) ;
					reportStat((short)74);
			        strName = "mask_text_" + mask;
					maskPreference.setSummary(this.getResources().getIdentifier(strName, "string", this.getPackageName()));
		        	break;
				case 3 :
					mask = 3;
					ImClient.getInstance().setGlobelGroupMask( mask ) ;
					reportStat((short)75);
			        strName = "mask_text_" + mask;
					maskPreference.setSummary(this.getResources().getIdentifier(strName, "string", this.getPackageName()));
					 
		        	break;
				default:
					mask = 0;
					break;
				}
        	}catch(ImException exception){
        		
        	}
        	// If the client call throws ImException, the summary update for that case is skipped,
        	// but mask already holds the chosen value, so that value is still written here.
        	if(null != preferences){
		        SharedPreferences.Editor editor = preferences.edit();
		        editor.putString("mask", String.valueOf(mask));
		        editor.commit();
        	}
        }
        else if("sound".equalsIgnoreCase(key)){
        	 
        	// Each account toggle follows the same order: load the record, change one flag, save
        	// it, then copy the saved flag into the shared preferences.
        	UacInfo uin = new UacInfo();
        	uin.load(this, ImBusiness.getMyInfo().getUin());
        	uin.setSound(booleanValue);
        	uin.save(this);
        	if(null != preferences){
		        SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("sound", uin.isSound());
		        editor.commit();
        	}
        }
        else if("gpicture".equalsIgnoreCase(key)){

        	UacInfo uin = new UacInfo();
        	uin.load(this, ImBusiness.getMyInfo().getUin());
        	uin.setGPicture(booleanValue);
        	uin.save(this);

        	// Turning group pictures on and turning them off record different event codes.
        	if(  booleanValue ){

        		DeviceAdapter.getInstance().recordEvent(  (short)189 );
        	}
        	else{
        		DeviceAdapter.getInstance().recordEvent(  (short)190 );
        	}
        	if(null != preferences){
		        SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("gpicture", uin.isGPicture());
		        editor.commit();
        	}
        	ImBusiness.getSystemMessageManager().refresh();
        }
        else if("vibrate".equalsIgnoreCase(key)){
        	 
        	UacInfo uin = new UacInfo();
        	uin.load(this, ImBusiness.getMyInfo().getUin());
        	uin.setVibrate(booleanValue);
        	uin.save(this);
        	if(null != preferences){
		        SharedPreferences.Editor editor = preferences.edit();
		        editor.putBoolean("vibrate", uin.isVibrate());
		        editor.commit();
        	}
        }

        return true;
    }

    /**
     * Takes a View argument, the signature that an XML onClick attribute requires; it just closes
     * the screen.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Tapping rotate flips a stored int, so 0 becomes 1 and any nonzero value becomes 0. Skin,
     * font and about open their own screens; stock reports a statistic and then opens its settings
     * in a new task. Always returns true, so every click counts as handled.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if ("rotate".equalsIgnoreCase(key)) {
            SharedPreferences prefs = preference.getSharedPreferences();
            int or = prefs.getInt(key, 0);
            or = or==0 ? 1 : 0;
            prefs.edit().putInt(key, or).commit();
        }

        if ("skin".equalsIgnoreCase(key)) {
            startActivity(new Intent(this, SkinSelectorActivity.class));
        } else if ("font".equalsIgnoreCase(key)) {
            startActivity(new Intent(this, TextSizeSelectorActivity.class));
        } else if ("about".equalsIgnoreCase(key)) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if ("stock".equalsIgnoreCase(key)) {
        	reportStat((short)82);
			AndroidUtils.startActivityInNewTask(this, new Intent(this, StockPreferenceActivity.class));
        }
        return true;
    }

    /**
     * Fires for any key written to the backing preferences, including writes made by this class
     * itself. Only font and skin are acted on: each refreshes its summary, then saves the value
     * under a separate logged-out key or into the account record.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("font".equalsIgnoreCase(key)) {
            // Every view under the window is invalidated so it redraws at the new text size.
            AndroidUtils.invalidateAllChild(getWindow().getDecorView());

            SharedPreferences prefs2 = this.getPreferenceManager().getSharedPreferences();
			int fontTextSize = prefs2.getInt("font", 0);
            Preference fontPreference = findPreference("font");
			String strName = "textsize_text_" + fontTextSize;
			int id = getResources().getIdentifier(strName, "string", getPackageName());
            fontPreference.setSummary(id);

            if(BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN){
            	// While logged out, the size is saved under font_unlogin; that write calls this
            	// listener again with a key that matches neither branch, so there is no loop.
            	prefs2.edit().putInt("font_unlogin", fontTextSize).commit();  
            }
            else{
            	UacInfo uin = new UacInfo();
            	uin.load( this,  ImBusiness.getMyInfo().getUin());
            	uin.setTextSize(fontTextSize); 
            	uin.save( this);
            }
            
            
        }
        else if ("skin".equalsIgnoreCase(key)) {

            SharedPreferences prefs2 = this.getPreferenceManager().getSharedPreferences();
			int skinIdx = prefs2.getInt("skin", 0);
            Preference skinPreference = findPreference("skin");
			String strName = "bg_text_" + skinIdx;
			int id = getResources().getIdentifier(strName, "string", getPackageName());
            skinPreference.setSummary(id);	
        	if(BaseDesktopApplication.LoginState.LOGIN != BaseDesktopApplication.loginState){ 
      			// Same as for font: the skin_unlogin write comes back into this listener but
      			// matches no branch.
      			prefs2.edit().putInt("skin_unlogin", skinIdx).commit();  
            }
            else{
            	UacInfo uin = new UacInfo();
            	uin.load( this,  ImBusiness.getMyInfo().getUin());
            	uin.setSkin(skinIdx);
            	uin.save( this );
            }
        }
    }
}
