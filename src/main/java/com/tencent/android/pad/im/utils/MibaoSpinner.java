package com.tencent.android.pad.im.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.tencent.android.pad.iphone5.R;

/**
 * Type selector of the security-protection dialog shown from the service as a system alert
 * window: its choice list opens as a system alert dialog too (a plain Spinner popup needs an
 * activity window).
 */
public class MibaoSpinner extends Spinner {

	public MibaoSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The shown name of a protection type (2 SMS, 3 card, 4 mobile token, 6 token).
	 */
	public static String getTypeName(byte type, Context context) {
		String[] names = context.getResources().getStringArray(R.array.mibao_type);
		return names[VerifyDialogs.typeToIndex(type)];
	}

	@Override
	public boolean performClick() {
		SpinnerAdapter adapter = getAdapter();
		if (adapter == null) {
			return false;
		}
		CharSequence[] items = new CharSequence[adapter.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(adapter.getItem(i));
		}
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setSingleChoiceItems(items, getSelectedItemPosition(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setSelection(which);
						dialog.dismiss();
					}
				}).create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		return true;
	}
}
