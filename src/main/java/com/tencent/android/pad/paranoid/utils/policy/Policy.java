package com.tencent.android.pad.paranoid.utils.policy;

/**
 * A rule set a screen follows. ChatFrameActivity holds the default one; no rule is asked of it
 * yet.
 */
public interface Policy {
}
