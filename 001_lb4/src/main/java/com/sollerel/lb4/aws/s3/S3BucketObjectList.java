/*
 * Parses a ListObjectsV2-style XML response. The constructor hands the text to S3XMLBase for DOM
 * parsing, then reads the paging fields and turns each namespaced Contents element into an
 * S3BucketObject, exposed as an array.
 */
package com.sollerel.lb4.aws.s3;

import com.sollerel.lb4.aws.common.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Amazon ListObjectV2 API 風のバケットプロパティ */
public class S3BucketObjectList extends S3XMLBase {
	/** IsTruncated */
	private boolean m_IsTruncated;
	public boolean isTruncated() {
		return m_IsTruncated;
	}
	/** KeyCount */
	private int m_KeyCount;
	public int getKeyCount() {
		return m_KeyCount;
	}
	/** NextContinuationToken  */
	private String m_NextContinuationToken;
	public String getNextContinuationToken() {
		return m_NextContinuationToken;
	}
	/** Contents */
	private S3BucketObject[] m_S3BucketObjects;
	public S3BucketObject[] getS3BucketObjects() {
		return m_S3BucketObjects;
	}

	public S3BucketObjectList(String inStringContent) {
		super(inStringContent);
		ArrayList<S3BucketObject> tmpS3BucketObjectList = new ArrayList<S3BucketObject>();
		
		// getSingleValue returns an empty string for an absent element, so a missing KeyCount
		// makes parseInt throw NumberFormatException, while a missing IsTruncated reads as false
		// and a missing token stays empty.
		m_KeyCount = Integer.parseInt(getSingleValue("KeyCount"));
		m_NextContinuationToken = getSingleValue("NextContinuationToken");
		m_IsTruncated = Boolean.parseBoolean(getSingleValue("IsTruncated"));

		// Matches Contents elements anywhere in the document within the S3 namespace; with none,
		// the array below is empty, not null. A non-numeric Size fails the whole parse.
		NodeList tmpNodeList = getNodeList("Contents");
		for (int i = 0; i < tmpNodeList.getLength(); i++) {
			Node tmpNode = tmpNodeList.item(i);
			S3BucketObject tmpS3BucketObject = new S3BucketObject();
			tmpS3BucketObject.setKey(XMLUtil.getElementTextContent(tmpNode, "Key"));
			tmpS3BucketObject.setETag(XMLUtil.getElementTextContent(tmpNode, "ETag"));
			tmpS3BucketObject.setLastModified(XMLUtil.getElementTextContent(tmpNode, "LastModified"));
			tmpS3BucketObject.setSize(Long.parseLong(XMLUtil.getElementTextContent(tmpNode, "Size")));
			tmpS3BucketObjectList.add(tmpS3BucketObject);
		}
		m_S3BucketObjects = tmpS3BucketObjectList.toArray(new S3BucketObject[0]);		
	}
}
