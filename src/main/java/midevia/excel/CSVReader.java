package midevia.excel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CSVReader {
	private String filePath;
	
	public CSVReader(String filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * Reads a ';'-separated CSV file, where '"' marks quoted cell content.
	 * Normally, every new line in the source text, represents a new line for the csv-file. That works fine, until there is a line break in a cell
	 * which will be interpreted as a new logical line to separate the table.
	 * For example, there is this case:
	 * "value1"\n
	 * value2;value3;value4\n
	 * 
	 * There are two rows. One with one column and one with three columns
	 * This reader should counter this problem by taking care of cell-separators
	 * @return a List of rows, which consist of a list of columns
	 * List[i][j] would be sufficient to access the columns
	 * @throws IOException if the file cannot be read or contains unmatched quotes
	 */
	public List<String[]> readCSV() throws IOException {
		// Quote characters only toggle the quoted state and are never copied into the cell, so a
		// doubled quote "" inside a quoted cell adds nothing.
		char DELIMITER = ';';
		char STRING_DELIMITER = '"';
		BufferedReader br = null;
		List<String[]> rows = new ArrayList<String[]>();
		String line;
		try {
			br = new BufferedReader(new FileReader(filePath));
			StringBuilder currentCell = new StringBuilder();
			boolean inQuotes = false;
			List<String> row = new ArrayList<String>();

			while ((line = br.readLine()) != null) {
				// A line read while a quote is still open continues the same cell, so the line
				// break that readLine dropped is put back.
				if (inQuotes)
					currentCell.append("\n");

				for (int i = 0; i < line.length(); i++) {
					char ch = line.charAt(i);
					if (ch == STRING_DELIMITER)
						inQuotes = !inQuotes;
					else if (ch == DELIMITER && !inQuotes) {
						row.add(currentCell.toString());
						currentCell.setLength(0);
					}
					else
						currentCell.append(ch);
				}

				// A row is only closed at a line end outside quotes; an empty line there gives a
				// row holding one empty string.
				if (!inQuotes) {
					row.add(currentCell.toString());
					rows.add(row.toArray(new String[0]));
					row.clear();
					currentCell.setLength(0);
				}
			}
			if (inQuotes)
				throw new IOException("Unmatched quotes in CSV file!");

		} finally {
			if (br != null)
				br.close();
		}
		return rows;
	}
	
}
