import java.util.Vector;

/**
 * The four slots of this Vector are keys, types, values and the tab name, in that order.
 */
class PropertyBase extends Vector implements Cloneable {
	private static final long serialVersionUID = 1L;
	protected Vector keys = null;
	protected Vector types = null;
	protected Vector values = null;
	protected String tabname = null;

	public PropertyBase(String tabname) {
		super();
		keys = new Vector();
		types = new Vector();
		values = new Vector();
		// Both the field and the fourth slot hold the tab name.
		this.tabname = new String(tabname);
		add(keys);
		add(types);
		add(values);
		add(tabname);
	}

	@Override
	public PropertyBase clone() {
		// The key, type and value lists are shallow copies, so their elements are shared with this
		// object. They go into the slots as well, where SceneElementProperties reads them.
		PropertyBase ret = new PropertyBase(tabname);
		ret.keys = (Vector) keys.clone();
		ret.types = (Vector) types.clone();
		ret.values = (Vector) values.clone();
		ret.set(0, ret.keys);
		ret.set(1, ret.types);
		ret.set(2, ret.values);
		return ret;
	}
}
