package com.alriza.api.models;

/**
 * Request body describing the device.
 */
public class DeviceBody {
}
