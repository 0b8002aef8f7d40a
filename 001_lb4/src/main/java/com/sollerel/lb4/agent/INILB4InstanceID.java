/*
 * Keeps this node's identity in an encrypted INI record: owner ID, node ID, computer name, node
 * instance ID, host tag and IP addresses. Loading decrypts the InstanceInfo record, drops a
 * 32-character prefix and splits the rest into fields. Saving reverses this with a fresh GUID
 * prefix and skips the write when the plain text is unchanged. refreshInstanceInfo compares the
 * stored values with the agent environment, host name and network addresses, adopts the current
 * values, and issues a new GUID as node instance ID if anything differs. One shared instance is
 * created lazily under double-checked locking.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.BSTRX;
import com.sollerel.bridge.common.CSV;
import com.sollerel.bridge.common.CheckMethod;
import com.sollerel.bridge.common.GUID;
import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.util.ConvertUtil;
import com.sollerel.lb4.util.CryptoDecodeException;
import com.sollerel.lb4.util.CryptoP1;
import com.sollerel.lb4.util.StringUtil;
import com.sollerel.ucs.common.INIAgentENV;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class INILB4InstanceID {
	private static volatile INILB4InstanceID s_INIInstance;

	private static final String c_InstanceInfo = "InstanceInfo";

	private INIFile m_INIFile;
	private String m_InstanceInfo;
	private String m_InstanceInfo_Decode;
	private String m_OwnerID;
	private String m_NodeID;
	private boolean m_UseComputerName;
	private String m_ComputerName;
	private String m_NodeInstanceID;
	private String m_HostTag;
	private boolean m_UseIPAddress;
	private String[] m_IPAddresses;

	private static final String c_Key1 = "77F62B83605B4E5F917061FE59118CD1";

	/**
	 * Hex string of the MD5 of the UTF-8 concatenation of owner ID, node ID and lower-cased host
	 * name, so host names that differ only in case give the same tag.
	 */
	public static String getHostTag(String inOwnerID, String inNodeID, String inHostName) {
		return ConvertUtil.byte2HexString(ConvertUtil.getMD5_UTF8(inOwnerID + inNodeID + inHostName.toLowerCase()),
				false);
	}

	/**
	 * The volatile field and second null check under the lock ensure that only one instance is
	 * built and that other threads see it fully constructed; this path loads the file but does not
	 * refresh it.
	 */
	public static INILB4InstanceID getInstance() {
		if (s_INIInstance == null) {
			synchronized (INILB4InstanceID.class) {
				if (s_INIInstance == null) {
					s_INIInstance = new INILB4InstanceID();
				}
			}
		}

		return s_INIInstance;
	}

	/**
	 * The refresh runs on a local before the field is assigned, so no thread sees an unrefreshed
	 * instance; if an instance already exists, no refresh happens here.
	 */
	public static INILB4InstanceID getInstanceWithRefresh() {
		if (s_INIInstance == null) {
			synchronized (INILB4InstanceID.class) {
				if (s_INIInstance == null) {
					INILB4InstanceID tmpINIInstance = new INILB4InstanceID();
					tmpINIInstance.refreshInstanceInfo();
					s_INIInstance = tmpINIInstance;
				}
			}
		}

		return s_INIInstance;
	}

	public String getInstanceInfo() {
		return m_InstanceInfo;
	}

	public String getInstanceInfo_Decode() {
		return m_InstanceInfo_Decode;
	}

	public String getOwnerID() {
		return m_OwnerID;
	}

	public String getNodeID() {
		return m_NodeID;
	}

	public boolean getUseComputerName() {
		return m_UseComputerName;
	}

	/**
	 * An empty value defaults to whether the INI file exists, so a first run with no file leaves
	 * computer-name checking off; a non-boolean string throws.
	 */
	private void setUseComputerName(String value) {
		if (StringUtil.isNullOrEmpty(value)) {
			m_UseComputerName = m_INIFile.getINIAttribute().getExists();

			return;
		} else if (!CheckMethod.isBooleanString(value)) {
			String tmpMessageBase = "Invalid INIFile param. INIFile: {0}, Keyword: {1} (encrypted of InstanceInfo), Value: {2}";
			throw new LB4UserException(
					StringUtil.format(tmpMessageBase, m_INIFile.getINIAttribute().getFileName(), "UseComputerName", value));
		} else {
			m_UseComputerName = Boolean.parseBoolean(value);
		}
	}

	public String getComputerName() {
		return m_ComputerName;
	}

	public void setComputerName(String value) {
		m_ComputerName = value;
	}

	public String getNodeInstanceID() {
		return m_NodeInstanceID;
	}

	public String getHostTag() {
		return m_HostTag;
	}

	public boolean getUseIPAddress() {
		return m_UseIPAddress;
	}

	/**
	 * The empty-value default is the opposite of setUseComputerName: IP checking is on when the
	 * file is missing and off when an existing record lacks this item.
	 */
	private void setUseIPAddress(String value) {
		if (StringUtil.isNullOrEmpty(value)) {
			m_UseIPAddress = !m_INIFile.getINIAttribute().getExists();

			return;
		} else if (!CheckMethod.isBooleanString(value)) {
			String tmpMessageBase = "Invalid INIFile param. INIFile: {0}, Keyword: {1} (encrypted of InstanceInfo), Value: {2}";
			throw new LB4UserException(
					StringUtil.format(tmpMessageBase, m_INIFile.getINIAttribute().getFileName(), "UseIPAddress", value));
		} else {
			m_UseIPAddress = Boolean.parseBoolean(value);
		}
	}

	public String[] getIPAddresses() {
		return m_IPAddresses;
	}

	public void setIPAddress(String inCSVString) {
		// Attention)
		// The values are stored sorted, as required by the binary search in doCheckNodeInstanceID.
		CSV tmpCSV = new CSV();
		tmpCSV.setCSVString(inCSVString);
		m_IPAddresses = tmpCSV.getItems();
		Arrays.sort(m_IPAddresses);
	}

	/**
	 * Construction loads at once, so a malformed or undecodable record makes the constructor
	 * throw.
	 */
	private INILB4InstanceID() {
		m_INIFile = new INIFile(LB4Environments.getINIFileFolderPath(), c_FileName, false, false);
		doLoad();
	}

	private void doLoad() {
		m_InstanceInfo = m_INIFile.getINIRecord(c_InstanceInfo).getStringSingleValue("");
		// Empty when the file or key is missing; the IP list then comes from the live interfaces
		// instead of stored values.
		if (StringUtil.isNullOrEmpty(m_InstanceInfo)) {
			m_InstanceInfo_Decode = "";
			m_OwnerID = "";
			m_NodeID = "";
			m_ComputerName = "";
			m_NodeInstanceID = "";
			m_HostTag = "";

			setUseComputerName("");
			setUseIPAddress("");
			m_IPAddresses = getServerIPAddresses();
		} else {
			CryptoP1 tmpCryptoP1 = new CryptoP1(c_Key1);

			try {
				// The first 32 characters are the GUID prefix added on save.
				m_InstanceInfo_Decode = tmpCryptoP1.decode(m_InstanceInfo).substring(32);
			} catch (CryptoDecodeException e) {
				// Decode failures are rethrown unchecked, so callers of doLoad see no checked
				// exception.
				throw new RuntimeException(e);
			}

			BSTRX tmpBSTRX = new BSTRX(m_InstanceInfo_Decode, BSTRX.StringStyle.Plain);
			// Six items are accepted, with the IP fields defaulted; more than six reads items 6
			// and 7, and save writes nine slots.
			if (tmpBSTRX.getItems().length < 6) {
				throw new LB4UserException(INILB4InstanceID.c_FileName + "/" + c_InstanceInfo + " Format Error");
			}

			m_OwnerID = tmpBSTRX.getItems()[0];
			m_NodeID = tmpBSTRX.getItems()[1];
			// UseComputerName: tmpBSTRX.getItems()[2]
			m_ComputerName = tmpBSTRX.getItems()[3];
			m_NodeInstanceID = tmpBSTRX.getItems()[4];
			m_HostTag = tmpBSTRX.getItems()[5];

			setUseComputerName(tmpBSTRX.getItems()[2]);

			if (tmpBSTRX.getItems().length > 6) {
				setUseIPAddress(tmpBSTRX.getItems()[6]);
				setIPAddress(tmpBSTRX.getItems()[7]);
			} else {
				setUseIPAddress("");
				setIPAddress("");
			}
		}
	}

	/**
	 * Reloads only when INIFile.refresh returns true; otherwise in-memory values, including
	 * unsaved changes, are kept.
	 */
	public void refresh() {
		if (!m_INIFile.refresh()) {
			return;
		}
		doLoad();
	}

	public boolean exists() {
		refresh();
		return m_INIFile.getINIAttribute().getExists();
	}

	/**
	 * Builds the same nine-slot layout that doLoad reads and leaves slot 8 as created;
	 * m_InstanceInfo_Decode holds text without the GUID prefix, so the comparison below matches
	 * like with like.
	 */
	public void save() {
		BSTRX tmpBSTRX = new BSTRX(9);
		List<String> tmpList = tmpBSTRX.getItemList();
		tmpList.set(0, m_OwnerID);
		tmpList.set(1, m_NodeID);
		tmpList.set(2, String.valueOf(m_UseComputerName));
		tmpList.set(3, m_ComputerName);
		tmpList.set(4, m_NodeInstanceID);
		tmpList.set(5, m_HostTag);
		tmpList.set(6, String.valueOf(m_UseIPAddress));
		tmpList.set(7, getCSVString(m_IPAddresses));
		String tmpInstanceInfo_Decode = tmpBSTRX.getPlain();

		if (m_InstanceInfo_Decode.compareTo(tmpInstanceInfo_Decode) == 0) {
			return;
		}
		m_InstanceInfo_Decode = tmpInstanceInfo_Decode;
		CryptoP1 tmpCryptoP1 = new CryptoP1(c_Key1);

		try {
			// A new GUID each save changes the ciphertext even for equal content; doLoad drops
			// exactly 32 characters, so this prefix must be that long for the fields to parse.
			m_InstanceInfo = tmpCryptoP1.encode(GUID.getGUID() + m_InstanceInfo_Decode);
		} catch (CryptoDecodeException e) {
			throw new RuntimeException(e);
		}
		m_INIFile.getINIRecord(c_InstanceInfo).setSingleValue(m_InstanceInfo);
		m_INIFile.save("LB4 Linux");
	}

	public void refreshInstanceInfo() {
		LogWriter.writeDebugMessage(getMessageWithParams4Debug("Before refresh of " + c_FileName));
		// The check with update overwrites owner, node, computer name and IP list before the host
		// tag is computed and everything is saved.
		if (doCheckNodeInstanceID(true)) {
			// The node identity changed, so a new node instance ID is issued.
			LogWriter.writeDebugMessage("Server ID is refreshed.");
			m_NodeInstanceID = GUID.getGUID();
		}
		m_HostTag = doGetHostTag();
		save();
		LogWriter.writeDebugMessage(getMessageWithParams4Debug("After refresh of " + c_FileName));
	}

	private String getMessageWithParams4Debug(String inMessage) {
		return StringUtil.format(
				"{0} / OwnerID: {1}, NodeID: {2}, UseComputerName: {3}, ComputerName: {4}, NodeInstanceID: {5}, HostTag: {6}, UseIPAddress: {7}, IPAddress: ({8})",
				inMessage, m_OwnerID, m_NodeID, m_UseComputerName, m_ComputerName, m_NodeInstanceID, m_HostTag,
				m_UseIPAddress, getCSVString(m_IPAddresses));
	}

	private String getCSVString(String[] inValues) {
		CSV tmpCSV = new CSV();
		tmpCSV.setItems(inValues);

		return tmpCSV.getCSVString();
	}

	private boolean doCheckNodeInstanceID(boolean inWithUpdate) {
		boolean tmpResult = false;

		INIAgentENV tmpINIAgentENV = INIAgentENV.getInstance();
		final String tmpOwnerID = tmpINIAgentENV.getOwnerID();
		if (!m_OwnerID.equals(tmpOwnerID)) {
			tmpResult = true;
}

		final String tmpNodeID = tmpINIAgentENV.getNodeID();
		if (!m_NodeID.equals(tmpNodeID)) {
			tmpResult = true;
}

		final String tmpComputerName = LB4Environments.getHostName();
		if ((m_UseComputerName) && (!m_ComputerName.equals(tmpComputerName))) {
			tmpResult = true;
}

		// The IP addresses count as changed only if none of the current addresses
		// was recorded before.
		final String[] tmpIPAddresses = getServerIPAddresses();
		if (m_UseIPAddress) {
			boolean tmpExistLast = false;
			for (String tmpIPAddress : tmpIPAddresses) {
				// Both sources are sorted (setIPAddress and getServerIPAddresses), which
				// binarySearch needs for a correct result.
				if (Arrays.binarySearch(m_IPAddresses, tmpIPAddress) >= 0) {
					tmpExistLast = true;
					break;
				}
			}

			if (tmpExistLast == false) {
				tmpResult = true;
			}
		}

		// Fields are replaced even when the result is false, and the computer name is stored
		// whether or not it was checked.
		if (inWithUpdate) {
			m_OwnerID = tmpOwnerID;
			m_NodeID = tmpNodeID;
			m_ComputerName = tmpComputerName;
			m_IPAddresses = tmpIPAddresses;
		}

		return tmpResult;
	}

	/**
	 * The tag is recomputed on each refresh and is empty unless the agent environment reports a
	 * multi-instance node.
	 */
	private String doGetHostTag() {
		INIAgentENV tmpINIAgentENV = INIAgentENV.getInstance();
		if (tmpINIAgentENV.isMultiInstanceNode()) {
			return getHostTag(tmpINIAgentENV.getOwnerID(), tmpINIAgentENV.getNodeID(), LB4Environments.getHostName());
		} else {
			return "";
		}
	}

	/**
	 * Runs the same comparison without changing any field, so a caller can learn whether a refresh
	 * would issue a new node instance ID.
	 */
	public boolean checkRefreshNodeInstanceID() {
		return doCheckNodeInstanceID(false);
	}

	/**
	 * Collects host-address strings from every non-loopback interface, skipping loopback addresses
	 * on other interfaces too; a null enumeration yields an empty array.
	 */
	private String[] getServerIPAddresses() {
		try {
			ArrayList<String> tmpResultList = new ArrayList<String>();

			Enumeration<NetworkInterface> tmpEnumNI = NetworkInterface.getNetworkInterfaces();
			if (tmpEnumNI != null) {
				while (tmpEnumNI.hasMoreElements()) {
					NetworkInterface tmpNI = tmpEnumNI.nextElement();
					// A null element ends the scan instead of failing on it.
					if (tmpNI == null) {
						break;
					}
					if (tmpNI.isLoopback()) {
						continue;
					}
					for (InterfaceAddress tmpIFAddress : tmpNI.getInterfaceAddresses()) {
						if (tmpIFAddress.getAddress().isLoopbackAddress()) {
							continue;
						}
						tmpResultList.add(tmpIFAddress.getAddress().getHostAddress());
					}
				}

				// Sorted because the result is stored as m_IPAddresses and later searched with
				// binarySearch.
				Collections.sort(tmpResultList);
			}

			return tmpResultList.toArray(new String[0]);
		} catch (SocketException e) {
			// Interface enumeration errors surface as LB4UserException with the cause attached.
			throw new LB4UserException("Exception occurred at get server ip addresses.", e);
		}
	}

	public static final String c_FileName = "LB4InstanceID.ini";
}
