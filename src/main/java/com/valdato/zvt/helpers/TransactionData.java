/*
 * Parses a terminal response, held as a list of hex byte strings, into named transaction fields.
 * readData offers the head of the list to one setter per field, again and again; each setter
 * checks whether the head equals its bitmap marker. On a match it uses read or readLVAR to remove
 * the marker, any length prefix and the value from the list. Fixed fields take a set number of
 * elements, while LVAR fields take their length from digit elements after the marker. Each field
 * is filled once, and after parsing fifteen of the values are appended to the public data list in
 * a fixed order.
 */
package com.valdato.zvt.helpers;

import com.valdato.zvt.helpers.hexConverters.AsciConverter;
import com.valdato.zvt.helpers.hexConverters.DecimalConverter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class TransactionData {

    //Bitmaps

    // response from VU
    public static final String AMOUNT = "04";
    /**
     * Each marker is compared with String.equals against the first list element, so the comparison
     * is case-sensitive and elements must use the same upper-case spelling; AMOUNT above follows
     * the same rule.
     */
    public static final String TRACE_NUMBER = "0B";
    public static final String ORIGINAL_TRACE = "37";
    public static final String TIME = "0C";
    public static final String DATE = "0D";
    public static final String EXPIRY_DATE = "0E";
    public static final String SEQUENCE_NUMBER = "17";
    public static final String PAYMENT_TYP = "19";
    public static final String PAN = "22";
    public static final String TID = "29";
    public static final String AID = "3B";
    public static final String CURRENCY_CODE = "49";
    public static final String BLOCKED_GOODS_GROUP = "4C";
    public static final String RECEIPT_NUMBER = "87";
    public static final String CARD_TYP = "8A";
    public static final String CARD_TYP_ID = "8C";
    public static final String AID_PAR = "BA";
    public static final String VU_NUMBER = "2A";
    public static final String ADDITIONAL_TEXT = "3C";
    public static final String AS_RESULTCODE = "A0";
    public static final String TURNOVER_NO = "88";
    public static final String CARD_NAME = "8B";
    public static final String ADDITIONAL_DATA = "06";



    // response values
    public ArrayList<String> data = new ArrayList<>();
    /**
     * An empty string means the field has not been read yet. Every setter returns at once when its
     * field is non-empty, so the first occurrence of a marker wins and a repeated one is left
     * unconsumed.
     */
    private String time = "";
    private String amount = "";
    private String date = "";
    private String tid = "";
    private String cardTyp = "";
    private String cardName = "";
    private String pan = "";
    private String traceNumber = "";
    private String sequenceNumber = "";
    private String receiptNumber = "";
    private String aid = "";
    private String paymentTyp = "";
    private String vuNumber = "";
    private String additionalText = "";
    private String turnoverNO = "";
    private String asResultcode = "";


    private String originalTrace = "";
    private String expiryDate = "";
    private String currencyCode = "";
    private String blockedGoodsGroup = "";
    private String cardTypId = "";
    private String aidPar = "";

    public TransactionData(){
    }

    /**
     * Parses at once, consuming the matched elements from the caller's list and filling data.
     */
    public TransactionData(ArrayList<String> transactionList) {
        this();
        readData(transactionList);
    }
/*
* Reads the Transactiondata from a given ArrayList and returns the ArrayList without the read values.
* */

    public ArrayList<String> readData(ArrayList<String> transactionData) {
        // Each pass offers the current head to every setter in turn. A field whose marker sits
        // behind another field is picked up when its setter's turn comes, in the same pass or a
        // later one.
        int dataCount;
        do {
            dataCount = transactionData.size();
            setASResultcode(transactionData);
            setTraceNumber(transactionData);
            setAmount(transactionData);
            setTime(transactionData);
            setDate(transactionData);
            setTid(transactionData);
            setCardTyp(transactionData);
            setCardName(transactionData);
            setPan(transactionData);

            setSequenceNumber(transactionData);
            setReceiptNumber(transactionData);
            setAid(transactionData);
            setPaymentTyp(transactionData);
            setVuNumber(transactionData);

            setAdditionalText(transactionData);
            setTurnoverNO(transactionData);

            setOriginalTrace(transactionData);
            setExpiryDate(transactionData);
            setCurrencyCode(transactionData);
            setBlockedGoodsGroup(transactionData);
            setCardTypId(transactionData);
            setAidPar(transactionData);
        } while ((transactionData.size() != 0 && dataCount != transactionData.size()));
        // storeIntoList appends rather than replaces, so a second readData call on the same object
        // adds another fifteen entries to data.
        storeIntoList();
        return transactionData;
    }

    /**
     * Stores all transaction values into an ArrayList
     */
    private void storeIntoList() {
        // The order of entries is the positional contract for users of data: amount at index 0
        // through turnoverNO at index 14. The result code, original trace, expiry date, currency
        // code, blocked goods group, card type id and aid par are kept only in fields.
        data.add(amount);
        data.add(time);
        data.add(date);
        data.add(tid);
        data.add(cardTyp);
        data.add(cardName);
        data.add(pan);
        data.add(traceNumber);
        data.add(sequenceNumber);
        data.add(receiptNumber);
        data.add(aid);
        data.add(paymentTyp);
        data.add(vuNumber);
        data.add(additionalText);
        data.add(turnoverNO);
    }



    /**
     * Checks if supplied ArrayList<String> begins with the given BMP marker
     * @param BMP
     * @param input - ArrayList<String>
     * @return True if first position of ArrayList == BMP
     * */
    private boolean beginsWithBMPMarker(String BMP, ArrayList<String> input) {

        // An empty list yields false, so every setter leaves an empty list untouched.
        if (input.size() > 0 && input.get(0).equals(BMP)) {
            return true;
        }
        return false;

    }

    /**
     * Reads the value of a LVAR response and removes the read values from the given ArrayList
     * @param BMP
     * @param input - ArrayList<String>
     * @param beginsFrom  Startposition
     * @return String with response
     * */
    private String readLVAR(String BMP, String delimiter,ArrayList<String> input,int beginsFrom ) {

        int length = 0;
        int endposition = 0;

        if (!beginsWithBMPMarker(BMP, input)) return "";
        // Builds the decimal length from elements 1 to beginsFrom, with element beginsFrom as the
        // units digit and any F characters dropped. With beginsFrom 2 and elements "F1","F2" after
        // the marker, i=2 adds 2 and i=1 adds 1*10, giving 12 and an end position of 15.
        for (int i = beginsFrom; i > 0; i--) {
            int pos = i - beginsFrom;
            pos *= -1;
            length += Integer.parseInt((input.get(i)).replace("F", "")) * Math.pow(10, pos);
            endposition = beginsFrom + length + 1;
        }
        // If the list holds fewer elements than the prefix announces, the length shrinks until
        // marker, prefix and value fit, so a shortened value is returned instead of reading past
        // the end.
        while (input.size() < endposition) {
            length--;
            endposition = beginsFrom + length + 1;
        }
        return read(BMP, beginsFrom, length, delimiter, input);
    }

    /**
     * Reads the value of a response and removes the read values from the given ArrayList
     * @param BMP
     * @param input - ArrayList<String>
     * @param beginsFrom  Startposition
     * @param lenghtOfAnswer    Length of the requested response
     * @return String with response
     * */
    private String read(String BMP, int beginsFrom, int lenghtOfAnswer, String delimter, ArrayList<String> input) {

        if (!beginsWithBMPMarker(BMP, input)) return "";
        StringBuilder stringBuilder = new StringBuilder();

        // Drops the marker plus beginsFrom header elements (the LVAR length digits); fixed fields
        // pass 0, so only the marker goes.
        for (int i = 0; i < beginsFrom + 1; i++) {
            input.remove(0);
        }

        // Each element is appended with the delimiter after it and then removed, so the value
        // always starts at index 0. With ":" and elements "14","30","05", the builder holds
        // "14:30:05:".
        for (int i = 0; i < lenghtOfAnswer; i++) {
            stringBuilder.append(input.get(0));
            stringBuilder.append(delimter);
            input.remove(0);
        }
        // Removes one trailing character. For the single-character delimiters used here, that is
        // the one after the last element, turning "14:30:05:" into "14:30:05".
        if (!delimter.isEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Reads the value of a response and removes the read values from the given ArrayList
     * This method uses the method <code>read(String BMP, int beginsFrom, int lenghtOfAnswer, String delimter, ArrayList<String> input)</code>
     * to invoke the requested value. In this method the beginsFrom  Startposition is set constant to 0.
     * Returns an empty String if the ArrayList is not longer than the requested length.
     * */

    private String read(String BMP, int lenghtOfAnswer, String delimter, ArrayList<String> input) {
        // Requires at least lenghtOfAnswer+1 elements, the marker plus the value. Otherwise
        // nothing is consumed and the field stays empty. The size check runs before the marker
        // check, so it applies whatever the head is.
        if (input.size() <= lenghtOfAnswer) return "";

        return read(BMP, 0, lenghtOfAnswer, delimter, input);
    }



    /**
     * Sets the aid par value if it isn't allready set. if ArrayList <code>data</code> doesen't begin with the AID_PAR bitmap, nothing will happen
     * @param- ArrayList
     * */
    private void setAidPar(ArrayList<String> data) {
        if (!aidPar.isEmpty()) return;
        // Five elements are joined with no separator.
        aidPar = read(AID_PAR, 5, "", data);
    }

    private void setCardTypId(ArrayList<String> data) {
        if (!cardTypId.isEmpty()) return;
        cardTypId = read(CARD_TYP_ID, 1, "", data);
    }

    private void setBlockedGoodsGroup(ArrayList<String> data) {
        if (!blockedGoodsGroup.isEmpty()) return;
        // Two length digits follow the marker.
        blockedGoodsGroup = readLVAR(BLOCKED_GOODS_GROUP, "", data, 2);
    }

    private void setCurrencyCode(ArrayList<String> data) {
        if (!currencyCode.isEmpty()) return;
        currencyCode = read(CURRENCY_CODE, 2, "", data);
    }

    private void setExpiryDate(ArrayList<String> data) {
        if (!expiryDate.isEmpty()) return;
        expiryDate = read(EXPIRY_DATE, 2, "", data);
    }

    private void setOriginalTrace(ArrayList<String> data) {
        if (!originalTrace.isEmpty()) return;
        originalTrace = read(ORIGINAL_TRACE, 3, "", data);
    }

    private void setASResultcode(ArrayList<String> data) {
        if (!asResultcode.isEmpty()) return;

        asResultcode = read(AS_RESULTCODE, 1, "", data);
    }

    private void setTurnoverNO(ArrayList<String> data) {
        if (!turnoverNO.isEmpty()) return;
        turnoverNO = read(TURNOVER_NO, 3, "", data);

    }

    private void setAdditionalText(ArrayList<String> data) {
        if (!additionalText.isEmpty()) return;
        // Three length digits follow the marker, and the collected hex is passed to
        // AsciConverter.hexToText.
        additionalText = AsciConverter.hexToText(readLVAR(ADDITIONAL_TEXT, "", data, 3));
    }

    private void setVuNumber(ArrayList<String> data) {
        if (!vuNumber.isEmpty()) return;
        // Fifteen elements are converted to text and every space is removed, so padded values
        // shrink.
        vuNumber = AsciConverter.hexToText(read(VU_NUMBER, 15, "", data)).replace(" ", "");

    }

    private void setPaymentTyp(ArrayList<String> data) {
        if (!paymentTyp.isEmpty()) return;
        paymentTyp = read(PAYMENT_TYP, 1, "", data);

        if (!paymentTyp.isEmpty()) {
            // Only the four listed codes get a description. Any other code consumes its element
            // but leaves the field empty, so a later PAYMENT_TYP marker in the same list can still
            // fill it.
            switch (paymentTyp) {
                case "40":
                    paymentTyp = "offline";
                    break;
                case "50":
                    paymentTyp = "card in terminal checked positively, but no Authorisation carried out";
                    break;
                case "60":
                    paymentTyp = "online";
                    break;
                case "70":
                    paymentTyp = "Pin-payment";
                    break;
                default:
                    paymentTyp = "";
            }
        }

    }

    /**
     * Reads the values of aid and set them to the corresponding field value
     * @param input - will be read, modified and written
     * */
    private void setAid(ArrayList<String> input) {
        if (!aid.isEmpty()) return;
        String aidHex = read(AID, 8, "", input);
        // An empty result means the marker was absent or too few elements remained, and aid stays
        // empty.
        if (aidHex.isEmpty()) return;
        // NUL characters in the decoded text are removed.
        aid = AsciConverter.hexToText(aidHex).replace("\0", "");
    }

    private void setReceiptNumber(ArrayList<String> input) {
        if (!receiptNumber.isEmpty()) return;
        receiptNumber = read(RECEIPT_NUMBER, 2, "", input);
    }

    private void setSequenceNumber(ArrayList<String> input) {
        if (!sequenceNumber.isEmpty()) return;
        sequenceNumber = read(SEQUENCE_NUMBER, 2, "", input);
    }

    private void setTraceNumber(ArrayList<String> input) {
        if (!traceNumber.isEmpty()) return;
        traceNumber = read(TRACE_NUMBER, 3, "", input);
    }

    private void setTime(ArrayList<String> input) {
        if (!time.isEmpty()) return;
        time = read(TIME, 3, ":", input);

    }

    private void setAmount(ArrayList<String> input) {
        if (!amount.isEmpty()) return;
        // Joins six elements, then strips leading zeros but keeps the last character:
        // "000000001234" becomes "1234" and "000000000000" becomes "0".
        String cash = read(AMOUNT, 6, "", input).replaceFirst("^0+(?!$)", "");
        // amounts below one unit get leading zeros up to one integer digit: "50" gives "0.50"
        while (!cash.isEmpty() && cash.length() < 3) cash = "0" + cash;
        // The decimal point goes before the last two digits: "1234" gives "12.34", and the
        // all-zero case, padded to "000", gives "0.00". An empty read leaves amount empty.
        if (!cash.isEmpty()) amount = new StringBuilder(cash).insert(cash.length() - 2, ".").toString();
    }

    private void setDate(ArrayList<String> input) {
        if (!date.isEmpty()) return;
        // Month and day are joined as "MM.dd". The year is not in the data and is taken from the
        // system clock.
        String unparsedDate = read(DATE, 2, ".", input);
        if (!unparsedDate.isEmpty()) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            unparsedDate += "." + year;
            // Parses month first and writes day first, so elements "03","07" become "07.03." plus
            // the current year. SimpleDateFormat is lenient by default, so out-of-range values
            // roll over instead of failing.
            DateFormat unparsedDateFormat = new SimpleDateFormat("MM.dd.yyyy", Locale.GERMAN);
            DateFormat parsedDateFormat = new SimpleDateFormat("dd.MM.yyyy");
            try {
                date = parsedDateFormat.format(unparsedDateFormat.parse(unparsedDate));
            } catch (ParseException e) {
                // On a parse failure the field keeps the month-first string with the year
                // appended.
                e.printStackTrace();
                this.date = unparsedDate;
            }
        }
    }

    private void setTid(ArrayList<String> input) {
        if (!tid.isEmpty()) return;
        tid = read(TID, 4, "", input);
    }

    private void setCardTyp(ArrayList<String> input) {
        if (!cardTyp.isEmpty()) return;
        String hex = read(CARD_TYP, 1, "", input);
        if (hex.isEmpty()) return;
        // The single element is converted by DecimalConverter.hexToDec and stored as its string
        // form.
        cardTyp = "" + DecimalConverter.hexToDec(hex);
    }

    private void setCardName(ArrayList<String> input) {
        if (!cardName.isEmpty()) return;
        cardName = AsciConverter.hexToText(readLVAR(CARD_NAME, "", input,2));
    }

    private void setPan(ArrayList<String> input) {
        if (!pan.isEmpty()) return;
        // The PAN stays as the raw joined elements, with no text conversion.
        pan = readLVAR(PAN, "", input,2);
    }



    public String getTraceNumber() {
        return traceNumber;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getTid() {
        return tid;
    }

    public String getCardTyp() {
        return cardTyp;
    }

    public String getCardName() {
        return cardName;
    }

    public String getPan() {
        return pan;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getAid() {
        return aid;
    }

    public String getPaymentTyp() {
        return paymentTyp;
    }

    public String getVuNumber() {
        return vuNumber;
    }

    public String getAdditionalText() {
        return additionalText;
    }

    public String getTurnoverNo() {
        return turnoverNO;
    }

    /**
     * Returns the field itself, not a copy, so callers see and can change the object's own
     * entries.
     */
    public ArrayList<String> getData() {
        return data;
    }

    public String getASResultcode() {
        return asResultcode;
    }


    @Override
    public String toString() {
        // Lists all twenty-two fields, including the seven that storeIntoList leaves out of data.
        return "time = " + time
                + "\nAmount =" + amount
                + "\nDate =" + date
                + "\nTid =" + tid
                + "\nCardTyp =" + cardTyp
                + "\nCardName =" + cardName
                + "\nPan =" + pan
                + "\nTraceNumber =" + traceNumber
                + "\nSequenceNumber =" + sequenceNumber
                + "\nReceiptNumber =" + receiptNumber
                + "\nAid =" + aid
                + "\nPaymentTyp =" + paymentTyp
                + "\nVuNumber =" + vuNumber
                + "\nAdditionalText =" + additionalText
                + "\nTurnoverNO =" + turnoverNO
                + "\nAsResultcode =" + asResultcode
                + "\nOriginalTrace =" + originalTrace
                + "\nExpiryDate =" + expiryDate
                + "\nCurrencyCode =" + currencyCode
                + "\nBlockedGoodsGroup =" + blockedGoodsGroup
                + "\nCard TypId =" + cardTypId
                + "\nAid par =" + aidPar;
    }


    public static void main(String[] args) {

        // With an empty list, the loop runs one pass and matches nothing, and data ends up holding
        // fifteen empty strings.
        String[] test =  {};
        ArrayList<String> testList = new ArrayList<>(Arrays.asList(test));
        TransactionData transactionData = new TransactionData();
        transactionData.readData(testList);
    }
}
