/*
 * Holds one set of S3 credentials and a region system name given at construction, and lazily
 * resolves that region's endpoint; S3Client's constructors read these values.
 */
package com.sollerel.lb4.aws.s3;

import com.sollerel.lb4.aws.common.AWSEndpoint;

public class S3Access {
	private String m_AccessKey;
	public String getAccessKey() {
		return m_AccessKey;
	}
	public void setAccessKey(String value) {
		m_AccessKey = value;
	}

	private String m_SecretAccessKey;
	public String getSecretAccessKey() {
		return m_SecretAccessKey;
	}
	public void setSecretAccessKey(String value) {
		m_SecretAccessKey = value;
	}
	/** AWS リージョンのシステム名 */
	private String m_SystemName;
	public String getSystemName() {
		return m_SystemName;
	}
	public void setSystemName(String value) {
		m_SystemName = value;
	}
	private AWSEndpoint m_AWSEndpoint;
	public AWSEndpoint getAWSEndpoint() {
		// Looks the endpoint up only while none is held, so a null lookup is retried on the next
		// call, and changing the system name later does not replace an endpoint already held.
		if (m_AWSEndpoint == null)
			m_AWSEndpoint = AWSEndpoint.getAWSEndpoint(m_SystemName);
		return m_AWSEndpoint;
	}
	public void setAWSEndpoint(AWSEndpoint value) {
		m_AWSEndpoint = value;
	}

	public S3Access(String inAccessKey, String inSecretAccessKey, String inSystemName) {
		m_AccessKey = inAccessKey;
		m_SecretAccessKey = inSecretAccessKey;
		m_SystemName = inSystemName;
	}
}
