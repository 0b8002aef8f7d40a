/*
 * Reads a zip archive one entry at a time with ZipInputStream, either only to add up the
 * uncompressed sizes of its entries or to extract every entry under an output folder. Both passes
 * check the cancel controller before each entry and store the total reached so far in
 * m_ExtractedFileSize, so a cancelled pass still leaves a partial sum there. getExtractedFileSize
 * fills that field lazily on first use, and unArchive overwrites it with the total of what it
 * extracted. Extraction refuses any entry that resolves outside the output folder, and calls the
 * overridable doFunc_WriteFile hook after each file is written. I/O errors surface as
 * RuntimeException.
 */
package com.sollerel.lb4.lb4datatransport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZIPDecodeControl
{
  public CancelControllerSimple getCancelController() { return m_CancelController; }
  private CancelControllerSimple m_CancelController;
  
  public File getZIPFile() { return m_ZIPFile; }
  private File m_ZIPFile;
  

  public ZIPDecodeControl(CancelControllerSimple inCancelController
                         ,String inZIPFilePath)
  {
    m_CancelController = inCancelController;
    m_ZIPFile          = new File(inZIPFilePath);
  }

  
  /**
   * -1 means no pass has stored a total yet; once any pass stores a value, including a partial one
   * from a cancelled pass, the getter returns it without reading the archive again.
   */
  private long m_ExtractedFileSize = -1;
  public long getExtractedFileSize()
  {
    if(m_ExtractedFileSize == -1)
    {
      doGetExtractedFileSize();
    }
    return m_ExtractedFileSize;
  }
  
  /**
   * Public and uncached, so each call reads the whole archive again and replaces the stored total.
   */
  public void doGetExtractedFileSize()
  {
    long tmpExtractedFileSize = 0;
    
    FileInputStream tmpFileInputStream = null;
    ZipInputStream tmpZipInputStream = null;        
    try
    {
      tmpFileInputStream = new FileInputStream(m_ZIPFile);
      tmpZipInputStream = new ZipInputStream(tmpFileInputStream);
      for(;;)
      {
        // Checked before each entry, so cancelling stops between entries, and the sum of the
        // entries already counted is still stored below.
        if(m_CancelController.getCancelRequest())
        {
          break;
        }
        ZipEntry tmpZipEntry = tmpZipInputStream.getNextEntry();
        if(tmpZipEntry == null)
        {
          break;
        }
        // ZipEntry.getSize() returns -1 until the entry is read when its size is in a trailing data
        // descriptor, so the entry is read to its end first.
        tmpZipInputStream.closeEntry();
        tmpExtractedFileSize += tmpZipEntry.getSize();
      }
      m_ExtractedFileSize = tmpExtractedFileSize;
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
    finally
    {
      // Closing the zip stream also closes the file stream it wraps; the second close is kept
      // quiet, as are both errors, so cleanup cannot hide the original exception.
      if(tmpZipInputStream != null) 
      { 
        try { tmpZipInputStream.close(); } catch(IOException e) { } 
      }  
      if(tmpFileInputStream != null) 
      { 
        try { tmpFileInputStream.close(); } catch(IOException e) { } 
      } 
    }
  }
  
  
  /**
   * Extract all Members(subfolder and files) to the folder.  
   * @param inOutputFolderPath
   */
  public void unArchive(String inOutputFolderPath)
  {
    long tmpExtractedFileSize = 0;
    
    File tmpOutputFolder = new File(inOutputFolderPath);
    if(!tmpOutputFolder.isDirectory())
    {
      tmpOutputFolder.mkdirs();
    }
    
    // One 8192-byte buffer is reused for every entry.
    byte[] tmpBytes = new byte[4096 * 2];
    
    FileInputStream tmpFileInputStream = null;
    ZipInputStream tmpZipInputStream = null;    
    FileOutputStream tmpFileOutputStream = null;
    try
    {
      tmpFileInputStream = new FileInputStream(m_ZIPFile);
      tmpZipInputStream = new ZipInputStream(tmpFileInputStream);
  
      for(;;)
      {
        if(m_CancelController.getCancelRequest())
        {
          break;
        }
        
        ZipEntry tmpZipEntry = tmpZipInputStream.getNextEntry();
        if(tmpZipEntry == null)
        {
          break;
        } 
        
        // The entry name is joined onto the output path as given, so a name holding "../" can
        // point outside the folder until it is checked below.
        File tmpFile = new File(com.sollerel.lb4.util.FileUtil.combinePath(inOutputFolderPath, tmpZipEntry.getName()));
        // Canonical paths resolve ".." and links; for example an entry "../x" resolves beside the
        // output folder and aborts the whole extraction, leaving files already written in place.
        if(!isInsideFolder(tmpOutputFolder, tmpFile))
        {
          throw new IOException("Entry is outside of the output folder : " + tmpZipEntry.getName());
        }
        if(tmpZipEntry.isDirectory())
        {
          tmpFile.mkdirs();
        }
        else
        {
          // Archives may list a file without an earlier entry for its folder, so missing parent
          // folders are made here.
          if(!tmpFile.getParentFile().exists())
          {
            tmpFile.getParentFile().mkdirs();
          }
          
          try
          {
            // false truncates an existing file of the same name instead of appending to it.
            tmpFileOutputStream = new FileOutputStream(tmpFile, false);
            
            for(;;)
            {
              // ZipInputStream.read returns -1 at the end of the current entry only, which ends
              // this copy loop.
              int tmpReadLength = tmpZipInputStream.read(tmpBytes);
              if(tmpReadLength <= 0)
              {
                tmpFileOutputStream.flush();
                break;
              }
              tmpFileOutputStream.write(tmpBytes, 0, tmpReadLength);
            }
          }
          finally
          {
            if(tmpFileOutputStream != null) 
            { 
              tmpFileOutputStream.close(); 
            }
          } 
          
          // Called after the output stream is closed, so the hook sees a complete file on disk.
          doFunc_WriteFile(tmpFile.getPath());
        } 
        
        // The size is taken once the entry is read to its end, as a trailing data descriptor leaves
        // it at -1 until then.
        tmpZipInputStream.closeEntry();
        tmpExtractedFileSize += tmpZipEntry.getSize();
      }
      m_ExtractedFileSize = tmpExtractedFileSize;
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
    finally
    {
      if(tmpZipInputStream != null) 
      { 
        try { tmpZipInputStream.close(); } catch(IOException e) { } 
      }  
      if(tmpFileInputStream != null) 
      { 
        try { tmpFileInputStream.close(); } catch(IOException e) { } 
      } 
    }
  }

  
  
  
  /**
   * Returns true when inFile is the folder itself or lies beneath it, comparing canonical paths.
   */
  private static boolean isInsideFolder(File inFolder, File inFile)
        throws IOException
  {
    String tmpFolderPath = inFolder.getCanonicalPath();
    String tmpFilePath   = inFile.getCanonicalPath();
    if(tmpFilePath.equals(tmpFolderPath))
    {
      return true;
    }
    // The separator is appended so that, for folder "/out", a path "/out2/a" does not pass the
    // prefix test.
    if(!tmpFolderPath.endsWith(File.separator))
    {
      tmpFolderPath += File.separator;
    }
    return tmpFilePath.startsWith(tmpFolderPath);
  }
  
  /**
   * Empty by default; a subclass can override it to act on each extracted file path.
   */
  protected void doFunc_WriteFile(String inExtractPath)
  {
    
  }
  
}
