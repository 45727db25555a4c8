// Stand-in for pl.aprilapps.easyphotopicker.EasyImage (EasyImage 1.x, not served by the registry): builds a
// chooser between the camera (writing to a file in the cache) and the gallery, and turns the result into a
// file handed to the callbacks. The camera is a device: any camera app that answers the intent will do.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public final class EasyImage {

    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA_IMAGE, CAMERA_VIDEO }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(java.util.List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private static final String PREFS = "easyimage";
    private static final String KEY_CAMERA_FILE = "camera_file";
    private static final String KEY_TYPE = "type";

    private EasyImage() {
    }

    public static Intent createChooserIntent(Context context, String chooserTitle, boolean showGallery, int type)
            throws IOException {
        File cameraFile = File.createTempFile("camera_", ".jpg",
                context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES));
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath()).putInt(KEY_TYPE, type).apply();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // the camera app writes through the app's FileProvider (a file:// address is refused across apps)
        camera.putExtra(MediaStore.EXTRA_OUTPUT, androidx.core.content.FileProvider.getUriForFile(
                context, context.getPackageName() + ".fileprovider", cameraFile));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(showGallery ? gallery : camera, chooserTitle);
        if (showGallery) chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return chooser;
    }

    /**
     * requestCode is ignored in this stub, so every result passed in is treated as a picker
     * result, unlike EasyImage, which acts only on its own request codes and leaves other results
     * alone.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            Callbacks callbacks) {
        android.content.SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int type = prefs.getInt(KEY_TYPE, 0);
        String cameraPath = prefs.getString(KEY_CAMERA_FILE, null);
        Uri picked = data != null ? data.getData() : null;
        ImageSource source = picked != null ? ImageSource.GALLERY : ImageSource.CAMERA_IMAGE;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file;
            if (picked != null) {
                file = File.createTempFile("picked_", ".jpg", activity.getCacheDir());
                try (InputStream in = activity.getContentResolver().openInputStream(picked);
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) throw new IOException("Cannot read " + picked);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                }
            } else if (cameraPath != null && new File(cameraPath).length() > 0) {
                file = new File(cameraPath);
            } else {
                throw new IOException("No image was returned");
            }
            callbacks.onImagesPicked(Collections.singletonList(file), source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }
}
