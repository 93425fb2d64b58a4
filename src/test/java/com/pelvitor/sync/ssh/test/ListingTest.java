/*
 * Runs the program under test against a local SFTP server with fake files, captures everything it
 * prints, and checks that output. runProgram builds a temporary home folder and starts the server
 * rooted there. It writes known_hosts with the server's key or leaves it empty, points system
 * properties at the server, then runs Test.main. Each test chooses whether the host key is trusted
 * and which folder holds the files.
 */
package com.pelvitor.sync.ssh.test;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import sftp.SftpStub;

public class ListingTest {
    private String runProgram(boolean keyTrusted, String folder) throws Exception {
        Path home = Files.createTempDirectory("home");
        Path dir = Files.createDirectories(home.resolve(folder));
        for (int i = 1; i <= 2; i++) {
            // Times are set in milliseconds, so file 1 gets 1000000000000 ms, which is 1000000000
            // seconds, the value expected in the printed listing.
            Files.createFile(dir.resolve(i + ".txt")).toFile().setLastModified(i * 1000000000000L);
        }
        SshServer server = SftpStub.start(0, home.toString(), "demo-user", "PASSWORD_PLACEHOLDER");
        // Takes the first host public key of the running server in OpenSSH text form, so a trusted
        // run can list it for "[localhost]:port".
        String key = PublicKeyEntry.toString(server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
        Files.writeString(Files.createDirectories(home.resolve(".ssh")).resolve("known_hosts"),
                keyTrusted ? "[localhost]:" + server.getPort() + " " + key : "");
        // These properties are set before Test.main runs, so user.home points at the temporary
        // folder that holds .ssh/known_hosts.
        System.setProperty("user.home", home.toString());
        System.setProperty("sftp.host", "localhost");
        System.setProperty("sftp.port", "" + server.getPort());
        // The real stdout is kept so the finally block can restore it and stop the server even
        // when the run or an assertion throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            Test.main(new String[0]);
            Thread.sleep(500);
            // After a short wait, no thread whose name contains "Connect thread" may still be
            // running once the program returns.
            assertFalse(Thread.getAllStackTraces().toString().contains("Connect thread"));
        } finally {
            System.setOut(out);
            server.stop();
        }
        return printed.toString();
    }

    @org.junit.Test
    public void listsEachFileWithItsModificationTime() throws Exception {
        String printed = runProgram(true, "test");
        assertTrue(printed, printed.contains("file name: 1.txt modified at: 1000000000 ("));
        assertTrue(printed, printed.contains("file name: 2.txt modified at: 2000000000 ("));
    }

    @org.junit.Test
    public void refusesAnUnknownHostKey() throws Exception {
        String printed = runProgram(false, "test");
        // With an empty known_hosts, the host-authenticity prompt text must be printed and no file
        // may be listed.
        assertTrue(printed, printed.contains("promptYesNo: The authenticity of host"));
        assertFalse(printed, printed.contains("file name:"));
    }

    @org.junit.Test
    public void closesTheSessionWhenListingFails() throws Exception {
        // The files are created under "other" instead of "test", so the run must print nothing,
        // and runProgram's thread check still applies.
        assertEquals("", runProgram(true, "other"));
    }
}
