// Device stand-in for RenderScript's Allocation: keeps the bytes copied in and hands out the
// pixels the YUV-to-RGB intrinsic wrote, as the phone's RenderScript driver would.
package device;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Allocation.class)
public class AllocationStandIn {
    byte[] bytes;
    int[] argb;

    @Implementation
    protected void copyFrom(byte[] d) {
        bytes = d.clone();
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        if (argb != null) {
            b.setPixels(argb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        }
    }
}
