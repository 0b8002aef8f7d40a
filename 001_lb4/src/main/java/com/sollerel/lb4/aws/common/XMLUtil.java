package com.sollerel.lb4.aws.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLUtil
{
	/**
	 * Create a DOM tree document from Initialized xml string.
	 * 
	 * @param inStringContent
	 *            XML string
	 * @return Parsed document.
	 */
	public static Document getDocument(String inStringContent)
	{
		ByteArrayInputStream tmpInputStream = null;
		try
		{
			DocumentBuilderFactory tmpFactory = DocumentBuilderFactory.newInstance();
			// Forbidding any DOCTYPE makes a document with a DTD fail to parse, so no external
			// entity or DTD is loaded.
			tmpFactory.setNamespaceAware(true);
			// 外部エンティティ・DTDを処理しない。
			tmpFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			tmpFactory.setXIncludeAware(false);
			tmpFactory.setExpandEntityReferences(false);

			DocumentBuilder tmpBuilder = tmpFactory.newDocumentBuilder();
			// The string is encoded as UTF-8 so the parser reads the same bytes on every platform.
			tmpInputStream = new ByteArrayInputStream(inStringContent.getBytes("UTF-8")); // 読込みバイナリを文字列化したものをBuilderに渡す場合、文字列からByteArrayInputStream作成時にエンコードを指定しないとデフォルトで指定されるエンコードは実行環境による。
																							// 文字コードが特定できなくてXML Parseエラーになる場合があるので入力ByteArrayInputStream生成時に必ず文字コードを明示する。
																							// (XmlDocumentを文字列化する時の出力文字コードと直接DocumentからXmlDocumentを作る時の文字コードが異なるとWinでも同じパターンで問題が発生する)
			return tmpBuilder.parse(tmpInputStream);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		catch (ParserConfigurationException e)
		{
			throw new RuntimeException(e);
		}
		catch (SAXException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			if (tmpInputStream != null)
			{
				try
				{
					tmpInputStream.close();
				}
				catch (IOException e)
				{
					// なにもしない。
				}
			}
		}
	}


	/**
	 * Read element node value from document tree.
	 * 
	 * @param node
	 *            Node to be interpreted.
	 * @param name
	 *            Element name to be found.
	 * @return Element node value. If not found, return empty string.
	 */
	public static String getElementTextContent(Node node, String name)
	{
		return getElementTextContent(node, null, name);
	}


	/**
	 * Read element node value from document tree. (For namespace defined content.)
	 * 
	 * @param node
	 *            Node to be interpreted.
	 * @param namespace
	 *            Target node's namespace
	 * @param name
	 *            Element name to be found.
	 * @return Element node value. If not found, return empty string.
	 */
	public static String getElementTextContent(Node node, String namespace, String name)
	{
		String tmpResult = getElementTextContent2(node, namespace, name);
		if (tmpResult == null)
		{
			return "";
		}
		return tmpResult;
	}


	/**
	 * Depth-first search that returns the first match in document order, looking at every level
	 * below the node, not only direct children; null when nothing matches.
	 */
	private static String getElementTextContent2(Node node, String namespace, String name)
	{
		String tmpResult = null;
		NodeList tmpNodeList = node.getChildNodes();
		for (int i = 0; i < tmpNodeList.getLength(); i++)
		{
			Node tmpNode = tmpNodeList.item(i);
			if (tmpNode.getNodeName().equals(name) == true)
			{
				if (namespace == null)
				{
					tmpResult = tmpNode.getTextContent();
					break;
				}
				else
				{
					// A matching element with no namespace makes getNamespaceURI return null, and
					// this call then throws NullPointerException.
					if (tmpNode.getNamespaceURI().equals(namespace) == true)
					{
						tmpResult = tmpNode.getTextContent();
						break;
					}
				}
			}
			// 子ノードを再帰的に検索する。
			tmpResult = getElementTextContent2(tmpNode, namespace, name);
			if (tmpResult != null)
			{
				break;
			}
		}
		return tmpResult;
	}
}
