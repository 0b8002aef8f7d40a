/*
 * Wraps an HttpURLConnection after a request and holds the response for later inspection. The
 * constructor reads the status, message, URL, method, headers and error body at once. The normal
 * body is read lazily by getContentBytes, or by doSetContent when the status is OK, and is cached
 * as bytes and then as a decoded string. Both bodies go through doGetContent, which copies the
 * stream in chunks through doReadContent. The status checks delegate to static checks in
 * HttpClientBase, and toString builds the multi-section text that InvalidHttpResponseCodeException
 * puts in its message.
 */
package com.sollerel.lb4.http;

import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.util.ConvertUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpResultInfo {
    private HttpURLConnection m_HttpURLConnection;
    private int m_HttpStatus;

    /**
     * Null means the normal body has not been read yet; once set, it is returned without touching
     * the connection again.
     */
    private byte[] m_ContentBytes = null;
    private String m_ContentString = null;
    private String m_ErrorContentString = null;

    private String m_RequestURL = null;
    private String m_RequestMethod = null;
    private String m_ResponseMessage = null;

    private Map<String, List<String>> m_ResponseProperties = null;
    /**
     * Chunk size for each read, 102400 bytes.
     */
    private int c_BufferSize = 1024 * 100;

    /**
     * Calling getResponseCode first makes HttpURLConnection finish the request, so every later
     * getter reads an already received response. When there is no error stream it is null,
     * doReadContent writes nothing, and an empty byte array goes to the converter.
     */
    public HttpResultInfo(
            HttpURLConnection inHttpURLConnection) throws IOException {
        m_HttpURLConnection = inHttpURLConnection;
        m_HttpStatus = inHttpURLConnection.getResponseCode();
        m_ResponseMessage = inHttpURLConnection.getResponseMessage();
        m_RequestURL = inHttpURLConnection.getURL().toString();
        m_RequestMethod = inHttpURLConnection.getRequestMethod();
        m_ResponseProperties = inHttpURLConnection.getHeaderFields();
        m_ErrorContentString = ConvertUtil.utf8Byte2String(doGetContent(m_HttpURLConnection.getErrorStream()));
    }

    /**
     * Reads the body only for an OK status, so m_ContentBytes stays null otherwise; a later
     * getContentBytes call will still try getInputStream.
     */
    protected void doSetContent() throws IOException {
        if (isHTTP_OK()) {
            // Normal Case
            m_ContentBytes = doGetContent(m_HttpURLConnection.getInputStream());
        }
    }

    /**
     * Copies until read returns -1 at end of stream, or 0. A 250 KB body takes reads of at most
     * 102400, 102400 and 51200 bytes, then ends. The output stream is left open, but the input
     * stream is closed in the finally block, even when a write throws.
     */
    protected void doReadContent(
            InputStream inInputStream,
            OutputStream inOutputStream) throws IOException {
        if (inInputStream == null) {
            return;
        }
        try {
            byte[] tmpBuffer = new byte[c_BufferSize];
            int tmpReadSize = 0;
            while (true) {
                tmpReadSize = inInputStream.read(
                        tmpBuffer,
                        0,
                        c_BufferSize);
                if (tmpReadSize <= 0) {
                    return;
                }
                inOutputStream.write(tmpBuffer, 0, tmpReadSize);
            }
        } finally {
            if (inInputStream != null) {
                inInputStream.close();
            }
        }
    }

    /**
     * The input stream was already closed by doReadContent, so this second close only matters if
     * that call failed. IOExceptions from either close are swallowed so they cannot hide the
     * returned array or the original exception.
     */
    private byte[] doGetContent(InputStream inInputStream) throws IOException {
        ByteArrayOutputStream tmpByteArrayOutputStream = null;
        try {
            tmpByteArrayOutputStream = new ByteArrayOutputStream();
            doReadContent(inInputStream, tmpByteArrayOutputStream);
            return tmpByteArrayOutputStream.toByteArray();
        } finally {
            if (tmpByteArrayOutputStream != null) {
                try {
                    tmpByteArrayOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (inInputStream != null) {
                try {
                    inInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    protected HttpURLConnection getHttpURLConnection() {
        return m_HttpURLConnection;
    }

    public int getHttpStatus() {
        return m_HttpStatus;
    }

    public String getResponseMessage() {
        return m_ResponseMessage;
    }

    /**
     * A connection's input stream can be consumed only once, so the first read is cached. For
     * error statuses HttpURLConnection's getInputStream throws IOException, which reaches callers
     * wrapped in an unchecked RuntimeException.
     */
    public byte[] getContentBytes() {
        try {
            if (m_ContentBytes == null) {
                m_ContentBytes = doGetContent(m_HttpURLConnection.getInputStream());
            }
            return m_ContentBytes;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes the cached bytes once and reuses the string on later calls.
     */
    public String getContentString() {
        if (m_ContentString == null) {
            m_ContentString = ConvertUtil.utf8Byte2String(getContentBytes());
        }
        return m_ContentString;
    }

    public String getErrorContentString() {
        return m_ErrorContentString;
    }

    public String getRequestURL() {
        return m_RequestURL;
    }

    public String getRequestMethod() {
        return m_RequestMethod;
    }

    public boolean isHTTP_OK() {
        return HttpClientBase.isHTTP_OK(m_HttpStatus);
    }

    public boolean isHTTP_BAD_REQUEST() {
        return HttpClientBase.isHTTP_BAD_REQUEST(m_HttpStatus);
    }

    public boolean isHTTP_UNAUTHORIZED() {
        return HttpClientBase.isHTTP_UNAUTHORIZED(m_HttpStatus);
    }

    public boolean isHTTP_FORBIDDEN() {
        return HttpClientBase.isHTTP_FORBIDDEN(m_HttpStatus);
    }

    public boolean isHTTP_NOT_FOUND() {
        return HttpClientBase.isHTTP_NOT_FOUND(m_HttpStatus);
    }

    public boolean isHTTP_INTERNAL_ERROR() {
        return HttpClientBase.isHTTP_INTERNAL_ERROR(m_HttpStatus);
    }

    public boolean isHTTP_UNAVAILABLE() {
        return HttpClientBase.isHTTP_UNAVAILABLE(m_HttpStatus);
    }

    /**
     * Each section is a bracketed label line followed by its value line. A blank line ends the
     * dump.
     */
    @Override
    public String toString() {
        StringBuffer tmpResult = new StringBuffer();
        tmpResult.append("[Request URL]");
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append(m_RequestURL);
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append("[Request Method]");
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append(m_RequestMethod);
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append("[Http Response Code]");
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append(m_HttpStatus);
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append("[Response Message]");
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append(m_ResponseMessage);
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append("[Response Headers]");
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append(getResponsePropertiesString());
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append("[Error Content]");
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append(getErrorContentString());
        tmpResult.append(Constants.LINE_SEPARATOR);
        tmpResult.append(Constants.LINE_SEPARATOR);
        return tmpResult.toString();
    }

    /**
     * Writes one line per header as key, colon and comma-joined values, for example
     * Content-Type:text/plain or X:a,b. setLength then removes the trailing comma; if a key had no
     * values, it removes the colon instead.
     */
    public String getResponsePropertiesString() {
        StringBuffer tmpResult = new StringBuffer();
        for (String tmpKey: m_ResponseProperties.keySet()) {
            tmpResult.append(tmpKey);
            tmpResult.append(":");

            for (String tmpValue : getResponseProperty(tmpKey)) {
                tmpResult.append(tmpValue);
                tmpResult.append(",");
            }
            tmpResult.setLength(tmpResult.length() - 1);
            tmpResult.append(Constants.LINE_SEPARATOR);
        }
        return tmpResult.toString();
    }

    /**
     * A missing key gives an empty array rather than null, so callers can loop without a check.
     */
    public String[] getResponseProperty(String inKey) {
        if (!m_ResponseProperties.containsKey(inKey)) {
            return new String[0];
        }
        List<String> tmpValue =  m_ResponseProperties.get(inKey);
        return tmpValue.toArray(new String[tmpValue.size()]);
    }


}
