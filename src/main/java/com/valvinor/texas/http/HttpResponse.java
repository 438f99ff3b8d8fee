package com.valvinor.texas.http;

/**
 * 简单http请求返回实体类。
 */
public class HttpResponse {

    /**
     * 返回的body
     */
    public Object body = null;

    /**
     * http返回状态码
     */
    public int statusCode = 0;

}
