package fenrino;

/**
 * Code 128. All-digit data of even length is written in code set C (two digits a symbol), other
 * data in code set B; the group separator 0x1D is written as FNC1. Completing adds a leading 0 to
 * an odd number of digits, so that set C can be used.
 */
public class BarcodeCode128 extends Barcode
{
	/** Bar and space widths of the symbols 0 to 106 (102 = FNC1, 104 = start B, 105 = start C, 106 = stop) */
	private static final String[] WIDTHS= {
			"212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
			"221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
			"221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
			"212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
			"231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
			"231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
			"314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
			"112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
			"111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
			"214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
			"114131", "311141", "411131", "211412", "211214", "211232", "2331112"};

	/** The modules of each symbol, '1' for a bar */
	protected static final String[] BAR_MASK=new String[WIDTHS.length];

	static
	{
		for(int symbol=0; symbol<WIDTHS.length; symbol++)
		{
			StringBuilder modules=new StringBuilder();
			for(int i=0; i<WIDTHS[symbol].length(); i++) modules.append(repeatString(i%2==0 ? "1" : "0", WIDTHS[symbol].charAt(i)-'0'));
			BAR_MASK[symbol]=modules.toString();
		}
	}

	protected static final int FNC1=102;
	private static final int START_B=104;
	private static final int START_C=105;
	private static final int STOP=106;
	protected static final char GROUP_SEPARATOR=0x1D;

	/** The weighted sum of the symbols so far, and the weight of the next symbol */
	protected int myChecksum;
	protected int myCheckMulti;

	private boolean myUseCodeC;

	public BarcodeCode128(String barcode, boolean completeIfNeeded) throws IllegalArgumentException
	{
		barcodeType=CODETYPE_CODE128;
		if(completeIfNeeded && barcode!=null && barcode.length()%2==1 && isInteger(barcode)) barcode="0"+barcode;
		setBarcode(barcode);
	}

	/** The start symbol; its value counts once in the checksum */
	protected synchronized String getStartCode()
	{
		int start=myUseCodeC ? START_C : START_B;
		myChecksum+=start;
		return BAR_MASK[start];
	}

	@Override
	protected String getBars()
	{
		myChecksum=0;
		myCheckMulti=1;
		if(barcode==null || barcode.isEmpty()) return null;
		myUseCodeC=barcode.length()%2==0 && isInteger(barcode);
		StringBuilder result=new StringBuilder(getStartCode());
		for(int i=0; i<barcode.length(); i++)
		{
			int value;
			if(myUseCodeC) value=Integer.parseInt(barcode.substring(i, ++i+1));
			else if(barcode.charAt(i)==GROUP_SEPARATOR) value=FNC1;
			else if(barcode.charAt(i)>=32 && barcode.charAt(i)<=127) value=barcode.charAt(i)-32;
			else return null;
			myChecksum+=value*myCheckMulti++;
			result.append(BAR_MASK[value]);
		}
		result.append(BAR_MASK[myChecksum%103]).append(BAR_MASK[STOP]);
		return result.toString();
	}

	@Override
	public boolean isValid()
	{
		return bars!=null;
	}
}
