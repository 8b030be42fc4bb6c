/*
 * Pushes one local file to a directory on a remote host over SFTP, with the host, login and base
 * directory taken from Spring properties. Each upload opens a fresh session, walks or builds the
 * target directory, writes the file and then closes everything again. The session, channel and
 * sftp fields carry the connection from connect through the upload steps to disconnect.
 */
package com.velnenia.helper;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component(value = "sftpHelper")
public class SftpHelper {

    @Value("${sftp.algor.ip}")
    private String ip;

    @Value("${sftp.algor.username}")
    private String username;

    @Value("${sftp.algor.password}")
    private String password;

    /**
     * Added straight onto destPath with no separator in between, so one of the two must supply the
     * slash.
     */
    @Value("${sftp.algor.baseurl}")
    private String baseurl;

    /**
     * Set by connect and read by disconnect; once connect finishes, sftp and channel refer to the
     * same object.
     */
    private Session session = null;
    private Channel channel = null;
    private ChannelSftp sftp = null;



    /**
     * Uploads srcFile into baseurl+destPath, creating any missing directories first, and replaces
     * a file of the same name. Errors are thrown to the caller, and disconnect runs in every case.
     * Synchronized, because the connection is kept in the fields of this singleton bean.
     */
    public synchronized void sendFile(String srcFile, String destPath) {

        try {
            connect();
            superMkdirAndCd(baseurl+destPath,sftp);
            sftp.put(srcFile, baseurl+destPath, null, ChannelSftp.OVERWRITE);

        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            disconnect();
        }
    }

    private void disconnect() {
        // The null checks cover a first connect that failed before these fields were assigned.
        if (sftp != null) {
            sftp.quit();
        }
        if (channel != null) {
            channel.disconnect();
        }
        if (session != null) {
            session.disconnect();
        }
    }

    private void connect() throws JSchException {
        JSch jsch = new JSch();
        jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
        session = jsch.getSession(username, ip, 22);
        session.setPassword(password);
        // With strict checking on, connect fails unless the host's key is already listed in the
        // known_hosts file loaded above.
        session.setConfig("StrictHostKeyChecking", "yes");
        session.connect();
        channel = session.openChannel("sftp");
        channel.connect();
        sftp = (ChannelSftp) channel;
    }

    /**
     * Splits on '/' and skips empty pieces, so doubled or trailing slashes do no harm. Each piece
     * is entered with cd, and mkdir runs only when that cd fails. For "/data/in" the pieces are
     * "", "data" and "in": "data" becomes "/data" so the walk starts at the root, and "in" is then
     * entered relative to it. A failed mkdir is printed and the loop moves on.
     */
    private void superMkdirAndCd(String path, ChannelSftp sftp) {
        String[] folders = path.split("/");
        int count = 0;
        for (String folder : folders) {
            if (folder.length() > 0) {
                if (count == 0 && path.startsWith("/")) {
                    folder = "/" + folder;
                }
                try {
                    sftp.cd(folder);
                } catch (SftpException e) {
                    try {
                        sftp.mkdir(folder);
                        sftp.cd(folder);
                    } catch (SftpException e1) {
                        e1.printStackTrace();
                    }
                }
                count++;
            }
        }
    }
}
