// Stand-in for pl.aprilapps.easyphotopicker.DefaultCallback (EasyImage 1.x, not served by the registry):
// EasyImage.Callbacks with empty error and cancel handlers.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
