/*
 * Builds the list of regions from the endpoint strings that INIAWSEnvironments supplies, one CSV
 * record per region, and looks up a region's display name by its system name. Each record is
 * parsed by the constructor into display name, system name, an S3Standard flag and an S3 host,
 * with defaults filled in when the last two fields are absent. The two static arrays are built on
 * first use, sorted by system name, and then reused for the life of the class. getAWSEndpoint and
 * getAWSRegionDisplayName read the unfiltered array.
 */
package com.sollerel.lb4.aws.common;

import com.sollerel.bridge.common.CSV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AWSEndpoint implements Comparable<AWSEndpoint>
{
	public static final String SYSTEMNAME_TOKYO = "ap-northeast-1";
	public static final String SYSTEMNAME_SINGAPORE = "ap-southeast-1";
	/**
	 * Both arrays stay null until their getter first runs; after that the same sorted array is
	 * returned on every call.
	 */
	private static AWSEndpoint[] s_AWSEndpoints = null;
	private static AWSEndpoint[] s_AWSEndpoints_S3Standard = null;


	public static AWSEndpoint[] getAWSEndpoints()
	{
		if (s_AWSEndpoints == null)
		{
			ArrayList<AWSEndpoint> tmpAWSEndpointList = new ArrayList<>();
			for (String eachEndpointString : INIAWSEnvironments.getInstance().getEndpoints())
			{
				tmpAWSEndpointList.add(new AWSEndpoint(eachEndpointString));
			}
			Collections.sort(tmpAWSEndpointList);
			s_AWSEndpoints = tmpAWSEndpointList.toArray(new AWSEndpoint[] {});
		}
		return s_AWSEndpoints;
	}


	/**
	 * Holds only the records whose S3Standard flag is true, so a record ending in ",False" appears
	 * in getAWSEndpoints but not here.
	 */
	public static AWSEndpoint[] getAWSEndpoints_S3Standard()
	{
		if (s_AWSEndpoints_S3Standard == null)
		{
			ArrayList<AWSEndpoint> tmpAWSEndpointList = new ArrayList<>();
			for (String eachEndpointString : INIAWSEnvironments.getInstance().getEndpoints())
			{
				AWSEndpoint tmpAWSEndpoint = new AWSEndpoint(eachEndpointString);
				if (tmpAWSEndpoint.getS3Standard() == true)
				{
					tmpAWSEndpointList.add(tmpAWSEndpoint);
				}
			}
			Collections.sort(tmpAWSEndpointList);
			s_AWSEndpoints_S3Standard = tmpAWSEndpointList.toArray(new AWSEndpoint[] {});
		}
		return s_AWSEndpoints_S3Standard;
	}


	/**
	 * Linear, case-sensitive match on system name; returns null when nothing matches.
	 * inRegionSystemName must not be null, because compareTo is called on it.
	 */
	public static AWSEndpoint getAWSEndpoint(String inRegionSystemName)
	{
		for (AWSEndpoint tmpAWSEndpoint : getAWSEndpoints())
		{
			if (inRegionSystemName.compareTo(tmpAWSEndpoint.getSystemName()) == 0)
			{
				return tmpAWSEndpoint;
			}
		}

		return null;
	}


	public static String getAWSRegionDisplayName(String inRegionSystemName)
	{
		AWSEndpoint tmpAWSEndpoint = getAWSEndpoint(inRegionSystemName);
		if (tmpAWSEndpoint == null) // システム名が見つからない場合はシステム名そのものを表示。
		{
			return inRegionSystemName;
		}
		return tmpAWSEndpoint.getDisplayName();
	}


	private String m_DisplayName;
	public String getDisplayName()
	{
		return m_DisplayName;
	}


	private String m_SystemName;
	public String getSystemName()
	{
		return m_SystemName;
	}


	/**
	 * Joins system name and display name with a slash, e.g. "eu-west-3/EU (Paris)".
	 */
	public String getEditedAWSEndpoint()
	{
		return m_SystemName + "/" + m_DisplayName;
	}


	private boolean m_S3Standard;
	public boolean getS3Standard()
	{
		return m_S3Standard;
	}


	private String m_S3Endpoint;
	public String getS3Endpoint()
	{
		return m_S3Endpoint;
	}


	public AWSEndpoint(String inEndpointString)
	{
		super();
		setCSVString(inEndpointString);
	}


	/**
	 * Writes the four fields in the same order that setCSVString reads them, so the output always
	 * carries all four fields even when the input had only two.
	 */
	public String getCSVString()
	{
		ArrayList<String> tmpList = new ArrayList<>();
		tmpList.add(getDisplayName());
		tmpList.add(getSystemName());
		tmpList.add(String.valueOf(getS3Standard()));
		tmpList.add(getS3Endpoint());

		CSV tmpCSV = new CSV(tmpList);
		return tmpCSV.getCSVString();
	}


	/**
	 * The record needs at least two items, or get(1) throws. For example, "EU (Paris),eu-west-3"
	 * gives S3Standard true and an S3 host of "s3-" followed by the system name and the fixed
	 * suffix.
	 */
	private void setCSVString(String value)
	{
		CSV tmpCSV = new CSV();
		tmpCSV.setCSVString(value);

		List<String> tmpCSVItemList = tmpCSV.getItemList();
		m_DisplayName = tmpCSVItemList.get(0);
		m_SystemName = tmpCSVItemList.get(1);

		if (tmpCSVItemList.size() == 2) // 設定指定無しはDefault値
		{
			m_S3Standard = true; // Default値。
		}
		else // 設定指定あり
		{
			// Boolean.parseBoolean ignores case, so "True" gives true and any other text,
			// including an empty string, gives false.
			m_S3Standard = Boolean.parseBoolean(tmpCSVItemList.get(2));
		}

		if (tmpCSVItemList.size() < 4)
		{
			m_S3Endpoint = "s3-" + m_SystemName + ".amazonaws.com";
		}
		else
		{
			m_S3Endpoint = tmpCSVItemList.get(3);
		}
	}


	/**
	 * Ordering ignores case, so the sorted arrays list regions alphabetically by system name
	 * rather than by display name.
	 */
	@Override
	public int compareTo(AWSEndpoint inAWSEndpoint)
	{
		return m_SystemName.compareToIgnoreCase(inAWSEndpoint.getSystemName());
	}
}
