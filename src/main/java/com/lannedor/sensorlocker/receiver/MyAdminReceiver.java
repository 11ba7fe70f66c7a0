/*
 * Device admin component that Utils names when checking, requesting or removing admin rights.
 */
package com.lannedor.sensorlocker.receiver;

import android.app.admin.DeviceAdminReceiver;

public class MyAdminReceiver extends DeviceAdminReceiver {

}
