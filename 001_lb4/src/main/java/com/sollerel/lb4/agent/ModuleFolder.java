/*
 * Deletes module version folders under the agent's LIB folder, where each direct subfolder is one
 * module. Only folders inside a module whose names match the version pattern count; other folders
 * are never touched. clear() deletes every version folder, while shrink() keeps the first one in
 * the sorted order and deletes the rest. Both return how many deleteFolder calls completed and
 * pass on ListFilesNullResultException from folder listing.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.CheckMethod;
import com.sollerel.bridge.common.ListFilesNullResultException;
import com.sollerel.lb4.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ModuleFolder {

    public static int clear() throws ListFilesNullResultException {

        int tmpDeleteCount = 0;

        for (File eachModuleFolderInfo : FileUtil.getDirectoriesSortedByName(INILB4AgentENV.getInstance().getLIBFolderInfo())) {
            tmpDeleteCount += doClear(eachModuleFolderInfo);
        }

        return (tmpDeleteCount);

    }

    private static int doClear(File inModuleFolderInfo) throws ListFilesNullResultException {

        int tmpDeleteCount = 0;

        File[] tmpModuleVersionFolderInfos = doGetModuleVersionFolderInfos(inModuleFolderInfo);
        for (int i = 0; i < tmpModuleVersionFolderInfos.length; i++) {
            FileUtil.deleteFolder(tmpModuleVersionFolderInfos[i]);
            tmpDeleteCount++;
        }

        return (tmpDeleteCount);

    }

    public static int shrink() throws ListFilesNullResultException {

        int tmpDeleteCount = 0;

        for (File eachModuleFolder : FileUtil.getDirectoriesSortedByName(INILB4AgentENV.getInstance().getLIBFolderInfo())) {
            tmpDeleteCount += doShrink(eachModuleFolder);
        }

        return (tmpDeleteCount);

    }

    private static int doShrink(File inModuleFolderInfo) throws ListFilesNullResultException {

        File[] tmpModuleVersionFolderInfos = doGetModuleVersionFolderInfos(inModuleFolderInfo);
        // With zero or one version folder there is nothing older to remove.
        if (tmpModuleVersionFolderInfos.length <= 1) {
            return (0);
        }

        int tmpDeleteCount = 0;

        // 最新版 (先頭) を残して削除
        for (int i = 1; i < tmpModuleVersionFolderInfos.length; i++) {
            FileUtil.deleteFolder(tmpModuleVersionFolderInfos[i]);
            tmpDeleteCount++;
        }

        return (tmpDeleteCount);

    }

    private static File[] doGetModuleVersionFolderInfos(File inModuleFolderInfo) throws ListFilesNullResultException {

        ArrayList<File> tmpModuleVersionFolderInfoList = new ArrayList<File>();

        for (File eachFolderInfo : FileUtil.getDirectories(inModuleFolderInfo)) {
            // A valid name is 8 digits, a dot, 1 to 10 digits, an underscore and 32 lowercase
            // letters or digits, such as 12345678.3_ followed by 32 such characters.
            if (CheckMethod.checkRegularExpression(eachFolderInfo.getName(), "^[0-9]{8,8}\\.[0-9]{1,10}_[0-9a-z]{32,32}$", true)) {
                tmpModuleVersionFolderInfoList.add(eachFolderInfo);
            }
        }
        // バージョン・日付・更新日時の降順に並べる
        Collections.sort(tmpModuleVersionFolderInfoList, new Comparator<File>() {

            @Override
            public int compare(File tmpFile1, File tmpFile2) {

                String tmpFileName1 = tmpFile1.getName();
                String tmpFileName2 = tmpFile2.getName();

                // The fixed parts take 42 characters (8 digits, dot, underscore, 32 characters),
                // so the version is the substring from index 9 whose length is the name length
                // minus 42; a 45-character name gives substring(9, 12), three digits.
                int tmpVersion1 = Integer.parseInt(tmpFileName1.substring(9, 9 + tmpFileName1.length() - 42));
                int tmpVersion2 = Integer.parseInt(tmpFileName2.substring(9, 9 + tmpFileName2.length() - 42));
                // Subtracting the first from the second sorts higher versions first, comparing
                // numbers rather than text, so version 12 comes before version 3.
                int tmpResult = tmpVersion2 - tmpVersion1;
                if (tmpResult != 0) {
                    return (tmpResult);
                }

                // Equal versions fall back to the leading 8 digits, larger values first.
                int tmpDate1 = Integer.parseInt(tmpFileName1.substring(0, 8));
                int tmpDate2 = Integer.parseInt(tmpFileName2.substring(0, 8));
                tmpResult = tmpDate2 - tmpDate1;
                if (tmpResult != 0) {
                    return (tmpResult);
                }
                // Still tied, the folder modified most recently comes first.
                Long tmpFile1_LastModified = new Long(tmpFile1.lastModified());
                Long tmpFile2_LastModified = new Long(tmpFile2.lastModified());
                return (tmpFile2_LastModified.compareTo(tmpFile1_LastModified));

            }
        });
        return (tmpModuleVersionFolderInfoList.toArray(new File[0]));

    }

}
