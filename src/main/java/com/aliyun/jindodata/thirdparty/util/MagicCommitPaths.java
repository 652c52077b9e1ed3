package com.aliyun.jindodata.thirdparty.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.fs.Path;

/**
 * The magic committer's path layout:
 * dest/__magic.../job-ID/APP_ATTEMPT/tasks/TASK_ATTEMPT_ID/__base/relative/path.
 */
public final class MagicCommitPaths {
    private MagicCommitPaths() {
    }

    private static List<String> elements(Path path) {
        List<String> elements = new ArrayList<>(Arrays.asList(path.toUri().getPath().split("/")));
        elements.removeIf(String::isEmpty);
        return elements;
    }

    private static int magicElement(List<String> elements) {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).startsWith("__magic")) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isMagicCommitPath(Path path) {
        return magicElement(elements(path)) >= 0;
    }

    /**
     * Where the file goes on commit: the part before the magic element, then the part after
     * __base (or just the file name when there is no __base).
     */
    public static Path pathOfFinalDestination(Path path) {
        List<String> elements = elements(path);
        int magic = magicElement(elements);
        int base = elements.indexOf("__base");
        List<String> destination = new ArrayList<>(elements.subList(0, magic));
        destination.addAll(base > magic ? elements.subList(base + 1, elements.size())
                : elements.subList(elements.size() - 1, elements.size()));
        return new Path(path.toUri().getScheme(), path.toUri().getAuthority(), "/" + String.join("/", destination));
    }

    /**
     * The task attempt id that groups the files of one task attempt.
     */
    public static String extractUniqueMagicId(Path path) {
        List<String> elements = elements(path);
        return elements.get(magicElement(elements) + 4);
    }
}
