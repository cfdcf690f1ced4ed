// Stand-in for the phone's camera (a device, not rebuilt here): each frame is the picture in the file
// that the setting "camera.frame" (a system property) names; with no setting there is no frame.
// The torch is a switch that only remembers its state.
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraDevice {
    private static boolean torch;

    public static CameraDevice open() {
        return new CameraDevice();
    }

    /** The next frame, or null when there is none. */
    public Bitmap takeFrame() {
        String file = System.getProperty("camera.frame");
        return file == null || file.isEmpty() ? null : BitmapFactory.decodeFile(file);
    }

    public void setTorch(boolean on) {
        torch = on;
    }

    public static boolean isTorchOn() {
        return torch;
    }

    public void release() {
        torch = false;
    }
}
