// Stand-in for the NetworkBench (Tingyun) APM SDK: its WebViewClient is the plain WebViewClient.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
