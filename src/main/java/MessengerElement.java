import java.io.Serializable;

/**
 * The user object of a node of the messenger's member tree, which is saved to MessengerTree.obj;
 * the tree shows its name.
 */
public abstract class MessengerElement implements Serializable {
	/**
	 * Fixed so that a saved MessengerTree.obj stays readable while the fields keep their form.
	 */
	private static final long serialVersionUID = 1L;
	private String name;

	public MessengerElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The tree shows a node's user object through toString.
	 */
	public String toString() {
		return name;
	}
}
