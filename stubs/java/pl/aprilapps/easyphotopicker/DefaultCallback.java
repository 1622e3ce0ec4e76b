// Stand-in for EasyImage's DefaultCallback (not served by Maven Central): receives the picked or photographed image file.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {
    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);
}
