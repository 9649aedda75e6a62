/*
 * Sends a request body by HTTPS POST to a fixed endpoint and returns the response text, retrying
 * on failure. The constructor builds a TLS socket factory around TrustAllManager, and each attempt
 * in postWithRetry sets that factory and LenientHostnameVerifier on its own connection. postData
 * resets the shared retryCount, then postWithRetry recurses with a higher count after each
 * failure, so one call makes at most six attempts. When the retries run out, reportState sends one
 * error state through ReportSender, and errorReported limits that to once per instance.
 */
package com.rendabex.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

final class HttpReporter {
    private static String serverUrl = "https://api.domob.cn/d";
    private Context context = null;
    /**
     * Set after the first error report and never cleared, so later postData calls on this instance
     * send no further error state.
     */
    private boolean errorReported = false;
    private TrustAllManager trustManager = new TrustAllManager();
    /**
     * Creating this field loads the verifier class, which captures the platform verifier it defers
     * to.
     */
    private LenientHostnameVerifier hostnameVerifier = new LenientHostnameVerifier();
    private SSLSocketFactory socketFactory = null;

    /**
     * Attempt counter shared by every frame of one retry chain and by all calls on this instance.
     */
    private int retryCount = 0;

    public HttpReporter(Context context) {
        this.context = context;
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Server chains presented on this context are checked by trustManager, which defers to
            // the platform trust store.
            sslContext.init(null, new X509TrustManager[]{this.trustManager},
                    new SecureRandom());
        } catch (GeneralSecurityException e) {
            AdLog.logError(e);
        }
        // Only this reporter's connections use this factory and verifier; the process defaults
        // stay. When TLS setup failed, its connections keep the default factory.
        if (sslContext != null) {
            this.socketFactory = sslContext.getSocketFactory();
        }
    }

    private String postWithRetry(String body, int retries) {
        InputStream inputStream = null;
        BufferedReader reader = null;
        OutputStream outputStream = null;
        // Each recursive call sets the field to its own attempt number before connecting.
        this.retryCount = retries;
        StringBuffer buffer = new StringBuffer("");
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) new URL(serverUrl).openConnection();
            if (this.socketFactory != null) {
                connection.setSSLSocketFactory(this.socketFactory);
            }
            connection.setHostnameVerifier(this.hostnameVerifier);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("connection", "close");
            // Only the read wait is bounded, at 10000 ms; no connect timeout is set here, so the
            // connection's default applies.
            connection.setReadTimeout(10000);
            outputStream = connection.getOutputStream();
            // getBytes encodes with the platform default charset.
            outputStream.write(body.getBytes());
            outputStream.flush();
            outputStream.close();
            inputStream = connection.getInputStream();
            reader = new BufferedReader(
                    new InputStreamReader(inputStream));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // readLine drops line terminators, so a multi-line response comes back joined with
                // no separators.
                buffer.append(line);
            }
            AdLog.log("inf", Thread.currentThread().getName() + " "
                    + connection.getResponseCode());
            // A response code of -1 means no valid HTTP response; retry up to five times
            if (this.retryCount < 5 && connection.getResponseCode() == -1) {
                // Example: the first attempt (count 0) gets -1 and recurses with 1; a chain that
                // keeps failing ends in the attempt with count 5, the sixth in all.
                this.retryCount = (1 + this.retryCount);
                AdLog.log("inf", "ResponseCode is -1" + " retry to connect" + " times="
                        + this.retryCount);
                String retried = postWithRetry(body, this.retryCount);
                if (retried != null) {
                    // The nested result replaces whatever this attempt read; it is never null
                    // because postWithRetry always returns buffer.toString().
                    buffer = new StringBuffer(retried);
                }
                // The field is shared, so after the nested chain returns it holds the highest
                // count reached: it is 5 once the sixth attempt has run, whether or not that
                // attempt succeeded, and errorReported lets only the first unwinding frame report.
                if (this.retryCount == 5) {
                    if (!this.errorReported) {
                        reportState("dd_report_error_01");
                        this.errorReported = true;
                    }
                }
            }
        } catch (MalformedURLException e) {
            // A malformed URL is not retried, and the empty buffer is returned.
            AdLog.logError(e);
            AdLog.logWithContext(this.context,
                    "Https Get MalformedURLException");
        } catch (IOException e) {
            // I/O failures, such as a refused connection or a read timeout, retry on the same path
            // as a -1 response code.
            if (this.retryCount < 5) {
                this.retryCount = (1 + this.retryCount);
                AdLog.log(
                        "inf",
                        "connect get an IOException retry to connect"
                                + "times="
                                + this.retryCount);
                String retried = postWithRetry(body, this.retryCount);
                if (retried != null) {
                    buffer = new StringBuffer(retried);
                }
                if (this.retryCount == 5) {
                    if (!this.errorReported) {
                        reportState("dd_report_error_01");
                        this.errorReported = true;
                    }

                }
            } else {
                // The sixth failed attempt lands here and returns an empty string to its caller.
                AdLog.logError(e);
                AdLog.logWithContext(this.context,
                        "Https Get IOException " + e.getMessage());
            }
        } catch (Throwable t) {
            // Any other error ends this attempt without retry and returns whatever was read so
            // far.
            AdLog.logError(t);
        } finally {
            if (connection != null)
                connection.disconnect();
            // Errors while closing are swallowed so they cannot replace the value returned below.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable ignored) {
            }
        }

        // Returns an empty string when every attempt failed, which looks the same as an empty
        // response body.
        return buffer.toString();
    }

    /**
     * Builds a type-1 state record with the given name, an empty value list and empty extra and
     * detail text, and hands it to a new ReportSender.
     */
    private void reportState(String stateName) {
        AdLog.trace(this, "reportState");
        ReportSender sender = new ReportSender(this.context);
        ReportSender.ReportData data = sender.new ReportData();
        data.name = stateName;
        data.values = new ArrayList<>();
        data.type = 1;
        data.extra = "";
        data.detail = "";
        sender.postData(data);
    }

    /**
     * Resets the counter so each call gets the full six attempts.
     */
    protected final String postData(String body) {
        this.retryCount = 0;
        return postWithRetry(body, this.retryCount);
    }
}
