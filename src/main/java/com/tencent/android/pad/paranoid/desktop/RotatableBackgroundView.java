/*
 * Draws the desktop wallpaper for the current skin. loadDrawable picks a drawable resource from
 * the "skin" preference and decodes it, halving it when the screen is under half its size. It
 * centre-crops anything larger than a portrait-shaped screen and caches the crop as a PNG, with
 * separate files and stored skin ids for logged-in and logged-out states, so later loads reuse the
 * file while the id matches. setFrame turns the current rotation into a matrix that centres the
 * bitmap in the padded area, rotating it for 270, and onDraw draws through that matrix instead of
 * the ImageView default. applyImage recycles the old bitmap before the superclass installs a new
 * one.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.WindowManager;

import com.tencent.android.pad.paranoid.cache.BitmapCache;
import com.tencent.android.pad.paranoid.skin.ImageView;
import com.tencent.android.pad.paranoid.skin.SkinManager;
import com.tencent.android.pad.paranoid.utils.BitmapUtils;
import com.tencent.qplus.log.Logger2;

import java.io.IOException;
import java.io.InputStream;

public class RotatableBackgroundView extends ImageView {

    /**
     * Built in setFrame and applied in onDraw after the padding offset; only rotations 0 and 270
     * change it, and any other value keeps the last matrix.
     */
    private Matrix drawMatrix;
    private int rotation;
    private boolean firstTimeLoad = false;

    public static final int SCALE_FILL = 1;

    public static final int SCALE_CENTER = 0;

    public RotatableBackgroundView(DesktopActivity context, int attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.drawMatrix = new Matrix();
        this.rotation = 0;
    }

    @Override
    protected boolean setFrame(final int l, final int t, final int r, final int b) {
        final boolean b1 = super.setFrame(l, t, r, b);
        final int intrinsicWidth = this.getDrawable().getIntrinsicWidth();
        final int intrinsicHeight = this.getDrawable().getIntrinsicHeight();
        final int n = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        final int n2 = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        // For 270 the bitmap's centre is moved to the origin, rotated, then shifted by half its
        // swapped size so it lies intrinsicHeight wide and intrinsicWidth tall from the origin,
        // and finally centred in the content area. Example: an 800x1280 drawable in a 1280x752
        // area gets x offset 0 and y offset (int)(0.5 - 24) = -23, so it overhangs by 23 pixels.
        if (this.rotation == 270) {
            this.drawMatrix.setRotate(this.rotation, 0.0f, 0.0f);
            final int n3 = intrinsicWidth / 2;
            final int n4 = intrinsicHeight / 2;
            this.drawMatrix.preTranslate((float) (-n3), (float) (-n4));
            this.drawMatrix.postTranslate((float) n4, (float) n3);
            this.drawMatrix.postTranslate((float) (int) (0.5f + 0.5f * (n - intrinsicHeight)), (float) (int) (0.5f + 0.5f * (n2 - intrinsicWidth)));
        } else if (this.rotation == 0) {
            // Rotation 0 only centres the unrotated bitmap with the same half-difference offsets;
            // a bitmap larger than the area gets negative offsets and is clipped on both sides.
            this.drawMatrix.setTranslate((float) (int) (0.5f + 0.5f * (n - intrinsicWidth)), (float) (int) (0.5f + 0.5f * (n2 - intrinsicHeight)));
        }
        return b1;
    }

    /**
     * Only stores the angle and redraws; the matrix that applies it is rebuilt in setFrame on the
     * next layout.
     */
    public void setBackgroundRotation(final int rotation) {
        this.rotation = rotation;
        this.invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Restoring to the saved count undoes both the padding translation and the matrix before
        // anything else draws on this canvas.
        final int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.translate((float) this.getPaddingLeft(), (float) this.getPaddingTop());
        if (this.drawMatrix != null) {
            canvas.concat(this.drawMatrix);
        }
        this.getDrawable().draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected Drawable loadDrawable(final String s) {
        if (s == null) {
            return null;
        }
        try {
            final Resources resources = this.getResources();
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
            // This skin id selects the resource and is compared with the id stored beside each
            // cached file.
            final int int1 = defaultSharedPreferences.getInt("skin", SkinManager.getDefaultSkin());
            
            // On SDK 13 and later, the very first call deletes both cached files, so the
            // backgrounds are re-cropped from resources even if a stored skin id still matches.
            if ( BaseDesktopApplication.HAS_SDK_13 )
            {
            	firstTimeLoad = checkFirstTimeLoad();
            	if(firstTimeLoad == true){
            		BitmapCache.deleteBitmap("bg", "tmp");
                	BitmapCache.deleteBitmap("bg", "tmp_login");
            	}            	
            }
            
            final Drawable loadCachedBackground = this.loadCachedBackground(defaultSharedPreferences, int1, resources);
            if (loadCachedBackground != null) {
                return loadCachedBackground;
            }
            final Resources resources2 = resources;
            final String s2 = "s";
            final int n = int1;
            final String s3 = "_";
            final String s4 = s;
            final String s5 = "drawable";
            final String packageName = this.getContext().getPackageName();
            // The resource name is "s", the skin id, "_" and the requested name; skin 2 with "bg"
            // would look up "s2_bg" in the drawable type.
            final int identifier = resources2.getIdentifier(s2 + n + s3 + s4, s5, packageName);
            final WindowManager windowManager = (WindowManager)this.getContext().getSystemService("window");
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            
            // These two reported heights are raised by 48 pixels so the crop target uses the
            // taller size.
            if ( BaseDesktopApplication.HAS_SDK_13 )
            {
            	if ( height == 752 )
            	{
            		height = 800;
            	}else if ( height == 1232 )
            	{
            		height = 1280;
            	} 
            }
            
            
            // Swaps so width is never more than height, making the crop target portrait-shaped in
            // either orientation.
            if (height < width) {
                final int n2 = width;
                width = height;
                height = n2;
            }
            int n4;
            int n5;
            final Bitmap decodeDownsampledBitmap = this.decodeDownsampledBitmap(resources, identifier, width, height);
            final int n3 = decodeDownsampledBitmap.getWidth();
            final int height2 = decodeDownsampledBitmap.getHeight();
            // Bitmaps larger than the target in either direction are centre-cropped and cached;
            // smaller ones are returned as decoded and never cached, so each later load decodes
            // them again. Example: target 800x1280 and decoded 1024x1280 give a crop starting at x
            // (int)(0.5 + 112) = 112, width 800, full height.
            if (n3 > width || height2 > height) {
                int n6;
                int n7;
                if (n3 > width) {
                    n4 = (int)(0.5f + 0.5f * (n3 - width));
                    n5 = width;
                }
                else {
                    n4 = 0;
                    n5 = n3;
                }
                if (height2 > height) {
                    n6 = (int)(0.5f + 0.5f * (height2 - height));
                    n7 = height;
                }
                else {
                    n6 = 0;
                    n7 = height2;
                }
                try {
                    final Bitmap bitmap = Bitmap.createBitmap(decodeDownsampledBitmap, n4, n6, n5, n7);
                    // The returned bitmap is the PNG read back as RGB_565, so both the decoded
                    // source and the crop can be recycled once it exists.
                    final Bitmap cacheBackgroundBitmap = this.cacheBackgroundBitmap(defaultSharedPreferences, int1, bitmap);
                    decodeDownsampledBitmap.recycle();
                    bitmap.recycle();
                    final BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, cacheBackgroundBitmap);
                    bitmapDrawable.setTargetDensity(cacheBackgroundBitmap.getDensity());
                    return (Drawable)bitmapDrawable;
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    Logger2.w("background", outOfMemoryError);
                    final BitmapDrawable bitmapDrawable2 = new BitmapDrawable(resources, decodeDownsampledBitmap);
                    bitmapDrawable2.setTargetDensity(decodeDownsampledBitmap.getDensity());
                    return (Drawable)bitmapDrawable2;
                }
            }
            final BitmapDrawable bitmapDrawable3 = new BitmapDrawable(resources, decodeDownsampledBitmap);
            bitmapDrawable3.setTargetDensity(decodeDownsampledBitmap.getDensity());
            return (Drawable)bitmapDrawable3;
        }
        catch (Throwable t) {
            // Any Throwable from the steps above, including an IOException from caching, is
            // rethrown wrapped in an Error.
            throw new Error(t);
        }
    }
    
    /**
     * Returns true only on the first call for this app's data: the missing flag (-1) is replaced
     * by 0 and committed, so every later call returns false.
     */
    private boolean checkFirstTimeLoad(){
    	boolean f = false;
    	SharedPreferences s = getContext().getSharedPreferences("default1", 0);
    	int firstTimeLoad = s.getInt("FIRST_TIME_LOAD_BG_FLAG", -1);
    	Logger2.v("checkForFirstTimeLoadBG", "1");
    	if(firstTimeLoad == -1){
    		f = true;
    		s.edit().putInt("FIRST_TIME_LOAD_BG_FLAG", 0).commit();
    	}
    	
    	return f;
    }

    /**
     * Stores the skin id and the PNG under the logged-in or logged-out keys, then returns the file
     * read back as RGB_565; the stored id lets loadCachedBackground tell whether the file matches
     * the current skin.
     */
    private Bitmap cacheBackgroundBitmap(final SharedPreferences sharedPreferences, final int n, final Bitmap bitmap) throws IOException {
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
            sharedPreferences.edit().putInt("background_login", n).commit();
            BitmapCache.saveBitmapPng("bg", "tmp_login", bitmap);
            return BitmapCache.loadBitmapWithConfig("bg", "tmp_login", Bitmap.Config.RGB_565);
        }
        sharedPreferences.edit().putInt("background_unlogin", n).commit();
        BitmapCache.saveBitmapPng("bg", "tmp", bitmap);
        return BitmapCache.loadBitmapWithConfig("bg", "tmp", Bitmap.Config.RGB_565);
    }

    /**
     * n is the resource id and n2, n3 the target width and height. A bounds-only pass with scaling
     * off gives the raw pixel size, and sampling halves it only when both target sides are under
     * half the source. Example: a 2000x3000 source for 800x1280 decodes at 1000x1500, while
     * 1600x2560 stays full size because 800 is not under 800.
     */
    private Bitmap decodeDownsampledBitmap(final Resources resources, final int n, final int n2, final int n3) {
        final BitmapFactory.Options defaultOptions = BitmapUtils.createDefaultOptions();
        defaultOptions.inJustDecodeBounds = true;
        defaultOptions.inScaled = false;
        BitmapFactory.decodeResource(resources, n, defaultOptions);
        final int outWidth = defaultOptions.outWidth;
        final int outHeight = defaultOptions.outHeight;
        if (n2 < outWidth * 0.5 && n3 < outHeight * 0.5) {
            defaultOptions.inSampleSize = 2;
        }
        // The second decode reuses the same options, so scaling stays off, and the TypedValue
        // carries the resource's density into the result.
        final TypedValue typedValue = new TypedValue();
        final InputStream openRawResource = resources.openRawResource(n, typedValue);
        defaultOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeResourceStream(resources, typedValue, openRawResource, null,
                defaultOptions);
    }

    private Drawable loadCachedBackground(final SharedPreferences sharedPreferences, final int n, final Resources resources) {
        int n2;
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
            n2 = sharedPreferences.getInt("background_login", -1);
        }
        else {
            n2 = sharedPreferences.getInt("background_unlogin", -1);
        }
        
        // -1 means nothing is stored; a cached file is used only when its recorded skin id equals
        // the current one, and a missing file falls back to decoding.
        if (n2 >= 0 && n == n2) {
            Bitmap bitmap;
            if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
                bitmap = BitmapCache.loadBitmapWithConfig("bg", "tmp_login", Bitmap.Config.RGB_565);
            }
            else {
                bitmap = BitmapCache.loadBitmapWithConfig("bg", "tmp", Bitmap.Config.RGB_565);
            }
            if (bitmap == null) {
                return null;
            }
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
            // The cached bitmap gets a fixed target density of 160, while the decode paths use the
            // bitmap's own density.
            bitmapDrawable.setTargetDensity(160);
            return (Drawable)bitmapDrawable;
        }
        return null;
    }

    @Override
    protected void applyImage() {
        // Recycles the outgoing bitmap before the superclass installs the new image; the cast
        // expects a BitmapDrawable, which loadDrawable always returns.
        final BitmapDrawable bitmapDrawable = (BitmapDrawable)this.getDrawable();
        if (bitmapDrawable != null) {
            bitmapDrawable.getBitmap().recycle();
        }
        super.applyImage();
    }
}
