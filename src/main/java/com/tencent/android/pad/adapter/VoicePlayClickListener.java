/*
 * Toggles voice-message playback for one message, with all playback state kept on the shared
 * AbstractMessageAdapter: playingFileName, playing, animation and voicePlayer. Clicking the
 * message that is playing stops it, and clicking another while idle starts it. Clicking another
 * while busy resets the old animation to its first frame and plays the new path.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qplus.log.Logger2;

class VoicePlayClickListener implements View.OnClickListener {
    private final Context context;
    private final ImageView imageView;
    private final String path;
    final AbstractMessageAdapter adapter;

    VoicePlayClickListener(AbstractMessageAdapter adapter, ImageView imageView, String path, Context context) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.path = path;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The image view's drawable must be an AnimationDrawable; it becomes the adapter's current
        // animation when playback starts.
        AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
        // The path comparison ignores case, so paths that differ only in letter case count as the
        // same message.
        if (path.equalsIgnoreCase(adapter.playingFileName)) {// 正在播放此这条语音，关掉它
            adapter.voicePlayer.stopPlayer();
            adapter.stopPlayback();
        } else if (adapter.playing && animation.equals(adapter.animation)) {// 正在播放此这条语音，关掉它
            adapter.voicePlayer.stopPlayer();
            adapter.stopPlayback();
        } else if (!adapter.playing) {// 空闲
            Logger2.debug("Pandroid.AbstractMessageAdapter", "playing msg : " + path);
            adapter.animation = animation;
            adapter.playingFileName = path;
            adapter.voicePlayer.play(path, adapter, context);
        } else {// 忙碌-->中断播放，开始播放点击的这条语音
            adapter.animation.stop();
            adapter.animation.selectDrawable(0);
            adapter.animation = animation;
            adapter.playingFileName = path;
            adapter.voicePlayer.play(path, adapter, context);
        }
    }

}
