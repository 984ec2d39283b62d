/*
 * Reads a weight from a scale on the port given as argument and stores it in whole grams as the
 * result, or 0 when nothing usable arrives. The port is opened as a file and text is collected
 * until it contains a unit. Readings marked as pending are discarded and read again. extractWeight
 * then takes the first decimal number from the accepted text.
 */
package cyvafen;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Liest das Gewicht einer Waage über den angegebenen Port aus und liefert es in Gramm
 */
public class RetrieveWeight extends PduiWorkPacket
{
	private static final String PENDING_CHAR = "?";
	private static final int MAX_RETRIES = 10;
	private static final int GRAMS_IN_KILOGRAM_FACTOR = 1000;

	private double extractWeight(String data) 
	{
        // A decimal point is required: "1.250 kg" yields 1.25, while "523 g" has no match and
        // yields 0.0.
        Pattern pattern = Pattern.compile("\\s*(\\d+\\.\\d+).*");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find())
            return Double.parseDouble(matcher.group(1));
        else
            return 0.0;
    }

    private int readAsGramsFromSerialPort(String port) 
	{
        System.out.println("RetrieveWeight::readAsGramsFromSerialPort -> Trying to retrieve the weight from the port '" + port + "'...");
        try (FileInputStream inputStream = new FileInputStream(port))
		{
            byte[] buffer = new byte[1024];
            int numBytes;
            int retryCounter = 0;
            int weightInGrams = 0;
            StringBuilder dataFromScale = new StringBuilder();
            // The loop ends at end of stream, at an accepted reading or at the retry limit. Every
            // exit that does not reach the conversion returns 0.
            while ((numBytes = inputStream.read(buffer)) != -1)
			{
                dataFromScale.append(new String(buffer, 0, numBytes).trim());
                String currentData = dataFromScale.toString();

                // Checking for "g" also covers "kg". Without a unit the text is kept and the next
                // read is appended, so a reading split across reads is joined. Each chunk is
                // trimmed first, so whitespace at chunk borders is lost.
                boolean containsUnitInfo = currentData.contains("g");
                if (!containsUnitInfo)
                    continue;

                // The limit is checked before the pending test. After 10 pending readings, the
                // next reading with a unit therefore ends the loop with 0 even if it is ready.
                if (retryCounter >= MAX_RETRIES)
				{
                    System.err.println("RetrieveWeight::readAsGramsFromSerialPort -> The maximum number of retries were exceeded. Aborting!");
                    break;
                }

                boolean isPending = currentData.contains(PENDING_CHAR);
                if (isPending)
				{
                    System.out.println("RetrieveWeight::readAsGramsFromSerialPort -> The scale was not ready. Retrying...");
                    retryCounter++;
                    dataFromScale.setLength(0);
                    continue;
                }

                double weight = extractWeight(currentData);
                // Kilograms are scaled and the cast truncates: "1.2345 kg" gives 1234.5, which is
                // stored as 1234 g.
                weightInGrams = (int) (currentData.contains("kg") ? weight * GRAMS_IN_KILOGRAM_FACTOR : weight);
                break;
            }

            return weightInGrams;
        }
        catch (IOException ex) 
		{
            System.err.println("RetrieveWeight::readAsGramsFromSerialPort -> IOException occured while trying retrieving the weight from the port \"" + port + "\"!");
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public void run()
	{
        String port = super.getArgument().toString();
        super.setResult(readAsGramsFromSerialPort(port));
    }

	public static void main(String[] args) 
	{
		RetrieveWeight retriever = new RetrieveWeight();
		retriever.setArgument(args[0]);
		retriever.run();		
		System.out.println("Result: " + retriever.getResult() + "g");
	}
}
