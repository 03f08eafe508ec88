/*
 * Runs a TCP server that accepts clients on a default or command-line port and keeps one Connector
 * per connection in a shared list. The constructor binds the socket, prints the host's addresses,
 * loads the group map from a text file and starts a MembersStateChecker. It then accepts
 * connections forever, starting a thread per Connector. sendAll, remove and the accept loop all
 * lock the client list, so a broadcast never sees it change mid-loop.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class GRASP_Server {
	/**
	 * Default port; main replaces it with the first argument, which must parse as an integer.
	 */
	private static int port = 7700;
	private Vector<Connector> clients;
	private	Socket		sock;
	/**
	 * Map built by registGroup; it stays null when GroupList.txt is absent.
	 */
	private			HashMap			hashMap				= null;
	public static void main(String[] args) {
		if (args.length != 0) { port = Integer.parseInt(args[0]); }
		new GRASP_Server();
	}
	public GRASP_Server() {
		clients = new Vector<Connector>(4, 4);
		try {
			ServerSocket s = new ServerSocket(port);
			System.out.println(getAddress()+"Port number: "+s.getLocalPort()+":::Server is Running\n");
			registGroup();
			System.out.println("Group List has finished registing\n");
			new MembersStateChecker(this);
			while(true) {
				sock = s.accept();
				// The client's remote port is passed as the Connector's first argument.
				Connector c = new Connector(sock.getPort(),sock, this);
				synchronized(clients) {
					clients.addElement(c);
				}
				new Thread(c).start();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Lists every address of every network interface, one per line, indented by 11 spaces to line
	 * up under the 'Server ID: ' prefix.
	 */
	public String getAddress() {
		String add = "Server ID: ";
		Enumeration enuIfs = null;
		try {
			enuIfs = NetworkInterface.getNetworkInterfaces();
		} catch(SocketException e) {
			e.printStackTrace();
		}
		if (enuIfs != null) {
			while(enuIfs.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface)enuIfs.nextElement();
				Enumeration enuAddrs = ni.getInetAddresses();
				while(enuAddrs.hasMoreElements()) {
					InetAddress in4 = (InetAddress)enuAddrs.nextElement();
					add += in4.getHostName() + " (" + in4.getHostAddress() +")\n";
					add += "           ";
				}
			}
		}
		// Drops the last line break and its 11-space indent, 12 characters in all, then ends the
		// text with one line break.
		add = add.substring(0, add.length() - 12);
		add += "\n";
		return add;
	}
	/**
	 * Returns the shared list itself; code iterating it can lock on it as sendAll does.
	 */
	public Vector getClients() {
		return clients;
	}
	public void sendAll(String brdcast) {
		System.out.println("Send All >>>"+brdcast);
		// Holding the lock keeps clients from being added or removed while the message goes out to
		// each one.
		synchronized(clients) {
			for (int i = 0; i < clients.size(); i++) {
				clients.get(i).send(brdcast);
			}
		}
	}
	public void sendSpecified(Connector con, String mes) {
		System.out.println("Send Specified >>>"+mes);
		con.send(mes);
	}
	/**
	 * Remove a Connector from the client list.
	 */
	public void remove(Connector c) {
		synchronized(clients) {
			clients.remove(c);
		}
	}
	
	public void registGroup(){
		// Resolved against the working directory; if the file is absent nothing is loaded.
		File file = new File("GroupList.txt");
		String[] member;
		if(file.exists()){
			hashMap = new HashMap();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));
				String line = null;
				
				while((line = br.readLine())!= null){
					member = line.split(",");
					// Each line is "value,key": the second field is the map key and the first the
					// value. A line without a comma, such as a blank one, is skipped.
					if(member.length > 1) hashMap.put(member[1], member[0]);
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(br != null) br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public HashMap getHashMap(){
		return hashMap;
	}
}
