/*
 * Connects to an SFTP server over SSH with JSch, lists one remote directory and prints each
 * entry's name and modification time. The host and port come from the system properties sftp.host
 * and sftp.port, with defaults. MyUserInfo answers JSch's interactive prompts during connect. The
 * session is disconnected in the finally block, so it is closed whether listing succeeds or
 * throws.
 */
package com.pelvitor.sync.ssh.test;

import com.pelvitor.sync.ssh.util.Logger;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.util.Vector;

public class Test {
    public static void main(String[] arg) {
        Session session = null;
        try {
            JSch jsch = new JSch();
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            String user = "demo-user";
            String host = System.getProperty("sftp.host", "sftp-host.example");
            // Integer.getInteger falls back to 22 when sftp.port is unset or not a valid integer.
            session = jsch.getSession(user, host, Integer.getInteger("sftp.port", 22));

            session.setPassword("PASSWORD_PLACEHOLDER");

            session.setUserInfo(new MyUserInfo());

            //Notice extra config
            session.setConfig("StrictHostKeyChecking", "ask");
            // With "ask", an unknown host key goes to promptYesNo, which answers false, so only
            // hosts already in known_hosts can connect. Authentication tries public key first,
            // then keyboard-interactive, then password.
            session.setConfig("PreferredAuthentications", "publickey,keyboard-interactive,password");

            // The timeout is in milliseconds.
            session.connect(10000);

            ChannelSftp channelSftp = (ChannelSftp) session.openChannel("sftp");
            channelSftp.connect(10000);

            String dirToList = "test/";

            // A relative path resolves against the remote login directory.
            Vector filelist = channelSftp.ls(dirToList);
            for (Object file: filelist) {
                if (file instanceof ChannelSftp.LsEntry) {
                    ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) file;
                    // getMTime gives seconds since the epoch, and getMtimeString renders that
                    // value as date text.
                    System.out.println("file name: " + entry.getFilename() + " modified at: " +
                            entry.getAttrs().getMTime() + " (" + entry.getAttrs().getMtimeString() + ")");
                } else {
                    System.out.println(file.toString() + " ; " + file.getClass().getSimpleName());
                }
            }

            channelSftp.disconnect();
        } catch(Exception e){
            e.printStackTrace();
        } finally {
            // session stays null if getSession threw, hence the check.
            if (session != null) session.disconnect();
        }
    }

    private static class MyUserInfo implements UserInfo {
        public String getPassphrase() { return null; }
        public String getPassword() { return "PASSWORD_PLACEHOLDER"; }
        /**
         * Returning true lets JSch go on to use getPassword.
         */
        public boolean promptPassword(String message) {
            Logger.log("promptPassword", message);
            return true;
        }
        public boolean promptPassphrase(String message) {
            Logger.log("promptYesNo", message);
            return false;
        }
        public boolean promptYesNo(String message) {
            Logger.log("promptYesNo", message);
            return false;
        }

        public void showMessage(String message) {
            Logger.log("showMessage", message);
        }
    }
}
