package com.elnoren.mobile.dalnetia;

/**
 * An object of the cloud disk as api/extfilesInfo describes it (dalnetia.api.CloudApi), read by Gson.
 */
public class CloudObject {
}
