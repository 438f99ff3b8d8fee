/*
 * Performs a blocking HTTP GET with HttpURLConnection and returns the status code and the whole
 * body as one string in an HttpResponse, or status -1 if any step throws.
 */
package com.valvinor.texas.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的同步http get请求实现， 使用java自带类库。
 */
public class HttpGetClient {

    /**
     * Blocks the calling thread until the whole body has been read; OrderIdRequester calls it from
     * its own worker thread.
     */
    public static HttpResponse fetchUrl(String url) {

        HttpResponse httpResponse = new HttpResponse();
        HttpURLConnection urlConn = null;
        InputStreamReader input = null;

        try {
            urlConn = (HttpURLConnection) new URL(url).openConnection();
            // getInputStream throws for error statuses such as 404 or 500, so those land in the
            // catch with status -1 rather than the real code.
            input = new InputStreamReader(urlConn.getInputStream());
            BufferedReader buffReader = new BufferedReader(input);
            StringBuffer strBuff = new StringBuffer();
            String line;
            while ((line = buffReader.readLine()) != null) {
                // readLine strips line terminators, so a body of "12\n34" comes back as "1234".
                strBuff.append(line);
            }

            httpResponse.statusCode = urlConn.getResponseCode();
            httpResponse.body = strBuff.toString();

        } catch (Exception e) {
            e.printStackTrace();
            httpResponse.statusCode = -1;

        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return httpResponse;
    }
}
