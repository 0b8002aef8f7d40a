/*
 * Reads and validates console input for the config tool. Every read goes through getConsoleInput
 * or getSecretConsoleInput, which return null for lines longer than the configured maximum. The
 * readers above them loop until the input is acceptable, printing a message from LogResource after
 * each rejection. Two backslashes act as a quit marker: readers that pass the flag turn it into a
 * QuitFlagException, which the command executors catch to abandon a command. The console and the
 * tool settings are fetched once in the static initializer and shared by all calls.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.resource.LogResource;
import com.sollerel.ucs.common.ServiceUtility;

import java.io.Console;

/**
 * ユーザがコンソールに入力する内容を確認します。
 *
 */
public class CUIUtility {

	/**
	 * コンソールを保持します。
	 */
	private static Console s_Console;

	/**
	 *  INILB4ConfigTool クラスのインスタンスを保持します。
	 */
	private static INILB4ConfigTool s_INILB4ConfigTool;

	/**
	 * static な初期化を行います。
	 */
	static{
		s_Console = System.console();
		s_INILB4ConfigTool = INILB4ConfigTool.getInstance();
	}

	/**
	 * 一行読み込みをして、スペースで区切って返します。
	 * @param inPrompt プロンプトとして表示する内容
	 * @return 入力された文字列をスペースで分割した結果
	 */
	public static String[] readLineAsMultipleValue(String inPrompt){
		String tmpInput = getConsoleInput(inPrompt);
		if(tmpInput == null){
			return null;
		}
		// Trims, then splits on each single whitespace character, so doubled spaces produce empty
		// tokens: "add  x" gives ["add", "", "x"]. Returns null when the line exceeded the length
		// limit.
		return tmpInput.trim().split("\\s{1}");
	}
	public static String readLineAsSingleValue(String inRequestMessage, String inPrompt, boolean inAllowEmpty){
		return readLineAsSingleValue(inRequestMessage, inPrompt, inAllowEmpty, false);
	}

	/**
	 * Repeats until it gets a usable trimmed line. The quit marker is checked before the empty
	 * test, so it is honoured even when empty input is refused.
	 */
	public static String readLineAsSingleValue(String inRequestMessage, String inPrompt, boolean inAllowEmpty, boolean inThrowQuitFlagException){
		String tmpInput;

		while(true){
			System.out.println(inRequestMessage);

			tmpInput = getConsoleInput(inPrompt);
			if(tmpInput == null){
				continue;
			}

			String tmpString = tmpInput.trim();
			// The literal holds two backslash characters; without the flag the marker is returned
			// as ordinary text.
			if(tmpString.equals("\\\\")){
				if(inThrowQuitFlagException){
					throw new QuitFlagException();
				}
				return tmpString;
			}
			if(inAllowEmpty){
				return tmpString;
			}else{
				if(tmpString.length() != 0){
					return tmpString;
				}
			}

			System.out.println(LogResource.getMessage("msgCUIUtility004"));
			System.out.println();
		}
	}

	/**
	 * Works like readLineAsSingleValue but reads with echo off, does not trim, and has no quit
	 * marker.
	 */
	public static String readPassword(String inRequestMessage, String inPrompt, boolean inAllowEmpty){
		String tmpString;

		while(true){
			System.out.println(inRequestMessage);

			tmpString = getSecretConsoleInput(null);
			if(tmpString == null){
				continue;
			}

			if(inAllowEmpty){
				return tmpString;
			}else{
				if(tmpString.length() != 0){
					return tmpString;
				}
			}

			System.out.println(LogResource.getMessage("msgCUIUtility004"));
			System.out.println();
		}
	}

	/**
	 * yes か no の Bool 値が入力された場合、その値を返します。
	 * @param inRequestMessage 表示するメッセージ
	 * @param inPrompt プロンプトとして使用する文字列
	 * @return 入力された内容(yes の場合 true)
	 */
	public static boolean readYesNO(String inRequestMessage, String inPrompt){
		// Only the exact lowercase words yes and no are accepted; the quit marker propagates as
		// QuitFlagException.
		String tmpString;
		while(true){
			tmpString = readLineAsSingleValue(inRequestMessage, inPrompt, false, true);
			if(tmpString.equals("yes")){
				return true;
			}else if(tmpString.equals("no")){
				return false;
			}
			System.out.println(LogResource.getMessage("msgCUIUtility003"));
			System.out.println();
		}
	}

	public static int readPortNumber(String inRequestMessage, String inPrompt){
		// The range is inclusive, so both 0 and 65535 are accepted.
		return readNumber(inRequestMessage, inPrompt, 0, 65535);
	}

	public static int readNumber(String inRequestMessage, String inPrompt, int inMaximum){
		if(inMaximum < 1){
			throw new IllegalArgumentException("Argument 'inMaximum' should be bigger than 1.");
		}
		return readNumber(inRequestMessage, inPrompt, 1, inMaximum);
	}

	/**
	 * Both bounds are inclusive. Non-integer text and out-of-range numbers get the same message
	 * showing the bounds, then the prompt repeats.
	 */
	public static int readNumber(String inRequestMessage, String inPrompt, int inMinimum, int inMaximum){
		if(inMaximum < inMinimum){
			throw new IllegalArgumentException("Argument 'inMaximum' should be bigger than 'inMinimum'.");
		}

		String tmpInt;
		int tmpResult = 0;

		while(true){
			tmpInt = readLineAsSingleValue(inRequestMessage, inPrompt, false, true);
			try{
				tmpResult = Integer.parseInt(tmpInt);
				if(inMinimum <= tmpResult && tmpResult <= inMaximum){
					return tmpResult;
				}
			}catch(NumberFormatException e){}

			System.out.println(LogResource.getMessage("msgCUIUtility001", String.valueOf(inMinimum), String.valueOf(inMaximum)));
			System.out.println();
		}
	}

	public static int readSelectedNumber(String inRequestMessage, String inPrompt, int... inNumbers){
		String tmpInt;
		int tmpResult = 0;

		while(true){
			tmpInt = readLineAsSingleValue(inRequestMessage, inPrompt, false, true);

			try{
				tmpResult = Integer.parseInt(tmpInt);
				for(int eachNumber : inNumbers){
					if(tmpResult == eachNumber){
						return tmpResult;
					}
				}
			}catch(NumberFormatException e){}


			// Builds the choice list for the message; for {1, 2, 3} it gives "1, 2 or 3".
			StringBuffer tmpMessage = new StringBuffer();
			tmpMessage.append(inNumbers[0]);
			for(int i = 1; i < inNumbers.length -1; i++){
				tmpMessage.append(", ").append(inNumbers[i]);
			}
			tmpMessage.append(" or ").append(inNumbers[inNumbers.length - 1]);

			System.out.println(LogResource.getMessage("msgCUIUtility005", tmpMessage.toString()));
			System.out.println();
		}
	}

	/**
	 * コンソールに１行分の値を入力して、その入力値を返します。
	 * @param inPrompt プロンプト
	 * @return 入力した値
	 */
	private static String getConsoleInput(String inPrompt){
		// With the prompt "Account" the console shows "Account> "; a null prompt shows nothing.
		StringBuffer tmpPrompt = new StringBuffer();
		if(inPrompt != null){
			tmpPrompt.append(inPrompt).append("> ");
		}

		String tmpResult = s_Console.readLine(tmpPrompt.toString());
		// A null line means the console stream has ended, which no retry loop can recover from, so
		// it becomes an unchecked exception instead of a null.
		if(tmpResult == null){
			throw new RuntimeException(LogResource.getMessage("msgCUIUtility901"));
		}

		// Length is counted in code points, so a surrogate pair counts as one character.
		if(tmpResult.codePointCount(0, tmpResult.length()) > s_INILB4ConfigTool.getInputCommandMaxLength()){
			System.out.println(LogResource.getMessage("msgCUIUtility002", String.valueOf(s_INILB4ConfigTool.getInputCommandMaxLength())));
			System.out.println();
			return null;
		}

		return tmpResult;
	}

	private static String getSecretConsoleInput(String inPrompt){
		StringBuffer tmpPrompt = new StringBuffer();
		if(inPrompt != null){
			tmpPrompt.append(inPrompt).append("> ");
		}

		char[] tmpInput = s_Console.readPassword(tmpPrompt.toString());
		if(tmpInput == null){
			throw new RuntimeException(LogResource.getMessage("msgCUIUtility901"));
		}

		String tmpResult = new String(tmpInput);
		if(tmpResult.codePointCount(0, tmpResult.length()) > s_INILB4ConfigTool.getInputCommandMaxLength()){
			System.out.println(LogResource.getMessage("msgCUIUtility002", String.valueOf(s_INILB4ConfigTool.getInputCommandMaxLength())));
			System.out.println();
			return null;
		}

		return tmpResult;
	}

	/**
	 * Boolean 値を yes or no に変更して返します。
	 * @param value
	 * @return value が true の場合 yes false の場合 no
	 */
	public static String getYesNo(boolean value){
		if(value){
			return "yes";
		}else{
			return "no";
		}
	}

	public static void showNeedRestartMessage(){
		// The restart notice is printed only when the agent service is not reported as stopped.
		if(ServiceUtility.checkLB4AgentServiceStopped() == false){
			System.out.println(LogResource.getMessage("msgCUIUtility201"));
			System.out.println();
		}
	}
}
