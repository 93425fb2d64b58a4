package com.pelvitor.sync.ssh.test;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.junit.Test;
import sftp.SftpStub;

public class ListingTest {
    private String runProgram(boolean keyTrusted) throws Exception {
        Path home = Files.createTempDirectory("home");
        Path dir = Files.createDirectories(home.resolve("test"));
        for (int i = 1; i <= 2; i++) {
            Files.setLastModifiedTime(Files.createFile(dir.resolve(i + ".txt")), FileTime.fromMillis(i * 1000000000000L));
        }
        SshServer server = SftpStub.start(0, home.toString(), "demo-user", "PASSWORD_PLACEHOLDER");
        String key = PublicKeyEntry.toString(server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
        Files.writeString(Files.createDirectories(home.resolve(".ssh")).resolve("known_hosts"),
                keyTrusted ? "[localhost]:" + server.getPort() + " " + key : "");
        System.setProperty("user.home", home.toString());
        System.setProperty("sftp.host", "localhost");
        System.setProperty("sftp.port", "" + server.getPort());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            com.pelvitor.sync.ssh.test.Test.main(new String[0]);
        } finally {
            System.setOut(out);
            server.stop();
        }
        return printed.toString();
    }

    @Test
    public void listsEachFileWithItsModificationTime() throws Exception {
        String printed = runProgram(true);
        assertTrue(printed, printed.contains("file name: 1.txt modified at: 1000000000 ("));
        assertTrue(printed, printed.contains("file name: 2.txt modified at: 2000000000 ("));
    }

    @Test
    public void refusesAnUnknownHostKey() throws Exception {
        String printed = runProgram(false);
        assertTrue(printed, printed.contains("promptYesNo: The authenticity of host"));
        assertFalse(printed, printed.contains("file name:"));
    }
}
