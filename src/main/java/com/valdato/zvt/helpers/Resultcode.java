/*
 * Turns a one-byte result code, given as a hex string, into a readable message. The constructor
 * fills a static map shared by all instances, looks the code up, and stores either the mapped text
 * or a fallback that names the code; getResultMessage returns that stored text. StatusResponse
 * uses it for the code that follows a leading 27. Lookups are exact string matches, and the
 * explicit keys are two upper-case characters such as 6A.
 */
package com.valdato.zvt.helpers;

import com.valdato.zvt.helpers.hexConverters.DecimalConverter;

import java.util.HashMap;

public class Resultcode {
    /**
     * Static, so every instance reads and refills the same map; it starts empty and holds entries
     * only after the first constructor call.
     */
    private static HashMap<String, String> errorMapping = new HashMap<String, String>();
    /**
     * Chosen in the constructor; after it runs this is not null, because a missed lookup is
     * replaced by the fallback text.
     */
    private String result;

    /**
     * hexCode is used as the key exactly as given, with no trimming or case change.
     */
    public Resultcode(String hexCode) {
        // Runs on every construction and puts the same keys and texts again, so the content does
        // not change after the first call; the lookup below needs it filled.
        initializeMapping();
        // HashMap.get is case sensitive and returns null for an absent key, so a lower-case "6a"
        // does not find the "6A" entry.
        this.result = errorMapping.get(hexCode);
        // The fallback keeps the code, e.g. an unmapped F9 gives "Unknown Error with the hexcode
        // F9"; a null hexCode gives the same text ending in null.
        result = (result == null) ? "Unknown Error with the hexcode " + hexCode : result;
    }

    /**
     * Every entry is written with put, which replaces any text already under that key, so the
     * order of the lines decides which text wins on a shared key.
     */
    private static void initializeMapping() {
        // 00 gets an empty message rather than the fallback text.
        errorMapping.put("00", "");
        // Stores one generic text for each number 1 to 99, ending in that decimal number, e.g. i =
        // 5 stores the text ending in (5).
        for (int i = 1; i <= 99; i++) {
            // The key format comes from DecimalConverter.decToHex; a caller's code matches only if
            // it has the same padding and letter case.
            errorMapping.put(DecimalConverter.decToHex(i), "network-operator system/authorisation-system error (" + i + ")");
        }
        // These specific entries follow the loop, so if the loop produced any of these keys, the
        // specific text replaces the generic one.
        errorMapping.put("64", "card not readable (LRC-/parity-error)");
        errorMapping.put("65", "card-data not present (neither track-data nor chip found)");
        errorMapping.put("66", "processing-error (also for problems with card-reader mechanism)");
        errorMapping.put("67", "function not permitted for ec- and Maestro-cards");
        errorMapping.put("68", "function not permitted for credit- and tank-cards");
        errorMapping.put("6A", "turnover-file full");
        errorMapping.put("6B", "function deactivated (PT not registered)");
        errorMapping.put("6C", "abort via timeout or abort-key");
        errorMapping.put("6E", "card in blocked-list (response to command 06 E4)");
        errorMapping.put("6F", "wrong currency");
        errorMapping.put("71", "credit not sufficient (chip-card)");
        errorMapping.put("72", "chip error");
        errorMapping.put("73", "card-data incorrect (e.g. country-key check, checksum-error)");
        errorMapping.put("74", "DUKPT engine exhausted");
        errorMapping.put("75", "text not authentic");
        errorMapping.put("76", "PAN not in white list");
        errorMapping.put("77", "end-of-day batch not possible");
        errorMapping.put("78", "card expired");
        errorMapping.put("79", "card not yet valid");
        errorMapping.put("7A", "card unknown");
        errorMapping.put("7B", "fallback to magnetic stripe for girocard not possible");
        errorMapping.put("7C", "fallback to magnetic stripe not possible (used for non girocard cards)");
        errorMapping.put("7D", "communication error (communication module does not answer or is not present)");
        errorMapping.put("7E", "fallback to magnetic stripe not possible, debit advice possible (used only for girocard)");
        errorMapping.put("83", "function not possible");
        errorMapping.put("85", "key missing");
        errorMapping.put("89", "PIN-pad defective");
        errorMapping.put("9A", "ZVT protocol error. e. g. parsing error, mandatory message element missing");
        errorMapping.put("9B", "error from dial-up/communication fault");
        errorMapping.put("9C", "please wait");
        errorMapping.put("A0", "receiver not ready");
        errorMapping.put("A1", "remote station does not respond");
        errorMapping.put("A3", "no connection");
        errorMapping.put("A4", "submission of Geldkarte not possible");
        errorMapping.put("A5", "function not allowed due to PCI-DSS/P2PE rules");
        errorMapping.put("B1", "memory full");
        errorMapping.put("B2", "merchant-journal full");
        errorMapping.put("B4", "already reversed");
        errorMapping.put("B5", "reversal not possible");
        errorMapping.put("B7", "pre-authorisation incorrect (amount too high) or amount wrong");
        errorMapping.put("B8", "error pre-authorisation");
        errorMapping.put("BF", "voltage supply to low (external power supply)");
        errorMapping.put("C0", "card locking mechanism defective");
        errorMapping.put("C1", "merchant-card locked");
        errorMapping.put("C2", "diagnosis required");
        errorMapping.put("C3", "maximum amount exceeded");
        errorMapping.put("C4", "card-profile invalid. New card-profiles must be loaded.");
        errorMapping.put("C5", "payment method not supported");
        errorMapping.put("C6", "currency not applicable");
        errorMapping.put("C8", "amount too small");
        errorMapping.put("C9", "max. transaction-amount too small");
        errorMapping.put("CB", "function only allowed in EURO");
        errorMapping.put("CC", "printer not ready");
        errorMapping.put("CD", "Cashback not possible");
        errorMapping.put("D2", "function not permitted for service-cards/bank-customer-cards");
        errorMapping.put("DC", "card inserted");
        errorMapping.put("DD", "error during card-eject (for motor-insertion reader)");
        errorMapping.put("DE", "error during card-insertion (for motor-insertion reader)");
        errorMapping.put("E0", "remote-maintenance activated");
        errorMapping.put("E2", "card-reader does not answer / card-reader defective");
        errorMapping.put("E3", "shutter closed");
        errorMapping.put("E4", "Terminal activation required");
        errorMapping.put("E7", "min. one goods-group not found");
        errorMapping.put("E8", "no goods-groups-table loaded");
        errorMapping.put("E9", "restriction-code not permitted");
        errorMapping.put("EA", "card-code not permitted (e.g. card not activated via Diagnosis)");
        errorMapping.put("EB", "function not executable (PIN-algorithm unknown)");
        errorMapping.put("EC", "PIN-processing not possible");
        errorMapping.put("ED", "PIN-pad defective");
        errorMapping.put("F0", "open end-of-day batch present");
        errorMapping.put("F1", "ec-cash/Maestro offline error");
        errorMapping.put("F5", "OPT-error");
        errorMapping.put("F6", "OPT-data not available (= OPT personalisation required)");
        errorMapping.put("FA", "error transmitting offline-transactions (clearing error)");
        errorMapping.put("FB", "turnover data-set defective");
        errorMapping.put("FC", "necessary device not present or defective");
        errorMapping.put("FD", "baudrate not supported");
        errorMapping.put("FE", "register unknown");
        // FF is the final entry; any key that is never put reaches the fallback text in the
        // constructor.
        errorMapping.put("FF", "system error (= other/unknown error), See TLV tags 1F16 and 1F17");
    }

    /**
     * Returns the text fixed at construction: the mapped message, an empty one for 00, or the
     * fallback that names the code.
     */
    public String getResultMessage() {
        return (result == null) ? ("Unknown Error") : result;
    }

}
