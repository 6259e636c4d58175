/*
 * Keeps the uins used on this device and the last one used, both in the "default" shared
 * preferences. The list is one comma-separated string under "uList"; the last uin is stored under
 * "last_use_uin". Each method reads preferences afresh and commits its own edits at once, so calls
 * see each other's changes. Removing a uin also clears its stored account through UacInfo.
 */
package com.tencent.android.pad.im.ui;

import android.content.SharedPreferences;

import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

public class UinHistoryStore
{
  private static final String LAST_USE_UIN_KEY = "last_use_uin";
  private static final String USER_LIST_KEY = "uList";

  /**
   * New uins go at the end, so the list keeps the order of first addition.
   */
  public void addUin(String uin)
  {
    SharedPreferences preferences = BaseDesktopApplication.instance.getSharedPreferences("default", 0);
    SharedPreferences.Editor editor = preferences.edit();
    String uinList = preferences.getString(USER_LIST_KEY, "");
    // Presence is tested per whole entry, so with "12345" stored, "234" is still added.
    if (!("," + uinList + ",").contains("," + uin + ","))
    {
      if (uinList.length() > 0)
        uinList = uinList + "," + uin;
      else
        uinList = uin;
      editor.putString(USER_LIST_KEY, uinList);
      editor.commit();
    }
  }

  /**
   * Forgetting the last used uin replaces it with the final remaining list entry, or with empty
   * when the list has one entry.
   */
  public void forgetUin(String uin)
  {
    SharedPreferences.Editor editor = BaseDesktopApplication.instance.getSharedPreferences("default", 0).edit();
    String lastUseUin = getLastUseUin();
    String[] uins = getUinList();
    if (lastUseUin.trim().equals(uin))
    {
      // With list 1,2,3 and last 3, forgetting 3 sets last to 2. With last 1, forgetting 1 sets
      // last to 3.
      if (uins.length > 1)
        editor.putString(LAST_USE_UIN_KEY, uins[(-1 + uins.length)].equals(uin) ? uins[(-2 + uins.length)] : uins[(-1 + uins.length)]);
      else
        editor.putString(LAST_USE_UIN_KEY, "");
    }
    // removeUin commits the list change through its own editor before the last-used value is
    // committed below.
    removeUin(uin);
    editor.commit();
  }

  public String getLastUseUin()
  {
    return BaseDesktopApplication.instance.getSharedPreferences("default", 0).getString(LAST_USE_UIN_KEY, "");
  }

  public String[] getUinList()
  {
    String uinList = BaseDesktopApplication.instance.getSharedPreferences("default", 0).getString(USER_LIST_KEY, "");
    // An empty list gives null, not an empty array.
    if (uinList.equals(""))
      return null;
    return uinList.split(",");
  }

  public void removeUin(String uin)
  {
    SharedPreferences preferences = BaseDesktopApplication.instance.getSharedPreferences("default", 0);
    SharedPreferences.Editor editor = preferences.edit();
    String uinList = preferences.getString(USER_LIST_KEY, "");
    // An absent uin changes nothing, and its account data is left alone.
    if (!("," + uinList + ",").contains("," + uin + ","))
    {
      editor.commit();
    }
    else
    {
      // Removal for list 1,2,3. A sole entry empties the list. Removing 2 wraps the list as
      // ",1,2,3", replaces ",2," with "," and drops the leading comma, giving 1,3. The last entry
      // 3 is cut with its comma, giving 1,2.
      if (uinList.equals(uin))
      {
        editor.putString(USER_LIST_KEY, "");
        editor.commit();
      }
      else if (!uinList.endsWith("," + uin))
      {
        editor.putString(USER_LIST_KEY, ("," + uinList).replace("," + uin + ",", ",").substring(1));
        editor.commit();
      }
      else
      {
        editor.putString(USER_LIST_KEY, uinList.substring(0, uinList.length() - uin.length() - 1));
        editor.commit();
      }
      // Account data is cleared only when the uin was in the list.
      UacInfo.clearAccount(BaseDesktopApplication.instance, uin);
    }
  }

  public void setLastUseUin(String uin)
  {
    SharedPreferences.Editor editor = BaseDesktopApplication.instance.getSharedPreferences("default", 0).edit();
    editor.putString(LAST_USE_UIN_KEY, uin);
    editor.commit();
  }
}
