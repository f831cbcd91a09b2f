/*
 * Opens the legacy Camera from surfaceCreated or onResume once a surface exists, and releases it
 * on pause, destroy, surface loss and camera errors. A capture runs takePicture, then
 * onPictureTaken storing the bytes and starting a permission request through
 * RuntimePermissionActivity, then onActivityResult writing capture.jpg. The hosting activity must
 * be a CameraActivity, since the settings button, the error path and the result path cast to it.
 */
package zalnovio;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jallera.cartoon.art.pics.photo.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview with capture and settings buttons. A capture is kept in memory until storage
 * permission is granted, then written and handed to CameraActivity.onImageCaptured.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback,
        Camera.PictureCallback, Camera.ErrorCallback {

    public static final String TAG = CameraFragment.class.getSimpleName();

    /**
     * Request code shared by the permission request and onActivityResult; results with other codes
     * are ignored.
     */
    private static final int REQUEST_STORAGE = 1;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Holds the JPEG bytes between the capture callback and the permission result; while non-null
     * it also blocks further captures.
     */
    private byte[] pictureData;

    static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zalnovio__fragment_camera, container, false);
        ((SurfaceView) view.findViewById(R.id.camera_preview)).getHolder().addCallback(this);
        view.findViewById(R.id.capture_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview stops until the camera is reopened, so only one capture can be pending.
                if (camera != null && pictureData == null) {
                    camera.takePicture(null, null, CameraFragment.this);
                }
            }
        });
        view.findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CameraActivity) getActivity()).openPreferences();
            }
        });
        return view;
    }

    private void openCamera() {
        // Repeated calls are harmless: an open camera is kept, and without a surface there is
        // nothing to preview onto.
        if (camera != null || surfaceHolder == null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null if the device has
            // none.
            camera = Camera.open();
            if (camera == null) {
                Log.e(TAG, "No back-facing camera");
                return;
            }
            camera.setErrorCallback(this);
            // The screen is kept in portrait and the back sensor is mounted landscape.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Cannot open camera", e);
            // Releasing after a partial setup frees the device and clears the field, so a later
            // resume can retry.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            // Clearing the field is what lets openCamera open again later.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without a surface, openCamera stays a no-op until surfaceCreated runs again.
        surfaceHolder = null;
        releaseCamera();
    }

    // A translucent activity on top keeps the surface alive, so resume reopens the camera itself.
    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        // Released before super.onPause so the device is free while paused; pictureData survives,
        // so a pending capture is still saved when the result arrives.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        pictureData = data;
        RuntimePermissionActivity.startPermissionRequest(this, REQUEST_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onError(int error, Camera camera) {
        Log.e(TAG, "Camera error " + error);
        releaseCamera();
        // Only a dead media server needs a fresh camera, which a new activity instance opens.
        if (error == Camera.CAMERA_ERROR_SERVER_DIED && getActivity() != null) {
            ((CameraActivity) getActivity()).restartActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A stray result, or one arriving after the bytes were consumed, does nothing.
        if (requestCode != REQUEST_STORAGE || pictureData == null) {
            return;
        }
        byte[] bytes = pictureData;
        // Cleared before the checks, so a denial also discards the capture and re-enables the
        // capture button.
        pictureData = null;
        // The permission activity reports its outcome in the requested_permission boolean extra; a
        // missing result intent counts as denial.
        if (data == null || !data.getBooleanExtra("requested_permission", false)) {
            Toast.makeText(getActivity(), R.string.zalnovio__storage_permission_denied,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is fixed, so each capture overwrites the previous one in the app's external
        // pictures folder.
        File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "capture.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
            // On a write failure the capture is lost and nothing is passed on.
            return;
        }
        ((CameraActivity) getActivity()).onImageCaptured(Uri.fromFile(file), false);
    }
}
