package com.sollerel.lb4.resource;

/**
 * LB-4のバージョン情報
 */
public class LB4Version {

	private static final int s_Major 	= 1;
	private static final int s_Minor 	= 19;
	private static final int s_Build 	= 1;
	private static final int s_Revision = 0;

	public static String getVersionFixString() {
		final StringBuffer tmpResult = new StringBuffer();
		// Each field is padded to at least two digits, so 1, 19, 1, 0 give 01190100.
		buildVersionFixString(s_Major, tmpResult);
		buildVersionFixString(s_Minor, tmpResult);
		buildVersionFixString(s_Build, tmpResult);
		buildVersionFixString(s_Revision, tmpResult);
		return tmpResult.toString();
	}
	
	/**
	 * Same as above without the revision field, giving 011901.
	 */
	public static String getVersionFixString6() {
		final StringBuffer tmpResult = new StringBuffer();
		buildVersionFixString(s_Major, tmpResult);
		buildVersionFixString(s_Minor, tmpResult);
		buildVersionFixString(s_Build, tmpResult);
		return tmpResult.toString();
	}
	
	public static int getVersionInt() {
		// Parsing drops the leading zero, so 01190100 becomes 1190100.
		return Integer.parseInt(getVersionFixString());
	}
	
	public static String getVersionString(){
		final StringBuffer tmpResult = new StringBuffer();
		buildVersionFixString(s_Major, tmpResult);
		tmpResult.append(".");
		buildVersionFixString(s_Minor, tmpResult);
		tmpResult.append(".");
		buildVersionFixString(s_Build, tmpResult);
		tmpResult.append(".");
		buildVersionFixString(s_Revision, tmpResult);
		return tmpResult.toString();
	}
	
	public static String getVersionFullString() {
		final StringBuffer tmpResult = new StringBuffer();
		tmpResult.append("Version");
		tmpResult.append(getVersionString());
		return tmpResult.toString();
	}
	
	private static void buildVersionFixString(final int inVersion, final StringBuffer inBuffer) {
		// Only values below 10 get a leading zero; a value of 100 or more is appended as is, with
		// three digits.
		if (inVersion < 10) {
			inBuffer.append("0");
		}
		inBuffer.append(inVersion);
	}
	
	/**
	 * ゼロサプレスした文字列を返す
	 * @return
	 */
	public static String getVersionStringZeroSuppress() {
		final StringBuffer tmpResult = new StringBuffer();
		tmpResult.append(s_Major);
		tmpResult.append(".");
		tmpResult.append(s_Minor);
		tmpResult.append(".");
		tmpResult.append(s_Build);
		tmpResult.append(".");
		tmpResult.append(s_Revision);
		return tmpResult.toString();
	}

	public static void main(String[] args) {
		final StringBuffer tmpBuffer = new StringBuffer(getVersionFixString());
		// An argument of 1, 2 or 3 keeps the first 2, 4 or 6 characters, so 3 prints 011901; any
		// other integer prints the full string, and a non-numeric argument exits with status 1.
		if (args.length > 0) {
			try {
				int tmpArg0 = Integer.parseInt(args[0]);
				if (tmpArg0 == 1) {
					tmpBuffer.setLength(tmpArg0*2);
				} else if (tmpArg0 == 2) {
					tmpBuffer.setLength(tmpArg0*2);
				} else if (tmpArg0 == 3) {
					tmpBuffer.setLength(tmpArg0*2);
				}
			} catch (Throwable th) {
				System.exit(1);
			}
		}
		System.out.println(tmpBuffer.toString());
		System.exit(0);
	}
	
}
