package com.sollerel.lb4.aws.s3;

/** Amazon ListObjectV2 API のコンテントノード */
public class S3BucketObject {
	/** key : コンテント名*/
	private String m_Key;
	public String getKey() {
		return m_Key;
	}
	void setKey(String value) {
		m_Key = value;		
	}
	/** LastModified : OBJECT の更新日時（ISO 8601 形式） */
	private String m_LastModified;
	public String getLastModified() {
		return m_LastModified;
	}
	void setLastModified(String value) {
		m_LastModified = value;
	}
	/** LastModified : OBJECT の更新日時（Long 形式） */
	private long m_LastModified_Long = -1;
	public long getLastModified_Long() {
		// -1 marks "not yet parsed"; the ISO 8601 text is converted on first call and cached.
		if (m_LastModified_Long == -1)
			m_LastModified_Long = S3XMLBase.getUTCTime(m_LastModified);
		return m_LastModified_Long;
	}
	/** ETag : OBJECT の MD5 ハッシュ */
	private String m_ETag;
	public String getETag() {
		return m_ETag;
	}
	void setETag(String value) {
		m_ETag = value;		
	}
	/** Size : オブジェクトの容量 */
	private long m_Size;
	public long getSize() {
		return m_Size;
	}
	void setSize(long value) {
		m_Size = value;		
	}
}
