/*
 * Turns the operator type held in the pay layer's static typeIMSI into a pinyin name, and for
 * China Mobile the province digits of the SIM serial into a province name. It reads shared state
 * only, so the operator type and GameActivity.self must be set before either method is called.
 */
package net.dranonex.game;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's operator and, for China Mobile, its province, in pinyin; null when unknown.
 */
public class GamePayTools {

    // China Mobile's province numbers 01 to 31, the digits SS of an ICCID shaped 898600 M F SS ...
    private static final String[] PROVINCES = { "beijing", "tianjin", "hebei", "shanxi", "neimenggu",
            "liaoning", "jilin", "heilongjiang", "shanghai", "jiangsu", "zhejiang", "anhui", "fujian",
            "jiangxi", "shandong", "henan", "hubei", "hunan", "guangdong", "guangxi", "hainan", "sichuan",
            "guizhou", "yunnan", "xizang", "shaanxi", "gansu", "qinghai", "ningxia", "xinjiang", "chongqing" };

    public String getOperatorCNSpelling() {
        // Read once into a local so all three comparisons see the same value; any type other than
        // the three listed gives null.
        byte type = net.dranonex.pay.GamePay.typeIMSI;
        if (type == net.dranonex.pay.GamePay.CHINA_MOBILE) {
            return "yidong";
        } else if (type == net.dranonex.pay.GamePay.CHINA_UNION) {
            return "liantong";
        } else if (type == net.dranonex.pay.GamePay.CHINA_TELECOM) {
            return "dianxin";
        }
        return null;
    }

    public String getProvincesCNSpelling() {
        if (net.dranonex.pay.GamePay.typeIMSI != net.dranonex.pay.GamePay.CHINA_MOBILE) {
            return null;
        }
        // Needs GameActivity.self to be a live activity; the serial is read anew on each call, so
        // a changed SIM serial shows at once.
        TelephonyManager tm = (TelephonyManager) GameActivity.self.getSystemService(Context.TELEPHONY_SERVICE);
        String serial = tm.getSimSerialNumber();
        // Index 5 must be 0 or 2 and indices 8 and 9 must be digits, so the substring below always
        // parses; for example 89860010191234567890 passes with 19 at indices 8 and 9.
        if (serial == null || !serial.matches("89860[02]..\\d\\d.*")) {
            return null;
        }
        int province = Integer.parseInt(serial.substring(8, 10));
        // Province 19 gives PROVINCES[18], guangdong; 00 and anything above 31 give null rather
        // than an index error.
        return province >= 1 && province <= PROVINCES.length ? PROVINCES[province - 1] : null;
    }
}
