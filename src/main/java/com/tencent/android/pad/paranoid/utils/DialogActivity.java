package com.tencent.android.pad.paranoid.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.qplus.log.Logger2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 
 * 通过反射创建 intent 中指定的 AlertDialog.Builder 子类并显示其对话框
 * 
 */
public class DialogActivity extends SkinActivity {
	
	private static final String TAG = "Pandroid.DialogActivity";

	private Intent intent;
	private String dialogClassName;
	private AlertDialog.Builder builder;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		dialogClassName = intent.getStringExtra("dialogActivityFlag");
		
		
		try {
			Class<?> c = Class.forName(dialogClassName);
			if(c.getSuperclass().equals(AlertDialog.Builder.class))
			{
				Constructor<?> con = c.getConstructor(Context.class);
				builder = (AlertDialog.Builder) con.newInstance(this);
				AlertDialog ad = builder.create();
				ad.setOnDismissListener(new DialogDismissListener(this));
				ad.show();
			}
			
		} catch (ClassNotFoundException e) {
			Logger2.e(TAG, e.getMessage(), e);
		} catch (SecurityException e) {
			Logger2.e(TAG, e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			Logger2.e(TAG, e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			Logger2.e(TAG, e.getMessage(), e);
		} catch (InstantiationException e) {
			Logger2.e(TAG, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			Logger2.e(TAG, e.getMessage(), e);
		} catch (InvocationTargetException e) {
			Logger2.e(TAG, e.getMessage(), e);
		}

	}


}
