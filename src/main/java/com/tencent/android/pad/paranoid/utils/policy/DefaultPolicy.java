package com.tencent.android.pad.paranoid.utils.policy;

/**
 * The policy used when nothing else is chosen.
 */
public class DefaultPolicy implements Policy {
}
