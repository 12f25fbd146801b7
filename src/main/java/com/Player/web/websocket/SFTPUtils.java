/*
 * Static and instance helpers around a JSch SFTP channel. connect opens a password-authenticated
 * SSH session with an sftp channel and returns that channel, or null on any failure. Every other
 * method takes the channel and first changes its remote working directory with cd, so calls on the
 * same channel share that directory. Errors are printed and swallowed, so callers get no failure
 * signal except from listFiles, which throws SftpException.
 */
package com.Player.web.websocket;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Vector;

public class SFTPUtils {

    public static void main(String[] args) throws Exception {
    }


    /**
     * 连接sftp服务器
     *
     * @param host     主机
     * @param port     端口
     * @param username 用户名
     * @param password 密码
     */
    public static ChannelSftp connect(String host, int port, String username, String password) {
        // Stays null unless every step below succeeds, so callers must check the result before
        // passing it on.
        ChannelSftp sftp = null;
        try {
            JSch jsch = new JSch();
            jsch.getSession(username, host, port);
            Session sshSession = jsch.getSession(username, host, port);
            System.out.println("Session created.");
            sshSession.setPassword(password);
            Properties sshConfig = new Properties();
            sshConfig.put("StrictHostKeyChecking", "no");
            sshSession.setConfig(sshConfig);
            sshSession.connect();
            System.out.println("Session connected.");
            System.out.println("Opening Channel.");
            // The channel must be connected before use, and the cast holds because the sftp
            // channel type is a ChannelSftp.
            Channel channel = sshSession.openChannel("sftp");
            channel.connect();
            sftp = (ChannelSftp) channel;
            System.out.println("Connected to " + host + ".");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sftp;
    }

    /**
     * 上传文件
     *
     * @param directory  上传的目录
     * @param uploadFile 要上传的文件
     */
    public void upload(String directory, String uploadFile, ChannelSftp sftp) {
        try {
            // The cd persists on the channel for later calls. The remote name is the local file's
            // base name, so /tmp/a/log.txt is stored as log.txt inside directory.
            sftp.cd(directory);
            File file = new File(uploadFile);
            sftp.put(new FileInputStream(file), file.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     *
     * @param directory    下载目录
     * @param downloadFile 下载的文件
     * @param saveFile     存在本地的路径
     */
    public static void download(String directory, String downloadFile, String saveFile, ChannelSftp sftp) {
        // Delegates with a monitor that prints the start and the finish; count always returns
        // true, so the transfer is never cancelled.
        download(directory, downloadFile, saveFile, new SftpProgressMonitor() {
            public void init(int op, String src, String dest, long max) {
                System.out.println("STARTING: " + op + " " + src + " -> " + dest + " total: " + max);
            }

            public void end() {
                System.out.println("\nFINISHED!");
            }

            public boolean count(long count) {
                return true;
            }
        }, sftp);
    }

    /**
     * 删除文件
     *
     * @param directory  要删除文件所在目录
     * @param deleteFile 要删除的文件
     */
    public void delete(String directory, String deleteFile, ChannelSftp sftp) {
        try {
            sftp.cd(directory);
            sftp.rm(deleteFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列出目录下的文件
     *
     * @param directory 要列出的目录
     * @throws SftpException
     */
    public static Vector<ChannelSftp.LsEntry> listFiles(String directory, ChannelSftp sftp) throws SftpException {
        // Unlike the other helpers this does not catch anything, so an SftpException reaches the
        // caller.
        return sftp.ls(directory);
    }

    public static void download(String directory, String downloadFile,
                                String saveFile, SftpProgressMonitor monitor, ChannelSftp sftp) {
        try {
            sftp.cd(directory);
            File file = new File(saveFile);
            // downloadFile is resolved relative to directory after the cd, and the local file at
            // saveFile is created or overwritten.
            sftp.get(downloadFile, new FileOutputStream(file), monitor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
