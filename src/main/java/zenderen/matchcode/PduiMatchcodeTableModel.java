package zenderen.matchcode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/** The rows of a search result; each column has the database type the backend gave it */
public class PduiMatchcodeTableModel extends AbstractTableModel
{
	private static final String NUMERIC_TYPES="(?i).*(int|serial|decimal|money|float|double|numeric|number).*";

	private final String[] myColumnNames;
	private final String[] myDbTypes;
	private final List<String[]> myRows=new ArrayList<>();

	public PduiMatchcodeTableModel(String[] columnNames)
	{
		myColumnNames=columnNames;
		myDbTypes=new String[columnNames.length];
	}

	@Override
	public int getRowCount()
	{
		return myRows.size();
	}

	@Override
	public int getColumnCount()
	{
		return myColumnNames.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return myColumnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return myRows.get(row)[column];
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return String.class;
	}

	void setDbType(int column, String type)
	{
		myDbTypes[column]=type;
	}

	/** Empties the table for the next result */
	void clear()
	{
		myRows.clear();
		fireTableDataChanged();
	}

	/** Puts the value into the first row whose cell in the column is still empty, or into a new row */
	void setData(int column, String value)
	{
		for(int row=0; row<myRows.size(); row++)
		{
			if(myRows.get(row)[column]==null)
			{
				myRows.get(row)[column]=value;
				fireTableCellUpdated(row, column);
				return;
			}
		}
		String[] row=new String[myColumnNames.length];
		row[column]=value;
		myRows.add(row);
		fireTableRowsInserted(myRows.size()-1, myRows.size()-1);
	}

	static double parseNumber(String text)
	{
		String t=text.trim();
		if(t.contains(",")) t=t.replace(".", "").replace(',', '.');
		return Double.parseDouble(t);
	}

	/**
	 * The sums of the numeric columns, by model column; null for a column that is not numeric
	 * @param columns the columns shown */
	public String[] getSumData(TableColumnModel columns)
	{
		String[] result=new String[myColumnNames.length];
		for(int c=0; c<myColumnNames.length; c++)
		{
			if(myDbTypes[c]==null || !myDbTypes[c].matches(NUMERIC_TYPES)) continue;
			double sum=0;
			for(String[] row : myRows)
			{
				try
				{
					if(row[c]!=null && !row[c].isBlank()) sum+=parseNumber(row[c]);
				}
				catch(NumberFormatException notANumber)
				{
					// not counted
				}
			}
			result[c]=String.format(java.util.Locale.GERMANY, "%,.2f", sum);
		}
		return result;
	}
}
