package com.zenriren.provincefubao.util;

import java.io.File;
import java.util.ArrayList;

/**
 * Bug journals are the ".log" files directly in the given folder; MainActivity uploads them and
 * deletes them once the server has taken them.
 */
public class FileUtils {

    public static ArrayList<String> listBugJournals(File dir) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".log")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public static void deleteBugJournals(File dir) {
        for (String path : listBugJournals(dir)) {
            new File(path).delete();
        }
    }
}
