package com.lannedor.sensorlocker.utility;

/**
 * Implemented by ShakeService, which acts only on onShake.
 */
public interface AccelerometerListener {
    //Called with the acceleration on each axis
    public void onAccelerationChanged(float x, float y, float z);

    //Called when a shake is detected
    public void onShake(float force);
}
