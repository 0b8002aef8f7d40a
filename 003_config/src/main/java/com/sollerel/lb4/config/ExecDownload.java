/*
 * Fetches download settings from a remote API. setParameters first prompts for host, port, user,
 * password, owner code, node code and proxy choices. Those values are then sent to the
 * download-strings API, and the returned text is written as UTF-8 to the INIDownload file. Only if
 * that file's node type is valid are the host and port saved through INIDownload_FQDN. An
 * unauthorized response and an unexpected HTTP code each print their own message; other failures
 * are printed and logged.
 */
package com.sollerel.lb4.config;

import com.sollerel.bridge.common.CheckMethod;
import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.bridge.common.FileUtility;
import com.sollerel.lb4.http.InvalidHttpResponseCodeException;
import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.rest.lb4api.APICallResult;
import com.sollerel.lb4.rest.lb4api.LB4APICall_GetDownloadStrings;
import com.sollerel.lb4.rest.lb4api.json.DownloadStrings;
import com.sollerel.ucs.common.INIDownload;
import com.sollerel.ucs.common.INIDownload_FQDN;
import com.sollerel.ucs.common.INIProxy;

import java.util.List;

public class ExecDownload implements ICommandExecutor
{

	private final static String CMD_HEADER = "download";

	/**
	 * The six fields are filled by setParameters before each API call and only carry the answers
	 * over to execute.
	 */
	private String m_CU_FQDN ;

	private int m_CU_Port  ;

	private String m_UserCD ;

	private String m_UserPassword ;

	private String m_OwnerCD ;

	private String m_NodeCD ;

	@Override
	public void execute(List<String> inArray)
	{

		try
		{

			// All prompting, proxy setup included, finishes before any network call.
			this.setParameters();

			final LB4APICall_GetDownloadStrings tmpAPIClient = new LB4APICall_GetDownloadStrings(m_UserCD , m_UserPassword);

			tmpAPIClient.setFQDN( m_CU_FQDN );
			tmpAPIClient.setPort(m_CU_Port);
			tmpAPIClient.setOwnerCD(m_OwnerCD);
			tmpAPIClient.setNodeCD(m_NodeCD);

			final APICallResult tmpResult = tmpAPIClient.getDownloadStrings();

			// An unauthorized response returns before anything is written.
			if( tmpResult.isHTTP_UNAUTHORIZED() == true)
			{
				System.out.println( LogResource.getMessage("msgDownload901") );
				return;
			}

			DownloadStrings tmpDownloadStrings  = (DownloadStrings) ConvertMethod.convertFromJson( tmpResult.getContentString() , DownloadStrings.class);

			// The file is written before it is validated. An invalid node type therefore leaves
			// the downloaded file in place but skips saving the host and port.
			FileUtility.writeFile( INIDownload.getFilePath() ,  "UTF-8"  , tmpDownloadStrings.getDownloadStrings() );

			INIDownload tmpINIDownload = new INIDownload();

			if( tmpINIDownload.isValidAgentNodeType() != true )
			{
				System.out.println( LogResource.getMessage("msgDownload401") );
				return;
			}

			System.out.println(LogResource.getMessage("msgDownload112")) ;
			System.out.println();

			// Host and port are saved only after validation passes.
			INIDownload_FQDN tmpINIFile = new INIDownload_FQDN();
			tmpINIFile.setFQDN( m_CU_FQDN );
			tmpINIFile.setPort( m_CU_Port );
			tmpINIFile.save();

		}
		catch(QuitFlagException e)
		{
			return ;
		}
		catch(InvalidHttpResponseCodeException e)
		{
			System.out.println( LogResource.getMessage("msgDownload904"));
		}
		catch(Throwable e)
		{
			System.out.println( LogResource.getExceptionMessage(e) );
			LogWriter.writeErrorException(e);
			e.printStackTrace();
		}

	}

	@Override
	public String getHelpMessage()
	{
		return LogResource.getMessage("msgDownloadHelp") ;
	}

	/**
	 * Owner and node codes are asked again until CheckMethod accepts them. Host, user and password
	 * are taken as entered, and the port is read through readPortNumber.
	 */
	private void setParameters()
	{

		m_CU_FQDN = CUIUtility.readLineAsSingleValue( LogResource.getMessage("msgDownload101") , CMD_HEADER , false , true );

		m_CU_Port = CUIUtility.readPortNumber( LogResource.getMessage("msgDownload102") , CMD_HEADER );

		m_UserCD =  CUIUtility.readLineAsSingleValue( LogResource.getMessage("msgDownload103") , CMD_HEADER , false , true );

		m_UserPassword =  CUIUtility.readPassword(  LogResource.getMessage("msgDownload104")  , CMD_HEADER  , false );


		while(true)
		{
			m_OwnerCD =  CUIUtility.readLineAsSingleValue( LogResource.getMessage("msgDownload105") , CMD_HEADER , false , true );

			if( CheckMethod.isValidOwnerCD(m_OwnerCD) == true )
			{
				break;
			}

			System.out.println( LogResource.getMessage( "msgDownload201" ) );
			System.out.println();
		}

		while(true)
		{
			m_NodeCD =  CUIUtility.readLineAsSingleValue( LogResource.getMessage("msgDownload106") , CMD_HEADER , false , true );

			if( CheckMethod.isValidNodeCD(m_NodeCD) == true )
			{
				break;
			}

			System.out.println( LogResource.getMessage( "msgDownload202" ) );
			System.out.println();
		}

		// Answering no runs the proxy-clear command, which removes any stored proxy. Answering yes
		// with no proxy enabled opens the proxy editor. With a proxy enabled, it shows the proxy
		// and asks again; yes keeps it and no opens the editor.
		if( CUIUtility.readYesNO(  LogResource.getMessage( "msgDownload107" ) , CMD_HEADER  ) == false)
		{
			new ExecProxyClear().execute(null);
			return;
		}

		final INIProxy tmpINIProxy = INIProxy.getInstance(); 

		if( tmpINIProxy.isEnabled() == false )
		{
			ExecProxyEdit tmpExecProxyEdit = new ExecProxyEdit();
			// Passes this command's header to the proxy editor before it runs.
			tmpExecProxyEdit.setPrompt(CMD_HEADER);
			tmpExecProxyEdit.execute(null);

			return;
		}

		new ExecProxyShow().execute(null);

		if( CUIUtility.readYesNO(  LogResource.getMessage( "msgDownload108" ) , CMD_HEADER  )  == true )
		{
			return;
		}

		ExecProxyEdit tmpExecProxyEdit = new ExecProxyEdit();
		tmpExecProxyEdit.setPrompt(CMD_HEADER);
		tmpExecProxyEdit.execute(null);
	}

}
