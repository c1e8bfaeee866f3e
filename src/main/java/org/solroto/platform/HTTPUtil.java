/*
 * Blocking HTTP helpers built on HttpURLConnection. get, the form post and the JSON post each open
 * a connection with 5-second connect and read timeouts, write an optional UTF-8 body and hand the
 * response stream to read. The body is returned only on a 200 response. Any other status, a bad
 * URL, a timeout or an I/O error yields "", and the exception is printed rather than thrown, so
 * callers can't tell a failure from an empty body. Android refuses network access on its main
 * thread, so these must be called from another thread.
 */
package org.solroto.platform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPUtil {

    /**
     * url must be absolute with a scheme; anything new URL rejects lands in the catch and returns
     * "".
     */
    public static String get(String url) {
        String httpResult = "";

        HttpURLConnection urlConnection;
        URL connectionUrl;
        try {
            connectionUrl = new URL(url);
            urlConnection = (HttpURLConnection) connectionUrl.openConnection();

            urlConnection.setRequestMethod("GET");
            // Both timeouts are in milliseconds and apply separately, one to connecting and one to
            // each read.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);

            // 读取服务器的返回结果
            int respondCode = urlConnection.getResponseCode();
            // Only 200 counts as success; 201, 204 and error statuses all return "" without
            // reading the error stream.
            if (respondCode == HttpURLConnection.HTTP_OK) {
                InputStream response = urlConnection.getInputStream();
                httpResult = read(response);
            }
        } catch (Exception e) {
            System.out.println("发送 GET 请求出现异常！" + e);
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * sendData is written as is, so it must already be form-encoded, e.g. "a=1&b=2"; a null
     * sendData throws inside the try and returns "".
     */
    public static String post(String url, String sendData) {

        String httpResult = "";

        HttpURLConnection urlConnection;
        URL connectionUrl;
        OutputStream sendStream = null;
        try {
            connectionUrl = new URL(url);
            urlConnection = (HttpURLConnection) connectionUrl.openConnection();

            urlConnection.setRequestMethod("POST");                              // 设置以POST方式发送，GET不可
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8"); // 根据接口要求设置
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            // setDoOutput has to be set before getOutputStream is called, which makes this a
            // request with a body.
            urlConnection.setDoOutput(true);                                     // 发送的数据是否放在请求的内容中， 默认false
            urlConnection.setDoInput(true);                                      // 返回的数据是否放在输入流中，默认true
            urlConnection.setUseCaches(false);

            // 发送请求参数,要记得刷新输出流
            sendStream = urlConnection.getOutputStream();
            // The body must be fully written and flushed before getResponseCode, which is what
            // completes the exchange.
            sendStream.write(sendData.getBytes("UTF-8"));
            sendStream.flush();

            // 读取服务器的返回结果
            int respondCode = urlConnection.getResponseCode();
            if (respondCode == HttpURLConnection.HTTP_OK) {
                InputStream response = urlConnection.getInputStream();
                httpResult = read(response);
            }

        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！" + e);
            e.printStackTrace();
        } finally {
            // Only the request stream is closed here; read closes the response stream.
            if (sendStream != null) {
                try {
                    sendStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return httpResult;
    }

    /**
     * Same flow as post, but sendData must be JSON text, e.g. {"id":1}, to match the Content-Type
     * header.
     */
    public static String postJson(String url, String sendData) {

        String httpResult = "";

        HttpURLConnection urlConnection;
        URL connectionUrl;
        OutputStream sendStream = null;
        try {
            connectionUrl = new URL(url);
            urlConnection = (HttpURLConnection) connectionUrl.openConnection();

            urlConnection.setRequestMethod("POST");                              // 设置以POST方式发送，GET不可
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8"); // 根据接口要求设置
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setDoOutput(true);                                     // 发送的数据是否放在请求的内容中， 默认false
            urlConnection.setDoInput(true);                                      // 返回的数据是否放在输入流中，默认true
            urlConnection.setUseCaches(false);

            // 发送请求参数,要记得刷新输出流
            sendStream = urlConnection.getOutputStream();
            sendStream.write(sendData.getBytes("UTF-8"));
            sendStream.flush();

            // 读取服务器的返回结果
            int respondCode = urlConnection.getResponseCode();
            if (respondCode == HttpURLConnection.HTTP_OK) {
                InputStream response = urlConnection.getInputStream();
                httpResult = read(response);
            }

        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！" + e);
            e.printStackTrace();
        } finally {
            if (sendStream != null) {
                try {
                    sendStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return httpResult;
    }

    /**
     * Reads the stream line by line as UTF-8 and joins the lines with no separator, so line breaks
     * are lost: "a\nb" comes back as "ab". If reading fails partway, the text read so far is
     * returned.
     */
    private static String read(InputStream ins) {
        StringBuilder resultBuilder = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                resultBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return resultBuilder.toString();
    }
}
