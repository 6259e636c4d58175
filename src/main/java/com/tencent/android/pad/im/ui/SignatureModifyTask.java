/*
 * Background task that sends a new signature through ImClient and defines no success handler of
 * its own. On failure it writes the old signature back into ImBusiness's user info and the edit
 * field, refreshes the widget's user info, and shows a toast.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.widget.Toast;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.qplus.task.AsyncTask2;

class SignatureModifyTask extends AsyncTask2<Void, Void>{

	final SignatureFocusListener owner;
	private final String signature;
	/**
	 * Kept only so that onError can restore it.
	 */
	private final String oldSignature;
	private final QQEditText signatureEdit;
	
	SignatureModifyTask(SignatureFocusListener owner, Context context, String signature, String oldSignature, QQEditText editText){
		super(context);
		this.owner = owner;
		this.signature = signature;
		this.oldSignature = oldSignature;
		this.signatureEdit = editText;
	}
	@Override
	protected Void doInBackground() throws Exception {
        // A false result is turned into an exception so that the failure path in onError runs.
        if (!ImClient.getInstance().modifySignature(signature)) {
            throw new Exception();
        }
		return null;
	}
    @Override
    protected void onError(Throwable error) {
        // 失败，把原签名写回ImBusiness并恢复显示。
        ImBusiness.getMyQQInfo().setSignature(oldSignature);
        signatureEdit.setText(oldSignature);
        owner.widget.refreshUserInfo();
        // owner.widget serves as the toast's Context.
        Toast.makeText(owner.widget, "修改签名失败",Toast.LENGTH_LONG).show();
        super.onError(error);
    }
}
