/*
 * Hands a JComponentVista to the platform PrinterJob, which asks it for the page count and each
 * page, and shows a failed print in a dialog.
 */
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * Prints pages through a PrinterJob, after the print dialog.
 */
public class Printer {
	public static void startPrinting(JComponentVista vista) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPageable(vista);
		// A cancelled dialog prints nothing.
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(null, "Cannot print: " + e.getMessage());
			}
		}
	}
}
