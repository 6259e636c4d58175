/*
 * Singleton that owns the one shared Camera handle and its preview state. openCamera tries a chain
 * of opener methods, each a different way of reaching a camera by facing, over three passes with a
 * pause between them. startPreview binds a surface and a frame callback, and stopPreview and
 * releaseCamera undo these in that order. switchCamera chains all four to move between facing 0
 * and 1 while keeping the same surface and callback. Callers must open a camera before previewing,
 * since startPreview uses the camera field directly.
 */
package com.tencent.IcuApp;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.tencent.android.pad.paranoid.utils.DeviceUtils;

import java.io.IOException;
import java.lang.reflect.Method;

public class CameraHelper
{

    /**
     * Facing values as in Camera.CameraInfo; openCamera and the openers take one of these, and
     * getCameraInfos compares them with each camera's reported facing.
     */
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;
    /**
     * Created eagerly, so getInstance always returns this same object and every caller shares the
     * camera field.
     */
    private static CameraHelper instance = new CameraHelper();
    Camera camera = null;
    /**
     * Facing last requested from openCamera; switchCamera reads it to pick the other side. It
     * starts at front (1).
     */
    int cameraId = 1;
    CameraInfo[] cameraInfos = null;
    /**
     * Non-null only while a preview started by startPreview is running; stopPreview clears both
     * this and mHolder.
     */
    Camera.PreviewCallback previewCallback;
    SurfaceHolder mHolder;

    private CameraHelper()
    {
    }

    public static CameraHelper getInstance()
    {

        return instance;
    }

    /**
     * Returns true at once if a camera is already open, even one facing the other way, so release
     * it first to change facing.
     */
    public boolean openCamera(int paramInt)
    {

        if (camera != null)
        {
            return true;
        }
        // Recorded before any attempt, so cameraId holds the request even when every attempt
        // fails.
        cameraId = paramInt;

        // Each pass tries every opener in turn and stops at the first non-null camera; a failed
        // pass waits 500 ms, so three failures cost about 1.5 s before false is returned.
        for (int attempt = 0; attempt < 3; attempt++)
        {
            // The standard lookup by facing comes first; the device-specific openers run only
            // after it fails.
            camera = openByFacing(paramInt);
            if (camera != null)
                return true;
            camera = openWithCameraIdParam(paramInt);
            if (camera != null)
                return true;
            camera = openDualCamera(paramInt);
            if (camera != null)
                return true;
            camera = openHtcFrontCamera(paramInt);
            if (camera != null)
                return true;
            camera = openSlaveCamera(paramInt);
            if (camera != null)
                return true;
            camera = openSprintFrontCamera(paramInt);
            if (camera != null)
                return true;

            // open default back-facing camera
            camera = openDefault(paramInt);
            if (camera != null)
                return true;
            // wait before the next attempt
            try
            {
                // An interrupt only cuts this wait short; the loop still goes on to its next pass.
                Thread.sleep(500L);

            }
            catch (InterruptedException localInterruptedException)
            {
            }
        }
        return false;
    }

    /**
     * Returns true without touching the camera when a preview is already recorded, so a new
     * surface or callback is ignored until stopPreview runs.
     */
    public boolean startPreview(SurfaceHolder paramSurfaceHolder, Camera.PreviewCallback previewCallback)
    {

        if (this.previewCallback != null && mHolder != null)
        {
            return true;
        }
        try
        {
            camera.setPreviewDisplay(paramSurfaceHolder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // Holder and callback are stored only after all three camera calls succeed, which
            // keeps the check at the top accurate.
            mHolder = paramSurfaceHolder;
            this.previewCallback = previewCallback;
        }
        catch (IOException localIOException)
        {
            // Clears any callback set before the failure and leaves the state fields null, so a
            // later call will try again.
            stopPreview();

            return false;
        }
        return true;
    }

    public void stopPreview()
    {

        // Skipped when no camera is open, but the fields below are still cleared.
        if (camera != null)
        {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
        mHolder = null;
        previewCallback = null;
    }

    public void releaseCamera()
    {

        if (camera != null)
        {
            camera.release();
            // Nulling the field lets the next openCamera open a new camera instead of returning
            // early.
            camera = null;
        }
    }

    /**
     * Target facing is 1 when cameraId is 0 and 0 for any other value; for example, from front (1)
     * it opens back (0).
     */
    public boolean switchCamera()
    {

        int i = 0;
        if (cameraId == 0)
            i = 1;

        // Copied first because stopPreview below sets both fields to null.
        Camera.PreviewCallback localPreviewCallback = previewCallback;
        SurfaceHolder localSurfaceHolder = mHolder;

        stopPreview();
        // Release is needed before openCamera, which would otherwise return the old camera.
        releaseCamera();

        if (!openCamera(i))
        {
            return false;
        }
        if (!startPreview(localSurfaceHolder, localPreviewCallback))
        {
            // On preview failure the new camera is released, leaving no camera open, while
            // cameraId already holds the new facing.
            releaseCamera();
            return false;
        }
        return true;
    }

    public Camera getCamera()
    {

        return camera;
    }

    /**
     * Opens the platform default camera and ignores the argument; a RuntimeException, such as the
     * camera being in use, gives null.
     */
    Camera openDefault(int paramInt)
    {

        try
        {
            return Camera.open();
        }
        catch (RuntimeException localException)
        {
            return null;
        }
    }

    /**
     * Opens, by id, the first camera whose reported facing equals the argument; returns null when
     * no camera info is available or none matches.
     */
    Camera openByFacing(int paramInt)
    {

        CameraInfo[] caretInfos = getCameraInfos();

        if (caretInfos == null || caretInfos.length <= 0)
            return null;
        for (int i = 0; i < caretInfos.length; i++)
        {
            if (caretInfos[i].facing != paramInt)
            {
                continue;
            }
            return openById(caretInfos[i].id);
        }

        return null;
    }

    /**
     * Calls Camera.open(int) through reflection; any failure falls back to the default camera, so
     * the result may not have the requested facing.
     */
    Camera openById(int paramInt)
    {

        try
        {
            Class<?> localObject = Class.forName("android.hardware.Camera");
            Class[] arrayOfClass = { Integer.TYPE };
            return (Camera) localObject.getMethod("open", arrayOfClass).invoke(null, new Object[] { Integer.valueOf(paramInt) });
        }
        catch (Exception localException)
        {
            return openDefault(paramInt);
        }
    }

    /**
     * Opens the default camera and, if its parameters carry a camera-id key, sets it to the facing
     * plus one, so front (1) becomes 2. Returns null when DeviceUtils.isMeizu() is true.
     */
    Camera openWithCameraIdParam(int paramInt)
    {

        if (DeviceUtils.isMeizu())
        {
            return null;
        }
        Camera localCamera = null;
        try
        {
            localCamera = Camera.open();
            Camera.Parameters localParameters = localCamera.getParameters();

            if ((localParameters != null) && (localParameters.get("camera-id") != null))
            {
                localParameters.set("camera-id", paramInt + 1);
                localCamera.setParameters(localParameters);
                return localCamera;
            }
            // Thrown when the key is absent, so the catch below releases the opened camera before
            // returning null.
            throw new Exception();

        }
        catch (Exception localException)
        {
            if (localCamera != null)
                localCamera.release();
            return null;
        }
    }

    /**
     * Loads com.dell.android.hardware.CameraExtensions by reflection, creates an instance and
     * calls its DualCameraSwitch with the facing; any exception gives null.
     */
    Camera openDualCamera(int paramInt)
    {

        Camera localCamera = null;
        try
        {
            Object localObject = Class.forName("com.dell.android.hardware.CameraExtensions");

            localCamera = (Camera) ((Class) localObject).newInstance();
            localObject = ((Class) localObject).getMethod("DualCameraSwitch", new Class[] { Integer.TYPE });
            ((Method) localObject).invoke(localCamera, new Object[] { Integer.valueOf(paramInt) });

        }
        catch (Exception localException)
        {
            if (localCamera != null)
            {
                localCamera.release();
                localCamera = null;
            }
        }
        return localCamera;
    }

    /**
     * Facing 0 opens the default camera directly; any other value calls the static open of
     * android.hardware.CameraSlave. Any exception gives null.
     */
    Camera openSlaveCamera(int paramInt)
    {

        Camera localCamera = null;
        try
        {
            if (paramInt == 0)
            {
                localCamera = Camera.open();
                return localCamera;
            }
            Object localObject = Class.forName("android.hardware.CameraSlave");

            localObject = ((Class) localObject).getDeclaredMethod("open", new Class[0]);

            return (Camera) ((Method) localObject).invoke(null, new Object[0]);

        }
        catch (Exception localException)
        {
            if (0 != 0)
                localCamera.release();
            return null;
        }
    }

    /**
     * Same pattern as openSlaveCamera, using the static getCamera of
     * android.hardware.HtcFrontFacingCamera for a non-zero facing.
     */
    Camera openHtcFrontCamera(int paramInt)
    {

        Camera localCamera = null;
        try
        {
            if (paramInt == 0)
            {
                localCamera = Camera.open();
                return localCamera;
            }
            Object localObject = Class.forName("android.hardware.HtcFrontFacingCamera");
            localObject = ((Class) localObject).getDeclaredMethod("getCamera", new Class[0]);

            return (Camera) ((Method) localObject).invoke(null, new Object[0]);

        }
        catch (Exception localException)
        {
            if (0 != 0)
                localCamera.release();
            return null;
        }
    }

    /**
     * Same pattern as openSlaveCamera, using getFrontFacingCamera of
     * com.sprint.hardware.twinCamDevice.FrontFacingCamera for a non-zero facing.
     */
    Camera openSprintFrontCamera(int paramInt)
    {

        Camera localCamera = null;
        try
        {
            if (paramInt == 0)
            {
                localCamera = Camera.open();
                return localCamera;
            }
            Object localObject = Class.forName("com.sprint.hardware.twinCamDevice.FrontFacingCamera");
            localObject = ((Class) localObject).getDeclaredMethod("getFrontFacingCamera", new Class[0]);

            return (Camera) ((Method) localObject).invoke(null, new Object[0]);

        }
        catch (Exception localException)
        {
            if (0 != 0)
                localCamera.release();
            return null;
        }
    }

    /**
     * Builds one entry per camera index from Camera.getNumberOfCameras and Camera.getCameraInfo,
     * reached through reflection, and copies each camera's facing. On failure it returns null if
     * the array was not yet made, otherwise the array as filled so far.
     */
    CameraInfo[] getCameraInfos()
    {
        CameraInfo[] arrayOfCameraInfo = null;

        try
        {
            Class<?> clazz1 = Class.forName("android.hardware.Camera");
            Object localObject1 = new Class[0];
            Object localObject2 = new Object[0];
            localObject1 = clazz1.getMethod("getNumberOfCameras", (Class[]) localObject1);
            int count = ((Integer) ((Method) localObject1).invoke(null, (Object[]) localObject2)).intValue();
            arrayOfCameraInfo = new CameraInfo[count];

            for (int i = 0; i < count; i++)
            {

                Class<?> localClazz = null;

                // Searches Camera's public nested classes for one named CameraInfo; if none is
                // found, that counts as a failure.
                Class[] childClazz = clazz1.getClasses();
                int j = childClazz.length;

                for (int k = 0; k < j; k++)
                {
                    if (!"CameraInfo".equals(childClazz[k].getSimpleName()))
                    {
                        continue;
                    }
                    localClazz = childClazz[k];
                    break;
                }
                if (localClazz == null)
                    throw new ClassNotFoundException();

                localObject2 = localClazz.newInstance();
                Class[] localObject3 = { Integer.TYPE, localClazz };
                localObject1 = clazz1.getMethod("getCameraInfo", localObject3);
                ((Method) localObject1).invoke(null, new Object[] { Integer.valueOf(i), localObject2 });
                arrayOfCameraInfo[i] = new CameraInfo();
                arrayOfCameraInfo[i].id = i;
                arrayOfCameraInfo[i].facing = localClazz.getField("facing").getInt(localObject2);

            }

            return arrayOfCameraInfo;
        }
        catch (Exception localException)
        {
        }
        return arrayOfCameraInfo;
    }

    /**
     * Plain pair of a camera index and its facing (0 back, 1 front).
     */
    class CameraInfo
    {
        public int facing;
        public int id;
    }

}
