package com.tencent.android.pad.im.utils;

/**
 * Swallows the search key of the verify-code dialog, the same way as in the password dialog.
 */
class VerifyCodeKeyListener extends PasswordKeyListener {
}
