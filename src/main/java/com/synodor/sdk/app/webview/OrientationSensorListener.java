package com.synodor.sdk.app.webview;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Turns accelerometer readings into the device rotation in degrees (0 to 359) and sends it to the
 * handler as message 888 with the degrees in arg1; -1 when the device lies too flat to tell.
 */
public class OrientationSensorListener implements SensorEventListener {
    private static final int _DATA_X = 0;
    private static final int _DATA_Y = 1;
    private static final int _DATA_Z = 2;
    private static final int ORIENTATION_UNKNOWN = -1;

    private final Handler rotateHandler;

    public OrientationSensorListener(Handler handler) {
        rotateHandler = handler;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int orientation = ORIENTATION_UNKNOWN;
        // The readings are negated before use; the tilt test and the angle below both work on
        // these negated values.
        float X = -values[_DATA_X];
        float Y = -values[_DATA_Y];
        float Z = -values[_DATA_Z];
        // Squared length of the x/y part, compared with Z squared below so no square root is
        // needed: X=1, Y=0, Z=2 passes (4 >= 4), Z=2.1 does not.
        float magnitude = X * X + Y * Y;
        // The angle is only trusted when the x/y part is not small against z.
        if (magnitude * 4 >= Z * Z) {
            float OneEightyOverPi = 57.295779513082320876798154814105f;
            float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
            // atan2 gives -180 to 180, so 90 - angle lies in -90 to 270: Y=-9.8, X=0 gives 90 and
            // so 0; X=-9.8, Y=0 gives 180 and so -90, brought to 270.
            orientation = 90 - Math.round(angle);
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }
        // Sent on every reading, including -1 readings.
        rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
    }
}
