/*
 * Shows the profile of a stranger passed in as the "strangerInfo" parcelable extra, with a button
 * that either sends a friend request or just closes the screen. onCreate fills in the nickname,
 * uin and avatar at once and keeps the add button disabled. If the allow field is still null,
 * BuddyAddFacade loads the extended details and binds them through StrangerInfoCallback; otherwise
 * they are bound directly. The signature is fetched on a separate path into its own view.
 * Birthdays arrive as a {year, month, day} int array with a 1-based month, which formatBirthday,
 * getAgeText and computeAge all share.
 */
package com.tencent.android.pad.im.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.service.BuddyInfoFetcher;
import com.tencent.qplus.service.StrangerInfoExt;

import java.util.Calendar;
import java.util.Date;

public class BuddyAddDetailActivity extends AddFriendActivity
{
  public static final String TAG = "BuddyAddDetailActivity";
  /**
   * Indexed by the stranger's shengxiao value, 13 entries: index 0 holds the "-" placeholder and 1
   * to 12 hold the animal names.
   */
  public static String[] zodiacNames = { "-", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
  ProgressDialog progressDialog;
  com.tencent.android.pad.im.business.FriendsManager imSession;
  private TextView nickView;
  private UserInfo userInfo;
  private TextView uinView;
  private ImageView avatarView;

  /**
   * Fills every detail field from the loaded stranger and re-enables the add button that onCreate
   * disabled. The button's action depends on the needback extra. showStrangerDetail sets it to
   * true, so the button only closes this screen; other callers leave it unset and get the add
   * action for this stranger.
   */
  void bindStrangerInfo(StrangerInfoExt paramStrangerInfoExt)
  {
    ((Button)findViewById(R.id.btn_buddy__detail_add)).setEnabled(true);
    ((TextView)findViewById(R.id.textView_gender)).setText(paramStrangerInfoExt.getGenderAsString());
    ((TextView)findViewById(R.id.textView_shengxiao)).setText(getZodiacName(paramStrangerInfoExt.getShengxiao().intValue()));
    ((TextView)findViewById(R.id.textView_birthday)).setText(formatBirthday(paramStrangerInfoExt.getBirthday()));
    ((TextView)findViewById(R.id.textView_place)).setText(paramStrangerInfoExt.getProvince());
    ((TextView)findViewById(R.id.textView_age)).setText(getAgeText(paramStrangerInfoExt.getBirthday()));
    ((TextView)findViewById(R.id.textView_mobile)).setText(String.valueOf(paramStrangerInfoExt.getMobile()));
    ((TextView)findViewById(R.id.textView_phone)).setText(String.valueOf(paramStrangerInfoExt.getPhone()));
    ((TextView)findViewById(R.id.textView_email)).setText(String.valueOf(paramStrangerInfoExt.getEmail()));
    ((TextView)findViewById(R.id.textView_home_page)).setText(String.valueOf(paramStrangerInfoExt.getHomepage()));
    ((TextView)findViewById(R.id.textView_personal_note)).setText(String.valueOf(paramStrangerInfoExt.getPersonal()));
    ((TextView)findViewById(R.id.textView_graduate_school)).setText("");
    if (getIntent().getBooleanExtra("needback", false))
      ((Button)findViewById(R.id.btn_buddy__detail_add)).setOnClickListener(createBackListener());
    else
      ((Button)findViewById(R.id.btn_buddy__detail_add)).setOnClickListener(createAddListener(paramStrangerInfoExt));
  }

  /**
   * Returns whole years from a {year, month, day} birth date to now. For example, with a year
   * difference of 30, a birthday in a later month, or on a later day of the same month, yields 29.
   */
  public int computeAge(int[] paramArrayOfInt)
  {
    Date localDate = new Date();
    Calendar localCalendar = Calendar.getInstance();
    int age;
    if (localCalendar.before(localDate))
    {
      age = 0;
    }
    else
    {
      // Calendar field 1 is YEAR, 2 is MONTH (0-based) and 5 is DAY_OF_MONTH; both the current and
      // the birth fields are read this way, so the comparison below is consistent.
      int currentYear = localCalendar.get(1);
      int currentMonth = localCalendar.get(2);
      int currentDay = localCalendar.get(5);
      // Date.setYear counts from 1900, hence the subtraction; the Date is then loaded into the
      // Calendar so the birth fields can be read back in the same form as the current ones.
      localDate.setYear(paramArrayOfInt[0] - 1900);
      // The month is 1-based, as formatBirthday shows it; Date months are 0-based.
      localDate.setMonth(paramArrayOfInt[1] - 1);
      localDate.setDate(paramArrayOfInt[2]);
      localCalendar.setTime(localDate);
      int birthYear = localCalendar.get(1);
      int birthMonth = localCalendar.get(2);
      int birthDay = localCalendar.get(5);
      age = currentYear - birthYear;
      // one year less while this year's birthday has not been reached yet
      if (currentMonth <= birthMonth)
      {
        if (currentMonth == birthMonth)
        {
          if (currentDay < birthDay)
            age--;
        }
        else
        {
          age--;
        }
      }
    }
    return age;
  }

  /**
   * Years below 1900, such as 0 for an unset birthday, show as "-"; otherwise the three parts are
   * joined with the Chinese year, month and day characters.
   */
  public String formatBirthday(int[] paramArrayOfInt)
  {
    if (paramArrayOfInt[0] < 1900)
      return "-";
    return paramArrayOfInt[0] + "年" + paramArrayOfInt[1] + "月" + paramArrayOfInt[2] + "日";
  }

  public String getAgeText(int[] paramArrayOfInt)
  {
    // Only a year of exactly 0 yields "-"; any other year is passed on to computeAge.
    return paramArrayOfInt[0] == 0 ? "-" : String.valueOf(computeAge(paramArrayOfInt));
  }

  private View.OnClickListener createAddListener(StrangerInfoExt paramStrangerInfoExt)
  {
    return new AddBuddyClickListener(this, paramStrangerInfoExt);
  }

  private View.OnClickListener createBackListener()
  {
    return new CloseClickListener(this);
  }

  /**
   * Values outside 0 to 12 fall back to index 0, so -1 or 13 show "-", while 5 returns the fifth
   * animal name.
   */
  public String getZodiacName(int paramInt)
  {
    int i = 0;
    if ((paramInt >= 0) && (paramInt < zodiacNames.length))
      i = paramInt;
    return zodiacNames[i];
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    // Set before super.onCreate so the value is already in place while the superclass's onCreate
    // runs.
    this.allowOffline = true;
    super.onCreate(paramBundle);
    this.imSession = com.tencent.android.pad.im.business.ImBusiness.getFriendsManager();
    this.userInfo = com.tencent.android.pad.im.business.ImBusiness.getMyInfo();
    setContentView(R.layout.buddy_add_detail);
    this.nickView = ((TextView)findViewById(R.id.buddy_add_detail_nick));
    this.uinView = ((TextView)findViewById(R.id.buddy_add_detail_uin));
    this.avatarView = ((ImageView)findViewById(R.id.buddy_add_detail_imageView));
    this.skinEnabled = false;
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage("正在查找好友...");
    Intent localIntent = getIntent();
    ((Button)findViewById(R.id.btn_buddy__detail_add)).setEnabled(false);
    // The stranger from the intent is copied into an extended holder; the add button disabled just
    // above stays that way until bindStrangerInfo runs with the full details.
    StrangerInfoExt localStrangerInfoExt = new StrangerInfoExt();
    localStrangerInfoExt.update((StrangerInfo)localIntent.getParcelableExtra("strangerInfo"));
    this.nickView.setText(localStrangerInfoExt.getNickname());
    this.uinView.setText(localStrangerInfoExt.getUin());
    BuddyHeadDrawable localBuddyHeadDrawable = HeadImgProvider.getInstance().getHeadView(localStrangerInfoExt.getUin());
    localBuddyHeadDrawable.setProgress(localStrangerInfoExt.getOnlineState());
    localBuddyHeadDrawable.setClientType(localStrangerInfoExt.getCl());
    this.avatarView.setImageDrawable(localBuddyHeadDrawable);
    // A null allow field means the extended details have not been loaded yet; they are then
    // requested by uin and bound later by the callback.
    if (localStrangerInfoExt.getAllow() == null)
      BuddyAddFacade.updateStrangerInfo2(localStrangerInfoExt.getUin(), localStrangerInfoExt, new StrangerInfoCallback(this, localStrangerInfoExt));
    else
      bindStrangerInfo(localStrangerInfoExt);
    // The signature is fetched independently of the details above, using the logged-in user's info
    // read in onCreate, and the callback writes it into this view.
    TextView localTextView = (TextView)findViewById(R.id.textView_signature);
    BuddyInfoFetcher.fetchBuddyInfo(localStrangerInfoExt.getUin(), null, this.userInfo, new SignatureFetchCallback(this, localTextView));
  }
}
