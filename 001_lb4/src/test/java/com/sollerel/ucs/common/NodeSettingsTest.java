/*
 * Walks the node setup through the INI files in the test root's ini folder. With no AgentENV.ini
 * the node is invalid and INIAgentENV_Control refuses to apply. After a Download.ini is written
 * and the server's FQDN and port are saved, applyINIDownload writes AgentENV.ini, whose values
 * INIAgentENV then reports. Files are then edited directly through INIFile, and refresh() is
 * called so the singletons see the change. A second test saves proxy settings through INIProxy and
 * reads them back the same way.
 */
package com.sollerel.ucs.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.TestRoot;
import com.sollerel.lb4.util.StringUtil;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The node's settings: from the server's download to AgentENV.ini, and the proxy.
 */
class NodeSettingsTest {

	@BeforeAll
	static void setUp() throws Exception {
		TestRoot.init();
		// All four files are deleted first, so both tests start with no node or proxy settings,
		// whatever an earlier run left.
		for (String eachName : new String[] { "AgentENV.ini", "Download.ini", "Download_FQDN.ini", "Proxy.ini" }) {
			Files.deleteIfExists(TestRoot.ini(eachName));
		}
	}

	@Test
	void downloadedSettingsMakeTheNodeValid() throws Exception {
		assertFalse(INIAgentENV.getInstance().isValid());
		INIAgentENV_Control tmpControl = new INIAgentENV_Control();
		// checkApplicable throws InvalidConditionException while no Download.ini exists.
		assertThrows(InvalidConditionException.class, tmpControl::checkApplicable);

		Files.write(TestRoot.ini("Download.ini"), ("OwnerCD=OWNER1\nNodeID=NODE1\nWebServicePassword=secret\n"
				+ "AgentNodeType=110\nMultiInstanceNode=true\n").getBytes());
		INIDownload_FQDN tmpFQDN = new INIDownload_FQDN();
		tmpFQDN.setFQDN("server.example");
		tmpFQDN.setPort(8080);
		tmpFQDN.save();
		tmpControl = new INIAgentENV_Control();
		tmpControl.checkApplicable();
		// Before the apply, the node is not configured and applying would change its
		// configuration; after the apply, the checks further down expect the reverse.
		assertFalse(tmpControl.isConfigured());
		assertTrue(tmpControl.isChangedConfigureOnApply());
		tmpControl.applyINIDownload();

		INIAgentENV tmpENV = INIAgentENV.getInstance();
		assertTrue(tmpENV.isValid());
		assertEquals("OWNER1", tmpENV.getOwnerCD());
		// The OwnerID is not downloaded; it is derived from OwnerCD by StringUtil.getOwnerID.
		assertEquals(StringUtil.getOwnerID("OWNER1"), tmpENV.getOwnerID());
		assertEquals("NODE1", tmpENV.getNodeID());
		assertEquals("server.example", tmpENV.getWebGateFQDN());
		assertEquals(8080, tmpENV.getWebGatePort());
		assertEquals("secret", tmpENV.getWebServicePassword());
		assertEquals(110, tmpENV.getAgentNodeType());
		assertTrue(tmpENV.isMultiInstanceNode());
		assertTrue(new INIAgentENV_Control().isConfigured());
		assertFalse(new INIAgentENV_Control().isChangedConfigureOnApply());

		// a settings file without the agent password is not valid
		INIFile tmpFile = new INIFile(TestRoot.ROOT.resolve("ini").toString(), "AgentENV.ini", true);
		// An empty agent password makes the settings invalid; refresh() re-reads the file.
		tmpFile.getINIRecord("WebServicePassword").setSingleValue("");
		tmpFile.save("LB4 Linux");
		tmpENV.refresh();
		assertFalse(tmpENV.isValid());

		// a download for another kind of node is not applicable
		Files.write(TestRoot.ini("Download.ini"), "OwnerCD=OWNER1\nAgentNodeType=200\n".getBytes());
		assertFalse(new INIDownload().isValidAgentNodeType());
		assertThrows(InvalidConditionException.class, new INIAgentENV_Control()::checkApplicable);
	}

	@Test
	void proxyIsSavedAndReadBack() {
		INIProxy tmpProxy = INIProxy.getInstance();
		// The proxy is disabled at first because setUp removed Proxy.ini.
		assertFalse(tmpProxy.isEnabled());
		tmpProxy.setProxyFQDN("proxy.example");
		tmpProxy.setProxyPort(3128);
		tmpProxy.setProxyUserID("user");
		tmpProxy.setProxyPassword("pass");
		tmpProxy.save();

		INIFile tmpFile = new INIFile(TestRoot.ROOT.resolve("ini").toString(), "Proxy.ini", true);
		assertEquals("proxy.example", tmpFile.getINIRecord("ProxyFQDN").getStringSingleValue(""));
		assertEquals(3128, tmpFile.getINIRecord("ProxyPort").getIntSingleValue(0));
		// Clearing only ProxyFQDN disables the proxy, even though the user ID remains readable.
		tmpFile.getINIRecord("ProxyFQDN").setSingleValue("");
		tmpFile.save("LB4 Linux");
		tmpProxy.refresh();
		assertFalse(tmpProxy.isEnabled());
		assertEquals("user", tmpProxy.getProxyUserID());
	}
}
