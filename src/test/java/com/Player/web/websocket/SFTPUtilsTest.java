/*
 * Runs the SFTP helpers against a real SSH server on loopback, started fresh for each test in a
 * temporary folder. The server accepts one user and password and serves the temporary server
 * folder as its root. The test uploads a file, checks its bytes on the server's disk, lists it,
 * downloads it, deletes it, and confirms it is gone both from the listing and from disk.
 */
package com.Player.web.websocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.jcraft.jsch.ChannelSftp;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class SFTPUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private SshServer server;
    private File serverRoot;

    /**
     * Runs before every test, so each test gets its own server, port and folder.
     */
    @Before
    public void startServer() throws Exception {
        serverRoot = tmp.newFolder("server");
        // Creates the upload directory beforehand, so the tests work on a directory that already
        // exists.
        new File(serverRoot, "upload").mkdir();
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 picks a free port; the tests read the actual port back from the server.
        server.setPort(0);
        // The host key is generated into the temporary folder, so no key is left behind after the
        // test.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(tmp.getRoot().toPath().resolve("host.key")));
        // Accepts only this one user and password, which lets the wrong-password call fail at
        // login.
        server.setPasswordAuthenticator((user, password, session) -> "dev".equals(user) && "secret".equals(password));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // The virtual root makes the remote path /upload map to serverRoot/upload on disk.
        server.setFileSystemFactory(new VirtualFileSystemFactory(serverRoot.toPath()));
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop(true);
    }

    /**
     * Drops entries starting with a dot, such as . and .., so an empty directory lists as an empty
     * list.
     */
    private static List<String> names(ChannelSftp sftp) throws Exception {
        return SFTPUtils.listFiles("/upload", sftp).stream().map(ChannelSftp.LsEntry::getFilename)
                .filter(n -> !n.startsWith(".")).collect(Collectors.toList());
    }

    @Test
    public void uploadListDownloadAndDeleteOnLoopbackServer() throws Exception {
        // A rejected login gives null instead of a channel.
        assertNull(SFTPUtils.connect("127.0.0.1", server.getPort(), "dev", "wrong"));
        ChannelSftp sftp = SFTPUtils.connect("127.0.0.1", server.getPort(), "dev", "secret");
        byte[] content = "alarm snapshot".getBytes();
        File local = tmp.newFile("snap.jpg");
        Files.write(local.toPath(), content);
        SFTPUtils utils = new SFTPUtils();

        utils.upload("/upload", local.getPath(), sftp);
        // Reads the file straight from the server's disk, proving the upload landed at
        // serverRoot/upload/snap.jpg.
        assertArrayEquals(content, Files.readAllBytes(new File(serverRoot, "upload/snap.jpg").toPath()));
        assertEquals(List.of("snap.jpg"), names(sftp));

        File saved = new File(tmp.getRoot(), "saved.jpg");
        SFTPUtils.download("/upload", "snap.jpg", saved.getPath(), sftp);
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));

        // The file must be absent from both the listing and the disk afterwards.
        utils.delete("/upload", "snap.jpg", sftp);
        assertEquals(List.of(), names(sftp));
        assertFalse(new File(serverRoot, "upload/snap.jpg").exists());
        // Closes the session behind the channel so the server can stop cleanly in stopServer.
        sftp.getSession().disconnect();
    }
}
