/*
 * Moves the agent folder to a new location while the agent service is stopped. It asks for a
 * destination until the path is absolute, already in canonical form, not a file and not the
 * current folder. After confirmation it creates the directory, copies the whole current tree into
 * it, and only then saves the new path in the environment settings. The current folder is left in
 * place. m_DestinationPath passes the destination to the recursive copy so it can skip the
 * destination when it sits inside the source.
 */
package com.sollerel.lb4.config;

import com.sollerel.bridge.common.FileUtility;
import com.sollerel.bridge.common.ListFilesNullResultException;
import com.sollerel.lb4.agent.INILB4AgentENV;
import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.util.BinaryReader;
import com.sollerel.lb4.util.BinaryWriter;
import com.sollerel.lb4.util.FileUtil;
import com.sollerel.ucs.common.ServiceUtility;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ExecDirectoryEdit implements ICommandExecutor
{

	private final static String CMD_HEADER = "edit";

	/**
	 * Canonical destination path. It must be set before doCopy runs, because doCopy compares every
	 * source subdirectory against it.
	 */
	private String m_DestinationPath;

	@Override
	public void execute(List<String> inArray)
	{
		try
		{
			if( ServiceUtility.checkLB4AgentServiceStopped() == false )
			{
				System.out.println( LogResource.getMessage("msgDirectoryEdit001") );
				System.out.println();
				return;
			}

			INILB4AgentENV tmpINILB4AgentENV = INILB4AgentENV.getInstance();

			String tmpSourcePath = tmpINILB4AgentENV.getLB4AgentFolderPath();

			String tmpDestinationPath = null;

			while(true)
			{
				tmpDestinationPath = CUIUtility.readLineAsSingleValue(LogResource.getMessage("msgDirectoryEdit002") , CMD_HEADER , false , true );

				// Invalid paths re-prompt instead of ending the command.
				if( this.checkTargetPath(tmpDestinationPath) != true )
				{
					System.out.println( LogResource.getMessage("msgDirectoryEdit003") );
					System.out.println();
					continue;
				}

				// The current folder is compared in canonical form, the form the destination was
				// checked to have, so a path that names it in another spelling is refused too.
				if( new File(tmpSourcePath).getCanonicalPath().compareTo(tmpDestinationPath) == 0 )
				{
					System.out.println( LogResource.getMessage("msgDirectoryEdit004") );
					System.out.println();
					continue;
				}

				break;

			}

			File tmpDestinationFile = new File(tmpDestinationPath);

			String tmpAdditionalMessage = "";

			// A missing destination changes only the confirmation text at this point; the
			// directory is created after the user agrees.
			if( tmpDestinationFile.isDirectory() != true )
			{
				tmpAdditionalMessage = " (Create new directory)" ;
			}

			if( CUIUtility.readYesNO(LogResource.getMessage("msgDirectoryEdit005" , tmpSourcePath , tmpDestinationPath ,tmpAdditionalMessage ) , CMD_HEADER) !=  true)
			{
				System.out.println();
				return;
			}

			// mkdirs also creates missing parents. A failure throws, which the outer catch prints
			// and logs, so no copy is attempted.
			if( tmpDestinationFile.isDirectory() == false )
			{
				if( tmpDestinationFile.mkdirs() != true )
				{
					throw new RuntimeException("Failed to create directory. " + tmpDestinationPath);
				}
			}

			String tmpMessage ;
			tmpMessage = LogResource.getMessage("msgDirectoryEdit101",tmpSourcePath , tmpDestinationPath ) ;
			System.out.println(tmpMessage);
			LogWriter.writeInfoMessage(tmpMessage);

			File tmpSourceFile = new File(tmpSourcePath);
			m_DestinationPath = tmpDestinationPath;
			this.doCopy(tmpSourceFile , tmpDestinationPath);

			// Settings change only after the copy finishes. An exception during the copy keeps the
			// old path configured and leaves a partial copy at the destination.
			tmpINILB4AgentENV.refresh();
			tmpINILB4AgentENV.setLB4AgentFolderPath(tmpDestinationPath) ;
			tmpINILB4AgentENV.save();

			tmpMessage = LogResource.getMessage("msgDirectoryEdit102");
			System.out.println(tmpMessage);
			System.out.println();
			LogWriter.writeInfoMessage(tmpMessage);

		}
		catch(QuitFlagException e)
		{

		}
		catch(Exception e)
		{
			System.out.println( LogResource.getExceptionMessage(e) );
			LogWriter.writeErrorException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Accepts only an absolute path that is not an existing file and is already spelled in
	 * canonical form. For example, "/opt/x/../y" is refused because its canonical form is
	 * "/opt/y", and a path through a symbolic link is refused as well. A failure to canonicalize
	 * also counts as a refusal.
	 */
	private boolean checkTargetPath(String inTargetPath)
	{
		File tmpTargetFile = new File(inTargetPath);

		if( tmpTargetFile.isAbsolute() != true )
		{
			return false;
		}

		if( tmpTargetFile.isFile() == true)
		{
			return false;
		}

		String tmpCanonicalPath = null;

		try
		{
			tmpCanonicalPath = tmpTargetFile.getCanonicalPath();
		}
		catch (IOException e)
		{
			return false;
		}

		if ( tmpTargetFile.getPath().compareTo(tmpCanonicalPath) != 0)
		{
			return false;
		}

		return true;

	}

    /**
     * Walks the tree depth-first. Each directory is created at the destination before its contents
     * are copied into it. The destination itself is skipped when it lies inside the source.
     */
    private void doCopy(File    inSourceRootFile   ,String  inDestinationRootPath)
                                throws IOException
                                		, ListFilesNullResultException
    {

        // Directories are created and then recursed into, and files are copied. Entries that are
        // neither are skipped.
        for(  File tmpFile : FileUtility.listFilesAndDirectories(inSourceRootFile)  )
        {

            if( tmpFile.isDirectory() == true )
            {
            	// With source /a and destination /a/b, the walk reaches /a/b and skips it;
            	// otherwise the copy would descend into its own output.
            	if( tmpFile.getCanonicalPath().compareTo(m_DestinationPath) == 0 )
            	{
            		continue;
            	}

            	this.copyDirectory( tmpFile , inDestinationRootPath );
                this.doCopy( tmpFile , FileUtil.combinePath(inDestinationRootPath , tmpFile.getName() ) );
                continue;
            }

			if( tmpFile.isFile() == true )
			{             
                this.copyFile(tmpFile , inDestinationRootPath);
                continue;
			}


        }

    }

    /**
     * Uses single-level mkdir, which works because the walk has already created the parent. An
     * existing directory is reused, so a destination holding part of a copy can be filled in. A
     * non-directory with the same name aborts the move.
     */
    private void copyDirectory(File inSourceFile    ,String inDestinationParentPath )
    {

        String tmpDestinationPath = FileUtil.combinePath(inDestinationParentPath  , inSourceFile.getName() );

        File tmpDestinationFile = new File(tmpDestinationPath);

        if( tmpDestinationFile.isDirectory() == true )
        {
            return;
        }

        if( tmpDestinationFile.exists() == true )
        {
            throw new RuntimeException("Failed to create directory, because exists object that not directory at destination. " +  tmpDestinationPath);
        }

        if( tmpDestinationFile.mkdir() != true )
        {
            throw new RuntimeException("Failed to create directory. " + tmpDestinationPath);
        }

    }

    /**
     * Copies in chunks of at most 100 KiB (102400 bytes) until read returns false. An IOException
     * is rethrown unchecked so it ends the move. The finally block closes the writer first, then
     * the reader.
     */
    private void copyFile(File inSourceFile ,String inDestinationParentPath )
    {
        final String tmpDestinationPath = FileUtil.combinePath( inDestinationParentPath  , inSourceFile.getName() );

        BinaryReader tmpReader = null;

        BinaryWriter tmpWriter = null;

        try
        {

            tmpReader = new BinaryReader(inSourceFile.getPath());
            tmpWriter = new BinaryWriter(tmpDestinationPath);

            final  int c_BufferSize = 100 * 1024 ;

            while( tmpReader.read(c_BufferSize) )
            {
                 tmpWriter.write( tmpReader.getBinary() );
            }

            tmpWriter.flush();

        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {

            if(tmpWriter != null)
            {
                tmpWriter.close();
            }

            if(tmpReader != null)
            {
               tmpReader.close();
            }

        }

    }

	@Override
	public String getHelpMessage()
	{
		return LogResource.getMessage("msgDirectoryEditHelp") ;
	}

}
