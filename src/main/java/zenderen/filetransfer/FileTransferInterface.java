package zenderen.filetransfer;

/** A connection to a file server */
public interface FileTransferInterface
{
	boolean connect();

	void download(String remoteFile, String localPath);

	/** Uploads the local file under the remote path (a bare name lands in the current folder) */
	boolean send(String localFilePath, String remoteFilePath);

	void logout();
}
