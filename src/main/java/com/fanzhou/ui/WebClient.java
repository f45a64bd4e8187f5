package com.fanzhou.ui;

/**
 * The app's web page client; its pages know the app by the suffix on the user agent.
 */
public class WebClient {
    public static final String USER_AGENT_SUFFIX = " elnoren_mobile";
}
