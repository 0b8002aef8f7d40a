/*
 * Reads three per-step count limits from LB4Check.ini once, when the shared instance is created,
 * and exposes them through getters. Each limit defaults to 32 when its key yields no value. The
 * class has no refresh or save, so the values stay fixed for the life of the instance.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.LB4Environments;

/**
 * LB4Check.ini<br>
 */
public class INILB4Check
{
	private static volatile INILB4Check s_INIInstance;

	public static final String c_FileName = "LB4Check.ini";

	private INIFile m_INIFile;

	public static INILB4Check getInstance()
	{
		// Double-checked lazy creation; the field is volatile, so another thread sees the
		// reference only after doLoad completes.
		if (s_INIInstance == null)
		{
			synchronized (INILB4Check.class)
			{
				if (s_INIInstance == null)
				{
					s_INIInstance = new INILB4Check();
				}
			}
		}
		return s_INIInstance;
	}

	private static final String c_LB4_TagCountInStep = "LB4_TagCountInStep";

	private int m_LB4_TagCountInStep;

	public int getLB4_TagCountInStep()
	{
		return m_LB4_TagCountInStep;
	}

	private static final String c_LB4_NodeCountInStep = "LB4_NodeCountInStep";

	private int m_LB4_NodeCountInStep;

	public int getLB4_NodeCountInStep()
	{
		return m_LB4_NodeCountInStep;
	}

	private static final String c_LB4_VariableCountInStep = "LB4_VariableCountInStep";

	private int m_LB4_VariableCountInStep;

	public int getLB4_VariableCountInStep()
	{
		return m_LB4_VariableCountInStep;
	}

	/**
	 * The constructor is public, so callers can also build separate instances besides the shared
	 * one, and each of them reads the file again.
	 */
	public INILB4Check()
	{
		m_INIFile = new INIFile(LB4Environments.getINIFileFolderPath(),
				c_FileName, false, false);
		doLoad();
	}

	private void doLoad()
	{
		m_LB4_TagCountInStep = m_INIFile
				.getINIRecord(c_LB4_TagCountInStep).getIntSingleValue(32);
		m_LB4_NodeCountInStep = m_INIFile
				.getINIRecord(c_LB4_NodeCountInStep).getIntSingleValue(32);
		m_LB4_VariableCountInStep = m_INIFile
				.getINIRecord(c_LB4_VariableCountInStep).getIntSingleValue(32);
	}
}
