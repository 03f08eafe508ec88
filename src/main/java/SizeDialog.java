/*
 * A small dialog where the user enters a width and a height, with OK and Cancel buttons. The
 * caller fills the fields with setValue, calls showDialog and reads the numbers back with the
 * getters. For a modal dialog, setVisible blocks until an action calls dispose, so showDialog
 * returns the result that action set. OK first rewrites each field as a plain integer, or "0" if
 * it cannot be parsed, so both getters parse safely after OK.
 */
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SizeDialog extends JDialog{

	private static final long serialVersionUID = 1L;

	public static final int CANCEL = 0;
	public static final int OK = 1;

	private JLabel lblWidth = null;
	private JLabel lblHeight = null;
	private JTextField txtWidth = null;
	private JTextField txtHeight = null;
	private JButton btnOK = null;
	private JButton btnCancel = null;

	/**
	 * This starts as CANCEL, so closing the window without pressing a button makes showDialog
	 * return CANCEL.
	 */
	private int result = CANCEL;

	public SizeDialog(Dialog owner, boolean modal){
		super(owner, modal);
		initialize();
	}

	public SizeDialog(Frame owner, boolean modal){
		super(owner, modal);
		initialize();
	}

	private void initialize(){

		lblWidth = new JLabel("Width ");
		lblHeight = new JLabel("Height ");
		txtWidth = new JTextField();
		txtHeight = new JTextField();
		btnOK = new JButton(new OKAction());
		btnCancel = new JButton(new CancelAction());

		// パネルの作成
		JPanel panel = new JPanel();
		// グリッドバッグ・レイアウトを作成しパネルに設定
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		// グリッドバッグ・レイアウトへの配置(GridBagConstraints)
		GridBagConstraints gbc = new GridBagConstraints();

		// Weight 1 lets the label and field columns share any extra width; fill makes the fields
		// stretch across it.
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		lblWidth.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(lblWidth,gbc);
		gbc.gridx = 1;
		txtWidth.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(txtWidth,gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		lblHeight.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(lblHeight,gbc);
		gbc.gridx = 1;
		txtHeight.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(txtHeight,gbc);

		gbc.weightx = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 2;
		panel.add(btnCancel,gbc);
		gbc.gridx = 1;
		panel.add(btnOK,gbc);

		// This empty filler spans the rest of the grid and takes all the extra height, which keeps
		// the rows at the top. Its 0×0 preferred size means pack ignores it.
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		JPanel dmmy = new JPanel();
		dmmy.setPreferredSize(new Dimension(0,0));
		panel.add(dmmy,gbc);

		// パネルをダイアログの内容に設定
		add(panel);

		// ウィンドウサイズをコンポーネントの推奨サイズに合わせる
		pack();
	}

	public void setValue(int width, int height){
		txtWidth.setText(String.valueOf(width));
		txtHeight.setText(String.valueOf(height));
	}

	/**
	 * This throws NumberFormatException if the text is not an integer. After OK the text is always
	 * a valid integer, but after Cancel or setValue alone it may not be.
	 */
	public int getValueWidth(){
		return Integer.parseInt(txtWidth.getText());
	}

	public int getValueHeight(){
		return Integer.parseInt(txtHeight.getText());
	}

	/**
	 * The return value is CANCEL or OK. A non-modal dialog returns straight away, so this is the
	 * value held at that moment.
	 */
	public int showDialog(){
		setVisible(true);
		return result;
	}

	/***************************************************************************************
	 * OKを実行するアクションです。
	 **************************************************************************************/
	private class OKAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public OKAction() {
			putValue(NAME, "OK");
		}
		@Override
		public void actionPerformed(ActionEvent ae) {
			try{
				// The text is normalised: "007" becomes "7", while " 12", "abc" or a value outside
				// int range becomes "0".
				txtWidth.setText(String.valueOf(Integer.parseInt(txtWidth.getText())));
			}catch(Exception e){
				txtWidth.setText("0");
			}
			try{
				txtHeight.setText(String.valueOf(Integer.parseInt(txtHeight.getText())));
			}catch(Exception e){
				txtHeight.setText("0");
			}
			// The result is set before dispose, so when a modal setVisible returns, showDialog
			// already sees OK.
			result = OK;
			dispose();
		}
	}

	/***************************************************************************************
	 * Cancelを実行するアクションです。
	 **************************************************************************************/
	private class CancelAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public CancelAction() {
			putValue(NAME, "Cancel");
		}
		@Override
		public void actionPerformed(ActionEvent ae) {
			// The field texts are left as they are, which may include values that will not parse.
			result = CANCEL;
			dispose();
		}
	}
}
