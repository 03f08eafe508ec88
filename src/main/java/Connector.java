/*
 * Serves one client connection: run() first reads the client's name, then loops over text lines
 * and acts on each command until __EOF__, the end of the stream or an error. Lines starting with @
 * are chat relayed through the server. The other commands save a SaveModelPackage received on the
 * object stream into save/, list the saved models this client may see, check access to one, or
 * send its tree model back. Text goes out through send() on an EUC_JP writer, while models travel
 * on object streams over the same socket. Access rules come from isRefused and the server's group
 * mapping, and file names supplied by the client are confined to save/ by savedFile.
 */
import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 *接続を確立する
 */
public class Connector implements Runnable{

	private Socket soc;
	private GRASP_Server server;
	/**
	 * Connection index, used only in log lines.
	 */
	private int n;
	/**
	 * Raw socket input, read line by line; the filtered ois reads objects from the same stream.
	 */
	private InputStream in;
	private PrintWriter pw;
	private String cliName;
	/**
	 * oos carries tree models to the client; ois receives SaveModelPackage objects from it.
	 */
	ObjectOutputStream oos = null;
	ObjectInputStream ois = null;
	/** The classes of a SaveModelPackage beside the scene elements: all that a client's object may hold. */
	private static final Set<Class<?>> MODEL_CLASSES = new HashSet<Class<?>>(Arrays.asList(SaveModelPackage.class,
			SceneElementProperties.class, PropertyBase.class, Primitive.BoundingBox.class, Light.class, DefaultTreeModel.class,
			DefaultMutableTreeNode.class, EventListenerList.class, Vector.class, Object.class, String.class, Boolean.class,
			Number.class, Double.class, Float.class, Integer.class, Color.class));

	/**
	 * Only stores its arguments; the streams are opened in run().
	 */
	Connector(int n, Socket soc, GRASP_Server server){

		this.n = n;
		this.server = server;
		this.soc = soc;
	}

	public void run(){

		try{
			// The input stream is made before the output one because its constructor blocks until
			// it reads the client's stream header, which the client writes first; reversing the
			// order on both sides would leave each waiting.
			ois = new ObjectInputStream(soc.getInputStream()){
				// a client sends models only: an object of any other class is refused before it is made
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException{
					Class<?> c = super.resolveClass(desc);
					Class<?> e = c;
					while(e.isArray()) e = e.getComponentType();
					// SceneElement and any subclass pass, while set membership is exact: Number
					// itself passes but Long does not, since it is not listed.
					if(!(e.isPrimitive() || SceneElement.class.isAssignableFrom(e) || MODEL_CLASSES.contains(e))){
						throw new InvalidClassException(desc.getName(), "not a class of a model");
					}
					return c;
				}
			};
			oos = new ObjectOutputStream(soc.getOutputStream());
			// each line is read up to its end only: a model that follows a line is read by ois
			in = soc.getInputStream();
			pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(soc.getOutputStream(),
																		   "EUC_JP")));

			// The first line is the client's name, used in logs, in broadcasts and in the group
			// and person checks.
			cliName = MessageReceiver.readLine(in);
			System.out.println(cliName + "(" + n + "):" + soc.getPort() + " Connection Negotiate");

			// Starts with @, the same marker that makes a client's line get relayed.
			server.sendAll("@<font color=\"red\"><b>" +
							cliName + ": Entered</b></font><br>");

			String gets = new String();
			while(true){
				gets = MessageReceiver.readLine(in);
				// a connection that ends without __EOF__ is closed as __EOF__ closes it
				if(gets == null) gets = "__EOF__";
				if(gets != null){
					System.out.println(cliName + "(" + n + ")" + "<<<" + gets);

					// On leaving, the departure is broadcast, the connector is removed from the
					// server, a member-tree recheck is broadcast, and then the streams and socket
					// are closed and the loop ends.
					if(gets.equals("__EOF__")){
					
						server.sendAll("@<font color=\"red\"><b>" +
									   cliName + ": Leaved</b></font><br>");
						
						server.remove(this);
						
						System.out.println(cliName + "(" + n + "): Disconnection");
						
                        server.sendAll("__RECHECK_MEMBERTREE__");
                        
						oos.flush();
						oos.close();
						soc.close();

						break;

					}
					// Chat lines beginning with @ are passed unchanged to the server's broadcast.
					if(gets.startsWith("@")){
						server.sendAll(gets);

					}else if(gets.startsWith("__SAVE_MODEL_TO_SERVER__")){
                        
                        ////ファイル受信中のスレッド待機
                        Thread.sleep(15000);

                        SaveModelPackage smPackage = null;
                        try{
                            // The package comes through the filtered stream, so any class outside
                            // the model set fails here.
                            smPackage = (SaveModelPackage)ois.readObject();

                        }catch(Exception e){
                            e.printStackTrace();
                            // On any read failure nothing is saved and the loop waits for the next
                            // line.
                            continue;
                        }
                        
                        //受信したSaveModelPackageが
                        //GROUP所属のモデルだったなら
                        if(smPackage.getAttribute().equals("GROUP")){
                            //このConnectorのユーザが属しているGroupを取得して
                            //GROUP所属モデルのオーナーのグループ名にセットする
                            smPackage.setOwnerGroupName((String)(server.getHashMap().get(cliName)));

                        }

                        // The file name from the package passes through savedFile inside save, so
                        // a name such as ../x.obj is refused and only logged.
                        save("save/" + smPackage.getFileName(),
                             smPackage);
                        
                        System.out.println(cliName + ": Finish Saving" +
                                           " model to Server");

                    }else if(gets.equals("__SERCH_MODEL_FROM_SERVER__")){
                        
                        // Lists every .obj file in save/ and sends one result line for each model
                        // this client may see; each line joins file name, owner, attribute, owner
                        // group, person, message flag and message with underscores.
                        String[] objFileList = getFileList();
                        SaveModelPackage smPackage = null;
                        ObjectInputStream oiss = null;

                        try{
                            // A failure opening or reading any one file ends the whole listing,
                            // since the try surrounds the loop.
                            for(int i = 0; i < objFileList.length; i++){
                                System.out.println(cliName + ": " +
                                                   "reading file " +
                                                   objFileList[i]);
                                oiss = new ObjectInputStream(
                                           new BufferedInputStream(
                                               new FileInputStream("save/" +
                                                                   objFileList[i])));
                                smPackage = (SaveModelPackage)oiss.readObject();
                                oiss.close();
                                
                                // GROUP models are listed when their owner group equals this
                                // client's group; a null group lookup never matches.
                                if(smPackage.getAttribute().equals("GROUP")){
                                    if(smPackage.getOwnerGroupName().equals(
                                           (String)(server.getHashMap().get(cliName)))){
                                        ////GROUP所属のモデルは
                                        ////同じGroupに所属している人ならば
                                        ////閲覧することが出来る

                                        server.sendSpecified(this,
                                                             "__SERCH_MODEL_RESULT__" +
                                                             smPackage.getFileName() + "_" +
                                                             smPackage.getOwnerName() + "_" +
                                                             smPackage.getAttribute() + "_" +
                                                             smPackage.getOwnerGroupName() + "_" +
                                                             smPackage.getPersonName() + "_" +
                                                             smPackage.isMessage() + "_" +
                                                             smPackage.getMessage());

                                    }
                                                                        
                                }else if(smPackage.getAttribute().equals("PERSON")){
                                    // PERSON models are listed only to the client whose name
                                    // equals their person name.
                                    if(smPackage.getPersonName().equals(cliName)){
                                        ////PERSON所属のモデルは
                                        ////そのモデルを作ったオーナーが作ったユーザだけである

                                        server.sendSpecified(this,
                                                             "__SERCH_MODEL_RESULT__" +
                                                             smPackage.getFileName() + "_" +
                                                             smPackage.getOwnerName() + "_" +
                                                             smPackage.getAttribute() + "_" +
                                                             smPackage.getOwnerGroupName() + "_" +
                                                             smPackage.getPersonName() + "_" +
                                                             smPackage.isMessage() + "_" +
                                                             smPackage.getMessage());

                                    }
                                    
                                }else{
                                    // Any other attribute is listed to every client.
                                    server.sendSpecified(this,
                                                         "__SERCH_MODEL_RESULT__" +
                                                         smPackage.getFileName() + "_" +
                                                         smPackage.getOwnerName() + "_" +
                                                         smPackage.getAttribute() + "_" +
                                                         smPackage.getOwnerGroupName() + "_" +
                                                         smPackage.getPersonName() + "_" +
                                                         smPackage.isMessage() + "_" +
                                                         smPackage.getMessage());
                                    
                                }

                            }

                        }catch(FileNotFoundException fnfe){
                            fnfe.printStackTrace();

                        }catch(IOException ioe){
                            ioe.printStackTrace();

                        }finally{
                            // Closes a stream left open when readObject failed before the in-loop
                            // close.
                            try{
                                if(oiss != null){
                                    oiss.close();
                                }

                            }catch(Exception ex){
                                ex.printStackTrace();
                            }

                        }

                        System.out.println(cliName + ": Finish serchinig" +
                                           " model from server");

                    }else if(gets.startsWith("__RECEIVE_MODEL_CHECK__")){
                        // 23 is the length of the __RECEIVE_MODEL_CHECK__ prefix, so
                        // __RECEIVE_MODEL_CHECK__a.obj yields a.obj.
                        String fileName = gets.substring(23);
                        ObjectInputStream oiss = null;
                        SaveModelPackage smPackage = null;
                        boolean gate = true;

                        try{
                            oiss = new ObjectInputStream(
                                       new BufferedInputStream(
                                           new FileInputStream(savedFile("save/" + fileName))));
                            smPackage = (SaveModelPackage)oiss.readObject();
                            oiss.close();

                            // A refused model gets an error reply and clears gate, so the OK reply
                            // below is skipped.
                            if(isRefused(smPackage)){
                                server.sendSpecified(this,
                                                     "__RECEIVE_MODEL_CHECK_ERROR__");
                                
                                gate = false;
                            }
                        
                            if(gate){
                                // The reply carries the file name stored in the package, not the
                                // requested one.
                                server.sendSpecified(this,
                                                     "__RECEIVE_MODEL_CHECK_OK__" +
                                                     smPackage.getFileName());
                            }

                        }catch(Exception e){
                            // Any failure, such as a missing file or a name outside save/, sends
                            // no reply at all.
                            e.printStackTrace();
                        }
                        
                        System.out.println(cliName + ": Finish sending check" +
                                           " message from server");

                    }else if(gets.startsWith("__RECEIVE_MODEL_FROM_SERVER__")){
                    
                        // 29 is the length of the __RECEIVE_MODEL_FROM_SERVER__ prefix; the rest
                        // is the file name.
                        String fileName = gets.substring(29);
                        ObjectInputStream oiss = null;
                        SaveModelPackage smPackage = null;

                        try{
                            oiss = new ObjectInputStream(
                                       new BufferedInputStream(
                                           new FileInputStream(savedFile("save/" + fileName))));
                            smPackage = (SaveModelPackage)oiss.readObject();
                            oiss.close();

                            ////a model that the check refuses is not sent either
                            if(isRefused(smPackage)){
                                server.sendSpecified(this, "__RECEIVE_MODEL_CHECK_ERROR__");
                                // continue skips the object write, so nothing reaches the client's
                                // object stream for a refused model.
                                continue;
                            }
                            // The text result is sent first; then only the tree model, not the
                            // whole package, is written to the object stream.
                            server.sendSpecified(this,
                                                 "__RECEIVE_MODEL_RESULT__" +
                                                 smPackage.getFileName());

                            ////クライアント側で待機しているreadObject()に
                            ////SaveModelPackageのTreeModelオブジェクトを送信する
                            oos.writeObject(smPackage.getTreeModel());
                            oos.flush();

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        System.out.println(cliName + ": Finish sending " +
                                           "model from server");

                    }

				}
			}
		}catch(Exception ex){
			// Any failure not handled inside the loop, including a rejected class or a broken
			// socket, removes this connector and closes its socket.
			ex.printStackTrace();
			server.remove(this);
			try{
				soc.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	public void send(String sendstr){

		System.out.println(cliName + "(" + n + ")" + ">>>" + sendstr);
		// A client still opening its streams has no writer yet; it misses this line.
		if(pw == null) return;
		// println adds the line separator, and flush sends the line at once, because the
		// BufferedWriter would otherwise hold it.
		pw.println(sendstr);
		pw.flush();
	}
	
	public void sendState(){
		System.out.println(cliName + "(" + n + ")" + " is given notice");
		MembersStateChecker.checkMembersState(cliName);
	}
	
	public String getName(){
		return cliName;
	}

    /**
     * Writes the package to a file that must lie directly in save/, replacing any file of that
     * name. Failures, including a path outside save/ or an object that is not a SaveModelPackage,
     * are logged and the file stream is closed.
     */
    public void save(String filename, Object obj){
        // Used only to name the file in the error message.
        File file = new File(filename);
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;

        try{
            fos = new FileOutputStream(savedFile(filename));
            oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject((SaveModelPackage)obj);//Objectを書き込み
            oos.flush();
            oos.close();

        }catch(Exception exception){
            System.out.println("Error occured while saving " + file);
            exception.printStackTrace();
            try{
                if(fos != null) fos.close();
            }catch(IOException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Whether this client may not receive the model: a GROUP model goes to its owner's group
     * only, a PERSON model to its person only and a PRIVATE one to its owner only.
     */
    private boolean isRefused(SaveModelPackage smPackage){
        // && binds tighter than ||, so each attribute is paired with its own test. For example, a
        // PERSON model whose person is bob is refused to alice, and an attribute other than these
        // three is never refused.
        return smPackage.getAttribute().equals("GROUP")
               && !smPackage.getOwnerGroupName().equals(server.getHashMap().get(cliName))
               || smPackage.getAttribute().equals("PERSON")
               && !smPackage.getPersonName().equals(cliName)
               || smPackage.getAttribute().equals("PRIVATE")
               && !smPackage.getOwnerName().equals(cliName);
    }

    /** The file at that path, which must lie in save/ itself: a name that leads out of it is refused. */
    private File savedFile(String path) throws IOException{
        File file = new File(path);
        // The canonical parent must be save itself: save/../x.obj resolves outside it and
        // save/sub/a.obj into a subfolder, so both throw.
        if(!file.getCanonicalFile().getParentFile().equals(new File("save").getCanonicalFile())){
            throw new IOException(path + " is not in save/");
        }
        return file;
    }

   public String[] getFileList(){
        File dir = new File("save");
        String[] fileNameList = dir.list();
        // list() gives null when save is missing or not a directory; an empty array then yields no
        // results.
        if(fileNameList == null) fileNameList = new String[0];
        String[] objFileList;

        // Two passes: the first counts the .obj names to size the array, the second copies them in
        // order; for a.obj, b.txt and c.obj the result is a.obj and c.obj.
        int countOBJ = 0;
        for(int i = 0; i < fileNameList.length; i++){
            if(fileNameList[i].endsWith(".obj")){
                countOBJ++;

            }

        }
        
        objFileList = new String[countOBJ];
        int j = 0;
        for(int i = 0; i < fileNameList.length; i++){
            if(fileNameList[i].endsWith(".obj")){
                objFileList[j] = fileNameList[i];
                j++;
            }

        }
        
        return objFileList;
    }

}
