/**
 * A member, named as the member connects to the server; a leaf of the tree, online or not.
 */
public class MessengerMember extends MessengerElement {
	private static final long serialVersionUID = 1L;
	/**
	 * Not transient, so a saved member comes back with the state it had.
	 */
	private boolean state = false;

	public MessengerMember(String name) {
		super(name);
	}

	/**
	 * @param state true while the member is connected to the server
	 */
	public void setState(boolean state) {
		this.state = state;
	}

	public boolean getState() {
		return state;
	}
}
