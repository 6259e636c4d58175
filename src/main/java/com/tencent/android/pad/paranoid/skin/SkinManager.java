/*
 * Resolves skin-specific drawables and colors, and font-specific dimensions, by building resource
 * names with a numeric prefix. The current skin and font numbers are static state read from
 * default SharedPreferences when the class loads and whenever loadSettings runs. init first copies
 * the "_unlogin" values into the "skin" and "font" keys, then reloads them. Lookups prepend
 * "s<skin>_" or "t<font>_" and return null or -1 when no such resource exists. getResourceBaseName
 * strips that prefix again.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

import java.util.regex.Pattern;

public class SkinManager
{
  private static final String TAG = "Pandroid.SkinManager";
  
  
  public static final int SKIN_KIND_DEFAULT = 0;
  public static final int SKIN_KIND_EIGHT = 8;
  public static final int SKIN_KIND_ONE = 1;
  public static final int SKIN_KIND_THREE = 3;
  public static final int SKIN_KIND_TWO = 2;
  
  /**
   * Matches s or t, then exactly one digit and an underscore, at the start of the name. So
   * "s12_bg" does not match.
   */
  public static final Pattern RESOURCE_PREFIX_PATTERN = Pattern.compile("^[st]\\d_");

  public static void init()
  {
    // Order matters: the unlogin values must be committed before loadSettings reads the skin and
    // font keys.
    applyUnloginSettings();
    loadSettings();
  }
  
  private static int currentFont;
  private static int currentSkin;
  
  /**
   * These are fallbacks used when no preference is stored. setFontSize only changes the default
   * for later loads.
   */
  private static int fontSize = 1;
  private static int defaultSkin = 0;
  
  public static void loadSettings() {
    SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
    currentSkin =  prefs.getInt("skin", getDefaultSkin());
    currentFont = prefs.getInt("font", getFontSize());
  }
  
  /**
   * Overwrites "skin" and "font" with the "_unlogin" values, which default to defaultSkin and
   * fontSize. commit writes synchronously, so a following read sees the new values.
   */
  public static void applyUnloginSettings(){
    SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
    int skin =  prefs.getInt("skin_unlogin", getDefaultSkin());
    int font = prefs.getInt("font_unlogin", getFontSize());
    SharedPreferences.Editor edit = prefs.edit();
    edit.putInt("font", font);
    edit.putInt("skin", skin);
    edit.commit();
  }

  /**
   * Runs at class load, so currentSkin and currentFont are set even if init is never called.
   * fontSize and defaultSkin are declared above this block, so they already hold their values
   * here.
   */
  static
  {
    loadSettings();
  }

  public static void refreshSkin(View layout)
  {
    invalidateTree(layout);
  }

  /**
   * Depth-first: children are invalidated before their parent. A View that is not a ViewGroup is
   * simply invalidated.
   */
  private static void invalidateTree(View v)
  {
    if (v instanceof ViewGroup)
    {
      ViewGroup vg = (ViewGroup)v;
      int n = vg.getChildCount();
      for (int i = 0; i < n; ++i)
        invalidateTree(vg.getChildAt(i));
      vg.invalidate();
    }
    else
    {
      v.invalidate();
    }
  }
  
  

  public static Drawable getDrawable(String imageName)
  {
	    Context context = BaseDesktopApplication.instance;
	    Resources resources = context.getResources();
	    // For example, with skin 2 and the name "bg", this looks up drawable "s2_bg" in the app's
	    // own package.
	    int resourceId = resources.getIdentifier(new StringBuilder().append("s").append(getCurrentSkin()).append("_").append(imageName)
	        .toString(), "drawable", context.getPackageName());
	    // getIdentifier returns 0 when no resource has that name and type.
	    if (resourceId == 0)
	      return null;
	    return resources.getDrawable(resourceId);
  }


  
  public static Integer getColor(String colorId)
  {
    Context context = BaseDesktopApplication.instance;

    Resources resources = context.getResources();
    int resourceId = resources.getIdentifier(new StringBuilder().append("s").append(getCurrentSkin()).append("_").append(colorId)
                                                                .toString(), "color", context.getPackageName());

    if (resourceId == 0) return null;
    return Integer.valueOf(resources.getColor(resourceId));
  }

  public static int getDimensionSize(String pixel)
  {
    Context context = BaseDesktopApplication.instance;

    // -1 stands for both a null name and a missing dimension.
    if (pixel == null) return -1;
    Resources resources = context.getResources();
    // For example, with font 1 and "title", this looks up dimen "t1_title".
    int resourceId = resources.getIdentifier(new StringBuilder().append("t").append(getCurrentFont()).append("_").append(pixel)
                                                                .toString(), "dimen", context.getPackageName());

    if (resourceId == 0) return -1;
    return resources.getDimensionPixelSize(resourceId);
  }
  
  static  int getCurrentSkin()
  {
    return currentSkin;
  }
  
  static int getCurrentFont(){
    return currentFont;
  }
  
  public static int getFontSize() {
    return fontSize;
  }
  
  public static void setFontSize(int fontSize) {
    SkinManager.fontSize = fontSize;
  }
  
  public static int getDefaultSkin() {
    return defaultSkin;
  }

  // Returns the entry name without its "sN_" / "tN_" skin or font prefix.
  public static String getResourceBaseName(Resources resources, int resId)
  {
    // An id of 0 means no resource, so null is returned before getResourceEntryName is called.
    if (resId == 0) return null;
    String resourceName = resources.getResourceEntryName(resId);
    if (RESOURCE_PREFIX_PATTERN.matcher(resourceName).find()) {
      // For "s2_bg", the text after the first underscore, "bg", is kept. Names without the prefix
      // are returned unchanged.
      resourceName = resourceName.substring(1 + resourceName.indexOf("_"));
    }
    return resourceName;
  }
}
