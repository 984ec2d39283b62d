package zenderen.filetransfer.ftp;

/** The FTP commands the client sends (RFC 959, with AUTH, PBSZ and PROT of RFC 4217) */
public enum FTPCmd
{
	AUTH_TLS("AUTH TLS"),
	USER("USER"),
	PASS("PASS"),
	PBSZ("PBSZ"),
	PROT("PROT"),
	QUIT("QUIT"),
	PWD("PWD"),
	CWD("CWD"),
	PASV("PASV"),
	STOR("STOR"),
	TYPE("TYPE"),
	RNFR("RNFR"),
	RNTO("RNTO"),
	DELE("DELE");

	private final String myCommand;

	FTPCmd(String command)
	{
		myCommand=command;
	}

	/** The command as it goes over the wire */
	public String getCommand()
	{
		return myCommand;
	}
}
