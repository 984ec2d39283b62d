/*
 * Implements an FTP client that logs in over one control connection and uploads a file through a
 * passive data connection, optionally protecting both with TLS. connect reads the greeting,
 * upgrades with AUTH TLS when requested, logs in with USER and PASS, and in TLS mode also sends
 * PBSZ and PROT. send must come after a successful connect: it changes into the target directory,
 * deletes any old target, stores the file under its local name, renames it to the target name, and
 * returns to the previous directory. Every command shares socket, reader and writer through
 * sendCommand and readResponse, and each caller checks a three-digit reply code followed by a
 * space.
 */
package zenderen.filetransfer.ftp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import zenderen.filetransfer.FileTransferInterface;

public class FTP implements FileTransferInterface {
  private static final String STATUS_SEPARATOR = " ";
  /**
   * A PASV reply gives the data port as two decimal bytes, high then low, so the port is high
   * times 256 plus low.
   */
  private static final int BYTE_SHIFT = 256;
  private static final int BUFFER_SIZE = 4096;

  private String host;
  private String user;
  private String pass;
  private int port = 21;
  private boolean useSSL = false;
  /**
   * A null socket means not connected: connect refuses to run unless it is null, and disconnect,
   * logout and a failed write in sendCommand set it back to null.
   */
  private Socket socket;
  private BufferedReader reader;
  private BufferedWriter writer;


  public FTP(String host, String user, String pass) {
    this.host = host;
    this.user = user;
    this.pass = pass;
  }

  public FTP(String host, String user, String pass, int port) {
    this(host, user, pass);
    this.port = port;
  }

  public FTP(String host, String user, String pass, int port, boolean useSSL) {
    this(host, user, pass, port);
    this.useSSL = useSSL;
  }

  @Override
  public boolean connect() {
    // A failed connect closes and clears the socket through disconnect, so only a live connection
    // blocks a new attempt.
    if (socket != null) {
      System.err.println("FTP::connect -> Already connected");
      return false;
    }

    try {
      // Reader and writer use the platform default charset, because InputStreamReader and
      // OutputStreamWriter are given none.
      socket = new Socket(host, port);
      reader =
          new BufferedReader(new InputStreamReader(socket.getInputStream()));
      writer =
          new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

      String greetingResponse = readResponse();
      if (!greetingResponse.startsWith("220" + STATUS_SEPARATOR)) {
        System.err.println(
            "FTP::connect -> Unknown Response: " + greetingResponse);
        return disconnect();
      }

      if (useSSL) {
        System.out.println(
            "FTP::connect -> Using SSL/TLS for secure connection......");
        sendCommand(FTPCmd.AUTH_TLS);
        String authTLSResponse = readResponse();
        if (!authTLSResponse.startsWith("234" + STATUS_SEPARATOR)) {
          System.err.println(
                  "FTP::connect -> AUTH TLS failed: " + authTLSResponse);
          return disconnect();
        }

        // Upgrade the socket to SSL/TLS and update readers and writers
        SSLSocketFactory sslSocketFactory =
                (SSLSocketFactory) SSLSocketFactory.getDefault();
        // Layers TLS over the already connected control socket; with autoClose true, closing the
        // TLS socket also closes the plain one beneath it.
        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(
                socket, host, port, true);
        sslSocket.startHandshake();

        // Replace regular socket with SSL socket
        socket = sslSocket;
        // The old reader and writer still wrap the plain streams, so they are replaced; without
        // this, commands would bypass the encryption.
        reader = new BufferedReader(
                new InputStreamReader(socket.getInputStream()));
        writer = new BufferedWriter(
                new OutputStreamWriter(socket.getOutputStream()));

        System.out.println(
                "FTP::connect -> SSL/TLS connection established successfully."
        );
      }

      // Only 331 (password required) is accepted, so a server that logs in straight after USER
      // with 230 makes connect fail.
      sendCommand(FTPCmd.USER, user);
      String response = readResponse();
      if (!response.startsWith("331" + STATUS_SEPARATOR)) {
        System.err.println(
            "FTP::connect -> Unknown Response after sending the user: " +
                response);
        return disconnect();
      }

      sendCommand(FTPCmd.PASS, pass);
      response = readResponse();
      if (!response.startsWith("230" + STATUS_SEPARATOR)) {
        System.err.println(
            "FTP::connect -> Unable to log in with the password: " +
                response);
        return disconnect();
      }

      // Plain connections are done after login; TLS sessions still need PBSZ followed by PROT
      // before data transfers.
      if (!useSSL) {
        return true;
      }

      // Set protection buffer size
      sendCommand(FTPCmd.PBSZ, "0");
      String pbszResponse = readResponse();

      if (!pbszResponse.startsWith("200" + STATUS_SEPARATOR)) {
          System.err.println("FTP::connect -> PBSZ failed: " + pbszResponse);
          return disconnect();
      }

      // Set data protection (P=Private/encrypted data channel)
      sendCommand(FTPCmd.PROT, "P"); // P=Private (encrypted)
      String protResponse = readResponse();

      // PROT P requires an encrypted data channel, which is why buildPassiveConnection opens its
      // socket through SSLSocketFactory when useSSL is set.
      if (protResponse.startsWith("200" + STATUS_SEPARATOR)) {
          return true;
      } else {
          System.err.println(
                  "FTP::connect -> PROT P failed: " + protResponse
          );
          return disconnect();
      }

    } catch (IOException e) {
      System.err.println(e);
      // Any IOException during the handshake, TLS upgrade or login closes the connection and
      // reports failure.
      return disconnect();
    }
  }

  /** Closes the control connection of a failed connect, so that connect can be called again */
  private boolean disconnect() {
    try {
      if (socket != null) socket.close();
    } catch (IOException e) {
      System.err.println(e);
    }
    socket = null;
    return false;
  }

  @Override
  public void download(String remoteFile, String localPath) {
    // TODO: implement
  }

  @Override
  public boolean send(String localFilePath, String remoteFilePath) {
    if (localFilePath == null || localFilePath.isEmpty()) {
      System.err.println("FTP::send -> Must provide a local file path.");
      return false;
    }

    if (remoteFilePath == null || remoteFilePath.isEmpty()) {
      System.err.println("FTP::send -> Must provide a remote file path.");
      return false;
    }

    System.out.println("FTP::send -> Starting filetransfer to " + host);

    // The local file name doubles as the temporary remote name. Example: send("/tmp/a.csv",
    // "/in/data.csv") with pwd "/home" sends CWD /in, DELE data.csv, STOR a.csv, RNFR a.csv, RNTO
    // data.csv, then CWD /home.
    File localFile = new File(localFilePath);
    File remoteFile = new File(remoteFilePath);
    // getParent() is null for a bare file name. cd(null) then succeeds and the current remote
    // directory is kept. The directory that was current is restored when the send ends.
    String workingDir = pwd();
    try {
      if (!cd(remoteFile.getParent())) {
        System.out.println("FTP::send -> Could not cd into Remotepfad: " +
            remoteFile.getParent());
        return false;
      }

      // delete treats a 550 reply as "nothing to delete", so sending to a new name still proceeds.
      if(!delete(remoteFile.getName())) {
        System.out.println(
                "FTP::send -> Something went wrong during deletion of Remotefile: "
                        + remoteFile.getName()
        );
        return false;
      }
      if(!upload(localFile)) {
        return false;
      }
      if (!rename(localFile.getName(), remoteFile.getName())) {
        return false;
      }
      System.out.println("FTP::send -> File was succesfully filetransferd");
      return true;
    } finally {
      // If pwd failed, workingDir is null and cd(null) leaves the directory as it is; the result
      // of this cd never changes what send returns.
      cd(workingDir);
    }
  }

  @Override
  public void logout() {
    try {
      // QUIT is sent without reading the reply; if the socket is already null, sendCommand only
      // prints a message.
      sendCommand(FTPCmd.QUIT);
      if (socket != null) socket.close();
    } catch (IOException e) {
      System.err.println(e);
    }

    socket = null;
  }

  /**
   * Extracts the path between the first two double quotes of a 257 reply, e.g. 257 "/home/u" is
   * current directory gives /home/u. It returns null on a read failure, on any other code, or when
   * fewer than two quotes are present.
   */
  private synchronized String pwd() {
    String dir = null;
    String response = "";
    try {
      sendCommand(FTPCmd.PWD);
      response = readResponse();
    } catch (IOException ignored) {}
    if (response.startsWith("257" + STATUS_SEPARATOR)) {
      int firstQuote = response.indexOf('"');
      int secondQuote = response.indexOf('"', firstQuote + 1);
      if (secondQuote > 0) {
        dir = response.substring(firstQuote + 1, secondQuote);
      }
    }

    return dir;
  }

  /**
   * A null directory counts as success without contacting the server; otherwise only a 250 reply
   * means the change worked.
   */
  private synchronized boolean cd(String dir) {
    try {
      if (dir == null) {
        return true;
      }
      sendCommand(FTPCmd.CWD, dir);
      String response = readResponse();
      return response.startsWith("250" + STATUS_SEPARATOR);
    } catch (IOException e) {
      System.err.println("FTP::cd -> Could not change directory to " + dir);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Directories, files that cannot be opened and I/O errors all return false; the stream overload
   * does the actual transfer.
   */
  private synchronized boolean upload(File file) {
    if (file.isDirectory()) {
      System.out.println("FTP::upload -> can not upload a directory.");
      return false;
    }

    String filename = file.getName();
    try {
      return upload(new FileInputStream(file), filename);
    } catch (FileNotFoundException e) {
      System.err.println("FTP::upload -> Could not find" + file.toString());
    } catch (IOException e) {
      System.out.println("FTP::upload -> IOException:\n" + e.getMessage());
      e.printStackTrace();
    }
    return false;
  }

  private Socket buildPassiveConnection() {
    sendCommand(FTPCmd.PASV);
    String response = "";
    try {
      response = readResponse();
    } catch (IOException e) {
      System.err.println(
          "FTP::buildPassiveConnection -> could not connect to the server");
      return null;
    }
    if (!response.startsWith("227" + STATUS_SEPARATOR)) {
      System.err.println(
          "FTP::buildPassiveConnection -> " +
              "could not request passive mode: " + response);
      return null;
    }

    String ip = null;
    int port = -1;
    int openingIndex = response.indexOf('(');
    int closingIndex = response.indexOf(')', openingIndex + 1);
    if (closingIndex > 0) {
      String dataLink =
          response.substring(openingIndex + 1, closingIndex);
      // The reply must contain six comma-separated numbers, four for the address and two for the
      // port; too few tokens end in a bad data link message.
      StringTokenizer tokenizer = new StringTokenizer(dataLink, ",");
      try {
        ip = tokenizer.nextToken() + "." + tokenizer.nextToken() + "." +
            tokenizer.nextToken() + "." + tokenizer.nextToken();
        port = Integer.parseInt(tokenizer.nextToken()) * BYTE_SHIFT
            + Integer.parseInt(tokenizer.nextToken());
      } catch (NoSuchElementException e) {
        System.err.println(
            "FTP::buildPassiveConnection -> " +
                "received a bad data link information: " + response);
        return null;
      }
    }

    try {
      if(useSSL) {
        return SSLSocketFactory.getDefault().createSocket(ip, port);
      }
      return new Socket(ip, port);
    } catch (UnknownHostException e) {
      System.err.println(
          "FTP::buildPassiveConnection -> " +
              "The server has provided a unreachable IP address: " + '"' +
              ip + '"');
    } catch (IOException e) {
      System.err.println(
          "FTP::buildPassiveConnection -> IP and Port (" +
              ip + ":" + port + ") was provided by the server, " +
              "but it is not reachable!");
    }

    return null;
  }

  /**
   * Steps run in a fixed order: TYPE I, PASV, STOR, copy the bytes, close the data socket, then
   * read the final reply. The server only sends its completion reply after the data connection
   * closes.
   */
  private synchronized boolean upload(
      InputStream inputStream, String filename) throws IOException {
    BufferedInputStream input = new BufferedInputStream(inputStream);
    // Files go over unchanged: the transfer type is binary.
    if (!bin()) {
      return false;
    }
    try (Socket dataSocket = buildPassiveConnection()) {
      if (dataSocket == null) {
        return false;
      }
      sendCommand(FTPCmd.STOR, filename);
      String response = readResponse();
      // 125 and 150 mean the server is ready to accept data; 225 is accepted as well.
      if (!response.startsWith("150" + STATUS_SEPARATOR) &&
          !(response.startsWith("225" + STATUS_SEPARATOR)) &&
          !(response.startsWith("125" + STATUS_SEPARATOR))) {
        dataSocket.close();
        System.err.println(
            "FTP::upload -> was not allowed to send the file: " + response);
        return false;
      }

      int bytesRead = 0;
      byte[] buffer = new byte[BUFFER_SIZE];
      BufferedOutputStream output =
          new BufferedOutputStream(dataSocket.getOutputStream());
      // Copies at most BUFFER_SIZE bytes per read until the input stream reports end of file.
      while ((bytesRead = input.read(buffer)) != -1) {
        output.write(buffer, 0, bytesRead);
      }
      output.flush();
      output.close();
      input.close();
    }
    // This read happens after try-with-resources has closed the data socket, which marks the end
    // of the file for the server; only 226 counts as a completed transfer.
    String response = readResponse();
    return response.startsWith("226" + STATUS_SEPARATOR);
  }

  private synchronized boolean bin() throws IOException {
    sendCommand(FTPCmd.TYPE, "I");
    String response = readResponse();
    return response.startsWith("200" + STATUS_SEPARATOR);
  }

  private synchronized boolean ascii() throws IOException {
    sendCommand(FTPCmd.TYPE, "A");
    String response = readResponse();
    return response.startsWith("200" + STATUS_SEPARATOR);
  }

  /**
   * Renaming takes two commands: RNFR must be answered with 350 before RNTO is sent, and RNTO
   * succeeds only with 250.
   */
  private synchronized boolean rename(String from, String to) {
    System.out.println(
        "FTP::rename -> Renaming " + from + " to " + to);
    try {
      sendCommand(FTPCmd.RNFR, from);
      String response = readResponse();
      if (!response.startsWith("350" + STATUS_SEPARATOR)) {
        System.err.println(
            "FTP::rename -> Could not prepare renaming: " + response);
        return false;
      }

      sendCommand(FTPCmd.RNTO, to);
      response = readResponse();
      if (response.startsWith("250" + STATUS_SEPARATOR)) {
        return true;
      }
      System.err.println(
          "FTP::rename-> Renaming was not successful: " + response);
    } catch (IOException ignored) {}
    return false;
  }

  /**
   * Returns true for 550, taken to mean the file is absent, and for 250 or 200; any other reply or
   * a read failure returns false. On 550 it issues an extra PWD only for the log message.
   */
  private synchronized boolean delete(String file) {
    sendCommand(FTPCmd.DELE, file);
    try {
      String response = readResponse();
      if (response.startsWith("550" + STATUS_SEPARATOR)) {
        String dir = pwd();
        System.out.println(
            "FTP::delete -> " + host + ": " +
                "delete: File does not need to be delete, because it does not exist: " +
                file + " in " + dir);
        return true;
      }
      else if(response.startsWith("250" + STATUS_SEPARATOR)) {
        System.out.println(
            "FTP::delete -> " + host +
                ": delete: Successfully deleted " + file);
        return true;
      } else if (response.startsWith("200" + STATUS_SEPARATOR)) {
        return true;
      }
      System.err.println(
          "FTP::delete-> Dele was not successful: " + response);

    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Builds "COMMAND arg" and terminates it with CRLF. When not connected it writes nothing, so the
   * following readResponse throws; a failed write clears socket so later reads fail too.
   */
  private void sendCommand(FTPCmd cmd, String arg) {
    String command = cmd.getCommand();
    if (arg != null) {
      command += STATUS_SEPARATOR + arg;
    }

    if (socket == null) {
      System.out.println("FTP::sendCommand -> is not connected.");
      return;
    }

    try {
      writer.write(command + "\r\n");
      writer.flush();
    } catch (IOException e) {
      socket = null;
      System.out.println("FTP sendCommand: " + e.getMessage());
    }
  }

  private void sendCommand(FTPCmd cmd) {
    sendCommand(cmd, null);
  }

  /**
   * Returns the last line that arrived before the stream went idle, trimmed. A multi-line reply
   * such as "220-..." followed by "220 ..." therefore yields its final line, which is why callers
   * match a code followed by a space. A closed or missing connection throws an IOException.
   */
  private String readResponse() throws IOException {
    if (socket == null) {
      throw new IOException("FTP: not connected");
    }
    String line;
    while ((line = reader.readLine()) != null) {
      line = line.trim();
      // ready() turns false once no further input is buffered, which ends the loop on the last
      // line received so far.
      if (!reader.ready()) {
        break;
      }
    }
    if (line == null) {
      throw new IOException("FTP: the server closed the connection");
    }
    return line;
  }
}
