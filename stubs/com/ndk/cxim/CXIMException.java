// Stand-in for the CXIM native IM SDK (com.ndk.cxim): its checked exception.
package com.ndk.cxim;

public class CXIMException extends Exception {

    public CXIMException(String message) {
        super(message);
    }
}
