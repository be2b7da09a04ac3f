// Device stand-in for RenderScript's ScriptIntrinsicYuvToRGB: converts the NV21 input
// allocation into the RGBA output allocation in Java.
package device;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicYuvToRGB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ScriptIntrinsicYuvToRGB.class)
public class YuvToRgbStandIn {
    private Allocation input;

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        AllocationStandIn in = Shadow.extract(input);
        AllocationStandIn out = Shadow.extract(aout);
        out.argb = Nv21.toArgb(in.bytes, aout.getType().getX(), aout.getType().getY());
    }
}
