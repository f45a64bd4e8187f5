/*
 * _token is filled from the reply, and get_token returns it without any check.
 */
package com.elnoren.mobile.dalnetia.bean;

/**
 * The cloud-disk token of the signed-in user (api/token/uservalid): {"_token":"…"}.
 */
public class UserToken {
    private String _token;

    public String get_token() {
        return _token;
    }
}
