/*
 * Reports whether a named member is connected by matching the name against each Connector in the
 * server's client list. The server is stored statically when an instance is constructed.
 */
import java.util.Vector;

public class MembersStateChecker
{

    private static GRASP_Server server=null;

    public MembersStateChecker(GRASP_Server server)
    {
        MembersStateChecker.server=server;
    }


	/**
	 * Returns false and prints a message if no instance has been constructed yet.
	 */
	public static boolean checkMembersState(String memberName){
		if(server==null) { System.out.println("Server is not running!"); return false;}
		Vector clients=server.getClients();
		for(int i=0;i<clients.size();i++){
			if(memberName.equals(((Connector)clients.get(i)).getName())) return true;
		}
		return false;
	}

}
