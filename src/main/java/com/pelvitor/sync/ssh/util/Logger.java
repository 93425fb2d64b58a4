/*
 * Prints the tag and message, joined by a colon, on standard output.
 */
package com.pelvitor.sync.ssh.util;

public class Logger {
    public static void log(String tag, String message) {
        System.out.println(tag + ": " + message);
    }
}
