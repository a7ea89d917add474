/*
 * Turns sensor readings into azimuth, pitch and roll in degrees and reports them to an
 * OrientationListener. start registers the rotation vector sensor, or raw sensors when it is
 * absent; raw accelerometer and magnetic field samples are combined into a rotation matrix. Every
 * matrix goes through updateOrientation, which remaps it for the current display rotation before
 * extracting angles. The first reading after construction or stop, or after the display rotation
 * changes, goes to onOrientationChanged. Later readings go to onOrientationDeltaChanged only when
 * the angles moved more than one degree combined.
 */
package com.brightcove.player.video360;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Arrays;

public class OrientationTracker {
    private static final String TAG = "d";
    private final SensorManager sensorManager;
    private final WindowManager windowManager;
    private float[] gravityValues;
    private float[] geomagneticValues;
    private float[] accelerometerValues;
    /**
     * Angles last sent to the listener; deltas are measured from these rather than from the
     * previous sample, so slow drift accumulates until it passes the threshold.
     */
    private float lastAzimuth;
    private float lastPitch;
    private float lastRoll;
    private int lastRotation;
    /**
     * False until the first reading after construction or stop; while false the next reading is
     * reported as absolute with zero deltas.
     */
    private boolean initialized;
    private OrientationListener listener;

    /**
     * Listener access is synchronized so a listener set on another thread is seen by
     * updateOrientation, which reads it through getListener.
     */
    public synchronized OrientationListener getListener() {
        return listener;
    }

    public synchronized void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public OrientationTracker(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Seeds the rotation so the first reading is not treated as a rotation change twice.
        lastRotation = getDisplayRotation();
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                // A 16-element array makes the framework fill a 4x4 matrix, the same size as the
                // raw-sensor path below.
                float[] rotationMatrix = new float[16];
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                updateOrientation(rotationMatrix);

            } else {
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        // Copied because the framework may reuse the event's values array after
                        // the callback returns.
                        accelerometerValues = Arrays.copyOf(event.values, event.values.length);
                        break;

                    case Sensor.TYPE_MAGNETIC_FIELD:
                        geomagneticValues = Arrays.copyOf(event.values, event.values.length);
                        break;

                    case Sensor.TYPE_GRAVITY:
                        gravityValues = Arrays.copyOf(event.values, event.values.length);
                        break;

                    default:
                        // Other types, such as the gyroscope, return without recomputing
                        // orientation.
                        return;
                }

                float[] gravity = (gravityValues != null)?gravityValues:accelerometerValues;
                // Nothing is reported until both a gravity-direction vector and a magnetic field
                // sample have arrived.
                if ((gravity != null) && (geomagneticValues != null)) {
                    float inR[] = new float[16];
                    SensorManager.getRotationMatrix(inR, null, gravity, geomagneticValues);
                    updateOrientation(inR);
                }
            }
        }
    };

    private Sensor registerSensor(int type) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            // The sampling period is in microseconds: 50000 requests about 20 readings per second.
            sensorManager.registerListener(sensorListener, sensor, 50000);
        }

        return sensor;
    }

    /**
     * Falls back to the accelerometer, gyroscope and magnetic field sensors
     * when no rotation vector sensor is available.
     */
    public void start() {
        Sensor rotation = registerSensor(Sensor.TYPE_ROTATION_VECTOR);
        // getDefaultSensor returned null, so the device has no rotation vector sensor.
        if (rotation == null) {
            registerSensor(Sensor.TYPE_ACCELEROMETER);
            registerSensor(Sensor.TYPE_GYROSCOPE);
            registerSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(sensorListener);
        // Cleared so the first reading after the next start is reported as a fresh absolute
        // orientation.
        initialized = false;
    }

    private void updateOrientation(float rotationMatrix[]) {
        float[] orientation = new float[3];
        SensorManager.getOrientation(remapForDisplay(rotationMatrix), orientation);

        // getOrientation yields radians; the listener receives degrees.
        float azimuth = (float)Math.toDegrees(orientation[0]);
        float pitch = (float)Math.toDegrees(orientation[1]);
        float roll = (float)Math.toDegrees(orientation[2]);
        int rotation = getDisplayRotation();
        boolean changed = false, changedSignificantly = false;
        float azimuthDelta = 0, pitchDelta = 0, rollDelta = 0;
        if (!initialized || (rotation != lastRotation)) {
            changed = true;
        } else {
            azimuthDelta = azimuth - lastAzimuth;
            pitchDelta = pitch - lastPitch;
            rollDelta = (Math.signum(roll) == Math.signum(lastRoll))?roll - lastRoll:lastRoll + roll;

            // Euclidean size of the change in degrees; for example deltas of 0.6, 0.8 and 0 give
            // exactly 1.0, which is not above 1, so nothing is reported and the stored angles stay
            // put.
            if (Math.sqrt(azimuthDelta * azimuthDelta + pitchDelta * pitchDelta + rollDelta * rollDelta) > 1d) {
                changed = true;
                changedSignificantly = true;
            }
        }

        if (changed) {
            lastAzimuth = azimuth;
            lastPitch = pitch;
            lastRoll = roll;
            initialized = true;
            lastRotation = rotation;
            OrientationListener l = getListener();
            // On a first reading or rotation change the deltas stay zero and the plain callback is
            // used instead.
            if (changedSignificantly) {
                if (l != null) {
                    l.onOrientationDeltaChanged(rotation,azimuth, pitch, roll, azimuthDelta, pitchDelta, rollDelta);
                }
            } else if (l != null) {
                l.onOrientationChanged(rotation, azimuth, pitch, roll);
            }
        }
    }

    public int getDisplayRotation() {
        return windowManager.getDefaultDisplay().getRotation();
    }

    private float[] remapForDisplay(float[] inR) {
        int rotation = getDisplayRotation();
        int axisX, axisY;
        // Chooses the axis pair passed to remapCoordinateSystem from the Surface rotation
        // constant; unknown values use the ROTATION_0 mapping.
        switch (rotation) {
            case Surface.ROTATION_90:
                axisX = SensorManager.AXIS_MINUS_X;
                axisY = SensorManager.AXIS_MINUS_Y;
                break;

            case Surface.ROTATION_180:
                axisX = SensorManager.AXIS_MINUS_Y;
                axisY = SensorManager.AXIS_MINUS_X;
                break;

            case Surface.ROTATION_270:
                axisX = SensorManager.AXIS_X;
                axisY = SensorManager.AXIS_Y;
                break;

            case Surface.ROTATION_0:
            default:
                axisX = SensorManager.AXIS_Y;
                axisY = SensorManager.AXIS_X;
                break;
        }

        // The output matches the input size, 16 on both sensor paths.
        float[] outR = new float[inR.length];
        SensorManager.remapCoordinateSystem(inR, axisX, axisY, outR);
        return outR;
    }

    /**
     * Callbacks receive the Surface rotation constant and angles in degrees; the delta variant
     * also gets differences from the last reported angles.
     */
    public interface OrientationListener {

        void onOrientationChanged(int rotation, float azimuth, float pitch, float roll);

        void onOrientationDeltaChanged(int rotation, float azimuth, float pitch, float roll, float azimuthDelta, float pitchDelta, float rollDelta);

    }
}
