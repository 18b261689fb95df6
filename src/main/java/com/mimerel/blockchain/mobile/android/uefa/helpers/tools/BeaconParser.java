package com.mimerel.blockchain.mobile.android.uefa.helpers.tools;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;

import java.nio.charset.StandardCharsets;

/**
 * Parse received raw beacon service data.
 */
public class BeaconParser {
    /**
     * Holds the bytes of the most recent parse call; each BeaconData keeps its own.
     */
    private static byte[] rawData;

    /**
     * Different type of beacon
     */
    public enum BeaconDeviceType {
        STEWARD, TURNSTILE
    }

    private BeaconParser() {
        // Nothing to do here
    }

    /**
     * Receive raw data and extract information:
     *      * PinCode
     *      * EventId
     *      * DeviceLabel and device type
     * @param rawData raw beacon data
     * @return beacon data
     */
    public static BeaconData parse(byte[] rawData) {
        BeaconParser.rawData = rawData;

        // Bytes are in Litte Endian
        // Convert data to unsigned byte if needed
        int t0 = rawData[0] >= 0 ? rawData[0] : 256 + rawData[0];
        // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; e.g. byte -1 (0xFF)
        // becomes 255. Fields are little endian: with t0 = 0x34 and t1 = 0x12 the pin code is
        // 0x1234 = 4660. The input needs at least 6 bytes or an ArrayIndexOutOfBoundsException is
        // thrown.
        int t1 = rawData[1] >= 0 ? rawData[1] : 256 + rawData[1];

        // Bytes 2-3 hold the event id in the same low-byte-first order as the pin code.
        int t2 = rawData[2] >= 0 ? rawData[2] : 256 + rawData[2];
        int t3 = rawData[3] >= 0 ? rawData[3] : 256 + rawData[3];

        // Byte 5 is the label number. Values under 10 are zero padded, so 'A' and 7 give "A07";
        // values 100-255 give three digits.
        int t5 = rawData[5] >= 0 ? rawData[5] : 256 + rawData[5];

        // A single byte decoded as UTF-8; only ASCII values (0x00-0x7F) decode to that character,
        // higher bytes do not form a valid sequence on their own.
        String letter = new String(new byte[] { rawData[4] }, StandardCharsets.UTF_8);

        // PinCode
        int code = (t1 << 8 | t0);
        // EventId
        int eventId = (t3 << 8 | t2);
        // DeviceLabel
        String name = letter + (t5 < 10 ? "0" + t5 : t5);
        BeaconDeviceType type;

        // Only an upper-case "X" label means a turnstile; every other letter, lower-case "x"
        // included, is treated as a steward.
        if (name.startsWith("X")) {
            AppLogger.logInfo(BeaconParser.class, "TURNSTILE recognize");
            type = BeaconDeviceType.TURNSTILE;
        }
        else {
            AppLogger.logInfo(BeaconParser.class, "STEWARD recognize");
            type = BeaconDeviceType.STEWARD;
        }

        BeaconData data = new BeaconData();
        data.setEventId(eventId);
        data.setPinCode(code);
        data.setDeviceLabel(name);
        data.setBeaconDeviceType(type);
        data.rawData = rawData;
        return data;
    }

    /**
     * Result of parse; the fields stay at their defaults until the parser sets them.
     */
    public static class BeaconData {
        private int pinCode;
        private int eventId;
        private String deviceCode;
        private BeaconDeviceType beaconDeviceType;
        private byte[] rawData;

        void setPinCode(int pinCode) {
            this.pinCode = pinCode;
        }

        void setBeaconDeviceType(BeaconDeviceType beaconDeviceType) {
            this.beaconDeviceType = beaconDeviceType;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public void setEventId(int eventId) {
            this.eventId = eventId;
        }

        public void setDeviceLabel(String label) {
        }

        /**
         * @return The beacon device code
         */
        public String getDeviceCode() {
            return deviceCode;
        }

        /**
         * @return The user pinCode
         */
        public int getPinCode() {
            return pinCode;
        }

        /**
         * Prints the hex of the raw data this was parsed from, else the parsed fields.
         */
        @Override
        public String toString() {
            if(rawData != null) {
                return CommonUtils.bytesToHex(rawData);
            }
            return "ParseBeacon[" +
                    "pinCode=" + pinCode +
                    ";eventId=" + eventId +
                    ";beaconDeviceType=" + beaconDeviceType +
                    "]";
        }

        /**
         * @return The beacon device type
         */
        public BeaconDeviceType getBeaconDeviceType() {
            return beaconDeviceType;
        }

        /**
         * @return The event id
         */
        public int getEventId() {
            return eventId;
        }


    }
}
