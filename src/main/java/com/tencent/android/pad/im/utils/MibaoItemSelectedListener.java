/*
 * Keeps the verification dialog in step with the method picked in its spinner: each selection
 * flips the ViewFlipper to that method's page and enables or disables the confirm button from the
 * per-method isValid flag. The dialog must already be shown, since the confirm button is fetched
 * through getButton on every selection. Spinner positions line up with pwInfo.IDs and isValid by
 * index.
 */
package com.tencent.android.pad.im.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.conn.PWSafeProtectInfo;

class MibaoItemSelectedListener implements AdapterView.OnItemSelectedListener {


		private final ViewFlipper flipper;
		private final PWSafeProtectInfo pwInfo;
		private final LoginUser user;
		private final AlertDialog dialog;
		/**
		 * Layout root; the view parameter of onItemSelected is the selected row and shadows it.
		 */
		private final View view;

		/* package */ MibaoItemSelectedListener(ViewFlipper flipper, PWSafeProtectInfo pwInfo,
				LoginUser user, AlertDialog dialog,View view) {
			this.flipper = flipper;
			this.pwInfo = pwInfo;
			this.user = user;
			this.dialog = dialog;
			this.view = view;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			flipper.setDisplayedChild(VerifyDialogs.typeToIndex(pwInfo.IDs[position]));
			// Example: IDs {2, 6} and isValid {0, 1}; picking position 1 shows page 3, disables
			// confirm and hides the token field.
			if (user.pwInfo.isValid[position] == 1){

				dialog.getButton(DialogInterface.BUTTON1).setEnabled(false);
				dialog.getButton(DialogInterface.BUTTON1).setClickable(false);
				
				if (user.pwInfo.IDs[position] == VerifyDialogs.MibaoCallback.TYPE_TOKEN) {
					this.view
					.findViewById(R.id.mibao_token)
					.setVisibility(View.INVISIBLE);

				}
			}else{
				dialog.getButton(DialogInterface.BUTTON1).setEnabled(true);
				dialog.getButton(DialogInterface.BUTTON1).setClickable(true);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
