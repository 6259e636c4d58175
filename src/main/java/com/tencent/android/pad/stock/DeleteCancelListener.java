/*
 * Handles the negative button of the delete confirmation dialog; it keeps the click listener that
 * built it, and its click does nothing.
 */
package com.tencent.android.pad.stock;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

    final DeleteClickListener deleteClick;

    DeleteCancelListener(DeleteClickListener d) {
        deleteClick = d;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
