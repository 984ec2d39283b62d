package fenrino;

/**
 * GS1 application identifiers. An AI of four digits whose last digit varies (e.g. 310n, the net
 * weight in kg with n decimals) is found by its first three digits.
 */
public enum Ai
{
	SSCC("00"), GTIN("01"), CONTENT("02"), BATCH("10"), PROD_DATE("11"), DUE_DATE("12"), PACK_DATE("13"),
	BEST_BEFORE("15"), SELL_BY("16"), EXPIRY("17"), VARIANT("20"), SERIAL("21"), CPV("22"), VAR_COUNT("30"),
	COUNT("37"), ADDITIONAL_ID("240"), CUST_PART_NO("241"), MTO_VARIANT("242"), SECONDARY_SERIAL("250"),
	REF_TO_SOURCE("251"), GDTI("253"), GLN_EXTENSION("254"), ORDER_NUMBER("400"), GINC("401"), GSIN("402"),
	ROUTE("403"), SHIP_TO_LOC("410"), BILL_TO("411"), PURCHASE_FROM("412"), SHIP_FOR_LOC("413"), LOC_NO("414"),
	PAY_TO("415"), SHIP_TO_POST("420"), SHIP_TO_POST_ISO("421"), ORIGIN("422"),
	NET_WEIGHT_KG("310n"), LENGTH_M("311n"), WIDTH_M("312n"), HEIGHT_M("313n"), AREA_M2("314n"),
	NET_VOLUME_L("315n"), NET_VOLUME_M3("316n"), NET_WEIGHT_LB("320n"), GROSS_WEIGHT_KG("330n"),
	LOGISTIC_LENGTH_M("331n"), LOGISTIC_WIDTH_M("332n"), LOGISTIC_HEIGHT_M("333n"), LOGISTIC_AREA_M2("334n"),
	LOGISTIC_VOLUME_L("335n"), LOGISTIC_VOLUME_M3("336n"), AMOUNT("390n"), AMOUNT_ISO("391n"), PRICE("392n"),
	PRICE_ISO("393n"), NSN("7001"), MEAT_CUT("7002"), EXPIRY_TIME("7003"), GRAI("8003"), GIAI("8004"),
	PRICE_PER_UNIT("8005"), ITIP("8006"), IBAN("8007"), PROD_TIME("8008"), GSRN_PROVIDER("8017"),
	GSRN_RECIPIENT("8018"), REF_NO("8020"), INTERNAL("90"), COMPANY_INTERNAL_1("91"), COMPANY_INTERNAL_2("92"),
	COMPANY_INTERNAL_3("93"), COMPANY_INTERNAL_4("94"), COMPANY_INTERNAL_5("95"), COMPANY_INTERNAL_6("96"),
	COMPANY_INTERNAL_7("97"), COMPANY_INTERNAL_8("98"), COMPANY_INTERNAL_9("99");

	/** The identifier as GS1 writes it, e.g. "01" or "310n"; its length is the length of the AI */
	public final String ai;

	Ai(String ai)
	{
		this.ai=ai;
	}

	/** The AI that starts with the two or three given digits (a four-digit AI by its first three), null if none */
	public static Ai getByIdentifier(String identifier)
	{
		for(Ai ai : values())
		{
			if(ai.ai.equals(identifier) || ai.ai.length()==4 && identifier.length()==3 && ai.ai.startsWith(identifier)) return ai;
		}
		return null;
	}
}
