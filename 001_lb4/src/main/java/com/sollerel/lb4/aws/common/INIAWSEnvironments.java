/*
 * Lazily loaded singleton of settings read once from AWSEnvironments.ini in the INI folder,
 * covering HTTP timeouts, instance-metadata connection values and the region endpoint list. Each
 * value is taken from its own record with a built-in default when the record is absent.
 * getEndpoints feeds the CSV strings that AWSEndpoint parses.
 */
package com.sollerel.lb4.aws.common;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.LB4Environments;

import java.util.ArrayList;

public class INIAWSEnvironments
{
	/**
	 * Declared volatile so that the double-checked locking in getInstance publishes a fully built
	 * instance. The synchronized block ensures the INI file is read by only one construction.
	 */
	private static volatile INIAWSEnvironments s_INIAWSEnvironments;

	public static INIAWSEnvironments getInstance()
	{
		if (s_INIAWSEnvironments == null)
		{
			synchronized (INIAWSEnvironments.class)
			{
				if (s_INIAWSEnvironments == null)
				{
					s_INIAWSEnvironments = new INIAWSEnvironments();
				}
			}
		}
		return s_INIAWSEnvironments;
	}


	private static final String c_EC2_HTTPTimeoutMilliseconds = "EC2_HTTPTimeoutMilliseconds";
	private int m_EC2_HttpTimeoutMilliseconds;
	/**
	 * Milliseconds; the default is 90 * 1000 = 90000, i.e. 90 seconds, and the same default
	 * applies to the S3 and metadata timeouts.
	 */
	public int getEC2_HttpTimeoutMilliseconds()
	{
		return m_EC2_HttpTimeoutMilliseconds;
	}


	private static final String c_S3_HTTPTimeoutMilliseconds = "S3_HTTPTimeoutMilliseconds";
	private int m_S3_HttpTimeoutMilliseconds;
	public int getS3_HttpTimeoutMilliseconds()
	{
		return m_S3_HttpTimeoutMilliseconds;
	}


	private static final String c_EC2InstanceMetaData_FQDN = "EC2InstanceMetaData_FQDN";
	private String m_EC2InstanceMetaData_FQDN;
	public String getEC2InstanceMetaData_FQDN()
	{
		return m_EC2InstanceMetaData_FQDN;
	}


	private static final String c_EC2InstanceMetaData_Port = "EC2InstanceMetaData_Port";
	private int m_EC2InstanceMetaData_Port;
	/**
	 * Defaults to 80 when the INI record is missing.
	 */
	public int getEC2InstanceMetaData_Port()
	{
		return m_EC2InstanceMetaData_Port;
	}
	
	private static final String c_EC2InstanceMetaData_SecurityCredentials_URI = "EC2InstanceMetaData_SecurityCredentials_URI";
	private String m_EC2InstanceMetaData_SecurityCredentials_URI;
	public String getEC2InstanceMetaData_SecurityCredentials_URI()
	{
		return m_EC2InstanceMetaData_SecurityCredentials_URI;
	}

	
	private static final String c_EC2InstanceMetaData_SecurityCredentials_CycleSeconds = "EC2InstanceMetaData_SecurityCredentials_CycleSeconds";
	private int m_EC2InstanceMetaData_SecurityCredentials_CycleSeconds; // 再利用しても良いはずのCredentialの取得間隔。（短くしすぎるとアクセスが多くなりすぎ。）
	/**
	 * Defaults to 150 seconds when unset.
	 */
	public int getEC2InstanceMetaData_SecurityCredentials_CycleSeconds()
	{
		return m_EC2InstanceMetaData_SecurityCredentials_CycleSeconds;
	}
	
	
	private static final String c_EC2InstanceMetaData_HTTPTimeoutMilliseconds = "EC2InstanceMetaData_HTTPTimeoutMilliseconds";
	private int m_EC2InstanceMetaData_HTTPTimeoutMilliseconds;
	public int getEC2InstanceMetaData_HTTPTimeoutMilliseconds()
	{
		return m_EC2InstanceMetaData_HTTPTimeoutMilliseconds;
	}


	/**
	 * Each parameter of this record is one CSV line in the form display name, system name,
	 * optional S3Standard flag, optional S3 host.
	 */
	private static final String c_Endpoints = "Endpoints";
	private String[] m_Endpoints;
	public String[] getEndpoints()
	{
		return m_Endpoints;
	}


	/**
	 * Settings are fixed at construction, so edits to the INI file take effect only in a new
	 * process.
	 */
	private INIAWSEnvironments()
	{
		final String c_INIFileName = "AWSEnvironments.ini";
		INIFile tmpINIFile = new INIFile(LB4Environments.getINIFileFolderPath(), c_INIFileName, false, false);

		m_EC2_HttpTimeoutMilliseconds = tmpINIFile.getINIRecord(c_EC2_HTTPTimeoutMilliseconds).getIntSingleValue(90 * 1000);
		m_S3_HttpTimeoutMilliseconds = tmpINIFile.getINIRecord(c_S3_HTTPTimeoutMilliseconds).getIntSingleValue(90 * 1000);

		m_EC2InstanceMetaData_FQDN = tmpINIFile.getINIRecord(c_EC2InstanceMetaData_FQDN).getStringSingleValue("169.254.169.254");
		m_EC2InstanceMetaData_Port = tmpINIFile.getINIRecord(c_EC2InstanceMetaData_Port).getIntSingleValue(80);
		m_EC2InstanceMetaData_SecurityCredentials_URI = tmpINIFile.getINIRecord(c_EC2InstanceMetaData_SecurityCredentials_URI).getStringSingleValue("/latest/meta-data/iam/security-credentials/");
		m_EC2InstanceMetaData_SecurityCredentials_CycleSeconds = tmpINIFile.getINIRecord(c_EC2InstanceMetaData_SecurityCredentials_CycleSeconds).getIntSingleValue(150);
		m_EC2InstanceMetaData_HTTPTimeoutMilliseconds = tmpINIFile.getINIRecord(c_EC2InstanceMetaData_HTTPTimeoutMilliseconds).getIntSingleValue(90 * 1000);

		m_Endpoints = tmpINIFile.getINIRecord(c_Endpoints).getParams();
		// An Endpoints record with no parameters falls back to the built-in list, so getEndpoints
		// never returns an empty array when the fallback applies.
		if (m_Endpoints.length == 0)
		{
			m_Endpoints = doGetDefaultEndpoints();
		}
	}


	/**
	 * Entries with only two fields get S3Standard true and a host derived from the system name.
	 * The three entries marked "False" are left out of AWSEndpoint.getAWSEndpoints_S3Standard, and
	 * those with a fourth field use that host instead of the derived one. The Tokyo and Singapore
	 * entries reuse the AWSEndpoint constants so that the lookups stay in step.
	 */
	private String[] doGetDefaultEndpoints()
	{
		ArrayList<String> tmpEndpointList = new ArrayList<>();

		tmpEndpointList.add("US East (Ohio)," + "us-east-2");
		tmpEndpointList.add("US East (N. Virginia)," + "us-east-1," + "True" + "," + "s3-external-1.amazonaws.com");

		tmpEndpointList.add("US West (N. California)," + "us-west-1");
		tmpEndpointList.add("US West (Oregon)," + "us-west-2");

		tmpEndpointList.add("Canada (Central)," + "ca-central-1");

		tmpEndpointList.add("Asia Pacific (Mumbai)," + "ap-south-1");
		tmpEndpointList.add("Asia Pacific (Osaka)," + "ap-northeast-3," + "False");
		tmpEndpointList.add("Asia Pacific (Seoul)," + "ap-northeast-2");
		tmpEndpointList.add("Asia Pacific (Singapore)," + AWSEndpoint.SYSTEMNAME_SINGAPORE);
		tmpEndpointList.add("Asia Pacific (Sydney)," + "ap-southeast-2");
		tmpEndpointList.add("Asia Pacific (Tokyo)," + AWSEndpoint.SYSTEMNAME_TOKYO);

		tmpEndpointList.add("China (Beijing)," + "cn-north-1," + "False" + "," + "s3.cn-north-1.amazonaws.com.cn");
		tmpEndpointList.add("China (Ningxia)," + "cn-northwest-1," + "False" + "," + "s3.cn-northwest-1.amazonaws.com.cn");

		tmpEndpointList.add("EU (Frankfurt)," + "eu-central-1");
		tmpEndpointList.add("EU (Ireland)," + "eu-west-1");
		tmpEndpointList.add("EU (London)," + "eu-west-2");
		tmpEndpointList.add("EU (Paris)," + "eu-west-3");

		tmpEndpointList.add("South America (Sao Paulo)," + "sa-east-1");

		return tmpEndpointList.toArray(new String[] {});
	}
}
