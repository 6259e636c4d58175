package com.tencent.android.pad.paranoid.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public abstract class DeviceUtils
{

	private DeviceUtils()
	{

	}

	
	public static final boolean isLePad()
	{
		String[] models =
		{ "lepad" };

		String m = Build.MODEL.toLowerCase();

		for (String model : models)
		{
			if (m.indexOf(model) >= 0)
			{
				return true;
			}
		}

		return false;
	}
	
	
	public static final boolean isSamsungP1000()
	{
		String manu = Build.MANUFACTURER;

		if ("samsung".equalsIgnoreCase(manu))
		{
			String[] models =
			{ "p1000" };

			String m = Build.MODEL.toLowerCase();

			for (String model : models)
			{
				if (m.indexOf(model) >= 0)
				{
					return true;
				}
			}
		}

		return false;
	}
	
	public static final boolean isMeizu()
	{
		String manu = Build.MANUFACTURER;

		if ("meizu".equalsIgnoreCase(manu))
		{
			String[] models =
			{ "meizu" };

			String m = Build.MODEL.toLowerCase();

			for (String model : models)
			{
				if (m.indexOf(model) >= 0)
				{
					return true;
				}
			}
		}

		return false;
	}
	
	public static final boolean isSamsungI9000()
	{
		String manu = Build.MANUFACTURER;

		if ("samsung".equalsIgnoreCase(manu))
		{
			String[] models =
			{ "i9000" };

			String m = Build.MODEL.toLowerCase();

			for (String model : models)
			{
				if (m.indexOf(model) >= 0)
				{
					return true;
				}
			}
		}

		return false;
	}

	
	public static final boolean isNoDevice()
	{
		return false;
	}

	public static final boolean isMilestone()
	{
		String model = Build.MODEL;
		String manu = Build.MANUFACTURER;
		return ("Milestone".equalsIgnoreCase(model) && "motorola"
				.equalsIgnoreCase(manu));
	}

	public static final boolean isSpecialModel()
	{
		String[] models =
		{ "desire", "p1000", "streak", "nexus" };

		String m = Build.MODEL.toLowerCase();

		for (String model : models)
		{
			if (m.indexOf(model) >= 0)
			{
				return true;
			}
		}

		return false;
	}

	public static boolean isXLargeScreen(Context context)
	{
		int ret = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

		return ret == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static int getScreenSize(Context context)
	{
		int ret = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

		return ret;
	}

}
