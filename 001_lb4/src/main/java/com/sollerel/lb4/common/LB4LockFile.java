/*
 * Uses the atomic creation of a named file in a shared folder as a lock between holders. The
 * constructor only builds the path, createLockFile claims the lock by creating the file, and
 * release gives it up by deleting the file. The created flag records whether this instance made
 * the file, so release deletes only a file that this instance created.
 */
package com.sollerel.lb4.common;

import com.sollerel.lb4.resource.LB4Environments;

import java.io.File;
import java.io.IOException;

public class LB4LockFile
{
	// Lockファイル拡張子
	public static final String EXTENSION = ".lock";

	public enum LockTargetTypeCode
	{
		INIFile(1000),
		Module(2000);

		private int m_Value;

		private LockTargetTypeCode(int value)
		{
			this.m_Value = value;
		}

		public int getValue()
		{
			return this.m_Value;
		}
	}

	// LockファイルのBase Folder
	private static final String FOLDER_PATH = LB4Environments.getLockFileFolderPath();
	// ロックファイル作成失敗時のリトライ間隔
	private static final int RETRY_INTERVAL_MILLISECONDS = 100;

	// ロックファイル
	private File m_LockFile = null;
	// ロックファイル作成状態
	private boolean m_LockFileCreated = false;

	public LB4LockFile(String inLockName, LockTargetTypeCode inLockTargetType)
	{
		// ロックファイル用Folder作成
		File tmpBaseFolder = new File(FOLDER_PATH);
		// The result of mkdirs is ignored; if the folder still does not exist, createNewFile
		// throws IOException, which createLockFile turns into false or a retry.
		if (tmpBaseFolder.isDirectory() == false)
		{
			tmpBaseFolder.mkdirs();
		}

		// ロックファイル作成
		this.m_LockFile = new File(FOLDER_PATH, inLockTargetType.getValue() + "_" + inLockName);
		this.m_LockFileCreated = false;
	}

	/**
	 * With waitEver false, one attempt is made and false means held elsewhere or I/O failure; with
	 * true, it retries every 100 ms and returns only once created, or throws once interrupted.
	 */
	public boolean createLockFile(boolean waitEver)
	{
		if (waitEver == false)
		{
			try
			{
				boolean tmpResult = this.m_LockFile.createNewFile();
				if (tmpResult)
				{
					this.m_LockFileCreated = true;
				}

				return tmpResult;
			}
			catch (IOException e)
			{
				return false;
			}
		}

		// 作成できるまで待ち続ける
		while (true)
		{
			try
			{
				// An IOException leaves the flag false, so the loop sleeps and tries again exactly
				// as if the file were held.
				this.m_LockFileCreated = this.m_LockFile.createNewFile();
			}
			catch (IOException e)
			{

			}
			if (this.m_LockFileCreated)
			{
				return this.m_LockFileCreated;
			}
			try
			{
				Thread.sleep(RETRY_INTERVAL_MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				throw new RuntimeException(e);
			}
		}
	}

	public boolean release()
	{
		// Returns false without touching the file when this instance never created it or has
		// already released it; a failed delete keeps the flag set, so release can be called again.
		if (this.m_LockFileCreated)
		{
			boolean tmpResult = this.m_LockFile.delete();
			if (tmpResult)
			{
				this.m_LockFileCreated = false;
			}

			return tmpResult;
		}

		return false;
	}
}
