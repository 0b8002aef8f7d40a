/*
 * Gson target for the instance-metadata security-credentials JSON, exposing the key ID, secret,
 * token and type. The two timestamps are converted with AWSXMLBase.getUTCTime on first access.
 */
package com.sollerel.lb4.aws.common;

import com.sollerel.lb4.rest.lb4api.json.AbstractEntity;
import com.google.gson.annotations.SerializedName;

// 以下のようなメタ情報が取得される。
// 
// {
//   "Code" : "Success",
//   "LastUpdated" : "...",
//   "Type" : "AWS-HMAC",
//   "AccessKeyId" : "......",
//   "SecretAccessKey" : ".....",
//   "Token" : ".....",
//   "Expiration" : "..."
// }

@SuppressWarnings("unused") // Gsonによる変換にフィールドを使っているので実コード解析だと警告が出る。
public class JsonSecurityCredentials extends AbstractEntity
{
	@SerializedName("Code")
	private String code;
	public String getCode()
	{
		return code;
	}

	@SerializedName("LastUpdated")
	private String lastUpdated;

	@SerializedName("Type")
	private String type;
	public String getType()
	{
		return type;
	}

	@SerializedName("AccessKeyId")
	private String accessKeyId;
	public String getAccessKeyId()
	{
		return accessKeyId;
	}

	@SerializedName("SecretAccessKey")
	private String secretAccessKey;
	public String getSecretAccessKey()
	{
		return secretAccessKey;
	}

	@SerializedName("Token")
	private String token;
	public String getToken()
	{
		return token;
	}

	@SerializedName("Expiration")
	private String expiration;

	/**
	 * Case-sensitive match against "Success"; code must be present in the JSON, because compareTo
	 * is called on it.
	 */
	public boolean isSuccess()
	{
		if (code.compareTo("Success") == 0)
		{
			return true;
		}
		return false;
	}
	
	private long m_LastUpdated = 0;
	/**
	 * The converted value is cached only when positive, so a result of zero or less is recomputed
	 * on every call.
	 */
	public long getLastUpdated()
	{
		if (m_LastUpdated <= 0)
		{
			m_LastUpdated = AWSXMLBase.getUTCTime(lastUpdated);
		}
		return m_LastUpdated;
	}
	
	private long m_Expiration = 0;
	/**
	 * Cached like getLastUpdated: zero means not yet converted, and a non-positive result is not
	 * stored.
	 */
	public long getExpiration()
	{
		if (m_Expiration <= 0)
		{
			m_Expiration = AWSXMLBase.getUTCTime(expiration);
		}
		return m_Expiration;
	}
}
