package zenderen.matchcode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableCellRenderer;

/**
 * The result table of a search: one column per target field, filled by the backend column by
 * column; sortable, with striped rows. The selection is told in the backend's row order.
 */
public class PduiMatchcodeTable extends JTable
{
	private final JFrame myOwner;
	private Color[] myLineBackgrounds={Color.white, new Color(235, 240, 255)};
	private String myDescription="";

	public PduiMatchcodeTable(JFrame owner, String[] targetFieldNames)
	{
		super(new PduiMatchcodeTableModel(targetFieldNames));
		myOwner=owner;
		setAutoCreateRowSorter(true);
	}

	@Override
	public PduiMatchcodeTableModel getModel()
	{
		return (PduiMatchcodeTableModel) super.getModel();
	}

	/** The column widths, in characters */
	public void setFieldSizes(int[] sizes)
	{
		int charWidth=getFontMetrics(getFont()).charWidth('0');
		for(int i=0; i<sizes.length && i<getColumnModel().getColumnCount(); i++)
		{
			getColumnModel().getColumn(convertColumnIndexToView(i)).setPreferredWidth(sizes[i]*charWidth+8);
		}
	}

	/** The backgrounds of odd and even rows */
	public void setLineBackgrounds(Color[] backgrounds)
	{
		myLineBackgrounds=backgrounds;
		repaint();
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c=super.prepareRenderer(renderer, row, column);
		if(!isRowSelected(row)) c.setBackground(myLineBackgrounds[row%myLineBackgrounds.length]);
		return c;
	}

	public void setDbType(String column, String type)
	{
		int c=getModel().findColumn(column);
		if(c>=0) getModel().setDbType(c, type);
	}

	/** Puts the value into the next empty cell of the column (a new row when all are filled) */
	public void setData(String column, String value)
	{
		int c=getModel().findColumn(column);
		if(c>=0) getModel().setData(c, value);
	}

	public void setDescription(String description)
	{
		myDescription=description;
	}

	public String getDescription()
	{
		return myDescription;
	}

	/** The chosen rows as the backend sent them, whatever the sort order */
	public int[] getUnsortedSelectedRows()
	{
		int[] rows=getSelectedRows();
		for(int i=0; i<rows.length; i++) rows[i]=convertRowIndexToModel(rows[i]);
		return rows;
	}

	/** The table as text, a line per row (in the shown order), the cells separated by the separator */
	String asText(String separator)
	{
		StringBuilder text=new StringBuilder();
		for(int c=0; c<getColumnCount(); c++) text.append(c==0 ? "" : separator).append(getColumnName(c));
		text.append('\n');
		for(int r=0; r<getRowCount(); r++)
		{
			for(int c=0; c<getColumnCount(); c++)
			{
				Object value=getValueAt(r, c);
				text.append(c==0 ? "" : separator).append(value==null ? "" : value);
			}
			text.append('\n');
		}
		return text.toString();
	}

	/** Copies the table, tab separated, to the clipboard */
	public void copyToClipboard()
	{
		StringSelection text=new StringSelection(asText("\t"));
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
	}

	/** Asks for a file and saves the table there as CSV (";"-separated) */
	public void openSaveDialog(JFrame owner)
	{
		JFileChooser chooser=new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("CSV", "csv"));
		chooser.setSelectedFile(new File(myDescription.isEmpty() ? "suche.csv" : myDescription+".csv"));
		if(chooser.showSaveDialog(owner)!=JFileChooser.APPROVE_OPTION) return;
		try
		{
			Files.writeString(chooser.getSelectedFile().toPath(), asText(";"), StandardCharsets.UTF_8);
		}
		catch(IOException ex)
		{
			javax.swing.JOptionPane.showMessageDialog(owner, ex.getMessage(), "Speichern", javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Prints the table (with the print dialog) */
	public void openReportGenerator()
	{
		try
		{
			print(PrintMode.FIT_WIDTH, new java.text.MessageFormat(myDescription), null);
		}
		catch(PrinterException ex)
		{
			javax.swing.JOptionPane.showMessageDialog(myOwner, ex.getMessage(), "Drucken", javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}
}
