/*
 * Base for the API calls: it takes host, port, timeouts and credentials from configuration, signs
 * each request with its own headers and runs subclass requests through a retry loop. A subclass
 * implements doAPIRequest to build its URL and choose doGetRequest, doPostRequest or doPutRequest;
 * each of these sends the request, wraps the connection in an APICallResult with the current
 * request ID and passes it to checkAPICallResult, which throws unless the status is OK.
 * doRetryControlledAPIRequest repeats doAPIRequest on any exception, pausing between attempts.
 */
package com.sollerel.lb4.rest.lb4api;

import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.bridge.common.GUID;
import com.sollerel.bridge.common.UTCDate;
import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.http.HttpClient;
import com.sollerel.lb4.http.HttpClientBase;
import com.sollerel.lb4.http.InvalidHttpResponseCodeException;
import com.sollerel.lb4.http.QueryStrings;
import com.sollerel.lb4.http.RequestContent;
import com.sollerel.lb4.http.RequestHeaders;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.ucs.common.INIAgentENV;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class LB4APIClient
  extends HttpClient
{
  private static final String KEY_REQUESTHEADER_X_ABM_AUTH = "x-abm-auth";
  private static final String KEY_REQUESTHEADER_X_ABM_DATE = "x-abm-date";
  private static final String KEY_REQUESTHEADER_X_ABM_HOST = "x-abm-host";
  private static final String KEY_REQUESTHEADER_X_ABM_NODE = "x-abm-node";
  private static final String KEY_REQUESTHEADER_X_ABM_MSGID = "x-abm-msgid";
  private static final String DEFAULT_AUTH_USER_ID = "#agent";
  private INIAgentENV m_INIAgentENV;
  /**
   * Shared by all clients and read once when the class loads; retry count, retry interval,
   * timeouts and the SSL algorithm all come from it.
   */
  protected static INILB4API s_INILB4API = INILB4API.getInstance();
  private String m_AuthUserCD;
  private String m_AuthPassword;
  /**
   * Replaced with a new GUID each time getRequestHeaders runs, so it identifies the latest request
   * built by this client.
   */
  private String m_RequestID;
  
  public String getAuthUserCD()
  {
    return this.m_AuthUserCD;
  }
  
  public String getAuthPassword()
  {
    return this.m_AuthPassword;
  }
  
  public String getRequestID()
  {
    return this.m_RequestID;
  }
  
  public void setRequestID()
  {
    this.m_RequestID = GUID.getGUID();
  }
  
  public LB4APIClient()
  {
    initialize(null, null);
  }
  
  public LB4APIClient(String inAuthUserCD, String inAuthPassword)
  {
    initialize(inAuthUserCD, inAuthPassword);
  }
  
  private void initialize(String inAuthUserCD, String inAuthPassword)
  {
    this.m_INIAgentENV = INIAgentENV.getInstance();
    
    // Host and port come from the agent configuration; setFQDN and setPort can still change them
    // before a request.
    setFQDN(this.m_INIAgentENV.getWebGateFQDN());
    setPort(this.m_INIAgentENV.getWebGatePort());
    
    setConnectionTimeoutMilliseconds(s_INILB4API.getHTTPTimeoutMilliseconds());
    setReadTimeoutMilliseconds(s_INILB4API.getHTTPReadTimeoutMilliseconds());
    setSSLAlgorithm(s_INILB4API.getSSLAlgorithm());
    // Without explicit credentials the agent account of the configured owner is used
    if (inAuthUserCD == null)
    {
      this.m_AuthUserCD = getUserOfAgentAuth(this.m_INIAgentENV.getOwnerCD());
      this.m_AuthPassword = this.m_INIAgentENV.getWebServicePassword();
    }
    else
    {
      this.m_AuthUserCD = inAuthUserCD;
      this.m_AuthPassword = inAuthPassword;
    }
  }
  
  /**
   * Each doAPIRequest call builds its own headers, so every retry attempt gets a fresh time,
   * signature and message ID.
   */
  protected RequestHeaders getRequestHeaders()
  {
    RequestHeaders tmpResult = new RequestHeaders();
    
    // The one timestamp is both signed and sent in x-abm-date, so the two always match within a
    // request.
    String tmpSignatureTime = UTCDate.getNowUTCDateString();
    tmpResult.add(KEY_REQUESTHEADER_X_ABM_AUTH, getSignature(tmpSignatureTime));
    tmpResult.add(KEY_REQUESTHEADER_X_ABM_DATE, tmpSignatureTime);
    // The host name is sent as Base64 of its UTF-8 bytes.
    tmpResult.add(KEY_REQUESTHEADER_X_ABM_HOST, ConvertMethod.convertByte2Base64(ConvertMethod.convertString2UTF8Byte(LB4Environments.getHostName())));
    
    tmpResult.add(KEY_REQUESTHEADER_X_ABM_NODE, this.m_INIAgentENV.getNodeID());
    // Because the headers are built as an argument before the request is sent, doCallRequest later
    // reads this same ID into the APICallResult, tying the result to its own attempt.
    setRequestID();
    tmpResult.add(KEY_REQUESTHEADER_X_ABM_MSGID, getRequestID());
    
    return tmpResult;
  }
  
  private String getUserOfAgentAuth(String inOwnerCD)
  {
    // For owner code OWN1 the user becomes OWN1\#agent, as the Java literal holds a single
    // backslash.
    StringBuffer tmpResult = new StringBuffer(inOwnerCD);
    tmpResult.append("\\");
    tmpResult.append(DEFAULT_AUTH_USER_ID);
    
    return tmpResult.toString();
  }
  
  // Builds "user:Base64(SHA-512(time + password))"
  private String getSignature(String inSignatureTime)
  {
    StringBuffer tmpResult = new StringBuffer();
    // The password follows the time string directly, with no separator, before hashing.
    String tmpSignatureBase = inSignatureTime + this.m_AuthPassword;
    
    byte[] tmpUTF8Bytes = ConvertMethod.convertString2UTF8Byte(tmpSignatureBase);
    byte[] tmpSHA512Hash = ConvertMethod.getSHA512(tmpUTF8Bytes);
    String tmpSignature = ConvertMethod.convertByte2Base64(tmpSHA512Hash);
    
    tmpResult.append(this.m_AuthUserCD);
    tmpResult.append(":");
    tmpResult.append(tmpSignature);
    
    return tmpResult.toString();
  }
  
  private String m_APIFQDN;
  
  public String getFQDN()
  {
    return this.m_APIFQDN;
  }
  
  public void setFQDN(String value)
  {
    this.m_APIFQDN = value;
  }
  
  private int m_APIPort;
  
  public int getPort()
  {
    return this.m_APIPort;
  }
  
  public void setPort(int value)
  {
    this.m_APIPort = value;
  }
  
  private String[] m_APIPaths;
  
  public String[] getPaths()
  {
    return this.m_APIPaths;
  }
  
  public void setPaths(String... values)
  {
    this.m_APIPaths = values;
  }
  
  /**
   * Created once per client and never cleared in this class, so entries added with addQueryString
   * stay on every later request of this client that appends them.
   */
  private QueryStrings m_QueryStrings = new QueryStrings();
  
  public QueryStrings getQueryStrings()
  {
    return this.m_QueryStrings;
  }
  
  public void addQueryString(String inKey, String inValue)
  {
    this.m_QueryStrings.add(inKey, inValue);
  }
  
  private RequestContent m_RequestContent;
  
  public RequestContent getRequestContent()
  {
    return this.m_RequestContent;
  }
  
  public void setRequestContent(RequestContent inRequestContent)
  {
    this.m_RequestContent = inRequestContent;
  }
  
  protected abstract APICallResult doAPIRequest()
    throws IOException;
  
  /**
   * Declared to throw only LB4APIControlException because every exception from an attempt is
   * caught inside the loop.
   */
  public APICallResult doRetryControlledAPIRequest()
    throws LB4APIControlException
  {
    // Counts attempts, one more before each. With a retry count of 3, attempts 1 to 3 fail and are
    // each followed by a pause, attempt 4 fails and 4 > 3 throws, so at most retry count plus one
    // attempts run; with 0 the first failure throws.
    long tmpCount = 0L;
    APICallResult tmpAPICallResult = null;
    for (;;)
    {
      tmpCount += 1L;
      try
      {
        tmpAPICallResult = doAPIRequest();
        if (tmpAPICallResult == null) {
          // A null from doAPIRequest ends the loop at once without logging, letting a subclass
          // stop without sending a request.
          return null;
        }
        LogWriter.writeDebugMessage(tmpAPICallResult.toString());
        return tmpAPICallResult;
      }
      catch (Exception e1)
      {
        // Non-OK statuses land here too, since checkAPICallResult throws inside the attempt, and
        // so do runtime exceptions.
        if (tmpCount > s_INILB4API.getRetryCount())
        {
          String c_RetryOver = "LB4 API Occurred Exception (Retry Over)";
          LogWriter.writeWarnMessage(c_RetryOver + Constants.LINE_SEPARATOR + Constants.LINE_SEPARATOR + LB4UserException.getExceptionMessage(e1));
          
          throw new LB4APIControlException(c_RetryOver + Constants.LINE_SEPARATOR + Constants.LINE_SEPARATOR + LB4UserException.getExceptionMessage(e1));
        }
        String c_Retry = "LB4 API Occurred Exception (Retry)";
        LogWriter.writeWarnMessage(c_Retry + Constants.LINE_SEPARATOR + Constants.LINE_SEPARATOR + LB4UserException.getExceptionMessage(e1));
      }
      try
      {
        // The pause only follows a failed attempt, because success returns before reaching it.
        Thread.sleep(s_INILB4API.getRetryIntervalMilliseconds());
      }
      catch (InterruptedException e)
      {
        // An interrupt ends the retries with the same exception as running out of them, and the
        // interrupt flag is restored.
        Thread.currentThread().interrupt();
        throw new LB4APIControlException("LB4 API Retry Interrupted");
      }
    }
  }
  
  @Override
  protected APICallResult doGetRequest(String inURL, RequestHeaders inRequestHeaders)
    throws IOException
  {
    return doCallRequest(inURL, HttpClientBase.HttpMethod.GET, inRequestHeaders, null);
  }
  
  protected APICallResult doPostRequest(String inURL, RequestHeaders inRequestHeaders, RequestContent inRequestContent)
    throws IOException
  {
    return doCallRequest(inURL, HttpClientBase.HttpMethod.POST, inRequestHeaders, inRequestContent);
  }
  
  protected APICallResult doPutRequest(String inURL, RequestHeaders inRequestHeaders, RequestContent inRequestContent)
    throws IOException
  {
    return doCallRequest(inURL, HttpClientBase.HttpMethod.PUT, inRequestHeaders, inRequestContent);
  }
  
  private APICallResult doCallRequest(String inURL, HttpClientBase.HttpMethod inRequestMethod, RequestHeaders inRequestHeaders, RequestContent inRequestContent)
    throws IOException
  {
    HttpURLConnection tmpHttpURLConnection = doRequest(inURL, inRequestMethod, inRequestHeaders, inRequestContent);
    
    APICallResult tmpResult = new APICallResult(tmpHttpURLConnection, getRequestID());
    // Checking happens before the result is returned, so a rejected status surfaces as an
    // exception inside the retry loop.
    checkAPICallResult(tmpResult);
    
    return tmpResult;
  }
  
  protected void checkAPICallResult(APICallResult inAPICallResult)
    throws InvalidHttpResponseCodeException
  {
    // Only OK passes by default; subclasses accept their own extra statuses, such as 400 or 401,
    // before falling back to this check.
    if (inAPICallResult.isHTTP_OK()) {
      return;
    }
    throw new InvalidHttpResponseCodeException(inAPICallResult);
  }
}
