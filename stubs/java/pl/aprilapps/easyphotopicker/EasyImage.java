// Stand-in for EasyImage (pl.aprilapps.easyphotopicker; not served by Maven Central): openCamera starts the camera app
// writing to a new file in the app's cache dir, openGallery starts an image picker, and handleActivityResult hands the
// photo file, or a cache-dir copy of the picked image, to the callback. Results with other request codes, cancelled
// results and failed copies reach no callback.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EasyImage {
    public enum ImageSource { GALLERY, CAMERA }

    private static final int REQUEST_GALLERY = 0x3E01;
    private static final int REQUEST_CAMERA = 0x3E02;

    /** The file the camera app was asked to write, until its result comes back. */
    private static File cameraFile;
    /** The caller's type of the last request, handed back with its result. */
    private static int requestType;

    private EasyImage() {
    }

    private static File newCacheFile(File cacheDir) throws IOException {
        File dir = new File(cacheDir, "EasyImage");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        return File.createTempFile("image", ".jpg", dir);
    }

    public static void openCamera(Fragment fragment, int type) {
        try {
            cameraFile = newCacheFile(fragment.requireContext().getCacheDir());
        } catch (IOException e) {
            Log.e("EasyImage", "No file for the camera", e);
            return;
        }
        requestType = type;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openGallery(Fragment fragment, int type) {
        requestType = type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            File file = cameraFile;
            cameraFile = null;
            if (resultCode == Activity.RESULT_OK && file.length() > 0) {
                callback.onImagePicked(file, ImageSource.CAMERA, requestType);
            } else {
                file.delete();
            }
        } else if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            File file = null;
            try {
                file = newCacheFile(activity.getCacheDir());
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) throw new IOException("No content at " + data.getData());
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                callback.onImagePicked(file, ImageSource.GALLERY, requestType);
            } catch (IOException e) {
                if (file != null) file.delete();
                Log.e("EasyImage", "Cannot copy the picked image", e);
            }
        }
    }
}
