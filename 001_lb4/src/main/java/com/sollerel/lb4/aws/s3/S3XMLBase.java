/*
 * Parses response text into a DOM once at construction and looks up elements by local name within
 * the fixed S3 namespace, for subclasses such as S3BucketObjectList.
 */
package com.sollerel.lb4.aws.s3;

import com.sollerel.lb4.aws.common.AWSXMLBase;
import com.sollerel.lb4.aws.common.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** Amazon S3 用 XML 基底クラス */
public abstract class S3XMLBase extends AWSXMLBase {

	private String m_S3XNamespace = "http://s3.amazonaws.com/doc/2006-03-01/";
	public String getS3XNamespace() {
		return m_S3XNamespace;
	}
	
	private Document m_S3XDocument;
	public Document getS3XDocument() {
		return m_S3XDocument;
	}
	
	public S3XMLBase(String inStringContent) {
		m_S3XDocument = XMLUtil.getDocument(inStringContent);
	}

	/**
	 * Returns the text of the first matching element in document order, or an empty string when
	 * none exists, so callers never get null from this method.
	 */
	public String getSingleValue(String inName) {
		NodeList tmpNodeList = getNodeList(inName); 
		if (tmpNodeList.getLength() == 0)
			return "";
		else
			return tmpNodeList.item(0).getTextContent();
	}
	
	public NodeList getNodeList(String inName) {
		return m_S3XDocument.getElementsByTagNameNS(m_S3XNamespace, inName);
	}
}
