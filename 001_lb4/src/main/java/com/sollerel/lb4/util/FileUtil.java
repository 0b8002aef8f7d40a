package com.sollerel.lb4.util;

import com.sollerel.bridge.common.CheckMethod;
import com.sollerel.bridge.common.FileUtility;
import com.sollerel.bridge.common.ListFilesNullResultException;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.resource.LB4Environments;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {
	/**
	 * Combine to path.
	 * If you pass multiple children, paths are combined in the sequence you pass.
	 * this method is used the file separator as a join character
	 * @param inParent The parent path.
	 * @param inChildren The children paths.
	 * @return Joined paths.
	 */
	public static String combinePath(String inParent, String... inChildren) {
		// The result is built by appending, so the parent must not be null; an empty child adds
		// just a separator, and only one trailing separator is removed from each part, e.g.
		// ("/a/", "b/", "c") gives "/a/b/c".
		StringBuffer tmpResult = new StringBuffer(inParent);
		if (inParent.endsWith(Constants.FILE_SEPARATOR)) {
			tmpResult.setLength(tmpResult.length() - 1);
		}
		
		for (String inChild : inChildren) {
			tmpResult.append(Constants.FILE_SEPARATOR);
			tmpResult.append(inChild);
			if (inChild.endsWith(Constants.FILE_SEPARATOR)) {
				tmpResult.setLength(tmpResult.length() - 1);
			}
		}
		
		return tmpResult.toString();
	}
	
	/**
	 * Paths are compared as plain strings after dropping one trailing separator, so "/tmp/" and
	 * "/tmp" match but "/tmp/." and "/tmp" do not, and nothing is resolved on disk.
	 */
	public static boolean isSamePath(String inPath1, String inPath2) {
		String tmpPath1 = formatFolderPath_NoSeparator(inPath1);
		String tmpPath2 = formatFolderPath_NoSeparator(inPath2);
		
		return tmpPath1.equals(tmpPath2);
	}
	
	/**
	 * Get canonical module path. If the path has no folder part, the folders in PATH are searched.
	 * @param inModulePath Target module path.
	 * @return Module path, or null if not found.
	 */
	public static String getModulePath(String inModulePath) {
		return getModulePath(inModulePath, getDefaultFolders());
	}
	
	/**
	 * Get canonical module path. If the path has no folder part, the specified folders are searched.
	 * @param inModulePath Target module path.
	 * @param inDefaultFolderPaths Folders to search.
	 * @return Module path, or null if not found.
	 */
	public static String getModulePath(String inModulePath, String[] inDefaultFolderPaths) {
		// An existing file is returned in canonical form; a path with a folder part that is not a
		// file gives null at once, because only bare names are searched in the folders.
		String tmpPath = inModulePath.trim();
		try {
			File tmpFile = new File(tmpPath);
			if (tmpFile.isFile()) {
				return tmpFile.getCanonicalPath();
			}
			else {
				String tmpDirectoryPath = tmpFile.getParent();
				if (!(tmpDirectoryPath == null || tmpDirectoryPath.length() == 0)) {
					return null;
				}
				
				// Folders are tried in array order and the first existing file wins, so earlier
				// entries shadow later ones just as in a shell search.
				for (String eachFolder:inDefaultFolderPaths) {
					tmpFile = new File(combinePath(eachFolder, tmpPath));
					// This tests isFile(), so a directory with the module's name in a searched
					// folder is passed over and the search goes on.
					if (tmpFile.isFile()) {
						return tmpFile.getCanonicalPath();
					}
				}
			}
		}
		catch (IOException ex) {
			// ignore
		}
		return null;
	}
	
	/**
	 * Filled on first use and kept for the process lifetime; later changes to the environment are
	 * not seen, and the unsynchronized check may let two threads both build it.
	 */
	private static String[] s_DefaultPaths = null;
	public static String[] getDefaultFolders() {
		if (s_DefaultPaths == null) {
			String tmpPathString = System.getenv("PATH");
			// The split uses ":" as the separator, so entries follow the Unix PATH layout; an
			// unset PATH makes getenv return null and this line throws.
			String[] tmpPaths = tmpPathString.split(":");
			for (int i = 0; i < tmpPaths.length; i++) {
				tmpPaths[i] = tmpPaths[i].trim();
			}
			s_DefaultPaths = tmpPaths;
		}
		
		return s_DefaultPaths;
	}
	
	
	public static File[] getFilesSortedByName(File inTargetFolder) throws ListFilesNullResultException {
		return getFilesSortedByName(inTargetFolder, ".*");
	}
	
	/**
	 * Get files that sorted by name in ascending order.
	 * @param inTargetFolder Target folder.
	 * @param inFileNamePattern Regular expression kind of match pattern.
	 * @return Files. If result is nothing, this method reutrn zero length array. Not null.
	 * @throws ListFilesNullResultException if result includes null.
	 */
	public static File[] getFilesSortedByName(File inTargetFolder, String inFileNamePattern) throws ListFilesNullResultException {
		return getFilesSortedByName(inTargetFolder, inFileNamePattern, true);
	}
	/**
	 * Get files that sorted by name.
	 * @param inTargetFolder Target folder.
	 * @param inFileNamePattern Regular expression kind of match pattern.
	 * @param inSortAsc if true, sort ascending order. if false, sort descending order.
	 * @return Files. If result is nothing, this method reutrn zero length array. Not null.
	 * @throws ListFilesNullResultException if result includes null.
	 */
	public static File[] getFilesSortedByName(File inTargetFolder, String inFileNamePattern, boolean inSortAsc) throws ListFilesNullResultException {
		// The array returned by the listing is sorted in place, and String.compareTo orders names
		// by UTF-16 code, so upper case sorts before lower case.
		File[] tmpResult = getFiles(inTargetFolder, inFileNamePattern);
		if (inSortAsc) {
			Arrays.sort(tmpResult, new Comparator<File>() {
				@Override
				public int compare(File inFile1, File inFile2) {
					return inFile1.getName().compareTo(inFile2.getName());
				}
			});
		}
		else {
			Arrays.sort(tmpResult, new Comparator<File>() {
				@Override
				public int compare(File inFile1, File inFile2) {
					return inFile2.getName().compareTo(inFile1.getName());
				}
			});
		}
		
		return tmpResult;
	}

	public static File[] getFiles(String inTargetFolder) throws ListFilesNullResultException {
		return getFiles(new File(inTargetFolder), ".*");
	}
	public static File[] getFiles(File inTargetFolder) throws ListFilesNullResultException {
		return getFiles(inTargetFolder, ".*");
	}
	/**
	 * Get files.
	 * @param inTargetFolder Target folder.
	 * @param inFileNamePattern Regular expression kind of match pattern.
	 * @return Files. If result is nothing, this method reutrn zero length array. Not null.
	 * @throws ListFilesNullResultException if result includes null.
	 */
	public static File[] getFiles(String inTargetFolder, String inFileNamePattern) throws ListFilesNullResultException {
		return getFiles(new File(inTargetFolder), inFileNamePattern);
	}
	/**
	 * Get files.
	 * @param inTargetFolder Target folder.
	 * @param inFileNamePattern Regular expression kind of match pattern.
	 * @return Files. If result is nothing, this method reutrn zero length array. Not null.
	 * @throws ListFilesNullResultException if result includes null.
	 */
	public static File[] getFiles(File inTargetFolder, final String inFileNamePattern) throws ListFilesNullResultException {
		FilenameFilter tmpFilter = new FilenameFilter() {
			@Override
			public boolean accept(File inParent, String inFileName) {
				// The pattern is obtained per file name inside the filter, and find() is used, so
				// the expression matches anywhere in the name unless anchored; ".*" accepts every
				// name.
				Pattern tmpPattern = CheckMethod.getAdjustedPattern(inFileNamePattern);
				Matcher tmpMatcher = tmpPattern.matcher(inFileName);
				if (!tmpMatcher.find()) {
					return false;
				}
				// Only regular files pass, so subdirectories are left out even when their names
				// match.
				return new File(inParent, inFileName).isFile();
			}			
		};
		
		return FileUtility.listFilesAndDirectories(inTargetFolder, tmpFilter);
	}
	
	public static File[] getFilesSortedByLastModified(File inTargetFolder) throws ListFilesNullResultException {
		return getFilesSortedByLastModified(inTargetFolder, ".*");
	}
	
	/**
	 * Get files that sorted by last modified time in ascending order.
	 * @param inTargetFolder Target folder.
	 * @param inFileNamePattern Regular expression kind of match pattern.
	 * @return Files. If result is nothing, this method reutrn zero length array. Not null.
	 * @throws ListFilesNullResultException if result includes null.
	 */
	public static File[] getFilesSortedByLastModified(File inTargetFolder, String inFileNamePattern) throws ListFilesNullResultException {
		return getFilesSortedByLastModified(inTargetFolder, inFileNamePattern, true);
	}
	/**
	 * Get files that sorted by last modified time.
	 * @param inTargetFolder Target folder.
	 * @param inFileNamePattern Regular expression kind of match pattern.
	 * @param inSortAsc If true, sort acceding order. If false, sort descending order.
	 * @return Files. If result is nothing, this method reutrn zero length array. Not null.
	 * @throws ListFilesNullResultException if result includes null.
	 */
	public static File[] getFilesSortedByLastModified(File inTargetFolder, String inFileNamePattern, boolean inSortAsc) throws ListFilesNullResultException {
		File[] tmpResult = getFiles(inTargetFolder, inFileNamePattern);
		if (inSortAsc) {
			Arrays.sort(tmpResult, new Comparator<File>() {
				@Override
				public int compare(File inFile1, File inFile2) {
					// Explicit comparisons are used instead of subtracting the long timestamps,
					// which avoids overflow in an int result; equal times fall back to the name so
					// the order is stable across calls.
					if (inFile1.lastModified() < inFile2.lastModified()) {
						return -1;
					}
					else if (inFile1.lastModified() > inFile2.lastModified()) {
						return 1;
					}
					else {
						return inFile1.getName().compareTo(inFile2.getName());
					}
				}
			});
		}
		else {
			// newest first; ties are still ordered by name ascending.
			Arrays.sort(tmpResult, new Comparator<File>() {
				@Override
				public int compare(File inFile1, File inFile2) {
					// Operands are swapped only for the time test, while the tie-break on name
					// stays ascending.
					if (inFile2.lastModified() < inFile1.lastModified()) {
						return -1;
					}
					else if (inFile2.lastModified() > inFile1.lastModified()) {
						return 1;
					}
					else {
						return inFile1.getName().compareTo(inFile2.getName());
					}
				}
			});
		}
		
		return tmpResult;
	}
	
	
	
	public static File[] getDirectories(String inTargetFolder) throws ListFilesNullResultException {
		return getDirectories(new File(inTargetFolder), ".*");
	}
	public static File[] getDirectories(File inTargetFolder) throws ListFilesNullResultException {
		return getDirectories(inTargetFolder, ".*");
	}
	
	/**
	 * Get directories.
	 * @param inTargetFolder Target folder.
	 * @param inFileNamePattern Regular expression kind of match pattern.
	 * @return Files. If result is nothing, this method reutrn zero length array. Not null.
	 * @throws ListFilesNullResultException if result includes null.
	 */
	public static File[] getDirectories(String inTargetFolder, String inFileNamePattern) throws ListFilesNullResultException {
		return getDirectories(new File(inTargetFolder), inFileNamePattern);
	}
	
	/**
	 * Get directories.
	 * @param inTargetFolder Target folder.
	 * @param inFileNamePattern Regular expression kind of match pattern.
	 * @return Files. If result is nothing, this method reutrn zero length array. Not null.
	 * @throws ListFilesNullResultException if result includes null.
	 */
	public static File[] getDirectories(File inTargetFolder, final String inFileNamePattern) throws ListFilesNullResultException {
		FilenameFilter tmpFilter = new FilenameFilter() {
			@Override
			public boolean accept(File inParent, String inFileName) {
				Pattern tmpPattern = CheckMethod.getAdjustedPattern(inFileNamePattern);
				Matcher tmpMatcher = tmpPattern.matcher(inFileName);
				if (!tmpMatcher.find()) {
					return false;
				}
				// Only directories pass, the mirror of the file filter above.
				return new File(inParent, inFileName).isDirectory();
			}			
		};
		
		return FileUtility.listFilesAndDirectories(inTargetFolder, tmpFilter);
	}
	
	public static File[] getDirectoriesSortedByName(File inTargetFolder) throws ListFilesNullResultException {
		return getDirectoriesSortedByName(inTargetFolder, ".*");
	}
	
	/**
	 * Get directories that sorted by name in ascending order.
	 * @param inTargetFolder Target folder.
	 * @param inFileNamePattern Regular expression kind of match pattern.
	 * @return Files. If result is nothing, this method reutrn zero length array. Not null.
	 * @throws ListFilesNullResultException if result includes null.
	 */
	public static File[] getDirectoriesSortedByName(File inTargetFolder, String inFileNamePattern) throws ListFilesNullResultException {
		return getDirectoriesSortedByName(inTargetFolder, inFileNamePattern, true);
	}
	/**
	 * Get directories that sorted by name.
	 * @param inTargetFolder Target folder.
	 * @param inFileNamePattern Regular expression kind of match pattern.
	 * @param inSortAsc if true, sort ascending order. if false, sort descending order.
	 * @return Files. If result is nothing, this method reutrn zero length array. Not null.
	 * @throws ListFilesNullResultException if result includes null.
	 */
	public static File[] getDirectoriesSortedByName(File inTargetFolder, String inFileNamePattern, boolean inSortAsc) throws ListFilesNullResultException {
		File[] tmpResult = getDirectories(inTargetFolder, inFileNamePattern);
		if (inSortAsc) {
			Arrays.sort(tmpResult, new Comparator<File>() {
				@Override
				public int compare(File inFile1, File inFile2) {
					return inFile1.getName().compareTo(inFile2.getName());
				}
			});
		}
		else {
			Arrays.sort(tmpResult, new Comparator<File>() {
				@Override
				public int compare(File inFile1, File inFile2) {
					return inFile2.getName().compareTo(inFile1.getName());
				}
			});
		}
		
		return tmpResult;
	}
	
	
	

	public static String getAllText(String inFilePath) {
        return readAllText(inFilePath, Charset.forName("UTF-8"));
    }

    public static String readAllText(String inFilePath, Charset inCharset) {
        return readAllText(new File(inFilePath), inCharset);
    }

    public static String getAllText(File inFile) {
        return readAllText(inFile, Charset.forName("UTF-8"));
    }

    /**
     * Read text from file one time. caution : Use only small files!
     * @return File text, or empty string if the file does not exist.
     */
    public static String readAllText(File inFile, Charset inCharset) {
        if (!inFile.isFile()) {
            return "";
        }
        
        // A byte array index is an int, so a file longer than Integer.MAX_VALUE cannot be held in
        // one buffer.
        if (inFile.length() > Integer.MAX_VALUE) {
            throw new RuntimeException("Specified file is too large to read one time. " + inFile.getPath());
        }
        
        byte[] tmpBytes = new byte[(int)inFile.length()];
        FileInputStream tmpStream = null;
        try {
            tmpStream = new FileInputStream(inFile);
            // A single read call is made; if it returns fewer bytes than the buffer the text is
            // cut to that count, and a return of -1 at once would make copyOf throw.
            int tmpReadSize = tmpStream.read(tmpBytes);
            // trim the buffer when fewer bytes were read than the file length.
            if (tmpReadSize < tmpBytes.length) {
                tmpBytes = Arrays.copyOf(tmpBytes, tmpReadSize);
            }
            return new String(tmpBytes, inCharset);
        }
        catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        finally {
            if (tmpStream != null) {
                try {
                    tmpStream.close();
                }
                catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    /**
     * write text into file. existing content is overwritten. each text is followed by a line separator.
     */
    public static void writeAllText(String inFilePath, String ... inText) {
        writeAllText(inFilePath, Charset.forName("UTF-8"), inText);
    }

    /**
     * write text into file. existing content is overwritten. each text is followed by a line separator.
     */
    public static void writeAllText(File inFile, String ... inText) {
        writeAllText(inFile, Charset.forName("UTF-8"), inText);
    }

    /**
     * write text into file. existing content is overwritten. each text is followed by a line separator.
     */
    public static void writeAllText(String inFilePath, Charset inCharset, String ... inText) {
        writeAllText(new File(inFilePath), inCharset, inText);
    }

    /**
     * write text into file. existing content is overwritten. each text is followed by a line separator.
     */
    public static void writeAllText(File inFile, Charset inCharset, String ... inText) {
        FileOutputStream tmpStream = null;
        try {
            // Opening with append set to false truncates any existing content before writing.
            tmpStream = new FileOutputStream(inFile, false);
            for (String tmpLine : inText) {
                tmpStream.write(tmpLine.getBytes(inCharset));
                // The separator is written after every entry, including the last, so writing
                // "a","b" gives two lines ending with a separator; with no text an empty file is
                // left.
                tmpStream.write(Constants.LINE_SEPARATOR.getBytes(inCharset));
            }
            tmpStream.flush();
        }
        catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        finally {
            if (tmpStream != null) {
                try {
                    tmpStream.close();
                }
                catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }
    
    public static enum SizeUnit {
        B,
        KB,
        MB,
        GB,
        TB,
        PB,
    }
    
    /**
     * Units are binary multiples, e.g. 1 MB here is 1024 * 1024 = 1,048,576 bytes.
     */
    public static final long c_UnitKB = 1024L;
    public static final long c_UnitMB = c_UnitKB * c_UnitKB;
    public static final long c_UnitGB = c_UnitMB * c_UnitKB;
    public static final long c_UnitTB = c_UnitGB * c_UnitKB;
    public static final long c_UnitPB = c_UnitTB * c_UnitKB;

    public static String editFileSize(long inSize) {
        return editFileSize(inSize, getFileUnit(inSize), EditMathTypeCode.Round);
    }
    
    public static String editFileSize(long inSize, SizeUnit inUnit, EditMathTypeCode inEditMathType) {
        // Rounding is applied to the magnitude and the sign is added back at the end, so negative
        // sizes round the same way as positive ones, e.g. -1536 gives "-1.50 KB".
        double tmpUnitSize = getFileUnitSize(inSize, inUnit);
        double tmpUnsignUnitSize = tmpUnitSize;
        if (tmpUnsignUnitSize < 0) {
            tmpUnsignUnitSize *= -1;
        }
        
        // decide number of decimal digits.
        int tmpUnderZero = 0;
        if (inUnit == SizeUnit.B) {
        }
        else if (inUnit == SizeUnit.KB) {
            // KB keeps two decimals below 10 and one below 30, e.g. 15,360 bytes shows as "15.0
            // KB"; bytes never show decimals.
            if (tmpUnsignUnitSize < 30) {       // below 30 KB
                if (tmpUnsignUnitSize < 10) {       // below 10
                    tmpUnderZero = 2;
                }
                else {                              // 10 to below 30
                    tmpUnderZero = 1;
                }
            }
        }
        else {                                  // MB or more
            // MB and up keep two decimals below 10 and one below 100, e.g. 52,428,800 bytes shows
            // as "50.0 MB".
            if (tmpUnsignUnitSize < 100) {      // below 100
                if (tmpUnsignUnitSize < 10) {       // below 10
                    tmpUnderZero = 2;
                }
                else {                              // 10 to below 100
                    tmpUnderZero = 1;
                }
            }
        }
        
        // string format.
        DecimalFormat tmpFormatter;
        if (tmpUnderZero == 0) {
            tmpUnsignUnitSize = doMath(tmpUnsignUnitSize, inEditMathType);
            tmpFormatter = new DecimalFormat("#,##0");
        }
        else if (tmpUnderZero == 1) {
            // Scaling by 10 then dividing back rounds to one decimal with the chosen mode, e.g.
            // 12.34 becomes 123.4, rounds to 123 and gives 12.3.
            tmpUnsignUnitSize *= 10;        // shift one decimal digit before rounding
            tmpUnsignUnitSize = doMath(tmpUnsignUnitSize, inEditMathType);
            tmpUnsignUnitSize = tmpUnsignUnitSize / 10d;
            tmpFormatter = new DecimalFormat("#,##0.0");
        }
        else {
            tmpUnsignUnitSize *= 100;       // shift two decimal digits before rounding
            tmpUnsignUnitSize = doMath(tmpUnsignUnitSize, inEditMathType);
            tmpUnsignUnitSize = tmpUnsignUnitSize / 100d;
            tmpFormatter = new DecimalFormat("#,##0.00");
        }

        if (inSize < 0) {
            return "-" + tmpFormatter.format(tmpUnsignUnitSize) + " " + inUnit.toString();
        }
        else {
            return tmpFormatter.format(tmpUnsignUnitSize) + " " + inUnit.toString();
        }
    }
    
    public static String editFileSizeExtension(long inSize) {
        return editFileSizeExtension(inSize, getFileUnit(inSize), EditMathTypeCode.Round);
    }
    
    public static String editFileSizeExtension(long inSize, EditMathTypeCode inEditMathType) {
        return editFileSizeExtension(inSize, getFileUnit(inSize), inEditMathType);
    }
    
    public static String editFileSizeExtension(long inSize,
                                                SizeUnit inUnit, 
                                                EditMathTypeCode inEditMathType) {
        if (inUnit == SizeUnit.B) {
            return editFileSize(inSize, inUnit, EditMathTypeCode.Round);
        }
        else {
            StringBuilder tmpResult = new StringBuilder();
            tmpResult.append(editFileSize(inSize, inUnit, inEditMathType));
            tmpResult.append(" (");
            tmpResult.append(StringUtil.format(inSize, "#,##0"));
            tmpResult.append(")");
            return tmpResult.toString();
        }
    }
    
    
    public static SizeUnit getFileUnit(long inSize) {
        if (inSize < 0) {
            // The magnitude picks the unit, so negative sizes get the same unit as their absolute
            // value.
            inSize *= -1;
        }
        if (inSize < c_UnitKB) {
            return SizeUnit.B;
        }
        else if (inSize < c_UnitMB) {
            return SizeUnit.KB;
        }
        else if (inSize < c_UnitGB) {
            return SizeUnit.MB;
        }
        else if (inSize < c_UnitTB) {
            return SizeUnit.GB;
        }
        else if (inSize < c_UnitPB) {
            return SizeUnit.TB;
        }
        else {
            return SizeUnit.PB;
        }
    }
    
    /**
     * Get file size value converted in specified unit.
     * @param inSize target file size.
     * @param inUnit specified unit.
     * @return file size.
     */
    public static double getFileUnitSize(long inSize, SizeUnit inUnit) {
        double unitSize;
        if (inUnit == SizeUnit.KB) {
            unitSize = inSize / (double)c_UnitKB;
        }
        else if (inUnit == SizeUnit.MB) {
            unitSize = inSize / (double)c_UnitMB;
        }
        else if (inUnit == SizeUnit.GB) {
            unitSize = inSize / (double)c_UnitGB;
        }
        else if (inUnit == SizeUnit.TB) {
            unitSize = inSize / (double)c_UnitTB;
        }
        else if (inUnit == SizeUnit.PB) {
            unitSize = inSize / (double)c_UnitPB;
        }
        else {
            unitSize = inSize;
        }
        
        return unitSize;
    }
    
    /**
     * Apply rounding to an unsigned value. the caller must handle the sign.
     * @param inDouble Target unsign double value.
     * @param inEditMathType Math type code.
     * @return Math result value.
     */
    private static double doMath(double inDouble, EditMathTypeCode inEditMathType) {
        if (inEditMathType == EditMathTypeCode.Round) {
            return Math.round(inDouble);
        }
        else if (inEditMathType == EditMathTypeCode.Floor) {
            return Math.floor(inDouble);
        }
        else {
            // Any mode other than Round and Floor, including null, takes the ceiling.
            return Math.ceil(inDouble);
        }
    }
    
    
    public static void deleteFolder(String inFolderPath) throws ListFilesNullResultException {
        deleteFolder(new File(inFolderPath));
    }
    /**
     * delete all data(include sub folder) in folder. i mean folder itself also delete.
     * @param inDirectory Directory to delete.
     * @throws ListFilesNullResultException
     */
    public static void deleteFolder(File inDirectory) throws ListFilesNullResultException {
        if (!inDirectory.isDirectory()) {
            return;
        }
        
        doDeleteFolder(inDirectory);
    }
    
    private static void doDeleteFolder(File inDirectory) throws ListFilesNullResultException {
        // Children are removed depth first because a directory can only be deleted once empty;
        // failures of single deletes are not reported. A symbolic link is deleted itself and
        // never followed.
        for (File tmpSubItem : FileUtility.listFilesAndDirectories(inDirectory)) {
            if (tmpSubItem.isDirectory() && !Files.isSymbolicLink(tmpSubItem.toPath())) {
                doDeleteFolder(tmpSubItem);
            }
            else {
                tmpSubItem.delete();
            }
        }
        
        if (inDirectory.delete()) {
            try {
                // wait until the directory is actually gone.
                while (inDirectory.isDirectory()) {
                    Thread.sleep(10);
                }
            }
            catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }
    
    
    
    /**
     * Return format path string that ends with the file separator.
     * @param inFolderPath Folder path. not include file name.
     * @return Like "/tmp/".
     */
    public static String formatFolderPath_WithSeparator(String inFolderPath) {
        if (inFolderPath.endsWith(Constants.FILE_SEPARATOR)) {
            return inFolderPath;
        }
        else {
            return inFolderPath + Constants.FILE_SEPARATOR;
        }
    }
    
    /**
     * Return format path string that does not end with the file separator.
     * @param inFolderPath Folder path. not incude file name.
     * @return Like "/tmp".
     */
    public static String formatFolderPath_NoSeparator(String inFolderPath) {
        if (inFolderPath.endsWith(Constants.FILE_SEPARATOR)) {
            return inFolderPath.substring(0, inFolderPath.length() - 1);
        }
        else {
            return inFolderPath;
        }
    }


	/**
	 * Get file name part from specified file path.
	 * @param inFilePath Specified file path.
	 * @return File name.
	 */
	public static String getFileName(String inFilePath) {
		// Only the last separator counts; a path with no separator yields an empty name rather
		// than the whole string, e.g. "a.txt" gives "".
		int tmpIndex = inFilePath.lastIndexOf(Constants.FILE_SEPARATOR);
		if (tmpIndex < 0) {
			return "";
		}
		
		return inFilePath.substring(tmpIndex + 1, inFilePath.length());
	}
	
	/**
	 * Get path of file location folder from specified file path.
	 * @param inFilePath Specified file path.
	 * @return Folder path.
	 */
	public static String getFolderName(String inFilePath) {
		// The folder part excludes the trailing separator, e.g. "/tmp/a.txt" gives "/tmp", and
		// "/a.txt" gives an empty string.
		int tmpIndex = inFilePath.lastIndexOf(Constants.FILE_SEPARATOR);
		if (tmpIndex < 0) {
			return "";
		}
		
		return inFilePath.substring(0, tmpIndex);
	}

	/**
	 * Create pid file of Java process.
	 * @param inServiceName
	 */
	public static void createPIDFile(String inServiceName) {
		int tmpPID = ProcessUtil.getJVMProcessID();
		TextWriter tmpWriter = null;
		try {
			// The PID is written as decimal text in the platform default charset, with no line
			// separator.
			tmpWriter = new TextWriter(FileUtil.getPIDFilePath(inServiceName), Charset.defaultCharset());
			tmpWriter.write(String.valueOf(tmpPID));
		}
		finally {
			if (tmpWriter != null) {
				try {
					tmpWriter.close();				}
				catch (IOException ignore) {}
			}
		}
	}
	
	/**
	 * Remove pid file that has file name of inServiceName parameter.
	 * @param inServiceName Target pid file name except file extension. and it must same as the value used on "createPIDFile" method.
	 * @return If succeeded, true. If failure, false.
	 */
	public static boolean removePIDFile(String inServiceName) {
		File tmpFile = new File(FileUtil.getPIDFilePath(inServiceName));
		return tmpFile.delete();
	}
	
	private static String getPIDFilePath(String inServiceName) {
		return combinePath(LB4Environments.getPIDFileFolderPath(), inServiceName + ".pid");
	}
	
	public static void removeLockFiles() throws ListFilesNullResultException {
		for(File eachLockFile : FileUtil.getFiles(LB4Environments.getLockFileFolderPath())) {
			eachLockFile.delete();
		}
	}
	
	/**
     * Check quickstart file. The file is deleted if it exists.
     * @return If the file exists and was modified within the last 10 seconds, true. otherwise false.
     */
    public static boolean checkQuickStart() {
    	boolean tmpResult = false;
    	File tmpFile = new File("/etc/opt/lb4/quickstart");
    	if (tmpFile.exists()) {
    		// The file counts only when modified less than 10,000 ms before now, and it is deleted
    		// whether or not it counts.
    		tmpResult = (DateTimeUtil.getNow() < (tmpFile.lastModified() + 10000));
    		tmpFile.delete();
    	}
    	
    	return tmpResult;
    }
    
    /**
     * Get file size converted in specified unit.
     * @param inSize target file size.
     * @param inUnit specified unit.
     * @return file size.
     */
    public static long getFileSize(double inSize, SizeUnit inUnit) {
    	long tmpResult = 0;
        if (inUnit == SizeUnit.KB) {
        	tmpResult = (long)(inSize * c_UnitKB);
        }
        else if (inUnit == SizeUnit.MB) {
        	tmpResult = (long)(inSize * c_UnitMB);
        }
        else if (inUnit == SizeUnit.GB) {
        	tmpResult = (long)(inSize * c_UnitGB);
        }
        else if (inUnit == SizeUnit.TB) {
        	tmpResult = (long)(inSize * c_UnitTB);
        }
        else if (inUnit == SizeUnit.PB) {
        	tmpResult = (long)(inSize * c_UnitPB);
        }
        else {
        	tmpResult = (long)inSize;
        }
        
        // A negative result is taken as overflow of the long product, though a NaN input casts to
        // zero and passes.
        if (tmpResult < 0) {
        	throw new RuntimeException("Overflow occurred at compute filesize. " + inSize + " " + inUnit.toString());
        }
        
        return tmpResult;
    }

	public static enum EditMathTypeCode {
    	Floor,
    	Ceiling,
    	Round,
    }
}
