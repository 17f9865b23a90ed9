/*
 * Static helpers for dates, byte conversion and hashing used across the app. Date-times travel as
 * strings in the yyyy-MM-dd HH:mm:ss form of dateTimeFormat; the parsing methods read that form
 * and turn any failure into "-" or false, so callers never see an exception. The device-clock
 * helpers add the current local UTC offset to epoch seconds and pack the result as four
 * little-endian bytes, and the ...FromLocalizedEpoch methods subtract that offset again before
 * formatting. The rest convert between hex strings, bytes and unsigned values and pull the last
 * data field out of a length-prefixed scan record.
 */
package com.bralero.tracerscans.util;

import android.content.Context;
import android.os.Build;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class HelperUtil {
    /**
     * These formatters are shared by every parse and format below and use the default locale and
     * time zone, so all stored strings are local wall-clock times.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat fileNameDateTimeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat timeSecondsFormat = new SimpleDateFormat("HH_mm_ss");

    public static String convertIDToMac(String deviceTag) {
        if (deviceTag.length() < 12) return "-";
        // A colon goes after every two characters and the trailing colon is cut off, keeping the
        // last six pairs: "99AABBCCDDEEFF" becomes "99:AA:BB:CC:DD:EE:FF:" (21 chars), and
        // substring(3, 20) gives "AA:BB:CC:DD:EE:FF".
        String result = deviceTag.replaceAll("(.{2})", "$1:");
        if (result.length() < 16) return "-";
        if (result.endsWith(":")) {
            return result.substring(result.length() - 18, result.length() - 1);
        }
        return result.substring(result.length() - 17);
    }

    public static Boolean limitedTimeHasPassed(Context context) {
        //Checks if time has passed for the limited session
        try {
            String time = PreferencesUtil.getLimitedTime(context);
            if (time == null) return false;

            // Returns true only once a full 24 hours have passed since the stored time; a stored
            // value that cannot be parsed falls into the catch and counts as not passed.
            Calendar limitedTime = Calendar.getInstance();
            limitedTime.setTime(dateTimeFormat.parse(time));
            limitedTime.add(Calendar.HOUR, 24);

            Calendar currentTime = Calendar.getInstance();
            return limitedTime.getTime().before(currentTime.getTime());

        } catch (Exception e) {
            return false;
        }
    }

    public static Boolean fileAvailabilityTimeHasPassed(long timeStamp) {
        //Checks if time has passed
        try {

            Calendar timeHasPassed = Calendar.getInstance();
            // The argument is epoch milliseconds; before() is strict, so the result turns true
            // only after the one-minute mark, not at it.
            timeHasPassed.setTimeInMillis(timeStamp);
            timeHasPassed.add(Calendar.MINUTE, 1);

            Calendar currentTime = Calendar.getInstance();
            return timeHasPassed.getTime().before(currentTime.getTime());

        } catch (Exception e) {
            return false;
        }
    }

    public static Boolean availabilityTimeHasPassed(String time) {
        //Checks if five minutes have passed since the given time
        try {

            Calendar timeHasPassed = Calendar.getInstance();
            timeHasPassed.setTime(dateTimeFormat.parse(time));
            // This is the same five-minute window that getAvailableTime shows, so the displayed
            // time and this check agree.
            timeHasPassed.add(Calendar.MINUTE, 5);

            Calendar currentTime = Calendar.getInstance();
            return timeHasPassed.getTime().before(currentTime.getTime());

        } catch (Exception e) {
            return false;
        }
    }

    public static String getTime(String time) {
        //Returns time stamp from date time stamp
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateTimeFormat.parse(time));
            return timeFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "-";
        }
    }

    public static String getAvailableTime(String time) {
        //Returns time stamp from date time stamp
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateTimeFormat.parse(time));
            // Example: an input time of 12:58:30 gives "13:03", the minute in which
            // availabilityTimeHasPassed starts returning true.
            calendar.add(Calendar.MINUTE, 5);
            return timeFormat.format(calendar.getTime());

        } catch (Exception e) {
            return "-";
        }
    }

    public static String getExportDate(String time) {
        //Returns time stamp from date time stamp
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateTimeFormat.parse(time));
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "-";
        }
    }

    public static String getExportTimeInSeconds(String time) {
        //Returns time stamp from date time stamp
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateTimeFormat.parse(time));
            // Underscores instead of colons, e.g. "14_05_09", so the result can go into a file
            // name.
            return timeSecondsFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "-";
        }
    }

    public static String getCurrentDateTimeStamp() {
        //Returns current date time stamp
        Calendar calendar = Calendar.getInstance();
        return dateTimeFormat.format(calendar.getTime());
    }

    public static String getCurrentFileNameDateTimeStamp() {
        //Returns current date time stamp
        Calendar calendar = Calendar.getInstance();
        // Minute precision only, so two calls within the same minute give the same name.
        return fileNameDateTimeFormat.format(calendar.getTime());
    }

    public static String formatLocaleForApi(Context context) {
        Locale locale = getCurrentLocale(context);
        // For example, en_US becomes "en-us".
        return locale.toString().toLowerCase().replace("_", "-");
    }

    public static Locale getCurrentLocale(Context context) {
        // From API 24 the configuration holds a locale list, and its first entry is the preferred
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    public static byte unsignedIntToByte(int intValue) {
        // Keeps only the low 8 bits: 200 becomes -56, and byteToUnsignedInt(-56) gives back 200.
        return (byte) intValue;
    }

    public static int byteToUnsignedInt(byte byteValue) {
        return byteValue & 0xFF;
    }

    /**
     * Walks the record as length-prefixed structures, where each length byte counts a type byte
     * plus data. Example: {02,01,06, 03,FF,AA,BB, 00} yields {06} and then {AA,BB}, then stops at
     * the zero length and returns {AA,BB}.
     */
    public static byte[] parseScanRecord(byte[] scanRecord) {

        List<byte[]> advertisedData = new ArrayList<>();
        int currentPos = 0;
        while (currentPos < scanRecord.length) {

            int length = byteToUnsignedInt(scanRecord[currentPos++]);
            // The loop stops on a zero length, at the end of the array, or on a zero type byte.
            if (length == 0 || currentPos >= scanRecord.length || scanRecord[currentPos] == 0) break;

            // Skips the type byte and keeps length-1 data bytes; if the length runs past the end
            // of the array, copyOfRange pads the copy with zeros.
            advertisedData.add(Arrays.copyOfRange(scanRecord, currentPos + 1, currentPos + length));
            currentPos += length;

        }

        if (advertisedData.isEmpty()) return new byte[0];
        // Only the last structure found is returned; an empty list gives an empty array, not null.
        return advertisedData.get(advertisedData.size() - 1);

    }

    /**
     * The offset is for the current instant, including DST; UTC+5:30 gives 19800.
     */
    public static int getUTCOffsetTimeInSeconds() {
        // Get the default TimeZone for this host.
        TimeZone tz = TimeZone.getDefault();

        // Get the offset of this TimeZone from UTC at the current date, taking DST into account.
        int offsetInMSeconds = tz.getOffset((new Date()).getTime());

        // Convert to seconds.
        return offsetInMSeconds / 1000;
    }

    public static int getTimeStampInSeconds() {
        //Returns current time in seconds
        Date date = new Date();
        // Seconds since the epoch, shifted to local wall-clock time and narrowed to int.
        int nowInSeconds = (int) (date.getTime() / 1000);
        return nowInSeconds + getUTCOffsetTimeInSeconds();
    }

    public static byte[] getTimeStampInBytes() {
        //Returns current time in seconds
        Date date = new Date();
        long nowInSeconds = date.getTime() / 1000;
        long nowInSecondsWithTimeZoneOffset = nowInSeconds + getUTCOffsetTimeInSeconds();

        byte[] bytesLong = ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(nowInSecondsWithTimeZoneOffset).array();

        // Takes the low four bytes of the big-endian long in reverse order, giving a 32-bit
        // little-endian value: 0x01020304 becomes {04,03,02,01}.
        return new byte[]{
                bytesLong[7], bytesLong[6], bytesLong[5], bytesLong[4]};
    }

    public static byte[] getTimeStampPreferredDaysAgoInBytes(int daysAgo) {
        //Returns time in seconds - days ago specified
        Calendar calendar = Calendar.getInstance();
        // Today's local midnight. In UTC+1 it is 23:00 UTC the day before, and adding the
        // 3600-second offset gives an exact multiple of 86400, from which whole days are then
        // subtracted.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long nowInSeconds = calendar.getTimeInMillis() / 1000;
        long nowInSecondsWithTimeZoneOffset = nowInSeconds + getUTCOffsetTimeInSeconds();

        long preferredSeconds = nowInSecondsWithTimeZoneOffset - (daysAgo * 86400); // 86400 seconds in a day

        byte[] bytesLong = ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(preferredSeconds).array();

        return new byte[]{
                bytesLong[7], bytesLong[6], bytesLong[5], bytesLong[4]};
    }

    public static String getTimeStampFromLocalizedEpoch(long epochTime) {
        // Reverses the offset added by getTimeStampInSeconds, using the offset in effect now, and
        // gets back true epoch seconds for formatting.
        long secondsWithTZOffset = epochTime - getUTCOffsetTimeInSeconds();
        Date date = new Date(secondsWithTZOffset * 1000L);
        return dateFormat.format(date);
    }

    public static String getTimeStampWithSecondsFromLocalizedEpoch(long epochTime) {
        long secondsWithTZOffset = epochTime - getUTCOffsetTimeInSeconds();
        Date date = new Date(secondsWithTZOffset * 1000L);
        return dateTimeFormat.format(date);
    }

    public static String getSHA512SecurePassword(String passwordToHash) {
        String generatedPassword = null;
        String SECRET_SALT = "SALT_PLACEHOLDER";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            // The salt goes into the digest first and the password bytes follow, in the platform
            // default charset; the output is 128 lowercase hex characters.
            md.update(SECRET_SALT.getBytes());
            byte[] bytes = md.digest(passwordToHash.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Adding 0x100 keeps a leading zero: byte 0x0A becomes 0x10A, "10a", and then
                // "0a".
                sb.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
            }
            generatedPassword = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // When SHA-512 is unavailable the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return generatedPassword;
    }

    public static byte[] hexStringToByteArray(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        // Expects an even number of hex digits and reads two per byte: "1F" gives (1 << 4) + 15 =
        // 31.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            // The high nibble comes first; the output is uppercase, unlike the lowercase hex of
            // getSHA512SecurePassword, so -1 becomes "FF".
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
}
