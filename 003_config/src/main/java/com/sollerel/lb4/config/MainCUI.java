/*
 * Runs an interactive menu loop. Each line read is split into words: the first word picks a
 * command executor and the remaining words become its argument list, or it picks a nested menu
 * whose own start loop runs until it exits and then returns here. A word that matches no entry
 * falls through to help, exit or a usage line. Subclasses reuse the loop by overriding
 * initializeCommandMap, readLine and getHelpMessage.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * メインCUI
 */
public class MainCUI
{
	protected static final String CMD_HELP = "help";
	protected static final String CMD_EXIT = "exit";

	/**
	 * Loop flag, cleared by exit; resetFlag sets it back before a nested menu is entered again.
	 */
	private boolean m_Flag = true;
	private String m_ClassName;
    private Map<String, ICommandExecutor> m_CommandMap;
    /**
     * Nested menus keyed by their command word. Only the no-argument constructor fills this map,
     * so menus built with the class-name constructor offer no nested menus.
     */
    private Map<String, MainCUI> m_ChangeStateMap = new LinkedHashMap<String, MainCUI>();

    static {
    	// Sets the logger name once, when the class loads, before any instance logs.
    	LogWriter.setLoggerName("lb4config");
    }
    /**
     * コンストラクタ
     */
    public MainCUI()
    {
    	m_ClassName = MainCUI.class.getName();
        // Calls the overridable initializeCommandMap, so a subclass's version supplies the
        // commands.
        m_CommandMap = initializeCommandMap();
    	m_ChangeStateMap.put("account", new AccountCUI());
    	m_ChangeStateMap.put("proxy", new ProxyCUI());
    	m_ChangeStateMap.put("directory", new DirectoryCUI());
    }

    public MainCUI(String inClassName)
    {
    	m_ClassName = inClassName;
        m_CommandMap = initializeCommandMap();
    }
    
    protected Map<String, ICommandExecutor> initializeCommandMap()
    {
    	Map<String, ICommandExecutor> tmpCommandMap = new LinkedHashMap<String, ICommandExecutor>();
    	tmpCommandMap.put("start", new ExecStart());
    	tmpCommandMap.put("stop", new ExecStop());
    	tmpCommandMap.put("status", new ExecStatus());
        tmpCommandMap.put("download", new ExecDownload());
        tmpCommandMap.put("install", new ExecInstall());
    	tmpCommandMap.put("config", new ExecConfig());
    	tmpCommandMap.put("cache", new ExecCache());
    	tmpCommandMap.put("info", new ExecInfo());
    	return tmpCommandMap;
    }

    /**
     * 開始メソッド
     */
    public void start()
    {
        while (m_Flag)
        {
	    	try
	    	{
	    		String[] commandArray = readLine();
	            // A null line just reads again without printing anything.
	            if (commandArray == null) {
	                continue;
	            }
	    		// Copies into an ArrayList because the list from Arrays.asList is fixed-size, and
	    		// checkCommand removes the first word from it.
	    		List<String> commandList = new ArrayList<String>(Arrays.asList(commandArray));
	            checkCommand(commandList);
	        }
	        catch (Throwable e)
	        {
	            // Any Throwable from reading or running a command ends this loop after logging. In
	            // a nested menu this returns control to the outer menu, which keeps running.
	            String errorMessage = LogResource.getExceptionMessage(e);
	            LogWriter.writeErrorMessage(errorMessage);
	            System.out.println(errorMessage);
	            e.printStackTrace();
	            break;
	        }
        }
    }

    private void checkCommand(List<String> inCommand)
    {
        if (inCommand.size() > 0)
        {
            String commandKey = inCommand.remove(0);
            // The executor map is checked first, so a word present in both maps runs the executor.
            // Help and exit are reached only when neither map has the word.
            if (m_CommandMap.containsKey(commandKey))
            {
                m_CommandMap.get(commandKey).execute(inCommand);
            }
            else if (m_ChangeStateMap.containsKey(commandKey))
            {
            	MainCUI cui = m_ChangeStateMap.get(commandKey);
            	// The flag is reset because a previous exit from this same nested menu left it
            	// false, which would make start return at once.
            	m_ChangeStateMap.get(commandKey).resetFlag();
            	cui.start();
            }
            else
            {
            	// Only the first word decides here; any further words on the line are ignored.
            	checkCommand(commandKey);
            }
        }
        else
        {
            printUsage();
        }
    }

    private void checkCommand(String inCommand)
    {
        if (inCommand.equals(CMD_EXIT))
        {
        	m_Flag = false;
        }
        else if (inCommand.equals("\\\\"))
        {
        	m_Flag = false;
        }
        else if (inCommand.equals(CMD_HELP))
        {
            printHelp();
        }
        else
            printUsage();
    }

    protected void printUsage()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(LogResource.getMessage("msgMain002"));
        sb.append(" [");
        // LinkedHashMap keeps insertion order, so for MainCUI the list reads
        // [start|stop|status|download|install|config|cache|info|account|proxy|directory|help|exit].
        for (String command : m_CommandMap.keySet())
        {
            sb.append(command);
            sb.append("|");
        }
        for (String command : m_ChangeStateMap.keySet())
        {
            sb.append(command);
            sb.append("|");
        }
        sb.append(CMD_HELP);
        sb.append("|");
        sb.append(CMD_EXIT);
        sb.append("]");
        System.out.println(sb.toString());
    }

    protected void printHelp()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(LogResource.getMessage("msgMain003"));
        sb.append(Constants.LINE_SEPARATOR);
        // Executors are listed first, then nested menus through their getHelpMessage, each entry
        // followed by a blank line.
        for (String command : m_CommandMap.keySet())
        {
            sb.append(m_CommandMap.get(command).getHelpMessage());
            sb.append(Constants.LINE_SEPARATOR);
            sb.append(Constants.LINE_SEPARATOR);
        }
        for (String command : m_ChangeStateMap.keySet())
        {
            sb.append(m_ChangeStateMap.get(command).getHelpMessage());
            sb.append(Constants.LINE_SEPARATOR);
            sb.append(Constants.LINE_SEPARATOR);
        }
        System.out.print(sb.toString());
    }

    protected String[] readLine()
    {
        return CUIUtility.readLineAsMultipleValue("Main");
    }

    protected String getHelpMessage()
    {
    	// The top menu has no help entry of its own; subclasses return the text shown in their
    	// parent's help.
    	return "";
    }

    public Map<String, ICommandExecutor> getCommandMap()
    {
        // Returns the map itself, so changes made through it alter the commands this menu
        // dispatches.
        return m_CommandMap;
    }

    public String getClassName()
    {
    	return m_ClassName;
    }

    public void resetFlag()
    {
    	m_Flag = true;
    }
    
    /**
     * Main
     */
    public static void main(String[] args)
    {
    	// Creating the top menu also builds the nested account, proxy and directory menus.
    	MainCUI ui = new MainCUI();
        System.out.println(LogResource.getMessage("msgMain001"));
        LogWriter.writeDebug("msgMainDebug001");
        LogWriter.writeDebug("msgMainDebug002");
        LogWriter.writeDebug("msgMainDebug003");
        LogWriter.writeDebug("msgMainDebug004");
        ui.start();
    }
}
