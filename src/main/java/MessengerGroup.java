/**
 * A group of members; groups sit under the root only.
 */
public class MessengerGroup extends MessengerElement {
	/**
	 * Fixed like the other elements, for the saved tree.
	 */
	private static final long serialVersionUID = 1L;

	public MessengerGroup(String name) {
		super(name);
	}
}
