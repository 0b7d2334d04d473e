/*
 * Listens to the accelerometer from the moment it is built and reports a shake: a reading whose
 * acceleration, in units of gravity, is above SHAKE_THRESHOLD. After a shake, readings are ignored
 * for SHAKE_PAUSE_MS so that one shake of the hand is reported once.
 */
package com.norneren.zmusicplayer.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

public class ShakeListener implements SensorEventListener {

    private static final float SHAKE_THRESHOLD = 2.7f;
    private static final long SHAKE_PAUSE_MS = 500;

    private Context mContext;
    private SensorManager mSensorManager;
    private OnShakeListener mShakeListener;
    /**
     * Earliest time, in SystemClock.elapsedRealtime milliseconds, at which a shake is reported
     * again.
     */
    private long mNextShakeTime;

    public ShakeListener(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // It stops as soon as the activity that built it is finishing, before that activity's
        // onDestroy lets it go: a theme change finishes HomeActivity and creates a new one with
        // its own listener.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            mSensorManager.unregisterListener(this);
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Close to 1 while the device lies still, since gravity alone is measured then.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = SystemClock.elapsedRealtime();
        if (gForce > SHAKE_THRESHOLD && now >= mNextShakeTime) {
            mNextShakeTime = now + SHAKE_PAUSE_MS;
            mShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        void onShake();
    }
}
