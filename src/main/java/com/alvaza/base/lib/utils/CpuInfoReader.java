package com.alvaza.base.lib.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the device's CPU description (/proc/cpuinfo) once.
 */
public class CpuInfoReader {
    private static String cpuInfo;

    /** The whole description; empty when it cannot be read. */
    public static synchronized String readCpuAllInfo() {
        if (cpuInfo == null) {
            try {
                cpuInfo = new String(Files.readAllBytes(new File("/proc/cpuinfo").toPath()), StandardCharsets.UTF_8);
            } catch (IOException | RuntimeException e) {
                cpuInfo = "";
            }
        }
        return cpuInfo;
    }
}
