/*
 * Holds the per-client HTTP settings that HttpClient reads while preparing a request: proxy,
 * connect and read timeouts, SSL algorithm name and user agent. The user agent comes from the
 * INIResource singleton when the object is built, and the constructor then loads proxy settings
 * from the INIProxy singleton; subclasses may replace any of them afterwards through the protected
 * setters. Proxy credentials go into the JVM-wide Authenticator, so the most recent proxy setup
 * from any client affects every connection in the process. Static helpers build encoded URLs and
 * test single HTTP status codes.
 */
package com.sollerel.lb4.http;

import com.sollerel.lb4.resource.INIResource;
import com.sollerel.lb4.util.StringUtil;
import com.sollerel.ucs.common.INIProxy;

import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPクライアント基本クラス
 */
abstract public class HttpClientBase {

    //region HTTP Method define
    /**
     * HTTPリクエストメソッド
     */
    public enum HttpMethod {
        /**
         * HttpClient passes name() to setRequestMethod, so the constant names must stay exact HTTP
         * method names.
         */
        GET ,POST ,PUT ,DELETE ,HEAD
        }
    //endregion

    //region Properties
    private Proxy m_Proxy = Proxy.NO_PROXY;
    /**
     * Milliseconds; the default of 60000 is one minute, and HttpURLConnection treats 0 as no
     * limit.
     */
    private int m_TimeoutMilliseconds = 60000;
    private int m_ReadTimeoutMilliseconds = 60000;
    /**
     * Passed to SSLContext.getInstance for each https connection.
     */
    private String m_SSL_Algorithm = "TLS";//SSLv3,SSLv2
    /**
     * A null value here makes HttpClient skip setting the User-Agent header.
     */
    private String m_UserAgent = INIResource.getInstance().getUserAgent();
    //endregion

    //region Public Methods/Propertise
    /**
     *
     * @return HTTP Proxy Object
     */
    protected Proxy getProxy(){ return this.m_Proxy; }

    /**
     * プロキシを設定(登録ファイルより)
     */
    private void setProxyInfo(){
        // Private and called only from the constructor, so each new client starts from the
        // INIProxy settings.
        this.setProxyInfo(INIProxy.getInstance());
    }

    /**
     * プロキシを設定(INIProxy Objectより)
     * @param inINIProxy Proxy Info given.
     */
    protected void setProxyInfo(INIProxy inINIProxy){
        // Copies all five proxy values from the INIProxy object; an empty host there means no
        // proxy.
        this.setProxyInfo(inINIProxy.getProxyFQDN(), inINIProxy.getProxyPort(), inINIProxy.getProxyType(), inINIProxy.getProxyUserID(), inINIProxy.getProxyPassword());
    }

    /**
     * プロキシ情報を設定する
     * @param inFQDN proxy fqdn
     * @param inPort proxy port
     */
    protected void setProxyInfo(String inFQDN, int inPort){
        this.setProxyInfo(inFQDN, inPort, Proxy.Type.HTTP);
    }

    /**
     * プロキシ情報を設定する
     * @param inFQDN
     * @param inPort
     * @param inProxyType
     */
    protected void setProxyInfo(String inFQDN, int inPort, Proxy.Type inProxyType){
        // Without credentials, the user and password are empty strings, yet an Authenticator is
        // still installed for the proxy.
        this.setProxyInfo(inFQDN, inPort, inProxyType, "", "");
    }

     /**
     * プロキシを設定する(ユーザー認証情報を付加する)
     * @param inFQDN
     * @param inPort
     * @param inProxyType
     * @param inUser
     * @param inPassword
     */
    protected void setProxyInfo(String inFQDN, int inPort, Proxy.Type inProxyType, final String inUser, final String inPassword) {

        // A null or empty host clears both the proxy and the JVM-wide Authenticator, so
        // credentials set up by an earlier client stop applying too.
        if (StringUtil.isNullOrEmpty(inFQDN)){
            this.setNoProxyInfo();
            return;
        }
        if (inFQDN.length() == 0){
            this.setNoProxyInfo();
            return;
        }

        // InetSocketAddress tries to resolve the host now. A name that doesn't resolve still gives
        // an unresolved address, while a port outside 0 to 65535 throws IllegalArgumentException.
        this.m_Proxy = new Proxy(inProxyType, new InetSocketAddress(inFQDN, inPort));

        Authenticator tmpAuthenticator = new Authenticator() {
            public PasswordAuthentication getPasswordAuthentication(){
                // Credentials are read only when a connection asks for authentication, so a null
                // password fails then, not here.
                return new PasswordAuthentication(inUser, inPassword.toCharArray());
            }};
            // Authenticator.setDefault replaces the handler for the whole JVM, not just this
            // client.
            Authenticator.setDefault(tmpAuthenticator);
    }

    /**
     * プロキシ情報をなしに
     */
    private void setNoProxyInfo() {
        this.m_Proxy = Proxy.NO_PROXY;
        Authenticator.setDefault(null);
    }

    /**
     * プロキシ情報をリセットする
     */
    protected void resetProxyInfo(){
        // The null host sends this to setNoProxyInfo, so port 80 and the HTTP type are never used.
        this.setProxyInfo(null, 80, Proxy.Type.HTTP);
    }

    /**
     *
     * @return タイムアウト値(ミリ秒)
     */
    protected int getConnectionTimeoutMilliseconds() { return this.m_TimeoutMilliseconds; }

    /**
     *
     * @param inTimeoutMilliseconds タイムアウト値(ミリ秒)
     */
    protected void setConnectionTimeoutMilliseconds(int inTimeoutMilliseconds) { this.m_TimeoutMilliseconds = inTimeoutMilliseconds; }

    /**
     *
     * @return read-timeout milliseconds
     */
    protected int getReadTimeoutMilliseconds(){ return this.m_ReadTimeoutMilliseconds; }

    /**
     *
     * @param inReadTimeoutMilliseconds read-timeout milliseconds
     */
    protected void setReadTimeoutMilliseconds(int inReadTimeoutMilliseconds){ this.m_ReadTimeoutMilliseconds = inReadTimeoutMilliseconds; }

    /**
     *
     * @return SSLアルゴリズム
     */
    protected String getSSLAlgorithm() { return m_SSL_Algorithm; }

    /**
     *
     * @param inSSLAlgorithm SSLアルゴリズム
     */
    protected void setSSLAlgorithm(String inSSLAlgorithm) { this.m_SSL_Algorithm = inSSLAlgorithm; }

    /**
     *
     * @return ユーザーエージェント文字列
     */
    protected String getUserAgent() { return m_UserAgent; }

    /**
     *
     * @param inUserAgent ユーザーエージェント文字列
     */
    protected void setUserAgent(String inUserAgent) { this.m_UserAgent = inUserAgent; }
    //endregion

    /**
     * コンストラクタ
     */
    public HttpClientBase(){
        // Runs after the field initializers, so the user agent has already been read from
        // INIResource when the proxy is loaded.
        this.setProxyInfo();
    }

    /**
     * (連携先アクセス用の)URL文字列を編集する
     * @param inFQDN FQDN
     * @param inPortNumber ポート番号
     * @param inPathNames パス(URLエンコード対応)
     * @return URL文字列（エンコードされた文字列）
     */
    public static String getURLString(String inFQDN, int inPortNumber, String... inPathNames){
        StringBuffer tmpURLString = new StringBuffer();

        //エンコード変換
        String tmpFQDN = HttpClientBase.getURLEncodeString(inFQDN);

        //スキーム/Host
        if (inPortNumber == 80) {
            tmpURLString.append("http://");
            tmpURLString.append(tmpFQDN);
        } else if (inPortNumber == 443){
            tmpURLString.append("https://");
            tmpURLString.append(tmpFQDN);
        } else {
            tmpURLString.append("http://");
            tmpURLString.append(tmpFQDN);
            tmpURLString.append(":");
            tmpURLString.append(inPortNumber);
        }

        for (String tmpPathName: inPathNames){
            tmpURLString.append("/");

            //UNIXパス区切りを取り除く
            if (tmpPathName.startsWith("/")){
                // Only one slash is stripped at each end, so "//a" still keeps a leading slash,
                // which the encoder below turns into %2F.
                tmpPathName = tmpPathName.substring(1);
            }
            if (tmpPathName.endsWith("/")){
                tmpPathName = tmpPathName.substring(0, tmpPathName.length() - 1);
            }

            //エンコード変換
            tmpPathName = HttpClientBase.getURLEncodeString(tmpPathName);
            // URLEncoder encodes the whole name, so an inner slash becomes %2F and a space becomes
            // +, not %20.
            tmpURLString.append(tmpPathName);
        }

        return tmpURLString.toString();
    }


    // region template method

    /**
     *
     * @return HostnameVerifier Object
     */
    protected HostnameVerifier getNonCheckHostnameVerifier() {
        return new HostnameVerifier() {
            public boolean verify(String hostName, SSLSession session) {
                return true;
            }
        };
    }
    /**
     *
     * @return TrustManager
     */
    protected TrustManager getNonCheckTrustManager(){
        return new X509TrustManager(){
            public X509Certificate[] getAcceptedIssuers(){return null;};
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {};
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {};
        };
    }

    /**
     * URL文字列に変換する
     * @param inString String
     * @return URLエンコードされた文字列
     */
    protected static String getURLEncodeString(String inString) {
        String tmpResult = null;
        try{
            // Every JVM must support UTF-8, so the fallback to the raw string is not expected to
            // run; a null input throws NullPointerException.
            tmpResult = URLEncoder.encode(inString, "UTF-8");
        } catch (UnsupportedEncodingException ex){
            tmpResult = inString;
        }
        return tmpResult;
    }

    /**
     * HTTPステータスコードは正常(200)か？
     * @param inHttpStatus HTTPステータスコード
     * @return 正常(200)か？
     */
    public static boolean isHTTP_OK(int inHttpStatus){
        // Each status helper tests one exact code, so isHTTP_OK is false for other 2xx codes such
        // as 201 or 204.
        if (inHttpStatus == HttpURLConnection.HTTP_OK) {
            return true;
        }
        return false;
    }

    /**
     * HTTPステータスコードは不正正(400)か？
     * @param inHttpStatus HTTPステータスコード
     * @return 不正正(400)か？
     */
    public static boolean isHTTP_BAD_REQUEST(int inHttpStatus){
        if (inHttpStatus == HttpURLConnection.HTTP_BAD_REQUEST) {
            return true;
        }
        return false;
    }

    /**
     * HTTPステータスコードは認証要求(401)か？
     * @param inHttpStatus HTTPステータスコード
     * @return 認証要求(401)か？
     */
    public static boolean isHTTP_UNAUTHORIZED(int inHttpStatus){
        if (inHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return true;
        }
        return false;
    }

    /**
     * HTTPステータスコードは接続禁止(403)か？
     * @param inHttpStatus HTTPステータスコード
     * @return 接続禁止(403)か？
     */
    public static boolean isHTTP_FORBIDDEN(int inHttpStatus){
        if (inHttpStatus == HttpURLConnection.HTTP_FORBIDDEN) {
            return true;
        }
        return false;
    }

    /**
     * HTTPステータスコードは未存在(404)か？
     * @param inHttpStatus HTTPステータスコード
     * @return 未存在(404)か？
     */
    public static boolean isHTTP_NOT_FOUND(int inHttpStatus){
        if (inHttpStatus == HttpURLConnection.HTTP_NOT_FOUND) {
            return true;
        }
        return false;
    }

    /**
     * HTTPステータスコードは内部エラー(500)か？
     * @param inHttpStatus HTTPステータスコード
     * @return 内部エラー(500)か？
     */
    public static boolean isHTTP_INTERNAL_ERROR(int inHttpStatus){
        if (inHttpStatus == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            return true;
        }
        return false;
    }

    /**
     * HTTPステータスコードはサービス停止中(503)か？
     * @param inHttpStatus HTTPステータスコード
     * @return サービス停止中(503)か？
     */
    public static boolean isHTTP_UNAVAILABLE(int inHttpStatus){
        if (inHttpStatus == HttpURLConnection.HTTP_UNAVAILABLE) {
            return true;
        }
        return false;
    }
    //endregion
}
