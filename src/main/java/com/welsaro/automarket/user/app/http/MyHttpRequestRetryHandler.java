/*
 * Lets the HTTP client retry a failed request whatever the exception, as long as the attempt count
 * is within maxRetries.
 */
package com.welsaro.automarket.user.app.http;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Retries a failed request up to the given number of times.
 */
public class MyHttpRequestRetryHandler implements HttpRequestRetryHandler {

    private final int maxRetries;

    public MyHttpRequestRetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // executionCount is the number of attempts made so far. With maxRetries 3, a retry follows
        // attempts 1 to 3, which allows 4 attempts in all.
        return executionCount <= maxRetries;
    }
}
