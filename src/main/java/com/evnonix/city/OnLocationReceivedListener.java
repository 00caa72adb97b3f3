/*
 * Callback interface that receives one location as latitude and longitude.
 */
package com.evnonix.city;

public interface OnLocationReceivedListener {

    void onReceive(double latitude, double longitude);

}
