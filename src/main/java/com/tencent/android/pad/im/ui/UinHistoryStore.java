package com.tencent.android.pad.im.ui;

import android.content.SharedPreferences;

import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

/**
 * Keeps a comma-separated uin list and the last used uin in the "default" SharedPreferences.
 */
public class UinHistoryStore
{
  private static final String LAST_USE_UIN_KEY = "last_use_uin";
  private static final String USER_LIST_KEY = "uList";

  public void addUin(String paramString)
  {
    SharedPreferences localSharedPreferences = BaseDesktopApplication.instance.getSharedPreferences("default", 0);
    SharedPreferences.Editor localEditor = localSharedPreferences.edit();
    String str = localSharedPreferences.getString("uList", "");
    // Presence is tested per whole entry, so with "12345" stored, "234" is still added.
    if (!("," + str + ",").contains("," + paramString + ","))
    {
      if (str.length() > 0)
        str = str + "," + paramString;
      else
        str = paramString;
      localEditor.putString("uList", str);
      localEditor.commit();
    }
  }

  /**
   * Forgetting the last used uin replaces it with the final remaining list entry, or with empty
   * when the list has one entry.
   */
  public void forgetUin(String paramString)
  {
    SharedPreferences.Editor localEditor = BaseDesktopApplication.instance.getSharedPreferences("default", 0).edit();
    String str = getLastUseUin();
    String[] arrayOfString = getUinList();
    if (str.trim().equals(paramString))
    {
      if (arrayOfString.length > 1)
        localEditor.putString("last_use_uin", arrayOfString[(-1 + arrayOfString.length)].equals(paramString) ? arrayOfString[(-2 + arrayOfString.length)] : arrayOfString[(-1 + arrayOfString.length)]);
      else
        localEditor.putString("last_use_uin", "");
    }
    // removeUin commits its own editor before this one commits last_use_uin.
    removeUin(paramString);
    localEditor.commit();
  }

  public String getLastUseUin()
  {
    return BaseDesktopApplication.instance.getSharedPreferences("default", 0).getString("last_use_uin", "");
  }

  public String[] getUinList()
  {
    String str = BaseDesktopApplication.instance.getSharedPreferences("default", 0).getString("uList", "");
    // Returns null, not an empty array, when nothing is stored.
    if (str.equals(""))
      return null;
    return str.split(",");
  }

  public void removeUin(String paramString)
  {
    SharedPreferences localSharedPreferences = BaseDesktopApplication.instance.getSharedPreferences("default", 0);
    SharedPreferences.Editor localEditor = localSharedPreferences.edit();
    String str = localSharedPreferences.getString("uList", "");
    if (!("," + str + ",").contains("," + paramString + ","))
    {
      localEditor.commit();
    }
    else
    {
      // Three layouts: the sole entry, an entry followed by a comma, or the last entry after one.
      // Example: "1,2,3" minus 3 gives "1,2".
      if (str.equals(paramString))
      {
        localEditor.putString("uList", "");
        localEditor.commit();
      }
      else if (!str.endsWith("," + paramString))
      {
        localEditor.putString("uList", ("," + str).replace("," + paramString + ",", ",").substring(1));
        localEditor.commit();
      }
      else
      {
        localEditor.putString("uList", str.substring(0, str.length() - paramString.length() - 1));
        localEditor.commit();
      }
      UacInfo.clearAccount(BaseDesktopApplication.instance, paramString);
    }
  }

  public void setLastUseUin(String paramString)
  {
    SharedPreferences.Editor localEditor = BaseDesktopApplication.instance.getSharedPreferences("default", 0).edit();
    localEditor.putString("last_use_uin", paramString);
    localEditor.commit();
  }
}
