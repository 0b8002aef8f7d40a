/*
 * Sends HTTP requests for subclasses of HttpClientBase and hands back the connection wrapped in an
 * HttpResultInfo. Each do*Request overload supplies its HTTP method and passes null for absent
 * headers or body. doRequest then opens the connection through openHttpURLConnection using the
 * base class proxy and SSL algorithm, copies caller headers, sets User-Agent, and calls
 * prepareRequest for method, timeouts and body. Base class settings must be made before calling a
 * do*Request method, since they are read while the connection is prepared. No response is read
 * here; the connection goes to HttpResultInfo as is.
 */
package com.sollerel.lb4.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTPクライアント:利用方法
 * <PRE>
 * 1)(あれば)プロキシ情報／タイムアウト値を宣言する(setProxyInfo/setConnectionTimeoutMilliseconds/setReadTimeoutMilliseconds)。
 * 2)ヘッダ情報／ボディ情報を準備する(RequestHeadersなど。Basic認証情報など)。
 * 3)doxxxxRequestメソッドを利用してHTTPリクエストを実行する。
 * </PRE>
 */
public class HttpClient extends HttpClientBase{

    /**
     * These names are set after the caller's headers, so they replace any caller value of the same
     * name: User-Agent when the base class holds one, and Content-Type and Content-Length when a
     * body is sent.
     */
    private static final String KEY_REQUESTHEADER_CONTENT_TYPE = "Content-Type";
    private static final String KEY_REQUESTHEADER_CONTENT_LENGTH = "Content-Length";
    private static final String KEY_REQUESTHEADER_USER_AGENT = "User-Agent";

    /**
     *
     * HTTPのGetメソッドでリクエストを送信する
     *
     * @param inURL リクエスト先URL
     * @return HTTPレスポンス
     * @throws java.io.IOException
     */
    protected HttpResultInfo doGetRequest(String inURL) throws IOException {
        // Null headers make doRequest skip the header loop.
        return doGetRequest(inURL, null);
    }

    /**
     * HTTPのGetメソッドでリクエストを送信する
     *
     * @param inURL リクエスト先URL
     * @param inRequestHeaders ヘッダ情報
     * @return HTTPレスポンス
     * @throws java.io.IOException
     */
    protected HttpResultInfo doGetRequest(String inURL, RequestHeaders inRequestHeaders) throws IOException{
        // GET passes no body, so prepareRequest neither enables output nor writes anything.
        return new HttpResultInfo(this.doRequest(inURL, HttpClientBase.HttpMethod.GET, inRequestHeaders, null));
    }

    /**
     * HTTPのPostメソッドでリクエストを送信する
     * @param inURL リクエスト先URL
     * @param inRequestContent HTTPリクエストボディ情報
     * @return HTTPレスポンス
     * @throws java.io.IOException
     */
    protected HttpResultInfo doPostRequest(String inURL, RequestContent inRequestContent) throws IOException{
        return this.doPostRequest(inURL, inRequestContent, null);
    }

    /**
     * HTTPのPostメソッドでリクエストを送信する
     * @param inURL リクエスト先URL
     * @param inRequestContent HTTPリクエストボディ情報
     * @param inRequestHeaders ヘッダ情報
     * @return HTTPレスポンス
     * @throws java.io.IOException
     */
    protected HttpResultInfo doPostRequest(String inURL, RequestContent inRequestContent, RequestHeaders inRequestHeaders) throws IOException{
        // A null body is allowed: output is still enabled for POST, but no content headers are set
        // and nothing is written.
        return new HttpResultInfo(this.doRequest(inURL, HttpClientBase.HttpMethod.POST, inRequestHeaders, inRequestContent));
    }

    /**
     * HTTPのPutメソッドでリクエストを送信する
     * @param inURL リクエスト先URL
     * @param inRequestContent HTTPリクエストボディ情報
     * @return HTTPレスポンス
     * @throws java.io.IOException
     */
    protected HttpResultInfo doPutRequest(String inURL, RequestContent inRequestContent) throws IOException{
        return this.doPutRequest(inURL, inRequestContent, null);
    }

    /**
     * HTTPのPutメソッドでリクエストを送信する
     * @param inURL リクエスト先URL
     * @param inRequestContent HTTPリクエストボディ情報
     * @param inRequestHeaders ヘッダ情報
     * @return HTTPレスポンス
     * @throws java.io.IOException
     */
    protected HttpResultInfo doPutRequest(String inURL, RequestContent inRequestContent, RequestHeaders inRequestHeaders) throws IOException{
        return new HttpResultInfo(this.doRequest(inURL, HttpClientBase.HttpMethod.PUT, inRequestHeaders, inRequestContent));
    }

    /**
     *
     * HTTPのDeleteメソッドでリクエストを送信する
     * @param inURL リクエスト先URL
     * @return HTTPレスポンス
     * @throws java.io.IOException
     */
    protected HttpResultInfo doDeleteRequest(String inURL) throws IOException {
        return this.doDeleteRequest(inURL, null);
    }

    /**
     *
     * HTTPのDeleteメソッドでリクエストを送信する
     * @param inURL リクエスト先URL
     * @param inRequestHeaders ヘッダ情報
     * @return HTTPレスポンス
     * @throws java.io.IOException
     */
    protected HttpResultInfo doDeleteRequest(String inURL, RequestHeaders inRequestHeaders) throws IOException{
        return new HttpResultInfo(this.doRequest(inURL, HttpClientBase.HttpMethod.DELETE, inRequestHeaders, null));
    }

    /**
     * HTTPリクエストを実施する
     * @param inURL リクエスト先URL
     * @param inHttpMethod HTTPリクエストメソッド
     * @param inRequestHeaders ヘッダ情報
     * @param inRequestContent HTTPリクエストボディ情報
     * @return HTTPレスポンス
     * @throws java.io.IOException
     */
    protected HttpURLConnection doRequest(String inURL, HttpClientBase.HttpMethod inHttpMethod, RequestHeaders inRequestHeaders, RequestContent inRequestContent) throws IOException {

        HttpURLConnection tmpHttpURLConnection = null;
        try{
            // May throw IOException, including MalformedURLException for a bad URL string; the
            // catch below rethrows it unchanged.
            tmpHttpURLConnection = this.openHttpURLConnection(inURL);

            //override http request header
            if (inRequestHeaders != null){
                for(String tmpKey : inRequestHeaders.getKeys()){
                    tmpHttpURLConnection.setRequestProperty(tmpKey, inRequestHeaders.getValue(tmpKey));
                }
            }

            //set user-agent
            if (this.getUserAgent() != null){
                tmpHttpURLConnection.setRequestProperty(KEY_REQUESTHEADER_USER_AGENT, this.getUserAgent());
            }

            // Must follow the header steps, because prepareRequest may open the output stream, and
            // after that the connection no longer accepts request properties.
            this.prepareRequest(tmpHttpURLConnection, inHttpMethod, inRequestContent);
        } catch (IOException ex){
            throw ex;
        }
        // For calls without a body the connection is returned before it has connected; it connects
        // when the response is first read.
        return  tmpHttpURLConnection;
    }

    /**
     * プロトコル処理
     * @param inHttpURLConnection HttpURLConnection
     * @param inHttpMethod HTTPリクエストメソッド
     * @param inRequestContent HTTPリクエストボディ情報
     * @throws IOException
     */
    private void prepareRequest(HttpURLConnection inHttpURLConnection, HttpClientBase.HttpMethod inHttpMethod, RequestContent inRequestContent) throws IOException{

        OutputStream tmpOutputStream = null;
        try {
            //プロトコル処理
            inHttpURLConnection.setRequestMethod(inHttpMethod.name());
            inHttpURLConnection.setConnectTimeout(getConnectionTimeoutMilliseconds());
            inHttpURLConnection.setReadTimeout(getReadTimeoutMilliseconds());
            // Output must be enabled before getOutputStream; every method except GET gets it, even
            // with no body.
            if (inHttpMethod != HttpClientBase.HttpMethod.GET){
                inHttpURLConnection.setDoOutput(true);
            }

            //ポストするデータがあるかチェック
            if (inRequestContent != null){
                inHttpURLConnection.setRequestProperty(KEY_REQUESTHEADER_CONTENT_TYPE, inRequestContent.getContentType());
                // The length is the byte count of getContent(), e.g. a 12-byte array gives "12";
                // getContent() is called again below for the write.
                inHttpURLConnection.setRequestProperty(KEY_REQUESTHEADER_CONTENT_LENGTH, String.valueOf(inRequestContent.getContent().length));
                // Opening the output stream connects, so every header must already be set by this
                // point.
                tmpOutputStream = inHttpURLConnection.getOutputStream();
                tmpOutputStream.write(inRequestContent.getContent());
                tmpOutputStream.flush();
            }

        } catch (IOException ex){
            throw ex;
        } finally{
            // Runs on success and failure alike, so the stream is closed even if write or flush
            // throws.
            if (tmpOutputStream != null){
                tmpOutputStream.close();
            }
        }
    }

    /**
     *
     * @param inURL リクエスト先URL
     * @return HttpURLConnection
     * @throws IOException
     */
    protected HttpURLConnection openHttpURLConnection(String inURL) throws IOException{
        try {
            // A malformed string throws MalformedURLException, which is an IOException and reaches
            // the caller as such.
            URL tmpURL = new URL(inURL);
            HttpURLConnection tmpHttpURLConnection = null;

            if (tmpURL.getProtocol().equals("https"))
            {
            	HttpsURLConnection tmpHttpsURLConnection = (HttpsURLConnection)tmpURL.openConnection(this.getProxy());
                // Uses the base class algorithm name, "TLS" by default; an unknown name throws
                // NoSuchAlgorithmException, which is turned into a RuntimeException below.
                SSLContext tmpSSLContext = SSLContext.getInstance(this.getSSLAlgorithm());

                //既定のトラストマネージャ/ホスト名検証を使用する
                tmpSSLContext.init(null, null, null);
                tmpHttpsURLConnection.setSSLSocketFactory(tmpSSLContext.getSocketFactory());
                tmpHttpURLConnection = tmpHttpsURLConnection;
            } else {
            	tmpHttpURLConnection = (HttpURLConnection)tmpURL.openConnection(this.getProxy());
            }
            return tmpHttpURLConnection;
        } catch (NoSuchAlgorithmException ex){
            // Both checked SSL setup errors leave as unchecked RuntimeException, so callers that
            // catch only IOException won't see them.
            throw new RuntimeException(ex);
        } catch (KeyManagementException ex){
            throw new RuntimeException(ex);
        }
    }
}
