/*
 * Wraps a buddy's head image and draws it in grayscale while progress is below 100, or in color at
 * 100 and above with one overlay on top. The overlay is one of three client-type icons shared by
 * every instance, or, for other client types with progress above 100, a mask drawable whose state
 * is set to the progress value. loadClientIcons must fill the shared icons before any instance
 * draws with one of those client types, because draw does not check them for null. setBounds
 * copies every bounds change to the mask and the icons. invalidateEnabled is switched off while
 * draw swaps the color filter, so invalidations raised by the swap are dropped instead of asking
 * for another draw.
 */
package com.tencent.android.pad.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.DelegateDrawable;
import com.tencent.qplus.data.BuddyInfo.ClientType;

public class BuddyHeadDrawable extends DelegateDrawable {
    /**
     * Indexed by ClientType ordinal, so WebQQ, PhoneQQ and PADQQ must have ordinals below 3; the
     * icons are shared, so each instance's setBounds resizes them for all instances and the last
     * call wins.
     */
    public static Drawable[] clientIcons = new Drawable[3];
    private ColorFilter grayFilter;
    /**
     * The caller's filter, remembered so draw can put it back after drawing with grayFilter.
     */
    private ColorFilter colorFilter;

    private Drawable maskDrawable;
    /**
     * Below 100 gives a gray head; exactly 100 gives a plain colored head; above 100, with no
     * known client type, the value also becomes the mask's state.
     */
    private int progress = 0;
    private ClientType clientType = ClientType.UNKNOWN;

    boolean invalidateEnabled = true;

    public BuddyHeadDrawable(Drawable buddyHeadDrawable, Drawable maskDrawable) {
        super(buddyHeadDrawable);
        ColorMatrix cf = new ColorMatrix();
        cf.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cf);
        this.maskDrawable = maskDrawable;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);
        colorFilter = cf;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
        invalidateSelf();
    }

    /**
     * Reads the icons from the application's resources; nothing in this class calls it, so it must
     * run before any draw that shows a client icon.
     */
    public static void loadClientIcons() {
        Resources res = BaseDesktopApplication.instance.getResources();
        clientIcons[ClientType.WebQQ.ordinal()] = res.getDrawable(R.drawable.head_icon_web);
        clientIcons[ClientType.PhoneQQ.ordinal()] = res.getDrawable(R.drawable.head_icon_phone);
        clientIcons[ClientType.PADQQ.ordinal()] = res.getDrawable(R.drawable.head_icon_pad);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Icons still null are skipped, so icons loaded after this call get no bounds until
        // setBounds runs again.
        if(maskDrawable!=null)maskDrawable.setBounds(left, top, right, bottom);
        if (clientIcons[ClientType.WebQQ.ordinal()] != null)
            clientIcons[ClientType.WebQQ.ordinal()].setBounds(left, top, right, bottom);
        if (clientIcons[ClientType.PhoneQQ.ordinal()] != null)
            clientIcons[ClientType.PhoneQQ.ordinal()].setBounds(left, top, right, bottom);
        if (clientIcons[ClientType.PADQQ.ordinal()] != null)
            clientIcons[ClientType.PADQQ.ordinal()].setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // For example, progress 50 draws gray and no overlay; 100 with an unknown client draws
        // only the head; 120 with an unknown client draws the head, then the mask in state {120}.
        if (progress < 100) {
            invalidateEnabled = false;
            // The gray filter is set only for this one draw and then replaced by the remembered
            // filter, with invalidation held off between the two steps.
            super.setColorFilter(grayFilter);
            super.draw(canvas);
            super.setColorFilter(colorFilter);
            invalidateEnabled = true;
        } else if (progress >= 100) {
            super.draw(canvas);
            if (clientType == ClientType.WebQQ)
                clientIcons[ClientType.WebQQ.ordinal()].draw(canvas);
            else if (clientType == ClientType.PhoneQQ)
                clientIcons[ClientType.PhoneQQ.ordinal()].draw(canvas);
            else if (clientType == ClientType.PADQQ)
                clientIcons[ClientType.PADQQ.ordinal()].draw(canvas);
            else if (progress != 100) {
                // The progress number is used as a one-entry state set, so a state-list mask can
                // choose the image registered for that exact number.
                maskDrawable.setState(new int[] { progress });
                maskDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void invalidateSelf() {
        if (invalidateEnabled) {
            super.invalidateSelf();
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (invalidateEnabled) {
            super.invalidateDrawable(who);
        }
    }
}
