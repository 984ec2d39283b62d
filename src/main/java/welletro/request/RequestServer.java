/*
 * Accepts connections on a server socket and hands each parsed Request to a backend program that
 * runs in its own event loop thread. For each connection, processRequest reads the Request from
 * the socket. Then callBackendProgram registers an empty reply under a ticket and starts the
 * program through a TunnelClient on a worker thread. That thread writes the filled reply, or an
 * error reply if the program ended without one, back to the same socket. The accept loop does not
 * wait for any reply, so several requests can be in progress at once. The static 4-byte big-endian
 * helpers also give Request its wire format for integers.
 */
package welletro.request;

import welletro.GateserverRedirector;
import welletro.TunnelClient;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

import garvinia.GarviNia;
import garvinia.JGThread;
import garvinia.TicketMap;

import zenderen.Gui;
import zenderen.events.EventLoop;

public class RequestServer {

  /**
   * The socket server.
   */
  private final ServerSocket serverSocket;
  /**
   * Supplies the database and address that each TunnelClient logs in with.
   */
  private GateserverRedirector.ConnectInfo gateServer;

  /**
   * Holds the threads that run the backend programs' event loops.
   */
  final ThreadGroup threadGroup = new ThreadGroup("Request Server");

  public RequestServer(int port, GateserverRedirector.ConnectInfo gateServer) throws IOException  {
    this.serverSocket = new ServerSocket(port);
    this.gateServer = gateServer;
  }

  public void run() {
    System.out.println("Entering request server mode on Port "+serverSocket.getLocalPort());
    // Never returns. An IOException on one connection is caught inside processRequest, so the loop
    // goes on to the next accept.
    while (true) {
      processRequest();
    }
  }

  public void processRequest() {
    Socket socket = null;
    try {
      // Blocks until a client connects.
      socket = serverSocket.accept();
      
      Request request = new Request(socket.getInputStream());

      // Returns once the worker thread has started and leaves the socket open for it. This method
      // closes the socket only when reading the request fails.
      callBackendProgram(request, socket);

    } catch (IOException e) {
      e.printStackTrace();
      if (socket != null) {
        closeSocket(socket);
      }
    }
  }

  /**
   * Writes the highest byte first: 258 gives 0, 0, 1, 2, and -1 gives four 0xFF bytes.
   */
  public static byte[] encode4ByteInt(int n) {
    byte[] packet = new byte[4];
    packet[0] = (byte)(n >> 24);
    packet[1] = (byte)(n >> 16);
    packet[2] = (byte)(n >> 8);
    packet[3] = (byte)n;
    return packet;
  }

  /**
   * Reverses encode4ByteInt, so bytes 0, 0, 1, 2 combine to 1<<8 | 2 = 258. If the stream ends
   * before four bytes are read, it throws EOFException rather than returning part of a value.
   */
  public static int read4ByteInt(InputStream in) throws IOException {
    int result = 0;
    for (int i=3; i>=0; i--) {
      int b = in.read();
      if (b < 0) {
        throw new EOFException();
      }
      result |= (b << (8*i));
    }
    return result;
  }

  private static void closeSocket(Socket socket) {
    try {
      socket.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void callBackendProgram(Request request, final Socket socket) {
    System.out.println("Received request for "+request.getProgram()+" from the user " + request.getUser());
    Gui newGui = new Gui();
    try {
      final Request reply = new Request();
      // The ticket string becomes the program's third argument. The wait below watches this entry
      // to learn when the reply has been filled.
      final TicketMap<Request>.Ticket ticket = EventLoop.REQUEST_TICKETS.put(reply);
      final String[] args = new String[] { "request", "", ticket.toString() };

      System.out.println("Forking program: " + request.getProgram());
      final EventLoop loop = new EventLoop(newGui, request.getProgram());
      // The program's end wakes the waiting request, also when nothing filled the reply
      final AtomicBoolean programEnded = new AtomicBoolean(false);
      // After the event loop finishes, programEnded is set while holding reply's lock, the same
      // lock the worker thread holds while it checks and waits. The waiter then wakes even if
      // nothing filled the reply.
      final JGThread newThread = new JGThread(threadGroup, () -> {
        loop.run();
        synchronized (reply) {
          programEnded.set(true);
          reply.notifyAll();
        }
      });
      Gui.addEventLoop(newThread);
      final TunnelClient tc = new TunnelClient(request.getUser(), request.getPassword(), gateServer.database, gateServer.ipAndPort);
        
      new Thread() {
        @Override
        public void run() {
          // Request auf Server schreiben, damit dieser von der 
          // empfangende Anwendung gelesen werden kann.
          args[1] = tc.createRequestFileOnSvr(request);
          // An empty file name counts as failure, and the socket is closed without sending a
          // reply.
          if(args[1].isEmpty()) {
            System.out.println("RequestServer::callBackendProgram -> Request-Datei konnte nicht auf dem Server erstelt werden!");
            closeSocket(socket);
          } else if (!tc.login(loop, newThread, request.getProgram(), args, null, false)) {
            System.out.println("RequestServer::callBackendProgram -> Anmeldung fehlgeschlagen (Ticket " + ticket + ")");
            EventLoop.REQUEST_TICKETS.remove(ticket.toString());
            closeSocket(socket);
          } else {
            System.out.println("RequestServer::callBackendProgram -> Request wird ausgef\u00c3\u00bchrt (Ticket " + ticket + ")...");
            // Waits until the event loop has filled the reply or ended, then writes it to the still
            // open socket. The ticket leaves the map when the reply is filled, so a reply that comes
            // before this wait starts is not missed.
            synchronized (reply) {
              while (EventLoop.REQUEST_TICKETS.get(ticket.toString()) != null && !programEnded.get()) {
                GarviNia.waitForObject(reply);
              }
            }
            Request answer = reply;
            // If the ticket is still present, the program ended without filling the reply. An
            // error reply built from the request's header fields is sent instead.
            if (EventLoop.REQUEST_TICKETS.remove(ticket.toString()) != null) {
              answer = request.createReply();
              answer.setError(RequestErrorCode.PDRQ_ERROR_ANY, "Das Programm " + request.getProgram() + " hat nicht geantwortet", false);
            }

            try {
                answer.writeToStream(socket.getOutputStream());
                socket.close();
                
                System.out.println("RequestServer::callBackendProgram -> Reply wurde geschrieben. (Ticket " + ticket+")");
            } catch (IOException e) {
              System.out.println("RequestServer::callBackendProgram -> Fehler beim Schreiben des Replys f\u00c3\u00bcr das Ticket " + ticket);
              e.printStackTrace();
              closeSocket(socket);
            }
          }
        }
      }.start();
      
    } catch (IOException ex) {
      ex.printStackTrace();
      closeSocket(socket);
    }
    // Printed as soon as the worker thread has started, usually before the reply is written.
    System.out.println("Request done.");
  }
  
}
