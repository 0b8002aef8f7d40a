/*
 * Builds a zip archive in a file that the constructor opens and truncates, and that stays open
 * until close writes the archive's end. archive can be called more than once; each call adds one
 * file, or a folder tree walked depth-first with subfolders before files, naming each entry by a
 * path that starts with the given file or folder's own name. Every entry name is remembered in
 * lower case, and a repeat across all calls raises ZIPEncodeException. Only folders with no
 * content get a directory entry of their own. A cancel request stops the walk, leaving the entries
 * written so far, and close must still be called.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.bridge.common.ListFilesNullResultException;
import com.sollerel.lb4.resource.Constants;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZIPEncodeControl
      implements Closeable
{
  public CancelControllerSimple getCancelController() { return m_CancelController; }
  private CancelControllerSimple m_CancelController;
  
  public File getZIPFile() { return m_ZIPFile; }
  private File m_ZIPFile;
  

  /**
   * Lower-cased names of every entry written so far; it is searched linearly for each new entry.
   */
  private ArrayList<String> m_RelativePathList;
  
  
  private FileOutputStream m_FileOutputStream;
  private ZipOutputStream  m_ZipOutputStream;
  
  public int getCompressionLevel() { return m_CompressionLevel; }
  private int m_CompressionLevel;
  

  
  public ZIPEncodeControl(CancelControllerSimple inCancelController, String inZIPFilePath)
  {
    this(inCancelController, inZIPFilePath, false);
  }
  
  public ZIPEncodeControl(CancelControllerSimple inCancelController, String inZIPFilePath, boolean inNoCompression)
  {
    m_CancelController = inCancelController;
    m_ZIPFile          = new File(inZIPFilePath);
    
    // File
    try
    {
      // false truncates any existing file; an open failure is rethrown as RuntimeException, so no
      // object is built.
      m_FileOutputStream = new FileOutputStream(m_ZIPFile, false);
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }

    // ZIP
    m_ZipOutputStream = new ZipOutputStream(m_FileOutputStream);

    // NO_COMPRESSION is level 0 and BEST_SPEED is level 1; the level applies to every entry
    // written afterwards.
    if(inNoCompression)
    {
      m_CompressionLevel = Deflater.NO_COMPRESSION;
    }
    else
    {
      m_CompressionLevel = Deflater.BEST_SPEED;
    }
    m_ZipOutputStream.setLevel(m_CompressionLevel);
    
    m_RelativePathList = new ArrayList<String> ();
  }
  
  
  /**
   * Compression Folder or File 
   * <br>Entries are named by their path relative to inFile.
   * <br>The zip file must be closed afterwards.
   * @param inFile Folder or File information
   * @throws ListFilesNullResultException
   */
  public void archive(File inFile)
         throws ListFilesNullResultException
  {
    try
    {
      // A path that is neither a file nor a folder, such as one that does not exist, writes
      // nothing and raises no error.
      if(inFile.isFile())
      {
        doEntryFile(inFile, inFile.getName());
      }
      else if(inFile.isDirectory())
      {
        doZIPFolder(inFile, inFile.getName());
      }
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
  }

  
  /**
   * Recurses into each subfolder, extending the relative path by one name per level.
   */
  private void doZIPFolder(File inFolderInfo
                          ,String inRelativePath)
        throws IOException
              ,ListFilesNullResultException
  {
    boolean tmpIsEmpty = true; 
    String tmpRelativePath = null;
    
    for(File eachFolderInfo : com.sollerel.lb4.util.FileUtil.getDirectories(inFolderInfo))
    {
      // Returning here leaves only this level; each enclosing level stops at its own next check,
      // and no directory entry is added for a folder cut short.
      if(m_CancelController.getCancelRequest())
      {
        return;
      }
      
      tmpRelativePath = com.sollerel.lb4.util.FileUtil.combinePath(inRelativePath, eachFolderInfo.getName());
      
      doZIPFolder(eachFolderInfo, tmpRelativePath);
      // Set after the recursive call, so a folder whose only content is empty subfolders gets no
      // entry itself; the subfolders' entries carry its path.
      tmpIsEmpty = false;
    }
    
    for(File eachFileInfo : com.sollerel.lb4.util.FileUtil.getFiles(inFolderInfo))
    {
      if(m_CancelController.getCancelRequest())
      {
        return;
      }
      
      tmpRelativePath = com.sollerel.lb4.util.FileUtil.combinePath(inRelativePath, eachFileInfo.getName());
      
      doEntryFile(eachFileInfo, tmpRelativePath);
      tmpIsEmpty  = false;
    }

    // Empty folders get their own directory entry.
    if(tmpIsEmpty)
    {
      doEntryDirectory(inFolderInfo, inRelativePath);
    }
  }

  
  /**
   * Set the information by Directory to ZIP Daata
   * @param inFileInfo Directory File information
   * @param inRelativePath Entry relative path (arrangement path)
   * @throws IOException IO Error
   */
  private void doEntryDirectory(File inFileInfo
                               ,String inRelativePath)
        throws IOException
  {
    // Directory entry names end with the separator, and the name with it is the one checked for
    // duplicates.
    String tmpRelativePath = inRelativePath + Constants.FILE_SEPARATOR;
    
    // The duplicate check runs before putNextEntry, so a repeated name throws before anything is
    // written for it.
    doCheckRelativePath(tmpRelativePath);
    
    ZipEntry tmpZipEntry = new ZipEntry(tmpRelativePath);
    m_ZipOutputStream.putNextEntry(tmpZipEntry);
    m_ZipOutputStream.closeEntry();
  }

  /**
   * Set the information by File to ZIP Daata
   * @param inFileInfo File information
   * @param inRelativePath Entry relative path (arrangement path)
   * @throws IOException IO Error
   */
  private void doEntryFile(File inFileInfo
                          ,String inRelativePath)
        throws IOException
  {
    doCheckRelativePath(inRelativePath);
    
    ZipEntry tmpZipEntry = new ZipEntry(inRelativePath); 
    m_ZipOutputStream.putNextEntry(tmpZipEntry);

    FileInputStream tmpFileInputStream = null;;
    byte[] tmpBytes = new byte[4096 * 2];
    try
    {
      tmpFileInputStream = new FileInputStream(inFileInfo);
      for(;;)
      {
        int tmpReadLength = tmpFileInputStream.read(tmpBytes);
        if(tmpReadLength <= 0)
        {
          break;
        }
        
        m_ZipOutputStream.write(tmpBytes, 0, tmpReadLength);
      }
    }
    finally
    {
      if(tmpFileInputStream != null) { try { tmpFileInputStream.close(); } catch(IOException e) { } }
    }
    
    // closeEntry finishes the entry, writing its size and CRC, before the next entry can start.
    m_ZipOutputStream.closeEntry();
  }
  
  
  private void doCheckRelativePath(String inRelativePath)
          throws ZIPEncodeException
  {
    // Lower-casing makes names differing only by case collide; for example "Dir/A.txt" then
    // "dir/a.txt" throws.
    String tmpRelativePath = inRelativePath.toLowerCase();
    for(String eachRelativePath : m_RelativePathList)
    {
      if(eachRelativePath.equals(tmpRelativePath))
      {
        throw new ZIPEncodeException("Duplicate Path : " + inRelativePath);
      }
    }
    m_RelativePathList.add(tmpRelativePath);
  }
  
  /**
   * Both fields are set to null, so a second call does nothing.
   */
  @Override
  public void close()
        throws IOException
  { 
    // Closing the zip stream writes the central directory. Its error is thrown after the file is
    // closed, so a broken archive is reported.
    IOException tmpException = null;
    if(m_ZipOutputStream != null) 
    { 
      try { m_ZipOutputStream.close(); } catch(IOException e) { tmpException = e; } 
    } 
    m_ZipOutputStream = null;
    
    if(m_FileOutputStream != null)
    {
      // Only the zip stream's error is kept; a failure closing the file itself is ignored.
      try { m_FileOutputStream.close(); } catch(IOException e) { }
    }
    m_FileOutputStream = null;
    if(tmpException != null)
    {
      throw tmpException;
    }
  }

  
}
