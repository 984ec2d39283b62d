package welletro.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class contains information about and data of a request command interface call.
 */
public class Request {

  public static int PDRQ_TRANSACTION_UNKOWN = 0;

  /**
    * Magic Number
    */
  private static final int magicNumber = 928340;

  /**
    * The default protocol for this implementation.
    */
  private static final int theInternalProtocol = 4;

  /**
    * The next id to use for a new request.
    */
  private static int theNextTransactionId = 1;

  /**
    * The IP address and port in the form "address:port" of the gateserver to be reached.
    */
  private String myGateserverAddress;

  /**
    * The protocol number that this implementation operates with.
    */
  private int myInternalProtocol;

  /**
    * The user for which this command interface call has been performed.
    */
  private String myUser;

  /**
    * The password to be used.
    */
  private String myPassword;

  /**
    * The database on which to call the program.
    */
  private String myDatabase;

  /**
    * The type of the application.
    */
  private String myType;

  /**
    * The name of the program that is to be executed.
    */
  private String myProgram;

  /**
    * The highest protocol (version) that this request wants to operate with.
    */
  private int myProtocol;

  /**
    * The error code of the request.
    */
  private RequestErrorCode myErrorCode;

  /**
    * The error text of the request.
    */
  private String myErrorText;

  /**
    * Whether the error is of permanent type.
    */
  private boolean myErrorPermanent;

  /**
    * The nr of this request transaction.
    */
  private int myTransactionId;

  /**
    * The size of the contained data in the request container section in Bytes.
    */
  private int myContainerSize;

  /**
    * The time needed to process this request.
    */
  private long myComputingTime;

  /**
    * The maximum buffer size of the receiving application.
    */
  private long myMaxPackageSize;

  /**
    * Whether UTF8 encoding is to be used for Strings.
    */
  private boolean myUseUTF8 = true;

  /**
   * Whether the request was encrypted on transmission.
   */
  private boolean myWasEncrypted;

  /**
   * List of all added values to be send.
   */
  private final ArrayList<Object> mySendList =  new ArrayList<>();

  /**
    * The plain received request container bytes.
    */
  private byte[] myReceivedContainer;

  /**
    * The current reading position in <i>myReceivedContainer</i>.
    */
  private int myReadPos = 0;

  private final boolean isReply;


  /**
    * Constructor for a request to send.
    */
  public Request(String inUser, String inPass, String inDB, String inProgram, String inType, int inVersion)
  {
    // Each send request takes the next id from a per-JVM counter starting at 1. createReply
    // therefore gets a fresh id, not the id of this request.
    myTransactionId = theNextTransactionId ++;
    myInternalProtocol = theInternalProtocol;

    myUser = inUser;
    myPassword = inPass;
    myDatabase = inDB;
    myType = inType;
    myProgram = inProgram;
    myProtocol = inVersion;

    myErrorCode = RequestErrorCode.PDRQ_SUCCESS;
    myErrorPermanent = false;
    myContainerSize = 0;
    myComputingTime = 0; 
    myMaxPackageSize = 0;
    myWasEncrypted = false;
    myErrorText = "";
    isReply = false;

  }

  /**
    * Creates an empty reply, used for receiving.
    */
  public Request()
  {
    myWasEncrypted = false;
    isReply = true;
  }

  /**
    * Reads from the specified stream.
    */
  public Request(InputStream in) throws IOException {
    // Reply mode: the get methods read from myReceivedContainer instead of taking values from
    // mySendList.
    isReply = true;
    mySendList.clear();
    readFrom(in);
  }

  /**
    * Rereads the Request from a stream.
    */
  public void readFrom(InputStream in) throws IOException {
    // Wire layout, in this order: magic number, header, 4-byte container size, container bytes,
    // extensions. writeToStream writes the same order, so both must change together.
    int magic = RequestServer.read4ByteInt(in);
    if(magic != getMagicNumber()) {
      throw new IOException("Illegal magic number: " + magic);
    }

    readHeader(in);

    int size = RequestServer.read4ByteInt(in);
    
    // readBytes rejects a negative size. A size of 0 gives an empty container, so hasMoreData is
    // false at once.
    myReceivedContainer = readBytes(size, in);

    // readHeader must run first: it sets myInternalProtocol, which decides how many extension ints
    // are read.
    readExtensions(in);
  }

  /**
    * Create a new reply request for this request.
    */
  public Request createReply() {
    // The copy is a send-mode request. Error state, transaction id, extensions and send data are
    // not taken over.
    return new Request(getUser(), getPassword(), getDatabase(), getProgram(), getType(), getProtocol());
  }

  /**
    * Checks whether more data can be read with the get methods from this request.
    */
  public boolean hasMoreData() {
    // Only meaningful after readFrom, because only readFrom sets myReceivedContainer.
    return myReadPos < myReceivedContainer.length;
  }


  /**
    * Checks whether the given magic number is correct.
    */
  public boolean magicNumberIsCorrect(int m) {
    return m == magicNumber;
  }

  /**
    * Getter & Setter methods.
    */

  private RequestErrorCode getErrorcode() {
    return myErrorCode;
  }

  /**
    * Whether this request's error code is not success (0).
    */
  public boolean isError() {
    return myErrorCode != RequestErrorCode.PDRQ_SUCCESS;
  }

  /**
    * Whether this request's error code is success (0).
    */
  public boolean isOk() {
    return !isError();
  }

  /**
    * The IP address and port of the gateserver to use.
    */
  public String getGateserverAddress() {
    return myGateserverAddress;
  }

  public void setGateserverAddress(String address) {
    myGateserverAddress = address;
  }

  public int getInternalProtocol() {
    return myInternalProtocol;
  }

  public void setInternalProtocol(int internalProtocol) {
    myInternalProtocol = internalProtocol;
  }

  /**
    * The highest protocol (version) that this request will operate with.
    */
  public int getProtocol() {
    return myProtocol;
  }

  public void setProtocol(int protocol) {
    myProtocol = protocol;
  }

  /**
    * The user for which this command interface call is done.
    */
  public String getUser() {
    return myUser;
  }

  public void setUser(String user) {
    myUser = user;
  }

  /**
    * The password to use.
    */
  public String getPassword() {
    return myPassword;
  }

  public void setPassword(String password) {
    myPassword = password;
  }

  /**
    * The database on which the given program is to be executed.
    */
  public String getDatabase() {
    return myDatabase;
  }

  public void setDatabase(String database) {
    myDatabase = database;
  }

  /**
    * The type specifies which and how the called command interface program is executed.
    */
  public String getType() {
    // Gives "" instead of null, so writeHeader can always write the type.
    return myType==null ? "" : myType;
  }

  public void setType(String type) {
    myType = type;
  }

  /**
    * The name of the program that is to be executed.
    */
  public String getProgram() {
    return myProgram;
  }

  public void setProgram(String program) {
    myProgram = program;
  }

  public RequestErrorCode getErrorCode() {
    return myErrorCode;
  }

  public void setErrorCode(RequestErrorCode code) {
    myErrorCode = code;
  }

  public String getErrorText() {
    return myErrorText;
  }

  public void setErrorText(String value) {
    myErrorText = value;
  }

  public boolean getErrorPermanent() {
    return myErrorPermanent;
  }

  public void setErrorPermanent(boolean value) {
    myErrorPermanent = value;
  }

  public void setError(RequestErrorCode code, String text, boolean isPermanent) {
    setErrorCode(code);
    setErrorText(text);
    setErrorPermanent(isPermanent);
  }

  public int getTransactionId() {
    return myTransactionId;
  }

  public void setTransactionId(int id) {
    myTransactionId = id;
  }

  public int getContainerSize() {
    return myContainerSize;
  }

  public void setContainerSize(int size) {
    myContainerSize = size;
  }

  public long getComputingTime() {
    return myComputingTime;
  }

  public void setComputingTime(long time) {
    myComputingTime = time;
  }

  public long getMaxPackageSize() {
    return myMaxPackageSize;
  }

  public void setMaxPackageSize(long size) {
    myMaxPackageSize = size;
  }

  public void setUseUTF8(boolean flag) {
    myUseUTF8 = flag;
  }

  public boolean getUseUTF8() {
    return myUseUTF8;
  }

  public boolean getWasEncrypted() {
    return myWasEncrypted;
  }

  public void setWasEncrypted(boolean value) {
    myWasEncrypted = value;
  }

  public int getMagicNumber() {
    return magicNumber;
  }

  /**
   * Adds an integer to the list of data that is to be send with this
   * request.
   */
  public void addInt(int value) {
    mySendList.add(value);
  }

  /**
   * Adds a string to the list of data that is to be send with this
   * request.
   */
  public void addString(String s) {
    mySendList.add(s);
  }

  /**
   * Adds a date to the list of data that is to be send with this
   * request.
   */
  public void addDate(Date d) {
    mySendList.add(d);
  }

  /**
   * Adds a double to the list of data that is to be send with this
   * request.
   */
  public void addDouble(double value) {
    mySendList.add(value);
  }

  /**
   * Adds a boolen value to the list of data that is to be send with this
   * request.
   */
  public void addBool(boolean b) {
    addInt(b ? 1 : 0);
  }

  /**
   * Adds a BLOB value to the list of data that is to be send with this
   * request.
   */
  public void addBlob(byte[] blob) {
    mySendList.add(blob);
  }

  public ArrayList<Object> getMySendList() {
    return mySendList;
  }

  /**
   * Reply mode decodes the next 4 container bytes big-endian, so bytes 00 00 01 02 give 258; fewer
   * than 4 remaining bytes throw ArrayIndexOutOfBoundsException. Send mode removes and returns the
   * oldest queued value, so values come back in the order they were added.
   */
  public int getInt () {
    int result = 0;
    if(isReply) {
      // Konvertiere 4 Bytes ...
      int b;
      for( int i=3; i>=0;i--)
      {
        // Lese die Bytes aus dem Container, hoechstwertiges Byte zuerst.
        // Wichtig ist, dass wir Bits ohne Vorzeichen (unsigned) schieben, ...
        b = myReceivedContainer[myReadPos++] & 0xFF;
        // ... und jedes Byte um 8 Bit pro Stelle nach links schieben:
        result |= (b << (8*i));
      }
    } else {
      result = (Integer) mySendList.get(0);
      mySendList.remove(0);
    }
    return result;
  }

  public boolean getBool() {
    int b = getInt();
    return b != 0;
  }

  public String getString() {
    String result = "";
    if(isReply) {
        // The length is checked against the remaining bytes before the String is built.
        int length = readContainerLength();
        // Decoded with the platform default charset; myUseUTF8 is not consulted here.
        result = new String(myReceivedContainer, myReadPos, length);
        myReadPos += length;
    } else {
      result = (String) mySendList.get(0);
      mySendList.remove(0);
    }
    return result;
  }
  public byte[] getBlob () {
    byte[] result = new byte[0];
    if(isReply) {
        int length = readContainerLength(),
            blobPos=0;
        result = new byte[length];
        // A zero length yields an empty array and leaves myReadPos unchanged.
        if(length > 0) {
          System.arraycopy(myReceivedContainer, myReadPos, result, blobPos, length);
        }
        myReadPos += length;
    } else {
      // Send mode returns the same array instance that addBlob queued.
      result = (byte[]) mySendList.get(0);
      mySendList.remove(0);
    }
    return result;
  }

  private int readContainerLength() {
    int length = getInt();
    // Accepts only 0 to the number of unread bytes, so the following copy stays inside the
    // container.
    if (length < 0 || length > myReceivedContainer.length - myReadPos) {
      throw new IndexOutOfBoundsException("Illegal length: " + length);
    }
    return length;
  }

  public double getDouble() {
    double result = 0;
    if(isReply) {

        // A double travels as two ints, the integer part and the fraction times 10^9. For example,
        // 3 and 250000000 decode to 3.25, and -1 and -500000000 decode to -1.5.
        double intpart = getInt(),
               fracpart = getInt();
        result = intpart + fracpart/Math.pow(10, 9);
    } else {
      result = (Double) mySendList.get(0);
      mySendList.remove(0);
    }
    return result;
  }

  public Date getDate() {
    Date result;
    if(isReply) {
        int day = getInt(),
            month = getInt(),
            year = getInt();
        // The month is zero-based in GregorianCalendar, as writeDate sends it, so March arrives as
        // 2.
        result = new GregorianCalendar(year, month, day).getTime();
    } else {
      result = (Date) mySendList.get(0);
      mySendList.remove(0);
    }
    return result;
  }

  /**
    * Writes the Request to a stream.
    */
  public void writeToStream(OutputStream out) throws IOException {
    writeInt(magicNumber, out);
    writeHeader(out);
    
    if(isReply) {
      // A received request is written back byte for byte; its container is not re-encoded.
      writeInt(myReceivedContainer.length, out);
      out.write(myReceivedContainer);
    } else {
      // This size is written before the data, so it must equal exactly what writeObject emits for
      // the queued values.
      int sendDataSize = getSendDataSize();  
      writeInt(sendDataSize, out);
      // Writing does not consume mySendList, so the request can be written more than once.
      if(sendDataSize > 0) {
        for (Object o : mySendList) {
          writeObject(o, out);
        }
      }
    }
    
    writeExtensions(out);
    out.flush();
  }

  /**
   * Appends each written value as one char, with no charset decoding.
   */
  public class StringBufferOutputStream extends OutputStream {

    private StringBuffer buffer = new StringBuffer();

    @Override
    public void write(int b) throws IOException {
      buffer.append((char) b);
    }

    public StringBuffer getBuffer() {
      return buffer;
    }
  }

  @Override
  public String toString() {
    StringBufferOutputStream stringBufferStream = new StringBufferOutputStream();
    try {
      writeToStream(stringBufferStream);
      return stringBufferStream.getBuffer().toString();
    } catch (IOException e) {
      // Yields "" on any write failure, so toString never throws IOException.
      return "";
    }
  }

  private void writeInt(int value, OutputStream out) throws IOException {
    // Big-endian; see RequestServer.encode4ByteInt.
    out.write(RequestServer.encode4ByteInt(value));
  }

  /**
   * Only String, Date, Double, Integer and byte[] are handled; booleans are already queued as
   * Integer 0 or 1. A BLOB goes as its length and its bytes, as getBlob reads it.
   */
  private void writeObject(Object obj, OutputStream out) throws IOException {
    if (obj instanceof String) {
      writeString((String) obj, out);
    } else if (obj instanceof Date) {
      writeDate((Date) obj, out);
    } else if (obj instanceof Double) {
      writeDouble((Double) obj, out);
    } else if (obj instanceof Integer) {
      writeInt((Integer) obj, out);
    } else if (obj instanceof byte[]) {
      writeInt(((byte[]) obj).length, out);
      out.write((byte[]) obj);
    } else {
      throw new IllegalArgumentException("Unknown object of type "
        + obj.getClass().getName());
    }
  }

  private void writeString(String s, OutputStream out) throws IOException {
    // The length prefix counts encoded bytes in the platform default charset, which can exceed
    // s.length().
    byte[] bytes = s.getBytes();
    writeInt(bytes.length, out);
    out.write(bytes);
  }

  private void writeDate(Date date, OutputStream out) throws IOException {
    // Fields are taken in the default time zone, and MONTH is zero-based.
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    writeInt(cal.get(Calendar.DATE), out);
    writeInt(cal.get(Calendar.MONTH), out);
    writeInt(cal.get(Calendar.YEAR), out);
  }

  /**
   * The integer part is truncated toward zero and only the fraction is rounded. For example, 2.5
   * sends 2 and 500000000, and -1.5 sends -1 and -500000000. Values beyond the int range saturate
   * in the (int) cast.
   */
  private void writeDouble(Double value, OutputStream out) throws IOException {
    double d = value;
    // Nachkommastellen abc werden folgendermaßen aufgeteilt:
    // a als Ganzzahl,
    // bc als Ganzzahl * 10^9
    // => 2 Ganzzahlen werden übermittelt
    // => zwar 8 Bytes, aber ausreichend Wertebereich.
    int intpart  = (int)d,
        // Die überflüssigen Nachkommastellen werden abgeschnitten
        // (wir wollen ja eine Ganzzahl; Rundung würde hier ungewollte
        // Variationen hervorrufen).

        // und dafür die Nachkommastelle mal 10^9:
        fracpart = (int)Math.round(
                    // Nachkommastellen rausschneiden:
                    (d - intpart)
                    // 10^9:
                    * Math.pow(10, 9));

    writeInt(intpart, out);
    writeInt(fracpart, out);
  }

  /**
   * Per-type sizes must mirror writeObject: Integer 4, String 4 plus its byte length, Date 12,
   * Double 8, byte[] 4 plus its length. Any other type adds 0.
   */
  private int getSendDataSize() {
    int result = 0,
        INTSIZE = 4;


    for (Object obj : mySendList) {
      if (obj instanceof Integer) {
        result += INTSIZE;
      } else if (obj instanceof String) {
        result += INTSIZE + ((String) obj).getBytes().length;
      } else if (obj instanceof Date) {
      // Datum wird via 3 Ganzzahlen übermittelt:
      result += INTSIZE * 3;
      } else if (obj instanceof Double) {
        // Nachkommastellen abc werden folgendermaßen aufgeteilt:
        // a als Ganzzahl,
        // bc als Ganzzahl * 10^9
        // => 2 Ganzzahlen werden übermittelt
        // => zwar 8 Bytes, aber ausreichend Wertebereich.
        result += INTSIZE * 2;
      } else if (obj instanceof byte[]) {
        result += INTSIZE + ((byte[]) obj).length;
      }
    }
    return result;
  }

  private void writeExtensions(OutputStream out) throws IOException {
    // The long values are cast to int, so high-order bits are dropped. As in readExtensions, each
    // int is written only from its protocol number on.
    if (getInternalProtocol() >= 2) {
      writeInt((int) getComputingTime(), out);
    }
    if (getInternalProtocol() >= 3) {
      writeInt((int) getMaxPackageSize(), out);
    }
    if (getInternalProtocol() >= 4) {
      writeInt(getUseUTF8() ? 1 : 0, out);
    }
  }

  private void readExtensions(InputStream in) throws IOException {
      // Each extension int exists only from a given protocol number (2, 3, 4), so older peers send
      // fewer trailing ints.
      if(getInternalProtocol() >= 2) {
        setComputingTime(RequestServer.read4ByteInt(in));
      }
      if (getInternalProtocol() >= 3) {
        setMaxPackageSize(RequestServer.read4ByteInt(in));
      }
      if (getInternalProtocol() >= 4) {
        setUseUTF8(RequestServer.read4ByteInt(in) != 0);
      }
  }


  private void writeHeader(OutputStream out) throws IOException {
    writeInt(getInternalProtocol(), out);
    writeString(getUser(), out);
    writeString(getPassword(), out);
    writeString(getDatabase(), out);
    writeString(getProgram(), out);
    writeString(getType(), out);
    writeInt(getProtocol(), out);
    writeInt(getTransactionId(), out);
    writeInt(getErrorcode().getNumVal(), out);
    writeString(getErrorText(), out);
    writeInt(getErrorPermanent() ? 1 : 0, out);
  }

  private void readHeader(InputStream in) throws IOException {
    // The field order must match writeHeader exactly, because nothing on the wire marks the
    // fields.
    myInternalProtocol = RequestServer.read4ByteInt(in);
    myUser = readString(in);
    myPassword = readString(in);
    myDatabase = readString(in);
    myProgram = readString(in);
    myType = readString(in);
    myProtocol = RequestServer.read4ByteInt(in);
    myTransactionId = RequestServer.read4ByteInt(in);
    int code = RequestServer.read4ByteInt(in);
    // Codes 0 to 13 are used as an index into RequestErrorCode.values(); all other codes become
    // PDRQ_ERROR_ANY.
    if (code >= 0 && code <= 13) {
      myErrorCode = RequestErrorCode.values()[code];
    } else {
      // Default: global error
      myErrorCode = RequestErrorCode.PDRQ_ERROR_ANY;
    }
    myErrorText = readString(in);
    myErrorPermanent = RequestServer.read4ByteInt(in) != 0;
  }

  private static String readString(InputStream in) throws IOException {
    int size = RequestServer.read4ByteInt(in);
    // Decoded with the platform default charset, the same as writeString encodes.
    return new String(readBytes(size, in));
  }

  private static byte[] readBytes(int count, InputStream in) throws IOException {
    if (count < 0) {
      throw new IOException("Illegal length: " + count);
    }
    // The buffer is at most 8192 bytes, so a large announced count does not allocate memory until
    // the bytes actually arrive.
    byte[] chunk = new byte[Math.min(count, 8192)];
    ByteArrayOutputStream result = new ByteArrayOutputStream(chunk.length);
    
    int pos  = 0;
    while (pos < count) {
      // read may return fewer bytes than asked, so the loop continues until count bytes are
      // collected. Stream end before that throws an IOException.
      int n = in.read(chunk, 0, Math.min(chunk.length, count - pos));
      if (n < 0) {
        throw new IOException("Only "+pos+" of "+count+" bytes could be read");
      }
      result.write(chunk, 0, n);
      pos += n;
    }
    return result.toByteArray();
  }
}
