/*
 * Pairs a request body with its Content-Type value and keeps both as given. The byte array is
 * stored and returned by reference. getJsonRequestContent passes the text through
 * ConvertMethod.convertString2UTF8Byte and tags it application/json.
 */
package com.sollerel.lb4.http;

import com.sollerel.bridge.common.ConvertMethod;

public class RequestContent {
    public static final String s_ContentType_Text_Plain =  "text/plain";
    public static final String s_ContentType_Application_Json = "application/json";
    public static final String s_ContentType_Application_OctetStream =
            "application/octet-stream";

    private String m_ContentType = null;
    private byte[] m_Content = null;

    public RequestContent(String inContentType, byte[] inContent) {
        m_ContentType = inContentType;
        m_Content = inContent;
    }

    public static RequestContent getJsonRequestContent(String inJsonString) {
        return new RequestContent(
                RequestContent.s_ContentType_Application_Json, 
                ConvertMethod.convertString2UTF8Byte(inJsonString));
    }

    public String getContentType() {
        return m_ContentType;
    }

    public byte[] getContent() {
        return m_Content;
    }
}
