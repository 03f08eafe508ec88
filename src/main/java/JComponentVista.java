import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.JComponent;

/**
 * A component as pages to print: it is scaled to the width of the page and cut into as many
 * pages as its height needs.
 */
public class JComponentVista implements Pageable, Printable {
	private JComponent component;
	private PageFormat format;

	public JComponentVista(JComponent component, PageFormat format) {
		this.component = component;
		this.format = format;
	}

	/** The scale from the component to the page. */
	private double scale() {
		// Page width over component width: a 500-pixel-wide component on a 400-point page scales
		// by 0.8.
		return format.getImageableWidth() / component.getWidth();
	}

	public int getNumberOfPages() {
		// The scaled height over the page height, rounded up: 1000 pixels at 0.8 is 800 points, so
		// 300-point pages give ceil(2.67) = 3.
		return (int) Math.ceil(component.getHeight() * scale() / format.getImageableHeight());
	}

	public PageFormat getPageFormat(int page) {
		return format;
	}

	public Printable getPrintable(int page) {
		return this;
	}

	public int print(Graphics graphics, PageFormat pageFormat, int page) {
		if (page >= getNumberOfPages()) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g = (Graphics2D) graphics;
		g.translate(format.getImageableX(), format.getImageableY());
		g.clipRect(0, 0, (int) format.getImageableWidth(), (int) format.getImageableHeight());
		// Moves the component up by the earlier pages' heights, so that the clip holds this page's
		// slice.
		g.translate(0, -page * format.getImageableHeight());
		// Comes after the translations, which are in page units, not component units.
		g.scale(scale(), scale());
		component.printAll(g);
		return PAGE_EXISTS;
	}
}
