/**
 * The root of the member tree; it holds groups and members.
 */
public class MessengerRoot extends MessengerElement {
	/**
	 * Fixed like the other elements, for the saved tree.
	 */
	private static final long serialVersionUID = 1L;

	public MessengerRoot(String name) {
		super(name);
	}
}
