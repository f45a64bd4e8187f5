package com.elnoren.mobile.dalnetia.bean;

/**
 * A reply of the cloud disk (dalnetia.api.CloudApi), read by Gson.
 */
public class CloudUserAuthResponse {
}
