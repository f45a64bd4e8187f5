// Stand-in for the CXIM native IM SDK (com.ndk.cxim): its enums of conversation and message types.
package com.ndk.cxim;

public class CXIMDefines {

    public enum CXIMConversationType {
        CT_CHATROOM
    }

    public enum CXMessagetype {
        MT_Chat
    }
}
